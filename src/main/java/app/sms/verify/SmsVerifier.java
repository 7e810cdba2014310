/*
 * Runs one SMS-based verification: a random code is generated, sent by SMS, and the server is then
 * polled for the outcome tied to that code. runVerification registers a receiver for the SMS
 * sent-broadcast, sends the message, starts a polling task through LibTaskController and blocks on
 * sendSignal. The polling task, the broadcast receiver and the server callback all write into one
 * shared result map under its lock, and whichever reaches a final answer clears sendSignal to wake
 * the caller. receiveSignal makes the polling task wait for each server reply before sending the
 * next request.
 */
package app.sms.verify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.solradex.manager.LibTaskController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import c.g0.login.UserApi;

public class SmsVerifier {
    public static final String LOGIN_TYPE_1 = "1";
    public static final String LOGIN_TYPE_2 = "2";
    public static final String LOGIN_TYPE_3 = "3";
    public static final String LOGIN_TYPE_4 = "4";
    public static final String LOGIN_TYPE_5 = "5";
    public static final String LOGIN_TYPE_6 = "6";

    public static final String KEY_LOGIN_TYPE = "login_type";
    public static final String KEY_LOGIN_NAME = "login_name";
    public static final String KEY_LOGIN_PWD = "login_pwd";
    public static final String KEY_LOGIN_TOKEN = "token_login_token";
    public static final String KEY_LOGIN_ACCOUNT = "token_login_account";
    public static final String KEY_LOGIN_NEW_PASSWORD = "token_login_new_password";

    public static final String KEY_LOCAL_PHONE_ACCOUNT = "is_local_phone_account";

    public static final String LOGIN_URL = "https://login.360.cn/intf.php";
    public static final String VALUE_TRUE = "true";
    public static final String VALUE_FALSE = "false";

    public static final int ERR_NETWORK = 5010;
    public static final int ERR_SERVER = 5011;

    public static final int ERR_LOGIN_BUSY = 1060;
    public static final int ERR_LOGIN_LIMIT = 1070;
    public static final int ERR_CAPTCHA_WRONG = 1250;
    public static final int ERR_ACCOUNT_EXISTS = 1251;
    public static final int ERR_PASSWORD_WRONG = 1252;

    /**
     * Deadlines measured from the start of polling: without a confirmed send by 15 s the run fails
     * as not sent, and after 120 s it ends as timed out.
     */
    public static final long WAIT_SHORT_MS = 15 * 1000;
    public static final long WAIT_TIMEOUT_MS = 120 * 1000;
    /**
     * Pause before each poll: two seconds before the second and third, five seconds otherwise.
     */
    public static final long RETRY_DELAY_MS = 5 * 1000;
    public static final long RETRY_DELAY_SHORT_MS = 2 * 1000;

    /**
     * Written as errno into the JSON from buildResultJson to tell the caller how the run ended
     * without a usable server answer.
     */
    public static final int RESULT_TIMEOUT = 9999;
    public static final int RESULT_UNKNOWN = 9998;
    public static final int RESULT_SEND_FAILED = 9997;
    public static final int RESULT_OK = 0;

    static public final int ERR_CODE_213 = 213;
    static public final int ERR_CODE_215 = 215;
    static public final int ERR_CODE_225 = 225;
    static public final int ERR_CODE_231 = 231;
    static public final int ERR_CODE_232 = 232;
    static public final int ERR_CODE_1030 = 1030;
    static public final int ERR_CODE_1033 = 1033;
    static public final int ERR_CODE_1034 = 1034;
    static public final int ERR_CODE_1035 = 1035;
    static public final int ERR_CODE_1037 = 1037;
    /**
     * A data errno equal to this value makes parseSendResult keep polling instead of ending the
     * run.
     */
    static public final int ERRNO_ALREADY_REGISTERED = 1020302;

    /**
     * Receiver for the current random code's sent-broadcast; kept in this field so that it can be
     * unregistered once and then cleared.
     */
    public BroadcastReceiver smsReceiver = null;
    public Context context;
    // Blocks the polling loop until the current server request has answered.
    public SignalFlag receiveSignal = new SignalFlag();
    // Blocks runVerification until the polling has produced a result.
    public SignalFlag sendSignal = new SignalFlag();
    /**
     * running keeps the polling loop alive and is cleared by runVerification after it wakes;
     * finished carries the last parse outcome from the server callback to the polling thread.
     */
    public boolean running = false;
    public boolean finished;

    public interface ResultCallback {
        void onResult(Map<String, String> result);
    }

    public interface StringCallback {
        void onResult(String result);
    }

    public SmsVerifier() {
    }

    public SmsVerifier(Context context) {
        this.context = context;
    }

    public static void fetchVerificationCode(
            Context context, String randomCode, final StringCallback cb) {
        requestVerificationCode(context, randomCode, cb);
    }

    /**
     * Blocks the calling thread until the run ends, which can take up to WAIT_TIMEOUT_MS plus one
     * server request.
     */
    public void deliverResult(ResultCallback cb) {
        cb.onResult(this.runVerification(context));
    }

    private Map<String, String> runVerification(Context context) {
        this.running = true;
        Map<String, String> result = new HashMap<String, String>();
        final String randomCode = SmsUtils.generateRandomDigits(context);
        // A failed send returns at once with RESULT_SEND_FAILED, before any polling or waiting
        // starts.
        if (!sendSmsAndRegister(context, randomCode, result)) {
            result.put("result", buildResultJson(randomCode, RESULT_SEND_FAILED));
            return result;
        }
        this.startPolling(context, randomCode, result);
        this.sendSignal.setPending();
        this.sendSignal.await();
        this.running = false;
        // Unregistering here covers the case where no sent-broadcast ever arrived.
        unregisterSmsReceiver(context);
        // Copies under the map's lock because the polling task, the receiver or a late server
        // callback may still write to it.
        synchronized (result) {
            return new HashMap<String, String>(result);
        }
    }

    private void unregisterSmsReceiver(Context context) {
        try {
            if (this.smsReceiver != null) {
                context.unregisterReceiver(this.smsReceiver);
                this.smsReceiver = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The new receiver is registered before the old one is dropped, and the field then points to
     * the new one; a null receiver or empty code does nothing, and any failure is only printed.
     */
    private void registerSmsReceiver(Context context, String randomCode, BroadcastReceiver receiver) {
        if (receiver == null) {
            return;
        }
        if (TextUtils.isEmpty(randomCode)) {
            return;
        }
        try {
            IntentFilter smsFilter = new IntentFilter(SmsUtils.SMS_ACTION_PREFIX + randomCode);
            context.registerReceiver(receiver, smsFilter);
            if (this.smsReceiver != null) {
                unregisterSmsReceiver(context);
            }
            this.smsReceiver = receiver;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // Polls the server for the result belonging to the random code until one arrives or the time runs out.
    public void startPolling(
            Context context, String randomCode, Map<String, String> result) {
        if (result == null) {
            return;
        }
        if (TextUtils.isEmpty(randomCode)) {
            return;
        }
        LibTaskController.run(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                int index = 0;
                while (SmsVerifier.this.running) {
                    try {
                        // index counts unfinished polls: at 0 the wait is 5 s, at 1 and 2 it is 2
                        // s, later 5 s again, so polls start near 5 s, 7 s and 9 s, then every 5 s
                        // plus request time.
                        if (1 == index || 2 == index) {
                            Thread.sleep(SmsVerifier.RETRY_DELAY_SHORT_MS);
                        } else {
                            Thread.sleep(SmsVerifier.RETRY_DELAY_MS);
                        }
                    } catch (InterruptedException e2) {
                    }
                    long elapsed = System.currentTimeMillis() - startTime;
                    // From 15 s on, each pass checks whether the sent-broadcast stored
                    // sendMsgResult "OK"; without it the run ends with RESULT_SEND_FAILED and the
                    // waiting caller is released.
                    if (elapsed >= SmsVerifier.WAIT_SHORT_MS) {
                        synchronized (result) {
                            if (!"OK".equals(result.get("sendMsgResult"))) {
                                result.put(
                                        "result",
                                        SmsVerifier.this.buildResultJson(randomCode, RESULT_SEND_FAILED));
                                if (SmsVerifier.this.sendSignal.isPending()) {
                                    SmsVerifier.this.sendSignal.clearPending();
                                }
                                return;
                            }
                        }
                    }
                    if (elapsed >= SmsVerifier.WAIT_TIMEOUT_MS) {
                        synchronized (result) {
                            result.put("result", SmsVerifier.this.buildResultJson(randomCode, RESULT_TIMEOUT));
                            if (SmsVerifier.this.sendSignal.isPending()) {
                                SmsVerifier.this.sendSignal.clearPending();
                            }
                        }
                        return;
                    }
                    // The flag must be pending before the request goes out, since the callback
                    // clears it only when it is pending; set afterwards, a fast reply would leave
                    // await blocked.
                    SmsVerifier.this.receiveSignal.setPending();
                    SmsVerifier.fetchVerificationCode(
                            context, randomCode, new StringCallback() {
                                @Override
                                public void onResult(String str) {
                                    synchronized (result) {
                                        if (SmsVerifier.this.parseSendResult(str, result, randomCode)) {
                                            SmsVerifier.this.finished = true;
                                        } else {
                                            SmsVerifier.this.finished = false;
                                        }
                                        if (SmsVerifier.this.receiveSignal.isPending()) {
                                            SmsVerifier.this.receiveSignal.clearPending();
                                        }
                                    }
                                }
                            });
                    SmsVerifier.this.receiveSignal.await();
                    // finished false means retry and increments index; true releases the caller,
                    // whose result map the callback has already filled.
                    if (!SmsVerifier.this.finished) {
                        index++;
                    } else {
                        if (SmsVerifier.this.sendSignal.isPending()) {
                            SmsVerifier.this.sendSignal.clearPending();
                        }
                        return;
                    }
                }
            }
        });
    }

    /**
     * Returns true when the run should end and false to keep polling. An empty body, which
     * requestVerificationCode passes on any error, or a top-level errno other than 0 (missing
     * counts as -1) stores RESULT_TIMEOUT; otherwise the nested data object is stored as the
     * result unless its errno equals ERRNO_ALREADY_REGISTERED. That errno, a missing data object
     * or malformed JSON all return false.
     */
    private boolean parseSendResult(
            String body, Map<String, String> result, String randomCode) {
        if (TextUtils.isEmpty(body)) {
            result.put("result", buildResultJson(randomCode, RESULT_TIMEOUT));
            return true;
        }
        try {
            JSONObject obj = new JSONObject(body);
            if (obj.optInt("errno", -1) != RESULT_OK) {
                result.put("result", buildResultJson(randomCode, RESULT_TIMEOUT));
                return true;
            }
            obj = obj.getJSONObject("data");
            if (obj.optInt("errno", -1) != ERRNO_ALREADY_REGISTERED) {
                result.put("result", obj.toString());
                return true;
            }
        } catch (JSONException e) {
        }
        return false;
    }

    private boolean sendSmsAndRegister(
            Context context, String randomCode, final Map<String, String> result) {
        if (result == null) {
            return false;
        }
        if (TextUtils.isEmpty(randomCode)) {
            return false;
        }
        final String code = randomCode;
        // The receiver is registered before sending so the sent-broadcast cannot arrive unheard. A
        // result code other than -1, the platform's RESULT_OK, stores RESULT_SEND_FAILED and wakes
        // the caller; success only marks sendMsgResult "OK", which the polling task checks from 15
        // s on.
        registerSmsReceiver(context, code, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (getResultCode() != -1) {
                    synchronized (result) {
                        result.put("result", buildResultJson(code, RESULT_SEND_FAILED));
                        if (SmsVerifier.this.sendSignal.isPending()) {
                            SmsVerifier.this.sendSignal.clearPending();
                        }
                    }
                } else {
                    synchronized (result) {
                        result.put("sendMsgResult", "OK");
                    }
                }
                SmsVerifier.this.unregisterSmsReceiver(context);
            }
        });
        // An empty account makes the message carry "auto" instead of an account hash.
        if (SmsUtils.sendSms(SmsUtils.buildSmsContent("", randomCode), code, context)) {
            return true;
        }
        // On a failed send the receiver is removed here, since runVerification then returns
        // without reaching its own unregister call.
        unregisterSmsReceiver(context);
        return false;
    }

    /**
     * Builds the local outcome object: isregsucc "no", empty mobile, the random code and the given
     * errno; returns null if JSON building fails.
     */
    private String buildResultJson(String randomCode, int errCode) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("isregsucc", "no");
            obj.put("mobile", "");
            obj.put("randcode", randomCode);
            obj.put("errno", errCode);
            return obj.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Any error from UserApi becomes an empty string, which parseSendResult turns into a timeout
     * result.
     */
    public static void requestVerificationCode(Context c, String randomCode, final StringCallback cb) {
        UserApi.sendSmsRequest(c, randomCode, null, new UserApi.StringCallback() {
            @Override
            public void onSuccess(String randcodeStr) {
                cb.onResult(randcodeStr);
            }

            @Override
            public void error(int errCode, String errString) {
                cb.onResult("");
            }
        });
    }
}
