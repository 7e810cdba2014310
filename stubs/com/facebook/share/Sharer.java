// Stand-in for the Facebook share SDK's Sharer (the SDK needs the Facebook app and its servers):
// the result type a share callback receives.
package com.facebook.share;

public interface Sharer {
    class Result {
        public Result(String postId) {
        }
    }
}
