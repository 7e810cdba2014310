// Stand-in for the engine SDK's JNI helpers (libqme_glue is not served): frame grabbing, done by
// QhVideoTrimmer's stand-in.
package com.qihoo.vue.jni;

import com.qihoo.vue.QhVideoTrimmer;

public class JNIUtils {
    /** Writes the first of count frames of path, at width x height, to outPath as a JPEG. */
    public static int getFrame(String path, String outPath, int count, int width, int height) {
        return count < 1 ? -1 : new QhVideoTrimmer().getFirstFrame(path, outPath, width, height);
    }
}
