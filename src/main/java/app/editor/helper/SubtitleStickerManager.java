/*
 * Builds subtitle stickers from rendered bitmaps and SubtitleBean styles, registers them with the
 * StickerController singleton, and reports them to a listener or through EventPoster. The manager
 * holds one current sticker, together with the last font path and JSON path it saw; each call to
 * showPreview or the public addSticker replaces that sticker. showPreview posts a PREVIEW event.
 * The private addSticker refits the current sticker and posts CONFIRM. The public addSticker
 * copies layout, placement and style fields onto a new sticker and can also register it.
 * restoreSubtitlesWithOptions rebuilds transcribed subtitles in bulk and defers creating their
 * views through DelayedExecutor. applyAnimation writes entry-animation settings onto a sticker.
 */
package app.editor.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import app.material.callback.StickerOperationListener;
import app.cloud.config.ResourceUtils;

import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.material.bean.MaterialCompoundStatus;
import com.media.editor.material.bean.MaterialTypeEnum;
import com.media.editor.material.bean.SubtitleBean;
import com.media.editor.material.bean.SubtitleEditTypeEnum;
import com.media.editor.material.bean.XunFeiSubtitleBean;
import com.media.editor.material.view.BaseSubtitleRelativeView;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.video.StickerController;
import com.media.editor.video.data.BaseSticker;
import com.media.editor.video.data.SubtitleSticker;
import com.media.editor.video.data.XunfeiSubtitleSticker;
import com.media.editor.view.SubtitleView;

import base.DelayedExecutor;
import base.event.EventPoster;
import common.log.Logger2;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SubtitleStickerManager {

    public Context context;
    /**
     * The most recently built sticker. Each call to showPreview or the public addSticker replaces
     * it, and the private addSticker edits it in place.
     */
    public BaseSticker sticker;
    /**
     * Copied into every sticker that the public addSticker builds, through setKind. This is
     * separate from that method's parameter of the same name.
     */
    public String stickerKind = "";
    public StickerOperationListener stickerListener;
    /**
     * A single event object reused for every post; each post overwrites its status and sticker.
     */
    public EventbusEvents.StickerStatusEvent eventInfo;
    public StickerController stickerController;
    /**
     * The font path from showPreview, or the stickerKind argument of the public addSticker. The
     * private addSticker reads it back.
     */
    public String stickerPath;

    /**
     * The JSON path read from the last bean seen. The private addSticker reuses it.
     */
    public String jsonPath;
    /**
     * Read only by showPreview; it is set from outside through setSubtitleBean.
     */
    public SubtitleBean subtitleBean;

    public SubtitleStickerManager() {
        context = MediaApplication.getAppContext();
        eventInfo = new EventbusEvents.StickerStatusEvent();
        stickerController = StickerController.getInstance();
        // The hash code in the log tells separate manager instances apart.
        Logger2.log(SubtitleStickerManager.class.getName()," this hashCode:" + this.hashCode());
    }

    /**
     * 预览单个字幕
     */
    public void showPreview(String fontName, String fontPath, Bitmap stickerView, float scaleX) {
        stickerPath = fontPath;
        sticker = new SubtitleSticker();
        ((SubtitleSticker) sticker).setText(fontName);
        ((SubtitleSticker) sticker).setBitmap(stickerView);
        ((SubtitleSticker) sticker).setPath(fontPath);

        // The JSON path comes only from the stored bean; a null path is stored on the sticker as
        // an empty string.
        if (subtitleBean != null) {
            jsonPath = subtitleBean.getJsonFilePath();
            ((SubtitleSticker) sticker).setTextJsonPropertyPath(jsonPath!= null ? jsonPath : "");

        }
        ((SubtitleSticker) sticker).setWidth(stickerView.getWidth());
        ((SubtitleSticker) sticker).setHeight(stickerView.getHeight());

        Logger2.log(SubtitleView.class.getName(),"subtitle " + "width:" + stickerView.getWidth() + " height:" + stickerView.getHeight());

        ((SubtitleSticker) sticker).setRange(0, 3000);
        ((SubtitleSticker) sticker).setText(ResourceUtils.getString(R.string.click_input_subtitle));
        ((SubtitleSticker) sticker).setScaleFactor(scaleX);

        // By this point the fontName text set above has been replaced by the input-prompt string,
        // and the range is fixed at 0 to 3000.
        eventInfo.setStatus(MaterialCompoundStatus.PREVIEW);
        eventInfo.setSticker(sticker);
        EventPoster.post(eventInfo);
    }

    /**
     * Same as addSticker2, except needAdd is false: the listener is notified but the sticker is
     * not handed to the controller. The add argument is passed through as modify.
     */
    public void initSticker(String stickerType, String stickerKind,
                            Bitmap stickerView, float scaleX, long startTime,
                            long endTime, int transX, int transY, float rotateDegree, boolean add,
                            BaseSubtitleRelativeView layout, SubtitleBean subtitleBean) {

        addSticker(stickerType, stickerKind, stickerView, scaleX, startTime, endTime,
                transX, transY, rotateDegree, add, layout, subtitleBean, false);

    }

    public SubtitleBean getSubtitleBean() {
        return subtitleBean;
    }

    public BaseSticker getCurrentSticker() {
        return sticker;
    }

    /**
     * 添加贴纸
     */
    private void addSticker(String text, Bitmap stickerView, float scaleX) {
        // Does nothing unless a current sticker exists and a bitmap is given. The existing time
        // range is kept, while translation and rotation are reset to 0. The cast holds because
        // both showPreview and the public addSticker create a SubtitleSticker.
        if (sticker != null && stickerView != null) {
            ((SubtitleSticker) sticker).setWidth(stickerView.getWidth());
            ((SubtitleSticker) sticker).setHeight(stickerView.getHeight());
            ((SubtitleSticker) sticker).setRange(sticker.getStartTime(), sticker.getEndTime());
            ((SubtitleSticker) sticker).setBitmap(stickerView);
            ((SubtitleSticker) sticker).setTranslateX(0);
            ((SubtitleSticker) sticker).setTranslateY(0);
            ((SubtitleSticker) sticker).setRotateDeg(0);
            ((SubtitleSticker) sticker).setText(text);
            ((SubtitleSticker) sticker).setPath(stickerPath);
            String property = jsonPath;
            ((SubtitleSticker) sticker).setTextJsonPropertyPath(property != null ? property : "");
            ((SubtitleSticker) sticker).setScaleFactor(scaleX);
            // The sticker is registered first, then the CONFIRM event carrying it is posted.
            stickerController.addSticker(sticker);

            eventInfo.setStatus(MaterialCompoundStatus.CONFIRM);
            eventInfo.setSticker(sticker);
            EventPoster.post(eventInfo);
        }
    }

    /**
     * Builds, registers and reports the sticker (needAdd is true) and returns its index.
     */
    public int addSticker2(String stickerType, String stickerKind,
                          Bitmap stickerView, float scaleX, long startTime,
                          long endTime, int transX, int transY, float rotateDegree, boolean add,
                          BaseSubtitleRelativeView layout, SubtitleBean subtitleBean) {

        return addSticker(stickerType, stickerKind, stickerView, scaleX, startTime, endTime,
                transX, transY, rotateDegree, add, layout, subtitleBean, true);

    }

    /**
     * Returns the new sticker's index, or -1 when layout is null. The stickerKind parameter is
     * stored as the sticker's path, while the stickerKind field supplies its kind. Bean style
     * values are copied only when they pass the checks below, so a rejected value leaves the
     * sticker's own default in place.
     */
    public int addSticker(String stickerType, String stickerKind,
                          Bitmap stickerView, float scaleX, long startTime,
                          long endTime, int transX, int transY, float rotateDegree, boolean modify,
                          BaseSubtitleRelativeView layout, SubtitleBean subtitleBean, boolean needAdd) {

        // Returning here happens before any field is touched, so the previous current sticker
        // stays.
        if(layout == null) return -1;

        stickerPath = stickerKind;

        sticker = new SubtitleSticker();
        sticker.setType(stickerType);
        if(subtitleBean != null) sticker.setMaterialId(subtitleBean.getId());

        SubtitleSticker sticker2 = (SubtitleSticker) sticker;

        sticker2.setBitmap(stickerView);
        sticker2.setView(layout);
        // The layout records the sticker's index, which links the view back to its sticker.
        layout.setStickerId(sticker2.getIndex());
        // The tag must be a String or null for this cast to work. A null or empty tag gives
        // SUBTITLE, and any other unrecognized tag leaves the edit type unset.
        String editType = (String)layout.getTag();
        if(!TextUtils.isEmpty(editType)){
            if(SubtitleEditTypeEnum.SUBTITLE.getName().equals(editType)){
                sticker2.setEditType(SubtitleEditTypeEnum.SUBTITLE.getName());
            }else if(SubtitleEditTypeEnum.WORDART.getName().equals(editType)){
                sticker2.setEditType(SubtitleEditTypeEnum.WORDART.getName());
            }
        }else{
            sticker2.setEditType(SubtitleEditTypeEnum.SUBTITLE.getName());
        }
        sticker2.setPath(stickerKind);
        if(subtitleBean != null){
            jsonPath =  subtitleBean.getJsonFilePath();
            sticker2.setTextJsonPropertyPath(jsonPath!= null ? jsonPath : "");
            sticker2.setText(subtitleBean.getText());
            sticker2.setText2(subtitleBean.getText2());
            sticker2.setText3(subtitleBean.getText3());
            sticker2.setText4(subtitleBean.getText4());
            sticker2.setText5(subtitleBean.getText5());
            sticker2.setText6(subtitleBean.getText6());
            sticker2.jsonArtText = subtitleBean.jsonArtText;
        }
        // Size is taken from the layout's JSON dimensions, not from the bitmap.
        sticker2.setWidth(layout.getJsonWidth());
        sticker2.setHeight(layout.getJsonHeight());

        sticker2.setRange(startTime, endTime);
        // A scale of 0 is treated as unscaled: 0 becomes 1.0, while 0.5 stays 0.5.
        sticker2.setScaleFactor(scaleX == 0 ? 1.0f : scaleX);
        sticker2.setTranslateX(transX);
        sticker2.setTranslateY(transY);
        sticker2.setRotateDeg(rotateDegree);
        sticker2.setKind(this.stickerKind);
        if(subtitleBean != null) sticker2.setPropertyIndex(subtitleBean.getPropertyIndex());
        if(subtitleBean != null && !TextUtils.isEmpty(subtitleBean.anim)){
            sticker2.anim = subtitleBean.anim;
        }

        if(subtitleBean != null){
            // The font id is copied only together with a non-empty typeface path.
            if(!TextUtils.isEmpty(subtitleBean.getFontTypefacePath())){
                sticker2.setFontId(subtitleBean.getFontid());
                sticker2.setFontTypefacePath(subtitleBean.getFontTypefacePath());
            }
            if(!TextUtils.isEmpty(subtitleBean.getFontColor())){
                sticker2.setFontColor(subtitleBean.getFontColor());
                // The alpha is applied only within 0 to 1; for example, 1.2 is ignored.
                float alpha = subtitleBean.getFontAlpha();
                if(alpha >=0 && alpha <= 1.0f){
                    sticker2.setFontAlpha(alpha);
                }
            }

            // Any outline size of 0 or more is applied, and the outline color is applied only
            // after that check passes.
            float fontWidth = subtitleBean.getFontOutlineSize();
            if(fontWidth >= 0){
                sticker2.setFontOutlineSize(fontWidth);
                String outlineColor = subtitleBean.getFontOutlineColor();
                if(!TextUtils.isEmpty(outlineColor)){
                    sticker2.setFontOutlineColor(outlineColor);
                }
            }
            // All shadow settings depend on a non-empty projection color. Inside that block the
            // blur is applied only when it is 0 or more, while the offsets are always copied.
            String projectionColor = subtitleBean.getFontProjectionColor();
            if(!TextUtils.isEmpty(projectionColor)){
                sticker2.setFontProjectionColor(projectionColor);
                float alpha = subtitleBean.getFontProjectionAlpha();
                if(alpha >= 0 && alpha <= 1.0f){
                    sticker2.setFontProjectionAlpha(alpha);
                }
                float blur = subtitleBean.getFontProjectionWidth();
                if(blur >= 0){
                    sticker2.setFontProjectionWidth(blur);
                }
                float offsetX = subtitleBean.getFontProjectionX();
                float offsetY = subtitleBean.getFontProjectionY();
                sticker2.setFontProjectionX(offsetX);
                sticker2.setFontProjectionY(offsetY);
            }
        }

        // When needAdd is false, registering the sticker is left to the caller.
        if(needAdd)stickerController.addSticker(sticker2,false);

        // modify chooses the status reported: PREVIEW_CONFIRM_MODIFY when true, PREVIEW_CONFIRM
        // otherwise. Nothing is reported when no listener is set.
        if (modify) {
            if (stickerListener != null) {
                stickerListener.stickerModify(MaterialTypeEnum.SUBTITLE, sticker,
                        MaterialCompoundStatus.PREVIEW_CONFIRM_MODIFY);
            }
        } else {
            if (stickerListener != null) {
                Log.d("mtest", "stickerModify sticker index: "+sticker2.getIndex());
                stickerListener.stickerModify(MaterialTypeEnum.SUBTITLE, sticker2, MaterialCompoundStatus.PREVIEW_CONFIRM);
            }
        }
        return sticker2.getIndex();
    }

    /**
     * 清空当前字幕
     */
    public void deleteCurrentSticker() {
        // Only the listener is told; the sticker field here is left as it is.
        if (stickerListener != null) {
            stickerListener.stickerCurDelete(MaterialTypeEnum.SUBTITLE, MaterialCompoundStatus.DELETE);
        }
    }

    public void setStickerListener(StickerOperationListener stickerListener) {
        this.stickerListener = stickerListener;
    }

    public void setStickerKind(String stickerKind) {
        this.stickerKind = stickerKind;
    }

    public void setSubtitleBean(SubtitleBean subtitleBean) {
        this.subtitleBean = subtitleBean;
    }

    public void restoreSubtitles(ArrayList<XunFeiSubtitleBean> data, SubtitleView stickerLayout, MediaData mediaData)
    {
        restoreSubtitlesWithOptions(data, stickerLayout, mediaData,false);
    }

    /**
     * Works in two phases. First, each bean synchronously becomes a WORDART sticker: it goes into
     * the controller's map, its id is written back to bean.stickerId, and the id is recorded in
     * mediaData. Then one deferred task per sticker creates its view and adds it to the layout and
     * controller. A final task, posted last, refreshes the timeline and clears the local map.
     */
    public void restoreSubtitlesWithOptions(ArrayList<XunFeiSubtitleBean> data, SubtitleView stickerLayout, MediaData mediaData, boolean addAt) {
        if (data == null || data.size() == 0) {
            return;
        }
        if (stickerLayout == null) return;
        // The controller's own map is written directly, so the stickers are listed there before
        // their views exist.
        Map<Integer, BaseSticker> stickerMap = StickerController.getInstance().getStickerMap();
        // Insertion order is kept, so the tasks are posted in the same order as the beans.
        Map<Integer, BaseSticker> stickerHashMap = new LinkedHashMap<>();
        int index = 0;
        for (index = 0; index < data.size(); index++) {
            XunFeiSubtitleBean bean = data.get(index);
            XunfeiSubtitleSticker sticker = new XunfeiSubtitleSticker();
            sticker.setEditType(SubtitleEditTypeEnum.WORDART.getName());
            sticker.setText(bean.getText());
            sticker.setTextJsonPropertyPath(bean.getJsonFilePath());
            sticker.setFontTypefacePath(bean.getFontTypefacePath());
            sticker.setRange(bean.getBeginTime(), bean.getEndTime());
            sticker.lStartTimeInClip = bean.lStartTimeInClip;
            sticker.lEndTimeInClip = bean.lEndTimeInClip;
            sticker.mStrMediaId = bean.strMediaId;
            // The invariant id is set to the sticker's own index, matching the id written back to
            // the bean.
            sticker.setInvariantId(sticker.getIndex());
            bean.stickerId = sticker.getIndex();

            stickerMap.put(sticker.getIndex(),sticker);
            stickerHashMap.put(sticker.getIndex(), sticker);

            if(mediaData != null){
                mediaData.mlstXunfeiSubtilteIds.add(sticker.getIndex());
            }
        }
        for(final int stickerId : stickerHashMap.keySet()) {

            DelayedExecutor.post(new Runnable() {
                @Override
                public void run() {
                    final BaseSticker sticker = stickerHashMap.get(stickerId);
                    // A view is created only for SubtitleSticker instances before the sticker is
                    // added to the layout.
                    if(sticker instanceof SubtitleSticker) {
                        ((SubtitleSticker) sticker).createView(false);
                    }

                    stickerLayout.addStickerView(sticker);
                    StickerController.getInstance().addSticker(sticker, false, true);

                    Logger2.log("mtest", "post recoverView index: " + sticker.getIndex());


                }
            });
        }

        // This task is posted after all the per-sticker tasks. It refreshes the timeline once for
        // the whole batch and then empties the local map.
        DelayedExecutor.post(new Runnable() {
            @Override
            public void run() {

                editor_context.getInstance().refreshTimeline(true);
                stickerHashMap.clear();
                Logger2.log("mtest", "post recoverView over ");

            }
        });

    }

    /**
     * Returns early on a null layout, a null sticker or an empty name, and "none" changes nothing.
     * Any other name gets a 0.8 s time and 20 frames. The five known names then set time types 1
     * to 5 and call a layout method with 0.8 × 1000 = 800 ms. An unknown name gets only the time
     * fields.
     */
    public static void applyAnimation(SubtitleView stickerLayout, SubtitleSticker sticker, String anim){

        // 应用动画
        if(stickerLayout == null || sticker == null || TextUtils.isEmpty(anim)) return;
        if(anim.equals("none")){ // 无动画

        }else {

            float animTime = 0.8f;
            int animFrame = 20;
            // DecimalFormat("0.0") turns 0.8f into "0.8", so the label becomes "0.8s".
            sticker.clip_anmia_time_str = new DecimalFormat("0.0").format(animTime) + "s";
            sticker.clip_anmia_frame = animFrame;
            sticker.clip_anmia_time = animTime;
            if(anim.equals("fade")){ // 渐变效果
                sticker.clip_anmia_time_type = 1;
                sticker.clip_move_scale_have = false;
                sticker.clip_anmia_alpha_frame = animFrame;
                sticker.clip_anmia_rotate_frame = 0;
                stickerLayout.applyScaleToSelected(sticker.clip_anmia_time * 1000);
            }else if(anim.equals("slide")){ // 滑动
                sticker.clip_anmia_time_type = 2;
                // Of the five names, only slide, pop and fadein_zoomin turn on move-scale.
                sticker.clip_move_scale_have = true;
                sticker.clip_anmia_alpha_frame = animFrame;
                sticker.clip_anmia_rotate_frame = 0;
                stickerLayout.updateSubtitleWidth(sticker.clip_anmia_time * 1000);
            }else if(anim.equals("pop")){ // 弹出
                sticker.clip_anmia_time_type = 3;
                sticker.clip_move_scale_have = true;
                sticker.clip_anmia_alpha_frame = animFrame;
                sticker.clip_anmia_rotate_frame = 0;
                stickerLayout.updateSubtitleLayout(sticker.clip_anmia_time * 1000);
            }else if(anim.equals("spin")){ // 旋转
                sticker.clip_anmia_time_type = 4;
                sticker.clip_move_scale_have = false;
                sticker.clip_anmia_alpha_frame = animFrame;
                // Spin is the only animation that uses a rotate frame: 90 here, against 0 for the
                // others.
                sticker.clip_anmia_rotate_frame = 90;
                stickerLayout.scaleSelectedSubtitle(sticker.clip_anmia_time * 1000);
            }else if(anim.equals("fadein_zoomin")){ // 淡入放大
                sticker.clip_anmia_time_type = 5;
                sticker.clip_move_scale_have = true;
                sticker.clip_anmia_alpha_frame = animFrame;
                sticker.clip_anmia_rotate_frame = 0;
                stickerLayout.updateCurrentSubtitle(sticker.clip_anmia_time * 1000);
            }
        }
    }

}
