package core.editor.app.config;

/**
 * A one-shot "show pending" flag the home page reads and clears.
 */
public class ShowStateManager {
    private static final ShowStateManager INSTANCE = new ShowStateManager();

    public boolean showPending;

    public static ShowStateManager getInstance() {
        return INSTANCE;
    }
}
