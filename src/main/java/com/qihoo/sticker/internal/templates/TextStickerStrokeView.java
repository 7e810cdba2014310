/*
 * Renders a text sticker as a TextView that, when strokeWidth is positive, draws its text twice:
 * first outlined and faux-bold in strokeColor, then in its own text color on top. The
 * three-argument constructor truncates text to 12 characters and fits the text size to half the
 * given height, recording the resulting width in rectWidth for getRectWidth. The XML constructors
 * read strokeColor and strokeWidth from styled attributes instead and leave rectWidth at 0.
 */
package com.qihoo.sticker.internal.templates;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;

import core.base.sticker.template.api.RectWidthProvider;

import com.qihoo.sticker.R;

import java.lang.reflect.Field;

/**
 * 带描边的文字贴纸，先以描边颜色绘制加粗描边，再以文字颜色绘制文字
 */
public class TextStickerStrokeView extends AppCompatTextView implements RectWidthProvider {

  //描边宽度
  public int strokeWidth;

  //保存字体颜色
  public int savedTextColor;

  /**
   * The view's own paint, captured in initAttributes; onDraw and setColor change it directly so
   * super.onDraw picks up the changes.
   */
  public TextPaint textPaint;

  //描边颜色
  public int strokeColor = Color.BLACK;

  public int rectWidth = 0;

  /**
   * Passes null attributes, so strokeWidth stays 0 and onDraw draws once unless setStrokeWidth is
   * called later.
   */
  public TextStickerStrokeView(Context context, String text, int height) {
    super(context);
    initAttributes(context, null);
    if (!TextUtils.isEmpty(text)) {
      //最大长度截取
      setText(text.length() > 12 ? text.substring(0, 12) : text);
      setGravity(Gravity.CENTER);
      // Text must be set before fitTextSize, which measures getText(); the size it returns is
      // applied once more here.
      setTextSize(fitTextSize(height));
    } else {
      setText("");
      // Empty text skips fitting, so the sticker is reported as square.
      rectWidth = height;
    }
  }

  public TextStickerStrokeView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(context, attrs);
  }

  public TextStickerStrokeView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initAttributes(context, attrs);
  }

  /**
   * 初始化xml中设置的属性
   *
   * @param context 上下文环境
   * @param attrs xml设置属性
   */
  private void initAttributes(Context context, AttributeSet attrs) {
    setIncludeFontPadding(false);
    setGravity(Gravity.CENTER);
    textPaint = getPaint();
    if (attrs != null) {
      // Both attributes fall back to defaults: black for the color and 0 pixels for the width.
      TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TextStickerStrokeView);
      strokeColor = array.getColor(R.styleable.TextStickerStrokeView_strokeColor, Color.BLACK);
      strokeWidth = array.getDimensionPixelSize(R.styleable.TextStickerStrokeView_strokeWidth, 0);

      setStrokeColor(strokeColor);
      setStrokeWidth(strokeWidth);
      array.recycle();
    }
  }

  //通过反射修改TextView当前的字体颜色
  private void setColor(int color) {
    try {
      // Writes TextView's private current-color field, the value getCurrentTextColor returns, and
      // then the paint color too; if reflection fails the stack trace is printed and only the
      // paint color changes.
      Field field = TextView.class.getDeclaredField("mCurTextColor");
      field.setAccessible(true);
      field.set(this, color);
      field.setAccessible(false);
    } catch (Exception e) {
      e.printStackTrace();
    }
    textPaint.setColor(color);
  }

  @Override
  public int getRectWidth() {
    return rectWidth;
  }

  @Override
  public void onDraw(Canvas canvas) {
    if (strokeWidth > 0) {
      // Read before setColor switches to the stroke color, so the second pass can restore it.
      savedTextColor = getCurrentTextColor();

      textPaint.setStrokeWidth(strokeWidth);
      textPaint.setFakeBoldText(true);
      // A shadow whose radius equals the stroke width with color 0, which is fully transparent.
      textPaint.setShadowLayer(strokeWidth, 0, 0, 0);
      textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
      setColor(strokeColor);
      //清除画笔着色器
      textPaint.setShader(null);
      //带描边的画笔，先画一遍边
      super.onDraw(canvas);

      // The second pass draws the fill in the saved text color over the outline, leaving only the
      // outline's edge visible around each glyph.
      setColor(savedTextColor);
      textPaint.setStrokeWidth(0);
      textPaint.setShadowLayer(0, 0, 0, 0);
      //这种画笔，只画文字，不绘制描边
      super.onDraw(canvas);
    } else {
      super.onDraw(canvas);
    }
  }

  /**
   * The color of the stroke that draws the outline of the text. [0xff000000]
   */
  public void setStrokeColor(@ColorInt int color) {
    // Invalidates only on a real change; setStrokeWidth below always invalidates.
    if (strokeColor != color) {
      this.strokeColor = color;
      invalidate();
    }
  }

  public void setStrokeWidth(int strokeWidth) {
    this.strokeWidth = strokeWidth;
    invalidate();
  }

  //自适应TextView内字体大小
  public float fitTextSize(int rectHeight) {
    Rect rect = new Rect();
    Paint paint = getPaint();
    paint.getTextBounds(getText().toString(), 0, getText().toString().length(), rect);
    // Height 100 gives a target of 50; heights of 1 or less give 0 and skip fitting.
    int expectedTextHeight = rectHeight / 2;
    // Starting at 15 scaled pixels, the size grows until the bounds reach the target, then shrinks
    // until they are no taller, re-measuring the current text after each step.
    float textSize = 15;
    if (rect.height() > 0 && expectedTextHeight > 0) {
      while (rect.height() < expectedTextHeight) {
        textSize += 1;
        setTextSize(textSize);
        paint.getTextBounds(getText().toString(), 0, getText().toString().length(), rect);
      }
      while (rect.height() > expectedTextHeight) {
        textSize -= 1;
        setTextSize(textSize);
        paint.getTextBounds(getText().toString(), 0, getText().toString().length(), rect);
      }
      // Text width plus a fifth, truncated: 200 gives 240.
      rectWidth = rect.width() + rect.width() / 5;
      setMeasuredDimension(rectWidth, rectHeight);
    } else {
      // With no measurable text the width equals the height and 15 is returned unchanged.
      rectWidth = rectHeight;
    }
    return textSize;
  }
}
