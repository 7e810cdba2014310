/*
 * Builds picture-in-picture and image stickers for the editor, sizes them against the output
 * resolution or the player view, and registers them with StickerController. Image paths go through
 * BitmapLoadTask, which decodes off the main thread and then calls addPicSticker or
 * addBitmapSticker. Video paths go straight to addPipVideo, which reads size and duration with
 * readMediaMetadata before fitStickerToScreen. All calls share one working state: the current
 * sticker, bitmap, path, materialId, previewOnly, kind and the last width, height and duration.
 * commitSticker works on whatever sticker the latest add left behind.
 */
package app.editor.helper;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.cloud.config.BitmapSaver;
import app.cloud.config.DensityUtil;
import app.cloud.config.ImageUtils;
import app.material.callback.StickerOperationListener;
import app.material.callback.ThumbnailCallback;

import com.media.editor.MediaApplication;
import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.material.bean.MaterialCompoundStatus;
import com.media.editor.material.bean.MaterialTypeEnum;
import com.media.editor.simpleEdit.Fragment_SimpleEdit;
import com.media.editor.uiInterface.MediaStyle;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.util.FileUtil;
import com.media.editor.video.PlayerLayoutControler;
import com.media.editor.video.StickerController;
import com.media.editor.video.data.BaseSticker;
import com.media.editor.video.data.ChartletSticker;
import com.media.editor.video.data.DynamicPipSticker;
import com.media.editor.video.data.PIPVideoSticker;
import com.qihoo.qme_glue.MediaInfo;
import com.qihoo.vue.configs.QhLayerCombine;

import base.event.EventBusUtil;
import common.log.Logger2;

import java.math.BigDecimal;

public class PipControllerHelper {

    public final String tag = "PIPControllerHelper";

    /**
     * Length in milliseconds for bitmap and chartlet stickers; addBitmapSticker and
     * addChartletBitmap end them at start plus this value.
     */
    public final long defaultDuration = 3000;

    /**
     * Receives stickerModify for each sticker added or confirmed, and stickerPreviewDelete on
     * cancel; every call site checks it for null, so leaving it unset only silences those
     * notifications.
     */
    public StickerOperationListener stickerListener;
    public ThumbnailCallback callback;

    /**
     * The sticker built by the most recent add call; each add replaces it, and commitSticker reads
     * it, so a commit applies only to the latest sticker.
     */
    public BaseSticker sticker;
    public EventbusEvents.StickerRefEvent event;
    /**
     * Bitmap of the most recent image sticker; commitSticker returns without doing anything while
     * this is null.
     */
    public Bitmap bitmap;

    /**
     * Source path for the next sticker; the build methods read this field rather than an argument,
     * so it must be set before they run.
     */
    public String path;
    public String label;
    /**
     * Copied onto every sticker through setKind; empty until setKind is called.
     */
    public String kind = "";

    /**
     * Passed to the listener with image stickers; addPicSticker puts it back to true after
     * notifying a listener, so a false value covers one sticker only.
     */
    public boolean previewOnly = true;
    /**
     * Working media values: readMediaMetadata and addPicSticker overwrite them and
     * fitStickerToScreen receives the size as arguments; duration is in milliseconds and starts at
     * 0.
     */
    public int duration,videoWidth = 300, videoHeight = 200;

    public String materialId;

    /**
     * Creates the single StickerRefEvent that cancelSticker and addChartletBitmap update on every
     * call.
     */
    public PipControllerHelper(){
        event = new EventbusEvents.StickerRefEvent();
    }


    public void release(){
    }
    /**
     * 应用贴图
     */
    public void commitSticker() {
        // Both fields come from an earlier add; without them there is nothing to commit and the
        // method returns silently.
        if (sticker == null || bitmap == null) return;
        // The cast relies on the latest add having produced a ChartletSticker, as addBitmapSticker
        // and addChartletBitmap do.
        ChartletSticker ChartletSticker = (ChartletSticker) sticker;
        // Re-applies the sticker's own current start and end, then the helper's bitmap and path,
        // before adding it to StickerController and reporting CONFIRM.
        ChartletSticker.setRange(sticker.getStartTime(), sticker.getEndTime());
        ChartletSticker.setBitmap(bitmap);
        ChartletSticker.setPath(path);
        StickerController.getInstance().addSticker(ChartletSticker);

        if (null != stickerListener) {
            stickerListener.stickerModify(MaterialTypeEnum.STICKER, ChartletSticker, MaterialCompoundStatus.CONFIRM);
        }

    }

    /**
     * 设置 预置的 物料编辑监听事件
     */
    public void setStickerListener(StickerOperationListener listener) {
        stickerListener = listener;
    }

    /**
     * 添加贴图，previewOnly 默认为 true
     */
    public void addVideoSticker(MediaStyle style, boolean dynamic, String path, String materialId, long startTime, ResultCallback callback) {
        // Previews by default and never marks the sticker as VIP.
        addVideoSticker(style, dynamic, path, materialId, startTime, callback, true);
    }

    /**
     * 以图片贴图方式添加，非VIP
     */
    public void addVideoStickerChecked(MediaStyle style,String path,String materialId, long startTime, ResultCallback callback, boolean previewOnly){
        // Goes through the bitmap branch of BitmapLoadTask, so the result becomes a
        // ChartletSticker reported as PIP_PIC.
        this.addVideoStickerChechColor(style, path, materialId, startTime, callback, previewOnly, false);
    }

    /**
     * 向预览窗口添加一个贴图，非VIP
     */
    public void addVideoSticker(MediaStyle style, boolean dynamic, String path, String materialId, long startTime, ResultCallback callback, boolean previewOnly) {
        addVideoSticker(style, dynamic, path, materialId, startTime, callback, previewOnly, false);
    }

    /**
     * 异步加载图片后向预览窗口添加一个贴图
     */
    public void addVideoSticker(MediaStyle style, boolean dynamic, String path, String materialId, long startTime, ResultCallback callback, boolean previewOnly, boolean vip) {
        // The task copies these fields when it is created and restores them when it finishes on
        // the main thread, so a second call does not change what the first sticker receives.
        this.path = path;
        this.materialId = materialId;
        this.previewOnly = previewOnly;
        BitmapLoadTask task = new BitmapLoadTask();
        task.setStartTime(startTime);
        task.setDynamic(dynamic);
        task.setVip(vip);
        task.setMediaStyle(style);
        task.setResultCallback(callback);
        // execute returns at once; the sticker is built later on the main thread, and callback
        // fires only if decoding succeeds and the sticker index is 0 or more.
        task.execute(path);
    }

    /**
     * 异步加载图片后以图片贴图加到预览界面
     */
    public void addVideoStickerChechColor(MediaStyle style, String path, String materialId, long startTime, ResultCallback callback, boolean previewOnly, boolean vip) {
            // Same as addVideoSticker except that setFromBitmap(true) makes the task call
            // addBitmapSticker, and dynamic keeps its default.
            this.path = path;
            this.materialId = materialId;
            this.previewOnly = previewOnly;
            BitmapLoadTask task = new BitmapLoadTask();
            task.setFromBitmap(true);
            task.setStartTime(startTime);
            task.setVip(vip);
            task.setMediaStyle(style);
            task.setResultCallback(callback);
            task.execute(path);
    }

    /**
     * Decodes the image at the given path in the background and builds the sticker in
     * onPostExecute on the main thread. The field initializers below capture path, material id and
     * preview flag from the helper at construction time, which is why the add methods set those
     * fields before creating the task.
     */
    public class BitmapLoadTask extends AsyncTask<String, Integer, Bitmap> {

        /**
         * Orientation read in doInBackground and applied in onPostExecute through rotateBitmap.
         */
        public int rotation =0;
        public long startTime = 0;
        /**
         * Defaults to true, which addPicSticker turns into a PIPVideoSticker; false gives a
         * DynamicPipSticker.
         */
        public boolean dynamic = true;
        public boolean vip;
        public ResultCallback resultCallback = null;
        public MediaStyle mediaStyle;
        /**
         * When true, onPostExecute calls addBitmapSticker (a ChartletSticker) instead of
         * addPicSticker.
         */
        public boolean fromBitmap = false;
        private final String loadPath = path;
        private final String loadMaterialId = materialId;
        private final boolean loadPreviewOnly = previewOnly;

        public void setStartTime(long time) {
            startTime = time;
        }
        public void setDynamic(boolean flag){
            dynamic = flag;
        }

        public BitmapLoadTask setVip(boolean vip) {
            this.vip = vip;
            return this;
        }

        public void setFromBitmap(boolean flag) {
            fromBitmap = flag;
        }

        public void setMediaStyle(MediaStyle style){
            mediaStyle = style;
        }

        public void setResultCallback(ResultCallback result){
            resultCallback = result;
        }

        @Override
        public Bitmap doInBackground(String... params) {
            // An empty or null path yields a null bitmap, which onPostExecute ignores.
            if(!TextUtils.isEmpty(params[0])){
                rotation = BitmapSaver.getImageOrientation(params[0]);
                return BitmapSaver.loadImageFile(MediaApplication.getAppContext(), params[0]);
            }
            return null;
        }

        @Override
        public void onPostExecute(Bitmap result) {
            // A failed decode ends here: no sticker is made and resultCallback is not called.
            if(result != null){
                path = loadPath;
                materialId = loadMaterialId;
                previewOnly = loadPreviewOnly;
                Bitmap b = BitmapSaver.rotateBitmap(result,rotation,true);
                if (fromBitmap) {
                    int index = addBitmapSticker(b, mediaStyle, startTime,vip);
                    if (index >= 0 && resultCallback != null) {
                        resultCallback.onResult(index);
                    }
                } else {
                    int index = addPicSticker(dynamic, b, startTime, mediaStyle, vip);

                    if (index >= 0){
                        if (null != resultCallback) {
                            resultCallback.onResult(index);
                        }
                    }
                }
            }
        }
    }

    /**
     *
     * @param flag 若true,普通小窗贴图类型；false,动态贴图类型
     */
     public int addPicSticker(boolean flag, Bitmap bitmap, long startTime, MediaStyle style, boolean vip){
        this.bitmap = bitmap;
        this.videoWidth = bitmap.getWidth();
        this.videoHeight = bitmap.getHeight();
        this.duration = 3000;

         // A bitmap with a non-positive side falls back to 120 x 90 dp in pixels, so
         // fitStickerToScreen does not divide by zero.
         if (videoWidth <= 0) {
             videoWidth = DensityUtil.dip2px(MediaApplication.getAppContext(), 120.0F);
         }
         if (videoHeight <= 0) {
             videoHeight = DensityUtil.dip2px(MediaApplication.getAppContext(), 90.0F);
         }
         if (duration <= 0) {
             duration = 3000;
         }
         if (flag) {
             sticker = new PIPVideoSticker();
         } else {
             sticker = new DynamicPipSticker();
             if ("pic".equals(FileUtil.getFileType(path))) {
                 sticker.mbChartletPic = true;
             }
         }
         final PIPVideoSticker PIPVideoSticker = (PIPVideoSticker) sticker;
         if (style != null) {
             PIPVideoSticker.mediaStyle = style;
         }
         PIPVideoSticker.setPath(path);

         Logger2.log(tag," videoWidth: "+videoWidth+"  videoHeight: "+videoHeight,new Object[0]);
         PIPVideoSticker.setPlayOffsetTime(0);
         PIPVideoSticker.setRange(startTime, startTime + duration);

         // resolutionRatio is false here, so the scale comes from the 80% rule alone.
         fitStickerToScreen(PIPVideoSticker, videoWidth, videoHeight, false);
         PIPVideoSticker.setKind(kind);
         PIPVideoSticker.setVip(vip);

         PIPVideoSticker.setMaterialId(materialId);

         // The full bitmap is set first so the sticker has an image at once; a 100 x 100 version
         // loaded asynchronously from path replaces it when ready, after the sticker has already
         // been added.
         PIPVideoSticker.setBitmap(bitmap);
         ImageUtils.loadBitmapAsyncSized(MediaApplication.getAppContext(), path, 100, 100, new ImageUtils.ResourceReadyCallback() {
             @Override
             public void onResourceReady(Bitmap resource) {
                 PIPVideoSticker.setBitmap(resource);
             }
         });
         StickerController.getInstance().addSticker(PIPVideoSticker);

         // Registered with both StickerController and editor_context, as addPipVideo does;
         // chartlet stickers go only to StickerController.
         editor_context.getInstance().addPipSticker(PIPVideoSticker);

         if (null != stickerListener) {
             stickerListener.stickerModify(MaterialTypeEnum.PIP_VIDEO, PIPVideoSticker,MaterialCompoundStatus.PREVIEW_CONFIRM, previewOnly);
             previewOnly = true;
         }

         return PIPVideoSticker.getIndex();
     }

    /**
     * 插入一个小窗视频
     * @param path 视频路径
     * @param startTime 开始时间
     * @param playOffset 截取视频开始时间
     * @param subDuration 截取视频时长
     * @param fullScreen 是否全屏
     * @param materialId 素材id
     * @param pipVideoSticker 小窗配置
     * @param layerCombine blend
     */
    public void addPipVideoAt(String path, long startTime, long playOffset,long subDuration, boolean fullScreen, String materialId, PIPVideoSticker pipVideoSticker, int buttonIndex, int layerCombine) {
       // Plain PIP video, no resolution-ratio fit, with usePre true passed to the listener.
       this.addPipVideo(true, path, startTime, playOffset, subDuration, fullScreen, materialId, pipVideoSticker, buttonIndex, layerCombine,false);
    }


    public int addPipVideo(boolean isPlainVideo,String path, long startTime,long playOffset,long subDuration, boolean fullScreen, String materialId, PIPVideoSticker pipVideoSticker, int buttonIndex,int layerCombine, boolean resolutionRatio){
        return addPipVideo( isPlainVideo, path, startTime, playOffset, subDuration, fullScreen, materialId, pipVideoSticker, buttonIndex, layerCombine,resolutionRatio,null,true);
    }

    public int addPipVideo(boolean isPlainVideo, String path, long startTime, long playOffset, long subDuration, boolean fullScreen, String materialId, PIPVideoSticker pipVideoSticker, int buttonIndex, int layerCombine, boolean resolutionRatio, MediaStyle mediaStyle, boolean usePre){
        return addPipVideo(isPlainVideo, path, startTime, playOffset, subDuration, fullScreen, materialId, pipVideoSticker, buttonIndex, layerCombine, resolutionRatio, mediaStyle, usePre, false);
    }

    /**
     * Builds a PIP video sticker from startTime to startTime plus subDuration and returns its
     * index. When subDuration is not positive or fullScreen is set, the clip's own duration
     * replaces it, except for MediaStyle.tail, which gets 3000 ms. Example: fullScreen with
     * subDuration 5000 on a 12000 ms clip gives a 12000 ms range.
     */
    public int addPipVideo(boolean isPlainVideo, String path, long startTime, long playOffset, long subDuration, boolean fullScreen, String materialId, PIPVideoSticker pipVideoSticker, int buttonIndex, int layerCombine, boolean resolutionRatio, MediaStyle mediaStyle, boolean usePre, boolean vip){
        if (subDuration <= 0 || fullScreen) {
            if (mediaStyle == MediaStyle.tail) {
                subDuration = 3000;
                // Still read for tail so videoWidth and videoHeight are current for
                // fitStickerToScreen.
                readMediaMetadata(path);
            } else {
                subDuration = readMediaMetadata(path);
            }
        }

        if (isPlainVideo) {
            sticker = new PIPVideoSticker();
        } else {
            sticker = new DynamicPipSticker();
        }
        // A template sticker wins: its clone replaces the instance made above, so isPlainVideo
        // only matters when no template is given.
        if (pipVideoSticker != null) {
            sticker = pipVideoSticker.clone();
        }
        PIPVideoSticker PIPVideoSticker = (PIPVideoSticker) sticker;
        if (mediaStyle != null) {
            PIPVideoSticker.mediaStyle = mediaStyle;
        }
        PIPVideoSticker.setPath(path);

        Logger2.log(tag," videoWidth: "+videoWidth+"  videoHeight: "+videoHeight,new Object[0]);
        PIPVideoSticker.setPlayOffsetTime(playOffset);
        PIPVideoSticker.setRange(startTime, startTime + subDuration);

        // Only fullScreen resizes, and in that case the branch at the top has just refreshed
        // videoWidth and videoHeight; otherwise the sticker keeps whatever size the template or
        // new instance carries.
        if(fullScreen) {
            fitStickerToScreen(PIPVideoSticker, videoWidth, videoHeight, resolutionRatio);
        }
        PIPVideoSticker.setKind(kind);
        PIPVideoSticker.setMaterialId(materialId);
        PIPVideoSticker.setVip(vip);

        // layerCombine is one-based: 1 selects the first QhLayerCombine, and 0 or any value past
        // the count leaves the blend unchanged.
        if(layerCombine > 0 && layerCombine <= QhLayerCombine.values().length){
            PIPVideoSticker.setLayerCombine(QhLayerCombine.values()[layerCombine-1]);
        }

        StickerController.getInstance().addSticker(PIPVideoSticker);

        editor_context.getInstance().addPipSticker(PIPVideoSticker);

        if (null != stickerListener) {
            stickerListener.stickerModify(MaterialTypeEnum.PIP_VIDEO, PIPVideoSticker, MaterialCompoundStatus.PREVIEW_CONFIRM,usePre);
        }
        return PIPVideoSticker.getIndex();
    }

    /**
     * Sets the sticker's original size, scale factor and on-screen width and height. The scale is
     * relative to the output resolution in Fragment_SimpleEdit; the on-screen size applies it to
     * the player surface along the side that limits the video.
     */
    private void fitStickerToScreen(BaseSticker sticker, int videoWidth, int videoHeight, boolean resolutionRatio) {
        float videoScale = 0.8f;

        float fullMakeWidth = Fragment_SimpleEdit.resolutionWidth;
        float fullMakeHeight = Fragment_SimpleEdit.resolutionHeight;
        float maxVideoWidth = fullMakeWidth*0.8f;
        float maxVideoHeight = fullMakeHeight*0.8f;
        // 不超过输出分辨率的80%时按原始尺寸占比缩放，否则默认0.8
        if (videoWidth <= maxVideoWidth && videoHeight <= maxVideoHeight) {
            // Example: output 1280 x 720, video 640 x 360; both sides fit under 1024 x 576 and
            // width is the larger, so the scale is 640 / 1280 = 0.5.
            videoScale = (videoWidth >= videoHeight) ? (videoWidth / fullMakeWidth) : (videoHeight / fullMakeHeight);
        }

        // The scale becomes the ratio between the two aspect ratios, never below 1, rounded up to
        // one decimal. Example: output 1280 x 720 and video 720 x 1280 give (1280 * 1280) / (720 *
        // 720) ≈ 3.16, rounded up to 3.2.
        if(resolutionRatio) {
            float deviceR = fullMakeWidth*1.0f/fullMakeHeight;
            float videoR = videoWidth*1.0f/videoHeight;
            float scale = 1.0f;
            if(videoR >= deviceR) {
                scale = (fullMakeHeight * videoWidth) / (videoHeight * fullMakeWidth);
            } else {
                scale = (fullMakeWidth * videoHeight) / (videoWidth * fullMakeHeight);
            }

            BigDecimal p = new BigDecimal(scale);
            videoScale = p.setScale(1, BigDecimal.ROUND_UP).floatValue();
        }

        sticker.width_original = videoWidth;
        sticker.height_original = videoHeight;
        sticker.setScaleFactor(videoScale);
        sticker.setScalePIP(videoScale);

        int viewW = PlayerLayoutControler.getInstance().getSurfaceViewWidth();
        int viewH = PlayerLayoutControler.getInstance().getSurfaceViewHeight();
        // Wider than the editor's aspect ratio means width comes from viewW and height follows the
        // video's aspect. Example: viewW 1080 and scale 0.5 give width 540; a 640 x 360 video then
        // gets height 540 * 360 / 640 = 303 after truncation.
        if (videoWidth / (float) videoHeight > Fragment_SimpleEdit.aspectRatio) {
            sticker.widthToHuaFuMark = true;
        } else {
            sticker.widthToHuaFuMark = false;
        }
        if (sticker.widthToHuaFuMark) {
            sticker.setWidth((int) (viewW * sticker.getScaleFactor()));
            sticker.setHeight((int) (sticker.getWidth() * (float) videoHeight / videoWidth));
        } else {
            sticker.setHeight((int) (viewH * sticker.getScaleFactor()));
            sticker.setWidth((int) (sticker.getHeight() * (float) videoWidth / videoHeight));
        }
    }

    /**
     * Builds a ChartletSticker at the bitmap's pixel size, lasting defaultDuration from startTime,
     * scaled by fitBitmapScale to stay within 80% of the player view, and reports it as PIP_PIC
     * with the current previewOnly. Unlike addPicSticker it leaves previewOnly as it is and does
     * not register with editor_context.
     */
    private int addBitmapSticker(Bitmap bitmap, MediaStyle style, long startTime, boolean vip) {
       this.bitmap = bitmap;
         sticker = new ChartletSticker();
         ChartletSticker ChartletSticker = (ChartletSticker) sticker;

         ChartletSticker.setBitmap(bitmap);
         ChartletSticker.setPath(path);
         ChartletSticker.mediaStyle = style;
         ChartletSticker.setWidth(bitmap.getWidth());
         ChartletSticker.setHeight(bitmap.getHeight());
         ChartletSticker.setPlayOffsetTime(0);
         ChartletSticker.setVip(vip);
         ChartletSticker.setRange(startTime, startTime +defaultDuration);
         float scaleFactor = fitBitmapScale(bitmap.getWidth(), bitmap.getHeight());
         ChartletSticker.setScaleFactor(scaleFactor);
         ChartletSticker.setKind(kind);
         ChartletSticker.setMaterialId(materialId);
         StickerController.getInstance().addSticker(ChartletSticker);

         if (null != stickerListener) {
             stickerListener.stickerModify(MaterialTypeEnum.PIP_PIC, ChartletSticker, MaterialCompoundStatus.PREVIEW_CONFIRM, previewOnly);
         }
    return ChartletSticker.getIndex();
     }

    /**
     * Example with a 1000x1000 view: the limit is 800. A 1200x600 bitmap gets 800/1200 ≈ 0.667. Anything
     * within the limits keeps 1.0.
     */
    private float fitBitmapScale(int width, int height) {
        int viewW = PlayerLayoutControler.getInstance().getSurfaceViewWidth();
        int viewH = PlayerLayoutControler.getInstance().getSurfaceViewHeight();
        if (width > viewW * 0.8f || height > viewH * 0.8f) {
            // Each side is held to 80% of the view on its own axis.
            return Math.min(viewW * 0.8f / width, viewH * 0.8f / height);
        }
        return 1.0f;
    }

    /**
     * Marks the shared event as cancelled without posting it and notifies the listener with
     * STICKER type and index -1; the sticker field is left as it is.
     */
    public void cancelSticker() {
        event.setStatus(MaterialCompoundStatus.CANCEL);
        if (null != stickerListener) {
            stickerListener.stickerPreviewDelete(MaterialTypeEnum.STICKER, -1, MaterialCompoundStatus.CANCEL, true);
        }
    }

    /**
     * Receives the index of a sticker built by BitmapLoadTask; called only for indexes of 0 or
     * more.
     */
    public interface ResultCallback {
        void onResult(int index);
    }

    public void setEditCallback(ThumbnailCallback callback) {
        this.callback = callback;
    }

    /**
     * Adds a ChartletSticker from 0 to defaultDuration, sized by fitWidthScale and using the
     * helper's current path, then posts the shared StickerRefEvent with PREVIEW_CONFIRM through
     * EventBusUtil instead of notifying the listener.
     */
    public void addChartletBitmap(Bitmap bitmap){
        if(bitmap == null)
            return;
        if(bitmap != null){
            this.bitmap = bitmap;
            sticker = new ChartletSticker();
            ChartletSticker ChartletSticker = (ChartletSticker) sticker;

            ChartletSticker.setBitmap(bitmap);
            ChartletSticker.setPath(path);
            ChartletSticker.setWidth(bitmap.getWidth());
            ChartletSticker.setHeight(bitmap.getHeight());
            ChartletSticker.setRange(0, defaultDuration);
            float scaleFactor = fitWidthScale(sticker.getWidth(),sticker.getHeight());
            ChartletSticker.setScaleFactor(scaleFactor);
            StickerController.getInstance().addSticker(ChartletSticker);
            event.setStatus(MaterialCompoundStatus.PREVIEW_CONFIRM);
            event.setSticker(ChartletSticker);
            EventBusUtil.post(event);
        }
    }

    /**
     * Aims for a width of one third of the view width, caps the resulting height at half the view
     * width, and returns the factor relative to the bitmap width. Example with vw 1080: 200 x 100
     * targets 360 wide, 180 high, factor 1.8; 100 x 400 would be 1440 high, so height is capped at
     * 540, width becomes 135, factor 1.35.
     */
    private float fitWidthScale(int width, int height){
        int vw = PlayerLayoutControler.getInstance().getSurfaceViewWidth();

        // The integer division happens before the float conversion, so vw 1000 gives 333, not
        // 333.33.
        float scale  = vw / 3;
        float realW = scale / width * height;
        if(realW > vw / 2){
            realW = vw / 2;
            scale = realW / height * width;
        }
        scale = scale / width;
        return scale;
    }


    public void setKind(String kind){
        this.kind = kind;
    }

    /**
     * Shrinks videoWidth x videoHeight toward 80% of the player view using only the larger side's
     * limit; a size within both limits keeps 1.0. Example with a 1000 x 1000 view: 1600 x 900
     * gives 800 / 1600 = 0.5.
     */
    private float calculateVideoScale() {

        int viewW = PlayerLayoutControler.getInstance().getSurfaceViewWidth();
        int viewH = PlayerLayoutControler.getInstance().getSurfaceViewHeight();

        float maxW = viewW * 0.8f;
        float maxH = viewH * 0.8f;


        float scale = 1.0f;
        if (videoWidth > maxW || videoHeight > maxH) {
            scale = videoWidth >= videoHeight ? (maxW / videoWidth) : (maxH / videoHeight);
            Logger2.log(tag, " calculateVideoScale scale: " + scale, new Object[0]);
        }

        return scale;
    }


    /**
     * Reads duration, size and rotation of the file at path into the duration, videoWidth and
     * videoHeight fields and returns the duration in milliseconds. An empty path returns 0 and
     * leaves the fields untouched.
     */
    private long readMediaMetadata(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        // Cleared first so a failed read falls through to the defaults below instead of keeping
        // the previous file's size.
        videoWidth = videoHeight = 0;

        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(path);
            String duration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String rotation = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // A missing key gives a null string, Integer.valueOf then throws and the rest of the
            // block is skipped; duration is not cleared beforehand, so it keeps its previous value
            // when its own parse fails.
            this.duration = Integer.valueOf(duration);
            videoWidth = Integer.valueOf(width);
            videoHeight = Integer.valueOf(height);
            // Rotation 90 or 270 swaps the sides so they describe the displayed frame: a 1920 x
            // 1080 stream with rotation 90 becomes 1080 x 1920.
            if ("90".equals(rotation) || "270".equals(rotation)) {
                int t = videoWidth;
                videoWidth = videoHeight;
                videoHeight = t;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != retr) {
                try {
                retr.release();
            } catch (java.io.IOException e) {
                // release throws IOException from API 29 on; nothing is left to free
            }
            }
        }
        // Same 120 x 90 dp and 3000 ms fallbacks as addPicSticker.
        if (videoWidth <= 0) {
            videoWidth = DensityUtil.dip2px(MediaApplication.getAppContext(), 120.0F);
        }
        if (videoHeight <= 0) {
            videoHeight = DensityUtil.dip2px(MediaApplication.getAppContext(), 90.0F);
        }
        if (duration <= 0) {
            duration = 3000;
        }
        return duration;
    }

    /**
     * Logs the metadata for uri; any failure is swallowed and release is attempted in every case.
     */
    private void logMediaInfo(String uri) {
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(uri);
            String duration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String rotation = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            Logger2.log(tag, " path : " + uri, new Object[0]);
            Logger2.log(tag, " getMediaInfo width : " + width + "  height: " + height + " rotation: " + rotation + " duration: " + duration, new Object[0]);
        } catch (Exception e) {

        } finally {
            if (null != retr) {
                try {
                retr.release();
            } catch (java.io.IOException e) {
                // release throws IOException from API 29 on; nothing is left to free
            }
            }
        }
    }


    /**
     * Takes width and height from the glue library's MediaInfo, without the rotation swap or
     * fallbacks that readMediaMetadata applies.
     */
    private void readVideoSize(String path){
        MediaInfo vInfo = new MediaInfo(path);
        videoHeight = vInfo.getHeight();
        videoWidth = vInfo.getWidth();
    }

}
