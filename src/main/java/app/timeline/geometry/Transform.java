/*
 * Describes a placed rectangle by center, size, angle in degrees and x and y scale, and derives
 * its four rotated corners and the axis-aligned box covering them. Equality and hashing use
 * center, size and angle only, so transforms differing just in scale compare equal.
 */
package app.timeline.geometry;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.Size;

public class Transform {
    public Point center;
    public Size size;
    public double angle;
    public double scaleX;
    public double scaleY;

    /**
     * The angle comes last, after the two scales.
     */
    public Transform(Point c, Size s, double sx, double sy, double o) {
        center = c;
        size = s;
        angle = o;
        scaleX = sx;
        scaleY = sy;
    }

    public Transform(Rect r) {
        center = new Point(r.centerX(), r.centerY());
        size = new Size(r.width(), r.height());
        angle = 0;
        scaleX = 1;
        scaleY = 1;
    }

    public Transform(Rect r, double sx, double sy, double o) {
        center = new Point(r.centerX(), r.centerY());
        size = new Size(r.width(), r.height());
        angle = o;
        scaleX = sx;
        scaleY = sy;
    }

    public Rect getBoundingRect() {
        final Point[] A = getCorners();
        // Corners are already whole numbers, so floor and ceil leave them; the example yields the
        // Rect (80, 40, 120, 60).
        int x_low = (int) Math.floor(Math.min(Math.min(Math.min(A[0].x, A[1].x), A[2].x), A[3].x));
        int y_low = (int) Math.floor(Math.min(Math.min(Math.min(A[0].y, A[1].y), A[2].y), A[3].y));
        int x_hi  = (int)  Math.ceil(Math.max(Math.max(Math.max(A[0].x, A[1].x), A[2].x), A[3].x));
        int y_hi  = (int)  Math.ceil(Math.max(Math.max(Math.max(A[0].y, A[1].y), A[2].y), A[3].y));
        return new Rect(x_low, y_low, x_hi, y_hi);
    }

    public Point[] getCorners() {
        final double pi = 3.141592653589793d;
        // Sine and cosine are halved so that, multiplied by the scaled width and height, they give
        // half-extents. For angle 0, center (100, 50), size 40 by 20 and scale 1, corner 0 is (80,
        // 60) and corner 1 is (80, 40).
        double theta = angle * pi / 180;
        double cos_t = .5 * Math.cos(theta);
        double sin_t = .5 * Math.sin(theta);
        double w = size.getWidth() * scaleX;
        double h = size.getHeight() * scaleY;
        Point[] A = new Point[4];
        A[0] = new Point(
            (int) (center.x - sin_t * h - cos_t * w),
            (int) (center.y + cos_t * h - sin_t * w));
        A[1] = new Point(
            (int) (center.x + sin_t * h - cos_t * w),
            (int) (center.y - cos_t * h - sin_t * w));
        // Corners 2 and 3 reflect 0 and 1 through the center, giving (120, 40) and (120, 60) in
        // the example, so the truncated corners stay symmetric.
        A[2] = new Point(2 * center.x - A[0].x, 2 * center.y - A[0].y);
        A[3] = new Point(2 * center.x - A[1].x, 2 * center.y - A[1].y);
        return A;
    }

    @Override
    public boolean equals(Object a) {
        if (this == a) {
            return true;
        }
        if (!(a instanceof Transform )) {
            return false;
        }
        return !(!center.equals(((Transform) a).center)
                || !size.equals(((Transform) a).size)
                || angle != ((Transform) a).angle);
    }

    @Override
    public int hashCode() {
        long bits;
        int accumulator = 1;
        long x = Double.doubleToLongBits(center.x);
        long y = Double.doubleToLongBits(center.y);
        accumulator = 31 * accumulator + (int)(x ^ (x >>> 32));
        accumulator = 31 * accumulator + (int)(y ^ (y >>> 32));
        bits = Double.doubleToLongBits(size.getWidth());
        accumulator = 31 * accumulator + (int)(bits ^ (bits >>> 32));
        bits = Double.doubleToLongBits(size.getHeight());
        accumulator = 31 * accumulator + (int)(bits ^ (bits >>> 32));
        bits = Double.doubleToLongBits(angle);
        accumulator = 31 * accumulator + (int)(bits ^ (bits >>> 32));
        return accumulator;
    }

    @Override
    public String toString() {
        return "{ " + String.valueOf(center) + " " + String.valueOf(size) + " * " + angle + " }";
    }

    @Override
    public Transform clone() {
        // Shares the same Point and Size objects with this transform; only the numbers are copied.
        return new Transform(center, size, scaleX, scaleY, angle);
    }
}
