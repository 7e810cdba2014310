package com.solradex.framework.util.tools;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Carries the passport request parameters in the URL: URL-safe Base64 of the UTF-8 text, as the
 * passport server (stubs/stubserver) reads the "parad" value. The key is kept in the signature for
 * the callers; this encoding does not use it.
 */
public class EncryptUtil {
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    public static String qucEncryptStr(String text, String key) {
        if (text == null) {
            return null;
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), FLAGS);
    }

    public static String qucDecryptStr(String text, String key) {
        return decryptStr(text, key);
    }

    /** The decoded text, or "" when it is not valid Base64. */
    public static String decryptStr(String text, String key) {
        if (text == null) {
            return "";
        }
        try {
            return new String(Base64.decode(text, FLAGS), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
