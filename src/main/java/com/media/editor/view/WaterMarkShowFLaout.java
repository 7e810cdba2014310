/*
 * Overlays a tappable watermark area and a small delete button on the editor, placing both from a
 * rectangle given as fractions of this layout's size. onFinishInflate creates the two child views
 * and wires one click listener to both. It also registers this view and an inner subscriber on the
 * event bus, and onDetachedFromWindow unregisters them. Nothing is placed until showWaterMark has
 * set waterMarked and inflation has set inflated; then updateWaterMark copies the rectangle,
 * updateWaterSizePosition lays out the children and onSizeChanged repeats that layout for new
 * sizes. A tap on either child, or a visible VisibilityEvent, asks the attached Fragment_Edit to
 * remove the watermark and hides this layout.
 */
package com.media.editor.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.clip.DynamicWatermarkEditor;
import app.config3.AnalyticsHelper;
import common.log.Logger2;

import com.media.editor.Course.Tools;
import com.media.editor.R;
import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.fragment.Fragment_Edit;

import base.event.EventbusUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WaterMarkShowFLaout extends FrameLayout {
    public Context context ;
    public View waterMarkView;
    public View deleteView;
    public WaterMarkEventSubscriber inClassSubscriber;

    public Fragment_Edit fragmentEdit;
    public int offsetDp;

    /**
     * Fractions of this layout's size: left and top become margins, while right and bottom are
     * read as width and height, not as edges. It stays all zeros until a watermark is shown, which
     * gives both children zero size.
     */
    public RectF waterMarkRect = new RectF();
    public boolean inflated = false;//是否分配空间实例化
    public boolean waterMarked = false;//是否已经加了水印

    /**
     * Delete button geometry relative to the watermark area: side as a fraction of its height,
     * left edge as a fraction of its width from its left, and bottom edge as a fraction of its
     * height below its top.
     */
    public float deleteSizeRatio = 0.6329114f;
    public float deleteXRatio = 0.88461536F;
    public float deleteYRatio = 0.34177214f;

    public WaterMarkShowFLaout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // A fully transparent layout takes no touches; returning false leaves the events
        // unconsumed, so a faded-out overlay cannot be tapped.
        if(this.getAlpha() <= 0){
            return false;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {

            // Unregisters both subscribers registered in onFinishInflate; the try keeps a failing
            // unregister from escaping the detach callback.
            EventbusUtils.unregister(this);
            if (inClassSubscriber != null) {
                EventbusUtils.unregister(inClassSubscriber);
            }
            Logger2.d("wjw02", "191031w-WaterMarkShowFLaout-onDetachedFromWindow-EventbusUtils.unregister(mInClassEventbus)");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventbusEvents.VisibilityEvent visibilityEvent) {
        if (visibilityEvent == null){
            return;
        }
        //立即解除订阅
        EventbusUtils.unregister(this);
        // Unsubscribing happens before this check, so only the first VisibilityEvent is handled,
        // even one that reports not visible.
        if(visibilityEvent.visible){
            if(fragmentEdit != null){
                fragmentEdit.removeWatermark();
            }
            this.setVisibility(GONE);
        }
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The children are built here with the context stored by initContext, so they exist only
        // after inflation.
        waterMarkView = new View(context);
        deleteView = new View(context);


        addView(waterMarkView);
        addView(deleteView);

        View.OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (getContext() != null){
                    AnalyticsHelper.logEvent(getContext(), "qhme_watermark_close_click");
                }

                // Both branches remove the watermark and hide the layout; only outside debug mode
                // is the inner subscriber also unregistered.
                if (Tools.isDebugMode()) {
                    if (fragmentEdit != null){
                        fragmentEdit.removeWatermark();
                    }
                    setVisibility(GONE);

                } else {
                    if (fragmentEdit != null) {
                        fragmentEdit.removeWatermark();
                    }
                    setVisibility(GONE);
                    try {
                        if (inClassSubscriber != null) {
                            EventbusUtils.unregister(inClassSubscriber);
                        }
                        Logger2.d("wjw02", "191031w-WaterMarkShowFLaout-onDetachedFromWindow-EventbusUtils.unregister(mInClassEventbus)");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        deleteView.setOnClickListener(onClickListener);

        waterMarkView.setOnClickListener(onClickListener);

        // In debug mode the watermark hit area is tinted translucent red so its bounds can be
        // seen.
        if (Tools.isDebugMode()) {
            waterMarkView.setBackgroundColor(Color.argb(65, 255, 0, 0));
        }

        // inflated must be true before updateWaterMark, which does nothing without it; the call
        // still does nothing unless showWaterMark ran earlier.
        inflated = true;
        updateWaterMark(null);


        EventbusUtils.register(this);

        //初始化类内订阅
        inClassSubscriber = new WaterMarkEventSubscriber();
        EventbusUtils.register(inClassSubscriber);

        Logger2.d("wjw02", "191031w-WaterMarkShowFLaout-onFinishInflate-EventbusUtils.register(mInClassEventbus)");
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips zero sizes and any call made before the children exist.
        if (w != 0 && h != 0 && waterMarkView != null) {
            updateWaterSizePosition(w, h);
        }
    }


    private void initContext(@NonNull Context context) {
        this.context = context;
        // The delete button may extend up to 2dp past the right edge before it is shrunk.
        offsetDp = Tools.dp2px(context, 2.0F);
    }

    public void showWaterMark() {
        this.waterMarked = true;
        updateWaterMark(null);

    }

    public void reset() {

    }

    public void updateWaterMark(RectF data) {
        Logger2.d("wjw02", "191031w-WaterMarkShowFLaout-onFinishInflate-waterMarked->" + waterMarked + "-onFinishInflateMark->" + inflated + "-waterMarkView->" + waterMarkView);
        if (waterMarked && inflated && waterMarkView != null ) {

            // A null rectangle means the default watermark rectangle. Before the first layout
            // getWidth and getHeight are zero, so the children get zero size until onSizeChanged
            // lays them out again with real sizes.
            if (data == null) {
                waterMarkRect.set(DynamicWatermarkEditor.defaultRect);
            } else {
                waterMarkRect.set(data);
            }

            Logger2.d("wjw02", "191031w-WaterMarkShowFLaout-onFinishInflate-this.getWidth()->" + this.getWidth() +
                    "-this.getHeight()->" + this.getHeight() + "-RectF_WaterMark.left->" + waterMarkRect.left + "-RectF_WaterMark.top->" + waterMarkRect.top + "-RectF_WaterMark.right->" + waterMarkRect.right + "-RectF_WaterMark.bottom->" + waterMarkRect.bottom);

            updateWaterSizePosition(this.getWidth(), this.getHeight());
        }
    }

    private void updateWaterSizePosition(final int w_parent, final int h_parent) {
        Logger2.d("wjw02", "191031w-190405wm-WaterMarkShowFLaout-updateWaterSizePosition-w_parent->" + w_parent + "-h_parent->" + h_parent);


        // With a 1000 by 1000 parent and a rect of left 0.8, top 0.1, right 0.1 and bottom 0.1,
        // the watermark is 100 by 100 at margins 800 and 100.
        final LayoutParams layoutParams = new LayoutParams((int) (w_parent * waterMarkRect.right), (int) (h_parent * waterMarkRect.bottom));

        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.leftMargin = (int) (w_parent * waterMarkRect.left);
        layoutParams.topMargin = (int) (h_parent * waterMarkRect.top);
        waterMarkView.setLayoutParams(layoutParams);

        post(new Runnable() {
            @Override
            public void run() {
                waterMarkView.requestLayout();
            }
        });

        // In that example left_delete is 800 + 100 × 0.8846 = 888 and size is 63; 888 + 63 stays
        // inside 1000 plus the offset, so there is no clamp. With left_delete 980, size 63 and a
        // 4px offset, size shrinks to 24, so the button ends at the allowed overhang.
        int left_delete = (int) (layoutParams.leftMargin + layoutParams.width * deleteXRatio);
        int size = (int) (layoutParams.height * deleteSizeRatio);
        if(left_delete + size > w_parent + offsetDp){
            size = w_parent + offsetDp - left_delete;
        }
        final LayoutParams deleteLayoutParam = new LayoutParams(size, size);
        deleteLayoutParam.gravity = Gravity.TOP | Gravity.LEFT;
        deleteLayoutParam.leftMargin = left_delete;
        // Puts the button's bottom edge deleteYRatio of the watermark height below its top, here
        // 100 + 34 − 63 = 71, so the button rises above the watermark.
        deleteLayoutParam.topMargin = (int) (layoutParams.topMargin + layoutParams.height * deleteYRatio - size);
        deleteView.setLayoutParams(deleteLayoutParam);
        post(new Runnable() {
            @Override
            public void run() {
                // The delete icon is attached on the first posted layout and kept after that.
                if (deleteView.getBackground() == null) {
                    deleteView.setBackgroundResource(R.drawable.watermark_delete);
                }
                deleteView.requestLayout();
            }
        });
    }

    public void set_Fragment_Edit(Fragment_Edit fragmentEdit) {
        this.fragmentEdit = fragmentEdit;
    }


    public class WaterMarkEventSubscriber {
        /**
         * Receives RectEvent while registered but only logs it; the watermark rectangle is not
         * changed here.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(EventbusEvents.RectEvent event) {

            Logger2.d("wjw02", "191031w-WaterMarkShowFLaout-InClassEventbus-WaterMarkRatioChange-)");



        }

    }
}
