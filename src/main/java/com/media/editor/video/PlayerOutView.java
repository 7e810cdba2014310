/*
 * Hosts the preview surface and a backing view, and sizes the surface to the largest rectangle
 * that fits inside this view at the ratio held in Fragment_SimpleEdit.aspectRatio. onMeasure sizes
 * it without requesting a new layout. After each size change, a posted call also applies the
 * layout params and requests layout. Every pass reports the fitted size to editor_context. The
 * child views are looked up in onFinishInflate, so countSize can run only after inflation.
 */
package com.media.editor.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import common.log.Logger2;

import com.media.editor.Course.Tools;
import com.media.editor.R;
import com.media.editor.simpleEdit.Fragment_SimpleEdit;
import com.media.editor.uiInterface.editor_context;

public class PlayerOutView extends RelativeLayout {
    public String TAG="PlayerOutView";
    public PreSurfaceView mPreSurfaceView;
    public View mPreSurfaceViewBack;
    public PlayerOutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public PlayerOutView(Context context) {
        super(context);
    }

    @Override
    public void addOnLayoutChangeListener(OnLayoutChangeListener listener) {
        super.addOnLayoutChangeListener(listener);


    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mPreSurfaceViewBack=findViewById(R.id.surfaceviewBack);
        mPreSurfaceView=findViewById(R.id.surfaceview);
        if(Tools.isFullScreenDevice()){
            addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                }
            });
        }

    }
    public static int NavigationBarHeight;
    //在onSizeChanged中，view的宽高已经设置完毕，所以可以获取view的宽高。
    @Override
    public void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        // The size is recorded so that onMeasure only recomputes for specs that match it. The
        // layout-changing resize is posted so it runs after the current layout pass instead of
        // calling requestLayout from inside it.
        width_sizeChanged=w;
        height_sizeChanged=h;
        post(new Runnable() {
            @Override
            public void run() {
                countSize(w,h,true);
            }
        });
        super.onSizeChanged(w, h, oldw, oldh);

    }

    public int w_last=-3;
    public int h_last=-3;
    public int width_sizeChanged;
    public int height_sizeChanged;
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w=View.MeasureSpec.getSize(widthMeasureSpec);
        int h=View.MeasureSpec.getSize(heightMeasureSpec);
        // Before the first size change both recorded values are 0, so any measured size is used.
        // After that, only a spec equal to the last onSizeChanged size triggers countSize, so
        // intermediate measure passes at other sizes do not resize the surface.
        if(w_last!=w||h_last!=h){
            if(width_sizeChanged!=0&&height_sizeChanged!=0){
                if(w==width_sizeChanged&&h==height_sizeChanged){
                    countSize(w,h);
                }
            }else{
                countSize(w,h);
            }
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    public void manualCountSize(){
        countSize(getWidth(),getHeight(),true);
    }
    /**
     * Without setSize the existing params object is changed in place and the size goes to the
     * editor, but no new layout is requested.
     */
    public void countSize(float w,float h){
        countSize(w, h,false);
    }
    public void countSize(float w,float h,boolean setSize){
        int pre_h=mPreSurfaceView.getHeight();
        int pre_w=mPreSurfaceView.getWidth();
        // A zero or negative size skips everything, so nothing is sent to editor_context before
        // this view has been sized.
        if(w>0&&h>0){
            float aspectRatio=Fragment_SimpleEdit.aspectRatio;
            float v_ratio=w/h;
            int vw=0;int vh=0;
            // Example: 2000x1000 with a ratio of 16/9 gives v_ratio 2, which is wider, so vh is
            // 1000 and vw is 1777. 1080x1920 with a ratio of 1 is narrower, so the result is
            // 1080x1080. The ratios are compared exactly as floats.
            if(v_ratio==aspectRatio){
                vw=(int)w;vh=(int)h;
            }else if(v_ratio>aspectRatio){
                vh=(int)h;vw=(int)(vh*aspectRatio);
            }else{
                vw=(int)w;vh=(int)(vw/aspectRatio);
            }
             LayoutParams param= (LayoutParams) mPreSurfaceView.getLayoutParams();
            // A freshly created params object only takes effect once it is attached, so setSize is
            // forced on.
            if(param==null){
                param=new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                setSize=true;
            }
            param.width=vw;
            param.height=vh;
            if(setSize){
                Logger2.debug("dev03","PlayerOutView--requestLayout->");
                mPreSurfaceView.setLayoutParams(param);
                mPreSurfaceViewBack.requestLayout();
                requestLayout();
            }
            // The editor receives the fitted size on every call, whether or not a layout was
            // requested.
            editor_context.getInstance().applyPreviewSize(vw, vh);
        }
    }

    /**
     * Captures whether a navigation bar is present and the current surface height, and raises
     * manualMoveUp_Mark for code that reads these fields.
     */
    public void manualMoveUp(){
        manualMoveUp_NavBarHave= Tools.hasNavigationBar(getContext());
       manualMoveUp_SurfaceViewHeight=mPreSurfaceView.getHeight();
       manualMoveUp_Mark=true;
    }
    public boolean    manualMoveUp_NavBarHave=false;
    public boolean    manualMoveUp_Mark=false;
    public final int num_refresh=1;
    public int manualMoveUp_SurfaceViewHeight;


}
