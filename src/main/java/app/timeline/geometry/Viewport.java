/*
 * Holds a view's offset, size, rotation and clip rectangle as plain fields that the setters assign
 * without checks, plus a Keyframe type of per-frame crop, pivot, translate, rotate, skew, scale
 * and alpha values.
 */
package app.timeline.geometry;

import android.graphics.Rect;

public class Viewport {
    public double offsetX;
    public double offsetY;
    public double width;
    public double height;
    public double rotation;
    public Rect clipRect;
    public Rect bounds;

    public Viewport(int w, int h) {
        // Only this constructor sets bounds, storing right and bottom one less; setSize changes
        // width and height but not bounds.
        bounds = new Rect(0, 0, w - 1, h - 1);
    }

    public Viewport(Keyframe keyframe) {}

    public class Keyframe {
        public float cropLeft = 0;
        public float cropTop = 0;
        public float cropRight = 0;
        public float cropBottom = 0;

        public float pivotX = 0.5f;
        public float pivotY = 0.5f;
        public float translateX = 0;
        public float translateY = 0;
        public float translateZ = 0;
        public float rotateX = 0;
        public float rotateY = 0;
        public float rotateZ = 0;
        public float skewX = 0;
        public float skewY = 0;
        public float scaleX = 1;
        public float scaleY = 1;
        public float scaleZ = 1;
        public float alpha = 1;

        public Transform transform;
    }

    public Keyframe createKeyframe(int frameNr, int flags) {
        // Ignores both arguments and returns the defaults: no crop, pivot at the middle, scale 1
        // and alpha 1.
        return new Keyframe();
    }

    public void setOffset(double x, double y) {
        offsetX = x;
        offsetY = y;
    }

    public void setSize(int w, int h) {
        width = w;
        height = h;
    }

    public void setRotation(double angle) {
        rotation = angle;
    }

    public void setClipRect(Rect r) {
        clipRect = r;
    }
}
