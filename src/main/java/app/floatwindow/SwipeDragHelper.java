/*
 * Tracks touches on a parent view and turns gestures that begin near its edges into drag
 * callbacks. onInterceptTouch claims the gesture once movement passes the touch slop.
 * processTouchEvent starts dragging as soon as a press lands inside a tracked edge, forwards moves
 * through onDragMoved, and on release passes clamped velocities to onViewReleased. Inside that
 * callback settleCapturedViewAt may start an OverScroller animation; the owner then calls
 * continueSettling each frame, which pushes positions through onPositionChanged until the scroll
 * ends and the state returns to idle. Each state change goes to onStateChanged.
 */
package app.floatwindow;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

import app.cloud.config.ResourceUtils;

import com.media.editor.R;

public class SwipeDragHelper {
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_SETTLING = 2;
    /**
     * Per-axis settle time in ms when there is no velocity, scaled up by the distance covered.
     */
    public static final int BASE_SETTLE_DURATION = 256;
    public static final int MODE_CLICK = 1;
    public static final int MODE_DRAG = 2;
    public static final int MODE_FLING = 3;

    public View parentView;
    public DragCallback callback;

    /**
     * Upper bound in ms on the computed settle time.
     */
    public static final int MAX_SETTLE_DURATION = 600;

    /**
     * Width of the edge zone. At density 3 it is 20*3+0.5 = 60.5, truncated to 60 px.
     */
    public static final int EDGE_SIZE_DP = 20;
    public final OverScroller scroller;
    public int edgeSize;
    public float maxVelocity;
    public float minVelocity;

    public int dragState;
    /**
     * Set to INVALID_POINTER by cancel; the velocity queries in computeVelocityAndRelease and
     * settleCapturedViewAt read this pointer.
     */
    public int activePointerId = INVALID_POINTER;
    /**
     * Bitmask of edges allowed to start a drag; the constructor sets left only.
     */
    public int trackingEdges;
    public int initialEdges;
    public float initialX;
    public float initialY;
    public float lastX;
    public float lastY;
    public int dragPointerId;
    public int dragEdges;
    public VelocityTracker velocityTracker;
    public int pendingEdges;
    /**
     * True only while onViewReleased runs; settleCapturedViewAt throws otherwise.
     */
    public boolean inReleaseCallback;

    public int touchSlop;

    public static final int INVALID_POINTER = -1;


    public static final int EDGE_LEFT = 1;
    public static final int EDGE_RIGHT = 1 << 1;
    public static final int EDGE_TOP = 1 << 2;
    public static final int EDGE_BOTTOM = 1 << 3;
    /**
     * The flags are separate bits, so one press near a corner can carry two of them; EDGE_ALL is
     * 15.
     */
    public static final int EDGE_ALL = EDGE_LEFT | EDGE_TOP | EDGE_BOTTOM | EDGE_RIGHT;


    /**
     * Quintic ease-out: (t-1)^5+1 gives 0 at t=0, 0.96875 at t=0.5 and 1 at t=1, so most of the
     * movement happens early.
     */
    public static final Interpolator SCROLL_INTERPOLATOR = new Interpolator() {
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;

        }
    };

    /**
     * continueSettling posts this when deferred, so the switch to idle happens on a later message;
     * setDragState removes any pending copy.
     */
    public final Runnable settleRunnable = new Runnable() {
        public void run() {
            setDragState(STATE_IDLE);
        }
    };

    public SwipeDragHelper(Context context, View parentView, DragCallback callback) {
        this.parentView = parentView;
        this.callback = callback;
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        final float density = context.getResources().getDisplayMetrics().density;
        // Velocities from ViewConfiguration are in pixels per second, the same units that
        // computeVelocityAndRelease asks the tracker for.
        edgeSize = (int) (EDGE_SIZE_DP * density + 0.5f);
        touchSlop = configuration.getScaledTouchSlop();
        this.maxVelocity = configuration.getScaledMaximumFlingVelocity();
        this.minVelocity = configuration.getScaledMinimumFlingVelocity();
        this.scroller = new OverScroller(context, SCROLL_INTERPOLATOR);
        trackingEdges = EDGE_LEFT;
    }

    public static SwipeDragHelper create(ViewGroup viewGroup, DragCallback callback) {
        return new SwipeDragHelper(viewGroup.getContext(), viewGroup, callback);
    }

    /**
     * Does not touch activePointerId or velocityTracker; cancel handles those.
     */
    private void resetTouch() {
        initialX = initialY = 0;
        lastX = lastY = 0;
        initialEdges = pendingEdges = dragEdges = dragPointerId = 0;
    }

    private void computeVelocityAndRelease() {
        // Units of 1000 give pixels per second capped at maxVelocity; clampVelocity then zeroes
        // speeds below minVelocity.
        velocityTracker.computeCurrentVelocity(1000, maxVelocity);
        final float xVelocity = clampVelocity(velocityTracker.getXVelocity(activePointerId), minVelocity, maxVelocity);
        final float yVelocity = clampVelocity(velocityTracker.getYVelocity(activePointerId), minVelocity, maxVelocity);
        dispatchRelease(xVelocity, yVelocity);
    }

    public void setTrackingEdges(int trackingEdges) {
        this.trackingEdges = trackingEdges;
    }

    public void cancel() {
        activePointerId = INVALID_POINTER;
        resetTouch();
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public int getDragState() {
        return dragState;
    }

    /**
     * Returns true once dragging, so the owner can claim the rest of the stream and route it to
     * processTouchEvent.
     */
    public boolean onInterceptTouch(MotionEvent event) {
        int action = event.getActionMasked();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        ResourceUtils.getString(R.string.unknow);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                cancel();
                final int pointerId = event.getPointerId(0);
                activePointerId = pointerId;
                float x = event.getX();
                float y = event.getY();
                initialEdges = computeEdgeFlags((int) x, (int) y);
                initialX = x;
                initialY = y;
                lastX = x;
                lastY = y;
                break;
            }
            // A second finger ends any drag, releasing it with the current velocity before the
            // reset.
            case MotionEvent.ACTION_POINTER_DOWN: {
                if (dragState == STATE_DRAGGING) {
                    computeVelocityAndRelease();
                }
                cancel();
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL: {
                cancel();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (dragState == STATE_DRAGGING) {
                    //handled
                    break;
                }
                float x = event.getX();
                float y = event.getY();
                // Example: with a slop of 24 and a press at x=10 inside the left zone, moving to
                // x=40 gives 30 > 24 and starts a drag. onEdgeTouched receives only the tracked
                // edge bits.
                if (dragState != STATE_DRAGGING && ((Math.abs(x - initialX) > touchSlop) || Math.abs(y - initialY) > touchSlop) && (initialEdges & trackingEdges) != 0) {
                    setDragState(STATE_DRAGGING);
                    callback.onEdgeTouched(initialEdges & trackingEdges);
                }
                lastX = x;
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_UP:{
                cancel();
                break;
            }
        }
        return dragState == STATE_DRAGGING;
    }

    /**
     * Compares the point with the parent's left, top, right and bottom. Example: edgeSize 60 and
     * left 0 make x=30 set EDGE_LEFT.
     */
    private int computeEdgeFlags(int x, int y) {
        int edges = 0;
        if (x < parentView.getLeft() + edgeSize) {
            edges |= EDGE_LEFT;
        }
        if (y < parentView.getTop() + edgeSize) {
            edges |= EDGE_TOP;
        }

        if (x > parentView.getRight() - edgeSize) {
            edges |= EDGE_RIGHT;
        }


        if (y > parentView.getBottom() - edgeSize) {
            edges |= EDGE_BOTTOM;
        }
        return edges;
    }

    public void setDragState(int dragState) {
        // Pending deferred idle posts are removed first, so a late settleRunnable cannot override
        // the new state; the callback fires only on a real change.
        parentView.removeCallbacks(settleRunnable);
        if (this.dragState != dragState) {
            this.dragState = dragState;
            callback.onStateChanged(dragState);
        }
    }

    public void processTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                cancel();
                final int pointerId = event.getPointerId(0);
                activePointerId = pointerId;
                float x = event.getX();
                float y = event.getY();
                initialX = x;
                initialY = y;
                initialEdges = computeEdgeFlags(((int) x), (int) y);
                // Unlike onInterceptTouch, a press inside a tracked edge starts dragging at once,
                // without waiting for the slop.
                if ((initialEdges & trackingEdges) != 0) {
                    setDragState(STATE_DRAGGING);
                    callback.onEdgeTouched(initialEdges & trackingEdges);
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                cancel();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float x = event.getX();
                float y = event.getY();
                if (dragState == STATE_DRAGGING) {
                    //handle
                    callback.onDragMoved(((int) x), (int) y);
                }else if ((Math.abs(x - initialX) > touchSlop || Math.abs(y - initialY) > touchSlop) && (initialEdges & trackingEdges) != 0) {
                    setDragState(STATE_DRAGGING);
                    callback.onEdgeTouched(initialEdges & trackingEdges);
                    callback.onDragMoved(((int) x), (int) y);

                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            }
            case MotionEvent.ACTION_UP:
            // Lifting the finger or adding a second one releases with the measured velocity.
            case MotionEvent.ACTION_POINTER_DOWN: {
                if (dragState == STATE_DRAGGING) {
                    computeVelocityAndRelease();
                }
                cancel();
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (dragState == STATE_DRAGGING) {
                    // A cancelled gesture releases with zero velocity.
                    dispatchRelease(0, 0);
                }
                cancel();
                break;
            }
        }
    }

    /**
     * Weights each axis by its share of the speed, or by its share of the distance when that axis
     * has no velocity. Example: dx=300, dy=0 and no velocity give xWeight 1 and yWeight 0, so the
     * result is the x duration. startSettle returns before this when both distances are zero.
     */
    private int computeSettleDuration(int distanceX, int distanceY, int xVelocity, int yVelocity) {
        xVelocity = (int) clampVelocity(xVelocity, minVelocity, maxVelocity);
        yVelocity = (int) clampVelocity(yVelocity, minVelocity, maxVelocity);

        final int absDx = Math.abs(distanceX);
        final int absDy = Math.abs(distanceY);
        final int absXVelocity = Math.abs(xVelocity);
        final int absYVelocity = Math.abs(yVelocity);
        final int velocitySum = absXVelocity + absYVelocity;
        final int distanceSum = absDx + absDy;

        final float xWeight = xVelocity != 0 ? (float) absXVelocity / velocitySum : (float) absDx / distanceSum;
        final float yWeight = yVelocity != 0 ? (float) absYVelocity / velocitySum : (float) absDy / distanceSum;
        int xDuration = computeAxisDuration(distanceX, xVelocity, callback.getViewWidth());
        int yDuration = computeAxisDuration(distanceY, yVelocity, callback.getViewHeight());
        return (int) (xDuration * xWeight + yDuration * yWeight);
    }

    /**
     * Example with min 150 and max 8000: 100 becomes 0, -9000 becomes -8000 and 3000 stays 3000.
     */
    private float clampVelocity(float xVelocity, float minVelocity, float maxVelocity) {
        final float absV = Math.abs(xVelocity);
        if (absV < minVelocity) {
            return 0;
        }
        if (absV > maxVelocity) {
            return xVelocity > 0f ? maxVelocity : -maxVelocity;
        }
        return xVelocity;
    }

    private void dispatchRelease(float xvel, float yvel) {
        inReleaseCallback = true;
        callback.onViewReleased(xvel, yvel);
        inReleaseCallback = false;
        // If onViewReleased did not change the state, for example by starting a settle, dragging
        // ends here in idle.
        if (dragState == STATE_DRAGGING) {
            setDragState(STATE_IDLE);
        }
    }

    public boolean settleCapturedViewAt(int finalLeft, int finalTop, int finalRight, int finalBottom) {
        if (!inReleaseCallback) {
            throw new IllegalStateException("Cannot settleCapturedViewAt outside of a call to Callback#onViewReleased");
        }

        // Whatever the names say, startSettle uses finalLeft and finalTop as the start point and
        // finalRight and finalBottom as the end point.
        return startSettle(finalLeft, finalTop, finalRight, finalBottom,
                (int) velocityTracker.getXVelocity(activePointerId),
                (int) velocityTracker.getYVelocity(activePointerId));
    }

    private boolean startSettle(int finalLeft, int finalTop, int finalRight, int finalBottom, int xVelocity, int yVelocity) {
        int dx = finalRight - finalLeft;
        int dy = finalBottom - finalTop;
        // A zero-length settle stops any running scroll and goes straight to idle, returning
        // false.
        if (dx == 0 && dy == 0) {
            scroller.abortAnimation();
            setDragState(STATE_IDLE);
            return false;
        }
        final int duration = computeSettleDuration(dx, dy, xVelocity, yVelocity);
        scroller.startScroll(finalLeft, finalTop, dx, dy, duration);
        setDragState(STATE_SETTLING);
        return true;
    }

    /**
     * Example: width 1000 and delta 250 give a ratio of 0.25, an influence of about -0.1175 and a
     * distance of about 441. At a velocity of 2000 that is 4*round(220.6) = 884, capped to 600.
     * With no velocity and a motionRange of 500, it is (0.5+1)*256 = 384.
     */
    private int computeAxisDuration(int delta, int velocity, int motionRange) {
        if (delta == 0) {
            return 0;
        }

        final int width = parentView.getWidth();
        final int halfWidth = width / 2;
        final float distanceRatio = Math.min(1f, (float) Math.abs(delta) / width);
        final float distance = halfWidth + halfWidth *
                distanceInfluence(distanceRatio);
        int duration;
        velocity = Math.abs(velocity);
        if (velocity > 0) {
            duration = 4 * Math.round(1000 * Math.abs(distance / velocity));
        } else {
            final float range = (float) Math.abs(delta) / motionRange;
            duration = (int) ((range + 1) * BASE_SETTLE_DURATION);
        }
        return Math.min(duration, MAX_SETTLE_DURATION);
    }

    /**
     * Maps a ratio of 0..1 to the sine of about -0.236..0.236 rad, so the result stays within
     * about ±0.233.
     */
    private float distanceInfluence(float f) {
        f -= 0.5f;
        f *= 0.3f * (float) Math.PI / 2.0f;
        return (float) Math.sin(f);
    }

    /**
     * Call each frame while settling; returns whether settling continues. With deferred set, the
     * idle transition is posted instead of applied immediately.
     */
    public boolean continueSettling(boolean deferred) {
        if (dragState == STATE_SETTLING) {
            boolean keepGoing = scroller.computeScrollOffset();
            final int x = scroller.getCurrX();
            final int y = scroller.getCurrY();
            final int dx = x - callback.getViewLeft();
            final int dy = y - callback.getViewTop();

            if (dx != 0 || dy != 0) {
                callback.onPositionChanged(x, y);
            }

            // Ends the animation as soon as the scroller reaches its final point, without waiting
            // for the scroller to report that it has finished.
            if (keepGoing && x == scroller.getFinalX() && y == scroller.getFinalY()) {
                scroller.abortAnimation();
                keepGoing = false;
            }

            if (!keepGoing) {
                if (deferred) {
                    parentView.post(settleRunnable);
                } else {
                    setDragState(STATE_IDLE);
                }
            }
        }
        return dragState == STATE_SETTLING;
    }


    public interface DragCallback {
        void onStateChanged(int newState);

        void onEdgeTouched(int mode);

        void onDragMoved(int touchX, int touchY);

        void onViewReleased(float xvel, float yvel);

        int getViewWidth();

        int getViewHeight();

        void onPositionChanged(int left, int top);

        int getViewLeft();

        int getViewTop();
    }
}
