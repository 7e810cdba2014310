/*
 * Holds one byte array in a public field and offers static helpers that copy two halves of a
 * source array into the start and the middle of a destination array, returning that same
 * destination object.
 */
package app.deferred;

/**
 * 拼接对象：融合两个字节数组
 */
public class ByteSplicer {

    /**
     * 获取字节数组对象
     * @param obj 拼接对象
     * @return 字节数组
     */
    public static byte[] extractBytes(Object obj) {
        // Any other object, including null, yields null instead of an array.
        if (obj instanceof ByteSplicer) {
            return ((ByteSplicer) obj).data;
        }
        return null;
    }

    public static byte[] mirrorHalves(byte[] dest, byte[] src) {
        int min = Math.min(src.length, dest.length);
        int halfSize = min / 2;
        System.arraycopy(src, 0, dest, 0, halfSize);
        // With src of 6 bytes and dest of 10, halfSize is 3: src[0..3) goes to dest[0..3) and
        // src[3..6) goes to dest[5..8).
        System.arraycopy(src, halfSize, dest, (dest.length) / 2, halfSize);
        return dest;
    }

    public static byte[] copyHalvesAt(byte[] dest, byte[] src, int index) {
        int halfSize = src.length / 2;
        int minHalfSize = Math.min(halfSize, dest.length / 2);
        // index shifts both source reads, so index + halfSize + minHalfSize must stay within src
        // or arraycopy throws IndexOutOfBoundsException.
        System.arraycopy(src, index, dest, 0, minHalfSize);
        System.arraycopy(src, (index + halfSize), dest, (dest.length) / 2, minHalfSize);
        return dest;
    }

    public static byte[] copyHalves(byte[] dest, byte[] src) {
        int halfSize = src.length / 2;
        int minHalfSize = Math.min(halfSize, dest.length / 2);
        System.arraycopy(src, 0, dest, 0, minHalfSize);
        System.arraycopy(src, halfSize, dest, (dest.length) / 2, minHalfSize);
        return dest;
    }

    public byte[] data;

}
