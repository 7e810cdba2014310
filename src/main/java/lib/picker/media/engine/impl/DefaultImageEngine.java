package lib.picker.media.engine.impl;

/** Thumbnail loader of the selector; the system picker draws its own thumbnails. */
public class DefaultImageEngine {
}
