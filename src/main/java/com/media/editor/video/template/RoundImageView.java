/*
 * Clips ImageView drawing to a rounded rectangle of radius r_real that covers the whole view,
 * drawing with anti-aliasing and bitmap filtering. The path is rebuilt in onDraw whenever the view
 * size differs from the size it was built for.
 */
package com.media.editor.video.template;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class RoundImageView extends ImageView {
    public PaintFlagsDrawFilter mPaintFlagsDrawFilter;//抗锯齿绘图

    public Path path_here;
    public int r_real;
    public RoundImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
    }

    /**
     * Starting at 0x0 with no path means the first draw at a real size builds the path, using
     * radius 0 unless setRadius was called.
     */
    public int width_last = 0;
    public int height_last = 0;
    private void initPath(){
        width_last = getWidth();
        height_last = getHeight();
        path_here = new Path();
        path_here.addRoundRect(0,0,width_last,height_last,r_real,r_real,Path.Direction.CW);
    }

    @Override
    public void onDraw(final Canvas canvas) {
        // Any exception falls back to drawing without the clip.
        try {
            if (path_here==null){
                // If the size is still 0x0 and no path exists, nothing is built and drawing stays
                // unclipped.
                if (getWidth()!=width_last||getHeight()!=height_last){
                    initPath();
                }
            }else {
                if (getWidth()!=width_last||getHeight()!=height_last){
                    initPath();
                }
            }
            if (path_here!=null){
                // save and restore keep the clip from affecting later drawing on the same canvas.
                canvas.save();
                canvas.setDrawFilter(mPaintFlagsDrawFilter);//抗锯齿模式
                canvas.clipPath(path_here);//清除路径外面的图形
                super.onDraw(canvas);
                canvas.restore();
            }else {
                super.onDraw(canvas);
            }
        }catch (Exception e){
            super.onDraw(canvas);
            e.printStackTrace();
        }
    }

    /**
     * Called before layout, this builds a 0x0 path; onDraw rebuilds it once either dimension
     * differs.
     */
    public void setRadius(int r){
        r_real = r;
        initPath();
    }

}
