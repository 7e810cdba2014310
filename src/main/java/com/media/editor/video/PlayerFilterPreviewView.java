/*
 * Shows a name and a description text that fade in over 500 ms and then fade out over 800 ms, and
 * turns horizontal swipes and taps on the view into callbacks on a LutStateListener. Both text
 * views are looked up in onFinishInflate, so addLutName works only after inflation. Touch handling
 * can be switched off with setTouchAble; while it is off, dispatchTouchEvent refuses every event,
 * so neither this view nor its children react.
 */
package com.media.editor.video;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.widget.text.style.TextStyler;
import app.lut.LutStateListener;

import com.media.editor.R;

import common.log.FormatLog;

public class PlayerFilterPreviewView extends RelativeLayout {
    public String TAG=PlayerFilterPreviewView.class.getSimpleName();
    public TextView nameTextView;
    public TextView descTextView;

    public PlayerFilterPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public PlayerFilterPreviewView(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The shared text style is applied to the name view only; the description view keeps its
        // inflated appearance.
        TextStyler.applyStyle(nameTextView=findViewById(R.id.tv_lutName));
        descTextView=findViewById(R.id.tv_helpDesc);
    }
    /**
     * Sets both texts, makes the whole view visible if it was hidden or gone, then starts the fade
     * cycle on each text view independently.
     */
    public void addLutName(String name,String desc){
        FormatLog.info(TAG,"name:"+name+" desc: "+desc);
        nameTextView.setText(name);
        descTextView.setText(desc);
        if(getVisibility() != View.VISIBLE){
            setVisibility(View.VISIBLE);
        }
        showTextView(nameTextView);
        showTextView(descTextView);
    }
    /**
     * The listener makes the text view visible as the fade-in starts and hands over to
     * hideTextView when the fade-in ends, so one call shows the text briefly and then fades it
     * out.
     */
    private void showTextView(final TextView textView){

        ViewPropertyAnimator animator= textView.animate();
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                textView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hideTextView(textView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.alpha(1.0f).setDuration(500).start();

    }
    private void hideTextView(TextView tv){
        tv.animate().alpha(0.0f).setDuration(800).start();

    }
    public void showLutName(){
        setVisibility(View.VISIBLE);
    }
    public void removeLutName(){
        setVisibility(View.GONE);
    }
    public boolean mTouchAble=true;
    public LutStateListener mLutScrollCallBack;
    public void setTouchScrollCallback(LutStateListener mLutScrollCallBack){
        this.mLutScrollCallBack=mLutScrollCallBack;
    }
    public void setTouchAble(boolean flag){
        mTouchAble=flag;
    }

    /**
     * Returning false here stops the event before any child or onTouchEvent sees it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(!mTouchAble){
            return false;
        }
       return super.dispatchTouchEvent(ev);
    }

    /**
     * ACTION_DOWN is always consumed so this view keeps receiving the gesture, including the
     * ACTION_UP that onTouchEventScroll needs to classify it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!mTouchAble){
            return false;
        }
        boolean flag=super.onTouchEvent(event);
        onTouchEventScroll(event);

        final int action = event.getActionMasked();
        if(action==MotionEvent.ACTION_DOWN){
            return true;
        }
        return flag;

    }
    /**
     * Finger position at ACTION_DOWN, compared with the ACTION_UP position to tell a swipe from a
     * tap.
     */
    public float mXPre=0f;
    public float mYPre=0f;
    /**
     * X positions of the name and description views, captured at ACTION_DOWN.
     */
    public float mfName=0f;
    public float mfDesc=0f;
    // A horizontal swipe wider than a quarter of the view reports its direction; a small movement counts as a tap.
    public void onTouchEventScroll(MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mXPre=event.getX();
                mYPre=event.getY();
                mfName=nameTextView.getX();
                mfDesc=descTextView.getX();
                break;
            case MotionEvent.ACTION_UP:
                float mYEnd=event.getY();
                float mXEnd=event.getX();
                int dx=(int)Math.abs(mXEnd-mXPre);
                int dy=(int)Math.abs(mYEnd-mYPre);
                // Example: a view 800 px wide gives a threshold of 200; moving from x 100 to x 350
                // (dx 250) reports true, and from 350 to 100 reports false. Vertical movement is
                // not checked for a swipe.
                int arg=getWidth()/4;
                if(dx>arg){
                    if(mLutScrollCallBack!=null){
                        mLutScrollCallBack.onSortModeChanged((mXEnd-mXPre)>0);
                    }
                }
                // A tap needs both offsets under 20 px. For any view at least 80 px wide the
                // threshold is 20 or more, so a swipe and a tap can never both be reported for one
                // gesture.
                if(mLutScrollCallBack!=null&&dx<20&&dy<20){
                    mLutScrollCallBack.onTapped();
                }
                break;
        }
    }
}
