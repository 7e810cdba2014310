/*
 * Adapts a RecyclerView to the ScrollDetector interface by registering itself as the list's scroll
 * listener in the constructor. Each scroll-state change is turned into a small integer code,
 * stored in scrollState and handed to dispatchScrollState. getView exposes the wrapped
 * RecyclerView, and setScrollStateListener keeps the given listener in a field.
 */
package com.dratalia.videoplayer.scrolldetector;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import lib.video.base.detector.ScrollDetector;
import lib.video.base.listener.ScrollStateListener;

public class RecyclerScrollDetector extends RecyclerView.OnScrollListener implements ScrollDetector {

    //0停止，1拖动，2快速滑动
    public int scrollState = 0;//0停止，1拖动，2快速滑动

    public RecyclerView recyclerView;
    public ScrollStateListener listener;

    public RecyclerScrollDetector(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Registration happens at construction, so creating the detector is enough to start
        // receiving this list's state changes.
        recyclerView.addOnScrollListener(this);
    }

    @Override
    public boolean isIdle() {
        return false;
    }

    @Override
    public void reset() {

    }

    @Override
    public void setScrollStateListener(ScrollStateListener verticalFlingListener) {
        listener = verticalFlingListener;
    }

    @Override
    public void dispatchScrollState(int position) {

    }

    @Override
    public View getView() {
        return recyclerView;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        // A state outside the three listed leaves scrollState at its previous value before it is
        // dispatched.
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                scrollState = 0;
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                scrollState = 1;
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                scrollState = 2;
                break;
        }
        dispatchScrollState(scrollState);
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

    }


}
