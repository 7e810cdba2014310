package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google Sign-In: the sign-in page (SignInActivity) answers at once with this
 * device's local account; the result intent is read back here.
 */
public class GoogleSignIn {
    static final String EXTRA_ID = "gsi_id";
    static final String EXTRA_TOKEN = "gsi_token";
    static final String EXTRA_EMAIL = "gsi_email";
    /** The status code Google Sign-In reports for a cancelled sign-in. */
    public static final int SIGN_IN_CANCELLED = 12501;

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context.getApplicationContext(), options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return Task.forFailure(new ApiException(SIGN_IN_CANCELLED));
        }
        return Task.forResult(new GoogleSignInAccount(data.getStringExtra(EXTRA_ID),
                data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_EMAIL)));
    }
}
