/*
 * Runs the app's login flows and keeps the user session in step with them. Third-party logins,
 * token refresh from a saved login and the two-step guest login each send a request, store the
 * result through User, and report to the per-call LoginCallback and to the single
 * LoginStatusListener set by initialize, posting the listener calls through ThreadUtils.
 * initialize or initContext must run before autoLogin, which uses the stored application context.
 * A static counter shared by the delayed retries caps their attempts and is reset after a
 * successful third-party or guest login. Connectivity changes trigger an automatic login when no
 * user is signed in.
 */
package app.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import app.http.ApiClient;
import app.http.NetworkMonitor;
import app.http.RemoteCallback;
import app.http.SimpleRemoteCallback;
import app.login.manager.AuthManager;
import app.login.provider.GoogleProvider;
import app.login.request.FacebookLoginRequest;
import app.login.request.GoogleLoginRequest;
import app.login.request.GuestLoginRequest;
import app.login.request.GuestTokenRequest;
import app.login.request.RefreshTokenRequest;
import app.util2.RandomStrings;
import app.router.Navigator;
import app.util.JsonUtils;
import common.log.Logger2;
import base.util.StatsReporter;
import base.ThreadUtils;

import com.peldavo.gids.baselibs.utils.NetworkUtils;
import com.ixtedex.master.MainApplication;
import com.ixtedex.master.R;
import com.ixtedex.master.login.auth.model.AuthInfoWrapper;
import com.ixtedex.master.login.auth.model.FacebookAuthInfo;
import com.ixtedex.master.login.auth.model.GoogleAuthInfo;
import com.ixtedex.master.login.model.GuestLoginRemoteData;
import com.ixtedex.master.login.model.GuestTokenRemoteData;
import com.ixtedex.master.login.model.LoginInfo;
import com.ixtedex.master.login.model.LoginRemoteData;
import com.ixtedex.master.login.user.User;

public class LoginHelper implements NetworkMonitor.NetworkListener {

    private final String TAG = "LoginHelper";
    /**
     * Store key for the serialized AuthInfoWrapper; clearThirdAuthInfo blanks it by writing an
     * empty string.
     */
    private final String KEY_THIRD_AUTH_INFO = "go_lemon_third_auth_info123";
    /**
     * Store key for the JSON-serialized LoginInfo that saveLoginInfo writes.
     */
    private final String KEY_LOGIN_INFO = "go_lemon_login_info";
    /**
     * The single listener for session changes. It is set by initialize and read at notify time, so
     * it stays null until initialize has run.
     */
    private LoginStatusListener listener;
    /**
     * Application context set by initContext; autoLogin passes it to the refresh request.
     */
    private Context context;
    private static volatile LoginHelper INSTANCE;

    private static final int RETRY_DELAY_MS = 5000; // 基础延迟（5秒）
    private static final int MAX_RETRY_COUNT = 60; // 最大重试次数
    /**
     * Static and shared by retryAutoLogin, the guest retry callback and onConnectionChanged; it is
     * set back to 0 after a successful third-party or guest login.
     */
    private static int retryCount = 0; // 当前重试计数器

    public LoginHelper() {
    }

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to other
     * threads, and the lock stops two threads from each creating a helper.
     */
    public static LoginHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (LoginHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LoginHelper();
                }
            }
        }
        return INSTANCE;
    }

    private void clearUser() {
        User.getInstance().clear();
    }

    /**
     * The guest login callbacks use this to read the listener at the moment they run.
     */
    public LoginStatusListener getListener() {
        return listener;
    }

    private void clearThirdAuthInfo() {
        StatsReporter.put(KEY_THIRD_AUTH_INFO, "");
    }


    /**
     * Stores the context first so that AuthManager and the network subscription are in place
     * before the listener is set.
     */
    public void initialize(Context context, LoginStatusListener listener) {
        initContext(context);
        setListener(listener);
    }


    /**
     * Posts a single attempt 5 s later; the task does not reschedule itself, so each call gives at
     * most one autoLogin. The attempt is skipped when the counter is past the cap, a user is
     * logged in, or there is no network.
     */
    public void retryAutoLogin() {
        // 创建带延迟的重试任务
        Runnable retryTask = new Runnable() {
            @Override
            public void run() {
                if (getRetryCount() > MAX_RETRY_COUNT) {
                    return;
                }

                if (User.getInstance().isLogin()) {
                    Logger2.log(TAG, "retryAutoLogin() user has login.");
                } else {
                    // The counter only advances when an attempt is actually made; with no network,
                    // nothing is tried and nothing is counted.
                    if (NetworkUtils.isNetworkConnected()) {
                        autoLogin();
                        incrementRetryCount();
                    }
                }
            }
        };
        // The task goes to the main looper, so the checks and autoLogin run on the UI thread
        // whatever thread called this.
        new Handler(Looper.getMainLooper()).postDelayed(retryTask, RETRY_DELAY_MS);
    }

    private static int getRetryCount() {
        return retryCount;
    }

    /**
     * Post-increment: returns the value from before adding one.
     */
    private static int incrementRetryCount() {
        return retryCount++;
    }

    private static int setRetryCount(int i) {
        retryCount = i;
        return i;
    }

    private void setListener(LoginStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the saved JSON and parses it into LoginInfo, also handing the result to
     * User.saveUserInfo. Returns null when the stored string is empty.
     */
    public LoginInfo getSavedLoginInfo() {
        String content = StatsReporter.getString("share_data", KEY_LOGIN_INFO, ("") );
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        LoginInfo localLoginInfo = null;
        // A parse failure is swallowed and leaves localLoginInfo null.
        try {
            localLoginInfo = JsonUtils.fromJson(content, LoginInfo.class);
        } catch (Exception e) {
        }

        User.saveUserInfo(localLoginInfo);
        return localLoginInfo;
    }

    public void clearLoginInfo() {
        StatsReporter.put(KEY_LOGIN_INFO, "");
    }


    /**
     * A background login passes no context and the flag "1"; a foreground login passes the
     * caller's context and "0". The reply is handled by createLoginCallback.
     */
    public void loginWithFacebook(FacebookAuthInfo fbAuthInfo, boolean fromBackground, LoginCallback loginCallback, Context context) {

        // Missing auth info is reported as a failed login.
        if (fbAuthInfo == null) {
            if (loginCallback != null) {
                loginCallback.onLoginFailed();
            }
            return;
        }

        Context mContext = fromBackground ? null : context;
        new FacebookLoginRequest(fbAuthInfo, fromBackground ? "1" : "0")
                .execute(mContext, createLoginCallback(loginCallback));
    }


    /**
     * Shared reply handler for the Facebook and Google logins. A valid reply is stored in User,
     * given to the caller's onLoginInfoReceived, posted to the listener as onLoginSuccess, and
     * resets the retry counter. An invalid reply or a failed request reports onLoginFailed and
     * clears the user. The caller's onLoginSuccess is not called on any path here.
     */
    private SimpleRemoteCallback<LoginRemoteData> createLoginCallback(LoginCallback loginCallback) {
        return new SimpleRemoteCallback<LoginRemoteData>() {
            @Override
            public void onSuccess(LoginRemoteData remoteData) {
                super.onSuccess(remoteData);
                if (remoteData != null && remoteData.dataIsValid()) {
                    User.saveUserInfo(remoteData.data);
                    // The Runnable is run directly rather than posted, so the caller is told on
                    // the current thread before the listener notification is even queued.
                    new Runnable() {
                        @Override
                        public void run() {
                            if (loginCallback != null) {
                                loginCallback.onLoginInfoReceived(remoteData.data);
                            }
                        }
                    }.run();

                    if (listener != null) {
                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onLoginSuccess();
                            }
                        });
                    }

                    // Resetting the counter here gives later retry chains their full allowance
                    // again.
                    setRetryCount(0);
                } else {
                    if (loginCallback != null) {
                        loginCallback.onLoginFailed();
                    }
                    clearUser();
                }

            }

            @Override
            public void onFailed(int code, String message) {
                super.onFailed(code, message);
                if (loginCallback != null) {
                    loginCallback.onLoginFailed();
                }
                clearUser();
            }
        };
    }

    /**
     * Same shape as loginWithFacebook: null auth info fails at once, and fromBackground picks the
     * context and the "1" or "0" flag.
     */
    public void loginWithGoogle(GoogleAuthInfo gAuthInfo, boolean fromBackground, LoginCallback loginCallback, Context context) {
        if (gAuthInfo == null) {
            if (loginCallback != null) {
                loginCallback.onLoginFailed();
            }
            return;
        }

        Context mContext = fromBackground ? null : context;
        new GoogleLoginRequest(gAuthInfo, fromBackground ? "1" : "0")
                .execute(mContext, createLoginCallback(loginCallback));
    }

    /**
     * Null is ignored, so this cannot clear the saved login; clearLoginInfo does that.
     */
    public void saveLoginInfo(LoginInfo loginInfo) {
        if (loginInfo == null) {
            return;
        }

        StatsReporter.put(KEY_LOGIN_INFO, JsonUtils.toJson(loginInfo));
    }

    /**
     * Null is ignored; clearThirdAuthInfo blanks the stored value instead.
     */
    public void saveThirdAuthInfo(AuthInfoWrapper authInfoWrapper) {
        if (authInfoWrapper == null) {
            return;
        }

        StatsReporter.put(KEY_THIRD_AUTH_INFO, JsonUtils.toJson(authInfoWrapper));
    }

    /**
     * Returns true when a user is logged in. Otherwise it opens the login screen tagged with
     * fromPage and returns false, so callers should stop their action on false.
     */
    public boolean checkLogin(Context context, String fromPage) {
        if (User.getInstance().isLogin()) {
            return true;
        }
        Navigator.startLogin(context, fromPage);
        return false;
    }

    /**
     * Refreshes the session from the saved login. It only proceeds when a saved login exists with
     * a non-empty auth_token and a user status of 0. On success, the new data goes to User and the
     * listener is told onLoginSuccess.
     */
    public void autoLogin() {

        LoginInfo loginInfo = getSavedLoginInfo();
        // The checks short-circuit from left to right, so auth_token and user are read only after
        // loginInfo is known to be non-null.
        if (loginInfo == null || TextUtils.isEmpty(loginInfo.auth_token) || loginInfo.user.status != 0) {
            return;
        }

        new RefreshTokenRequest().refreshToken(context, loginInfo.auth_token, new SimpleRemoteCallback<LoginRemoteData>() {
            @Override
            public void onSuccess(LoginRemoteData remoteData) {
                super.onSuccess(remoteData);
                User.saveUserInfo(remoteData.data);

                if (listener != null) {
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoginSuccess();
                        }
                    });
                }
            }

            @Override
            public void onFailed(int code, String message) {
                super.onFailed(code, message);
                // A 410 reply clears the user in memory and shows the login-expired toast; the
                // stored login record is not removed here.
                if (code == 410) {
                    User.getInstance().clear();
                    Toast.makeText(MainApplication.getInstance(), R.string.login_expired, Toast.LENGTH_SHORT).show();
                } else {
                    if (listener != null) {
                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onLoginSuccess();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * A null context throws at once. Only the application context is kept, so the singleton does
     * not hold on to an Activity. This also initializes AuthManager and subscribes the helper to
     * NetworkMonitor, which unregisterNetworkListener undoes.
     */
    public void initContext(Context context) {
        if (context == null) {
            throw new RuntimeException("context is null");
        }

        this.context = context.getApplicationContext();
        AuthManager.getInstance().init(this.context);
        NetworkMonitor.getInstance().addListener(this);
    }

    /**
     * Clears the in-memory user, then both stored records, then the AuthManager sign-in, and
     * finally posts onLogout to the listener.
     */
    public void logout(Context context) {
        User.getInstance().clear();
        clearThirdAuthInfo();
        clearLoginInfo();
        AuthManager.getInstance().logout();
        if (listener != null) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    listener.onLogout();
                }
            });
        }
    }

    /**
     * Removes the subscription that initContext added.
     */
    public void unregisterNetworkListener() {
        NetworkMonitor.getInstance().removeListener(this);
    }

    /**
     * Ignores the passed flag and re-reads connectivity itself one second later, so the decision
     * uses the state at that time. When the device is online with neither a guest login nor a full
     * login, it calls autoLogin and advances the shared retry counter.
     */
    @Override
    public void onConnectionChanged(boolean isNetworkConnected) {
        // 创建带延迟的重试任务
        Runnable retryTask = new Runnable() {
            @Override
            public void run() {
                boolean isNetworkConnected = NetworkUtils.isNetworkConnected();
                Logger2.log(TAG, "onNetworkStatusChanged() isNetworkConnected: " + isNetworkConnected);

                if (isNetworkConnected) {
                    if (User.getInstance().isGuestLogin() || User.getInstance().isLogin()) {
                        Logger2.log(TAG, "onNetworkStatusChanged() user has login.");
                    } else {
                        Logger2.log(TAG, "onNetworkStatusChanged begin autoLogin...");
                        autoLogin();
                        incrementRetryCount();
                    }
                }
            }
        };
        new Handler(Looper.getMainLooper()).postDelayed(retryTask, 1 * 1000);
    }

    /**
     * Chooses a login from the saved platform code. Code 1 logs in with the stored Facebook info
     * in the background. Code 2 first asks AuthManager for a fresh Google token and falls back to
     * guest login if none comes back. A null wrapper or any other code goes straight to guest
     * login.
     */
    private void loginWithThirdAuthInfo(AuthInfoWrapper authInfoWrapper, LoginCallback loginCallback) {
        if (authInfoWrapper != null && authInfoWrapper.platform == 1) {
            loginWithFacebook(authInfoWrapper.fbAuthInfo, true, loginCallback, null);
        } else if (authInfoWrapper != null && authInfoWrapper.platform == 2) {
            AuthManager.getInstance().getGoogleSignInToken(new GoogleProvider.TokenCallback() {
                @Override
                public void onTokenResult(AuthInfoWrapper wrapper) {
                    if (wrapper != null) {
                        loginWithGoogle(wrapper.gAuthInfo, true, loginCallback, null);
                    } else {
                        startGuestLogin(LoginHelper.this, loginCallback);
                    }
                }
            });
        } else {
            requestGuestLogin(loginCallback);
        }
    }

    /**
     * A static entry point, so code holding a helper, such as the retry task, can start a guest
     * login with its own callback.
     */
    public static void startGuestLogin(LoginHelper loginHelper, LoginCallback loginCallback) {
        loginHelper.requestGuestLogin(loginCallback);
    }

    /**
     * Two-step guest login: fetch a guest token with the app key and a random nonce, then log in
     * with that token, its ts and salt, and the same nonce. Failure or invalid data at either step
     * clears the user and reports onLoginFailed.
     */
    private void requestGuestLogin(LoginCallback loginCallback) {
        // Declared final so the inner callbacks can send the same nonce that went with the token
        // request.
        final String nonce = RandomStrings.randomString();

        new GuestTokenRequest().requestGuestToken(ApiClient.getInstance().getAppKey(), nonce, new RemoteCallback<GuestTokenRemoteData>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(GuestTokenRemoteData guestTokenRemoteData) {
                // A reply counts only if it is non-null and dataIsValid() is true; anything else
                // is handled like a failed request.
                if (guestTokenRemoteData != null && guestTokenRemoteData.dataIsValid()) {
                    new GuestLoginRequest().loginGuest(guestTokenRemoteData.data.token, guestTokenRemoteData.data.ts,
                            nonce, guestTokenRemoteData.data.salt, new RemoteCallback<GuestLoginRemoteData>() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(GuestLoginRemoteData remoteData) {
                                    if (remoteData == null || !remoteData.dataIsValid()) {
                                        clearUser();
                                        if (loginCallback != null) {
                                            loginCallback.onLoginFailed();
                                        }
                                        return;
                                    }

                                    // Order matters: clearing after the save would wipe the guest
                                    // data just stored.
                                    User.getInstance().clear();
                                    User.saveUserInfo(remoteData.data);
                                    if (getListener() != null) {
                                        ThreadUtils.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // getListener() is read again inside the posted
                                                // task, so it sees the listener current when the
                                                // task runs.
                                                getListener().onGuestLoginSuccess();
                                            }
                                        });
                                    }

                                    if (loginCallback != null) {
                                        loginCallback.onLoginInfoReceived(remoteData.data);
                                    }

                                    setRetryCount(0);
                                }

                                @Override
                                public void onFailed(int code, String message) {
                                    clearUser();
                                    if (loginCallback != null) {
                                        loginCallback.onLoginFailed();
                                    }
                                }

                                @Override
                                public void onLastPage() {

                                }

                                @Override
                                public boolean shouldContinue() {
                                    return false;
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                } else {
                    clearUser();
                    if (loginCallback != null) {
                        loginCallback.onLoginFailed();
                    }
                }
            }

            @Override
            public void onFailed(int code, String message) {
                clearUser();
                if (loginCallback != null) {
                    loginCallback.onLoginFailed();
                }
            }

            @Override
            public void onLastPage() {

            }

            @Override
            public boolean shouldContinue() {
                return false;
            }

            @Override
            public void onComplete() {

            }
        });
    }

    // 游客登录未成功时延迟重试的回调
    private LoginCallback createRetryCallback() {
        // Each failure schedules one guest-login attempt 5 s later with a new retry callback.
        // Failures therefore chain until a login succeeds or the counter passes the cap. If the
        // network is down when an attempt is due, nothing further is scheduled and the chain ends.
        return new LoginCallback() {
            @Override
            public void onLoginFailed() {
                // 创建带延迟的重试任务
                Handler handler = new Handler(Looper.getMainLooper());
                Runnable retryTask = new Runnable() {
                    @Override
                    public void run() {
                        // Same cap as retryAutoLogin: at most 61 attempts, about 5 minutes at 5 s
                        // each.
                        if (getRetryCount() > MAX_RETRY_COUNT) {
                            return;
                        }

                        // Either a full login or a guest login stops the chain.
                        if (User.getInstance().isLogin() || User.getInstance().isGuestLogin()) {
                            Logger2.log(TAG, "guestRetryLogin: user has login.");
                        } else {
                            if (NetworkUtils.isNetworkConnected()) {
                                Logger2.log(TAG, "retry guest login...");
                                startGuestLogin(LoginHelper.this, createRetryCallback());
                                incrementRetryCount();
                            }
                        }
                    }
                };

                handler.postDelayed(retryTask, RETRY_DELAY_MS);
            }

            // requestGuestLogin has already stored the guest data, so the retry chain has nothing
            // more to do on success.
            @Override
            public void onLoginInfoReceived(LoginInfo loginInfo) {
            }

            @Override
            public void onLoginSuccess() {
            }
        };
    }
}
