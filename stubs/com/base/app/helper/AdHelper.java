// Stand-in for the ad SDK's splash-ad helper (ads are not rebuilt): it never loads an ad, so its
// listener is never told of one.
package com.base.app.helper;

import android.app.Activity;

public class AdHelper {
    public interface Listener {
        void onReady();

        void onClosed();

        void onError();
    }

    private Listener listener;

    public AdHelper(Activity activity) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void release() {
        listener = null;
    }
}
