/*
 * Translates the app's editing model (QhVideo, QhAudio, QhAss and QhSticker objects with their
 * volume, transform, LUT, effect and adjustment settings) into qmeengine clips, tracks and
 * filters, and later finds, rewrites or removes those engine objects. Builder methods create a
 * clip or track from the engine, attach filters in a fixed order and return it for the caller to
 * place in the model; lookup helpers find an element by the model object's id in the engine's
 * multitrack, and update methods rewrite properties on filters already attached. Millisecond times
 * become frame indices through QhElement.ms_to_frame at QhElement.FPS, and geometry, volume and
 * effects become the strings the filters take: percentage rectangles and frame=value key lists.
 * All methods are static; the public static fields inflexion_mark and isHitTarget are mutable
 * state shared by every caller.
 */
package com.qihoo.vue.internal.utils;

import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.qmeengine.core.clip;
import com.qihoo.qmeengine.core.component;
import com.qihoo.qmeengine.core.element;
import com.qihoo.qmeengine.core.engine;
import com.qihoo.qmeengine.core.filter;
import com.qihoo.qmeengine.core.layer;
import com.qihoo.qmeengine.core.layer_container;
import com.qihoo.qmeengine.core.multitrack;
import com.qihoo.qmeengine.core.track;
import com.qihoo.vue.configs.QhAss;
import com.qihoo.vue.configs.QhAudio;
import com.qihoo.vue.configs.QhClip;
import com.qihoo.vue.configs.QhClipGroup;
import com.qihoo.vue.configs.QhEffectFilter;
import com.qihoo.vue.configs.QhElement;
import com.qihoo.vue.configs.QhLayerAdjust;
import com.qihoo.vue.configs.QhSticker;
import com.qihoo.vue.configs.QhVideo;
import com.qihoo.vue.internal.data.ConfigsManager;
import com.qihoo.vue.internal.data.Group;
import com.qihoo.vue.Vue;

import common.log.Logger2;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConvertDataUtils {

    /**
     * Log tag (the simple class name) passed to every Logger2.debug call in this class.
     */
    public static String TAG = ConvertDataUtils.class.getSimpleName();

    /**
     * Global switch read by every clip and audio builder: while true, each builder tries to add a
     * "soundtouch" filter carrying the media's pitch shift; setting it false stops new clips from
     * getting one but leaves existing clips unchanged.
     */
    public static boolean inflexion_mark = true;

    /**
     * Converts a millisecond time to a frame index with QhElement.ms_to_frame at the project rate
     * QhElement.FPS, truncating the result to int; convertTimeStamp does the reverse.
     */
    public static int convertFrameIndex(long timeStamp_ms) {
        int iFrame = (int)QhElement.ms_to_frame(timeStamp_ms, QhElement.FPS);
        return iFrame;
    }

    /**
     * Subtracts the clip's source start time multiplied by its speed before converting, so the
     * frame is counted from the clip's first played frame. Example: timestamp 5000 ms, start 1000
     * ms, speed 2 gives 5000 - 2000 = 3000 ms, then convertFrameIndex(3000).
     */
    public static int convertFrameIndexSpeed(long timeStamp_ms, QhVideo qhVideo) {
        int iFrame = convertFrameIndex((long)((timeStamp_ms - qhVideo.getStartTime() * qhVideo.getSpeed())));
        return iFrame;
    }


    /**
     * Builds a "left%/top%:width%xheight%" geometry string from a rectangle in 0..1 units; each
     * value is multiplied by 100 and formatted by QhElement.doubleValue. Width and height are
     * absolute differences, so a rectangle with its edges swapped still yields positive sizes.
     * Example: (0.1, 0.2, 0.5, 0.6) gives 10/20 for the corner and 40x40 for the size.
     */
    public static String convertOffset(RectF rectF) {
        float width = Math.abs(rectF.right - rectF.left) * 100;
        float height = Math.abs(rectF.bottom - rectF.top) * 100;

        String offset = QhElement.doubleValue(rectF.left * 100) + "%/" + QhElement.doubleValue(rectF.top * 100) + "%" + ":" +
                QhElement.doubleValue(width) + "%x" + QhElement.doubleValue(height) + "%";

        return offset;
    }

    /**
     * Same format as convertOffset, but the second pair holds the right and bottom edges rather
     * than a size, so (0.1, 0.2, 0.5, 0.6) gives 10/20 then 50x60; the transform filters in
     * convertPIPToClip read transform_rect in this corner-to-corner form.
     */
    public static String convertOffsetP2P(RectF rectF) {
        float width = Math.abs(rectF.right - rectF.left) * 100;
        float height = Math.abs(rectF.bottom - rectF.top) * 100;

        int aspect = 1;
        if (width < height) {
            aspect = -1;
        } else if (width == height) {
            aspect = 0;
        } else {
            aspect = 1;
        }

        String transform_rect_str = QhElement.doubleValue(rectF.left * 100) + "%/" + QhElement.doubleValue(rectF.top * 100) + "%" + ":" +
                QhElement.doubleValue(rectF.right * 100) + "%x" + QhElement.doubleValue(rectF.bottom * 100) + "%";

        return transform_rect_str;
    }
    
    /**
     * Builds the "cx%/cy%:w%xh%" transform_rect for convertQhClipToClip from the video's centre
     * point and displayed scale, each a fraction of the frame, rounded to one decimal place of a
     * percent.
     */
    public static String convertData(QhVideo qhVideo) {
        // 获取中心点坐标
        float centreX_S = qhVideo.getCentreX_Per();
        float centreY_S = qhVideo.getCentreY_Per();

        // 获取最终显示宽高
        float mComputeWidth = qhVideo.getScale_w();
        float mComputeHeight = qhVideo.getScale_h();

        // Multiplying by 1000, rounding, then dividing by 10 keeps one decimal: 0.3456 becomes
        // round(345.6) = 346, then 34.6, so the string starts "34.6%/".
        float centreX = (float) Math.round(centreX_S * 1000) / 10;
        float centreY = (float) Math.round(centreY_S * 1000) / 10;
        String transform = centreX + "%/" + centreY + "%:";

        float w_root = (float) Math.round(mComputeWidth * 1000) / 10;
        float h_root = (float) Math.round(mComputeHeight * 1000) / 10;
        transform += w_root + "%x" + h_root + "%";
        return transform;
    }

    /**
     * Builds a new track holding one audio clip: the clip plays the source from getStartTime for
     * as long as the playback window lasts and sits at getBeginPlayback on the timeline, with a
     * volume filter and optionally a pitch filter.
     */
    public static track converQhAudioToTrack(engine e, QhAudio audio) {
        clip clip = e.create_clip();

        clip.set_id(audio.getId());
        clip.set_uri(audio.getFilePath());
        // The out point is start plus playback length, not getEndTime. Example: start 2000, begin
        // 10000, end 15000 ms gives in = frame(2000), out = frame(7000), timeline position
        // frame(10000).
        clip.set_in_and_out(convertFrameIndex(audio.getStartTime()),
                convertFrameIndex(audio.getStartTime() + (audio.getEndPlayback() - audio.getBeginPlayback())));
        clip.set_playlist_position(convertFrameIndex(audio.getBeginPlayback()));

        // volume
        {
            filter vf = e.create_filter("volume");
            if (vf != null && vf.valid()) {
                // Zero volume turns the gain off and leaves the level empty instead of building a
                // fade curve; any other volume gets the key list from buildVolumeLevel, which also
                // applies the fade settings.
                if (audio.getVolume() == 0) {
                    vf.set_int("gain", 0);
                    vf.set("level", "");
                } else {
                    String level = buildVolumeLevel(audio);
                    vf.set("level", level);
                }
                clip.add(vf);
            }

        }

        {
            Log.i("trace02", "ConvertDataUtils--converQhAudioToTrack--media.getPitchshift()->"+audio.getPitchshift());
            // Vue.increase is called once for each soundtouch filter added here.
            if(inflexion_mark) {
                filter sf = e.create_filter("soundtouch");
                if (sf != null && sf.valid()) {
                    sf.set("pitch", audio.getPitchshift() + "");
                    clip.add(sf);
                    Vue.increase();
                }
            }

        }


        Logger2.debug(TAG, "audio set_out:" + (audio.getEndPlayback() - audio.getBeginPlayback()));
        Logger2.debug(TAG, "audio set_playlist_position:" + audio.getBeginPlayback());

        // create a new track
        track track = e.create_track(2);
        // Every call creates a new track holding only this clip; the caller decides where the
        // track goes.
        track.add(clip);

        return track;
    }

    /**
     * Builds one subtitle track for all ASS files: a base clip covering the whole duration plus
     * one "movit.subtitles" filter per entry, with entry s placed on the track's layer s. Returns
     * null when the group is empty or no filter could be created, so callers must check for null
     * before adding the track.
     */
    public static track convertAssToTrack(engine e, Group<QhAss> assFiles, long dureation) {
        boolean hasSub = false;
        // create a new track
        track track = e.create_track(1);

        clip clip = e.create_clip();
        // The base clip uses a color-source URI instead of a media file; its length is the
        // duration in frames and its in/out runs from frame 0 to length - 1, so N frames cover
        // indices 0..N-1.
        clip.set_uri("color:0x00000000");
        clip.set_int("length", convertFrameIndex(dureation));

        clip.set_in_and_out(0, convertFrameIndex(dureation) - 1);
        clip.set_int("set.test_audio", 0);
        track.add(clip);

        for (int s = 0; s < assFiles.size(); s++) {
            QhAss qhAss = assFiles.get(s);
            filter ass_filter = e.create_filter("movit.subtitles");
            if (ass_filter != null && ass_filter.valid()) {
                ass_filter.set("ass_path", qhAss.assPath);
                ass_filter.set("config_path", qhAss.configPath);

                // These existence checks only log; a missing config or ASS file does not stop the
                // filter from being added.
                File conf = new File(qhAss.configPath);
                if (conf.exists()) {
                    Log.d("devlog6", "conf true");
                } else {
                    Log.d("devlog6", "conf false");
                }

                File assfil = new File(qhAss.assPath);
                if (assfil.exists()) {
                    Log.d("devlog6", "assPath true");
                } else {
                    Log.d("devlog6", "assPath false");
                }

                ass_filter.set("default_font", "msyh");
                ass_filter.set("default_family", "msyh");

                hasSub = true;
                track.set_uri("ass");
                // The layer index follows the loop index, so entry s always goes to layer s even
                // when an earlier entry was skipped; the track URI is set to "ass" as soon as any
                // filter is valid.
                track.layers().at(s).add(ass_filter);
            }

        }

        // hasSub is true only if at least one subtitle filter was attached.
        if (hasSub) {
            return track;
        }
        return null;
    }

    /**
     * Lighter clip builder: sets id, source path and media size and attaches the volume and
     * optional pitch filters. It sets no in/out, speed, timeline position or video filters.
     */
    public static clip converQhClipToClip2(engine e, QhClip media) {

        clip clip = e.create_clip();
        clip.set_id(media.getId());
        clip.set_uri(media.getFilePath());
        // The cast means media must be a QhVideo, or a ClassCastException is thrown.
        QhVideo video = (QhVideo) media;

        clip.set_media_height(video.getHeight());
        clip.set_media_width(video.getWidth());


        // volume
        {
            filter vf = e.create_filter("volume");
            if (vf != null && vf.valid()) {
                if (media.getVolume() == 0) {
                    vf.set_int("gain", 0);
                    vf.set("level", "");
                } else {
                    String level = buildVolumeLevel(media);
                    vf.set("level", level);
                }
                clip.add(vf);
            }

        }

        {
            Log.i("trace02", "ConvertDataUtils--converQhClipToClip2--media.getPitchshift()->"+media.getPitchshift());
            if(inflexion_mark) {
                filter sf = e.create_filter("soundtouch");
                if (sf != null && sf.valid()) {
                    sf.set("pitch", media.getPitchshift() + "");
                    clip.add(sf);
                    Vue.increase();
                }
            }

        }

        return clip;
    }

    /**
     * Full builder for a main-track video clip. Filters are attached in this order: volume, pitch
     * (if inflexion_mark), transform, mirror, Ken Burns, LUT, layer adjustments, effect keys, then
     * beauty. A filter that cannot be created is logged and skipped, so the clip is still returned
     * without it. media must be a QhVideo because of the cast.
     */
    public static clip converQhClipToClip(engine e, QhClip media) {
        QhVideo video = (QhVideo) media;

        clip clip = e.create_clip();
        // The id is optional here, unlike in converQhClipToClip2; a clip without one cannot be
        // found later by getElement, which searches by id.
        if (media.getId() != null) {
            clip.set_id(media.getId());
        }

        clip.set_uri(media.getFilePath());

        // originalIn and originalOut are passed straight through as ints with no millisecond
        // conversion, unlike the timeline position below, which goes through convertFrameIndex.
        clip.set_in_and_out((int) media.originalIn(), (int) media.originalOut());

        clip.set_media_height(video.getHeight());
        clip.set_media_width(video.getWidth());

        clip.set_speed((float) media.getSpeed());

        clip.set_playlist_position(convertFrameIndex(media.getBeginPlayback()));


        // volume
        {
            filter vf = e.create_filter("volume");
            if (vf != null && vf.valid()) {
                if (media.getVolume() == 0) {
                    vf.set_int("gain", 0);
                    vf.set("level", "");
                } else {
                    String level = buildVolumeLevel(media);
                    vf.set("level", level);
                }
                clip.add(vf);
            }

        }

        {
            Log.i("trace02", "ConvertDataUtils--converQhClipToClip--media.getPitchshift()->"+media.getPitchshift());
            if(inflexion_mark) {
                filter sf = e.create_filter("soundtouch");
                if (sf != null && sf.valid()) {
                    sf.set("pitch", media.getPitchshift() + "");
                    clip.add(sf);
                    Vue.increase();
                }
            }

        }

        // movit.transform
        {
            // Rotation and the centre/scale rectangle from convertData go into one transform
            // filter.
            filter f = e.create_filter("movit.transform");
            if (f != null && f.valid()) {
                String transform = convertData(video);
                f.set_double("rotate_degree", video.getAngle());
                f.set("transform_rect", transform);

                clip.add(f);
            } else {
                Logger2.debug(TAG, "create_filter(movit.transform) failed");
            }
        }

        // movit.mirror
        {
            filter f = e.create_filter("movit.mirror");
            if (f != null && f.valid()) {
                f.set_int("direction", video.getMirrorDirection());
                clip.add(f);
            } else {
                Logger2.debug(TAG, "create_filter(movit.mirror) failed");
            }
        }

        // movit.ken_burns
        {
            // Focus type and intensity come from the media; offsets 0 and 1 are fixed for every
            // clip built here.
            filter f = e.create_filter("movit.ken_burns");
            if (f != null && f.valid()) {
                f.set_int("type", media.getFocusType());
                f.set_double("intensity", media.getFocusIntensity());
                f.set_double("offset0",  0);
                f.set_double("offset1",  1);
                clip.add(f);
            } else {
                Logger2.debug(TAG, "create_filter(movit.ken_burns) failed");
            }
        }

        // addLut does nothing unless a LUT path is set; addLayerAdjust does nothing unless
        // adjustments exist; updateEffect always leaves exactly one effect filter on the clip,
        // adding an "0=0" entry when there are no effects.
        addLut(e, clip, media);

        // 图层调整
        addLayerAdjust(e, clip, media);

        updateEffect(e, clip, video);

        addBeauty(e, clip, media);

        return clip;
    }

    public static final boolean HAVE_FACE_BEAUTY = false;

    /**
     * addBeauty and updateBeauty do nothing and return false; converQhClipToClip still calls
     * addBeauty as its last step.
     */
    public static boolean addBeauty(engine e, clip clip, QhClip media){
        return false;
    }

    public static boolean updateBeauty(engine e, clip clip, QhVideo media){
        return false;
    }


    /**
     * Attaches a "movit.color_filter_small" LUT filter only when the media has a LUT path. Returns
     * true only when the configured filter is still valid and has been added; an empty path or a
     * failed creation returns false and leaves the clip unchanged.
     */
    public static boolean addLut(engine e, clip clip, QhClip media) {
        if (!TextUtils.isEmpty(media.getLut().sLutPath)) {
            //判断Lut路径是否有效
            filter lf = e.create_filter("movit.color_filter_small");
            if (lf != null && lf.valid()) {
                // Inside this branch the path is known to be non-empty, so lut_map always receives
                // the path and disable below always receives 0.
                lf.set("lut_map", !TextUtils.isEmpty(media.getLut().sLutPath) ?
                        media.getLut().sLutPath : "");
                lf.set_double("intensity", media.getLut().getLutIntensity(false));
                lf.set_int("is_gray", media.getLut().is_gray ? 1 : 0);
                lf.set_int("disable", TextUtils.isEmpty(media.getLut().sLutPath) ? 1 : 0);

                // Validity is checked again after the properties are set, so the filter is
                // attached only if it still reports valid.
                if (lf.valid()) {
                    clip.add(lf);
                    return true;
                }
            } else {
                Logger2.debug(TAG, "addlut create filter failed");
            }

        }
        return false;
    }

    /**
     * Returns the timeline start, in frames, of media within its group: the sum of the frame
     * lengths of the entries before the one with the same id, minus that entry's transition frames
     * when it has a transition. Example: earlier durations 4000 and 6000 ms and a 10-frame
     * transition give frame(4000) + frame(6000) - 10. If no id matches, the total of all entries
     * is returned.
     */
    public static int getPlaylistPosition(QhClipGroup group, QhClip media) {
        int playlistPos = 0;

        int size = group.size();
        for (int i = 0; i < size; i++) {

            // A pixelation media skips every iteration, so it always gets position 0; a
            // non-QhVideo media does too, because nothing is added in that case.
            if (media.isPixelation()) {
                continue;
            }

            if (media instanceof QhVideo) {
                // Every group entry examined is cast to QhVideo, so the group must hold only
                // QhVideo entries.
                QhClip mdi = (QhClip) group.get(i);
                QhVideo v = (QhVideo) mdi;
                if (TextUtils.equals(mdi.getId(), media.getId())) {
                    // Subtracting the transition moves the clip earlier so it overlaps the
                    // previous clip by the transition length.
                    if (v.isExistTransition()) {
                        playlistPos -= v.getFrameTransition();
                    }
                    break;
                }
                playlistPos += QhElement.ms_to_frame(v.getDuration(), QhElement.FPS);
            }
        }
        return playlistPos;
    }


    // convert QhSticker to filter
    public static filter convertQhStickerToFilter(engine e, QhSticker sticker) {
        // Builds a "watermark" filter that draws the sticker resource at the percentage geometry
        // from convertOffset, stretched to that box and centred on it, active between the
        // sticker's begin and end frames. The filter is returned without being attached; the
        // caller adds it to an element.
        filter f = e.create_filter("watermark");
        f.set("resource", sticker.getResource());
        String composite = convertOffset(sticker.getPosition());
        f.set("composite.geometry", composite);

        f.set("distort", "1");
        f.set("composite.halign", "centre");
        f.set("composite.valign", "middle");

        Logger2.debug(TAG, "sticker " + convertFrameIndex(sticker.getBeginPlayback()) + " " + convertFrameIndex(sticker.getEndPlayback()));
        int in = convertFrameIndex(sticker.getBeginPlayback());
        int out = convertFrameIndex(sticker.getEndPlayback());

        // On the engine whose id is "compose_engine", a sticker whose begin and end both map to
        // frame 0 gets out = 1, so its range is frames 0 to 1 instead of 0 to 0.
        if(e.id().equals("compose_engine") && in == 0 && out == 0){
            out = 1;
        }

        f.set_in_and_out(in, out);

        return f;
    }

    /**
     * Inverse of convertFrameIndex: frame index back to milliseconds at QhElement.FPS.
     */
    public static long convertTimeStamp(int frame) {
        return QhElement.frame_to_ms(frame, QhElement.FPS);
    }

    /**
     * Builds an overlay clip (picture-in-picture video or subtitle media). It sets the source
     * range and timeline position, then for video media adds chroma key, mirror, an animated or
     * static transform, volume and pitch, and finally an opacity filter for every media. Keyframe
     * strings for animation come from ConfigsManager.getContent or getContentWithTemplate, keyed
     * by getClip_anima_frame.
     */
    public static clip convertPIPToClip(engine e, QhVideo media) {
        Logger2.debug(TAG, "converPIPToClip. filename=" + media.getFilePath());
        Log.i("trace02", "ConvertDataUtils-convertPIPToClip-e.id()->" + e.id());

        clip clip = e.create_clip("", false);
        clip.set_id(media.getId());
        clip.set_uri(media.getFilePath());

        // A playback-loop value of exactly 1 makes the clip loop at end of file; any other value
        // leaves the default.
        if(media.getPlayback_loop() == 1){
            clip.set("eof", "loop");
        }


        // The source range comes from getStartTime and getEndTime, while the timeline position
        // below comes from getBeginPlayback.
        clip.set_in_and_out(convertFrameIndex(media.getStartTime()), convertFrameIndex(media.getEndTime()));

        long start = media.getBeginPlayback();
        // out is computed only for logging; the clip's length is set by the in/out range above.
        long out = media.getEndPlayback() - start;

        Log.i("trace02", "ConvertDataUtils-convertPIPToClip-start->"+start+"-out->"+out);

        Log.i("trace02", "ConvertDataUtils-convertPIPToClip-video.playLength()->"+media.playLength());

        Logger2.debug(TAG, "video set_out: " + (out));
        Logger2.debug(TAG, "video set_playlist_position: " + start);
        int fnum = convertFrameIndex(start);
        clip.set_playlist_position(fnum);
        Logger2.debug(TAG, "set_playlist_position frame: " + fnum);
        Log.i("trace02", "ConvertDataUtils-convertPIPToClip-media.isVideo()->"+media.isVideo());

        // stays 0 for non-video media, which keeps the default opacity below
        int clip_anima_frame = 0;

        // Non-video media skips everything up to the opacity block, so it gets no transform,
        // mirror, volume or pitch filter.
        if (media.isVideo()) {
            // green
            {
                // The key color channels are sent as 0..1 fractions: r = 255 gives 1.0, r = 128
                // gives about 0.502; the min and max thresholds are passed through unchanged.
                if (media.isGreenEnabled()) {
                    QhVideo.GreenInfo info = media.getGreenInfo();
                    filter f = e.create_filter("movit.green_replacing");
                    if (f != null && f.valid()) {
                        f.set_double("targetColorRed", info.r / 255f);
                        f.set_double("targetColorGreen", info.g / 255f);
                        f.set_double("targetColorBlue", info.b / 255f);
                        f.set_double("targetColorAlpha", 1f);
                        f.set_double("diff", 1f);
                        f.set_double("diffMin", info.diff_min);
                        f.set_double("diffMax", info.diff_max);

                        clip.add(f);
                        Log.i("trace02", "ConvertDataUtils--convertPIPToClip--movit.green_replacing-last->");
                    }
                }

            }

            // mirror
            {
                // The mirror filter is added on every video, with whatever direction the media
                // holds.
                filter mf = e.create_filter("movit.mirror");
                int filp = media.getMirrorDirection();

                mf.set_int("direction", filp);

                Log.i("trace02", "ConvertDataUtils--convertPIPToClip--mirror-direction->" + filp);
                clip.add(mf);
            }

            // transform
            {


                // Assigning the outer variable here lets the opacity block below see the animation
                // length; it stays 0 for non-video media.
                clip_anima_frame = media.getClip_anima_frame();
                int clip_anima_frame_two = media.getClip_anima_frame_two();

                boolean clip_anima_template = media.getTemplate();

                filter f = null;
                // Face mode swaps the plain transform for a corner-pin filter whose URI ends with
                // ":" and the face JSON path.
                if(!media.mbFaceMode){
                    f = e.create_filter("movit.transform");
                }else{
                    f = e.create_filter("movit.corner_pin"+":"+media.mStrFaceJsonPath);
                }

                // 获取角度设置
                float mAngle = media.getAngle();
                // Java's % keeps the sign, so adding 360 leaves the angle strictly between 0 and
                // 720: -90 becomes 270, 0 becomes 360, 370 becomes 370.
                mAngle = mAngle % 360;
                mAngle += 360;

                int clip_rotate = media.getClip_rotate();

                // With no rotation amount or no animation length, the angle is a single fixed
                // value; otherwise it becomes a keyframe string swinging between angle - rotate
                // and angle + rotate around angle.
                if(clip_rotate == 0 || clip_anima_frame == 0) {
                    f.set_double("rotate_degree", mAngle);
                }else{
                    // Example: angle 30 becomes 390; clip_rotate 15 gives "375.0", "390.0" and
                    // "405.0". getContent receives them in the order left, right, middle.
                    String rotate_l = ((mAngle-clip_rotate)+"");
                    String rotate_m = mAngle+"";
                    String rotate_r = ((mAngle+clip_rotate)+"");
                    String content = ConfigsManager.getContent(media, clip_anima_frame, rotate_l, rotate_r, rotate_m);
                    f.set("rotate_degree", content);
                }

                Log.i("trace02", "ConvertDataUtils--convertPIPToClip-mAngle->" + mAngle);


                Log.i("trace02", "ConvertDataUtils-convertPIPToClip-QhVideo.Type.PipVideo->" + media.getSelfType());
                // Only PipVideo and Subtitle media get the transform filter attached; for any
                // other type it is created and configured but never added to the clip.
                if(media.getSelfType() == QhVideo.Type.PipVideo) {
                    String stretch = convertOffsetP2P(media.getPosition());
                    Log.i("trace02", "ConvertDataUtils-convertPIPToClip-mirror-directiontransform_rect_str->" + stretch);
                    f.set("transform_rect", stretch);

                    float[] clipInfo = media.getClipInfo();
                    // media.getClip_start() + media.getClip_end()  -->  startString  ~~  endString
                    boolean clip_move_scale_have = media.isClip_move_scale_have();

                    // Animation needs both a non-zero animation length and the move/scale flag;
                    // otherwise every crop parameter is set once as a static double.
                    if (clip_anima_frame != 0 && clip_move_scale_have) {
                        float startConfig[] = media.getClip_start();
                        float endConfig[] = media.getClip_end();

                        // The loop stops at the shorter of clipInfo and transform_params, and
                        // startConfig and endConfig are read at the same index, so they must be at
                        // least as long as the part of clipInfo used.
                        for (int m = 0; m < clipInfo.length; m++) {
                            if (m >= transform_params.length) {
                                break;
                            }

                            String content = "";
                            // Template animation also passes the second animation length to
                            // getContentWithTemplate; the non-template path uses only the first.
                            if(clip_anima_template) {
                                content = ConfigsManager.getContentWithTemplate(media, clip_anima_frame, clip_anima_frame_two, "" + startConfig[m], "" + endConfig[m], "" + clipInfo[m]);
                            }else{
                                content = ConfigsManager.getContent(media, clip_anima_frame, "" + startConfig[m], "" + endConfig[m], "" + clipInfo[m]);
                            }

                            f.set(transform_params[m], content);
                        }

                    } else {
                        for (int m = 0; m < clipInfo.length; m++) {
                            if (m >= transform_params.length) {
                                break;
                            }

                            f.set_double(transform_params[m], clipInfo[m]);
                        }
                    }

                    clip.add(f);
                    // The log reads clipInfo[0] to clipInfo[17] directly, so clipInfo must hold at
                    // least 18 values on this path or an index exception is thrown.
                    ALog.i("trace02","ConvertDataUtils-convertPIPToClip-clip_left->" + clipInfo[0] +
                            "-clip_top->"         + clipInfo[1] +
                            "-clip_right->"       + clipInfo[2] +
                            "-clip_bottom->"      + clipInfo[3] +
                            "-transform_clip_center_x->"  + clipInfo[4] +
                            "-transform_clip_center_y->"  + clipInfo[5] +
                            "-clipPointLeftTop_x->"     + clipInfo[6] +
                            "-clipPointLeftTop_y->"     + clipInfo[7] +
                            "-clipPointRightTop_x->"    + clipInfo[8] +
                            "-clipPointRightTop_y->"    + clipInfo[9] +
                            "-clipPointLeftBottom_x->"  + clipInfo[10] +
                            "-clipPointLeftBottom_y->"  + clipInfo[11] +
                            "-clipPointRightBottom_x->" + clipInfo[12] +
                            "-clipPointRightBottom_y->" + clipInfo[13] +
                            "-clipWidth->"      + clipInfo[14] +
                            "-clipHeight->"     + clipInfo[15] +
                            "-clipHeight->"     + clipInfo[16] +
                            "-clipHeight->"     + clipInfo[17]);
                }else if(media.getSelfType() == QhVideo.Type.Subtitle){
                    // Subtitle media always gets static crop parameters; only transform_rect can
                    // animate, and it does so whenever the move/scale flag is set and both the
                    // front and after rectangles exist, without checking the animation length.
                    Log.i("trace02", "ConvertDataUtils-convertPIPToClip-Subtitle-in->");

                    float[] clipInfo = media.getClipInfo();
                    for (int m = 0; m < clipInfo.length; m++) {
                        if (m >= transform_params.length) {
                            break;
                        }

                        f.set_double(transform_params[m], clipInfo[m]);
                    }

                    boolean clip_move_scale_have = media.isClip_move_scale_have();

                    String stretch = convertOffsetP2P(media.getPosition());
                    Log.i("trace02",
                            "ConvertDataUtils-convertPIPToClip-directiontransform_rect_str->"+stretch+
                                    "-clip_move_scale_have->"+clip_move_scale_have);

                    if(clip_move_scale_have){
                        RectF frontrect = media.getFrontRectF();
                        RectF afterrect = media.getAfterRectF();
                        if(frontrect != null && afterrect != null) {
                            String startRect = convertOffsetP2P(frontrect);
                            String endRect = convertOffsetP2P(afterrect);
                            // The corner-to-corner strings for the front and after rectangles
                            // become the two ends of the animation, with the current position
                            // passed as the third value.
                            f.set("transform_rect", ConfigsManager.getContent(media, clip_anima_frame, startRect,  endRect,  stretch));
                        }else{
                            f.set("transform_rect", stretch);
                        }
                    }else {
                        f.set("transform_rect", stretch);
                    }

                    clip.add(f);

                    Log.i("trace02", "ConvertDataUtils-convertPIPToClip-Subtitle-last->");
                }


            }


            // volume
            {
                // Volume uses the same zero-means-muted rule as the other builders.
                filter vf = e.create_filter("volume");
                if (vf != null && vf.valid()) {
                    if (media.getVolume() == 0) {
                        vf.set_int("gain", 0);
                        vf.set("level", "");
                    } else {
                        String level = buildVolumeLevel(media);
                        vf.set("level", level);
                    }
                    clip.add(vf);

                    Log.i("trace02", "ConvertDataUtils--convertPIPToClip--media.getPitchshift()->"+media.getPitchshift());
                    // Here the pitch filter is tried only when the volume filter was created, and
                    // no Vue.increase call follows it.
                    if(inflexion_mark) {
                        filter sf = e.create_filter("soundtouch");
                        if (sf != null && sf.valid()) {
                            sf.set("pitch", media.getPitchshift() + "");
                            clip.add(sf);
                        }
                    }
                }

            }

        }
        {

            // Every overlay gets an opacity filter, including non-video media. It is added to the
            // clip before the null check, so only the property setting is skipped when creation
            // returns null.
            filter p = e.create_filter("movit.opacity");
            clip.add(p);
            if(p != null) {
                int clip_alpha = media.getClip_alpha();

                // Without an alpha flag or an animation length, alpha is set to the fixed key
                // string; otherwise getContent builds an animation from "0" and "0" to "1" over
                // clip_anima_frame. Opacity is 1.0 in both cases.
                if (clip_alpha == 0 || clip_anima_frame == 0) {
                    p.set("alpha", "0~=1; 0=1");
                    p.set_double("opacity", 1.0);
                } else {
                    String alpha = ConfigsManager.getContent(media, clip_anima_frame, "0",  "0",  "1");
                    p.set("alpha", alpha);
                    p.set_double("opacity", 1.0f);
                }

            }
        }

        return clip;
    }

    /**
     * Overlay builder kept alongside convertPIPToClip and differing from it: the chroma filter is
     * always added and toggled by its disable property, the transform is always "movit.transform"
     * with no type check, opacity is added only for video media, and volume and pitch are added
     * for every media.
     */
    public static clip convertPIPToClip_old(engine e, QhVideo media) {
        Logger2.debug(TAG, "converPIPToClip. filename=" + media.getFilePath());

        clip clip = e.create_clip("", false);
        clip.set_id(media.getId());
        clip.set_uri(media.getFilePath());

        clip.set_in_and_out(convertFrameIndex(media.getStartTime()), convertFrameIndex(media.getEndTime()));

        long start = media.getBeginPlayback();
        long out = media.getEndPlayback() - start;

        Logger2.debug(TAG, "video set_out: " + (out));
        Logger2.debug(TAG, "video set_playlist_position: " + start);
        int fnum = convertFrameIndex(start);
        clip.set_playlist_position(fnum);
        Logger2.debug(TAG, "set_playlist_position frame: " + fnum);

        if (media.isVideo()) {
            // green
            {
                // disable is 0 when the green screen is enabled and 1 otherwise, so the filter
                // stays on the clip and can later be switched on by a property change alone.
                QhVideo.GreenInfo info = media.getGreenInfo();
                filter f = e.create_filter("movit.green_replacing");
                if (f != null && f.valid()) {
                    f.set_double("targetColorRed", info.r / 255f);
                    f.set_double("targetColorGreen", info.g / 255f);
                    f.set_double("targetColorBlue", info.b / 255f);
                    f.set_double("targetColorAlpha", 1f);
                    f.set_double("diff", 1f);
                    f.set_double("diffMin", info.diff_min);
                    f.set_double("diffMax", info.diff_max);
                    f.set_double("disable", media.isGreenEnabled() ? 0f : 1f);

                    clip.add(f);
                    Log.i("trace02", "ConvertDataUtils--convertPIPToClip--movit.green_replacing-last->");
                }
            }

            // mirror
            {
                filter mf = e.create_filter("movit.mirror");
                int filp = media.getMirrorDirection();

                mf.set_int("direction", filp);

                Log.i("trace02", "ConvertDataUtils--convertPIPToClip--mirror-direction->" + filp);
                clip.add(mf);
            }

            // Scoped to the video branch, so opacity animation depends on it only for video media.
            int clip_anima_frame = media.getClip_anima_frame();

            // transform
            {
                filter f = e.create_filter("movit.transform");
                String stretch = convertOffsetP2P(media.getPosition());
                f.set("transform_rect", stretch);

                // 获取角度设置
                float mAngle = media.getAngle();
                mAngle = mAngle % 360;
                mAngle += 360;

                int clip_rotate = media.getClip_rotate();

                if(clip_rotate == 0 || clip_anima_frame == 0) {
                    f.set_double("rotate_degree", mAngle);
                }else{
                    String rotate_l = ((mAngle-clip_rotate)+"");
                    String rotate_m = mAngle+"";
                    String rotate_r = ((mAngle+clip_rotate)+"");
                    String content = ConfigsManager.getContent(media, clip_anima_frame, rotate_l, rotate_r, rotate_m);
                    f.set("rotate_degree", content);
                }

                Log.i("trace02", "ConvertDataUtils-convertOffsetP2P-transform_rect_str->" + stretch);

                float[] clipInfo = media.getClipInfo();
                boolean clip_move_scale_have = media.isClip_move_scale_have();

                if (clip_anima_frame != 0 && clip_move_scale_have) {
                    float startConfig[] = media.getClip_start();
                    float endConfig[] = media.getClip_end();

                    for (int m = 0; m < clipInfo.length; m++) {
                        if (m >= transform_params.length) {
                            break;
                        }

                        String content = ConfigsManager.getContent(media, clip_anima_frame, "" + startConfig[m], "" + endConfig[m], "" + clipInfo[m]);
                        f.set(transform_params[m], content);
                    }

                } else {
                    for (int m = 0; m < clipInfo.length; m++) {
                        if (m >= transform_params.length) {
                            break;
                        }

                        f.set_double(transform_params[m], clipInfo[m]);
                    }
                }

                clip.add(f);
                Log.i("trace02", "ConvertDataUtils--convertPIPToClip-mAngle->" + mAngle + "-transform_rect_str->" + stretch);
                Log.i("trace02","ConvertDataUtils-convertPIPToClip-clip_left->" + clipInfo[0] +
                        "-clip_top->"         + clipInfo[1] +
                        "-clip_right->"       + clipInfo[2] +
                        "-clip_bottom->"      + clipInfo[3] +
                        "-transform_clip_center_x->"  + clipInfo[4] +
                        "-transform_clip_center_y->"  + clipInfo[5] +
                        "-clipPointLeftTop_x->"     + clipInfo[6] +
                        "-clipPointLeftTop_y->"     + clipInfo[7] +
                        "-clipPointRightTop_x->"    + clipInfo[8] +
                        "-clipPointRightTop_y->"    + clipInfo[9] +
                        "-clipPointLeftBottom_x->"  + clipInfo[10] +
                        "-clipPointLeftBottom_y->"  + clipInfo[11] +
                        "-clipPointRightBottom_x->" + clipInfo[12] +
                        "-clipPointRightBottom_y->" + clipInfo[13] +
                        "-clipWidth->"      + clipInfo[14] +
                        "-clipHeight->"     + clipInfo[15] +
                        "-clipHeight->"     + clipInfo[16] +
                        "-clipHeight->"     + clipInfo[17]);
            }

            // opacity
            {
                // Uses the same alpha rules as convertPIPToClip, but only inside the video branch.
                filter p = e.create_filter("movit.opacity");
                clip.add(p);
                if(p != null) {
                    int clip_alpha = media.getClip_alpha();

                    if (clip_alpha == 0 || clip_anima_frame == 0) {
                        p.set("alpha", "0~=1; 0=1");
                        p.set_double("opacity", 1.0);
                    } else {
                        String alpha = ConfigsManager.getContent(media, clip_anima_frame, "0",  "0",  "1");
                        p.set("alpha", alpha);
                        p.set_double("opacity", 1.0f);
                    }
                }
            }
        }

        // volume
        {
            filter vf = e.create_filter("volume");
            if (vf != null && vf.valid()) {
                if (media.getVolume() == 0) {
                    vf.set_int("gain", 0);
                    vf.set("level", "");
                } else {
                    String level = buildVolumeLevel(media);
                    vf.set("level", level);
                }
                clip.add(vf);
            }
        }

        {
            Log.i("trace02", "ConvertDataUtils--convertPIPToClip--media.getPitchshift()->"+media.getPitchshift());
            if(inflexion_mark) {
                filter sf = e.create_filter("soundtouch");
                if (sf != null && sf.valid()) {
                    sf.set("pitch", media.getPitchshift() + "");
                    clip.add(sf);
                    Vue.increase();
                }
            }
        }

        return clip;
    }


    /**
     * Searches only the direct children of e and returns the first valid filter whose URI equals
     * filterStr, or null if none matches; nested elements are not searched.
     */
    public static filter getFilter(element e, String filterStr) {
        filter f = null;
        for (int i = 0; i < e.count(); i++) {
            element e1 = e.at(i);
            if (e1.uri().equals(filterStr) && e1.is_filter() && e1.valid()) {
                f = filter.dyn_cast(e1);
                break;
            }
        }

        return f;
    }

    /**
     * Walks up the parent chain from e until it reaches a track; returns null when e is null or no
     * ancestor is a track.
     */
    public static track getTrack(element e) {
        element tmpe = e;
        while (tmpe != null && !tmpe.is_track()) {
            tmpe = tmpe.parent();
        }

        if (tmpe != null && tmpe.is_track()) {
            return track.dyn_cast(tmpe);
        } else {
            return null;
        }
    }

    /**
     * Finds the element for clip by id (see getElement), then its first matching direct filter;
     * null if either step finds nothing.
     */
    public static filter getFilter(engine e, QhClip clip, String filterStr) {
        element ele = getElement(e, clip);
        if (ele != null) {
            return getFilter(ele, filterStr);
        }
        return null;
    }

    public static filter getFilterIfNeeded(engine e, QhClip clip, String filterStr) {
        element ele = getElement(e, clip);
        if (ele != null) {
            return getFilterIfNeeded(e, ele, filterStr);
        }

        return null;

    }

    /**
     * Returns the existing filter with this URI or, when there is none and ele is a component,
     * creates one and attaches it. Returns null when creation fails or when ele is not a component
     * and has no such filter, so callers must handle null.
     */
    public static filter getFilterIfNeeded(engine e, element ele, String filterStr) {
        filter f = null;
        f = getFilter(ele, filterStr);
        if (f == null && ele.is_component()) {

            component c = component.dyn_cast(ele);
            f = e.create_filter(filterStr);
            if (f != null && f.valid()) {
                c.add(f);
            } else {
                if (f != null) {
                    f = null;
                }
            }

        }

        return f;
    }

    public static clip getClip(engine e, QhClip media) {
        element ele = getElement(e, media);
        if (ele != null && ele.is_clip()) {
            clip c = clip.dyn_cast(ele);
            return c;
        }

        return null;
    }

    /**
     * Looks up clip's id in the engine model; this works only when the model is a multitrack,
     * otherwise it returns null. Model objects built without an id cannot be found this way.
     */
    public static element getElement(engine e, QhClip clip) {
        element el = e.model();
        if (el != null && el.is_multitrack()) {
            multitrack track = multitrack.dyn_cast(el);
            if (track != null) {
                return track.find(clip.getId());
            }
        }

        return null;
    }

    /**
     * Passes a null lookup result through, since getTrack(element) returns null for a null
     * element.
     */
    public static track getTrack(engine e, QhClip clip) {
        return getTrack(getElement(e, clip));
    }

    /**
     * Adds a "movit.pixelation" filter to the layer, tagged with the video's id in "pid" so
     * updatePixelation and deletePixelation can find it later; the block size, the four edges and
     * the active frame range come from the video. Always returns true.
     */
    public static boolean addPixelation(engine e, layer ly, QhVideo video) {
        filter f = e.create_filter("movit.pixelation");
        f.set("pid", video.getId());
        f.set_double("pixel", video.getPixelationBlock());
        f.set_double("left", video.getPixelLeft());
        f.set_double("right", video.getPixelRight());
        f.set_double("top", video.getPixelTop());
        f.set_double("bottom", video.getPixelBottom());
        f.set_in_and_out(convertFrameIndex(video.mStartTimeInMs), convertFrameIndex(video.mEndTimeInMs));

        ly.add(f);

        return true;
    }

    /**
     * Updates the first filter in the layer whose "pid" matches and returns true; returns false
     * when none matches.
     */
    public static boolean updatePixelation(engine e, layer ly, QhVideo video) {
        for (int i = 0; i < ly.count(); i++) {
            element el = ly.at(i);
            filter f = filter.dyn_cast(el);
            // The match here uses strIdPixelation, while addPixelation and deletePixelation use
            // getId, so the two ids must agree for this update to find the filter that was added.
            if (TextUtils.equals(f.get("pid"), video.strIdPixelation)) {
                f.set_double("pixel", video.getPixelationBlock());
                f.set_double("left", video.getPixelLeft());
                f.set_double("right", video.getPixelRight());
                f.set_double("top", video.getPixelTop());
                f.set_double("bottom", video.getPixelBottom());
                f.set_in_and_out(convertFrameIndex(video.mStartTimeInMs), convertFrameIndex(video.mEndTimeInMs));
                return true;
            }
        }

        return false;
    }

    /**
     * Removes every filter in the layer whose "pid" equals the video's id and returns whether any
     * was removed; elements that are not filters are skipped.
     */
    public static boolean deletePixelation(layer ly, QhVideo video) {
        boolean hit = false;
        for (int i = 0; i < ly.count(); i++) {
            element el = ly.at(i);
            filter f = filter.dyn_cast(el);
            if (f == null) {
                continue;
            }

            if (TextUtils.equals(f.get("pid"), video.getId())) {
                ly.remove(i);
                // Removing shifts the next element into slot i, so i is stepped back to check that
                // slot again. Example: matches at indices 2 and 3; after removing index 2, the old
                // index 3 is now at 2 and is checked next.
                i--;
                hit = true;
            }
        }

        return hit;
    }

    /**
     * When the media has any layer adjustments, creates the main adjustment, film grain and
     * sharpen filters, fills each from the same map, and attaches whichever is valid. Returns true
     * if at least one was attached; a null or empty map returns false and leaves the clip
     * unchanged.
     */
    public static boolean addLayerAdjust(engine e, clip clip, QhClip media){
        boolean hit = false;
        HashMap<QhLayerAdjust, Double> layerAdjust = media.getLayerAdjust();

        if (layerAdjust != null && layerAdjust.size() > 0) {

            // The parameter updates run before the validity checks, so the map must also satisfy
            // the preconditions of the grain and sharpen helpers.
            filter f = e.create_filter("movit.layer_adjust");
            updateLayerAdjustParam(f, media);

            filter grain = e.create_filter("movit.film_grain");
            updateLayerAdjustFilmGrainParam(grain, media);

            filter sharpen = e.create_filter("movit.sharpen");
            updateLayerAdjustSharpenParam(sharpen, media);

            if (f.valid()) {
                clip.add(f);
                hit = true;
            }

            if (grain.valid()) {
                clip.add(grain);
                hit = true;
            }

            if (sharpen.valid()) {
                clip.add(sharpen);
                hit = true;
            }

        }

        return hit;
    }

    /**
     * Rewrites the three adjustment filters already on the clip from the media's current map. hit
     * is overwritten at each match, so the result reflects the last matching filter visited, and
     * filters that are absent are not created.
     */
    public static boolean updateLayerAdjust(engine e, clip clip, QhVideo media){
        boolean hit = false;
        for (int i = 0; i < clip.count(); i++) {
            element ele = clip.at(i);

            if (ele.uri().equals("movit.layer_adjust")) {
                hit = updateLayerAdjustParam(filter.dyn_cast(ele), media);

            } else if (ele.uri().equals("movit.film_grain")) {
                hit = updateLayerAdjustFilmGrainParam(filter.dyn_cast(ele), media);

            } else if (ele.uri().equals("movit.sharpen")) {
                hit = updateLayerAdjustSharpenParam(filter.dyn_cast(ele), media);

            }else if(ele.uri().equals("movit.blur")){

            }
        }
        return hit;
    }

    /**
     * Copies each non-null adjustment value to the filter as a double named after the enum
     * constant in lower case, e.g. FILM_GRAIN becomes "film_grain"; DISPERSION is sent as "prism".
     * Returns whether any value was set. getLayerAdjust must not return null here.
     */
    public static boolean updateLayerAdjustParam(filter f, QhClip video) {
        boolean hit = false;
        for (Map.Entry<QhLayerAdjust, Double> entry : video.getLayerAdjust().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            String name = entry.getKey().name().toLowerCase();
            if (entry.getKey() == QhLayerAdjust.DISPERSION) {
                name = "prism";
            }
            f.set_double(name, entry.getValue());
            hit = true;
            Log.d("devlog3", "set_double name:" + name + "  value:" + (entry.getValue()));
        }
        return hit;
    }

    /**
     * Sets grain intensity only when FILM_GRAIN is present and non-zero; a present key must hold a
     * non-null value, since it is unboxed for the comparison.
     */
    public static boolean updateLayerAdjustFilmGrainParam(filter f, QhClip video) {
        boolean hit = false;
        HashMap<QhLayerAdjust, Double> layerAdjust = video.getLayerAdjust();
        if (layerAdjust.containsKey(QhLayerAdjust.FILM_GRAIN)) {
            if (layerAdjust.get(QhLayerAdjust.FILM_GRAIN) != 0) {
                // The 0..100 slider value becomes a fraction: 50 gives 0.5.
                f.set_double("intensity", layerAdjust.get(QhLayerAdjust.FILM_GRAIN) / 100f);
                hit = true;
            }
        }
        return hit;
    }

    /**
     * Same rule as film grain, applied to SHARPEN: a non-zero value v becomes intensity v / 100.
     */
    public static boolean updateLayerAdjustSharpenParam(filter f, QhClip video){
        boolean hit = false;
        HashMap<QhLayerAdjust, Double> layerAdjust = video.getLayerAdjust();
        if (layerAdjust.containsKey(QhLayerAdjust.SHARPEN)) {
            if (layerAdjust.get(QhLayerAdjust.SHARPEN) != 0) {
                f.set_double("intensity", layerAdjust.get(QhLayerAdjust.SHARPEN) / 100f);
                hit = true;
            }
        }
        return hit;
    }

    /**
     * Acts on the first valid LUT filter on the clip: rewrites it when a path is set, or removes
     * it from the clip when the path is empty. Returns true in both cases and false when the clip
     * has no LUT filter; it never creates one, so use addLut for a clip that has none.
     */
    public static boolean updateLut(engine e, clip clip, QhClip media) {
        for (int i = 0; i < clip.count(); i++) {
            element ele = clip.at(i);
            if (ele == null || !ele.valid()) {
                continue;
            }

            if (ele.uri().equals("movit.color_filter_small")) {
                if (!TextUtils.isEmpty(media.getLut().sLutPath)) {
                    ele.set("lut_map", media.getLut().sLutPath);
                    ele.set_double("intensity", media.getLut().getLutIntensity(false));
                    ele.set_int("is_gray", media.getLut().is_gray ? 1 : 0);
                    ele.set_int("disable", 0);

                } else {
                    // Returning right after the removal means the loop never continues over the
                    // changed child list.
                    clip.remove(ele);
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Encodes the video's effect list as one "frame=value;" key list for the
     * "movit.naitang_effect" filter, where value is the effect's ordinal and 0 means no effect,
     * then writes it to the existing filter or creates and adds one. Frames come from
     * convertFrameIndexSpeed, so they are relative to the clip's start time. Always returns true.
     */
    public static boolean updateEffect(engine e, clip clip, QhVideo media) {
        List<QhEffectFilter> effects = media.getEffect();
        String effectStr = "";
        if (effects.size() > 0) {
            for (int i = 0; i < effects.size(); i++) {
                QhEffectFilter effect = effects.get(i);
                int startFrame = convertFrameIndexSpeed(effect.beginTime, media);
                int endFrame = convertFrameIndexSpeed(effect.endTime, media);
                // Overlapping effects are pushed back to start one frame after the previous
                // effect's end. Example: previous end frame 50, next start 40, so the next start
                // becomes 51.
                if (i > 0) {
                    QhEffectFilter prevEffect = effects.get(i - 1);
                    int prevEndFrame = convertFrameIndexSpeed(prevEffect.endTime, media);
                    if (startFrame <= prevEndFrame) {
                        startFrame = prevEndFrame + 1;
                    }
                }
                // An effect whose end is not after its (possibly adjusted) start is skipped
                // entirely, including its gap entries.
                if (endFrame > startFrame) {
                    // Before the first written effect, frames from 0 to start - 1 are marked 0.
                    // Example: effects at frames 25 to 50 and 75 to 100 give
                    // "0=0;24=0;25=a;50=a;51=0;74=0;75=b;100=b;101=0;".
                    if (TextUtils.isEmpty(effectStr) && startFrame > 1) {
                        effectStr += "0=0;" + (startFrame - 1) + "=0;";
                    }
                    effectStr += startFrame + "=" + effect.effect.ordinal() + ";" + endFrame + "=" + effect.effect.ordinal() + ";";
                    if (i < effects.size() - 1) {
                        // The gap runs from one frame after this effect's original end to one
                        // frame before the next effect's original start and is written only if it
                        // spans more than one frame.
                        long startTime = convertFrameIndexSpeed(effect.endTime, media) + 1;
                        long endTime = convertFrameIndexSpeed(effects.get(i + 1).beginTime, media) - 1;
                        if (startTime < endTime) {
                            effectStr += startTime + "=0;" + endTime + "=0;";
                        }
                    } else if (i == effects.size() - 1) {
                        // After the last effect, a single 0 key one frame past its end switches
                        // the effect off.
                        effectStr += convertFrameIndexSpeed(effect.endTime, media) + 1 + "=0;";
                    }
                }

            }
        } else {
            // An empty list yields "0=0", so the filter exists but shows no effect.
            effectStr = "0=0";
        }
        Logger2.debug(TAG, "updateEffect: " + effectStr);
        for (int i = 0; i < clip.count(); i++) {
            element el = clip.at(i);
            if (el.uri().equals("movit.naitang_effect")) {
                el.set("type", effectStr);
                return true;
            }
        }
        filter effect = e.create_filter("movit.naitang_effect");
        effect.set("type", effectStr);
        clip.add(effect);

        return true;
    }

    /**
     * Sends only the most recently added effect, as a single "beginFrame=ordinal" key without an
     * end or an off key, reusing or creating the effect filter. Returns false and changes nothing
     * when the list is empty.
     */
    public static boolean addOneEffect(engine e, clip clip, QhVideo media) {
        List<QhEffectFilter> effects = media.getEffect();
        if (effects.size() < 1) {
            return false;
        }
        QhEffectFilter effect = effects.get(effects.size() - 1);
        String effectStr = convertFrameIndexSpeed(effect.beginTime, media) + "=" + effect.effect.ordinal();
        Logger2.debug(TAG, "addOneEffect: " + effectStr);
        for (int i = 0; i < clip.count(); i++) {
            element el = clip.at(i);
            if (el.uri().equals("movit.naitang_effect")) {
                el.set("type", effectStr);
                return true;
            }
        }
        filter f = e.create_filter("movit.naitang_effect");
        f.set("type", effectStr);
        clip.add(f);

        return true;
    }

    /**
     * Turns the clip's fade settings into the arguments for buildVolumeLevel_SlowTmie. Fade times
     * are scaled by 1000 / 25 into the units of in() and out(), shortened when fades overlap the
     * clip's in/out range or together exceed its length, then scaled back. Example: in 0, out 100,
     * both fades 3 (120 each), fade start 20, fade end 100: fade-in drops to 100, the excess of
     * 120 then moves 20 into fade-out, ending at 0 and 100, which become 1 and 2.
     */
    public static String buildVolumeLevel(QhClip clip) {
        long in = clip.in();
        long out = clip.out();
        // Example: a fade time of 2 gives 2 * 1000 / 25 = 80.
        long fadeInFrames = (int) (clip.getFadeInTime() * 1000.0f / 25);
        long fadeOutFrames = (int) (clip.getFadeOutTime() * 1000.0f / 25);
        // 设置fade的具体位置
        long fadeInStart = clip.getFadeStartTime();
        long fadeInEnd = clip.getFadeEndTime();
        long duration = out - in;


        // Shortening runs only when the two fades exceed the clip's duration by more than 80
        // units; shorter overlaps pass through unchanged.
        long useTime = fadeInFrames + fadeOutFrames - 80 - duration;

        if (useTime > 0) {
            boolean mInUseFade = false;
            boolean mOutUseFade = false;
            // A fade start after the in point shortens the fade-in by the difference, and a fade
            // end before the out point shortens the fade-out the same way; each is floored at 0
            // and marks that side as adjustable.
            if (fadeInStart > in) {//hasFadeIn
                mInUseFade = true;

                fadeInFrames -= (fadeInStart - in);
                if (fadeInFrames < 0) {
                    fadeInFrames = 0;
                }
            }
            if (fadeInEnd < out) {
                mOutUseFade = true;
                fadeOutFrames -= (out - fadeInEnd);
                if (fadeOutFrames < 0) {
                    fadeOutFrames = 0;
                }
            }

            // The second excess check has no 80-unit margin. Only the adjustable sides absorb it:
            // a single side takes it all and passes any shortfall to the other side, while two
            // sides split it in half each.
            useTime = fadeInFrames + fadeOutFrames - duration;
            if (useTime > 0) {
                if (mInUseFade && !mOutUseFade) {
                    fadeInFrames -= useTime;
                    if (fadeInFrames < 0) {
                        fadeOutFrames += fadeInFrames;
                        fadeInFrames = 0;
                    }
                } else if (!mInUseFade && mOutUseFade) {
                    fadeOutFrames -= useTime;
                    if (fadeOutFrames < 0) {
                        fadeInFrames += fadeOutFrames;
                        fadeOutFrames = 0;
                    }
                } else if (mInUseFade && mOutUseFade) {
                    fadeInFrames -= (useTime / 2);
                    fadeOutFrames -= (useTime / 2);
                }
            }
            if (fadeInFrames < 0) {
                fadeInFrames = 0;
            }
            if (fadeOutFrames < 0) {
                fadeOutFrames = 0;
            }
        }

        // Scales back by 25 / 1000, so 80 becomes 2 and 100 becomes 2 (2.5 truncated).
        int fadeInSamples = (int) ((fadeInFrames / 1000.0f) * 25);
        int fadeOutSamples = (int) ((fadeOutFrames / 1000.0f) * 25);
        // A fade that reaches 0 is raised to 1, so a fade that is switched on never gets a zero
        // length.
        fadeInSamples = (fadeInSamples <= 0 ? 1 : fadeInSamples);
        fadeOutSamples = (fadeOutSamples <= 0 ? 1 : fadeOutSamples);

        return buildVolumeLevel_SlowTmie(clip.getVolume(), clip.in(), clip.playLength(), clip.getEaseIn(), fadeInSamples, clip.getEaseOut(), fadeOutSamples);
    }

    /**
     * Passes the stored fade times straight through with none of the scaling, overlap shortening
     * or minimum of 1 applied by buildVolumeLevel.
     */
    public static String buildVolumeLevel__pp(QhClip clip) {
        int fadeInSamples = clip.getFadeInTime();
        int fadeOutSamples = clip.getFadeOutTime();

        return buildVolumeLevel_SlowTmie(clip.getVolume(), clip.in(), clip.playLength(), clip.getEaseIn(), fadeInSamples, clip.getEaseOut(), fadeOutSamples);
    }

    /**
     * Builds the volume key list for the "volume" filter. Level 0..100 maps linearly from -25 to 1
     * and is clamped to -25..0, so 100 gives 0, 50 gives -12 and 0 gives -25. A fade-in runs from
     * -25 up to the level over fadeInTime and a fade-out from the level down to -25 over the last
     * fadeOutTime units. Example: level 50, length 100, both fades 2 gives
     * "0=-25;1~=-12;97=-12;99~=-25". The in argument is only logged.
     */
    public static String buildVolumeLevel_SlowTmie(int level, long in, long length, boolean fadeIn, int fadeInTime, boolean fadeOut, int fadeOutTime) {
        //float level 0 -100
        ALog.i("trace02","ConvertDataUtils-buildVolumeLevel_SlowTmie-level->"+level+
                "-in->"+in+
                "-length->"+length+
                "-fadeIn->"+fadeIn+
                "-fadeInTime->"+fadeInTime+
                "-fadeOut->"+fadeOut+
                "-fadeOutTime->"+fadeOutTime);

        float quiet = -25f;// 不能低于-25
        float loud = 1f; // 原音量是1
        // Values are cast to int only when formatted, so a level of 50 (-12.0) is written as -12.
        double cur_volues = quiet + (double) (loud - quiet) * (level / 100f);
        cur_volues = Math.max(quiet, Math.min(cur_volues, 0));

        // iLength is what remains after the fade-in and iOutLength what remains after both fades;
        // a fade is written only when enough length is left for it.
        long iLength = length;
        if (fadeIn) {
            iLength -= fadeInTime;
        }

        long iOutLength = iLength;
        if (fadeOut) {
            iOutLength -= fadeOutTime;
        }


        StringBuffer sb = new StringBuffer();
        if (iLength > 0) {
            if (fadeIn) {//front is cur_level

                sb.append(String.format("%d=%d;%d~=%d", 0, (int) quiet, fadeInTime - 1L, (int) cur_volues));
            }
        }
        // Without a fade-in, the fade-out part starts with a flat "0=level;" key so the level
        // holds until the fade begins.
        if (iOutLength > 0) {
            if (fadeOut) {
                if (sb.length() != 0) {
                    sb.append(";");
                } else {
                    sb.append(String.format("%d=%d;", 0, (int) cur_volues));
                }
                sb.append(String.format("%d=%d;%d~=%d", length - fadeOutTime - 1, (int) cur_volues, length - 1, (int) quiet));
            }
        }
        // With no fades written, a single "0|=level" key is emitted.
        if (sb.length() == 0) {
            sb.append(String.format("%d|=%d", 0, (int) cur_volues));
        }


        String s = sb.toString();
        ALog.i("trace02","ConvertDataUtils-buildVolumeLevel_SlowTmie-ss->"+s);
        return s;
    }

    /**
     * Same output shape as buildVolumeLevel_SlowTmie, but each enabled fade is a fixed 25 units
     * long.
     */
    public static String buildVolumeLevel__old(int level, long in, long length, boolean fadeIn, boolean fadeOut) {
        //float level 0 -100
        float quiet = -25f;
        float loud = 1f;
        double cur_volues = quiet + (double) (loud - quiet) * (level / 100f);
        cur_volues = Math.max(quiet, Math.min(cur_volues, 0));

        int _25_Frames = 25;
        long iLength = length;
        if (fadeIn) {//hasFadeIn
            iLength -= _25_Frames;
        }
        long iOutLength = iLength;
        if (fadeOut) {//hasFadeOut
            iOutLength -= _25_Frames;
        }

        StringBuffer sb = new StringBuffer();
        if (iLength > 0) {
            if (fadeIn) {//front is cur_level
                sb.append(String.format("%d=%d;%d~=%d", 0, (int) quiet, 0 + (_25_Frames-1), (int) cur_volues));
            }
        }
        if (iOutLength > 0) {
            if (fadeOut) {
                if (sb.length() != 0) {
                    sb.append(";");
                } else {
                    sb.append(String.format("%d=%d;", 0, (int) cur_volues));
                }
                sb.append(String.format("%d=%d;%d~=%d", 0 + length - _25_Frames - 1, (int) cur_volues, length - 1, (int) quiet));
            }
        }
        if (sb.length() == 0) {
            sb.append(String.format("%d|=%d", 0, (int) cur_volues));
        }

        return sb.toString();
    }

    /**
     * Visits the engine model only when the playlist and the model are both non-empty; otherwise
     * the callback is never called.
     */
    public static void enumElements(engine e, EnumCallback en) {
        if (e != null && !e.playlist().empty()) {
            element ele = e.model();
            if (ele != null && !ele.empty()) {
                enumElements(ele, en);
            }
        }
    }

    /**
     * Depth-first walk: on() runs for ele and for each direct child, then the walk recurses into
     * non-leaf children and into each layer of a multitrack or track. A non-leaf child is
     * therefore passed to on() twice, once from its parent's loop and once as the root of its own
     * call, so callbacks must tolerate repeats.
     */
    public static void enumElements(element ele, EnumCallback en) {
        if (ele != null && en != null) {
            en.on(ele);
            int size = ele.count();
            for (int i = 0; i < size; i++) {
                element el = ele.at(i);
                en.on(el);
                if (!el.is_leaf()) {
                    enumElements(el, en);
                }
            }

            // Layers are reached through layers() rather than through at(), so filters placed on
            // layers (such as subtitles or pixelation) are visited too.
            layer_container lc = null;
            if (ele.is_multitrack()) {
                lc = multitrack.dyn_cast(ele).layers();
            } else if (ele.is_track()) {
                lc = track.dyn_cast(ele).layers();
            }

            if (lc != null) {
                size = lc.count();
                for (int i = 0; i < size; i++) {
                    enumElements(lc.at(i), en);
                }
            }
        }
    }

    /**
     * Callback for enumElements; it receives every visited element, including containers and
     * layers.
     */
    public interface EnumCallback {
        void on(element ele);
    }

    /**
     * Set by the anonymous callback in enableQualityFilters, which cannot assign a local variable;
     * it is reset before and after each walk.
     */
    public static boolean isHitTarget = false;
    /**
     * Sets "disable" to 0 or 1 on every valid filter whose URI is in filterNames, across all
     * elements reachable by enumElements, and refreshes the playlist only if at least one filter
     * matched. A null or empty list returns at once; empty names are ignored.
     */
    public static void enableQualityFilters(engine e, final boolean enabled, final List<String> filterNames) {

        if (filterNames == null || filterNames.size() == 0) {
            return;
        }

        isHitTarget = false;

        ConvertDataUtils.enumElements(e, new ConvertDataUtils.EnumCallback() {
            @Override
            public void on(element ele) {
                if (ele != null && ele.valid() && ele.is_filter()) {
                    for (String filterName : filterNames) {
                        if (!TextUtils.isEmpty(filterName) && filterName.equals(ele.uri())) {
                            ele.set_int("disable", enabled ? 0 : 1);
                            isHitTarget = true;
                        }
                    }
                }
            }
        });

        // Refreshing only on a match avoids a playlist refresh when nothing changed.
        if (isHitTarget) {
            e.playlist().refresh();
        }
        isHitTarget = false;
    }

    /**
     * Filter property names for the crop and corner values, 18 in all; index m pairs with
     * clipInfo[m], startConfig[m] and endConfig[m] in the overlay builders, whose loops stop at
     * this array's length.
     */
    public static final String[] transform_params = new String[]{
            "transform_clip_left", "transform_clip_top", "transform_clip_right", "transform_clip_bottom",
            "transform_clip_center_x","transform_clip_center_y",
            "transform_clip_leftTop_x","transform_clip_leftTop_y",
            "transform_clip_rightTop_x","transform_clip_rightTop_y",
            "transform_clip_leftBottom_x","transform_clip_leftBottom_y",
            "transform_clip_rightBottom_x","transform_clip_rightBottom_y",
            "transform_clip_width","transform_clip_height",
            "transform_clip_width_origin","transform_clip_height_origin"};

    /**
     * Holds 18 values, the same count as transform_params, so index m of one matches index m of
     * the other.
     */
    public static final float[] transform_params_default = new float[]{
            0, 0, 0, 0,
            0.5f,0.5f,
            -100000,-100000,
            -100000,-100000,
            -100000,-100000,
            -100000,-100000,
            -100000,-100000,
            -100000,-100000};

    /**
     * Equals the value in the later slots of transform_params_default.
     */
    public static float transform_params_clip_defaul = -100000f;

}
