/*
 * Draws the music track strip of the timeline and maps touches on it to audio clips and their trim
 * handles. Clips live in the inherited stickers map, rebuilt by reloadAudioBeans from the audio
 * manager. notifyStickerChanged then turns each clip's cached wave bytes into per-pixel levels,
 * which onDraw paints over each clip's block. setExpanded runs four 250 ms animators that change
 * barHeight, scrollOffset and animatedOffset, and onDraw and the hit tests read these same fields,
 * so touch zones follow the drawn strip. Selection goes through cancelDrag(int), which also puts
 * the fragment into music mode whenever a clip is selected.
 */
package com.media.editor.view.frameslide;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.music.frameslide.DataController;
import app.music.frameslide.PlaybackListener;
import app.editor.material.AudioStickerManager;

import com.media.editor.fragment.Fragment_FrameSlide;
import com.media.editor.material.BaseAudioBean;
import com.media.editor.video.PlayerLayoutControler;
import com.media.editor.video.data.StickerObject;
import com.qihoo.vue.QhException;
import com.qihoo.vue.QhMusicWaveCallback;
import com.qihoo.vue.internal.controller.WaveLevel;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NewMusicBgSlideView extends BaseSlideStickerView {

    /**
     * Pixels per dp, taken from the display; the strip's dp sizes are multiplied by it, so at
     * density 2 the 138 dp base becomes 276 px.
     */
    public final float density = this.getContext().getResources().getDisplayMetrics().density;

    /**
     * One entry per timeline pixel, from 0 to getTotalWidth, each in the range 0 to 255/256. They
     * stay null when the width is not positive, and onDraw then paints blocks without waveforms.
     */
    public double[] leftLevels;
    public double[] rightLevels;

    /**
     * Animated between 32 and 60 dp; the hit tests use it as the strip's height.
     */
    public float barHeight;

    public final float baseOffset = 0;
    /**
     * Top of the strip before the animated offsets are applied; both branches of setExpanded reset
     * it to this value.
     */
    public float baseY = 138f * density;
    public float bottomMargin = 6f * density;

    /**
     * Kept equal to barHeight minus 32 dp, so it is 0 when collapsed and 28 dp when expanded.
     * Subtracting it raises the strip's top as the bar grows.
     */
    public float scrollOffset;
    /**
     * Set by stopAutoScroll (0 to 34 dp) and rebuildTimePoints (34 dp to 0), and added to the
     * strip's top edge.
     */
    public float animatedOffset;
    /**
     * Set on expand, so the next collapse plays the shrink animation only once.
     */
    public boolean hasExpanded;
    /**
     * Set when a collapse switches to sticker mode; the next expand, or clip mode, plays
     * rebuildTimePoints and clears it.
     */
    public boolean pendingRise;
    /**
     * Whether the strip is expanded; canEdit and dragByDelta act differently when it is false.
     */
    public boolean shown = false;
    /** 首次调用 setExpanded 的标记 */
    public boolean firstLayout = true;

    public PlaybackListener notifySlideHintListener;

    public NewMusicBgSlideView(Context context) {
        super(context);
    }

    public NewMusicBgSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewMusicBgSlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onDraw(Canvas canvas){
        // Each piece of music is a block on the strip with its levels (leftLevels up, rightLevels
        // down, both 0..1); the selected one is lighter.
        float top = baseY + animatedOffset - scrollOffset;
        float bottom = getHeight() - bottomMargin;
        for (Integer index : stickers.keySet()) {
            // Half the strip height is the scale, so a level near 1 reaches the edges. For
            // example, top 276 and bottom 400 give scale 62 and middle 338, so a level of 0.5
            // draws 31 px above the middle.
            drawTrackBlock(canvas, wavePaint, dataController, stickers.get(index), index == selectedIndex ? 0xFF6A4FB3 : 0xFF4A3580,
                    top, bottom, leftLevels, rightLevels, (bottom - top) / 2);
        }
    }

    /**
     * Draws a sticker's block on a strip of the timeline from top to bottom in color and, when
     * levels are given, its levels out from the middle (up above it, down below it, times scale).
     */
    static void drawTrackBlock(Canvas canvas, Paint paint, DataController controller, StickerObject sticker, int color,
                               float top, float bottom, double[] up, double[] down, float scale) {
        // Pixel at which time zero is drawn; the clip's start and end pixels are offsets from it.
        int drawStart = controller.getDrawStart();
        long from = controller.timeToX(sticker.getStartTime());
        long to = controller.timeToX(sticker.getEndTime());
        paint.setColor(color);
        canvas.drawRect(drawStart + from, top, drawStart + to, bottom, paint);
        // Without levels, only the block is drawn.
        if (up == null) {
            return;
        }
        float middle = (top + bottom) / 2;
        paint.setColor(0xFFF0ECFF);
        // Limits x to the clip's pixels that lie inside [0, up.length), so every index is valid.
        // down must be at least as long as up; notifyStickerChanged allocates both at the same
        // length.
        for (long x = Math.max(0, from); x < Math.min(to, up.length); x++) {
            // Each pixel column is one vertical line, from middle minus up times scale to middle
            // plus down times scale.
            canvas.drawLine(drawStart + x, middle - (float) up[(int) x] * scale, drawStart + x, middle + (float) down[(int) x] * scale, paint);
        }
    }

    /**
     * Shared by every draw call; drawTrackBlock sets its color for each block and again for each
     * waveform.
     */
    public final Paint wavePaint = new Paint();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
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

    @Override
    public void setDataController(DataController dataController) {
        // Most methods below dereference dataController, so it must be set before the first draw
        // or reload.
        this.dataController = dataController;

    }

    public void setNotifySlideHintListener(PlaybackListener listener) {
        this.notifySlideHintListener = listener;
    }

    @Override
    public void setFrameSlideFragment(Fragment_FrameSlide frameSlideFragment) {
        this.frameSlideFragment = frameSlideFragment;
    }
    //条带高度收起动画
    public void getDragBaseTime() {
        // 条带高度收起回弹动画
        ValueAnimator va = ValueAnimator.ofFloat(60*density, 32*density);
        // On each frame, barHeight shrinks from 60 to 32 dp and scrollOffset follows. At density
        // 2, the start value 120 gives an offset of 56 px and the end value 64 gives 0.
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                barHeight = (float) animation.getAnimatedValue();
                scrollOffset = barHeight - density*32;
                invalidate();
            }
        });
        va.setDuration(250);
        va.start();
    }

    /**
     * type is one of the Fragment_FrameSlide mode constants, and is read only while collapsing.
     */
    public void setExpanded(boolean expanded, boolean hasStickers, int type) {
        this.shown = expanded;
        if (!this.shown) {
            // Collapsing calls the base cancelDrag() before anything else.
            cancelDrag();
        }

        if (shown) {
            baseY = 138f * density;
            // A rise left over from sticker mode is undone before the bar grows.
            if (this.pendingRise) {
                this.rebuildTimePoints();
                this.pendingRise = false;
            }
            // Grows the bar from 32 to 60 dp, the reverse of getDragBaseTime.
            this.syncSnapState();
            this.hasExpanded = true;

        } else {
            baseY = 138f * density;
            //首次布局时 shown 默认为 false，不触发动画，让条形图正常显示
            if(firstLayout){
                // Sets the collapsed height at once, with no animation.
                barHeight = 32*density;
                invalidate();
                firstLayout = false;
            }else{
                // 切换到贴纸模式时控件向上移动
                if( type == Fragment_FrameSlide.stickerMode){
                    this.stopAutoScroll();
                    this.pendingRise = true;
                }

                // Leaving sticker mode for clip mode moves the strip back to its resting place.
                if( type == Fragment_FrameSlide.clipMode && this.pendingRise) {
                    this.rebuildTimePoints();
                    this.pendingRise = false;
                }

                // 条带高度收起回弹动画
                if (this.hasExpanded ) {
                    // hasExpanded ensures the shrink animation plays only after an expand.
                    this.getDragBaseTime();
                    this.hasExpanded = false;
                }
            }
        }
        // In every branch, the levels are rebuilt and the view redrawn.
        notifyStickerChanged(false);
    }

    /**
     * 控件上移动画
     */
    public void stopAutoScroll() {
        ValueAnimator va = null;
        // Both offset animators start from fixed values, so starting one while the other runs
        // makes animatedOffset jump to the new start.
        va = ValueAnimator.ofFloat(0, 34*density);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedOffset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        va.setDuration(250);
        va.start();
    }

    /**
     * 控件下移复位动画
     */
    public void rebuildTimePoints() {
        ValueAnimator va = null;
        // Returns animatedOffset from 34 dp to 0, the reverse of stopAutoScroll.
        va = ValueAnimator.ofFloat(34*density, 0);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedOffset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        va.setDuration(250);
        va.start();
    }

    /** True when some audio on the track runs strictly across the time. */
    public boolean canSplitAt(long time) {
        for (StickerObject sticker : stickers.values()) {
            // Both comparisons are strict. For a clip from 1000 to 5000, time 1000 gives false and
            // time 1001 gives true.
            if (sticker instanceof BaseAudioBean && time > sticker.getStartTime() && time < sticker.getEndTime()) {
                return true;
            }
        }
        return false;
    }

    public StickerObject getSplitePosSticker(){
        // Uses the same strict test at the controller's current time. It returns the first match
        // in the map's key order, or null.
        long timePos = dataController.getCurrentTime();
        for(Integer index : stickers.keySet()){
            if(stickers.get(index) instanceof BaseAudioBean){
                BaseAudioBean sticker = (BaseAudioBean) stickers.get(index);
                if(timePos > sticker.getStartTime() && timePos < sticker.getEndTime()){
                    return sticker;
                }
            }
        }
        return null;
    }

    public void sortAudioBeans(List<BaseAudioBean> stickerList){
        // Sorts in place by ascending start time; a null or empty list is left as it is.
        if (stickerList==null||stickerList.size()==0) return;
        Collections.sort(stickerList, new StartTimeComparator());
    }

    public void syncSnapState() {
        // Each frame keeps scrollOffset equal to barHeight minus 32 dp, as in getDragBaseTime.
        ValueAnimator va = ValueAnimator.ofFloat(density*32, density*60);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                barHeight = (float) animation.getAnimatedValue();
                scrollOffset = barHeight - density*32;
                invalidate();
            }
        });
        va.setDuration(250);
        va.start();
    }

    /**
     * 重新加载音频片段，并按开始时间排序。
     */
    public void reloadAudioBeans(BaseAudioBean editBean) {
        stickers.clear();
        // The controller is handed the same map that is refilled below.
        dataController.setStickers(stickers);
        List<BaseAudioBean> list = AudioStickerManager.getInstance().getAudioList();
        for(int i=0;i<list.size();i++){
            BaseAudioBean sticker = list.get(i);
            // The manager's copy of the bean being edited is skipped, matched by file path (case
            // ignored) and equal start time; editBean itself is put into the map further down.
            if(editBean != null && editBean.getFilePath().equalsIgnoreCase(sticker.getFilePath())&&editBean.getStartTime() == sticker.getStartTime()){
                continue;
            }
            // Only type-0 clips with a non-negative start and a positive duration are shown. They
            // are keyed by getIndex().
            if(sticker.getType()!=0) continue;
            if(sticker.getStartTime()<0||sticker.getDuration()<=0) continue;
            stickers.put(sticker.getIndex(), sticker);
        }
        if(editBean != null){
            // A type-0 edited clip has its end trimmed to the start of any clip that begins inside
            // its range. For example, an edit from 2000 to 8000 with a clip at 5000 ends at 5000,
            // and the change is saved to the manager.
            if(editBean .getType()==0){
                for(Integer index : stickers.keySet()){
                    if(stickers.get(index) instanceof BaseAudioBean){
                        BaseAudioBean sticker = (BaseAudioBean) stickers.get(index);
                        if(editBean.getStartTime() <= sticker.getStartTime()
                                && editBean .getEndTime() >= sticker.getStartTime()){
                            editBean.setEndTime(sticker.getStartTime());
                            AudioStickerManager.getInstance().updateAudio(editBean);
                        }
                    }
                }
                stickers.put(editBean.getIndex(), editBean);//这里要求index唯一
            }
            // The edited index is selected even when editBean is not type 0 and so was not put
            // into the map.
            cancelDrag(editBean.getIndex());
            // Runs 100 ms later on the main looper and reads selectedIndex at that moment, so a
            // selection change in between is what gets reported.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(movieFrameListener!=null){
                        movieFrameListener.onStickerSelected(true ,
                                selectedIndex,
                                stickers.get(selectedIndex));
                    }
                }
            }, 100);
        }



        // The inherited stickerList is rebuilt from the map on every reload.
        stickerList.clear();
        for (Integer index : stickers.keySet()) {
            if (stickers.get(index) instanceof BaseAudioBean) {
                BaseAudioBean stk = (BaseAudioBean) stickers.get(index);
                if (WaveLevel.getInstance().getMusicWave(stk.getFilePath()) == null) {
                    QhMusicWaveCallback callback = new QhMusicWaveCallback() {
                        @Override
                        public void onWaveAvailable(byte[] data, String filePath) {
                            // When the wave bytes arrive, the levels are recomputed and the view
                            // redrawn.
                            notifyStickerChanged(true);
                            NewMusicBgSlideView.this.invalidate();
                        }

                        @Override
                        public void onError(QhException error) {

                        }
                    };
                    // While a wave load is running, the callback is only handed to
                    // replaceCallback, and no request for this clip's file is made here.
                    if (WaveLevel.getInstance().isWaveLoading()) {
                        WaveLevel.getInstance().replaceCallback(callback);
                    } else {
                        // Levels are computed before the request, so clips whose waves are already
                        // cached show at once.
                        notifyStickerChanged(true);
                        WaveLevel.getInstance().getMusicWaveAsync(stk.getFilePath(), callback);
                    }
                } else {
                    notifyStickerChanged(false);
                }
                stickerList.add(stk);
            }
        }
        Comparator<StickerObject> comparator = new Comparator<StickerObject>() {
            @Override
            public int compare(StickerObject o1, StickerObject o2) {
                long distance = o1.getStartTime() - o2.getStartTime();
                return (int) distance;
            }
        };
        // Sorts stickerList by ascending start time.
        Collections.sort(stickerList, comparator);
        // The controller is refreshed first; then the fragment's time is updated and the view
        // redrawn.
        dataController.refresh();

        updateFragmentTime();
        invalidate();
    }

    /**
     * 将结束最晚的音频延长到其可播放的末尾(不超过视频时长)
     */
    public void updateBounds() {
        // Finds the clip with the latest end; when ends are equal, the first one seen is kept.
        long maxEndTime = 0;
        BaseAudioBean audio = null;
        for(Integer index : stickers.keySet()){
            if(stickers.get(index) instanceof BaseAudioBean){
                BaseAudioBean sticker = (BaseAudioBean)stickers.get(index);
                if(sticker!=null){
                    if(sticker.getEndTime()>maxEndTime){
                        maxEndTime = sticker.getEndTime();
                        audio = sticker;
                    }
                }

            }
        }
        if(audio!=null) {
            // Where the source runs out: start plus original length minus play offset. For
            // example, start 1000, original length 9000 and offset 2000 give 8000.
            long ct = audio.getStartTime() + audio.getOrgDuration() - audio.getPlayOffsetTime();
            // The clip is only ever lengthened, capped at the player's duration minus 40, and the
            // change is saved to the manager.
            if(ct>audio.getEndTime()){
                ct=Math.min(PlayerLayoutControler.getInstance().getDuration()-40,ct);
                audio.setEndTime(ct);
                AudioStickerManager.getInstance().updateAudio(audio);
            }
        }

    }

    /**
     * 判断音乐的最大结束时间是否到达 endTime
     * @param endTime 当前时间
     * @return 若最大结束时间大于0且不小于 endTime-40, 返回true
     */
    public boolean hasAudioAfter(long endTime) {
        long max = 0;
        for(Integer index : stickers.keySet()){
            if(stickers.get(index) instanceof BaseAudioBean){
                BaseAudioBean sticker = (BaseAudioBean)stickers.get(index);
                if(sticker!=null){
                    if(sticker.getEndTime()>max){
                        max = sticker.getEndTime();
                    }
                }
            }
        }
        // max > 0 makes an empty track return false. For example, endTime 10000 with a latest end
        // of 9960 returns true.
        return max > 0 && max >= endTime-40;
    }

    public boolean selectAudioAtTime(long pos) {//选中该时间点所在的音频
        for(Integer index : stickers.keySet()){
            if(stickers.get(index) instanceof BaseAudioBean){
                BaseAudioBean sticker = (BaseAudioBean)stickers.get(index);
                // The range is half-open, so a pos equal to a clip's end does not select that
                // clip.
                if(pos>=sticker.getStartTime()&&pos<sticker.getEndTime()){
                    // Within 1000 of selectTime, nothing changes, but the method still returns
                    // true.
                    if (System.currentTimeMillis() - selectTime > 1000) {
                        if(sticker.getIndex() != selectedIndex){
                            if(movieFrameListener!=null&&sticker.getIndex() != selectedIndex){
                                movieFrameListener.onStickerSelected(true ,
                                        sticker.getIndex(),
                                        stickers.get(sticker.getIndex()));
                            }
                            cancelDrag(sticker.getIndex());
                        }
                        // Records that a clip was chosen, so that a later miss can clear the
                        // selection.
                        cancelled = true;
                    }
                    return true;
                }
            }
        }
        // On a miss after the same wait, an earlier hit reports tab -1 and, unless a handle is
        // being dragged, resets the slides and clears the selection.
        if (System.currentTimeMillis() - selectTime > 1000) {
            if (cancelled) {
                if (movieFrameListener != null) {
                    movieFrameListener.onTabChanged(-1);
                }
                if ( !draggingStart  && !draggingEnd)  {
                    frameSlideFragment.resetSlides(false);
                    cancelDrag(-1);
                }
            }
            cancelled = false;
        }
        return false;
    }

    /**
     * 是否选中配音编辑区域
     */
    @Override
    public boolean isInsideSelected(int x, int y){
        if (selectedIndex == -1) {
            return false;
        }
        //按下时，判断其边界
        for(Integer index : stickers.keySet()){
            StickerObject sticker = stickers.get(index);
            long startTime = dataController.timeToX(sticker.getStartTime());
            long endTime = dataController.timeToX(sticker.getEndTime());
            // The touch zone reaches 40 dp before the start and 22 dp past the end. Vertically it
            // spans from the strip's current top to that top plus barHeight, since baseOffset is
            // 0.
            if ( x > startTime - 40*density
                    && x < endTime + 22*density
                    && y > baseY + baseOffset + animatedOffset - scrollOffset
                    && y < baseY + animatedOffset - scrollOffset + barHeight - baseOffset ) {
                // Only the selected clip counts; a touch inside another clip's zone still gives
                // false.
                if(index == selectedIndex){
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getHandleAt(int x, int y){
        //按下时，判断其边界
        if (selectedIndex == -1) {
            return -1;
        }
        //获取当前选中的帧
        StickerObject stk = stickers.get(selectedIndex);
        if(stk == null){
            return -1;
        }

        long startTime = dataController.timeToX(stk.getStartTime());
        long endTime = dataController.timeToX(stk.getEndTime());

        // frameStartPos is scrollX minus half a frame width.
        int frameStartPos = scrollX - NewFrameSlideView.sFrameWidth/2;
        // Handles are tested when the start pixel lies in [frameStartPos, frameStartPos + 1 + 1/2
        // + 1/8 frame widths), or when the end lies past frameStartPos and before that same limit.
        // With sFrameWidth 800 and scrollX 1000, the window runs from 600 to 1900.
        if(!(startTime < frameStartPos || startTime >= (frameStartPos + NewFrameSlideView.sFrameWidth + NewFrameSlideView.sFrameWidth/2 + NewFrameSlideView.sFrameWidth/8)) || endTime > frameStartPos
                && !(endTime >= (frameStartPos + NewFrameSlideView.sFrameWidth + NewFrameSlideView.sFrameWidth/2 + NewFrameSlideView.sFrameWidth/8))){
            // Returns 0 for a 26 dp zone just left of the start, and 1 for a 26 dp zone just right
            // of the end.
            if (x > startTime - 26 * density
                    && x < startTime
                    && y > baseY + baseOffset + animatedOffset - scrollOffset
                    && y < baseY + animatedOffset - scrollOffset + barHeight - baseOffset ) {
                return 0;
            }
            if (x > endTime
                    && x < endTime + 26*density
                    && y > baseY + baseOffset + animatedOffset - scrollOffset
                    && y < baseY + animatedOffset - scrollOffset + barHeight - baseOffset ) {
                return 1;
            }
        }
        return -1;
    }

    /**
     * 找到位于该位置的片段
     *
     * @param x
     * @param y
     * @return 返回-1表示未找到片段
     */
    public @Override
    int findStickerAt(int x, int y) {
        for(Integer index : stickers.keySet()){
            StickerObject sticker = stickers.get(index);
            long startTime = dataController.timeToX(sticker.getStartTime());
            long endTime = dataController.timeToX(sticker.getEndTime());
            // Uses the same horizontal slack as isInsideSelected, but the band runs down to the
            // view's bottom minus bottomMargin; the first match in key order wins.
            if ( x > startTime - 40*density
                    && x < endTime + 22*density
                    && y > baseY + animatedOffset - scrollOffset
                    && y < this.getHeight() - bottomMargin ) {
                return index;
            }
        }
        return -1;
    }

    /**
     * 是否可进行编辑
     *
     * @return
     */
    @Override
    public boolean canEdit() {
        long filePos;
        //获取到当前的state
        if (!shown) {
            // 未展开时切换到音乐模式
            frameSlideFragment.setMode(Fragment_FrameSlide.musicMode);
            syncPlayhead(-1,false);
            return false;
        }
        // Seeks when the track is empty or when the tap at downX is outside every clip's zone.
        if(stickers.isEmpty() || dragByDelta((int) downX, 0)) {
            // Converts to a time the tap x shifted left by half a frame width.
            filePos = dataController.xToTime((int) (downX - NewFrameSlideView.sFrameWidth / 2));
            syncPlayhead(filePos,true);
        }

        return true;
    }

    /**
     * 判断该位置是否不在任何片段上。
     *
     * @param dx X轴位置
     * @param dy Y轴位置
     * @return 不在任何片段上时返回true
     */
    public boolean dragByDelta(int dx, int dy) {
        if (!shown) {
            return false;
        }
        //判断当前处于拖动位置是否有帧，
        // 有则返回false,告诉编辑器选中相应的虫贴位置，无则拖动播放头
        for(Integer index : stickers.keySet()){
            StickerObject sticker = stickers.get(index);
            long startTime = dataController.timeToX(sticker.getStartTime());
            long endTime = dataController.timeToX(sticker.getEndTime());
            // Only x is tested, with the same slack as findStickerAt; dy is never read.
            if ( dx > startTime - 40*density
                    && dx < endTime + 22*density ) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void notifyStickerChanged(boolean forceCalc) {
        // Nulling the levels first means an early return leaves onDraw drawing blocks only.
        leftLevels = null;
        rightLevels = null;
        BaseAudioBean sticker;

        // One level per pixel of the whole timeline.
        int blockCount = (int) dataController.getTotalWidth();

        if (blockCount <= 0) {
            return ;
        }
        dataController.refresh();

        leftLevels = new double[blockCount];
        rightLevels = new double[blockCount];

        for(Integer index : stickers.keySet()){
            if(!(stickers.get(index) instanceof BaseAudioBean)){
                continue;
            }
            sticker = (BaseAudioBean) stickers.get(index);
            if(sticker != null){
                byte[] wave = WaveLevel.getInstance().getMusicWave(sticker.getFilePath());
                if(wave != null && wave.length > 0){
                    //wave length * 2,前一半是左声道,后一半是右声道
                    int waveWidth = wave.length/2;
                    long width = sticker.getOrgDuration();
                    if(width > 0){
                        long duration = dataController.timeToWidth(width);
                        long timeDuration = dataController.timeToWidth(sticker.getDuration());
                        // k maps pixels of the clip's original length onto wave samples. A
                        // 2000-byte wave gives waveWidth 1000; over 500 px, k is 2.
                        double k = (double) waveWidth / duration;
                        int currentPos = (int)dataController.timeToWidth(sticker.getStartTime());
                        int endPos = (int) Math.min(currentPos + timeDuration,leftLevels.length);
                        // The clip is drawn from its start pixel for its duration in pixels,
                        // reading the source from the play offset onward.
                        int offset = (int) dataController.timeToWidth(sticker.getPlayOffsetTime());
                        for(int i = currentPos; i < endPos; i++){
                            // For example, pixel 10 into the clip with a 50 px offset and k 2
                            // reads sample (10 + 50) * 2 = 120.
                            int lPost = (int)((i - currentPos + offset) * k);//左右声道位置
                            if (lPost >= 0 && lPost < waveWidth) {
                                int rPos = lPost+waveWidth;//左右声道相隔一半
                                // Masking with 0xFF reads each byte as 0 to 255, and dividing by
                                // 256 keeps every level below 1.
                                int left = wave[lPost] & 0xFF;
                                int right = wave[rPos] & 0xFF;
                                // Skips pixels outside the arrays, such as negative starts; where
                                // clips overlap, the one iterated later overwrites the earlier.
                                if (i >= 0 && i < blockCount) {
                                    leftLevels[i] = left / 256.0;
                                    rightLevels[i] = right / 256.0;
                                }
                            }
                        }
                    }
                }
            }
        }
        invalidate();
    }

    @Override
    public void cancelDrag(int index) {
        // -1 clears the selection without a mode change.
        selectedIndex = index;
        if (index != -1) {
            // 选中音频时切换到音乐模式
            frameSlideFragment.setMode(Fragment_FrameSlide.musicMode);
        }
        invalidate();
    }

    private void syncPlayhead(long filePos,boolean need) {
        long p = dataController.timeToWidth(dataController.getTotalDuration());
        // rIndex is the timeline's end pixel plus half a frame width; it caps vs, the right edge a
        // tap may seek to.
        long rIndex = p + NewFrameSlideView.sFrameWidth/2;
        long vs = scrollX+NewFrameSlideView.sFrameWidth;
        if(vs > rIndex){
           vs = rIndex;
        }
        // Seeks only when downX lies past half a frame width and before vs; a negative filePos is
        // replaced by the current time.
        if((downX) > NewFrameSlideView.sFrameWidth / 2 && downX < vs - 0){
            if (filePos < 0) {
                filePos = dataController.getCurrentTime();
            }
            frameSlideFragment.seekEditor( filePos ,need);
        }
    }

    public void postRefresh(BaseAudioBean sticker) {
        // Posts the reload to the main looper, so it runs after the current message even when
        // called off the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                reloadAudioBeans(sticker);
            }
        });

    }

    public class StartTimeComparator implements Comparator<BaseAudioBean> {
        @Override
        public int compare(BaseAudioBean o1, BaseAudioBean o2) {
            // Ascending start time using Long.compare; equal starts compare as 0.
            return Long.compare(o1.getStartTime(), o2.getStartTime());
        }
    }

}
