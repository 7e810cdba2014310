package com.media.editor.material.helper;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.media.editor.view.SubtitleView;
import com.media.editor.view.SurfaceViewReferenceLine;

import java.util.LinkedHashMap;

/**
 * Red alignment lines of the subtitle overlay: while a sticker is dragged, a line shows when its
 * centre reaches the horizontal or vertical centre of the preview (within SNAP_DISTANCE px).
 */
public class SubtitleViewLineHelper {
    public static final float SNAP_DISTANCE = 8f;

    private SubtitleView parent;
    private SurfaceViewReferenceLine line;
    private boolean horizontal;
    private boolean vertical;

    public void updateParent(SubtitleView parent) {
        this.parent = parent;
    }

    public void setLine(SurfaceViewReferenceLine line) {
        this.line = line;
    }

    public void init() {
        clearLines();
    }

    public void clear() {
        clearLines();
    }

    public void clearLines() {
        horizontal = false;
        vertical = false;
        hideGuideLines();
    }

    /** Outline {top, right, bottom, left} of a w x h box scaled, rotated and moved from the centre. */
    public int[] computeOutline(int width, int height, float scale, float rotateDeg, int translateX, int translateY) {
        float halfW = width * scale / 2f;
        float halfH = height * scale / 2f;
        double rad = Math.toRadians(rotateDeg);
        float cos = (float) Math.abs(Math.cos(rad));
        float sin = (float) Math.abs(Math.sin(rad));
        float extentX = halfW * cos + halfH * sin;
        float extentY = halfW * sin + halfH * cos;
        float cx = (parent == null ? 0 : parent.getWidth() / 2f) + translateX;
        float cy = (parent == null ? 0 : parent.getHeight() / 2f) + translateY;
        return new int[]{Math.round(cy - extentY), Math.round(cx + extentX),
                Math.round(cy + extentY), Math.round(cx - extentX)};
    }

    /** Shows the lines for a sticker centre at (x, y) in overlay coordinates. */
    public void showGuideLines(float x, float y) {
        if (parent == null) {
            return;
        }
        vertical = Math.abs(x - parent.getWidth() / 2f) <= SNAP_DISTANCE;
        horizontal = Math.abs(y - parent.getHeight() / 2f) <= SNAP_DISTANCE;
        if (line == null) {
            return;
        }
        if (horizontal && vertical) {
            line.showBoth();
        } else if (horizontal) {
            line.showHorizontal();
        } else if (vertical) {
            line.showVertical();
        }
        line.setVisibility(horizontal || vertical ? View.VISIBLE : View.GONE);
    }

    public void hideGuideLines() {
        if (line != null) {
            line.setVisibility(View.GONE);
        }
    }

    public void updateGuideLines(SubtitleView.BaseChildView view, int index, float refX, float refY) {
        if (view == null) {
            clearLines();
            return;
        }
        showGuideLines(view.getX() + view.getWidth() / 2f, view.getY() + view.getHeight() / 2f);
    }

    public void updateLines(SubtitleView.BaseChildView view, int index, float anchorX, float anchorY, float refX, float refY) {
        if (view == null) {
            clearLines();
            return;
        }
        showGuideLines(view.getX() + anchorX, view.getY() + anchorY);
    }

    /** Draws the centre lines that the selected sticker is aligned to. */
    public void drawLines(Canvas canvas, Paint paint, int selectedIndex, LinkedHashMap<Integer, SubtitleView.BaseChildView> children, long time) {
        if (parent == null || children == null || !children.containsKey(selectedIndex)) {
            return;
        }
        float w = parent.getWidth();
        float h = parent.getHeight();
        if (horizontal) {
            canvas.drawLine(0, h / 2f, w, h / 2f, paint);
        }
        if (vertical) {
            canvas.drawLine(w / 2f, 0, w / 2f, h, paint);
        }
    }
}
