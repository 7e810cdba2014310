/*
 * Static helpers build and send the verification SMS and check whether the device can send it.
 * buildSmsContent composes the text from an optional MD5 account hash, the random code and an app
 * id. sendSms posts that text with a sent-broadcast whose action ends in the same random code, so
 * a receiver registered for that action learns the outcome. canSendSms combines the airplane-mode
 * and SIM-state checks, and md5Hex with toHex yields the uppercase hex digests used by the content
 * and the device signature.
 */
package app.sms.verify;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.device.id.DeviceIdProvider;
import passport.user.api.QucUrlSigner;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class SmsUtils {
    public static final String SMS_GATEWAY_NUMBER = "106980000360216";
    /**
     * Joined with the random code to form the sent-broadcast action, which must match the
     * IntentFilter that SmsVerifier registers.
     */
    public static final String SMS_ACTION_PREFIX = "qh_wukongtv_send_sms_action_";
    public static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Fields are joined with "##": the lowercased MD5 of account, or "auto" when account is null
     * or empty, then the random code, then the app id, then a fixed trailer text.
     */
    public static String buildSmsContent(String account, String randomCode) {
        String pid = QucUrlSigner.getFromApp();
        String format = "%s##%s##%s##该短信用于快剪辑注册/登录";
        Object[] formatArgs = new Object[3];
        formatArgs[0] = TextUtils.isEmpty(account) ? "auto" : md5Hex(account).toLowerCase();
        formatArgs[1] = randomCode;
        formatArgs[2] = pid;
        String content = String.format(format, formatArgs);
        // A single SMS carries 140 bytes; when the default-charset byte length exceeds that, the
        // message is rebuilt with the short trailer "no", and only that shortened form is
        // re-decoded from its UTF-8 bytes as GB2312; a failed re-decode keeps the shortened text.
        if (content.getBytes().length > 140) {
            format = "%s##%s##%s##no";

            formatArgs = new Object[3];
            formatArgs[0] = TextUtils.isEmpty(account) ? "auto" : md5Hex(account).toLowerCase();
            formatArgs[1] = randomCode;
            formatArgs[2] = pid;
            content = String.format(format, formatArgs);
            try {
                content = new String(content.getBytes("UTF-8"), "GB2312");
            } catch (UnsupportedEncodingException e) {
            }
        }
        return content;
    }

    public static boolean isAirplaneModeOn(Context context) {
        boolean isAirplaneModeOn = false;
        try {
            // A missing setting reads as 0, and any exception also yields false, so only an
            // explicit 1 counts as airplane mode.
            if (Settings.System.getInt(context.getContentResolver(), "airplane_mode_on", 0) == 1) {
                isAirplaneModeOn = true;
            }
        } catch (Exception e) {
        }
        return isAirplaneModeOn;
    }

    /**
     * Hashes the IMEI concatenated with the OS release string; a null IMEI is first replaced by
     * fixed text, so a signature is still produced.
     */
    public static String getDeviceSignature(Context context) {
        String imei = getImei(context);
        if (imei == null) {
            imei = "none imei";
        }
        String version = getOsVersion(context);
        try {
            // The hex digest contains only characters URL encoding leaves as they are, so encoding
            // does not change it here; the fallback returns the unhashed concatenation.
            return URLEncoder.encode(md5Hex(imei + version), "UTF-8").toLowerCase();
        } catch (UnsupportedEncodingException e) {
            return imei + version;
        }
    }

    public static String getImei(Context context) {
        return DeviceIdProvider.getImei(context);
    }

    public static String getOsVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    /**
     * Builds ten decimal digits, each from a SecureRandom int taken through Math.abs and then
     * modulo 10, e.g. 1234567893 gives 3.
     */
    public static String generateRandomDigits(Context context) {
        String result;
        SecureRandom r = new SecureRandom();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            builder.append(Math.abs(r.nextInt()) % 10);
        }
        result = builder.toString();
        return result;
    }

    /**
     * Returns true only for state 5, the ready state; unknown, absent, PIN-, PUK- or
     * network-locked and any unlisted state return false.
     */
    public static boolean checkSimReady(Context context) {
        TelephonyManager iPhoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        StringBuffer stringBuffer = new StringBuffer();
        switch (iPhoneManager.getSimState()) {
            case TelephonyManager.SIM_STATE_UNKNOWN /*0*/:
                stringBuffer.append("未知状态");
                return false;
            case TelephonyManager.SIM_STATE_ABSENT /*1*/:
                stringBuffer.append("无卡");
                return false;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED /*2*/:
                stringBuffer.append("需要PIN解锁");
                return false;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED /*3*/:
                stringBuffer.append("需要PUK解锁");
                return false;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED /*4*/:
                stringBuffer.append("需要NetworkPIN解锁");
                return false;
            case 5:
                stringBuffer.append("良好");
                return true;
            default:
                return false;
        }
    }

    /**
     * Airplane mode is checked first, so the SIM query is skipped when it is on; any exception
     * from the SIM check counts as unable to send.
     */
    public static boolean canSendSms(Context context) {
        if (isAirplaneModeOn(context)) {
            return false;
        }
        try {
            return checkSimReady(context);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True means only that sendTextMessage accepted the request without throwing; the actual send
     * outcome arrives later through the broadcast whose action is SMS_ACTION_PREFIX plus
     * randomCode, and no delivery report is requested.
     */
    public static boolean sendSms(String content, String randomCode, Context context) {
        try {
            String smsSender = SMS_GATEWAY_NUMBER;
            SmsManager.getDefault().sendTextMessage(smsSender, null, content,
                    PendingIntent.getBroadcast(context, 0, new Intent(SMS_ACTION_PREFIX + randomCode), 0),
                    null);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Builds one "@"-separated line: a SIM state label, then SIM serial, operator code, operator
     * name, country ISO, network operator code, network operator name and network type, each
     * replaced by a fixed placeholder when null, empty or, for the type, 0.
     */
    public String getSimInfo(Context context) {
        TelephonyManager iPhoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        StringBuffer stringBuffer = new StringBuffer();
        switch (iPhoneManager.getSimState()) {
            case TelephonyManager.SIM_STATE_UNKNOWN /*0*/:
                stringBuffer.append("未知状态");
                break;
            case TelephonyManager.SIM_STATE_ABSENT /*1*/:
                stringBuffer.append("无卡");
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED /*2*/:
                stringBuffer.append("需要PIN解锁");
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED /*3*/:
                stringBuffer.append("需要PUK解锁");
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED /*4*/:
                stringBuffer.append("需要NetworkPIN解锁");
                break;
            case 5:
                stringBuffer.append("良好");
                break;
            default:
                break;
        }
        if (iPhoneManager.getSimSerialNumber() != null) {
            stringBuffer.append("@" + iPhoneManager.getSimSerialNumber().toString());
        } else {
            stringBuffer.append("@无法取得SIM卡号");
        }
        if (iPhoneManager.getSimOperator().equals("")) {
            stringBuffer.append("@无法取得供货商代码");
        } else {
            stringBuffer.append("@" + iPhoneManager.getSimOperator().toString());
        }
        if (iPhoneManager.getSimOperatorName().equals("")) {
            stringBuffer.append("@无法取得供货商");
        } else {
            stringBuffer.append("@" + iPhoneManager.getSimOperatorName().toString());
        }
        if (iPhoneManager.getSimCountryIso().equals("")) {
            stringBuffer.append("@无法取得国籍");
        } else {
            stringBuffer.append("@" + iPhoneManager.getSimCountryIso().toString());
        }
        if (iPhoneManager.getNetworkOperator().equals("")) {
            stringBuffer.append("@无法取得网络运营商");
        } else {
            stringBuffer.append("@" + iPhoneManager.getNetworkOperator());
        }
        if (iPhoneManager.getNetworkOperatorName().equals("")) {
            stringBuffer.append("@无法取得网络运营商名称");
        } else {
            stringBuffer.append("@" + iPhoneManager.getNetworkOperatorName());
        }
        if (iPhoneManager.getNetworkType() == 0) {
            stringBuffer.append("@无法取得网络类型");
        } else {
            stringBuffer.append("@" + iPhoneManager.getNetworkType());
        }
        return stringBuffer.toString();
    }

    /**
     * Digests the message bytes in the platform default charset and returns 32 uppercase hex
     * characters; if MD5 is unavailable the input is returned unchanged.
     */
    public static String md5Hex(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(message.getBytes());
            return toHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            return message;
        }
    }

    /**
     * Each byte yields two characters, high nibble first: 0x3C gives "3" then "C". Masking with
     * 240 and 15 before indexing keeps negative bytes in range, so -1 gives "FF".
     */
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            sb.append(HEX_DIGITS[(bytes[i] & 240) >>> 4]);
            sb.append(HEX_DIGITS[bytes[i] & 15]);
        }
        return sb.toString();
    }
}
