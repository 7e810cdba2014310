/*
 * Draws an audio clip strip: a rounded dark background clipped to the visible pixel range, a
 * two-channel waveform mirrored about the vertical centre, a frame drawable, a duration label, a
 * seek-progress tint and dimming masks on either side. A scroll source calls onSlideScrollChanged,
 * which stores the scroll offset and visible width in both this view and the StickerSlide
 * controller, then redraws. loadWaveform fills leftWave and rightWave with one pixel-scaled
 * amplitude per timeline pixel, and drawWaveform reads them during onDraw. onDraw and loadWaveform
 * both dereference audioBean, so it must be set before either runs outside edit mode.
 */
package com.media.editor.view.frameslide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import app.cloud.config.DurationFormatter;
import app.editor.ui.GestureListener;
import app.music.frameslide.DataController;
import app.music.frameslide.EditorDrawables;
import app.music.frameslide.StickerSlide;

import com.media.editor.material.BaseAudioBean;
import com.qihoo.vue.internal.controller.WaveLevel;

/**
 * 剪切音频的波形图
 *
 * */
public class CutMusicSlideView extends LinearLayout implements GestureListener {
    /**
     * Multiplier from dp to px, used for every inset, text size and the wave height.
     */
    public final float density = getContext().getResources().getDisplayMetrics().density;
    /**
     * After loadWaveform each entry holds an amplitude in px, from 0 up to just under
     * getWaveHeight().
     */
    public double[] leftWave;//左声道波形数据
    public double[] rightWave;//右声道波形数据
    /**
     * Reused for the waveform; drawFrameMarker replaces it with a new Path for the label
     * background.
     */
    public Path wavePath = new Path();
    public StickerSlide dataController;//获取数据
    public int slideX = 0;//滑动的距离
    public int scrollWidth = 0;//滑动的宽度
    /**
     * Static, so every instance shares it; with a width of 1000 px the bound is 200 px, and a
     * value of 0 would make getBoundDiff divide by zero.
     */
    public static int boundDivisor = 5; // 边界宽度 = 滑动宽度 / boundDivisor
    public float[] cornerRadii = {10.0F, 10.0F, 0.0F, 0.0F, 10.0F, 10.0F, 0.0F, 0.0F};
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public BaseAudioBean audioBean = null;
    /**
     * Added to the frame drawable's width in drawFrameMarker; at 0 the frame spans only 4*density
     * px.
     */
    public int unusedIndex = 0;
    public boolean selected;
    /**
     * Width in px of the progress tint, measured from the clip start; 0 draws no tint.
     */
    public int seekPos = 0;

    public CutMusicSlideView(Context context) {
        super(context);
        initialize(context);
    }

    public CutMusicSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public CutMusicSlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * The null and zero checks let repeated calls keep an existing controller and width; the
     * starting width comes from the controller's display width.
     */
    public void initialize(Context context) {
        EditorDrawables.loadResources(context);
        if (dataController == null) {
            dataController = new StickerSlide(context);
            dataController.init();
        }
        if (scrollWidth == 0) {
            scrollWidth = dataController.getDisplayWidth();
        }

    }

    public CutMusicSlideView setSelectedState(boolean sel) {
        this.selected = sel;
        return this;
    }

    public int getBoundDiff() {
        return scrollWidth / boundDivisor;
    }

    public DataController getDataController() {
        return dataController;
    }

    /**
     * 56 dp, e.g. 168 px at density 3; waveform amplitudes are scaled to this.
     */
    public int getWaveHeight() {
        return (int) (56 * density);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onDraw(Canvas canvas) {
        if (this.isInEditMode()) {
            return;
        }
        // The visible window never starts before the bound: with slideX 0 and width 1000, it runs
        // from 200 to 1200.
        int scrollOffset = Math.max(slideX, getBoundDiff());

        long visibleStart = scrollOffset;
        long visibleEnd = scrollWidth + visibleStart;

        long playBegin = dataController.timeToPosition(0);
        long playEnd = dataController.timeToPosition(audioBean.getOrgDuration());
        int verticalInset = (int) (2f * density);
        // Draws when the clip start or end falls in a window stretched past visibleEnd by the
        // bound plus width/8 (1200+200+125 = 1525 in the example), or when the clip spans it; the
        // ends are then clamped to the visible range.
        if ((playBegin >= visibleStart && playBegin < visibleEnd + getBoundDiff() + scrollWidth / 8)
                || (playEnd > visibleStart && playEnd < visibleEnd + getBoundDiff() + scrollWidth / 8)
                || (playBegin < visibleStart && playEnd > visibleEnd + getBoundDiff() + scrollWidth / 8)) {
            if (playBegin < visibleStart) {
                playBegin = visibleStart;
            }
            if (playEnd > visibleEnd) {
                playEnd = visibleEnd;
            }
            drawAudioClip(audioBean, canvas, verticalInset, (int) playBegin, (int) playEnd);
        }
        // The frame, label and masks are drawn even when the clip is off screen, using the
        // possibly clamped ends.
        drawFrameMarker((int) playBegin, (int) playEnd, verticalInset, canvas);
    }

    /**
     * 绘制音频片段背景与波形
     *
     * */
    private void drawAudioClip(BaseAudioBean audioBean, Canvas canvas, int bvdiff, int picStart, int picEnd) {
        // save/restore limits the rounded clip to this clip's drawing.
        canvas.save();
        /* 裁剪圆角 */
        Path bgClipPath = new Path();
        // bvdiff insets top and bottom; the corner radius is 5 px.
        bgClipPath.addRoundRect(picStart, bvdiff, picEnd, getHeight() - bvdiff, 5F, 5F,
                Path.Direction.CCW);
        canvas.clipPath(bgClipPath);
        paint.setColor(Color.parseColor("#2c2c2f"));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(new Rect(picStart, bvdiff, picEnd, getHeight() - bvdiff), paint);
        // The waveform is drawn inside the rounded clip, so it cannot spill past the corners.
        drawWaveform(audioBean, canvas, bvdiff, picStart, picEnd);
        canvas.restore();
    }

    /**
     * Trimmed length, end minus start time; 0 when no audio is set.
     */
    public long getDuration(BaseAudioBean audioBean) {
        if (audioBean == null) {
            return 0L;
        }
        return audioBean.getEndTime() - audioBean.getStartTime();
    }

    @Override
    public void onSlideScrollChanged(int scrollX, int width, int distance) {
        // View fields and controller are updated together so drawing and pixel conversion agree;
        // invalidate comes last.
        slideX = scrollX;
        dataController.setScrollX(slideX);
        scrollWidth = width;
        dataController.setDisplayWidth(scrollWidth);
        invalidate();
    }

    /**
     * nowPos is an absolute time made relative to the clip start; e.g. start 2000 and now 2500
     * gives timeToPixels(500). Times before the start leave seekPos unchanged.
     */
    public void setSeekPos(long nowPos) {
        if (audioBean != null) {
            nowPos -= audioBean.getStartTime();
            if (nowPos >= 0) {
                seekPos = (int) dataController.timeToPixels(nowPos);
                invalidate();
            }
        }
    }

    public void loadWaveform(boolean playTimeChanged) {
        // Cleared first so that when the controller reports no pixels the arrays stay null and
        // drawWaveform draws nothing.
        leftWave = null;
        rightWave = null;
        int count = (int) dataController.getTotalPixels();
        if (count <= 0) {
            return;
        }
        dataController.prepare();
        leftWave = new double[count];
        rightWave = new double[count];
        BaseAudioBean audio = audioBean;
        // Without wave data the arrays stay zero-filled, which drawWaveform renders as a flat
        // rectangle.
        byte[] wave = WaveLevel.getInstance().getMusicWave(audio.getFilePath());
        if (wave != null && wave.length > 0) {
            // The first half of the byte array is the left channel and the second half is the
            // right.
            int samplesPerChannel = wave.length / 2;
            long totalDur = audio.getOrgDuration();
            if (totalDur > 0) {
                // Both lengths come from getOrgDuration, so the loop covers pixels start to
                // min(start + clipLen, array length).
                long totalPixels = dataController.timeToPixels(totalDur);
                long clipLen = dataController.timeToPixels(audio.getOrgDuration());
                // With 2000 samples over 1000 px, samplesPerPixel is 2 and pixel i reads
                // sample 2i.
                double samplesPerPixel = (double) samplesPerChannel / (double) totalPixels;
                long cb = 0;
                int start = (int) dataController.timeToPixels(cb), end;
                end = (int) Math.min(start + clipLen, leftWave.length);
                dataController.timeToPixels(audio.getPlayOffsetTime());
                for (int i = start; i < end; i++) {
                    // The index is truncated; the bounds check prevents reading past the left
                    // half, and the right sample is offset by a full channel.
                    int sampleIndex = (int) (i * samplesPerPixel);
                    if (sampleIndex >= 0 && sampleIndex < samplesPerChannel) {
                        // 前半段为左声道，后半段为右声道
                        byte left = wave[sampleIndex];
                        byte right = wave[sampleIndex + samplesPerChannel];
                        int ai = i;
                        if (ai >= 0 && ai < count) {
                            // Unsigned bytes 0..255 map to [0,1); a byte of -1 reads as 255 and
                            // gives about 0.996.
                            leftWave[ai] = (left & 0xff) / 256D;
                            rightWave[ai] = (right & 0xff) / 256D;
                        }
                    }
                }
            }
        }
        // Converts the 0..1 levels to px so drawWaveform can use them directly as offsets.
        if (leftWave != null && leftWave.length > 0) {
            double h = getWaveHeight();
            for (int i = 0; i < leftWave.length; i++) {
                leftWave[i] *= h;
                rightWave[i] *= h;
            }
        }
        invalidate();
    }

    @Override
    public void onPointerUp(MotionEvent event) {

    }

    @Override
    public void onPointerDown(MotionEvent event) {

    }


    @Override
    public void onPointerMove(MotionEvent event) {

    }

    /**
     * 绘制波形
     *
     * */
    public void drawWaveform(BaseAudioBean audioBean, Canvas canvas, int bvGap, int picStart, int picEnd) {
        // Array index i is a timeline pixel drawn at x = i + getBoundDiff(); picStart from onDraw
        // is at least the bound, so j is not negative.
        if(leftWave!=null&&leftWave.length>0){
                canvas.save();
                wavePath.reset();

                // Left channel goes upward as y = (height - amp)/2: with height 200 and amp 100, y
                // is 50. The right channel mirrors downward to (height + amp)/2.
                wavePath.moveTo(picStart, getHeight() / 2);
                int j = picStart - getBoundDiff();
                int max = picEnd - getBoundDiff();
                int nonZeroCount = 0;
                // Stops at the last sample even when picEnd reaches further.
                max = Math.min(leftWave.length, max);
                for (int i = j; i < max; i++) {
                    int toY = (int) leftWave[i];
                    wavePath.lineTo((float) (i + getBoundDiff()), ((float) ((getHeight() - (toY)) / 2)));
                    if (leftWave[i] > 0) {
                        nonZeroCount++;
                    }
                }
                // Returning to the centre line closes each half, so the FILL style set in
                // drawAudioClip paints a solid shape.
                wavePath.lineTo((float) (max + getBoundDiff() - 1), getHeight() / 2);
                wavePath.lineTo(picStart, getHeight() / 2);
                wavePath.moveTo(picStart, getHeight() / 2);

                for (int i = j; i < max; i++) {
                    wavePath.lineTo((float) (i + getBoundDiff()), (float) ((float) (getHeight() + rightWave[i]) / 2));
                    if (rightWave[i] > 0) {
                        nonZeroCount++;
                    }
                }
                wavePath.lineTo((float) (max + getBoundDiff() - 1), (float) (getHeight() / 2));
                // When every amplitude is zero a plain rectangle replaces the empty path.
                if (nonZeroCount != 0) {
                    paint.setColor(Color.parseColor("#20AB7A"));
                    canvas.drawPath(wavePath, paint);
                } else {
                    paint.setColor(Color.parseColor("#FF353538"));
                    canvas.drawRect(new Rect(picStart, bvGap, picEnd, getHeight() - bvGap), paint);
                }
                canvas.restore();
        }
    }

    /**
     * 绘制边框、时长标签和遮罩
     *
     * */
    public void drawFrameMarker(int dispStartOffsetPixel, int dispEndOffsetPixel, int vd, Canvas canvas) {
        // 摆放边界的圆角图标
        int left = (int) (this.slideX + getBoundDiff() - 2 * density);
        // The frame starts 2 dp before slideX + bound and is unusedIndex + 4 dp wide.
        int right = (int) (left + this.unusedIndex + 2 * density * 2);
        Rect rect = new Rect(left, 0, right, getHeight());
        canvas.save();

        // Keeps the frame drawable inside the visible scroll window.
        canvas.clipRect(slideX, rect.top, slideX + scrollWidth, rect.bottom);
        EditorDrawables.musicCutFrameAltPatch.draw(canvas, rect);
        canvas.restore();
        // 展示音频时长
        Paint p = new Paint();
        Rect r = new Rect();
        // 抗锯齿并设置文字大小
        p.setAntiAlias(true);
        p.setTextSize(11 * density);
        String markText;
        // Durations of 500 or more go through DurationFormatter; shorter ones show duration/40
        // with an "f" suffix, e.g. 320 gives "8f".
        if ((int) getDuration(audioBean) >= 500) {
            markText = DurationFormatter.format((int) getDuration(audioBean));
        } else {
            markText = String.format("%df", getDuration(audioBean) / 40L);
        }
        if (markText != null && markText.length() != 0) {
            // Bounds are measured at the 11*density size; the 10*density size set below applies
            // only to the drawn text. Padding adds 6 dp to each dimension.
            p.getTextBounds(markText, 0, markText.length(), r);
            float textWidth = r.width() + 6 * density;
            float textHeight = r.height() + 6 * density;
            // 绘制文字与圆角
            wavePath = new Path();
            p.setStyle(Paint.Style.FILL);
            p.setTextSize(10 * density);
            p.setColor(Color.parseColor("#14ffffff"));
            // The label background sits 4 dp inside the frame's right edge and 2 dp below its top.
            wavePath.addRoundRect(right - 4 * density - textWidth, rect.top + 2 * density, right - 4 * density,
                    rect.top + 2 * density + textHeight, 2 * density, 2 * density, Path.Direction.CW);
            canvas.drawPath(wavePath, p);
            p.setColor(Color.WHITE);
            // Subtracting r.top, which is negative, moves the baseline so the text top sits 5 dp
            // below the frame top.
            canvas.drawText(markText, (int) (right - 2 * density - textWidth + 3 * density), (int) (rect.top + 2 * density + 3 * density - r.top), p);
        }
        // 播放进度，时间部分绘制完成之后
        if (seekPos > 0) {
            paint.setColor(Color.parseColor("#302c2c2f"));
            // The tint starts 2 dp after left, where the frame's inner edge lies.
            canvas.drawRect(new Rect((int) (left + 2 * density), vd, (int) (left + 2 * density + seekPos), getHeight() - vd), paint);
        }

        // Selected clips get a faint light wash and unselected clips a darker mask.
        if (selected) {
            paint.setColor(Color.parseColor("#14ffffff"));
        } else {
            paint.setColor(Color.parseColor("#80000000"));
        }
        // Masks from the clip start up to the nearer of left and right - left + start; e.g. left
        // 200, right 212, start 150 gives a mask from 150 to 162.
        int startK = Math.min(left, right - left + dispStartOffsetPixel);
        if (dispStartOffsetPixel < startK) {
            canvas.drawRect(new Rect(dispStartOffsetPixel, vd, startK, getHeight() - vd), paint);
        }
        // The right-hand mask begins at the frame's right edge, or at the clip start if that lies
        // further right.
        int endK = Math.max(right, dispStartOffsetPixel);
        canvas.drawRect(new Rect(endK, vd, dispEndOffsetPixel, getHeight() - vd), paint);
    }

}
