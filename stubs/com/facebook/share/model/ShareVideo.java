// Stand-in for the Facebook share SDK's video model: the content uri of the video to share.
package com.facebook.share.model;

import android.net.Uri;

public class ShareVideo {
    private final Uri localUrl;

    private ShareVideo(Uri localUrl) {
        this.localUrl = localUrl;
    }

    public Uri getLocalUrl() {
        return localUrl;
    }

    public static class Builder {
        private Uri localUrl;

        public Builder setLocalUrl(Uri localUrl) {
            this.localUrl = localUrl;
            return this;
        }

        public ShareVideo build() {
            return new ShareVideo(localUrl);
        }
    }
}
