/*
 * Moves a clip's audio settings between its source data object and an effect Properties set. With
 * the flag false, the current values are read into the properties; with it true, the properties
 * are written back into the source. The source is found through getOfType: the audio bean is tried
 * first, then the sticker type, then MediaData, and the first one present wins. applyByKey sends
 * the "volume" set to the volume method and "soundtouch" to the pitch method, and onEffectApplied
 * turns a volume into a gain curve.
 */
package app.editor.timeline;

import app.editor.common.util.EditSession;

import com.media.editor.material.BaseAudioBean;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.video.data.BaseSticker;
import com.media.editor.video.data.PIPVideoSticker;
import com.qihoo.qme.api.Animation;
import com.qihoo.qmeengine.core.animation_anchors;
import com.qihoo.qmeengine.core.engine;

import java.util.Properties;

public abstract class AudioClipHandler extends TimelineItem {

    /**
     * Returns true once some source object is handled, and false when the clip has none of the
     * three types, leaving the properties as they are.
     */
    public boolean applyPitch(Properties properties, boolean apply2All) {
        double pitchshift;
        BaseAudioBean basa = getOfType(BaseAudioBean.class);
        if (basa != null) {
            if (!apply2All) {
                pitchshift = basa.getPitchshift();
                // Clamped to 0.5 to 2.0 only on the way out, for example 3.0 becomes 2.0 and 0.2
                // becomes 0.5, and the same value goes under both "pitch" and "pitchshift".
                pitchshift = Math.max(0.5, Math.min(pitchshift, 2.0));
                properties.setProperty("pitch", String.valueOf(pitchshift));
                properties.setProperty("pitchshift", String.valueOf(pitchshift));
            } else {
                // "pitchshift" is parsed as a Float with the current value as default, so a
                // missing key keeps it; the value is stored unclamped, and a non-numeric string
                // makes Float.valueOf throw NumberFormatException.
                basa.setPitchshift(Float.valueOf(properties.getProperty("pitchshift", String.valueOf(basa.getPitchshift()))), "applyPitch");
            }
            return true;
        }
        PIPVideoSticker pips = getOfType(PIPVideoSticker.class);
        if (pips != null) {
            if (!apply2All) {
                pitchshift = pips.getPitchshift();
                pitchshift = Math.max(0.5, Math.min(pitchshift, 2.0));
                properties.setProperty("pitch", String.valueOf(pitchshift));
                properties.setProperty("pitchshift", String.valueOf(pitchshift));
            } else {
                pips.pitchshift = Float.valueOf(properties.getProperty("pitchshift", String.valueOf(pips.pitchshift)));
            }
            return true;
        }
        MediaData md = getOfType(MediaData.class);
        if (md != null) {
            if (!apply2All) {
                pitchshift = md.pitchshift;
                pitchshift = Math.max(0.5, Math.min(pitchshift, 2.0));
                properties.setProperty("pitch", String.valueOf(pitchshift));
                properties.setProperty("pitchshift", String.valueOf(pitchshift));
            } else {
                md.pitchshift = Float.valueOf(properties.getProperty("pitchshift", String.valueOf(md.pitchshift)));
            }
            return true;
        }
        return false;
    }

    /**
     * apply or collect volume properties
     */
    public boolean applyVolumeProperty(Properties properties, boolean apply2All) {
        double volume;
        boolean volumeEaseIn;
        boolean volumeEaseOut;
        boolean is_set=false;
        // Collect mode reads from the first source type found, in the same order as the apply
        // branch below, so both directions touch the same object.
        if (!apply2All) {
            BaseAudioBean basa = getOfType(BaseAudioBean.class);
            if (basa != null) {
                volume = basa.getVolume();
                volumeEaseIn = basa.getEaseIn();
                volumeEaseOut = basa.getEaseOut();
                is_set = true;
            } else {
                BaseSticker bs = getOfType(BaseSticker.class);
                if (bs != null) {
                    volume = bs.getVolume();
                    volumeEaseIn = bs.bVolumeEaseIn;
                    volumeEaseOut = bs.bVolumeEaseOut;
                    is_set = true;
                } else {
                    MediaData md = getOfType(MediaData.class);
                    if (md != null) {
                        volume = md.volume;
                        volumeEaseIn = md.bVolumeEaseIn;
                        volumeEaseOut = md.bVolumeEaseOut;
                        is_set = true;
                    } else {
                        volume = 0;
                        volumeEaseIn = false;
                        volumeEaseOut = false;
                    }
                }
            }
            if (is_set) {
                properties.setProperty("Volume", String.valueOf(volume));
                properties.setProperty("bVolumeEaseIn", EditSession.formatFlag(volumeEaseIn));
                properties.setProperty("bVolumeEaseOut", EditSession.formatFlag(volumeEaseOut));
                // "Volume" gets the raw value, but the gain keys use it clamped to 0 to 100, so
                // 150 converts as 100. A clamped 0 sets "gain" to "0" and empties "level"; any
                // other value puts the toGain result in "level" and leaves "gain" as it was.
                volume = Math.max(0.0, Math.min(volume, 100.0));
                if (volume == 0.0) {
                    properties.setProperty("gain", "0");
                    properties.setProperty("level", "");
                } else {
                    String s = String.valueOf(EditSession.toGain((float) volume));
                    properties.setProperty("level", s);
                }
                return true;
            } else {
                // Reached only when no source exists, so nothing has been written.
                return is_set;
            }
        }
        //
        //  apply properties
        //
        int newVolume = Double.valueOf(properties.getProperty("Volume", "100")).intValue();
        volumeEaseIn = EditSession.parseFlag(properties.getProperty("bVolumeEaseIn", "1"));
        volumeEaseOut = EditSession.parseFlag(properties.getProperty("bVolumeEaseOut", "1"));
        BaseAudioBean basa = getOfType(BaseAudioBean.class);
        if (basa != null) {
            basa.setVolume(newVolume);
            basa.setEaseIn(volumeEaseIn);
            basa.setEaseOut(volumeEaseOut);
            return true;
        } else {
            BaseSticker bs = getOfType(BaseSticker.class);
            if (bs != null) {
                bs.setVolume(newVolume);
                bs.bVolumeEaseIn = volumeEaseIn;
                bs.bVolumeEaseOut = volumeEaseOut;
                return true;
            } else {
                MediaData md = getOfType(MediaData.class);
                if (md != null) {
                    md.volume = newVolume;
                    md.bVolumeEaseIn = volumeEaseIn;
                    md.bVolumeEaseOut = volumeEaseOut;
                    return true;
                } else {
                    //
                    //  Nothing to apply to
                    //
                    return false;
                }
            }
        }
    }

    @Override
    public boolean onEffectApplied(String setId, Properties properties) {
        // Handles only the "volume" set and then returns true even for volume 0, where nothing is
        // written; other sets return false. The curve spans getWidth() to getLevel(), fillAnchors
        // receives 0 and the computed gain, and one ease length of 25 serves both ends.
        if (setId.equals("volume")) {
            int startFrame = getWidth();
            int endFrame = getLevel();
            double d_v = Double.valueOf(properties.getProperty("Volume", "100"));
            if (d_v != 0) {
                double f_gain = EditSession.toGain((float) d_v);
                boolean volumeEaseIn = EditSession.parseFlag(properties.getProperty("bVolumeEaseIn", "0"));
                boolean volumeEaseOut = EditSession.parseFlag(properties.getProperty("bVolumeEaseOut", "0"));
                int ease_duration = 25;

                Animation animation = new Animation();
                animation_anchors gain_curve = new animation_anchors("");
                animation.fillAnchors(gain_curve,
                        startFrame, endFrame,
                        0, f_gain,
                        volumeEaseIn, ease_duration,
                        volumeEaseOut, ease_duration);
                String gain_anchors = gain_curve.stringify();
                // An empty anchor string leaves "gain" and "level" untouched; otherwise "gain" is
                // blanked and the curve goes in "level".
                if (!gain_anchors.isEmpty()) {
                    properties.setProperty("gain", "");
                    properties.setProperty("level", gain_anchors);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean applyEffectAll(String setId, Properties properties) {
        return applyByKey(setId, properties, true);
    }

    @Override
    public boolean applyEffectProperties(String setId, Properties properties) {
        return applyByKey(setId, properties, false);
    }

    /**
     * Any other set id yields false with the properties untouched; applyEffectAll passes true to
     * write back, applyEffectProperties passes false to collect.
     */
    private boolean applyByKey(String set_id, Properties properties, boolean apply_to_all) {
        boolean is_volume = set_id.equals("volume");
        boolean is_soundtouch = set_id.equals("soundtouch");

        return
                is_volume ? applyVolumeProperty(properties, apply_to_all)
                        : is_soundtouch ? applyPitch(properties, apply_to_all)
                        : false;
    }

    public AudioClipHandler(engine engine, Object source) {
        super(engine, source);
    }
}
