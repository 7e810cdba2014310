// Stand-in for the Facebook share SDK's hashtag model: the tag text shared with a post.
package com.facebook.share.model;

public class ShareHashtag {
    private final String hashtag;

    public ShareHashtag(String hashtag) {
        this.hashtag = hashtag;
    }

    public String getHashtag() {
        return hashtag;
    }
}
