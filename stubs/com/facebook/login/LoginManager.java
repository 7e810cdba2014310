package com.facebook.login;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.util.Collection;
import java.util.HashSet;
import java.util.UUID;

/**
 * Stand-in for Facebook Login: no Facebook app or web page is shown. A login signs in this
 * device's local account (a user id made once and kept in the app's preferences, a fresh token
 * each time) and reports the result to the registered callback on the main thread.
 */
public class LoginManager {
    public static final String LOCAL_NAME = "Facebook User";
    private static final String PREFS = "facebook_standin";
    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        logIn(fragment.getActivity(), permissions);
    }

    private void logIn(Context context, Collection<String> permissions) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String userId = prefs.getString("user_id", null);
        if (userId == null) {
            userId = "local-" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            prefs.edit().putString("user_id", userId).apply();
        }
        final AccessToken token = new AccessToken(UUID.randomUUID().toString(), FacebookSdk.getApplicationId(),
                userId, new HashSet<>(permissions));
        AccessToken.setCurrentAccessToken(token);
        final FacebookCallback<LoginResult> cb = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cb != null) {
                cb.onSuccess(new LoginResult(token));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
