/*
 * Keeps the signed-in user's session in a preferences store named "wk_login" and tells registered
 * listeners when a login succeeds. handleLoginResponse parses the server's JSON reply. On errno
 * "0" it copies q and t into UserDataManager, takes profile fields from the video-account part
 * when present, URL-decodes the credentials, saves them with saveFullLogin, reports the login to
 * AnalyticsSender and notifies listeners. The getters, isLoggedIn and clearLogin all work on the
 * same store, which getPrefs creates on first use. getInstance supplies one shared instance.
 */
package c.g0.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.tracking.AnalyticsSender;
import com.alibaba.fastjson.JSON;
import com.solradex.wukongtv.data.LoginCommonResponse;
import com.solradex.wukongtv.data.LoginInfoKuaiVideo;
import com.solradex.wukongtv.data.LoginResponse;
import com.solradex.wukongtv.data.UserDataManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 登录管理类
 */
public class UserLoginManager {
    public static final String TAG = "LoginManager";

    /**
     * Used as a concurrent set: the listener is the key and the value is always TAG, so adding one
     * listener twice keeps one entry.
     */
    public final Map<LoginListener, String> listeners
            = new ConcurrentHashMap<>();

    public static UserLoginManager sInstance = null;

    public Context appContext;

    /**
     * Passed to every listener in one notification round, then reset to "".
     */
    public Object callbackArg;

    public EncodedPreferences prefs;

    public UserLoginManager(Context context){
        if (context != null) {
            // Keeps the application context so the long-lived instance holds no Activity; a null
            // context leaves appContext null.
            appContext = context.getApplicationContext();
        }
    }

    /**
     * 获取全局单例
     */
    public static UserLoginManager getInstance(Context context){
        // The context only matters for the call that creates the instance.
        if(sInstance == null){
            synchronized (UserLoginManager.class){
                if(sInstance == null){
                    sInstance = new UserLoginManager(context);
                }
            }
        }

        return sInstance;
    }

    /**
     * Loads the saved login so that isLoggedIn and the getters answer from it.
     */
    public void init() {
        getPrefs();
    }

    private EncodedPreferences getPrefs() {
        // Every getter goes through here, so calling init first is optional; it only creates the
        // store earlier.
        if (prefs == null) {
            prefs = new EncodedPreferences(appContext,"wk_login", Context.MODE_PRIVATE
            );
        }
        return prefs;
    }

    public static final String PREFS_NAME = "wk_login";
    public static final String KEY_TOKEN = "t";
    public static final String KEY_QID ="qid";
    public static final String KEY_USERNAME_PHONE ="username_phone";
    public static final String KEY_NICKNAME = "nickname";
    public static final String KEY_AVATAR_PHONE ="avatar_phone";
    public static final String KEY_Q_PHONE="q_phone";
    public static final String KEY_CACHE_USERV= "cache_userv";

    public String getNickname(){
        EncodedPreferences prefs = getPrefs();
        if(prefs == null)return "";
        return prefs.getString(KEY_NICKNAME,"");
    }
    public String getQPhone(){
        EncodedPreferences prefs = getPrefs();
        if(prefs == null)return "";
        return prefs.getString(KEY_Q_PHONE,  "");
    }
    public String getQid(){
        EncodedPreferences prefs = getPrefs();
        if(prefs == null)return "";
        return prefs.getString(KEY_QID,  "");
    }
    public String getToken(){
        EncodedPreferences prefs = getPrefs();
        if(prefs == null)return "";
        return prefs.getString(KEY_TOKEN,  "");
    }
    public String getUsername(){
        EncodedPreferences prefs = getPrefs();
        if(prefs == null)return "";
        return prefs.getString(KEY_USERNAME_PHONE,  "");
    }
    public int getCacheUserVersion() {
        EncodedPreferences prefs = getPrefs();
        if (prefs == null) return 0;
        return prefs.getInt(KEY_CACHE_USERV, 0);
    }
    public boolean isLoggedIn(){
        EncodedPreferences prefs = getPrefs();
        if(prefs == null)return false;
        String queryString = prefs.getString(KEY_Q_PHONE, "");
        String tokenString = prefs.getString(KEY_TOKEN, "");
        // Counts as logged in only when both the q phone value and the token are non-empty; qid
        // and names are not checked.
        return !TextUtils.isEmpty(queryString) && !TextUtils.isEmpty(tokenString);
    }

    /**
     * 清除登录信息
     */
    public void clearLogin(){
        EncodedPreferences prefs = getPrefs();
        if(prefs == null)return;
        SharedPreferences.Editor editor = prefs.edit();
        // clear() removes every key in the store, including cache_userv, not just the login
        // fields; apply() writes asynchronously.
        editor.clear();
        editor.apply();
    }

    public String getAvatarPhone() {
        EncodedPreferences prefs = getPrefs();
        if (prefs == null) return "";
        return prefs.getString(KEY_AVATAR_PHONE, "");
    }

    /**
     * 监听登录状态变化
     */
    public void addListener(LoginListener listener) {
        listeners.put(listener, TAG);
    }

    /**
     * 移除登录状态监听器
     */
    public void removeListener(LoginListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners(boolean isLoginSuccess) {
        for (Iterator<LoginListener> iter = listeners.keySet().iterator();
             iter.hasNext(); ) {
            LoginListener listener = iter.next();
            // A listener that returns true is removed through the iterator, which the
            // ConcurrentHashMap key set supports during iteration.
            boolean needRemove = listener.onLoginStateChanged(isLoginSuccess, callbackArg);
            if (needRemove) {
                iter.remove();
            }
        }

        // Resetting after the loop means the next round passes "" unless callbackArg is set again.
        callbackArg = "";
    }

    /**
     * 保存登录信息
     */
    public void saveLogin(String queryString, String tokenString){
        EncodedPreferences prefs = getPrefs();
        if(prefs == null)return;
        SharedPreferences.Editor editor = prefs.edit();
        // This overload leaves the avatar, qid and name keys as they were.
        editor.putString(KEY_Q_PHONE, queryString);
        editor.putString(KEY_TOKEN, tokenString);
        editor.apply();
    }

    public void saveLogin(String queryString, String tokenString, String headPic, String qid){
        EncodedPreferences prefs = getPrefs();
        if(prefs == null)return;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_Q_PHONE, queryString);
        editor.putString(KEY_TOKEN, tokenString);
        editor.putString(KEY_AVATAR_PHONE, headPic);
        editor.putString(KEY_QID, qid);
        editor.apply();
    }
    public void saveFullLogin(String query, String token, String headPic, String qid,
                              String username, String nickname) {
        EncodedPreferences prefs = getPrefs();
        if (prefs == null) return;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_Q_PHONE, query);
        editor.putString(KEY_TOKEN, token);
        editor.putString(KEY_AVATAR_PHONE, headPic);
        editor.putString(KEY_QID, qid);
        editor.putString(KEY_USERNAME_PHONE, username);
        editor.putString(KEY_NICKNAME, nickname);
        editor.apply();
    }


    public interface LoginListener {
        /**
         * 当登录状态改变时回调
         * @param isLoginSuccess 当前是否已经登录
         * @param arg 回调需要的其他透传参数(保存到内部变量中，调用所有回调后，会内部该参数置空）
         * @return 是否需要在调用后，把回调移除
         */
        public boolean onLoginStateChanged(boolean isLoginSuccess, Object arg);
    }



    public void handleLoginResponse(String responseString) {
        // The same JSON is parsed twice: once for the video-account fields and once for errno and
        // the nested user string.
        LoginInfoKuaiVideo infoKuaiVideo = JSON.parseObject(responseString, LoginInfoKuaiVideo.class);
        LoginCommonResponse userData = JSON.parseObject(responseString, LoginCommonResponse.class);

        // Any errno other than "0" saves nothing and notifies no listener.
        if(userData.errno.equals("0")){
            // user is itself a JSON string, so it needs a second parse.
            LoginResponse loginUser = JSON.parseObject(userData.user, LoginResponse.class);
            // UserDataManager receives q and t still URL-encoded, while the store gets decoded
            // values, e.g. "a%3Db" is saved as "a=b".
            UserDataManager.Q = (loginUser.q);
            UserDataManager.T = (loginUser.t);

            if(infoKuaiVideo != null && infoKuaiVideo.isExist()){
                LoginInfoKuaiVideo.KuaiVideoInfo kuaiVideoInfo = infoKuaiVideo.data;
                // When the video account exists, its user_name overrides both username and
                // nickname.
                loginUser.head_pic = kuaiVideoInfo.user_image;
                loginUser.username = kuaiVideoInfo.user_name;
                loginUser.nickname = kuaiVideoInfo.user_name;
            }



            try {
                // If decoding throws UnsupportedEncodingException, saving and analytics are
                // skipped, but listeners are still notified with true.
                String decodedQ = URLDecoder.decode(loginUser.q, "UTF-8");
                String decodedT = URLDecoder.decode(loginUser.t, "UTF-8");
                String qid = URLDecoder.decode(loginUser.qid, "UTF-8");
                saveFullLogin(decodedQ, decodedT, loginUser.head_pic, qid, loginUser.username, loginUser.nickname);
                AnalyticsSender.onLogin(appContext, qid);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            //登录成功，通知监听器
            notifyListeners(true);

        }
    }

    public void syncUserData() {
        // The appContext is null if the instance was created with a null context.
        UserApi.refreshUserInfoAsync(appContext);
    }


}
