package app.ui.tablayout;

import app.editor.helper.UnzipLogTag;

/** Where the current project's subtitle properties are kept. */
public class SubtitleJsonPathProvider {
    /** SUBTITLE_PROPERTY_DIR/<project name>_subtitle_property.json, written from the default style when absent. */
    public static String getJsonFilePath() {
        return UnzipLogTag.createPropertyDir();
    }
}
