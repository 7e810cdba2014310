/*
 * One static helper taking a context, a URI and a target file; its body is empty.
 */
package c.g0.a.network.media;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class UriUtils {

    public static final void copyUriToFile(Context context, Uri uri, File destinationFile) {
        // 空实现
    }
}
