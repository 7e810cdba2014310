/*
 * Declares a drawing hook that paints a BaseTool onto a Canvas inside a Rect, plus a factory that
 * takes a type and a class argument.
 */
package app.wave;

import android.graphics.Canvas;
import android.graphics.Rect;

import app.editor.tool.BaseTool;

public class WaveDrawer {

    public WaveDrawer() {
    }

    public void draw(BaseTool waveformView, Canvas canvas, Rect rect) {
        throw new RuntimeException("please implement the method!");
    }

    public static WaveDrawer create(int type, Class notUsed) {
        return null;
    }

    /**
     * Overrides draw with an empty body, so calling it leaves the canvas untouched.
     */
    public class NoOpDrawer extends WaveDrawer {

        @Override
        public void draw(BaseTool waveformView, Canvas canvas, Rect rect) {
        }
    }
}
