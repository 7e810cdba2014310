/*
 * A timeline node with no picture: it reports no geometry, 0 by 0 dimensions, null images, bounds
 * and position, and is never hidden, while audio handling comes from AudioClipHandler.
 */
package app.editor.timeline;

import android.graphics.Bitmap;
import android.graphics.Rect;

import app.timeline.geometry.Transform;

import com.qihoo.qmeengine.core.engine;

public class EmptyClipElement extends AudioClipHandler {

    /** An empty slot shows no picture. */
    @Override
    public boolean hasGeometry() {
        return false;
    }

    @Override
    public int[] getDimensions() {
        int[] d = {0, 0};
        return d;
    }

    @Override
    public Bitmap getThumbnail(int w) {
        return null;
    }

    @Override
    public Bitmap getPreview() {
        return null;
    }

    @Override
    public Rect getBounds() {
        return null;
    }

    @Override
    public Transform position() {
        return null;
    }

    @Override
    final public boolean isHidden() {
        return false;
    }

    public EmptyClipElement(engine engine, Object source) {
        super(engine, source);
    }
}
