package base.core.network;

import base.lib.network.RequestContext;

/**
 * Answer of a server call: the valid reply, or a failure with its code and message. Called off the main
 * thread. Both answers do nothing unless overridden; callers override the ones they need and may call super.
 */
public abstract class RequestCallback<T> {

    public void onSuccess(T data, RequestContext requestContext) {
    }

    public void onFailure(RequestContext requestContext, int code, String message) {
    }
}
