/*
 * Single shared dispatcher that forwards share(activity, path) to the ShareHandler set last
 * through setHandler. setHandler returns the dispatcher, so calls can be chained. With no handler
 * set, share does nothing.
 */
package app.share;

import android.app.Activity;

public class ShareDispatcher {

    public static ShareDispatcher instance;

    public ShareHandler handler;

    public interface ShareHandler {
        void share(Activity activity, String mediaPath);
    }

    public static ShareDispatcher getInstance() {
        if (instance == null) {
            synchronized (ShareDispatcher.class) {
                if (instance == null) {
                    instance = new ShareDispatcher();
                }
            }
        }
        return instance;
    }

    public ShareDispatcher setHandler(ShareHandler handler) {
        this.handler = handler;
        return this;
    }

    public void share(Activity activity, String mediaPath) {
        if (null == handler) {
            return;
        }
        handler.share(activity, mediaPath);
    }
}
