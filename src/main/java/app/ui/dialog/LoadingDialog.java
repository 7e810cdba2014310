package app.ui.dialog;

/**
 * The callers' name LoadingDialog for {@link LoadingDialog2}: the one app-wide loading dialog.
 */
public final class LoadingDialog extends LoadingDialog2 {

    private LoadingDialog() {
    }
}
