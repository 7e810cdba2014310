package common.storage.file;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * The file URI of a saved file, as the media scanner broadcast takes it.
 */
public final class DeviceIdProvider {

    private DeviceIdProvider() {
    }

    public static Uri getUri(Context context, File file) {
        return Uri.fromFile(file);
    }
}
