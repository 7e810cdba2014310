/*
 * A QhSurfaceView whose measured size follows explicit pixel sizes in its RelativeLayout params,
 * as PlayerOutView.countSize sets them, and otherwise falls back to default measuring. A second
 * path, onMeasure_ and countSize, fits the view into a given area at the resolution's width/height
 * ratio from VideoSettingController. It then centres the view and passes the size to
 * editor_context and PlayerLayoutControler.
 */
package com.media.editor.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.media.editor.uiInterface.editor_context;
import com.qihoo.vue.QhSurfaceView;

public class PreSurfaceView extends QhSurfaceView {

    public PreSurfaceView(Context context) {
        super(context);
    }

    public PreSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int w_last=-3;
    public int h_last=-3;
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w=View.MeasureSpec.getSize(widthMeasureSpec);
        int h=View.MeasureSpec.getSize(heightMeasureSpec);
        // The params must be RelativeLayout.LayoutParams, otherwise the cast throws.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        if(layoutParams==null){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }else{
            // MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 or 1 all fail this test and use default
            // measuring. Params of 1080x1080 measure as 1080x1080 whatever the spec says.
            if(layoutParams.width>1&&layoutParams.height>1){
                setMeasuredDimension(layoutParams.width,layoutParams.height);
            }else{
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    public void onMeasure_(int widthMeasureSpec, int heightMeasureSpec){
        int w=View.MeasureSpec.getSize(widthMeasureSpec);
        int h=View.MeasureSpec.getSize(heightMeasureSpec);
        if(w_last!=w||h_last!=h){
            countSize(w,h);
        }
    }
    public void countSize(float w,float h){

        if(w>0&&h>0){
            // Example: a 1920x1080 resolution gives about 1.778. An area of 1080x1920 has v_ratio
            // 0.5625, which is narrower, so vw is 1080 and vh is (int)(1080/1.778) = 607.
            float aspectRatio=VideoSettingController.getInstance().getResolutionWidth()/(float)VideoSettingController.getInstance().getResolutionHeight();
            int vw=0;int vh=0;
            float v_ratio=w/h;
            if(v_ratio==aspectRatio){
                vw=(int)w;vh=(int)h;
            }else if(v_ratio>aspectRatio){
                vh=(int)h;vw=(int)(vh*aspectRatio);
            }else{
                vw=(int)w;vh=(int)(vw/aspectRatio);
            }
            RelativeLayout.LayoutParams param= (RelativeLayout.LayoutParams) getLayoutParams();
            if(param==null){
                param=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            }

            // -1 is RelativeLayout.TRUE, so the view is centred in its parent. setLayoutParams
            // queues a layout, while the measured size is set right away.
            param.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            setLayoutParams(param);
            setMeasuredDimension(vw,vh);

            editor_context.getInstance().applyPreviewSize(vw, vh);
            PlayerLayoutControler.getInstance().refresh();
        }
    }
}
