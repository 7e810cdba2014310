/*
 * Writes a sticker bean's display state into its engine clip. applySticker first copies the clip
 * id into the bean and caps the animation time, then finds or creates "movit.transform",
 * "movit.mirror" and "movit.opacity" on the clip, so repeated calls reuse the same filters, and
 * optionally updates the clip. Transform, mirror and opacity are skipped for pixelation stickers.
 */
package app.clip;

import android.graphics.RectF;

import common.log.Logger2;

import com.media.editor.uiInterface.PIPEditor;
import com.media.editor.video.data.BaseSticker;
import com.media.editor.video.data.SubtitleSticker;
import com.qihoo.qme_glue.Clip;
import com.qihoo.qme_glue.Filter;
import com.qihoo.vue.QhVideoEditor;
import com.qihoo.vue.internal.utils.ConvertDataUtils;

import java.text.DecimalFormat;

public class PipStickerComposer {
    public final static String TAG = "ComposePIPEditor";
    public QhVideoEditor editor;
    /**
     * Formats the capped animation time for display, e.g. 1.5 as "1.50".
     */
    public DecimalFormat timeFormat = new DecimalFormat("0.00");
    public PipStickerComposer(QhVideoEditor mEditor){
        this.editor = mEditor;
    }
    //应用数据:裁剪，旋转矩阵,缩放
    private void applyTransform(Clip clip,BaseSticker bean){
        if(bean.isPixelation()){return;}
        // Frame range of the sticker; end - start + 1 is the frame count given to each animation
        // string.
        long start =ConvertDataUtils.convertFrameIndex(bean.getPlayOffsetTime());
        long duration =ConvertDataUtils.convertFrameIndex(bean.getDuration());
        long end =start+duration;
        int clip_anmia_frame_rotate = bean.clip_anmia_frame;
        int clip_anmia_frame_trans = bean.clip_anmia_frame_two;
        boolean isTemplate = bean.template;

        Filter findFilter_keypoint = clip.findFilter("movit.transform");
        if (findFilter_keypoint == null) {
            findFilter_keypoint = clip.createFilter("movit.transform");
        }
        // Java's % keeps the sign, so -90 becomes 270, 0 becomes 360 and 90 becomes 450.
        float rotateDeg = bean.getRotateDeg() % 360 + 360;
        int rotate_frame = bean.clip_anmia_rotate_frame;
        // With rotateDeg 360 and rotate_frame 15 the animation receives "345.0", "375.0" and
        // "360.0"; otherwise a fixed angle is set.
        if (rotate_frame != 0 && clip_anmia_frame_rotate != 0) {
            findFilter_keypoint.set("rotate_degree",
                    PIPEditor.buildAnimaContent((int) (end - start + 1),  clip_anmia_frame_rotate, (rotateDeg - rotate_frame) + "", (rotateDeg + rotate_frame) + "", rotateDeg + ""));
        } else {
            findFilter_keypoint.setDouble("rotate_degree", rotateDeg);
        }

        if (bean instanceof SubtitleSticker) {
            // Eighteen crop and corner values are written in order against the names in
            // ConvertDataUtils.transform_params.
            float[] keypoints = new float[]{bean.transform_clip_left, bean.transform_clip_top, bean.transform_clip_right, bean.transform_clip_bottom,//剪切边界
                    bean.transform_clip_center_x, bean.transform_clip_center_y,
                    bean.clipPointLeftTop_x, bean.clipPointLeftTop_y,
                    bean.clipPointRightTop_x, bean.clipPointRightTop_y,
                    bean.clipPointLeftBottom_x, bean.clipPointLeftBottom_y,
                    bean.clipPointRightBottom_x, bean.clipPointRightBottom_y, bean.clipWidth, bean.clipHeight, bean.transform_clip_width_origin, bean.transform_clip_height_origin};
            boolean clip_move_scale_have = bean.clip_move_scale_have;
            //赋值keyPoints
            for (int i = 0; i < keypoints.length; i++) {
                // Stops at the shorter of the two arrays, so extra values are ignored.
                if (i < ConvertDataUtils.transform_params.length)
                    findFilter_keypoint.setDouble(ConvertDataUtils.transform_params[i], keypoints[i]);
                else
                    break;
            }
            //-------------应用参数，添加transform---
            float[] clip_anmial_rect_from = bean.subtitle_rect_anmia_start;
            float[] clip_anmial_rect_to = bean.subtitle_rect_anmia_end;
            // Both animation rect arrays must hold at least four values: left, top, right, bottom.
            RectF originRect = new RectF(clip_anmial_rect_from[0], clip_anmial_rect_from[1], clip_anmial_rect_from[2], clip_anmial_rect_from[3]);
            RectF destRect = new RectF(clip_anmial_rect_to[0], clip_anmial_rect_to[1], clip_anmial_rect_to[2], clip_anmial_rect_to[3]);
            //起始点命名为 transform_rect_to
            String transform_rect_to = ConvertDataUtils.convertOffsetP2P(bean.getPositionPIP());
            // With move/scale animation the rect animates from the start rect to the end rect,
            // ending at the current position; otherwise only the current position is set.
            if (clip_move_scale_have) {
                findFilter_keypoint.set("transform_rect",
                        PIPEditor.buildAnimaContent((int) (end - start + 1), clip_anmia_frame_rotate, ConvertDataUtils.convertOffsetP2P(originRect), ConvertDataUtils.convertOffsetP2P(destRect), transform_rect_to));

            } else {
                findFilter_keypoint.set("transform_rect", transform_rect_to);
            }
        }
    }

    public void applySticker(Clip clip,BaseSticker bean ,boolean updateClip){
        if (clip == null) {
            return;
        }
        // The bean takes the clip's id before any filter is applied.
        bean.setId(clip.getId());
        // Must run before applyTransform and applyOpacity because they read clip_anmia_frame.
        updateAnimaTime(bean);
        applyTransform(clip,bean);
        applyMirror(clip,bean);
        applyOpacity(clip,bean);
        if(updateClip)
            clip.update();
    }

    //应用镜像效果
    private void applyMirror(Clip clip,BaseSticker bean){
        if(bean.isPixelation()){return;}
        Filter findFilter_mirror = clip.findFilter("movit.mirror");
        if (findFilter_mirror == null) {
            findFilter_mirror = clip.createFilter("movit.mirror");
        }
        findFilter_mirror.setInt("direction", bean.getMirrorDirection());
    }

    private boolean updateAnimaTime(BaseSticker bean) {
        // Animation may use at most half the sticker length; halves longer than 3000 ms leave the
        // bean as is.
        long len = bean.getEndTime() - bean.getStartTime();
        long maxTime = len / 2;
        if (maxTime > (3 * 1000)) {
            return false;
        }
        // A half of 450 ms or less turns animation off by zeroing its type and frame count.
        if (maxTime <= 450) {
            bean.clip_anmia_time_type = 0;
            bean.clip_anmia_frame = 0;
            return false;
        }
        float maxTimeF = maxTime / 1000.f;
        Logger2.d("wjw04", "editor_context-updateAnimaTime-maxTime->" + maxTimeF + "-bean.clip_anmia_time->" + bean.clip_anmia_time);
        // For a 2000 ms sticker the cap is 1.0 s; a requested 1.5 s becomes 1.0 s, 25 frames and
        // "1.00".
        if (bean.clip_anmia_time > maxTimeF) {
            bean.clip_anmia_time = maxTimeF;
            bean.clip_anmia_frame = (int) (25.0F * maxTimeF);
            bean.clip_anmia_time_str = "" + timeFormat.format(maxTimeF);
            Logger2.d("wjw04", "editor_context-updateAnimaTime-do-last->");

            return true;
        }
        return false;
    }
    //应用透明度效果
    private void applyOpacity(Clip jniClip,BaseSticker bean){
        // Sets alpha on the opacity filter, animated only when both alpha and animation frame
        // counts are nonzero, with opacity fixed at 1.0.
        if(bean.isPixelation()){return;}
        long start =ConvertDataUtils.convertFrameIndex(bean.getPlayOffsetTime());
        long duration =ConvertDataUtils.convertFrameIndex(bean.getDuration());
        long end =start+duration;
        int alphasFrame = bean.clip_anmia_frame;
        //透明度
        Filter alphaMaskingFilter = jniClip.findFilter("movit.opacity");
        if (alphaMaskingFilter == null) {
            alphaMaskingFilter = jniClip.createFilter("movit.opacity");
        }
        if(alphaMaskingFilter != null){
            if (bean.clip_anmia_alpha_frame != 0 && alphasFrame != 0) {
                alphaMaskingFilter.set("alpha", PIPEditor.buildAnimaContent((int) (end - start + 1), alphasFrame, "0", "0", "1"));
                alphaMaskingFilter.setDouble("opacity", 1.0f);
            } else {
                alphaMaskingFilter.set("alpha", "0~=1; 0=1");
                alphaMaskingFilter.setDouble("opacity", 1.0f);
            }
        }
    }
}
