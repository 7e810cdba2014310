/*
 * Wraps Facebook Login: onCreate builds a CallbackManager and registers a result listener with the
 * SDK's shared LoginManager, login starts a read-permission sign-in from an Activity or Fragment,
 * and onActivityResult hands the returned intent to that CallbackManager, which fires the
 * listener. The listener reports success as AuthInfoWrapper.parse output, and cancel and error
 * through the LoginCallback inherited from BaseProvider. fetchUserInfo separately asks the Graph
 * API for profile fields and copies name and email into a wrapper the caller already holds.
 */
package app.login.provider;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.login.spi.LoginCallback;
import app.login.spi.LoginProvider;
import common.log.Logger2;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ixtedex.master.login.auth.model.AuthInfoWrapper;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class FacebookProvider extends BaseProvider implements LoginProvider {
    public final String tag = "FacebookLogin";
    /**
     * The list passed to both login overloads; only public_profile is asked for at sign-in.
     */
    public List<String> permissions = Arrays.asList("public_profile");
    public CallbackManager callbackManager;

    public FacebookProvider(Context context, LoginCallback callback) {
        super();
        setCallback(callback);
    }

    /**
     * Called from onCreate after callbackManager is created, because the registration binds the
     * listener to that manager; each onCreate registers again with a new manager.
     */
    private void registerCallback() {
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Logger2.debug(tag, "onSuccess() called with: loginResult = [" + loginResult + "]");
                        if (callback != null) {
                            callback.onLoginSuccess(AuthInfoWrapper.parse(loginResult));
                        }
                    }

                    @Override
                    public void onCancel() {
                        Logger2.debug(tag, "onCancel() called");
                        if (callback != null) {
                            callback.onLoginCancel();
                        }
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Logger2.debug(tag, "onError() called with: error = [" + error.toString() + "]");
                        // An authorization error signs out the current Facebook session before
                        // reporting, so the next attempt starts with no current token.
                        if (error instanceof FacebookAuthorizationException) {
                            logout();
                        }
                        if (callback != null) {
                            // The error text is empty, so listeners get no detail for Facebook
                            // failures.
                            callback.onLoginError("");
                        }
                    }
                });
    }

    @Override
    public void login(Activity activity) {
        LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.debug(tag, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        // callbackManager only exists after onCreate, so results must not arrive before onCreate
        // has run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate() {
        Logger2.debug(tag, "onCreate() called");
        callbackManager = CallbackManager.Factory.create();
        registerCallback();
    }

    @Override
    public void onDestroy() {
        // Only the callback is cleared; the listener stays registered, and its null checks make
        // later results silent.
        callback = null;
    }

    @Override
    public void login(Fragment fragment) {
        LoginManager.getInstance().logInWithReadPermissions(fragment, permissions);
    }

    @Override
    public void fetchUserInfo(final AccessToken accessToken, final AuthInfoWrapper authInfoWrapper) {
        // Nothing happens unless the wrapper already holds Facebook auth info, since the results
        // are written into that object.
        if (authInfoWrapper != null && authInfoWrapper.fbAuthInfo != null) {
            GraphRequest request = GraphRequest.newMeRequest(accessToken,
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            if (object != null) {
                                object.optString("id");
                                String Name = object.optString("name");
                                object.optString("gender");
                                String email = object.optString("email");
                                //头像
                                JSONObject object1 = object.optJSONObject("picture");
                                if (object1 != null) {
                                    JSONObject object2 = object1.optJSONObject("data");
                                    if (object2 != null) {
                                        object2.optString("url");
                                    }
                                }
                                object.optString("locale");
                                // The wrapper is filled in on the request's completion, so a
                                // caller reading name or email straight after fetchUserInfo
                                // returns may still see the old values.
                                authInfoWrapper.fbAuthInfo.name = Name;
                                authInfoWrapper.fbAuthInfo.email = email;
                                Logger2.info("login", "authInfoWrapper:" + authInfoWrapper.toString());
                            }
                        }
                    });
            Bundle parameters = new Bundle();
            // Requested profile fields; the callback above keeps only name and email.
            parameters.putString("fields", "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name");
            request.setParameters(parameters);
            // Returns at once; onCompleted runs when the Graph response arrives.
            request.executeAsync();
        }
    }

    @Override
    public void logout() {
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
    }
}
