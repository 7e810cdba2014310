/*
 * Decodes the editor timeline's icons and frame images from app resources into static fields the
 * first time loadResources runs. Images that carry nine-patch data are also wrapped in NinePatch
 * objects so they can stretch to a target size. Later calls return at once because of the
 * initialized flag, so each resource is decoded only once. All fields stay null until
 * loadResources has run, and a patch field stays null when its bitmap failed to decode or has no
 * nine-patch chunk, so drawing code must check for null.
 */
package app.music.frameslide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.drawable.Drawable;

import app.cloud.config.DensityUtils;

import com.media.editor.R;

/**
 * Shared bitmaps and nine-patches for the editor timeline, loaded once.
 */
public class EditorDrawables {
    /**
     * Set at the start of loadResources and never cleared in this class.
     */
    public static boolean initialized = false;

    /**
     * The select border is kept both as a plain bitmap and as a stretchable patch built from it.
     */
    public static Bitmap selectBorderBitmap;
    public static NinePatch selectBorderPatch;
    public static Drawable blackDot;
    public static Bitmap selMaskLeft;
    public static Bitmap selMaskRight;
    public static Bitmap musicDefault;
    public static Bitmap musicOn;
    public static Bitmap musicMute;
    public static Bitmap musicChange;
    public static int markerHeight;
    public static int markerWidth;
    public static int defaultSpacing = 8;
    public static Bitmap placeholderBitmap;
    public static Bitmap creditsAdd;
    public static Bitmap muteOnBitmap;
    public static Bitmap muteOffBitmap;
    public static Bitmap speedThumbnail;
    public static NinePatch effectSelPatch;
    public static NinePatch subtitleBgPatch;
    public static NinePatch subtitleBgOnPatch;
    public static NinePatch mainMusicCutFramePatch;
    public static NinePatch musicCutFrameAltPatch;
    public static Bitmap cutFrameAlarmBitmap;
    public static NinePatch cutFrameAlarmPatch;
    public static Bitmap videoCutFrameBitmap;
    public static NinePatch videoCutFramePatch;
    public static Bitmap spareBitmap1;
    public static Bitmap spareBitmap2;
    public static Bitmap spareBitmap3;

    public static void loadResources(Context context) {
        if (initialized) return;
        // The flag is set before any decoding, so if a decode throws, later calls still return
        // early and the remaining fields stay null.
        initialized = true;
        // Loaded as a Drawable rather than a decoded Bitmap, unlike the other resources.
        blackDot = context.getResources().getDrawable(R.drawable.blackdot);
        muteOnBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.videoedit_video_mute_on);
        muteOffBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.videoedit_video_mute_off);
        selectBorderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.select_border);
        if (selectBorderBitmap != null) {
            // A NinePatch needs the chunk that decodeResource keeps only for nine-patch resources;
            // without it the patch is left null.
            if (selectBorderBitmap.getNinePatchChunk() != null) {
                selectBorderPatch = new NinePatch(selectBorderBitmap, selectBorderBitmap.getNinePatchChunk(), null);
            }
        }


        selMaskLeft = BitmapFactory.decodeResource(context.getResources(), R.drawable.video_edit_sel_mask_left);
        selMaskRight = BitmapFactory.decodeResource(context.getResources(), R.drawable.video_edit_sel_mask_right);
        musicDefault = BitmapFactory.decodeResource(context.getResources(), R.drawable.videoedit_music_default);

        musicOn = BitmapFactory.decodeResource(context.getResources(), R.drawable.videoedit_music_on);
        musicMute = BitmapFactory.decodeResource(context.getResources(), R.drawable.videoedit_music_mute);
        musicChange = BitmapFactory.decodeResource(context.getResources(), R.drawable.videoedit_music_change);


        // Width and height use the same 16 dp value, so the marker is square in pixels.
        markerWidth = DensityUtils.dpToPx(context, 16.0F);
        markerHeight = DensityUtils.dpToPx(context, 16.0F);

        // This local is reused for the next four patches; each NinePatch keeps its own reference
        // to the bitmap it wraps, so overwriting the variable loses nothing.
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.effect_sel);
        if (bmp != null) {
            if (bmp.getNinePatchChunk() != null) {
                effectSelPatch = new NinePatch(bmp, bmp.getNinePatchChunk(), null);
            }
        }

        bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.videoedit_video_thumbnail_ksubtitle_bg);
        if (bmp != null) {
            if (bmp.getNinePatchChunk() != null) {
                subtitleBgPatch = new NinePatch(bmp, bmp.getNinePatchChunk(), null);
            }
        }

        bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.videoedit_video_thumbnail_ksubtitle_bg_on);
        if (bmp != null) {
            if (bmp.getNinePatchChunk() != null) {
                subtitleBgOnPatch = new NinePatch(bmp, bmp.getNinePatchChunk(), null);
            }
        }

        bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.videoedit_function_main_music_cut_frame);
        if (bmp != null) {
            if (bmp.getNinePatchChunk() != null) {
                mainMusicCutFramePatch = new NinePatch(bmp, bmp.getNinePatchChunk(), null);
            }
        }
        bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.videoedit_function_music_cut_frame);
        if (bmp != null) {
            if (bmp.getNinePatchChunk() != null) {
                musicCutFrameAltPatch = new NinePatch(bmp, bmp.getNinePatchChunk(), null);
            }
        }

        // These are used as plain bitmaps, with no patch built.
        speedThumbnail = BitmapFactory.decodeResource(context.getResources(), R.drawable.videoedit_home_video_thumbnail_speed);
        creditsAdd = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.videoedit_function_credits_add);
        cutFrameAlarmBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.videoedit_function_video_cut_frame_alarm);
        // Both the bitmap and its patch are kept, so callers can draw either form.
        if (cutFrameAlarmBitmap != null && cutFrameAlarmBitmap.getNinePatchChunk() != null) {
            cutFrameAlarmPatch = new NinePatch(cutFrameAlarmBitmap, cutFrameAlarmBitmap.getNinePatchChunk(), null);
        }
        videoCutFrameBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.videoedit_function_video_cut_frame);
        if (videoCutFrameBitmap != null && videoCutFrameBitmap.getNinePatchChunk() != null) {
            videoCutFramePatch = new NinePatch(videoCutFrameBitmap, videoCutFrameBitmap.getNinePatchChunk(), null);
        }


    }
}
