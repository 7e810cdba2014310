/*
 * Holds a mutable width and height pair with value equality. It also defines int codes that
 * CameraBase and CameraController use to name aspect ratios.
 */
package app.camera;

public class Size2 {

    public static final int RATIO_16_9 = 169;
    public static final int RATIO_4_3 = 43;
    public static final int CODE_314 = 314;
    public static final int CODE_123 = 123;
    public static final int CODE_11 = 11;
    public int height;
    public int width;

    public Size2() {
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact class comparison means an instance of a subclass never equals a Size2, even
        // with the same dimensions.
        if (null != obj &&
                Size2.class == obj.getClass()) {
            Size2 that = (Size2) obj;
            if (this.width != that.width) {
                return false;
            }
            if (this.height != that.height) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Consistent with equals: 1280x720 hashes to 1280*31+720 = 40400. Changing the width or
        // height of a Size2 held in a hashed collection breaks its lookup.
        return width * 31 + height;
    }

    public Size2(int width, int height) {
        this.height = height;
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
