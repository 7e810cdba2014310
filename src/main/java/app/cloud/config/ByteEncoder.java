package app.cloud.config;

import android.util.Base64;

/**
 * Base64 text of bytes (for values carried in a URL); flags are android.util.Base64's.
 */
public final class ByteEncoder {

    private ByteEncoder() {
    }

    public static String encodeToString(byte[] data, int flags) {
        return Base64.encodeToString(data, flags);
    }
}
