package com.media.editor.selectResoure.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The picker tray's list; it passes its touches on to the picker (HelperDragChildCallBack).
 */
public class HelperDragChildRecyclerView extends RecyclerView {

    public interface HelperDragChildCallBack {
        void onTouchEvent(MotionEvent event);

        void onDragEvent(View dragView, int action, MotionEvent event);
    }

    private HelperDragChildCallBack callBack;

    public HelperDragChildRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHelperDragChildCallBack(HelperDragChildCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (callBack != null) {
            callBack.onTouchEvent(e);
        }
        return super.onTouchEvent(e);
    }
}
