/*
 * Fills engine effect property sets from the object a timeline item wraps, which is a MediaData
 * clip or a sticker reached through getOfType. Both entry points funnel into applyByKey, which
 * picks a handler by the engine effect name and passes a mode flag: false for display requests
 * from getPropertiesFor, true for loadProperties. In display mode handlers write the object's
 * current values into the Properties; in apply-all mode the MediaData paths write nothing, while
 * pixelation reads values back into the sticker. A handler returns true when the effect applies to
 * the wrapped object, and unknown names give false. Images and geometry are not provided here:
 * those overrides return null, false or zero sizes.
 */
package app.editor.timeline;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.media.editor.uiInterface.MediaData;
import com.media.editor.video.data.BaseSticker;
import com.media.editor.video.data.PIPVideoSticker;
import com.qihoo.qmeengine.core.engine;
import com.qihoo.vue.configs.QhBeauty;

import java.util.Properties;

import app.timeline.geometry.Transform;

/**
 * 根据素材或贴纸填充引擎滤镜属性
 */

public class EffectNode extends AudioClipHandler {
    public EffectNode(engine engine, Object target) {
        super(engine, target);
    }

    @Override
    public boolean applyEffectAll(String name, Properties properties) {
        return applyByKey(name, properties, true);
    }

    @Override
    public boolean applyEffectProperties(String effectName, Properties effectPropToDisplay) {
        // Display mode: handlers receive false, so they copy the wrapped object's values into
        // effectPropToDisplay.
        return applyByKey(effectName, effectPropToDisplay, false);
    }

    /**
     * Matching is exact and case-sensitive, and a null name throws NullPointerException.
     * "watermark" and "movit.naitang_effect" share applyStickerResource, and "movit.transform" is
     * served by applyColorLut. Any other name, e.g. "movit.blur", falls through to false, which
     * makes getPropertiesFor return null unless the item has stored properties under that name.
     */
    private boolean applyByKey(String name, Properties properties, boolean appleAllOrIsAppleEffect) {
        boolean returnVal = false;
        if (name.equals("watermark")) {
            returnVal = applyStickerResource(properties, appleAllOrIsAppleEffect);
        } else if (name.equals("movit.green_replacing")) {
            returnVal = applyGreenScreen(properties, appleAllOrIsAppleEffect);
        } else if (name.equals("movit.transform")) {
            returnVal = applyColorLut(properties, appleAllOrIsAppleEffect);
        } else if (name.equals("movit.color_filter_small")) {
            returnVal = applyColorFilter(properties, appleAllOrIsAppleEffect);
        } else if (name.equals("movit.mirror")) {
            returnVal = applyMirror(properties, appleAllOrIsAppleEffect);
        } else if (name.equals("movit.opacity")) {
            returnVal = applyOpacity(properties, appleAllOrIsAppleEffect);
        } else if (name.equals("movit.layer_adjust")) {
            returnVal = applyLayerAdjust(properties, appleAllOrIsAppleEffect);
        } else if (name.equals("movit.naitang_effect")) {
            returnVal = applyStickerResource(properties, appleAllOrIsAppleEffect);
        } else if (name.equals("movit.face_beauty")) {
            returnVal = applyBeauty(properties, appleAllOrIsAppleEffect);
        } else if (name.equals("movit.pixelation")) {
            returnVal = applyPixelation(properties, appleAllOrIsAppleEffect);

        }
        return returnVal;
    }

    /**
     * These nodes have no preview or thumbnail image, so callers receive null.
     */
    @Override
    public Bitmap getPreview() {
        return null;
    }

    @Override
    public Bitmap getThumbnail(int index) {
        return null;
    }

    /**
     * Zero width and height. TimelineItem.isReversed treats 0 as a set dimension, so it returns
     * true for these nodes, and countBefore(true) adds 0 to the length.
     */
    @Override
    public int[] getDimensions() {
        return new int[]{0, 0};
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public Rect getBounds() {
        return null;
    }

    @Override
    public Transform position() {
        return null;
    }

    /**
     * Reports false to match the null bounds and transform returned above.
     */
    @Override
    public boolean hasGeometry() {
        return false;
    }

    /**
     * Applies only when the target is MediaData, so stickers get false; success does not depend on
     * the mode. In display mode, when the clip's beauty settings exist, "whiten_level" takes the
     * smooth value and "soft_level" the soft value; otherwise both keys are set to empty strings.
     * Display mode reads mediaData.beauty.exist directly, so the beauty field must be non-null.
     */
    private boolean applyBeauty(Properties properties, boolean toGetAll) {
        boolean success = false;
        MediaData mediaData = (MediaData) getOfType(MediaData.class);
        if (mediaData != null) {
            if (!toGetAll) {
                QhBeauty qhBeauty = mediaData.beauty;
                if (qhBeauty.exist) {
                    properties.setProperty("whiten_level", String.valueOf(qhBeauty.smooth));
                    properties.setProperty("soft_level", String.valueOf((mediaData.beauty.soft)));
                } else {
                    properties.setProperty("whiten_level", "");
                    properties.setProperty("soft_level", "");
                }
            }
            success = true;
        } else {
            BaseSticker sticker = (BaseSticker) getOfType(BaseSticker.class);
        }
        return success;
    }

    /**
     * Applies only to a PIPVideoSticker with pixelation enabled. Display mode writes the sticker's
     * "pixel" (default 20) and region out; apply-all mode reads "pixel" (default 20) and the region
     * into the sticker, and valueOf throws NumberFormatException on non-numeric text.
     */
    private boolean applyPixelation(Properties properties, boolean toGetAll) {
        boolean success = false;
        PIPVideoSticker pixelation = (PIPVideoSticker) getOfType(PIPVideoSticker.class);
        if (pixelation != null) {
            if (!pixelation.isPixelation()) {
                return success;
            }
            if (!toGetAll) {
                // In display mode the sticker's block size (20 while unset) and its region are
                // written out.
                properties.setProperty("pixel", String.valueOf(pixelation.getPixelationBlock() != null ? pixelation.getPixelationBlock() : 20));
                // Key pairing: left_top is the x of the top-left point, top its y, right the x of
                // the bottom-right point, bottom its y.
                properties.setProperty("left_top",String .valueOf(pixelation.clipPointLeftTop_x));
                properties.setProperty("top", String .valueOf(pixelation.clipPointLeftTop_y));
                properties.setProperty("right", String .valueOf(pixelation.clipPointRightBottom_x));
                properties.setProperty("bottom", String .valueOf(pixelation.clipPointRightBottom_y));
            } else {
                // Integer.valueOf also rejects decimal text, so "20.0" throws; the default 20 is
                // used only when "pixel" is absent.
                pixelation.setPixelationBlock(Integer.valueOf(properties.getProperty("pixel", String.valueOf(20))));
                // In apply-all mode the region keys go into the sticker; an absent key keeps its
                // value.
                pixelation.clipPointLeftTop_x = Float.valueOf(properties.getProperty("left_top", String.valueOf(pixelation.clipPointLeftTop_x)));
                pixelation.clipPointLeftTop_y = Float.valueOf(properties.getProperty("top", String.valueOf(pixelation.clipPointLeftTop_y)));
                pixelation.clipPointRightBottom_x = Float.valueOf(properties.getProperty("right", String.valueOf(pixelation.clipPointRightBottom_x)));
                pixelation.clipPointRightBottom_y = Float.valueOf(properties.getProperty("bottom", String.valueOf(pixelation.clipPointRightBottom_y)));
            }
            success = true;
        }

        return success;
    }


    /**
     * Handles "movit.transform". For MediaData, display mode writes the LUT path, the intensity
     * from getLutIntensity(false), and is_gray as 1 or 0; apply-all mode writes nothing. A null
     * sLutPath makes setProperty throw NullPointerException. For a sticker, both modes reset
     * lut_map and intensity to empty text and is_gray to "0". The result is false when the target
     * is neither.
     */
    private boolean applyColorLut(Properties properties, boolean toGetAll) {
        boolean success = false;
        MediaData mediaData = (MediaData) getOfType(MediaData.class);
        if (mediaData != null) {
            if (!toGetAll) {
                properties.setProperty("lut_map", mediaData.qhlut.sLutPath);
                properties.setProperty("intensity", String.valueOf(mediaData.qhlut.getLutIntensity(false)));
                properties.setProperty("is_gray", String.valueOf(mediaData.qhlut.is_gray ? 1 : 0));
            }
            success = true;

        } else {
            BaseSticker sticker = (BaseSticker) getOfType(BaseSticker.class);
            if (sticker != null) {
                properties.setProperty("lut_map", "");
                properties.setProperty("intensity", "");
                properties.setProperty("is_gray", "0");
                success = true;
            }
        }

        return success;
    }

    /**
     * Apply-all mode returns false at once without looking at the target, so loadProperties
     * reports "movit.color_filter_small" as not applied. Display mode behaves like applyColorLut:
     * MediaData values, or the empty reset for a sticker.
     */
    public boolean applyColorFilter(Properties properties, boolean toGetAll) {
        boolean success = false;
        if (!toGetAll) {
            MediaData mediaData = (MediaData) getOfType(MediaData.class);
            if (mediaData != null) {
                if (!toGetAll) {
                    properties.setProperty("lut_map", mediaData.qhlut.sLutPath);
                    properties.setProperty("intensity", String.valueOf(mediaData.qhlut.getLutIntensity(false)));
                    properties.setProperty("is_gray", String.valueOf(mediaData.qhlut.is_gray ? 1 : 0));
                }
                success = true;

            } else {
                BaseSticker sticker = (BaseSticker) getOfType(BaseSticker.class);
                if (sticker != null) {
                    properties.setProperty("lut_map", "");
                    properties.setProperty("intensity", "");
                    properties.setProperty("is_gray", "0");
                    success = true;
                }
            }
        }
        return success;
    }


    /**
     * Reports success without touching properties, so getPropertiesFor returns only the stored
     * EffectConfig values for this effect: an empty set when none are stored, never null.
     */
    private boolean applyLayerAdjust(Properties properties, boolean toGetAll) {
        return true;
    }


    /**
     * Same as applyLayerAdjust: opacity requests always succeed and yield only stored values.
     */
    private boolean applyOpacity(Properties properties, boolean toGetAll) {
        return true;
    }

    /**
     * Puts the mirror direction under "backend", in display mode only. It comes from MediaData's
     * mirrorDirection field or from a sticker's getMirrorDirection(). Either target type succeeds
     * in both modes, and any other target gives false.
     */
    private boolean applyMirror(Properties properties, boolean toGetAll) {
        boolean success = false;
        MediaData mediaData = (MediaData) getOfType(MediaData.class);
        if (mediaData != null) {
            if (!toGetAll) {
                properties.setProperty("backend", String.valueOf(mediaData.mirrorDirection));
            }
            success = true;
        } else {
            BaseSticker sticker = (BaseSticker) getOfType(BaseSticker.class);
            if (sticker != null) {
                if (!toGetAll) {
                    properties.setProperty("backend", String.valueOf(sticker.getMirrorDirection()));
                }
                success = true;
            }
        }
        return success;
    }


    /**
     * Serves "watermark" and "movit.naitang_effect" and needs a BaseSticker target. In display
     * mode it writes the sticker path as the resource, sets distort to 1 and centres the composite
     * both ways. A null path makes setProperty throw NullPointerException.
     */
    private boolean applyStickerResource(Properties properties, boolean toGetAll) {
        boolean success = false;
        BaseSticker watermark = (BaseSticker) getOfType(BaseSticker.class);
        if (watermark != null) {
            if (!toGetAll) {
                properties.setProperty("resource", watermark.getPath());
                properties.setProperty("distort", "1");
                properties.setProperty("composite.halign", "centre");
                properties.setProperty("composite.valign", "middle");
            }
            success = true;
        }
        return success;
    }

    /**
     * Writes the same three LUT keys as applyColorLut and follows the same MediaData/sticker
     * split, including the sticker reset in both modes.
     */
    private boolean applyGreenScreen(Properties properties, boolean toGetAll) {
        boolean success = false;
        MediaData mediaData = (MediaData) getOfType(MediaData.class);
        if (mediaData != null) {
            if (!toGetAll) {
                properties.setProperty("lut_map", mediaData.qhlut.sLutPath);
                properties.setProperty("intensity", String.valueOf(mediaData.qhlut.getLutIntensity(false)));
                properties.setProperty("is_gray", String.valueOf(mediaData.qhlut.is_gray ? 1 : 0));
            }
            success = true;
        } else {
            BaseSticker sticker = (BaseSticker) getOfType(BaseSticker.class);
            if (sticker != null) {
                properties.setProperty("lut_map", "");
                properties.setProperty("intensity", "");
                properties.setProperty("is_gray", "0");
                success = true;
            }
        }
        return success;
    }
}
