package com.solradex.framework.util.tools;

import app.cloud.config.DigestUtil;

public class MD5Util {
    /** Lower-case hex MD5 of the UTF-8 text ("" for null). */
    public static String md5LowerCase(String text) {
        return text == null ? "" : DigestUtil.digest(text);
    }
}
