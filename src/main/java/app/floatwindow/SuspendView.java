/*
 * Declares what a floating window exposes: position and size getters and setters, layout refresh,
 * content view, alpha, and show, dismiss and showing state.
 */
package app.floatwindow;

import android.view.View;

public interface SuspendView {
    int getPositionX();

    int getHeight();

    int getWidth();

    int getPositionY();

    void setVisibility(int visibility);

    void setPosition(int positionX,int positionY);

    void setPositionX(int positionX);

    void setPositionY(int positionY);

    void setPositionAndSize(int x, int y, int size);

    void updateLayout();

    void setContentView(View contentView);

    void setAlpha(int alpha);

    void setSize(int w, int h);

    void refreshView();

    void show();

    void dismiss();

    boolean isShowing();
}
