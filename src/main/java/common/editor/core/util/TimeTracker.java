package common.editor.core.util;

/**
 * When the current template build started (TemplateFileConverter sets it before building).
 */
public class TimeTracker {
    public static long startTime;
}
