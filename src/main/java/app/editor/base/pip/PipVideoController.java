package app.editor.base.pip;

import com.media.editor.uiInterface.editor_context;

/**
 * Redraws the preview after a picture-in-picture change.
 */
public class PipVideoController {

    public static void refresh() {
        editor_context.getInstance().refresh();
    }
}
