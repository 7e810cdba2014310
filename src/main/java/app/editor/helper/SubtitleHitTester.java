/*
 * Decides whether a touch point falls on a sticker or picture-in-picture child view in the editor.
 * hitTestSticker picks the view whose sticker ID matches and passes it to hitTest. For an
 * unrotated view, hitTest compares the point against an axis-aligned box. For a rotated view, it
 * builds the four rotated corners and checks them with isInsideQuad. Corners come from
 * getRotatedCorners for picture-in-picture views and from getCornerPoints for the rest; each
 * rotates its box about the box centre through rotatePoint. The point and the boxes are compared
 * directly, so callers must pass coordinates in the same space as the views' left, top and
 * translation values.
 */
package app.editor.helper;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.media.editor.material.bean.MaterialTypeEnum;
import com.media.editor.view.SubtitleView.BaseChildView;

import common.log.Logger2;

import java.util.Collection;
import java.util.LinkedHashMap;

public class SubtitleHitTester {


    //检测视频特效控件是否碰撞到手势区域
    public static boolean hitTestSticker(MotionEvent event, int defaultId, LinkedHashMap<Integer, BaseChildView> viewStickerTagHashMap) {
        float x_abs = event.getRawX();
        float y_abs = event.getRawY();
        int x = (int) event.getX();
        int y = (int) event.getY();
        Collection<BaseChildView> views = viewStickerTagHashMap.values();

        // Walks the map in insertion order and stops at the first view whose sticker ID equals
        // defaultId, returning that view's hit result. Later views with the same ID are never
        // checked, and an empty map or no match gives false.
        for (BaseChildView element : views) {
            if (element.getStickerID() != defaultId) {
                continue;
            }
            if (hitTest(element, x, y)) {
                return true;
            } else {
                return  false;
            }

        }
        return false;
    }

    private void regionContains(int x, int y) {
        Path path = new Path();
        path.reset();
        Region region = new Region();
        path.moveTo(100.0F, 100.0F);
        path.lineTo(100.0F, 150.0F);
        path.quadTo(230.0F, 150.0F, 300.0F, 200.0F);
        path.quadTo(200.0F, 150.0F, 300.0F, 200.0F);
        path.quadTo(200.0F, 120.0F, 150.0F, 100.0F);
        path.close();
        RectF boundRect = new RectF();
        path.computeBounds(boundRect, true);
        region.setPath(path, new Region((int) boundRect.left, (int) boundRect.top, (int) boundRect.right, (int) boundRect.bottom));
        region.contains(x, y);
    }

    //画中画控件旋转后的四个顶点
    public static PointF[] getRotatedCorners(BaseChildView view) {
        // Builds the picture-in-picture frame box from the view's layout position plus
        // translation, shifted by the action box margins, then extended by the outline view's size
        // plus getMargin(). Example: left 10, translationX 5 and leftMargin 2 give 17; outline
        // width 100 and margin 20 give right 137. The action box must carry RelativeLayout params
        // or the cast throws.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getRlActionBox().getLayoutParams();
        float left = view.getLeft() + view.getTranslationX(); //全局x轴偏移量
        float top = view.getTop() + view.getTranslationY(); //全局y轴偏移量

        left += layoutParams.leftMargin;
        top += layoutParams.topMargin;

        float right = view.getLineOutView().getWidth() + left + view.getMargin(); //全局右轴偏移量
        float bottom = view.getLineOutView().getHeight() + top + view.getMargin(); //全局下轴偏移量

        PointF pointFA = new PointF(left, top);
        PointF pointFB = new PointF(right, top);
        PointF pointFC = new PointF(right, bottom);
        PointF pointFD = new PointF(left, bottom);

        float degree = view.getRotateDeg();

        // The rotation centre is the box centre, e.g. (17 + 137) / 2 = 77 for the numbers above,
        // so the frame turns in place.
        float rotateCenterX = left + (right - left) / 2;
        float rotateCenterY = top + (bottom - top) / 2;

        // Each corner is rotated by getRotateDeg(). The result order is A top-left, B top-right, C
        // bottom-right, D bottom-left, which is the edge sequence isInsideQuad walks.
        float[] pointA = rotatePoint(pointFA.x, pointFA.y, degree, rotateCenterX, rotateCenterY);
        pointFA.set(pointA[0], pointA[1]); //旋转后的点

        float[] pointB = rotatePoint(pointFB.x, pointFB.y, degree, rotateCenterX, rotateCenterY);
        pointFB.set(pointB[0], pointB[1]); //旋转后的点

        float[] pointC = rotatePoint(pointFC.x, pointFC.y, degree, rotateCenterX, rotateCenterY);
        pointFC.set(pointC[0], pointC[1]); //旋转后的点

        float[] pointD = rotatePoint(pointFD.x, pointFD.y, degree, rotateCenterX, rotateCenterY);
        pointFD.set(pointD[0], pointD[1]); //旋转后的点
        Logger2.log("333", " degree: " + degree + " pointFA.x: " + pointFA.x + "  pointFA.y: " + pointFA.y + " pointFB.x: " + pointFB.x + " pointFB.y: " + pointFB.y +
                " pointFC.x: " + pointFC.x + " pointFC.y: " + pointFC.y + " pointFD.x: " + pointFD.x + " pointFD.y: " + pointFD.y, new Object[0]);
        return new PointF[]{pointFA, pointFB, pointFC, pointFD};
    }

    /**
     * Returns true when (x, y) lies on the view's frame, with edges inclusive, and false for a
     * null view. Picture-in-picture views and other views use different box geometry. Any non-zero
     * View rotation switches from the box test to the quadrilateral test on rotated corners.
     */
    public static boolean hitTest(BaseChildView view, int x, int y) {

        if (view == null) return false;
        /**
         *  The location of this view
         *  on the screen will be returned to the array, for example [x]:a, [y]:b
         */
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];

        // Picture-in-picture frames include the action box margins and the outline view, using the
        // same geometry as getRotatedCorners so rotated and unrotated tests cover the same area.
        if (view.getType() == MaterialTypeEnum.PIP_VIDEO) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getRlActionBox().getLayoutParams();
            // A non-zero rotation returns the corner test's answer directly, so the box code below
            // runs only for unrotated views.
            if (view.getRotation() != 0){
                PointF[] pointFList = getRotatedCorners(view);
                boolean inside = isInsideQuad(new PointF(x, y), pointFList[0], pointFList[1], pointFList[2], pointFList[3]);
                return inside;
            }
            float left_top = view.getLeft() + view.getTranslationX(); //全局x轴偏移量
            float top_dst = view.getTop() + view.getTranslationY(); //全局y轴偏移量

            left_top += layoutParams.leftMargin;
            top_dst += layoutParams.topMargin;

            float right_dst = left_top + view.getLineOutView().getWidth() + view.getMargin(); //全局右轴偏移量
            float bottom_dst = top_dst + view.getLineOutView().getHeight() + view.getMargin(); //全局下轴偏移量
            Logger2.log("test1", " left_top: " + left_top + " top: " + top_dst + " right: " + right_dst + " bottom: " + bottom_dst + " x: " + x + " y: " + y, new Object[0]);

            // All four comparisons are inclusive, so a touch exactly on an edge counts as a hit.
            if (y >= top_dst && y <= bottom_dst && x >= left_top && x <= right_dst) {
                return true;
            }
        } else {
            // Other views use getCornerPoints, which centres the box on the parent's pivot rather
            // than on the view's layout position.
            if (view.getRotation() != 0){
                PointF[] pointFList = getCornerPoints(view);
                boolean inside = isInsideQuad(new PointF(x, y), pointFList[0], pointFList[1], pointFList[2], pointFList[3]);
                return inside;
            }
            float left_top, top_dst, right_dst, bottom_dst;
            // At scale 1 or above, the box is the view's laid-out size moved by its translation;
            // the scale factor is not applied in this branch.
            if (view.getScaleFactor() >= 1) {
                left_top = view.getLeft() + view.getTranslationX(); //全局x轴偏移量
                top_dst = view.getTop() + view.getTranslationY(); //全局y轴偏移量
                right_dst = left_top + view.getWidth(); //全局右轴偏移量
                bottom_dst = top_dst + view.getHeight(); //全局下轴偏移量
            } else {
                //考虑边框的padding
                float tempPadding = (view.getMargin() / 2) * (1 - view.getScaleFactor());
                // Below scale 1 the box shrinks about the view centre while getMargin() stays
                // unscaled. Example: width 200, margin 20, scale 0.5, left and translation 0 give
                // padding 10 × 0.5 = 5, left 200 × 0.5 / 2 − 5 = 45 and right 45 + 180 × 0.5 + 20
                // = 155. The 110-wide box stays centred on 100.
                left_top = view.getWidth() * (1 - view.getScaleFactor()) / 2 + view.getLeft() + view.getTranslationX() - tempPadding;
                top_dst = view.getHeight() * (1 - view.getScaleFactor()) / 2 + view.getTop() + view.getTranslationY() - tempPadding;

                right_dst = left_top + (view.getWidth() - view.getMargin()) * view.getScaleFactor() + view.getMargin();
                bottom_dst = top_dst + (view.getHeight() - view.getMargin()) * view.getScaleFactor() + view.getMargin();
            }
            Logger2.log("test1", " left_top: " + left_top + " top: " + top_dst + " right: " + right_dst + " bottom: " + bottom_dst + " x: " + x + " y: " + y + " scale: " + view.getScaleFactor(), new Object[0]);

            if (y >= top_dst && y <= bottom_dst && x >= left_top && x <= right_dst) {
                Logger2.log("test1", " return true ", new Object[0]);
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the four rotated corners A, B, C and D of the view in its parent's space. The parent
     * must be a FrameLayout or the cast throws.
     */
    public static PointF[] getCornerPoints(BaseChildView rlLayout) {

        float finalWidth, finalHeight;
        // Below scale 1 the size is scaled, and for non-picture-in-picture types the border margin
        // is added back as margin × (1 − scale). Example: width 200, margin 20 and scale 0.5 give
        // 100 + 10 = 110, the same width hitTest uses for the unrotated case.
        if (rlLayout.getScaleFactor() >= 1) {
            finalWidth = rlLayout.getWidth();
            finalHeight = rlLayout.getHeight();
        } else {
            finalWidth = rlLayout.getWidth() * rlLayout.getScaleFactor();
            finalHeight = rlLayout.getHeight() * rlLayout.getScaleFactor();

            finalWidth = rlLayout.getType() == MaterialTypeEnum.PIP_VIDEO ? finalWidth :
                    finalWidth + rlLayout.getMargin() * (1 - rlLayout.getScaleFactor());
            finalHeight = rlLayout.getType() == MaterialTypeEnum.PIP_VIDEO ? finalHeight :
                    finalHeight + rlLayout.getMargin() * (1 - rlLayout.getScaleFactor());
        }

        // The box is centred on the parent's pivot plus the view's translation, which places it as
        // if the view sat centred in its parent before translation. Example: pivot (540, 960),
        // size 200 × 100 and translation (10, 0) give left 450, top 910, right 650 and bottom
        // 1010.
        float pCenterX = ((FrameLayout) (rlLayout.getParent())).getPivotX();
        float pCenterY = ((FrameLayout) (rlLayout.getParent())).getPivotY();
        Logger2.log("333", " pCenterX: " + pCenterX + " pCenterY: " + pCenterY + " width: " + finalWidth + " height: " + finalHeight, new Object[0]);

        float dx = rlLayout.getTranslationX();
        float dy = rlLayout.getTranslationY();

        float left = pCenterX - (finalWidth / 2) + dx;
        float top = pCenterY - (finalHeight / 2) + dy;
        float right = left + finalWidth;
        float bottom = top + finalHeight;

        PointF pointFA = new PointF(left, top);
        PointF pointFB = new PointF(right, top);
        PointF pointFC = new PointF(right, bottom);
        PointF pointFD = new PointF(left, bottom);

        float degree = rlLayout.getRotateDeg();

        // Rotating about the box centre keeps that centre fixed while the corners move around it.
        float rotateCenterX = left + finalWidth / 2;
        float rotateCenterY = top + finalHeight / 2;

        float[] pointA = rotatePoint(pointFA.x, pointFA.y, degree, rotateCenterX, rotateCenterY);
        pointFA.set(pointA[0], pointA[1]); //旋转后的点

        float[] pointB = rotatePoint(pointFB.x, pointFB.y, degree, rotateCenterX, rotateCenterY);
        pointFB.set(pointB[0], pointB[1]); //旋转后的点

        float[] pointC = rotatePoint(pointFC.x, pointFC.y, degree, rotateCenterX, rotateCenterY);
        pointFC.set(pointC[0], pointC[1]); //旋转后的点

        float[] pointD = rotatePoint(pointFD.x, pointFD.y, degree, rotateCenterX, rotateCenterY);
        pointFD.set(pointD[0], pointD[1]); //旋转后的点
        Logger2.log("333", " degree: " + degree + " pointFA.x: " + pointFA.x + "  pointFA.y: " + pointFA.y + " pointFB.x: " + pointFB.x + " pointFB.y: " + pointFB.y +
                " pointFC.x: " + pointFC.x + " pointFC.y: " + pointFC.y + " pointFD.x: " + pointFD.x + " pointFD.y: " + pointFD.y, new Object[0]);
        return new PointF[]{pointFA, pointFB, pointFC, pointFD};
    }

    public static void demoRectRotation() {
        RectF src = new RectF();
        RectF dst = new RectF();
        src.set(0, 0, 100, 100);
        Matrix matrix = new Matrix();
        matrix.setRotate(45, 50, 50);
        matrix.mapRect(dst, src);
        Logger2.log("222", " left_top: " + dst.left + " top: " + dst.top + " right: " + dst.right + " bottom: " + dst.bottom, new Object[0]);

        float src0[] = new float[]{0, 0};
        float dst0[] = new float[2];
        Matrix matrix0 = new Matrix();
        matrix0.setRotate(45, 50, 50);
        matrix0.mapPoints(dst0, src0);
        Logger2.log("222", " dx: " + dst0[0] + " dy: " + dst0[1], new Object[0]);
    }

    /**
     * 计算线段段中某一个点旋转后新的坐标
     *
     * @param degrees 顺时针旋转角度 旋转中心点(viewCenterX, viewCenterY)
     */
    public static float[] rotatePoint(float vpx, float vpy, float degrees, float viewCenterX, float viewCenterY) {
        // Uses an Android Matrix rotation about the given centre, with a fresh Matrix per call.
        // Example: a 90-degree rotation about (50, 50) maps (0, 0) to (100, 0), so the top-left of
        // a 100-square moves to its top-right.
        float[] src = new float[]{vpx, vpy};
        float[] dst = new float[2];
        Matrix m = new Matrix();
        m.setRotate(degrees, viewCenterX, viewCenterY);
        m.mapPoints(dst, src);
        return dst;
    }

    /**
     * 通过割补面积法
     * <p>
     * A B C D 为一任意四边形, P 任意点
     * 三角形ABC与ACD的面积之和, 与三角形ABP、BCP、CDP、ADP的面积之和相差小于10时,
     * 视为四边形ABCD包含点P
     *
     * @return 是否在四边形内
     */
    public static boolean isInsideQuad(PointF point, PointF A, PointF B, PointF C, PointF D) {
        // a1 + a2 is the quad's area, split along diagonal AC; a3 to a6 fan triangles from the
        // point to each edge. The two sums match only when the point is inside, given corners in
        // order around a convex quad. Example: square (0,0),(10,0),(10,10),(0,10) has area 100.
        // Point (5,5) gives 25 four times, difference 0, so true. Point (20,5) gives 25 + 50 + 25
        // + 100 = 200, difference 100, so false.
        double a1 = triangleArea(A, B, C);
        double a2 = triangleArea(A, D, C);
        double a3 = triangleArea(A, B, point);
        double a4 = triangleArea(B, C, point);
        double a5 = triangleArea(C, D, point);
        double a6 = triangleArea(A, D, point);
        // The tolerance is an absolute 10 square units whatever the quad's size, so points very
        // close outside an edge can also pass.
        return (Math.abs((a1 + a2) - (a3 + a4 + a5 + a6)) < 10);
    }

    /*
             |X1 Y1 1|
             |X2 Y2 1|
             |X3 Y3 1| ---> (x1*y2 + x2*y3 + x3*y1 - x2*y1 - x3*y2 - x1*y3) / 2 代表三角形的面积
     */
    public static double triangleArea(PointF point, PointF point1, PointF point2) {
        // Taking the absolute value makes the area independent of corner winding. Example:
        // (0,0),(10,0),(0,10) gives (10 × 10) / 2 = 50.
        return Math.abs((point.x * point1.y + point1.x * point2.y + point2.x * point.y
                - point1.x * point.y - point2.x * point1.y - point.x * point2.y) / 2.0);
    }

}
