/*
 * Clips the image of a BitmapDrawable to a circle or a rounded rectangle before drawing it. The
 * constructors read the shape and corner radius from layout attributes. onDraw then builds a fresh
 * masked bitmap with makeCircle or makeRoundedRect on each draw and stretches it across the view.
 * Any other drawable, or no drawable at all, is drawn by the parent in the usual way.
 */
package com.media.editor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.cloud.config.DensityUtil;

import com.media.editor.MediaApplication;
import com.media.editor.R;

public class CircleImageView extends AppCompatImageView {
  public Paint paint;
  /**
   * Holds "rectangle" for rounded corners; every other value, including the "circle" default,
   * draws a circle.
   */
  public String shapeType = "circle";
  public int cornerRadius = 10;

  public CircleImageView(Context context) {
    this(context, null);
  }

  public CircleImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
    initAttributes(context, attrs);
  }

  public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initAttributes(context, attrs);
    paint = new Paint();
  }

  private void initAttributes(Context context, AttributeSet attrs) {
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
    shapeType = typedArray.getString(R.styleable.CircleImageView_circle_image_view_type);
    // getDimension returns pixels, and a missing attribute gives 0, which the check below replaces
    // with 10dp converted by DensityUtil.
    cornerRadius = (int) typedArray.getDimension(R.styleable.CircleImageView_circle_image_view_radius, 0);
    typedArray.recycle();
    if(TextUtils.isEmpty(shapeType)){
      shapeType = "circle";
    }
    if(cornerRadius == 0){
      cornerRadius = DensityUtil.dpToPx(MediaApplication.getAppContext(),10.0F);
    }

  }

  private Bitmap makeCircle(Bitmap bitmap, int strokeWidth) {
    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(output);
    int color = 0xff424242;
    Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    paint.setAntiAlias(true);
    canvas.drawARGB(0, 0, 0, 0);
    paint.setColor(color);
    int x = bitmap.getWidth() / 2;
    int y = bitmap.getHeight() / 2;
    // The circle is centred in the bitmap, with a radius of half the shorter side.
    canvas.drawCircle(x, y, Math.min(x, y), paint);
    // SRC_IN keeps the source bitmap's pixels only where the circle drawn first has alpha, so the
    // opaque mask colour never shows and the area outside the circle stays transparent.
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(bitmap, rect, rect, paint);
    return output;
  }

  private Bitmap makeRoundedRect(Bitmap bitmap, int radius) {
    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(output);
    Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    paint.setAntiAlias(true);
    canvas.drawARGB(0, 0, 0, 0);
    paint.setColor(0xffff0000);
    RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
    // The same radius is used on both axes; for example, radius 30 on a 200x100 bitmap rounds each
    // corner by 30px before the image is drawn through the mask.
    canvas.drawRoundRect(rectF, radius, radius, paint);
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(bitmap, rect, rectF, paint);
    return output;
  }

  @Override
  public void onDraw(Canvas canvas) {
    Drawable drawable = getDrawable();
    if (drawable != null) {
      // StateListDrawable 无法转为位图，直接由父类绘制
      if (drawable instanceof StateListDrawable || !(drawable instanceof BitmapDrawable)) {
        super.onDraw(canvas);
        return;
      }
      // Only a BitmapDrawable reaches this cast; other drawables are drawn by the parent above.
      BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
      Bitmap bitmap = bitmapDrawable.getBitmap(), newBitmap;
      // The shape is rebuilt into a new bitmap on every draw, and any unknown type falls back to
      // the circle.
      if(shapeType.equals("circle")){
        newBitmap = makeCircle(bitmap, 14);
      }else if(shapeType.equals("rectangle")){
        newBitmap = makeRoundedRect(bitmap, cornerRadius);
      }else{
        newBitmap = makeCircle(bitmap, 14);
      }
      Rect src = new Rect(0, 0, newBitmap.getWidth(), newBitmap.getHeight());
      // The masked bitmap is stretched over the full view bounds, so scale type and padding are
      // not applied in this path.
      Rect dst = new Rect(0, 0, getWidth(), getHeight());
      // reset clears the SRC_IN xfermode and the colour left by the mask helper, so this draw
      // copies the masked bitmap plainly and the next mask draw starts from a clean paint.
      paint.reset();
      canvas.drawBitmap(newBitmap, src, dst, paint);
    } else {
      super.onDraw(canvas);
    }
  }

}
