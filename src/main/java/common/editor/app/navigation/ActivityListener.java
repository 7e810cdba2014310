package common.editor.app.navigation;

/**
 * Hears the host activity pause and resume.
 */
public class ActivityListener {
    public interface PauseListener {
        void onActivityPause();

        void onActivityResume();
    }
}
