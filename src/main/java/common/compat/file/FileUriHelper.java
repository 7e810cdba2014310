package common.compat.file;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * A content URI another app (the camera) may write to, for a file of this app, through the app's
 * FileProvider (authority: package name + ".fileprovider").
 */
public final class FileUriHelper {

    private FileUriHelper() {
    }

    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static Uri getUri(Context context, File file) {
        return getUriForFile(context, file);
    }
}
