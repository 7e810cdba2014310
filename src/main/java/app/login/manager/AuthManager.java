/*
 * Coordinates Facebook and Google sign-in behind one process-wide instance. The expected order is
 * init to capture the application context and set up the Facebook SDK, then setCallback, then
 * onCreate, which builds both providers through ProviderFactory and hands each the callback held
 * at that moment. The start methods and logout delegate to whichever providers exist,
 * onActivityResult fans each result out to both, and onDestroy detaches callbacks. Google token
 * lookup builds its own short-lived provider instead of reusing googleProvider.
 */
package app.login.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

import app.login.provider.GoogleProvider;
import app.login.provider.ProviderType;
import app.login.spi.LoginCallback;
import app.login.spi.LoginProvider;
import app.login.spi.ProviderFactory;
import app.util.AppConfig;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.ixtedex.master.login.auth.model.AuthInfoWrapper;

public class AuthManager implements LoginProvider {
    /**
     * Only stored and read through the static accessors; nothing else in this class consults it.
     */
    public static boolean forceOneTapClient = false;

    @SuppressLint("StaticFieldLeak")
    public static volatile AuthManager INSTANCE;
    public Context mContext;
    public LoginCallback callback;
    public LoginProvider facebookProvider;
    public LoginProvider googleProvider;


    public static void setForceOneTapClient(boolean forceOneTapClient) {
        AuthManager.forceOneTapClient = forceOneTapClient;
    }

    public static AuthManager getInstance() {
        if (INSTANCE == null) {
            synchronized (AuthManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AuthManager();
                }
            }
        }
        return INSTANCE;
    }

    public static boolean isForceOneTapClient() {
        return forceOneTapClient;
    }

    public void getGoogleSignInToken(GoogleProvider.TokenCallback callback)
    {
        // A separate provider with no LoginCallback is built on every call. If init has not run,
        // mContext is null, the factory returns its empty provider, the instanceof test fails and
        // the token callback is never invoked.
        LoginProvider googleProvider = ProviderFactory.create(mContext, ProviderType.GOOGLE_TYPE, null);
        if (googleProvider instanceof GoogleProvider){
            ((GoogleProvider) googleProvider).getSignInToken(callback);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (facebookProvider != null) {
            facebookProvider.onActivityResult(requestCode, resultCode, data);
        }
        if (googleProvider != null) {
            googleProvider.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate() {
        // The callback is captured here, so a later setCallback does not reach providers already
        // built. The factory never returns null, so onCreate is called without a check.
        facebookProvider = ProviderFactory.create(mContext, ProviderType.FACEBOOK_TYPE, callback);
        facebookProvider.onCreate();
        googleProvider = ProviderFactory.create(mContext, ProviderType.GOOGLE_TYPE, callback);
        googleProvider.onCreate();
    }

    @Override
    public void onDestroy() {
        // Providers clear their own callback too, so a sign-in result arriving after this reports
        // nowhere.
        callback = null;
        if (facebookProvider != null) {
            facebookProvider.onDestroy();
        }
        if (googleProvider != null) {
            googleProvider.onDestroy();
        }
    }

    public void init(final Context context) {
        // The application context keeps this long-lived singleton from holding on to an Activity.
        mContext = context.getApplicationContext();
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        String fbAppId = AppConfig.getInstance().getString("KEY_FB_APP_ID");
        FacebookSdk.setApplicationId(fbAppId);
        FacebookSdk.sdkInitialize(context,
                new FacebookSdk.InitializeCallback() {
                    @Override
                    public void onInitialized() {
                    }
                });
    }

    public void startGoogleLogin(Activity activity) {
        if (googleProvider != null) {
            googleProvider.login(activity);
        }
    }

    public void startGoogleLogin(Fragment fragment) {
        if (googleProvider != null) {
            googleProvider.login(fragment);
        }
    }

    @Override
    public void fetchUserInfo(final AccessToken accessToken, final AuthInfoWrapper authInfoWrapper) {
        if (facebookProvider != null) {
            facebookProvider.fetchUserInfo(accessToken, authInfoWrapper);
        }
    }

    @Override
    public void login(Activity activity) {

    }

    @Override
    public void login(Fragment fragment) {

    }

    public void startFacebookLogin(Activity activity) {
        if (facebookProvider != null) {
            facebookProvider.login(activity);
        }
    }

    @Override
    public void logout() {
        if (facebookProvider != null) {
            facebookProvider.logout();
        }
        if (googleProvider != null) {
            googleProvider.logout();
        }
    }


    public void startFacebookLogin(Fragment fragment) {
        if (facebookProvider != null) {
            facebookProvider.login(fragment);
        }
    }


    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

}
