/*
 * Hosts a one-clip timeline for simple editing. A horizontal scroll panel holds a frame-strip view
 * and a time-ruler view, and the panel's scroll changes go to the strip, this fragment and the
 * ruler. onViewCreated wires the views together and gives the ruler the strip's data controller.
 * It then waits for the first layout to start the frame loader, set the static frame width and
 * load any clip already set. loadMedia builds a ClipInfo from MediaData, prepares a cache
 * directory and hands a one-entry clip map to the strip; adjustCropTime rescales the timeline
 * around a crop length and scrolls the crop start under the left marker. The gesture, sticker and
 * scroll callbacks have empty bodies.
 */
package com.media.editor.simpleEdit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

import app.cloud.config.ImageUtils;
import app.cloud.config.DigestUtil;
import app.editor.ui.GestureListener;
import app.music.frameslide.EditorDrawables;
import app.music.frameslide.StickerEditListener;
import app.fragment.ClipInfo;

import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.video.PlayerLayoutControler;
import com.media.editor.video.data.StickerObject;
import com.media.editor.view.SlideHorizontalScrollView;
import com.media.editor.view.frameslide.BaseVideoSlideView;

import common.log.Logger2;

import java.io.File;
import java.util.TreeMap;

/**
 * Registered on the strip as its movie-frame listener and its axis, and on the scroll panel as a
 * scroll listener.
 */
public class Fragment_SimpleAxis extends Fragment implements GestureListener,StickerEditListener {
    public Context context;
    public SlideHorizontalScrollView slidePanel;
    public NewTimeSlideViewAxis timeAxisView;
    public Fragment_SimpleEdit editFragment;
    /**
     * Set by loadMedia; while it is null, the first-layout callback loads no frames.
     */
    public ClipInfo clip = null;
    /**
     * Assigned only by loadMedia; setCropTimes writes into it, so loadMedia must run first.
     */
    public MediaData mediaData=null;
    public ClipInfo getClip(){
        return clip;
    }
    public Fragment_SimpleAxis() {
    }

    @Override
    public void onStickerSelected(boolean selected, int id, StickerObject sticker) {
    }

    @Override
    public void onStickerMoved(StickerObject mp, long begin, long end) {

    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {

    }

    @Override
    public void onSlideScrollChanged(int type, int position, int extent) {

    }

    /**
     * Panel and ruler move to the same pixel offset so the ruler's ticks stay in line with the
     * frames.
     */
    public void scrollTimeline(int offset) {
        if (videoSlideView != null)
            slidePanel.scrollTo(offset, 0);
        if (timeAxisView != null)
            timeAxisView.scrollTo(offset, 0);
    }

    public void setContentWidth(int width) {
        ViewGroup.LayoutParams param = videoSlideView.getLayoutParams();
        // Width is the content width plus frameWidth*2/defaultSpacing pixels of padding, but never
        // less than the panel's measured width; with frameWidth 720 and defaultSpacing 4, content
        // 1000 gives 1360.
        param.width = Math.max(width + BaseVideoSlideView.frameWidth * 2 / EditorDrawables.defaultSpacing, slidePanel.getMeasuredWidth());
        if (videoSlideView != null) {
            videoSlideView.requestLayout();
        }
        if (timeAxisView != null) {
            timeAxisView.requestLayout();
        }
    }

    /**
     * Maps a pixel position to a time through the strip's alignment.
     */
    public long getTimeAt(int position) {
        return videoSlideView.getAlignedTime(position);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_simpleaxis, container, false);


        View v = view.findViewById(R.id.slidepanel);
        if (v != null) {
            // The panel is measured once with unspecified constraints straight after inflation.
            measureView(v);
        }
        // Falls back to the application context when setContext was not called before the view was
        // created.
        if (context == null) {
            context = MediaApplication.getAppContext();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Assigned in onViewCreated, so methods that check it for null can be called before the view
     * exists.
     */
    public BaseVideoSlideView videoSlideView;

    @Override
    public void onPointerDown(MotionEvent event) {

    }

    @Override
    public void onPointerMove(MotionEvent event) {

    }

    @Override
    public void onPointerUp(MotionEvent event) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onTimeChanged(long time) {
    }

    @Override
    public void onTabChanged(int tab_index) {
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Logger2.log("Slide ", "Fragment_FrameSlide  onViewCreated", new Object[0]);
        slidePanel = view.findViewById(R.id.slidepanel);

        videoSlideView = view.findViewById(R.id.slideview);
        videoSlideView.setScrollView(slidePanel);

        videoSlideView.SetMovieFrameListener(this);


        videoSlideView.setAxis(this);
        videoSlideView.pauseAndRefresh();


        videoSlideView.setOnClickListener(videoSlideView);

        timeAxisView = view.findViewById(R.id.timeview);
        // Sharing the strip's data controller gives the ruler the same time-to-pixel scale and
        // duration.
        timeAxisView.setDataController(videoSlideView.getDataController());

        timeAxisView.setSimpleMode(true);

        // All three listeners receive the panel's scroll changes, which keeps strip and ruler in
        // step.
        slidePanel.addScrollListener(videoSlideView);
        slidePanel.addScrollListener(this);

        slidePanel.addScrollListener(timeAxisView);


        // Frame loading depends on measured sizes, so it waits for the first layout pass.
        slidePanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                videoSlideView.setupFrameLoader(context);

                // The listener removes itself, so this body runs once for each created view.
                slidePanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // frameWidth is static and shared by every instance; it is set from the panel's
                // width only while it is still 0, and the data controller gets the same width.
                if (BaseVideoSlideView.frameWidth == 0) {
                    BaseVideoSlideView.frameWidth = slidePanel.getMeasuredWidth();
                    videoSlideView.getDataController().setViewWidth(BaseVideoSlideView.frameWidth);
                }
                videoSlideView.updateAxisPosition();

                videoSlideView.invalidate();
                timeAxisView.invalidate();

                // A clip loaded before layout is passed to the strip again now that its sizes are
                // known, under key 0.
                if (clip != null) {
                    TreeMap<Integer, ClipInfo> clips = new TreeMap<Integer, ClipInfo>();
                    clips.put(0, clip);
                    if (videoSlideView != null) {
                        videoSlideView.loadFrameMap(clips);
                        videoSlideView.updateAxisPosition();
                        videoSlideView.invalidate();
                    }
                }
            }
        });
        // Scrolling to 1 and then back to 0 makes the listeners see a scroll change even though
        // the target offset is 0.
        slidePanel.scrollTo(1, 0);
        slidePanel.scrollTo(0, 0);

    }

    public void setContext(Context c) {
        context = c;
    }

    public void resetSlideView() {
        videoSlideView.prepareSelection();
    }

    public void stopFrameLoading() {
        if (videoSlideView != null) {
            videoSlideView.resetSelection();
        }
    }

    public void invalidateViews() {
        if (videoSlideView != null)
            videoSlideView.invalidate();
        if (timeAxisView != null)
            timeAxisView.invalidate();
    }


    public long getDuration() {
        return videoSlideView.getDataController().getDuration();
    }

    /**
     * The vertical span comes from the strip's global visible rect. The horizontal span is
     * replaced by the marker rect, widened by markerWidth on each side; a marker from 100 to 300
     * with markerWidth 20 gives 80 to 320.
     */
    public Rect getVisibleRect() {
        Rect rect = new Rect();
        slidePanel.getGlobalVisibleRect(rect);
        rect.top += videoSlideView.getTop();
        rect.bottom = rect.top + videoSlideView.getHeight();
        rect.left = 0;
        rect.right = videoSlideView.frameWidth;
        videoSlideView.getGlobalVisibleRect(rect);

        Rect markerRect = videoSlideView.getDataController().getMarkerRect(videoSlideView.getHeight());
        markerRect.left -= EditorDrawables.markerWidth;
        markerRect.right += EditorDrawables.markerWidth;
        rect.left = markerRect.left;
        rect.right = markerRect.right;

        return rect;
    }

    /**
     * 通知view组件视图的组件视图的大小
     */
    public int[] measureView(View v) {
        // Returns the measured size as width, then height.
        int[] mWH = new int[2];
        // 获得view的高度
        // UNSPECIFIED：未指定尺寸，这种情况不多，一般都是父控件是AdapterView，通过measure方法传入的模式
        // EXACTLY：精确尺寸，当我们将控件的layout_width或layout_height指定为具体数值时如
        // andorid:layout_width="50dip"，或者为FILL_PARENT是，都是控件大小已经确定的情况，都是精确尺寸。
        // AT_MOST：最大尺寸，当控件的layout_width或layout_height指定为WRAP_CONTENT时，控件大小一般随着控件的子空间或内容进行变化，
        // 此时控件尺寸只要不超过父控件允许的最大尺寸即可。
        // 因此我们可以得出：UNSPECIFIED未知尺寸，00000000；AT_MOST 最大尺寸，10000000；EXACTLY 精准尺寸，01000000

        v.measure(View.MeasureSpec.makeMeasureSpec(
                View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        mWH[0] = v.getMeasuredWidth();
        mWH[1] = v.getMeasuredHeight();

        return mWH;
    }

    public void scrollToTime(long startTime) {
        // Negative times are ignored; other times become a scroll offset through the data
        // controller.
        if (startTime < 0)
            return;
        if (videoSlideView != null) {
            long begin = videoSlideView.getDataController().getScrollPosition(startTime);
            slidePanel.scrollTo((int) begin, 0);
        }
    }

    public void adjustCropTime(long length) {
        // A length of -1 resets the view: the whole clip is fitted to the frame width minus
        // padding, the crop covers the full clip and the panel scrolls to 0.
        if (length == -1) {

            long destDuration = (clip.endTime - clip.beginTime);
            videoSlideView.getDataController().playback.setScale(destDuration, videoSlideView.frameWidth - videoSlideView.frameWidth * 2 / EditorDrawables.defaultSpacing, -1);
            videoSlideView.getDataController().setNeedRefresh(true);
            videoSlideView.updateAxisPosition();

            int begin = 0;
            clip.cropBegin = clip.beginTime;
            clip.cropEnd = clip.endTime;
            videoSlideView.resetState();
            slidePanel.scrollTo(begin, 0);
            return;
        } else {

            // Keeps the crop length but shifts the crop left when it would pass the clip end; with
            // a clip from 0 to 10000, cropBegin 8000 and length 5000, the crop becomes 5000 to
            // 10000.
            clip.cropEnd = clip.cropBegin + length;
            if (clip.cropEnd > clip.endTime) {
                clip.cropEnd=clip.endTime;
                clip.cropBegin = clip.cropEnd - length;
            }
            // The visible span is 1.5 times the crop length, capped at the clip duration; length
            // 4000 gives 6000, or 5000 when the clip is only 5000 long.
            long halfScreenDuration = (length + length / 2);
            if (halfScreenDuration > (clip.endTime - clip.beginTime)) {
                halfScreenDuration = (clip.endTime - clip.beginTime);
            }
            videoSlideView.getDataController().playback.setScale(halfScreenDuration, videoSlideView.frameWidth - videoSlideView.frameWidth * 2 / EditorDrawables.defaultSpacing, -1);
            videoSlideView.getDataController().setNeedRefresh(true);
            videoSlideView.updateAxisPosition();

            // The crop's pixel width is centred in the frame, and marker_begin is where the left
            // marker ends; with frameWidth 720, a crop of 480 px and markerWidth 20, that is 140,
            // so a cropBegin at 1000 px scrolls to 860.
            int duration = (int) videoSlideView.getDataController().timeToPixel(length);
            int frameMargin = (videoSlideView.frameWidth - duration) / 2;
            int marker_begin = frameMargin + EditorDrawables.markerWidth;
            final int scrollPos = Math.max(0, (int) (videoSlideView.getDataController().timeToPixel(clip.cropBegin) - marker_begin));
            // Posting to the main looper runs the scroll and reset in a later message, after the
            // rescale above has been applied.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    slidePanel.scrollTo(scrollPos, 0);
                    videoSlideView.invalidate();
                    videoSlideView.resetState();
                }
            }, 0);
        }

    }

    public void requestSeek(long time) {
        if (videoSlideView != null) {
            videoSlideView.setNeedSeekTime(time);
        }
    }

    public void setCropTimes(int index, long startCropTime, long endCropTime) {
        mediaData.beginCropTime = startCropTime;
        mediaData.endCropTime = endCropTime;
    }

    public void setEditFragment(Fragment_SimpleEdit fragment) {
        editFragment = fragment;
    }

    public void loadMedia(MediaData data) {
        // A null argument leaves the current clip and media unchanged.
        if (data == null)
            return;
        mediaData = data;

        clip = new ClipInfo();

        clip.isVideo = (data.type == 1);
        clip.trackIndex = 0;
        clip.frameWidth = data.frame_width;
        clip.frameHeight = data.frame_height;
        clip.thumbWidth = data.frame_width;
        clip.thumbHeight = data.frame_height;
        clip.path = data.path;
        clip.beginTime = data.beginTimeOld;
        if (clip.isVideo && (clip.sourceEnd == 10000000 || clip.sourceEnd == -1)) {
            clip.endTime = data.endTime;
        } else {
            clip.endTime = data.endTimeOld;
        }
        clip.curBegin = clip.beginTime;
        clip.curEnd = clip.endTime;

        clip.cropBegin = data.beginCropTime;
        clip.cropEnd = data.endCropTime;
        clip.path = data.path;
        // Adding the current time to the digest input gives each load its own cache directory name
        // under the static cacheDir.
        clip.cachePath = cacheDir + "/" + DigestUtil.digest(clip.path + System.currentTimeMillis());
        long begin = clip.beginTime;
        long end = clip.endTime;
        long finalEndTime = (end - begin);
        // When the clip has a positive length, the player's temporary right time is set to the
        // player's full duration.
        if (finalEndTime > 0) {
            PlayerLayoutControler layout = PlayerLayoutControler.getInstance();
            if (layout != null) {
                layout.setRightTime_temp((int)layout.getDuration());
            }
        }
        File file = new File(clip.cachePath);
        // A missing directory is created. If it already exists, a new name is chosen and the old
        // directory's files are cleared on a background thread.
        if (!file.exists()) {
            file.mkdir();
        } else {
            clip.cachePath = cacheDir + "/" + DigestUtil.digest(clip.path + System.currentTimeMillis() + System.currentTimeMillis());
            (new Thread() {
                private File target;

                public Thread setTarget(File file) {
                    this.target = file;
                    return this;
                }

                @Override
                public void run() {
                    // Errors while clearing are swallowed, so the thread never fails loudly.
                    try {
                        clearDirectory(this.target);
                    } catch (Throwable t) {
                    }
                }
            }.setTarget(file)).start();
        }


        // Thumbnails are scaled to height 250 while keeping the aspect ratio; 1920x1080 gives
        // width 444. A zero frame height falls back to 175x175.
        int finalHeight = 250;

        int finalWidth = 175;
        if (clip.frameHeight != 0) {
            finalWidth = clip.frameWidth * finalHeight / clip.frameHeight;
        } else {
            finalHeight = 175;
        }
        clip.frameWidth = finalWidth;
        clip.frameHeight = finalHeight;
        // Captured so the async bitmap goes to this clip even if a later loadMedia replaces the
        // field.
        final ClipInfo currentCilp=clip;
        ImageUtils.loadBitmapAsync(context, clip.path, new ImageUtils.ResourceReadyCallback() {
            @Override
            public void onResourceReady(Bitmap resource) {
                currentCilp.thumbnail=resource;
            }
        });

        TreeMap<Integer, ClipInfo> clips = new TreeMap<Integer, ClipInfo>();
        clips.put(0, clip);
        scrollTimeline(0);
        // If the view does not exist yet, the clip is loaded by the first-layout callback in
        // onViewCreated.
        if (videoSlideView != null) {
            videoSlideView.loadFrameMap(clips);
            videoSlideView.updateAxisPosition();
            videoSlideView.invalidate();
        }

    }

    /**
     * Deletes only the direct children of the directory and keeps the directory itself. A null or
     * missing directory is skipped, and File.delete leaves non-empty subdirectories in place.
     */
    public static void clearDirectory(File file) {
        if (null != file && file.exists()) {
            String[] list = file.list();
            if (list != null) {
                for(int idx = 0; idx < list.length; ++idx) {
                    File child = new File(file, list[idx]);
                    if (child.exists()) {
                        child.delete();
                    }
                }
            }
        }
    }

    /**
     * Static root for the per-clip cache directories, shared by all instances.
     */
    public static String cacheDir;




}
