/*
 * Float 2D point with static geometry helpers: rotating points about the origin or a given center,
 * intersecting axis-aligned boxes, and finding the top-left corner of the bounding box of a
 * scaled, rotated rectangle. rotateRect and scaleRotateRect build four corners and pass them to
 * rotateQuad. rotateQuad rotates each corner with rotatePointAround and reduces them with
 * minOfFour.
 */
package app.editor.ui;

import static java.lang.Math.cos;
import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.Math.sin;
import static java.lang.Math.toRadians;

public class FloatPoint {
    public float xPos;

    public float yPos;

    public FloatPoint() {

    }

    public FloatPoint(float xPos, float yPos) {
        this.xPos = xPos;
        this.yPos = yPos;
    }

    /**
     * Rotates about the origin, since the center used is always (0,0). With y pointing down as on
     * screen, positive angles turn clockwise. Example: (1,0) by 90 gives about (0,1), with float
     * rounding leaving x near, not exactly, zero.
     */
    public static FloatPoint rotatePoint(FloatPoint point, double angDegrees) {
        double angleRad = Math.toRadians(angDegrees);
        FloatPoint objCenterPoint = new FloatPoint(0.0f, 0.0f);
        FloatPoint returnPoint = new FloatPoint();
        returnPoint.xPos = (float) ((point.xPos - objCenterPoint.xPos) * Math.cos(angleRad)
                - (point.yPos - objCenterPoint.yPos) * Math.sin(angleRad) + objCenterPoint.xPos);
        returnPoint.yPos = (float) ((point.xPos - objCenterPoint.xPos) * Math.sin(angleRad)
                + (point.yPos - objCenterPoint.yPos) * Math.cos(angleRad) + objCenterPoint.yPos);

        return returnPoint;
    }

    /**
     * The point is shifted so the center is the origin, rotated, then shifted back. Example: (2,1)
     * around (1,1) by 90 gives offset (1,0), then (0,1), then (1,2).
     */
    public static FloatPoint rotatePointAround(FloatPoint point, FloatPoint center, double angDegrees) {
        double angleRad = Math.toRadians(angDegrees);
        FloatPoint returnPoint = new FloatPoint();
        returnPoint.xPos = (float) ((point.xPos - center.xPos) * Math.cos(angleRad)
                - (point.yPos - center.yPos) * Math.sin(angleRad) + center.xPos);
        returnPoint.yPos = (float) ((point.xPos - center.xPos) * Math.sin(angleRad)
                + (point.yPos - center.yPos) * Math.cos(angleRad) + center.yPos);

        return returnPoint;
    }

    /**
     * Each box's corners are first ordered with min and max, so swapped corners still work.
     * Example: (0,0)-(10,10) and (5,5)-(20,20) give (5,5)-(10,10). Boxes that do not overlap
     * produce a min above the max, such as (3,3)-(1,1); callers must check for this.
     */
    public static Bounds intersectBounds(Bounds b1, Bounds b2) {
        float b1MinX = b1.min.xPos;
        float b1MinY = b1.min.yPos;
        float b1MaxX = b1.max.xPos;
        float b1MaxY = b1.max.yPos;

        float b2MinX = b2.min.xPos;
        float b2MinY = b2.min.yPos;
        float b2MaxX = b2.max.xPos;
        float b2MaxY = b2.max.yPos;

        float iMinX = max(min(b1MinX, b1MaxX), min(b2MinX, b2MaxX));
        float iMinY = max(min(b1MinY, b1MaxY), min(b2MinY, b2MaxY));
        float iMaxX = min(max(b1MinX, b1MaxX), max(b2MinX, b2MaxX));
        float iMaxY = min(max(b1MinY, b1MaxY), max(b2MinY, b2MaxY));

        return new Bounds(new FloatPoint(iMinX, iMinY), new FloatPoint(iMaxX, iMaxY));
    }

    /**
     * 旋转一个矩形，通过摆放旋转后的各个顶点（0，1，2，3）
     */
    public static FloatPoint rotateRect(float left, float top, float width, float height, double angleDegree) {
        // Returns only the top-left corner of the rotated rectangle's axis-aligned bounding box.
        // Example: left 0, top 0, width 4, height 2 at 90 degrees rotates about (2,1), and the
        // corners land near (3,-1), (3,3), (1,3) and (1,-1), giving (1,-1).
        FloatPoint topLeft = new FloatPoint(left, top);
        FloatPoint topRight = new FloatPoint(left + width, top);
        FloatPoint bottomRight = new FloatPoint(left + width, top + height);
        FloatPoint bottomLeft = new FloatPoint(left, top + height);

        return rotateQuad(topLeft, topRight, bottomRight, bottomLeft, angleDegree);
    }

    /**
     * Scales about the rectangle's center before rotating. Example: left 10, width 100, scale 2
     * gives width 200 and left 10-50 = -40, keeping the center at 60.
     */
    public static FloatPoint scaleRotateRect(float left, float top, float width, float height, float scale, double angleDegree) {
        float newWidth = width * scale;
        float newHeigh = height * scale;
        float newLeft = left - width * (scale - 1.0f) / 2.0f;
        float newTop = top - (scale - 1.0f) * height / 2.0f;

        return rotateRect(newLeft, newTop, newWidth, newHeigh, angleDegree);

    }

    /**
     * The center is taken from the x span of the top edge and the y span of the left edge, so the
     * four points must form an axis-aligned rectangle.
     */
    public static FloatPoint rotateQuad(FloatPoint topLeft, FloatPoint topRight, FloatPoint bottomRight, FloatPoint bottomLeft,
                                        double angleDegree) {
        FloatPoint center = new FloatPoint(topLeft.xPos + (topRight.xPos - topLeft.xPos) / 2.0f, topLeft.yPos
                + (bottomLeft.yPos - topLeft.yPos) / 2.0f);

        FloatPoint topLeftRotate = rotatePointAround(topLeft, center, angleDegree);
        FloatPoint topRightRotate = rotatePointAround(topRight, center, angleDegree);
        FloatPoint bottomRightRotate = rotatePointAround(bottomRight, center, angleDegree);
        FloatPoint bottomLeftRotate = rotatePointAround(bottomLeft, center, angleDegree);

        return new FloatPoint(minOfFour(topLeftRotate.xPos, topRightRotate.xPos, bottomRightRotate.xPos, bottomLeftRotate.xPos),
                minOfFour(topLeftRotate.yPos, topRightRotate.yPos, bottomRightRotate.yPos, bottomLeftRotate.yPos));
    }

    public static float minOfFour(float f1, float f2, float f3, float f4) {
        return min(min(min(f1, f2), f3), f4);
    }

    /**
     * 求角度的余弦值
     */
    public static float cosDegrees(double degrees) {
        return (float) cos(toRadians(degrees));
    }

    /**
     * Counterpart of cosDegrees: converts degrees to radians, then narrows the sine to float.
     */
    public static float sinDegrees(double degrees) {
        return (float) sin(toRadians(degrees));
    }

    /**
     * Holds two corners exactly as given, without reordering them; intersectBounds tolerates
     * swapped corners.
     */
    public static class Bounds {
        public FloatPoint min;
        public FloatPoint max;

        public Bounds(FloatPoint min, FloatPoint max) {
            this.min = min;
            this.max = max;
        }
    }
}
