/*
 * Wraps Google Sign-In: onCreate builds a GoogleSignInClient asking for an ID token, a server auth
 * code and the email, login starts the sign-in intent under request code 9001 after checking for
 * Google Play services, and onActivityResult decodes the returned account and reports it through
 * the inherited LoginCallback. getSignInToken instead tries a silent sign-in, answers through its
 * own TokenCallback and creates the client on demand. login and logout use client without a null
 * check, so onCreate must run before them.
 */
package app.login.provider;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import app.login.spi.LoginCallback;
import app.login.spi.LoginProvider;
import app.util.AppConfig;
import common.log.Logger2;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.ixtedex.master.R;
import com.ixtedex.master.login.auth.model.AuthInfoWrapper;

public class GoogleProvider  extends BaseProvider implements LoginProvider{
    public final String tag = "GoogleLogin";
    /**
     * Matches sign-in results in onActivityResult; results carrying any other code, such as
     * Facebook's, are ignored.
     */
    public final int requestCode = 9001;
    public Context context;
    public GoogleSignInClient client;

    public GoogleProvider(Context context, LoginCallback callback){
        super();
        this.context = context;
        setCallback(callback);
    }

    @Override
    public void login(Activity activity) {
        if (activity == null) {
            return;
        }
        if (!isGooglePlayAvailable(activity)) {
            if (callback != null) {
                callback.onLoginError(activity.getResources().getString(R.string.google_play_not_install));
            }
            return;
        }
        activity.startActivityForResult(client.getSignInIntent(), requestCode);
    }


    /**
     * The parameter shadows the inherited LoginCallback field, so every result from this method
     * goes to the TokenCallback and none to the login listener.
     */
    public void getSignInToken(final TokenCallback callback) {
        if (client == null) {
            // Builds the client lazily so a freshly created provider works without an explicit
            // onCreate.
            onCreate();
        }
        if (!isGooglePlayAvailable(context)) {
            if (callback != null) {
                callback.onTokenResult(null);
            }
            return;
        }
        Task<GoogleSignInAccount> task = client.silentSignIn();
        if (task == null) {
            if (callback != null) {
                callback.onTokenResult(null);
            }
            return;
        }
        // A silent sign-in task may already be complete when returned; then the account is
        // delivered synchronously, otherwise the listener delivers it on completion.
        if (task.isSuccessful()) {
            GoogleSignInAccount account = task.getResult();
            if (callback != null) {
                callback.onTokenResult(AuthInfoWrapper.parse(account));
            }
        } else {
            task.addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                    GoogleSignInAccount account = null;
                    try {
                        // getResult(ApiException.class) throws on failure, so a failed silent
                        // sign-in reaches parse as a null account.
                        account = task.getResult(ApiException.class);
                    } catch (ApiException e) {
                        // account stays null on failure
                    }
                    if (callback != null) {
                        callback.onTokenResult(AuthInfoWrapper.parse(account));
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.debug(tag, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        // Filtering here is what lets AuthManager forward every result to this provider.
        if (requestCode == this.requestCode) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
                    if(callback != null) {
                        callback.onLoginSuccess(AuthInfoWrapper.parse(account));
                    }
                    Logger2.debug(tag, "auth success. account: " + account.getEmail());
                }
                else{
                    Logger2.debug(tag, "account empty.");
                    if (callback != null) {
                        callback.onLoginError("account empty.");
                    }
                }
            } catch (ApiException e) {
                String msg = "";
                // Only status 7 gets a message; any other status code reports an empty string.
                switch (e.getStatusCode()) {
                    // network error
                    case 7:
                        msg = context.getResources().getString(R.string.error_checknetwork);
                        break;
                }

                if (callback != null) {
                    callback.onLoginError(msg);
                }
            }
        }
    }

    @Override
    public void onCreate() {
        Logger2.debug(tag, "onCreate() called");
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(AppConfig.getInstance().getString("KEY_GOOGLE_SERVER"))
                .requestServerAuthCode(AppConfig.getInstance().getString("KEY_GOOGLE_SERVER"))
                .requestEmail()
                .build();
        // Each call replaces client with a new one built from the current configuration.
        client = GoogleSignIn.getClient(context, gso);

    }

    @Override
    public void onDestroy() {
        callback = null;
    }

    @Override
    public void login(Fragment fragment) {
        // A detached fragment has no activity to check Play services against, so the call returns
        // without reporting anything.
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        if (!isGooglePlayAvailable(fragment.getActivity())) {
            if (callback != null) {
                callback.onLoginError(fragment.getResources().getString(R.string.google_play_not_install));
            }
            return;
        }
        fragment.startActivityForResult(client.getSignInIntent(), requestCode);
    }

    /**
     * A null context counts as unavailable rather than being passed to GoogleApiAvailability.
     */
    private boolean isGooglePlayAvailable(Context context) {
        if (context == null) {
            return false;
        }
        int ret = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        // 0 means the services are available
        return (ret == 0);
    }

    @Override
    public void logout() {
        // Needs client from onCreate; the outcome is not reported to the callback.
        client.signOut();
    }


    @Override
    public void fetchUserInfo(AccessToken accessToken, AuthInfoWrapper authInfoWrapper) {

    }

    /**
     * Receives the result of getSignInToken: whatever AuthInfoWrapper.parse returns, or null when
     * Play services are missing or no task is returned.
     */
    public interface TokenCallback {
        void onTokenResult(AuthInfoWrapper authInfo);
    }
}
