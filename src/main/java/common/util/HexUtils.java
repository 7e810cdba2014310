package common.util;

import app.cloud.config.DigestUtil;

/**
 * Lower-case hex digests of text (request signatures, cache names).
 */
public final class HexUtils {

    private HexUtils() {
    }

    public static String md5(String text) {
        return DigestUtil.digest(text);
    }
}
