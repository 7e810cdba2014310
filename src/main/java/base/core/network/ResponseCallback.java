package base.core.network;

/**
 * The callers' name ResponseCallback for a {@link RequestCallback}.
 */
public abstract class ResponseCallback<T> extends RequestCallback<T> {
}
