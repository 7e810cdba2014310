package app.fragment;

/**
 * Told which clip to go on with once a silent-frame split has finished.
 */
public interface SilenceFrameCallback {
    void proceedTo(int clipIndex);
}
