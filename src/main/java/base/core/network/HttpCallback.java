package base.core.network;

import android.content.Context;
import android.text.TextUtils;

import app.cloud.config.ToastUtils;
import base.lib.network.RequestContext;

/**
 * A {@link ResultCallback} whose failure shows the server's message as a toast when it was given a context.
 */
public abstract class HttpCallback<T> extends ResultCallback<T> {

    private final Context context;

    public HttpCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onFailure(RequestContext requestContext, int code, String message) {
        if (context != null && !TextUtils.isEmpty(message)) {
            ToastUtils.show(context, message);
        }
    }
}
