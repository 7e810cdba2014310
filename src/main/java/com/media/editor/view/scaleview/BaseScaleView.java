/*
 * Abstract ruler view that holds the value range, the tick geometry in pixels and a Scroller, and
 * leaves tick drawing, layout and position-to-value mapping to subclasses. Construction reads the
 * max attribute, derives every pixel size from one dp, creates the Scroller and then calls
 * updateLayout. Each draw builds two paints, calls drawScale and then notifyScroll. computeScroll
 * steps the Scroller and keeps invalidating until it finishes. smoothScrollBy always chains from
 * the Scroller's final X, so that final X serves as the logical scroll offset that subclasses turn
 * back into a value.
 */
package com.media.editor.view.scaleview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

import app.cloud.config.DensityUtil;

import com.media.editor.MediaApplication;
import com.media.editor.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseScaleView extends View {
    public enum DEFAULT_POS {
        defaultNone, defaultLeft, defaultMid, defaultRight
    }

    /**
     * Range of values on the ruler; min is always reset to 0 during construction.
     */
    public int min;
    public int max;
    public int countPer;//每个大刻度区间刻度数目
    public int scale;
    public int scaleUnit;//刻度间距

    /**
     * Offsets are measured up from the bottom edge: a tick runs from viewHeight - offset upward by
     * its length.
     */
    public int minorTickLength,majorTickLength,minorTickOffset,majorTickOffset;

    /**
     * 标识scale是否是用户操作产生的
     */
    public boolean fromUser = false;
    /**
     * 默认显示位置，默认选中某个值
     * defaultNone:不选中; defaultLeft:min; defaultMid:(max-min)/2; defaultRight:max;
     */
    public DEFAULT_POS defaultPos = DEFAULT_POS.defaultNone;

    /**
     * Full pixel width of the ruler, set by updateLayout, e.g. (100 - 0) * 15 = 1500 px when
     * scaleUnit is 15.
     */
    public int contentWidth;
    public int viewHeight;

    public Scroller scroller;//滚动器
    public int lastTouchX;//上次触摸的X坐标
    /**
     * Holds the value seen at the previous move step; it is compared with scale to tell which way
     * the ruler is heading at a bound.
     */
    public int anchorScale;//及时刻度

    public int width;//view宽度
    /**
     * Value under the view's horizontal center when the scroll offset is zero, set during
     * measuring.
     */
    public int centerScale;//中心点刻度

    public OnScrollListener scrollListener;
    public OnScrollTouchListener scrollTouchListener;

    public boolean hasSpeedBar;
    public List<String> labels = new ArrayList<>();
    /**
     * Whole pixels per dp, so with density 3, scaleUnit is 15 px and viewHeight is 144 px.
     */
    public int density;

    public interface OnScrollListener {
        /**
         * If trigger while user doing
         * scroll ,fromUser=true.
         */
        void onScroll(int currentScale, boolean fromUser);
    }

    public interface OnScrollTouchListener {
        void onScrollTouch(int currentScale, boolean fromUser, int touchEvent);
    }

    public BaseScaleView(Context context) {
        super(context);
        initAttributes(null);
    }

    public void initAttributes(AttributeSet attributeSet) {
        // With a null attribute set, as from the one-argument constructor, max falls back to 100.
        TypedArray typedArray = MediaApplication.getAppContext().obtainStyledAttributes(attributeSet, R.styleable.BaseScaleView);
        int max1 = typedArray.getInteger(R.styleable.BaseScaleView_max, 100);
        typedArray.recycle();

        min=0;
        max=max1;
        countPer=10;
        density=DensityUtil.dip2px(getContext(),1);
        scaleUnit = 5*density;
        minorTickLength=DensityUtil.dip2px(getContext(),5);
        majorTickLength=DensityUtil.dip2px(getContext(),8);
        minorTickOffset=(int) (11.5f*density);
        majorTickOffset=(int) (9.5f*density);


        viewHeight = 48*density;
        scroller = new Scroller(getContext());
        // updateLayout runs inside the superclass constructor, before a subclass's own field
        // initializers, so implementations may only use the fields set above.
        updateLayout();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While the Scroller is still running, each frame moves the content to its current point
        // and schedules another frame; this is what animates smoothScrollBy.
        if (scroller.computeScrollOffset()) {
            //内容跟随Scroller移动
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Both paints are rebuilt on every draw, so subclasses may change colors and widths freely
        // without affecting the next frame.
        Paint mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setStrokeWidth(DensityUtil.dip2px(MediaApplication.getAppContext(),2));

        Paint textPaint = new Paint(
                Paint.DITHER_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DensityUtil.dip2px(MediaApplication.getAppContext(),12));
        textPaint.setColor(0x80ffffff);
        // drawScale runs before notifyScroll recomputes the current value, so any highlighting it
        // does uses the value from the previous frame.
        drawScale(canvas, mPaint, textPaint);
        notifyScroll(canvas, mPaint);

        super.onDraw(canvas);
    }

    /**
     * 绘制刻度
     *
     * @param canvas
     * @param paint
     */
    public abstract void drawScale(Canvas canvas, Paint paint, Paint textPaint);

    /**
     * view参数数据改变后更新控件布局
     */
    public abstract void updateLayout();

    /**
     * 当前Scroller的停留位置
     *
     * @param canvas
     * @param paint  边线
     */
    public abstract void notifyScroll(Canvas canvas, Paint paint);


    /**
     * 设置监听器
     *
     * @param scrollListener
     */
    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
    public void setOnScrollTouchListener(OnScrollTouchListener scrollListener) {
        this.scrollTouchListener = scrollListener;
    }


    public BaseScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public BaseScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseScaleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(attrs);
    }

    public void smoothScrollBy(int dx, int dy) {
        //慢慢滚到指定位置
        scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), dx, dy);
        invalidate();
    }

    /**
     * 设置当前选中刻度，位置
     *
     * @param defaultPos  默认刻度选中位置
     * @param defaultScale 默认刻度，范围在最大刻度和最小刻度之间
     */
    public abstract void setDefaultPosition(DEFAULT_POS defaultPos, int defaultScale);


    public abstract int getCountPer();

    public abstract void setSpeedBar(List<String> labels); //渲染变速条

    public abstract int getMax();
}
