package app.state;

/**
 * Callback a list row holder is handed to report refresh state to its list (ListItemHolder.setCallback).
 */
public interface RefreshState {
}
