package com.media.editor.autoscroll;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that turns to the next page by itself every few seconds (wrapping to the first) while
 * it is shown and not touched, and reports which page a touch landed on.
 */
public class AutoScrollViewPager extends ViewPager {
    public static final long INTERVAL = 3000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean touching;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (!touching && getAdapter() != null && getAdapter().getCount() > 1) {
                autoScroll((getCurrentItem() + 1) % getAdapter().getCount());
            }
            handler.postDelayed(this, INTERVAL);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** One automatic step to the given page. */
    public void autoScroll(int position) {
        setCurrentItem(position, true);
    }

    /** The page under the touch: the current page unless a subclass knows better. */
    public int getTouchedItemPosition(MotionEvent motionEvent) {
        return getCurrentItem();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        touching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.postDelayed(scrollTask, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
