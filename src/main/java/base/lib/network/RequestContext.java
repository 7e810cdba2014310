package base.lib.network;

import android.content.Context;

/**
 * What a request was made for, handed back to its callback: the caller's context, if any.
 */
public class RequestContext {
    public final Context context;

    public RequestContext() {
        this(null);
    }

    public RequestContext(Context context) {
        this.context = context;
    }
}
