package com.media.editor.util.logcat.constant;

/**
 * Provide a number of supported log level
 *
 */
public enum Level {

    /**
     * Constants are listed in a fixed order, so ordinal() rises from VERBOSE to ASSERT and
     * reordering changes any ordinal comparisons.
     */
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR,
    FATAL,
    ASSERT

}
