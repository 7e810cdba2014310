/*
 * Keeps a table of which VIP features are marked, one int slot per feature, set to 1 when marked
 * and 0 otherwise. Callers mark features through enableFeature with 1-based ids. They then query
 * the slots to tell whether only the two resolution slots (indices 0 and 1) are set or others too,
 * list the set slots, or turn them into a string map. Slots 0 and 1 are treated as basic:
 * clearOptionalFlags resets every other slot but keeps them. All state lives in the flags array of
 * the instance, normally the shared one from getInstance.
 */
package app.vip;

import android.annotation.SuppressLint;

import com.media.editor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VipFeatureFlags {

    /**
     * Ids run from 1 to 23 consecutively and each maps to flags slot id - 1, so FEATURE_1080P uses
     * slot 0 and FEATURE_VIDEO_ANIM uses slot 22.
     */
    public static final int FEATURE_1080P          = 0x01;
    public static final int FEATURE_720P           = 0x02;
    public static final int FEATURE_LUT            = 0x03;
    public static final int FEATURE_ADJUST         = 0x04;
    public static final int FEATURE_LIGHT_EFFECT   = 0x05;
    public static final int FEATURE_MOSAIC         = 0x06;
    public static final int FEATURE_AUDIO          = 0x07;
    public static final int FEATURE_MATERIAL       = 0x08;
    public static final int FEATURE_STICKER        = 0x09;
    public static final int FEATURE_FONT           = 0x0a;
    public static final int FEATURE_EFFECT         = 0x0b;
    public static final int FEATURE_SUBTITLE       = 0x0c;
    public static final int FEATURE_FREEZE         = 0x0d;
    public static final int FEATURE_KEYFRAME       = 0x0e;
    public static final int FEATURE_PIP_MIX        = 0x0f;
    public static final int FEATURE_CUTOUT         = 0x10;
    public static final int FEATURE_TRANSFER       = 0x11;
    public static final int FEATURE_LAYER          = 0x12;
    public static final int FEATURE_VOICE_EXTRACT  = 0x13;
    public static final int FEATURE_PITCH          = 0x14;
    public static final int FEATURE_MASK           = 0x15;
    public static final int FEATURE_MUSIC          = 0x16;
    public static final int FEATURE_VIDEO_ANIM     = 0x17;

    /**
     * Number of slots, 24, which is one more than the highest id; slot 23 has no FEATURE_
     * constant, and toFeatureMap reports it under the key "tts".
     */
    public static final int FEATURE_COUNT = 0x18;

    /**
     * Held volatile so that the double-checked lock in getInstance publishes a fully built
     * instance to other threads.
     */
    public static volatile VipFeatureFlags INSTANCE;
    public final int featureCount = FEATURE_COUNT;
    /**
     * Slot i holds 1 when feature id i + 1 was enabled; readers test for exactly 1, except
     * hasOptionalFeature, which treats any nonzero basic slot as set.
     */
    @SuppressLint("UseSparseArrays")
    public int[] flags = new int[FEATURE_COUNT];

    /**
     * String resources indexed by slot, 24 entries in the same order as the ids, so
     * FEATURE_NAME_RES[k] names feature id k + 1.
     */
    public static final int[] FEATURE_NAME_RES = {
            R.string.vip_feature_use_1080p,
            R.string.vip_feature_use_720p,
            R.string.vip_feature_use_lut,
            R.string.vip_feature_use_adjust,
            R.string.vip_feature_use_light_effect,
            R.string.mosaic,
            R.string.vip_feature_use_audio,
            R.string.vip_feature_use_material,
            R.string.vip_feature_use_sticker,
            R.string.vip_feature_use_fonttypeface,
            R.string.vip_feature_use_effect,
            R.string.voice_subtitle,
            R.string.freeze,
            R.string.features_keyframe,
            R.string.vip_feature_use_layercombine,
            R.string.cutout,
            R.string.vip_feature_use_cutto,
            R.string.unlimited_layers,
            R.string.vip_feature_use_voice_extract,
            R.string.vip_feature_use_pitch,
            R.string.vip_feature_use_mask,
            R.string.vip_feature_use_music,
            R.string.video_anim,
            R.string.tts_vip,
    };

    public static final int[] EMPTY_FLAGS = new int[0];

    public VipFeatureFlags() {}

    /**
     * Lazily creates the shared instance; the second null check inside the lock stops two racing
     * threads from each creating one. The constructor is public, so instances made directly keep
     * separate flags.
     */
    public static VipFeatureFlags getInstance() {
        if (INSTANCE == null) {
            synchronized (VipFeatureFlags.class) {
                if (INSTANCE == null) {
                    INSTANCE = new VipFeatureFlags();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Resets slots 2 to 23 and keeps the 1080p and 720p slots.
     */
    public void clearOptionalFlags() {
        clearFlags(true);
    }

    /**
     * Takes a 0-based slot index, not a feature id.
     */
    public int getFeatureNameRes(int index) {
        return FEATURE_NAME_RES[index];
    }

    /**
     * Valid ids are 1 to 24; 0 or anything above 24 throws ArrayIndexOutOfBoundsException.
     * Enabling the same id twice just writes 1 again.
     */
    @SuppressLint("UseSparseArrays")
    public void enableFeature(int feature) {
        // Recreates the array if it was set to null.
        if (flags == null) {
            flags = new int[FEATURE_COUNT];
        }
        // feature ids are 1-based
        flags[feature - 1] = 1;
    }

    /**
     * True when slot 0 or 1 is 1 and no other slot is 1; for example only slot 1 set gives true,
     * slots 1 and 5 set gives false, and all zeros gives false.
     */
    public boolean isOnlyBaseFeaturesEnabled() {
        if (flags == null || flags.length < 2) return false;
        
        boolean basicEnabled = flags[0] == 1 || flags[1] == 1;
        boolean hasOther = false;
        
        for (int i = 0; i < flags.length; i++) {
            if (i != 0 && i != 1 && flags[i] == 1) {
                hasOther = true;
            }
        }
        
        return basicEnabled && !hasOther;
    }

    public boolean hasAnyFeature() {
        if (flags == null) return false;
        
        for (int flag : flags) {
            if (flag == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs both a basic slot (0 or 1, any nonzero value) and some other slot equal to 1; with
     * only slot 5 set it returns false because no basic slot is set.
     */
    public boolean hasOptionalFeature() {
        if (flags == null || flags.length < 2) return false;
        
        boolean hasOther = false;
        for (int i = 0; i < flags.length; i++) {
            if (i != 0 && i != 1 && flags[i] == 1) {
                hasOther = true;
            }
        }
        
        boolean hasBasic = flags[0] != 0 || flags[1] != 0;
        return hasBasic && hasOther;
    }

    /**
     * With keepBasic true, slots 0 and 1 survive; with false, every slot becomes 0.
     */
    public void clearFlags(boolean keepBasic) {
        if (flags == null) return;
        
        for (int i = 0; i < flags.length; i++) {
            if (keepBasic) {
                if (i != 0 && i != 1) {
                    flags[i] = 0;
                }
            } else {
                flags[i] = 0;
            }
        }
    }

    /**
     * Builds a map of 21 keys, each set to "1" or "0"; slots 5, 15 and 22 get no key. Returns null
     * when the array is missing or its length is not 24.
     */
    public HashMap<String, String> toFeatureMap() {
        HashMap<String, String> result = new HashMap<>();
        
        if (flags == null || flags.length != FEATURE_COUNT) {
            return null;
        }
        
        result.put("1080p", flags[0] == 1 ? "1" : "0");
        result.put("720p", flags[1] == 1 ? "1" : "0");
        result.put("filter", flags[2] == 1 ? "1" : "0");
        result.put("adjust", flags[3] == 1 ? "1" : "0");
        result.put("light", flags[4] == 1 ? "1" : "0");
        result.put("audio", flags[6] == 1 ? "1" : "0");
        result.put("material", flags[7] == 1 ? "1" : "0");
        result.put("sticker", flags[8] == 1 ? "1" : "0");
        result.put("font", flags[9] == 1 ? "1" : "0");
        result.put("effect", flags[10] == 1 ? "1" : "0");
        result.put("ksubtitle", flags[11] == 1 ? "1" : "0");
        result.put("freeze", flags[12] == 1 ? "1" : "0");
        result.put("keyframe", flags[13] == 1 ? "1" : "0");
        result.put("pipmix", flags[14] == 1 ? "1" : "0");
        result.put("transfer", flags[16] == 1 ? "1" : "0");
        result.put("layer", flags[17] == 1 ? "1" : "0");
        result.put("extract", flags[18] == 1 ? "1" : "0");
        result.put("pitch", flags[19] == 1 ? "1" : "0");
        result.put("mask", flags[20] == 1 ? "1" : "0");
        result.put("music", flags[21] == 1 ? "1" : "0");
        result.put("tts", flags[23] == 1 ? "1" : "0");
        
        return result;
    }

    /**
     * Returns 0-based slot indices, one less than the feature ids, so enabling FEATURE_LUT (3)
     * yields 2; returns null only when the array is null.
     */
    public List<Integer> getEnabledFeatures() {
        if (flags == null) return null;
        
        List<Integer> enabled = new ArrayList<>();
        for (int i = 0; i < flags.length; i++) {
            if (flags[i] == 1) {
                enabled.add(i);
            }
        }
        return enabled;
    }

    /**
     * Reads a raw slot by 0-based index.
     */
    public int getDefaultFlag(int index) {
        return flags[index];
    }
}
