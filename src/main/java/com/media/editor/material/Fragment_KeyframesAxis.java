/*
 * Shows a horizontal keyframe timeline for one clip, either a main-track media item or a
 * picture-in-picture sticker, and keeps it in step with the player. setMediaData or setPipSticker
 * builds a single ClipInfo with a scaled thumbnail size, records the clip's start time and passes
 * the clip to the slide view; if the view does not exist yet, the layout listener set up in
 * onViewCreated applies currentEffect later. During playback, progress updates go through the
 * main-thread handler and scroll the panel; when paused, user scrolling seeks the player instead.
 * Keyframe changes reported by the slide view are forwarded to keyFrameListener.
 */
package com.media.editor.material;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.cloud.config.DigestUtil;
import app.cloud.config.ImageUtils;
import app.editor.ui.GestureListener;
import app.fragment.ClipInfo;

import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.video.PlayerLayoutControler;
import com.media.editor.video.data.PIPVideoSticker;
import com.media.editor.view.SlideHorizontalScrollView;
import com.media.editor.view.frameslide.KeyFramesVideoSlideView;
import com.media.editor.view.frameslide.VisualEffectVideoSlideView;
import com.media.editor.widget.SlowScrollView;

import common.log.Logger2;

import java.io.File;
import java.util.TreeMap;

public class Fragment_KeyframesAxis extends Fragment implements GestureListener {

    public Context appContext;
    /**
     * Shared root for per-clip cache directories built in setMediaData; it must be assigned before
     * that call, or the path starts with "null".
     */
    public static String cacheDir;
    public KeyFramesVideoSlideView slideView;
    public SlideHorizontalScrollView slidePanel;
    public ClipInfo currentEffect = null;
    public MediaData mediaData = null;
    public  PIPVideoSticker pipSticker = null;
    public int trackIndex = 0;
    public TreeMap<Long, ?> keyFrames;
    /**
     * Absolute timeline time where the clip begins; scroll positions are relative to it and are
     * converted by adding or subtracting this value.
     */
    public long startTime;
    public KeyFrameChangeListener keyFrameListener;
    public SlowScrollView.ScrollChangeListener scrollStateListener;
    /**
     * Bound to the main looper so that progress callbacks, which may arrive on another thread,
     * scroll the panel on the UI thread; message 10001 carries an absolute time as a boxed Long.
     */
    public Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 10001){
                scrollToRelativeTime((long)msg.obj);
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_keyframes_axis, container, false);
        View panel = rootView.findViewById(R.id.slidepanel);
        if(panel != null){
            measureView(panel);
        }
        if(appContext == null){
            // Falls back to the application context when setContext was not called before the view
            // was created; slideView.init and thumbnail loading both use appContext.
            appContext = MediaApplication.getAppContext();
        }
        return rootView;
    }


    @Override
    public void onDestroy() {

        super.onDestroy();
    }


    public void onPreviewUpdateProgress(int current , long time) {
        // Only forwards progress while playing; when paused, the scroll position drives the player
        // through onSlideScrollChanged, so the two directions do not feed back into each other.
        if(PlayerLayoutControler.getInstance().isPlaying()){
            Message msg = new Message();
            msg.obj = time;
            msg.what = 10001;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onSlideScrollChanged(int currentX, int totalWidth, int padding) {
            // Seeks only once a clip has been bound through setMediaData or setPipSticker.
            if (slideView != null && (mediaData!=null || pipSticker != null)) {
            long time = slideView.getDataController().getScrollTime();


                if (!PlayerLayoutControler.getInstance().isPlaying()) {
                    // Converts the relative scroll time to absolute, moves it back by 80 ms and
                    // never seeks before the clip start. For example, with startTime 5000: a
                    // scroll time of 30 gives 4950, which is clamped to 5000, and a scroll time of
                    // 1000 gives 5920.
                    time = Math.max(startTime, time + startTime - 80);
                    PlayerLayoutControler.getInstance().seekTo(time);
                }
            }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger2.debug("Slide ",   "Fragment_FrameSlide  onViewCreated");
        slidePanel = view.findViewById(R.id.slidepanel);
        slideView = view.findViewById(R.id.slideview);
        slideView.setScrollView(slidePanel);
        slideView.setKeyframesFragment(this);
        slideView.refreshTimeline();


        slideView.setOnClickListener(slideView);
        slidePanel.bindSlideView(slideView);
        slidePanel.setOnSlideListener(this);
        if (scrollStateListener != null){
            slidePanel.setScrollViewStateChange(scrollStateListener);
        }
        // Finishing setup needs the panel's measured width, which exists only after layout, so it
        // is deferred to the first global layout pass.
        slidePanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                slideView.init(appContext);
                // The listener is removed on its first call, so this block runs once per created
                // view.
                slidePanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // frameWidth is static and shared; only the first laid-out panel sets it, and that
                // width becomes the data controller's screen width.
                if(VisualEffectVideoSlideView.frameWidth == 0){
                    VisualEffectVideoSlideView.frameWidth = slidePanel.getMeasuredWidth();
                    slideView.getDataController().setScreenWidth(VisualEffectVideoSlideView.frameWidth);
                }
                slideView.updateAxis();
                slideView.invalidate();
                // Applies a clip that setMediaData or setPipSticker stored before the view
                // existed, when slideView was still null.
                if(currentEffect != null){
                    TreeMap<Integer, ClipInfo> temp = new TreeMap<>();
                    temp.put(0, currentEffect);
                    if(slideView != null){
                        slideView.setData(temp);
                        bindKeyFrameCallback();
                        slideView.updateAxis();
                        slideView.invalidate();
                        // After 200 ms, scrolls to the player's current time; scrollToRelativeTime
                        // subtracts startTime from it.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                long timeRelative = PlayerLayoutControler.getInstance().getCurrentTime();
                                scrollToRelativeTime(timeRelative);
                            }
                        }, 200);

                    }
                }
            }
        });
        // View.scrollTo reports a scroll change only when the offset actually changes, so moving
        // to 1 and back to 0 fires the slide listener even if the panel is already at 0.
        slidePanel.scrollTo(1, 0);
        slidePanel.scrollTo(0, 0);

    }

    //设置上下文信息
    public void setContext(Context context){
    appContext = context;
    }


   //刷新绘制
    public void refreshSlide() {
        LinearLayout view = slideView;
        if(view != null)
            view.invalidate();
    }

    //获取滑动拖到指定时间
    public long getPlayPosition() {
        // -1 means no slide view exists yet; otherwise the value is relative to startTime.
        long time = -1;
        if (slideView != null) {
            time = slideView.getDataController().getScrollTime();
        }
        return time;
    }


    //重绘时间轴
    public void invalidateSlide() {
        LinearLayout view = slideView;
        if(view != null)
            view.invalidate();
    }

    public void bindKeyFrameCallback(){
        // The wrapper reads keyFrameListener at the time of each event, so setKeyFrameListener can
        // set or replace the outer listener after binding.
        slideView.setKeyFrameChangeCallback(new KeyFrameChangeListener() {
            @Override
            public void onKeyFrameChanged(long time) {
                if(keyFrameListener != null){
                    keyFrameListener.onKeyFrameChanged(time);
                }
            }
        });
    }


    //测量方法
    public int[] measureView(View view) {
        int[] size = new int[2];
        // UNSPECIFIED in both directions measures the view at its natural size.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        size[0] = view.getMeasuredWidth();
        size[1] = view.getMeasuredHeight();
        return size;
    }


    //移动滚动条到相对时间位置
    public void scrollToRelativeTime(long time) {
       // The incoming time is absolute; times before the clip start give a negative relative value
       // and are ignored.
       long timeRelate = time - startTime;
        if (timeRelate < 0) {
            return;
        } else {
            if (slideView != null) {
                // The data controller converts milliseconds to a pixel offset, which is then
                // narrowed to int for scrollTo.
                long scrollX = slideView.getDataController().timeToScrollX(timeRelate);
                slidePanel.scrollTo((int) scrollX, 0);
            }
        }
    }

    //移动滚动条到指定的时间位置
    public void scrollToTime(long time) {
        // Unlike scrollToRelativeTime, this expects a time already relative to the clip start.
        if (time < 0) {
            return;
        } else {
            if (slideView != null) {
                long scrollX = slideView.getDataController().timeToScrollX(time);
                slidePanel.scrollTo((int) scrollX, 0);
            }
        }
    }

    //画中画事件数据
    public void setPipSticker(PIPVideoSticker sticker, int index, TreeMap<Long, ?> keyFrameDescribeInfos) {
        if(sticker == null){
            return;
        }
        pipSticker = sticker;
        keyFrames = keyFrameDescribeInfos;
        trackIndex = index;
        // The scroll offset uses the sticker's start on the timeline, while the clip's begin and
        // end use its play offset inside the source.
        startTime = sticker.getStartTime();
        final  ClipInfo clip = new ClipInfo();
        clip.layer = 0;
        clip.isPic = sticker.isPic();
        clip.height = sticker.getHeight();
        clip.width = sticker.getWidth();
        clip.originalHeight = clip.height;
        clip.originalWidth = clip.width;
        clip.path = sticker.getPath();
        clip.beginTime = sticker.getPlayOffsetTime();
        clip.endTime = sticker.getPlayOffsetTime() + sticker.getDuration();
        clip.clipBegin = clip.beginTime;
        clip.clipEnd = clip.endTime;
        clip.cropBegin = clip.beginTime;
        clip.cropEnd = clip.endTime;
        clip.path = sticker.getPath();
        //缩略图按高度250等比缩放，无高度时使用175x175
        int showHeight = 250;
        int showWidth = 175;
        // Integer division; a 1920x1080 source gives 1920*250/1080 = 444, so the thumbnail is
        // 444x250. A zero height leaves a 175x175 box.
        if (clip.height != 0) {
            showWidth = clip.width * showHeight / clip.height;
        } else {
            showHeight = 175;
        }
        clip.width = showWidth;
        clip.height = showHeight;
        String imagePath = sticker.getPath();
        if(!sticker.isPic()){
            imagePath = clip.path;
        }
        // Loads asynchronously; the clip's bitmap stays null until the callback runs.
        ImageUtils.loadBitmapAsync(appContext, imagePath, new ImageUtils.ResourceReadyCallback() {
            @Override
            public void onResourceReady(final Bitmap bitmap) {
                clip.bitmap = bitmap;
            }
        });
        currentEffect = clip;
            TreeMap<Integer, ClipInfo> data = new TreeMap<>();
            data.put(0, currentEffect);
            // Resets the panel to its start for the new clip.
            scrollPanelTo(0);
        // If the view is not created yet, currentEffect is applied later by the layout listener in
        // onViewCreated.
        if(slideView != null){
            slideView.setData(data);
            //绑定回调方法
            bindKeyFrameCallback();
            slideView.updateAxis();
            slideView.invalidate();
        }

    }

    /**
     * time is the clip's absolute start on the timeline and becomes startTime.
     */
    public void setMediaData(MediaData mediaDatas,final long time,final int index, TreeMap<Long, ?> keyFrameDescribeInfos) {
        if(mediaDatas == null){
            return;
        }
        keyFrames = keyFrameDescribeInfos;
        trackIndex = index;
        mediaData = mediaDatas;
        startTime = time;
        final  ClipInfo clip = new ClipInfo();
        clip.layer = 0;
        // Media type 1 is treated as a still picture.
        clip.isPic = mediaDatas.type == 1 ? true : false;
        clip.height = mediaDatas.frame_height;
        clip.width = mediaDatas.frame_width;
        clip.originalHeight = clip.height;
        clip.originalWidth = clip.width;
        clip.path = mediaDatas.path;
        clip.beginTime = mediaDatas.beginTime;
        clip.endTime = mediaDatas.endTime;
        clip.clipBegin = clip.beginTime;
        clip.clipEnd = clip.endTime;
        // Crop bounds come from the media's own crop range; for stickers they equal the begin and
        // end times.
        clip.cropBegin = mediaDatas.beginCropTime;
        clip.cropEnd = mediaDatas.endCropTime;
        clip.path = mediaDatas.path;
        // The directory name is a digest of the source path plus the current time, so reloading
        // the same file normally gets a new directory.
        clip.cachePath = cacheDir + "/" + DigestUtil.digest(mediaDatas.path + System.currentTimeMillis());
        clip.effect = mediaDatas.mlstEffect;
        File file = new File(clip.cachePath);

        // If the directory already exists, a new name is derived with the timestamp appended
        // twice, and the old directory's contents are cleared on a background thread.
        if (!file.exists()) { // 不存在
            file.mkdir();
        } else {
            clip.cachePath = cacheDir + "/" + DigestUtil.digest(mediaDatas.path + System.currentTimeMillis() + System.currentTimeMillis());
            //后台清理已存在的旧目录
            new Thread() {
                public File file;

                public Thread setFile(File f) {
                    this.file = f;
                    return this;
                }

                @Override
                public void run() {
                    try {
                        clearDirectory(file);
                    } catch (Throwable th) {

                    }
                }

            }.setFile(file).start();
        }
        int showHeight = 250;
        int showWidth = 175;
        if (clip.height != 0) {
            showWidth = clip.width * showHeight / clip.height;
        } else {
            showHeight = 175;
        }
        clip.width = showWidth;
        clip.height = showHeight;
        String imagePath = clip.path;
        ImageUtils.loadBitmapAsync(appContext, imagePath, new ImageUtils.ResourceReadyCallback() {
            @Override
            public void onResourceReady(final Bitmap bitmap) {
                clip.bitmap = bitmap;
            }
        });

            currentEffect = clip;
            TreeMap<Integer, ClipInfo> data = new TreeMap<>();
            data.put(0, currentEffect);
            scrollPanelTo(0);
        if(slideView != null){
            slideView.setData(data);
            //绑定回调方法
            bindKeyFrameCallback();
            slideView.updateAxis();
            slideView.invalidate();
        }
    }

    /**
     * Deletes only the direct children; the directory itself remains, and File.delete fails on
     * subdirectories that are not empty.
     */
    public static void clearDirectory(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        String[] children = file.list();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                File f = new File(file, children[i]);
                if (f.exists())
                    f.delete();
            }
        }
    }

    public interface  KeyFrameChangeListener{
        void onKeyFrameChanged(long time);
    }

    public void setKeyFrameListener(KeyFrameChangeListener listener){
       this.keyFrameListener = listener;
    }

    public void setScrollStateListener(SlowScrollView.ScrollChangeListener listener){
        this.scrollStateListener = listener;
    }

    /**
     * Checks slideView, but slidePanel is set alongside it in onViewCreated.
     */
    public void scrollPanelTo(int position){
        if(slideView != null){
            slidePanel.scrollTo(position,0);
        }
    }

    public void updateSlideWidth(int realWidth){
        // Content width plus one panel width of extra length.
        slideView.getLayoutParams().width = realWidth + slidePanel.getMeasuredWidth();
        if(slideView != null){
            slideView.requestLayout();
        }

    }

    @Override
    public void onPointerDown(MotionEvent event) {

    }

    @Override
    public void onPointerMove(MotionEvent event) {

    }

    @Override
    public void onPointerUp(MotionEvent event) {

    }

    /**
     * Requires onViewCreated to have run; the pixel-to-time mapping is handled by the slide view's
     * snapTime.
     */
    public long getKeyFrameTime(int x) {
       return slideView.snapTime(x);
    }

}
