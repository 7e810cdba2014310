// Stand-in for the Facebook share SDK's ShareDialog (the SDK needs the Facebook app and its
// servers). It hands the video on to the Facebook app through an ACTION_SEND intent: started, the
// share counts as done; without the app it fails.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareVideoContent;

public class ShareDialog {
    static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** Video posts can be shown only through the Facebook app, which this check cannot see. */
    public static boolean canShow(Class<?> contentType) {
        return false;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareVideoContent content) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("video/*");
        send.setPackage(FACEBOOK_PACKAGE);
        send.putExtra(Intent.EXTRA_STREAM, content.getVideo().getLocalUrl());
        if (content.getShareHashtag() != null) {
            send.putExtra(Intent.EXTRA_TEXT, content.getShareHashtag().getHashtag());
        }
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
            activity.startActivity(send);
            if (callback != null) {
                callback.onSuccess(new Sharer.Result(null));
            }
        } catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(new FacebookException(e.getMessage()));
            }
        }
    }
}
