/*
 * Slides a subtitle child view by interpolating its translation between two points, which
 * setInitialState derives from the view's current translation and size. Horizontal mode moves by
 * half the width, vertical mode by half the height. applyProgress fills the points in when they
 * look unset and then writes both translations each frame.
 */
package app.log;

import android.graphics.Point;

import com.media.editor.view.SubtitleView;

public class SubtitleMoveAnima extends SubtitleAnimaBase{
    public Point startPoint;
    public Point endPoint;
    public boolean landscape = true;


    public SubtitleMoveAnima(boolean fadeIn,boolean landscape) {
        // Starting both points at (-1,-1) makes them equal, so the first applyProgress call
        // computes real points.
        startPoint = new Point(-1, -1);
        endPoint = new Point(-1, -1);
        super.fadeIn = fadeIn;
        this.landscape = landscape;
    }

    public void setPoints(Point startPoint, Point endPoint) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    @Override
    public void setInitialState(SubtitleView.BaseChildView baseChildView) {
        ExportCallback.d("dbg02", "SubtitleMoveAnima-changeAnimaProperty-landscape_mark->" + landscape);
        // Fade-in starts half a width left and ends at the current position; fade-out ends half a
        // width right. Translation 100 and width 200 on fade-in give start x 0, end x 100;
        // translations are truncated to int.
        if (landscape ) {//水平移动动画 in out
            if (fadeIn) {
                endPoint = new Point((int) baseChildView.getTranslationX(), (int) baseChildView.getTranslationY());
                startPoint = new Point((int) baseChildView.getTranslationX() - baseChildView.getWidth() / 2, (int) baseChildView.getTranslationY());
            } else {
                startPoint = new Point((int) baseChildView.getTranslationX(), (int) baseChildView.getTranslationY());
                endPoint = new Point((int) baseChildView.getTranslationX() + baseChildView.getWidth() / 2, (int) baseChildView.getTranslationY());
            }
        }else{
            // Vertical fade-in rises from half a height below; fade-out moves half a height up.
            if (fadeIn) {
                endPoint = new Point((int) baseChildView.getTranslationX(), (int) baseChildView.getTranslationY());
                startPoint = new Point((int) baseChildView.getTranslationX(), (int) baseChildView.getTranslationY() + baseChildView.getHeight() / 2);
            } else {
                startPoint = new Point((int) baseChildView.getTranslationX(), (int) baseChildView.getTranslationY());
                endPoint = new Point((int) baseChildView.getTranslationX(), (int) baseChildView.getTranslationY() - baseChildView.getHeight() / 2);
            }
        }
    }

    @Override
    public void applyProgress(SubtitleView.BaseChildView baseChildView, float ration) {
        ExportCallback.d("dbg02", "SubtitleMoveAnima-applyAnima-startPoint.x->" + startPoint.x + "-startPoint.y->" + startPoint.y);
        ExportCallback.d("dbg02", "SubtitleMoveAnima-applyAnima-endPoint.x->" + endPoint.x + "-endPoint.y->" + endPoint.y);
        if (landscape) {
            // Only the moving axis is compared; when width/2 is 0 the points stay equal and are
            // recomputed each frame from the current translation.
            if (startPoint.x == endPoint.x) {
                setInitialState(baseChildView);
            }
        }else{
            if (startPoint.y == endPoint.y) {
                setInitialState(baseChildView);
            }
        }
        // With the example points, ration 0.5 gives x 50, and y stays put because both y values
        // match.
        float x = startPoint.x + (endPoint.x - startPoint.x) * ration;
        float y = startPoint.y + (endPoint.y - startPoint.y) * ration;
        baseChildView.setTranslationX(x);
        baseChildView.setTranslationY(y);
    }
}
