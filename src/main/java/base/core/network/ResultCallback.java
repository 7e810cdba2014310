package base.core.network;

/**
 * The callers' name ResultCallback for a {@link RequestCallback}.
 */
public abstract class ResultCallback<T> extends RequestCallback<T> {
}
