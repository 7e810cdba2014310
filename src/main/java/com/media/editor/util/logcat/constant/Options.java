package com.media.editor.util.logcat.constant;

/**
 * Provide a number of supported options
 *
 */
public enum Options {

    /**
     * Each constant's ordinal() follows this order, so inserting or reordering entries changes any
     * stored or compared ordinals.
     */
    SILENT,
    FILE,
    BYTES,
    COUNT,
    FORMAT,
    CLEAR,
    DUMP

}
