package app.model;

/**
 * A row's data in the app's list and recycler adapters; the holders read what they need from the concrete
 * type.
 */
public interface ListItem {
}
