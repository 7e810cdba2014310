// Stand-in for the Facebook share SDK's video post: the video and an optional hashtag.
package com.facebook.share.model;

public class ShareVideoContent {
    private final ShareVideo video;
    private final ShareHashtag hashtag;

    private ShareVideoContent(ShareVideo video, ShareHashtag hashtag) {
        this.video = video;
        this.hashtag = hashtag;
    }

    public ShareVideo getVideo() {
        return video;
    }

    public ShareHashtag getShareHashtag() {
        return hashtag;
    }

    public static class Builder {
        private ShareVideo video;
        private ShareHashtag hashtag;

        public Builder setVideo(ShareVideo video) {
            this.video = video;
            return this;
        }

        public Builder setShareHashtag(ShareHashtag hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        public ShareVideoContent build() {
            return new ShareVideoContent(video, hashtag);
        }
    }
}
