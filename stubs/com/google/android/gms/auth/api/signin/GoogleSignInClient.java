package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.UUID;

/**
 * Stand-in for the Google Sign-In client. The local account's id is made once and kept in the
 * app's preferences; each sign-in gets a fresh id token. Signing out forgets the signed-in state.
 */
public class GoogleSignInClient {
    private static final String PREFS = "google_signin_standin";
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Intent of the sign-in page; it returns the account in its result. */
    public Intent getSignInIntent() {
        SharedPreferences prefs = prefs();
        String id = prefs.getString("id", null);
        if (id == null) {
            id = "local-" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        }
        prefs.edit().putString("id", id).putBoolean("signed_in", true).apply();
        Intent intent = new Intent(context, SignInActivity.class);
        intent.putExtra(GoogleSignIn.EXTRA_ID, id);
        intent.putExtra(GoogleSignIn.EXTRA_TOKEN, UUID.randomUUID().toString());
        intent.putExtra(GoogleSignIn.EXTRA_EMAIL, options.email ? id + "@local.example" : null);
        return intent;
    }

    /** The account of an earlier sign-in, or a failed task when nobody is signed in. */
    public Task<GoogleSignInAccount> silentSignIn() {
        SharedPreferences prefs = prefs();
        String id = prefs.getString("id", null);
        if (id == null || !prefs.getBoolean("signed_in", false)) {
            return Task.forFailure(new ApiException(4));
        }
        return Task.forResult(new GoogleSignInAccount(id, UUID.randomUUID().toString(),
                options.email ? id + "@local.example" : null));
    }

    public Task<Void> signOut() {
        prefs().edit().putBoolean("signed_in", false).apply();
        return Task.forResult(null);
    }
}
