/*
 * Wraps a view in a system overlay window and tracks whether it is attached. The constructor
 * builds the window parameters and then calls the overridable refreshView hook, where subclasses
 * size the window and supply a content view. show attaches the view the first time and calls the
 * updateLayout hook on every call. setPosition, setPositionX and setPositionY move the window only
 * while it is showing. presetPosition and setPositionAndSize only record the values, which take
 * effect at the next show. dismiss detaches the view and clears the showing flag, so a later show
 * attaches it again.
 */
package app.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

public class FloatWindow implements SuspendView {

    /**
     * Stays null until a subclass sets it; show, dismiss and setVisibility all do nothing while it
     * is null.
     */
    public View contentView = null;

    public int posX;
    public int posY;
    /**
     * Keeps addView from running twice for one view, and keeps position updates from reaching a
     * view that is not attached.
     */
    public boolean showing = false;
    public Context context;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;


    public FloatWindow(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        this.layoutParams = new WindowManager.LayoutParams();
        // From API 26 overlays must use TYPE_APPLICATION_OVERLAY; older releases use TYPE_PHONE.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		}else{
			layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		}
		layoutParams.format = PixelFormat.RGBA_8888;
		// Not focusable, so the overlay never takes key focus; not touch modal, so touches outside
		// its bounds go to the windows behind it.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        // Runs the subclass override before that subclass's own field initializers and constructor
        // body, so overrides must not rely on them.
        refreshView();
    }

    @Override
    public void setContentView(View view) {
        this.contentView = view;
    }


    @Override
    public void setSize(final int width, final int height) {
        if (this.layoutParams == null) {
            return;
        }
        this.layoutParams.width = width;
        this.layoutParams.height = height;
    }

    /**
     * Sets only gravity and offsets, with no window update; width and height come from setSize.
     */
    @Override
    public void setPositionAndSize(int gravity, int posX, int posY) {
        if (this.layoutParams == null) {
            return;
        }
        this.layoutParams.gravity = gravity;
		this.layoutParams.x = this.posX = posX;
		this.layoutParams.y = this.posY = posY;
    }

    /**
     * Unlike setPosition, this writes the offsets even while hidden, so it is the way to place the
     * window before show.
     */
    public void presetPosition(final int posX, final int posY) {
        this.layoutParams.x = this.posX = posX;
        this.layoutParams.y = this.posY = posY;
    }

    @Override
    public int getPositionX() {
        return this.posX;
    }
    @Override
    public int getPositionY() {
        return this.posY;
    }

    @Override
    public int getHeight() {
        if (this.layoutParams == null) {
            return 0;
        }
        return this.layoutParams.height;
    }

    @Override
    public int getWidth() {
        if (this.layoutParams == null) {
            return 0;
        }
        return this.layoutParams.width;
    }

    @Override
    public boolean isShowing() {
        return showing;
    }
	
	@Override
	public void show() {
		if (this.contentView != null) {
            if (!this.showing) {
                this.windowManager.addView(this.contentView, this.layoutParams);
                this.showing = true;
            }
            // Runs on every show call, including repeats while already showing, so subclasses can
            // relayout here.
            this.updateLayout();
        }
    }

    /**
     * Does nothing while hidden, so positions set before show are lost; use presetPosition then.
     */
    @Override
    public void setPosition(final int posX, final int posY) {
        if (this.showing && this.layoutParams != null) {
            this.layoutParams.x = this.posX = posX;
            this.layoutParams.y = this.posY = posY;
            //更新位置
            this.windowManager.updateViewLayout(this.contentView,this. layoutParams);
        }
    }

    @Override
    public void setPositionX(final int posX) {
        final WindowManager.LayoutParams params = this.layoutParams;
        if (this.showing && params != null) {
            params.x = this.posX = posX;
            this.windowManager.updateViewLayout(this.contentView,params);
        }
    }

    @Override
    public void setPositionY(final int posY) {
        final WindowManager.LayoutParams params = this.layoutParams;
        if (this.showing && params != null) {
            params.y = this.posY = posY;
            windowManager.updateViewLayout(this.contentView,params);
        }
    }

    @Override
    public void dismiss() {
        if (this.contentView != null && this.showing) {
            // Removes the view synchronously; resetting showing lets a later show attach the same
            // view again.
            windowManager.removeViewImmediate(this.contentView);
            this.showing = false;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (this.contentView != null) {
            this.contentView.setVisibility(visibility);
        }
    }

    /** 0 (transparent) to 255 (opaque). */
    @Override
    public void setAlpha(int alpha) {
        if (this.layoutParams == null) {
            return;
        }
        // Maps the 0..255 range to the window's 0..1 alpha, e.g. 128 gives about 0.502. Values
        // outside that range are not clamped.
        this.layoutParams.alpha = alpha / 255f;
        if (this.showing) {
            this.windowManager.updateViewLayout(this.contentView, this.layoutParams);
        }
    }

    /**
     * Hook called once from the constructor; subclasses size the window and set the content view
     * here.
     */
    @Override
    public void refreshView() {
    }

    /**
     * Hook called after each show.
     */
    @Override
    public void updateLayout() {
    }
}
