package com.solradex.framework.util.tools;

import android.content.Context;
import android.text.TextUtils;

import app.cloud.config.DigestUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {
    /** The device id sent to the servers as "m2". */
    public static String getM2(Context context) {
        return ZBUtil.getMidMD5(context);
    }

    /** An 11-digit mainland mobile number starting with 1. */
    public static boolean isNameMatchMobilePattern(String phoneNumber) {
        return !TextUtils.isEmpty(phoneNumber) && phoneNumber.matches("1\\d{10}");
    }

    /** Escapes a text so it can stand inside a JSON string. */
    public static String replaceSpecialChar(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "")
                .replace("\n", "\\n").replace("\t", "\\t");
    }

    /** Lower-case hex SHA-1 of the UTF-8 text. */
    public static String sha1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            return DigestUtil.toHex(digest);
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
