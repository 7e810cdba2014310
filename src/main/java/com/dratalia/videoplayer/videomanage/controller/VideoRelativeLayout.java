/*
 * Decides, event by event, whether the current gesture is still a tap on the tracker child.
 * dispatchTouchEvent passes each event to handleTouchEvent before RelativeLayout dispatches it to
 * children, so this bookkeeping always runs first. ACTION_DOWN only counts when
 * TouchView.isTouching was set, and it clears that flag. Scroll-state updates separately hide the
 * play-video child while the tracker is the scroll target.
 */
package com.dratalia.videoplayer.videomanage.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import common.log.DebugLog;
import app.player.core.manager.ScrollStateListener;
import common.video.core.widget.listener.VideoStateListener;

import com.dratalia.videoplayer.R;

/**
 * 在tracker视图区域内按下并且未移动就抬起时，执行setRunnable设置的回调。
 */
public class VideoRelativeLayout extends RelativeLayout implements VideoStateListener {
    public View mPlayVideoView;
    public View mTrackerView;


    public Runnable runnable;
    public float downX;
    public float downY;

    /**
     * True means the current gesture can no longer run the callback; ACTION_DOWN sets it when the
     * press is rejected or lands outside the tracker.
     */
    public boolean move = false;

    public final float touchSlop;


    public VideoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // Setting a click listener also makes the layout clickable, so its own onTouchEvent claims
        // gestures its children leave unhandled, and later events of that gesture keep arriving
        // here.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.d("wjw02","VideoRelativeLayout-OnClickListener-01->");
            }
        });
    }


    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mPlayVideoView = findViewById(R.id.view_play_video);
        mTrackerView = findViewById(R.id.view_tracker);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();


    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    @Override
    public void onScrollStateChanged(ScrollStateListener stateListener) {
        // Skipped while the play view is null, e.g. before onFinishInflate or when the layout
        // lacks that id.
        if (mPlayVideoView == null) {
            return;
        }
        if (stateListener.getTarget().equals(mTrackerView)) {
            mPlayVideoView.setVisibility(GONE);
        } else {
            mPlayVideoView.setVisibility(VISIBLE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // The catch keeps dispatch going if handleTouchEvent throws, for instance a
        // NullPointerException when no tracker view was found.
        try {
            handleTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.dispatchTouchEvent(event);

    }

    public void handleTouchEvent(MotionEvent event)
    {
        DebugLog.d("wjw02","VideoRelativeLayout-dispatchTouchEvent-event.getAction()->"+event.getAction());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Without a prior TouchView press, the gesture is marked moved and downX/downY keep
            // their old values, so neither ACTION_MOVE nor ACTION_UP can run the callback.
            if (!TouchView.isTouching) {
                move = true;
                return;
            }
            TouchView.isTouching = false;
            downX = event.getX();
            downY = event.getY();
            float x_down = event.getRawX();
            float y_down = event.getRawY();
            move = false;

            int[] location = new int[2];
            mTrackerView.getLocationOnScreen(location);
            int left_target = location[0];
            int top_target = location[1];
            int right_target = left_target + mTrackerView.getWidth();
            int bottom_target = top_target + mTrackerView.getHeight();

            // Bounds are exclusive and in screen pixels. Example: a tracker at (0, 200) sized
            // 1080x600 spans x 0..1080 and y 200..800; a raw press at (540, 500) leaves move
            // false, while (540, 800) on the bottom edge sets it true.
            boolean isXrightPosition = x_down > left_target && x_down < right_target;
            boolean isYrightPosition = y_down > top_target && y_down < bottom_target;
            if (isXrightPosition && isYrightPosition) {
                move = false;
            } else {
                move = true;
            }
            DebugLog.d("wjw02","VideoRelativeLayout-dispatchTouchEvent-ACTION_DOWN->-x_down->"+downX+"-y_down->"+downY+"-x_raw_down->"+x_down+"-y_raw_down->"+y_down+"-left_target->"+ left_target+"-top_target->"+top_target+"-right_target->"+right_target+"-bottom_target->"+bottom_target+"-move->"+move+"-mTrackerView->"+mTrackerView.getClass().getName());

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            DebugLog.d("wjw02","VideoRelativeLayout-ACTION_UP-01->");
            //判断是点击还是拖动
            if (!move) {
                // Example: slop 24, press at (100, 100), release at (110, 105): dx 10 and dy 5 are
                // both under 24, so the last branch runs the callback; a release at (124, 105)
                // only logs.
                if (Math.abs(event.getX() - downX) >= touchSlop) {
                    DebugLog.d("wjw02","VideoRelativeLayout-dispatchTouchEvent-ACTION_UP->-event.getX()->"+(event.getX())+"-mTouchSlop->"+touchSlop+"-move->"+move);
                }
                else if (Math.abs(event.getY() - downY) >= touchSlop ) {
                    DebugLog.d("wjw02","VideoRelativeLayout-dispatchTouchEvent-ACTION_UP->-event.getY()->"+(event.getY())+"-mTouchSlop->"+touchSlop+"-move->"+move);
                } else {
                        DebugLog.d("wjw02","VideoRelativeLayout-ACTION_UP-ok->");
                        if(runnable!=null){
                            runnable.run();
                        }
                }
            }

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            DebugLog.d("wjw02","VideoRelativeLayout-ACTION_MOVE-01->");
            //判断是点击还是拖动
            if (move) {
                return;
            }
            // The x test uses > and the y test uses >=, so a move of exactly the slop in x alone
            // leaves move false; ACTION_UP's >= still rejects that release.
            if (Math.abs(event.getX() - downX) > touchSlop) {
                DebugLog.d("wjw02","VideoRelativeLayout-dispatchTouchEvent-ACTION_MOVE->-event.getX()->"+(event.getX())+"-mTouchSlop->"+touchSlop+"-move->"+move);
                    move = true;
            }
            else if (Math.abs(event.getY() - downY) >= touchSlop ) {
                DebugLog.d("wjw02","VideoRelativeLayout-dispatchTouchEvent-ACTION_MOVE->-event.getY()->"+(event.getY())+"-mTouchSlop->"+touchSlop+"-move->"+move);
                    move = true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A cancelled gesture, for instance one taken over by a parent, can never run the
            // callback.
            move = true;
            DebugLog.d("wjw02","VideoRelativeLayout-dispatchTouchEvent-ACTION_CANCEL->-move->"+move);
        }
    }
}
