package com.ixtedex.master.utils;

import lib.picker.media.filter.Filter;

import java.io.File;

/** Refuses pictures larger than the given number of bytes. */
public class ImageSizeFilter extends Filter {
    private final long maxBytes;

    public ImageSizeFilter(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    @Override
    public boolean accept(File file) {
        return file.length() <= maxBytes;
    }
}
