package com.solradex.framework.util.tools;

import android.text.TextUtils;

public class GPCheckText {
    /** True for a non-empty run of digits (an optional leading minus allowed). */
    public static boolean isNumeric(String text) {
        return !TextUtils.isEmpty(text) && text.matches("-?\\d+");
    }

    /** Display length: characters outside ASCII count twice. */
    public static int getTextLength(String text) {
        if (text == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) < 0x80 ? 1 : 2;
        }
        return length;
    }
}
