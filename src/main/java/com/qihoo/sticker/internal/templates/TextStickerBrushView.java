/*
 * Builds a brush-style text sticker that has only a middle layout holding a text button, sized to
 * a given height. The constructor truncates text, sets textTopPadding, then calls layoutSticker,
 * which searches for a text size whose glyph bounds reach a quarter of the height, makes the
 * middle half again as wide as the text, and stores that width in rectWidth for getRectWidth.
 */
package com.qihoo.sticker.internal.templates;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.qihoo.sticker.R;

/**
 * 笔刷样式文字贴纸，宽度随文字自适应
 */
public class TextStickerBrushView extends BaseTextStickerView {

    public TextStickerBrushView(@NonNull Context context, String text, int height) {
        super(context);
        // Inflate first, because layoutSticker and setText look up views by id in this layout.
        inflateLayout();

        if (!TextUtils.isEmpty(text)) {
            //最大长度截取
            if (text.length() > maxTextLength) {
                text = text.substring(0, maxTextLength);
            }
            // Set before layoutSticker applies it; height 200 gives 200 / 6.2 = 32.2, truncated to
            // 32.
            textTopPadding = (int) (height / 6.2f);

            layoutSticker(height, text, text.length());
            setText(text);
        } else {
            // With no text, the first three characters of the placeholder string resource set the
            // size, while the button shows an empty string.
            layoutSticker(height, getResources().getString(R.string.subtitle_null_text), 3);
            setText("");
        }
    }

    @Override
    public void layoutSticker(int height, String text, int textLength) {
        Button btnTextSticker = findViewById(R.id.btn_text_sticker);
        btnTextSticker.setIncludeFontPadding(false);
        LinearLayout contentLayout = findViewById(R.id.llayout_middle);

        Rect targetBounds = new Rect();
        Paint targetPaint = btnTextSticker.getPaint();
        targetPaint.getTextBounds(text, 0, textLength, targetBounds);
        // Height 200 gives a target of 50; heights below 4 give 0 and fall to the else branch.
        int expectedTextHeight = height / 4;
        if (targetBounds.height() > 0 && expectedTextHeight > 0) {
            // Starting at 17 scaled pixels, the size grows until the bounds reach the target, then
            // shrinks until they fit under it, re-measuring after each step.
            float textSize = 17;
            while (targetBounds.height() < expectedTextHeight) {
                textSize += 1;
                btnTextSticker.setTextSize(textSize);
                targetPaint.getTextBounds(text, 0, textLength, targetBounds);
            }
            while (targetBounds.height() > expectedTextHeight) {
                textSize -= 1;
                btnTextSticker.setTextSize(textSize);
                targetPaint.getTextBounds(text, 0, textLength, targetBounds);
            }
            // The middle layout's params are cast to the FrameLayout type here, unlike the framed
            // stickers.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
            // Text width plus half, truncated: 120 gives 180, and with no side pieces that is the
            // whole reported width.
            layoutParams.width = targetBounds.width() + targetBounds.width() / 2;
            layoutParams.height = height;
            btnTextSticker.setPadding(0, textTopPadding, 0, 0);
            contentLayout.setLayoutParams(layoutParams);
            rectWidth = layoutParams.width;
        } else {
            // Unmeasurable text or a zero target leaves the middle as inflated and reports the
            // height as the width.
            rectWidth = height;
        }
    }

    @Override
    public int getRectWidth() {
        return rectWidth;
    }

    @Override
    public void setText(String text) {
        TextView textView = findViewById(R.id.btn_text_sticker);
        textView.setText(text);
    }

    private void inflateLayout() {
        addView(inflate(getContext(), R.layout.view_text_sticker_brush, null));
    }
}
