package app.editor.common.export;

/**
 * Told by the native check when the next step may run (isFromError: reached after an error).
 */
public interface ExportCallback {

    void doNext(boolean isFromError);
}
