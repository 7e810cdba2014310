/*
 * Builds a text sticker from an inflated layout with a left border, a middle text button and a
 * right border, all scaled to a given height. The constructor truncates text, sets textTopPadding,
 * then calls layoutSticker, which sizes the borders, searches for a text size whose glyph bounds
 * reach 3/10 of the height, widens the middle to fit, and stores the total width in rectWidth for
 * getRectWidth.
 */
package com.qihoo.sticker.internal.templates;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.qihoo.sticker.R;

/**
 * 文字贴纸：左右边框，中间边框文字
 */
public class TextStickerBianLiTieView extends BaseTextStickerView {

    public TextStickerBianLiTieView(@NonNull Context context, String text, int height) {
        super(context);
        // The layout must be added first, because layoutSticker and setText look up their views by
        // id inside it.
        inflateLayout();

        if (!TextUtils.isEmpty(text)) {
            //最大长度截取
            if (text.length() > maxTextLength) {
                text = text.substring(0, maxTextLength);
            }
            // Set before layoutSticker, which applies it; a height of 185 gives 185 / 3.7 = 50.
            textTopPadding = (int) (height / 3.7f);

            layoutSticker(height, text, text.length());
            setText(text);
        } else {
            // With no text, the size comes from the first two characters of the placeholder string
            // resource, while the button shows an empty string.
            layoutSticker(height, getResources().getString(R.string.subtitle_null_text), 2);
            setText("");
        }
    }

    @Override
    public void layoutSticker(int height, String text, int textLength) {
        LinearLayout leftView = findViewById(R.id.llayout_left);
        LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) leftView.getLayoutParams();
        leftParams.height = height;
        // Integer scaling against a reference height of 210: height 100 gives a left width of 8000
        // / 210 = 38, and the right border below gets 4000 / 210 = 19.
        leftParams.width = height * 80 / 210;
        leftView.setLayoutParams(leftParams);

        LinearLayout rightView = findViewById(R.id.llayout_right);
        LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams) rightView.getLayoutParams();
        rightParams.height = height;
        //左右边框宽度比例为80：40
        rightParams.width = height * 40 / 210;
        rightView.setLayoutParams(rightParams);

        Button btnTextSticker = findViewById(R.id.btn_text_sticker);
        btnTextSticker.setIncludeFontPadding(false);
        LinearLayout contentLayout = findViewById(R.id.llayout_middle);

        Rect targetBounds = new Rect();
        Paint targetPaint = btnTextSticker.getPaint();
        targetPaint.getTextBounds(text, 0, textLength, targetBounds);
        // Height 100 gives a target of 30; any height of 3 or less gives 0, which takes the else
        // branch.
        int expectedTextHeight = height * 3 / 10;
        if (targetBounds.height() > 0 && expectedTextHeight > 0) {
            // Starting at 17 scaled pixels, the size grows one step at a time until the bounds
            // reach the target, then shrinks until they are no taller than it, re-measuring with
            // the button's paint after each step.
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
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
            // Measured width plus a fifth, truncated: 150 gives 180.
            layoutParams.width = targetBounds.width() + targetBounds.width() / 5;
            layoutParams.height = height;
            btnTextSticker.setPadding(0, textTopPadding, 0, 0);
            contentLayout.setLayoutParams(layoutParams);
            // Sum of all three pieces; with height 100 and a middle of 180 this is 180 + 38 + 19 =
            // 237.
            rectWidth = layoutParams.width + leftParams.width + rightParams.width;
        } else {
            // Unmeasurable text or a zero target leaves the middle and its padding as inflated and
            // reports the height as the width.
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
        addView(inflate(getContext(), R.layout.view_text_sticker_bianlitie, null));
    }
}
