package org.libsdl.app.encoder.compose;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Text helpers for the encoders' error reports.
 */
public class StringUtils {
    /** The exception with its stack trace, as printed. */
    public static String exception2String(Throwable e) {
        StringWriter text = new StringWriter();
        e.printStackTrace(new PrintWriter(text));
        return text.toString();
    }
}
