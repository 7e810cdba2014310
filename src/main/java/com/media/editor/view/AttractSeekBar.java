/*
 * A SeekBar that can snap the thumb to one target position, given as a ratio of the range by
 * enableAttract, and that draws a white oval marker there. onTouchEvent first lets
 * attractTouchEvent shift the event's x while a snap is engaged, then runs the normal SeekBar
 * handling, then calls handleTouchAction. On DOWN, handleTouchAction computes the target's pixel
 * x, a capture window and the snap distance. On the first MOVE inside the window it pins progress
 * to the target and opens a dead zone around it, and on UP it clears that state and pins again if
 * released inside. Progress events go to an AttractProgressListener, while SeekBar's own listener
 * only records progress and fromUser.
 */
package com.media.editor.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import common.log.Logger2;

public class AttractSeekBar extends SeekBar {

    public interface AttractProgressListener{
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);

    }

    /**
     * Half-width of the capture window in progress steps around the target, used by
     * handleTouchAction only when attract is enabled.
     */
    public int attractStepLength=3;
    public int attractPer;
    /**
     * Multiplier, in steps, for attractDistance; setAttractStepLength sets it equal to
     * attractStepLength.
     */
    public float attractStepScale;

    public float touchX;
    /**
     * Dead zone around touchX, set once the snap engages. Touches inside it are held at touchX,
     * and touches outside are shifted toward it by attractDistance.
     */
    public float attractMin;
    public float attractMax;
    public float attractDistance;
    public boolean touchActive;
    public int attractTarget;
    public boolean inAttractZone;
    public int attractIndex;
    /**
     * Written by startAttractAnimator through setAttractTouchPointX and read only by
     * handleTouchEvent.
     */
    public float attractTouchPoint;
    public boolean fromUser;

    /**
     * Pixel window [targetMin, targetMax] around targetX that captures the finger, recomputed on
     * each ACTION_DOWN.
     */
    public float targetMin;
    public float targetMax;
    public float targetX;
    public int targetProgress;

    public ObjectAnimator attractAnimator;


    public Paint ovalPaint;
    /**
     * Marker bounds are computed once after layout and recomputed only after enableAttract clears
     * ovalInitialized.
     */
    public float ovalLeft, ovalTop, ovalRight, ovalBottom;
    public float ovalRadius;
    /**
     * Target as a fraction of getMax(), e.g. 0.5 is the middle of the track.
     */
    public float attractRatio;
    public boolean ovalInitialized = false;
    public AttractProgressListener progressListener;

    public boolean attractEnabled;

    /**
     * Both constructors set the same defaults, and attract stays off until enableAttract or
     * setAttractPerVisible(true).
     */
    public AttractSeekBar(Context context) {
        super(context);

        ovalPaint = new Paint();
        ovalPaint.setColor(Color.WHITE);

        attractStepScale=5;
        touchActive=false;
        inAttractZone=false;
        attractTouchPoint=0.0f;
        attractEnabled=false;
        init(context);

    }

    public AttractSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        ovalPaint = new Paint();
        ovalPaint.setColor(Color.WHITE);

        attractStepScale=5;
        touchActive=false;
        inAttractZone=false;
        attractTouchPoint=0.0f;
        attractEnabled=false;
        init(context);

    }

    public Vibrator vibrator;
    //初始化方法
    public void init(Context context) {

        // The vibrator is fetched once here and used on every entry into the snap zone.
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        // The built-in listener only records the latest progress and the fromUser flag, which the
        // touch handlers pass on to progressListener.
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                attractIndex=progress;
                AttractSeekBar.this.fromUser=fromUser;
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }


    /**
     * An overload taking an AttractProgressListener, not SeekBar's listener; it replaces the
     * listener that the touch handlers report to.
     */
    public void setOnSeekBarChangeListener(AttractProgressListener progressListener){
        this.progressListener=progressListener;
    }

    public void setProgressListener(AttractProgressListener seekBarChangeListener,int progress){
        this.progressListener=seekBarChangeListener;
    }

    public void setAttractPer(int attractPer){

        this.attractPer=attractPer;

        Logger2.d("wjw02","AttractSeekBar-setAttractPer-target->"+attractTarget);

    }

    public void setAttractPerVisible(boolean show){
        attractEnabled=show;
    }


    /**
     * Sets both the capture window and the snap distance to len steps.
     */
    public void setAttractStepLength(int len){

        attractStepLength=len;
        attractStepScale=len;

    }

    public void setAttractTouchPointX(float x){
        attractTouchPoint=x;

    }


    /**
     * Rewrites the event's x before SeekBar sees it. For example, with touchX 100 and
     * attractDistance 20, x 110 is held at 100, x 130 becomes 110 and x 70 becomes 90, so the
     * thumb leaves the target without a jump at the zone edge.
     */
    public void attractTouchEvent(MotionEvent event){

        final float x = event.getX();
        if(touchActive){
            if(x>=attractMin && x<=attractMax) {
                event.setLocation(touchX, event.getY());
                // Vibrates only on the transition into the zone, not on every move inside it.
                if(!inAttractZone){
                    inAttractZone=true;
                    if(attractEnabled)
                        vibrator.vibrate(10);
                }
            }else if(x > attractMax) {
                event.setLocation(x - attractDistance, event.getY());
                inAttractZone=false;
            } else if(x < attractMin) {
                event.setLocation(x + attractDistance, event.getY());
                inAttractZone=false;
            }
        }

        if(event.getAction() != MotionEvent.ACTION_DOWN
                && event.getAction() != MotionEvent.ACTION_MOVE
                && event.getAction() != MotionEvent.ACTION_UP){
            event.getAction();
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!isEnabled()) {
            return false;
        }

        event.getX();
        // The x rewrite must come before super.onTouchEvent so SeekBar sets progress from the
        // adjusted position. handleTouchAction runs after it so its setProgress overrides
        // SeekBar's value.
        attractTouchEvent(event);
        boolean bool = super.onTouchEvent(event);


        handleTouchAction(event);

        return bool;
    }


    /**
     * Runs SeekBar handling first, then uses a window of one step around the target. On DOWN it
     * pins only if the finger lands inside; on MOVE, UP and CANCEL it pins whenever x is inside.
     * No dead zone or x rewrite is used here.
     */
    public boolean dispatchTouch(MotionEvent event){

        boolean bool = super.onTouchEvent(event);
        final float x = event.getX();
        if(event.getAction() == MotionEvent.ACTION_DOWN){

            // The track length in pixels excludes padding and the thumb, and sl is pixels per
            // progress step. For example, width 600, padding 20+20 and thumb 40 give 520 px, and
            // with max 100 one step is 5.2 px.
            float th_w=getThumb().getBounds().width();
            float total_l=getWidth()-getPaddingLeft()-getPaddingRight()-th_w;

            float sl=total_l/getMax();


            // The cast binds before the division, so an odd thumb width rounds down, e.g. 41 gives
            // 20.
            float start_f=getPaddingLeft()+(int)th_w/2;
            targetX=start_f+total_l*attractRatio;
            targetMin=targetX-sl;
            targetMax=targetX+sl;
            // The cast truncates, e.g. ratio 0.333 with max 100 gives progress 33.
            targetProgress=(int)(attractRatio*getMax());

            Logger2.d("wjw02","AttractSeekBar-onProgressChanged-target_f->"+targetX+"-target_min_f->"+targetMin+"-target_max_f->"+targetMax+"-target_int->"+targetProgress);
            if(x>=targetMin && x<=targetMax ){
                setProgress(targetProgress);
            }
            if(progressListener!=null)
                progressListener.onStartTrackingTouch(this);
        }else if(event.getAction() == MotionEvent.ACTION_MOVE){
            if(x>=targetMin && x<=targetMax ){
                setProgress(targetProgress);
            }
            if(progressListener!=null)
                progressListener.onProgressChanged(this, getProgress(),fromUser);

        }else if(event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL){
            if(x>=targetMin && x<=targetMax ){
                setProgress(targetProgress);
            }
            if(progressListener!=null)
                progressListener.onStopTrackingTouch(this);
        }
        return bool;
    }

    /**
     * Combines the x rewrite, SeekBar handling and snap logic with a fixed window of three steps.
     * A MOVE into the window also starts startAttractAnimator, and the animated attractTouchPoint
     * becomes the held x while it lies inside the window.
     */
    public boolean handleTouchEvent(MotionEvent event){
        final float x = event.getX();
        if(touchActive){
            if(x>=attractMin && x<=attractMax) {
                if(attractTouchPoint>=targetMin && attractTouchPoint<=targetMax)
                    touchX=attractTouchPoint;
                event.setLocation(touchX, event.getY());
                if(!inAttractZone){
                    inAttractZone=true;
                    vibrator.vibrate(50);
                }
            }else if(x > attractMax) {
                event.setLocation(x - attractDistance, event.getY());
                inAttractZone=false;
            } else if(x < attractMin) {
                event.setLocation(x + attractDistance, event.getY());
                inAttractZone=false;
            }
        }

        if(event.getAction() != MotionEvent.ACTION_DOWN
                && event.getAction() != MotionEvent.ACTION_MOVE
                && event.getAction() != MotionEvent.ACTION_UP){
            event.getAction();
        }

        boolean bool = super.onTouchEvent(event);


        if(event.getAction() == MotionEvent.ACTION_DOWN){

            float th_w=getThumb().getBounds().width();
            float total_l=getWidth()-getPaddingLeft()-getPaddingRight()-th_w;

            float sl=total_l/getMax();


            float start_f=getPaddingLeft()+(int)th_w/2;
            targetX=start_f+total_l*attractRatio;
            targetMin=targetX-sl*3;
            targetMax=targetX+sl*3;
            targetProgress=(int)(attractRatio*getMax());
            attractDistance = sl * attractStepScale;

            Logger2.d("wjw02","AttractSeekBar-onProgressChanged-target_f->"+targetX+"-target_min_f->"+targetMin+"-target_max_f->"+targetMax+"-target_int->"+targetProgress);
            if(progressListener!=null)
                progressListener.onStartTrackingTouch(this);
        }else if(event.getAction() == MotionEvent.ACTION_MOVE){
            // The snap engages at most once per gesture, because touchActive stays true until UP
            // or CANCEL.
            if(!touchActive){
                if(x>=targetMin && x<=targetMax ){
                    touchX=x;
                    touchActive=true;
                    setProgress(targetProgress);
                    attractMin=touchX-attractDistance;
                    attractMax=touchX+attractDistance;
                     if(!inAttractZone){
                         inAttractZone=true;
                        startAttractAnimator(x);
                        vibrator.vibrate(50);
                    }
                }
            }


            Logger2.d("wjw02","AttractSeekBar-onProgressChanged-x->"+x+"-target_min_f->"+targetMin+"-target_max_f->"+targetMax+"-target_int->"+targetProgress+"-AttractSeekBar.this.getProgress()->"+getProgress());
            if(progressListener!=null)
                progressListener.onProgressChanged(this, getProgress(),fromUser);

        }else if(event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL){
            touchActive=false;
            if(x>=targetMin && x<=targetMax ){
                setProgress(targetProgress);
            }
            if(progressListener!=null)
                progressListener.onStopTrackingTouch(this);
        }

        return bool;
    }


    /**
     * Second half of onTouchEvent. It sets up the target on DOWN, engages the snap on the first
     * MOVE inside the window, and pins again on release.
     */
    public void handleTouchAction(MotionEvent event){
        final float x = event.getX();
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            float th_w = getThumb().getBounds().width();
            float total_l = getWidth() - getPaddingLeft() - getPaddingRight() - th_w;

            float sl = total_l / getMax();


            float start_f = getPaddingLeft() + (int) th_w / 2;
            targetX = start_f + total_l * attractRatio;

            if(attractEnabled){
                targetMin=targetX-sl * attractStepLength;
                targetMax=targetX+sl * attractStepLength;
            }else {
                // With the minimum above the maximum, no x satisfies both comparisons, so the snap
                // never engages while attract is disabled.
                targetMin=-1000;
                targetMax=-20000;
            }

            targetProgress = (int) (attractRatio * getMax());
            // Snap distance in pixels, e.g. 5.2 px per step times a scale of 5 gives 26 px.
            attractDistance = sl * attractStepScale;

            Logger2.d("wjw02", "AttractSeekBar-onProgressChanged-target_f->" + targetX + "-target_min_f->" + targetMin + "-target_max_f->" + targetMax + "-target_int->" + targetProgress);

            if (progressListener != null)
                progressListener.onStartTrackingTouch(this);
        }else if(event.getAction() == MotionEvent.ACTION_MOVE){
            if(!touchActive){
                if(x>=targetMin && x<=targetMax ){
                    touchX=x;
                    // touchX ends up as targetX, so the dead zone is centred on the target rather
                    // than on the finger.
                    touchX=targetX;
                    touchActive=true;
                    // This overrides the progress that super.onTouchEvent derived from the raw
                    // finger position.
                    setProgress(targetProgress);
                    attractMin=touchX-attractDistance;
                    attractMax=touchX+attractDistance;
                    if(!inAttractZone){
                        inAttractZone=true;
                        if(attractEnabled)
                            vibrator.vibrate(50);
                    }
                }
            }


            Logger2.d("wjw02","AttractSeekBar-onProgressChanged-x->"+x+"-target_min_f->"+targetMin+"-target_max_f->"+targetMax+"-target_int->"+targetProgress+"-AttractSeekBar.this.getProgress()->"+getProgress());
            if(progressListener!=null)
                progressListener.onProgressChanged(this, getProgress(),fromUser);

        }else if(event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL){
            // Clearing both flags lets the next gesture engage the snap and vibrate again.
            touchActive=false;
            inAttractZone=false;
            // Releasing inside the window pins the target and reports that progress before the
            // stop callback.
            if(x>=targetMin && x<=targetMax ){
                setProgress(targetProgress);
                if(progressListener!=null)
                    progressListener.onProgressChanged(this, getProgress(),fromUser);
            }
            if(progressListener!=null)
                progressListener.onStopTrackingTouch(this);
        }
    }

    /**
     * Turns attract on, stores the target ratio and the marker radius in pixels, and makes the
     * next onDraw recompute the marker position.
     */
    public void enableAttract(float attract_ratio, int radius){
        this.attractEnabled = true;
        this.attractRatio=attract_ratio;
        this.ovalRadius=radius;
        this.ovalInitialized =false;

        Logger2.d("wjw02","AttractSeekBar-setAttractPer-target->"+attractTarget);

    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(!attractEnabled){
            return;
        }

        if (!ovalInitialized) {
            int width = getWidth();
            int height = getHeight();

            // Before layout the size is 0, so the marker is computed on a later draw and
            // ovalInitialized stays false.
            if (width <= 0 || height <= 0) {
                return;
            }

            int paddingLeft = getPaddingLeft();
            int paddingRight = getPaddingRight();
            int thumbWidth = getThumb().getBounds().width();
            float rangeWidth = width - paddingLeft - paddingRight - thumbWidth;
            // This is the same target formula as the touch handlers; thumbWidth is an int, so
            // thumbWidth / 2 rounds down.
            targetX = paddingLeft + thumbWidth / 2 + rangeWidth * attractRatio;

            // 计算椭圆的边界
            ovalLeft = targetX - ovalRadius;
            ovalRight = targetX + ovalRadius;
            // Centred on the view's vertical middle with equal radii, so the oval is a circle of
            // ovalRadius around (targetX, height / 2).
            ovalTop = height / 2 - ovalRadius;
            ovalBottom = height / 2 + ovalRadius;

            // 标记椭圆已初始化
            ovalInitialized = true;
        }

        canvas.drawOval(ovalLeft, ovalTop, ovalRight, ovalBottom, ovalPaint);
    }



    /**
     * Animates attractTouchPoint from startX to targetX over 80 ms. ObjectAnimator reaches the
     * property through the setter named setAttractTouchPointX, so renaming that setter stops the
     * animation. Any running animator is cancelled first, so only one drives the value.
     */
    private void startAttractAnimator(float startX) {

        if (attractAnimator != null) {
            attractAnimator.cancel();
            attractAnimator = null;
        }

        // 创建一个新的ObjectAnimator实例，目标值为targetX
        attractAnimator = ObjectAnimator.ofFloat(this, "attractTouchPointX",startX,targetX);
        // 设置动画时长为80毫秒
        attractAnimator.setDuration(80);
        // 启动动画
        attractAnimator.start();


        Logger2.d("wjw02", "AttractSeekBar-startAttractAnimator-startValue->" + startX + "-target_f->" + targetX);

    }

}
