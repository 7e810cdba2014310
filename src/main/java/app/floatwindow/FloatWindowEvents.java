package app.floatwindow;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.media.editor.R;

import app.cloud.config.DensityUtil;

/**
 * The floating course ball. It can be dragged anywhere; while it is dragged the corner window
 * (its Listener) shows, and grows when the ball is over it. Dropped on the corner, the ball
 * closes the flow; dropped elsewhere, it stays and its position is kept.
 */
public class FloatWindowEvents extends FloatWindow {

    /** The corner window told about a drag. */
    public interface Listener {
        /** The ball is over the corner (true) or not. */
        void setExtended(boolean extended);

        /** true hides the corner window, false shows it. */
        void setAnimated(boolean animated);
    }

    private Listener listener;
    private int cornerSize;

    public FloatWindowEvents(Context context) {
        super(context);
    }

    @Override
    public void refreshView() {
        final int size = DensityUtil.dip2px(context, 56f);
        setSize(size, size);
        if (contentView == null) {
            ImageView ball = new ImageView(context);
            ball.setImageResource(R.drawable.home_course_ball_suspension);
            ball.setOnTouchListener(new DragListener());
            setContentView(ball);
        }
    }

    public void setStartPosition(int x, int y) {
        setPositionAndSize(Gravity.START | Gravity.TOP, x, y);
    }

    public void setCornerSize(int size) {
        cornerSize = size;
    }

    public void setOnSuspendFlowTouchListener(Listener listener) {
        this.listener = listener;
        listener.setAnimated(true);
    }

    /** Whether the ball's centre lies in the corner window at the bottom end of the screen. */
    private boolean overCorner() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int centerX = posX + getWidth() / 2;
        int centerY = posY + getHeight() / 2;
        return centerX > dm.widthPixels - cornerSize && centerY > dm.heightPixels - cornerSize;
    }

    private class DragListener implements View.OnTouchListener {
        private float downX;
        private float downY;
        private int startX;
        private int startY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = posX;
                    startY = posY;
                    if (listener != null) {
                        listener.setAnimated(false);
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    setPosition(startX + (int) (event.getRawX() - downX), startY + (int) (event.getRawY() - downY));
                    if (listener != null) {
                        listener.setExtended(overCorner());
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (listener != null) {
                        listener.setExtended(false);
                        listener.setAnimated(true);
                    }
                    if (overCorner()) {
                        FlowManager.getInstance().reportUnclosedTime();
                        FlowManager.getInstance().setFlowVisible(false);
                    } else {
                        FlowManager.getInstance().saveSuspendPosition(posX, posY);
                    }
                    return true;
                default:
                    return false;
            }
        }
    }
}
