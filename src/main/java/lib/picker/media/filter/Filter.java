package lib.picker.media.filter;

/** A rule a picked file must meet; the selector drops files it refuses. */
public abstract class Filter {
    public abstract boolean accept(java.io.File file);
}
