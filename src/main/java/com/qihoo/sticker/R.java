package com.qihoo.sticker;

/**
 * Resource container
 */
public final class R {

  public static final class color {

    public static final int transparent = 0x7f050173;
    public static final int black = 0x7f050021;
    public static final int white = 0x7f050176;
    public static final int txt_blue = 0x7f050174;
  }

  public static final class string {

    public static final int app_name = 0x7f0f003a;
    public static final int subtitle_null_text = 0x7f0f0089;
  }

  public static final class layout {

    public static final int view_text_sticker_bianlitie = 0x7f030200;
    public static final int view_text_sticker_bottle = 0x7f030201;
    public static final int view_text_sticker_brush = 0x7f030202;
    public static final int view_text_sticker_single_line = 0x7f030203;
    public static final int view_text_sticker_zongyiga = 0x7f030204;
  }

  public static final class attr {

    public static final int gradientOrientation = 0x7f030197;
    public static final int strokeColor = 0x7f03038c;
    public static final int strokeWidth = 0x7f03038d;
  }

  public static final class styleable {

    /**
     * TextStickerStrokeView 的属性
     *
     * @see #TextStickerStrokeView_gradientOrientation
     * @see #TextStickerStrokeView_strokeColor
     * @see #TextStickerStrokeView_strokeWidth
     */
    public static final int[] TextStickerStrokeView = {
        0x7f030197, 0x7f03038c, 0x7f03038d
    };
    public static final int TextStickerStrokeView_gradientOrientation = 0;
    public static final int TextStickerStrokeView_strokeColor = 1;
    public static final int TextStickerStrokeView_strokeWidth = 2;
  }

  public static final class id {

    public static final int btn_text_sticker = 0x7f0800c0;
    public static final int horizontal = 0x7f0801de;
    public static final int llayout_left = 0x7f0801a6;
    public static final int llayout_middle = 0x7f0801a7;
    public static final int llayout_right = 0x7f0801a8;
    public static final int vertical = 0x7f08051f;
  }
}
