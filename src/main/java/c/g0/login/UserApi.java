package c.g0.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.solradex.manager.Http;

import org.json.JSONException;
import org.json.JSONObject;

import passport.user.api.UserUrls;

/**
 * Passport calls of the login screens. Each request is a signed passport URL (UserUrls) sent with
 * GET; the answer is JSON with "errno" (0 = success) and "errmsg". Callbacks run on the main
 * thread.
 */
public class UserApi {

    public static final int ERROR_NETWORK = -1;
    public static final int ERROR_RESPONSE = -2;

    public abstract static class StringCallback {
        /** The whole JSON answer of a successful call. */
        public abstract void onSuccess(String content);

        public void error(int errCode, String errMsg) {
        }
    }

    public abstract static class SmsCallback extends StringCallback {
    }

    public abstract static class CaptchaCallback {
        /** token: the captcha's id (sent back as "sc"); data: the image bytes. */
        public abstract void onCaptcha(String token, byte[] data);

        public void error(String msg) {
        }
    }

    private interface Answer {
        void ok(JSONObject json, String body);

        void fail(int code, String msg);
    }

    private static void request(String url, final Answer answer) {
        if (TextUtils.isEmpty(url)) {
            answer.fail(ERROR_RESPONSE, "request url empty");
            return;
        }
        Http.get(url, null, new Http.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    int errno = json.optInt("errno", ERROR_RESPONSE);
                    if (errno == 0) {
                        answer.ok(json, result);
                    } else {
                        answer.fail(errno, json.optString("errmsg"));
                    }
                } catch (JSONException e) {
                    answer.fail(ERROR_RESPONSE, "response unreadable");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                answer.fail(ERROR_NETWORK, String.valueOf(ex.getMessage()));
            }

            @Override
            public void onCancelled(String cex) {
                answer.fail(ERROR_NETWORK, cex);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private static Answer toString(final StringCallback callback) {
        return new Answer() {
            @Override
            public void ok(JSONObject json, String body) {
                callback.onSuccess(body);
            }

            @Override
            public void fail(int code, String msg) {
                callback.error(code, msg);
            }
        };
    }

    /** Account + password (MD5) login, with the image captcha token and code when one was shown. */
    public static void loginAsync(Context context, String account, String password, String captchaToken,
                                  String captchaCode, StringCallback callback) {
        request(UserUrls.accountPwdLoginUrl(context, account, password, captchaToken, captchaCode),
                toString(callback));
    }

    /** Login with the SMS code sent to the phone (an unknown number is registered); the session is kept as the login. */
    public static void loginBySmsCode(Context context, String phone, String smsCode, String captchaToken,
                                       String captchaCode, StringCallback callback) {
        request(UserUrls.loginUrl(context, phone, smsCode, captchaToken, captchaCode), keepLogin(context, callback));
    }

    public static void getCaptchaAsync(Context context, final CaptchaCallback callback) {
        request(UserUrls.getCaptchaUrl(context), new Answer() {
            @Override
            public void ok(JSONObject json, String body) {
                try {
                    byte[] image = Base64.decode(json.optString("captcha"), Base64.DEFAULT);
                    callback.onCaptcha(json.optString("sc"), image);
                } catch (IllegalArgumentException e) {
                    callback.error("captcha unreadable");
                }
            }

            @Override
            public void fail(int code, String msg) {
                callback.error(msg);
            }
        });
    }

    /** condition: "1" find password, "2" register. */
    public static void sendSmsCode(Context context, String phone, String condition, SmsCallback callback) {
        request(UserUrls.sendSmsCodeUrl(context, phone, condition), toString(callback));
    }

    public static void sendSmsCodeAsync(Context context, String phone, String condition, String captchaToken,
                                        String captchaCode, SmsCallback callback) {
        request(UserUrls.sendSmsCodeNewUrl(context, phone, condition, captchaToken, captchaCode), toString(callback));
    }

    /** Registers the phone with the SMS code and a password (MD5). */
    public static void registerBySmsCodeAsync(Context context, String phone, String password, String smsCode,
                                        String captchaToken, String captchaCode, SmsCallback callback) {
        request(UserUrls.registerBySmsCodeUrl(context, phone, password, smsCode, captchaToken, captchaCode),
                toString(callback));
    }

    public static void setPasswordAsync(Context context, String phone, String smsCode, String newPassword,
                                        SmsCallback callback) {
        request(UserUrls.setNewPwdBySmsCodeUrl(context, phone, smsCode, newPassword), toString(callback));
    }

    /** One-key login with the token the gateway check gave for the phone; the session is kept as the login. */
    public static void loginByTokenAsync(Context context, String mobile, String token, StringCallback callback) {
        request(UserUrls.mobileLoginByTokenUrl(context, mobile, token), keepLogin(context, callback));
    }

    /** For the logins whose callers only fetch the user info afterwards: the answer is stored first. */
    private static Answer keepLogin(final Context context, final StringCallback callback) {
        return new Answer() {
            @Override
            public void ok(JSONObject json, String body) {
                UserLoginManager.getInstance(context).handleLoginResponse(body);
                callback.onSuccess(body);
            }

            @Override
            public void fail(int code, String msg) {
                callback.error(code, msg);
            }
        };
    }

    /** Asks whether the SMS with randomCode reached the gateway; the answer carries the login token. */
    public static void sendSmsRequest(Context context, String randomCode, String deviceId, StringCallback callback) {
        request(UserUrls.checkMobileSmsRegUrl(context, randomCode, deviceId), toString(callback));
    }

    /** Reloads the logged-in user (session cookie) and stores the answer as the login. */
    public static void refreshUserInfoAsync(final Context context) {
        request(UserUrls.autoLoginByQTUrl(context), new Answer() {
            @Override
            public void ok(JSONObject json, String body) {
                UserLoginManager.getInstance(context).handleLoginResponse(body);
            }

            @Override
            public void fail(int code, String msg) {
            }
        });
    }
}
