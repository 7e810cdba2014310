package com.peldavo.golemon.ui.view.curtain;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

/**
 * Dims the screen and cuts a rounded hole around each enabled highlighted view (HollowInfo).
 */
public class GuideView extends View {

    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private HollowInfo[] hollowInfos = new HollowInfo[0];

    public GuideView(Context context) {
        super(context);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setHollowInfo(HollowInfo... hollowInfos) {
        this.hollowInfos = hollowInfos == null ? new HollowInfo[0] : hollowInfos;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0x99000000);
        int[] self = new int[2];
        getLocationOnScreen(self);
        int[] loc = new int[2];
        for (HollowInfo info : hollowInfos) {
            if (info == null || !info.isEnabled() || info.view == null) {
                continue;
            }
            info.view.getLocationOnScreen(loc);
            float left = loc[0] - self[0] - info.padding;
            float top = loc[1] - self[1] - info.padding;
            RectF rect = new RectF(left, top, left + info.view.getWidth() + 2 * info.padding,
                    top + info.view.getHeight() + 2 * info.padding);
            canvas.drawRoundRect(rect, HollowInfo.DEFAULT_RADIUS, HollowInfo.DEFAULT_RADIUS, clearPaint);
        }
    }
}
