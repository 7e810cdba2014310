package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the dueeeke player's controller overlay: inflates getLayoutId() into itself and is
 * told the player's state (0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed,
 * -1 error).
 */
public abstract class BaseVideoController extends FrameLayout {
    protected View mControllerView;
    protected int mPlayState;

    public BaseVideoController(Context context) {
        this(context, null);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected abstract int getLayoutId();

    protected void initView() {
        mControllerView = LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
    }

    public void setPlayState(int playState) {
        mPlayState = playState;
    }
}
