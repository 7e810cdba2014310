/*
 * An ImageView that, once given a bitmap with setBitmap, draws it itself: scaled to fill the
 * canvas, with its aspect ratio kept, centred, and the overflow cropped. With no bitmap or a
 * recycled one, it draws its regular drawable instead.
 */
package com.media.editor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageExView extends ImageView {
    Bitmap bitmap;
    public ImageExView(Context context) {
        super(context);
    }

    public ImageExView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageExView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap=bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = canvas.getWidth(), height = canvas.getHeight(), bmpwidth, bmpheight;
        if(bitmap==null||bitmap.isRecycled()){
            getDrawable().draw(canvas);
            return;
        }
        // 按宽高比居中裁剪铺满
        if((float) bitmap.getWidth()/bitmap.getHeight()>=(float) width/height) {
            bmpwidth = bitmap.getWidth() * height / bitmap.getHeight();
            bmpheight= height;
        }else{
            bmpheight=bitmap.getHeight() * width / bitmap.getWidth();
            bmpwidth=width;
        }
        Rect rect = new Rect((width - bmpwidth)/2, (height - bmpheight)/2,  bmpwidth+(width - bmpwidth)/2, bmpheight+(height - bmpheight)/2);
        Rect rect2=new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());
        canvas.drawBitmap(bitmap, rect2, rect, null);
    }
}
