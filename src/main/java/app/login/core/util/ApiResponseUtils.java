package app.login.core.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.login.R;

import org.json.JSONObject;

import java.net.URLDecoder;

import app.cloud.config.ToastUtils;
import base.util.AppContext;
import c.g0.login.UserLoginManager;
import com.solradex.wukongtv.data.UserData;
import com.solradex.wukongtv.data.UserDataManager;

/**
 * Helpers of the passport screens: reading the account server's JSON replies (errno / errmsg / data), keeping
 * the signed-in account they return, the sign-in cookies of account web pages, input rules and messages.
 */
public final class ApiResponseUtils {

    public static final int PASSWORD_MIN = 6;
    public static final int PASSWORD_MAX = 20;

    /** Status of the host service the last host-info reply gave. */
    public static int status;

    private ApiResponseUtils() {
    }

    // ---- replies ----

    /** The reply's errno (-1 when it has none); with showError set, a failure's errmsg is shown. */
    public static int checkResponse(Context context, JSONObject reply, boolean showError, boolean showSuccess) {
        int errno = reply == null ? -1 : reply.optInt("errno", -1);
        String errmsg = reply == null ? "" : reply.optString("errmsg", "");
        if (errno != 0 && showError) {
            showError(context, errno, errmsg);
        } else if (errno == 0 && showSuccess && !TextUtils.isEmpty(errmsg)) {
            showToast(context, errmsg);
        }
        return errno;
    }

    public static int parseResultCode(Context context, JSONObject reply, boolean showError, boolean showSuccess) {
        return checkResponse(context, reply, showError, showSuccess);
    }

    public static int getInt(JSONObject json, String key) {
        return json == null ? 0 : json.optInt(key, 0);
    }

    public static String getString(JSONObject json, String key) {
        return json == null ? "" : json.optString(key, "");
    }

    public static JSONObject getJsonObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    /**
     * Keeps the account of a sign-in or user-info reply's data (q, t, qid, head_pic, username, nickname):
     * a field the reply leaves out keeps its saved value, so a user-info reply does not end the session.
     * The user also becomes UserDataManager's current user (the set-nickname screen needs one).
     */
    public static void saveUserInfo(JSONObject data) {
        if (data == null) {
            return;
        }
        UserLoginManager account = UserLoginManager.getInstance(AppContext.get());
        String qid = orSaved(decode(getString(data, "qid")), account.getQid());
        String headPic = orSaved(getString(data, "head_pic"), account.getAvatarPhone());
        String nickname = orSaved(getString(data, "nickname"), account.getNickname());
        account.saveFullLogin(orSaved(decode(getString(data, "q")), account.getQPhone()),
                orSaved(decode(getString(data, "t")), account.getToken()), headPic, qid,
                orSaved(getString(data, "username"), account.getUsername()), nickname);
        UserDataManager users = UserDataManager.getInstance();
        UserData user = users.getUserData();
        if (user == null || !TextUtils.equals(user.getQid(), qid)) {
            user = new UserData();
            user.setQid(qid);
        }
        user.setNickname(nickname);
        user.setAvatar(headPic);
        user.setIs_new_user(getInt(data, "is_new_user"));
        users.updateData(user);
    }

    private static String orSaved(String value, String saved) {
        return TextUtils.isEmpty(value) ? saved : value;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /** Gives the account web page the signed-in account's Q and T cookies. */
    public static void prepareUrl(String url) {
        UserLoginManager account = UserLoginManager.getInstance(AppContext.get());
        String q = account.getQPhone();
        String t = account.getToken();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(q) || TextUtils.isEmpty(t)) {
            return;
        }
        CookieManager cookies = CookieManager.getInstance();
        cookies.setAcceptCookie(true);
        cookies.setCookie(url, "Q=" + q);
        cookies.setCookie(url, "T=" + t);
        cookies.flush();
    }

    public static void setStatus(int hostStatus) {
        status = hostStatus;
    }

    // ---- input rules ----

    /** 6 to 20 characters without spaces; otherwise the reason is shown and false returned. */
    public static boolean checkPassword(Context context, String password) {
        if (TextUtils.isEmpty(password)) {
            showError(context, -100000, context.getString(R.string.str_password_cannot_null));
            return false;
        }
        if (password.length() < PASSWORD_MIN || password.length() > PASSWORD_MAX || password.contains(" ")) {
            showError(context, -100000, context.getString(R.string.str_password_length_illegal));
            return false;
        }
        return true;
    }

    /** Letters, digits, Chinese characters, '_' and '-' only. */
    public static boolean isNickNameLegal(String nickName) {
        return nickName != null && nickName.matches("[A-Za-z0-9_\\-\\u4e00-\\u9fa5]+");
    }

    // ---- messages ----

    public static void showError(Context context, int code, String message) {
        showToast(context, message);
    }

    public static void showMessage(Context context, int code, String message) {
        showToast(context, message);
    }

    public static void showMessage(Context context, String message) {
        showToast(context, message);
    }

    public static void showToast(Context context, String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(context, message);
        }
    }
}
