/*
 * Builds the request URLs for account operations such as password and SMS-code login, SMS sending,
 * auto login, captcha, mobile checks, token login, registration and password reset. Each method
 * fills a map with a method name and its fields and hands it to QucUrlSigner.toSignedUrl, which
 * adds the shared fields, signs and encrypts it. Insertion order therefore does not matter, and a
 * null URL may come back. findPasswordWebUrl instead builds a plain unsigned query.
 */
package passport.user.api;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.sms.verify.SmsUtils;
import common.log.Logger2;
import c.g0.a.f.endpoints.AppConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取用户相关 url
 *
 */

public class UserUrls implements AppConstants {

    public static String accountPwdLoginUrl(Context context, String account, String pwd, String sc, String uc) {

        // The password is logged as a literal mask, never as the pwd argument.
        Logger2.log("SampleApp_User","getAccountPwdLoginUrl: %s  %s %s %s",account,"***",sc,uc);


        Map<String, String> map = new HashMap<>();
        map.put("method", "UserIntf.login");
        map.put("username", account);
        map.put("password", pwd);
        map.put("des", "0");
        map.put("fields", "qid,head_pic,nickname,username");
        map.put("head_type", "q");
        map.put("is_keep_alive", "1");

        // sc and uc go in only as a pair: if either one is empty, neither is sent.
        if (!TextUtils.isEmpty(sc) && !TextUtils.isEmpty(uc)) {
            map.put("sc", sc);
            map.put("uc", uc);
        }

        // the logged copy hides the password
        Map<String, String> logMap = new HashMap<>(map);
        // The copy is taken after every put, so only the log sees the mask while map keeps the
        // real password for signing.
        logMap.put("password", "***");
        Logger2.log("SampleApp_User","getAccountPwdLoginUrl params =  %s",logMap);

        String url = QucUrlSigner.toSignedUrl(context, map);


        Logger2.log("SampleApp_User","getAccountPwdLoginUrl url =  %s",url);

        return url;
    }

    public static String sendSmsCodeUrl(Context context, String phoneNumber, String condition) {


        Logger2.log("SampleApp_User","getSendSmsCodeUrl: account=  %s , condition = %s ",phoneNumber,condition);

        Map<String, String> map = new HashMap<>();
        map.put("method", "CommonAccount.sendSmsCode");
        map.put("account", phoneNumber);
        map.put("condition", condition);
        map.put("des", "0");
        Logger2.log("SampleApp_User","getSendSmsCodeUrl params =  %s",map);
        String url = QucUrlSigner.toSignedUrl(context, map);


        Logger2.log("SampleApp_User","getSendSmsCodeUrl url =  %s",url);

        return url;
    }

    /**
     * Carries no account or credential field; the only device value sent is the mid that the
     * signer fills from the device GUID.
     */
    public static String autoLoginByQTUrl(Context context) {

        Map<String, String> map = new HashMap<>();

        map.put("method", "CommonAccount.getUserInfo");
        map.put("fields", "qid,head_pic");
        map.put("head_type", "q");
        map.put("des", "0");
        map.put("qt_errdesc","1");

        Logger2.log("SampleApp_User","getAutoLoginByQTUrl params =  %s",map);
        String url = QucUrlSigner.toSignedUrl(context, map);

        Logger2.log("SampleApp_User","getAutoLoginByQTUrl url =  %s",url);
        return url;
    }

    public static String getCaptchaUrl(Context context) {

        Map<String, String> map = new HashMap<>();
        // The method name is the only caller field, but the signer still adds from, v, format and
        // mid, so the map it signs is never empty.
        map.put("method", "UserIntf.getCaptcha");

        Logger2.log("SampleApp_User","getGetCaptchaUrl params =  %s",map);
        String url = QucUrlSigner.toSignedUrl(context, map);
        Logger2.log("SampleApp_User","getGetCaptchaUrl url =  %s",url);
        return url;
    }

    public static String loginUrl(Context context, String userName, String captcha, String sc, String uc) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "UserIntf.login");
        map.put("username", userName);
        map.put("des", "0");
        map.put("fields", "qid,head_pic");
        map.put("head_type", "q");
        map.put("is_keep_alive", "1");

        // The captcha argument is sent under the smscode key, and this login carries no password.
        map.put("smscode", captcha);

        if (!TextUtils.isEmpty(sc) && !TextUtils.isEmpty(uc)) {
            map.put("sc", sc);
            map.put("uc", uc);
        }

        return QucUrlSigner.toSignedUrl(context, map);
    }

    public static String checkMobileSmsRegUrl(Context context, String randCode, String dId) {
        Map<String, String> map = new HashMap<>();
        map.put("randCode", randCode);
        // This mid comes from SmsUtils, and the signer keeps it because it fills mid only when the
        // key is absent.
        map.put("mid", SmsUtils.getDeviceSignature(context));
        // deviceId is optional and left out when empty. Unlike most requests here, no des flag is
        // sent.
        if (!TextUtils.isEmpty(dId)) {
            map.put("deviceId", dId);
        }
        map.put("isnop", "1");
        map.put("method", "CommonAccount.checkMobileSmsReg");

        return QucUrlSigner.toSignedUrl(context, map);
    }

    public static String mobileLoginByTokenUrl(Context context, String account, String jsSt) {

        Map<String, String> map = new HashMap<>();
        map.put("method", "CommonAccount.mobileLoginByToken");
        map.put("account", account);
        map.put("token", jsSt);
        map.put("des", "0");

        return QucUrlSigner.toSignedUrl(context, map);
    }

    public static String registerBySmsCodeUrl(Context context, String account, String pwd, String smsCode, String sc, String uc) {

        Logger2.log("SampleApp_User","getLoginBySmsCodeUrl: account=  %s , smsCode = %s ",account,smsCode);


        Map<String, String> map = new HashMap<>();
        // Registration sends type 2 and pwdmethod 1, carries smscode and password together, and
        // uses head_type m where the login methods use q.
        map.put("method", "CommonAccount.register");
        map.put("account", account);
        map.put("type", "2");
        map.put("pwdmethod", "1");
        map.put("fields", "qid,username,loginemail");
        map.put("head_type", "m");

        map.put("smscode", smsCode);
        map.put("password",pwd);

        if (!TextUtils.isEmpty(sc) && !TextUtils.isEmpty(uc)) {
            map.put("sc", sc);
            map.put("uc", uc);
        }

        // the logged copy hides the password
        Map<String, String> logMap = new HashMap<>(map);
        // Masking happens on the copy after sc and uc are added, so the log shows every sent field
        // except the password.
        logMap.put("password", "***");
        Logger2.log("SampleApp_User","getLoginBySmsCodeUrl params =  %s",logMap);
        String url = QucUrlSigner.toSignedUrl(context, map);
        Logger2.log("SampleApp_User","getLoginBySmsCodeUrl url =  %s",url);
        return url;
    }

    public static String setNewPwdBySmsCodeUrl(Context context, String account, String code, String newPwd) {
        Map<String, String> map = new HashMap<>();
        // The new password travels as newpwd together with the SMS code, and only the logged copy
        // is masked.
        map.put("method", "CommonAccount.findAccountPwd");
        map.put("account", account);
        map.put("type", "2");
        map.put("smscode", code);
        map.put("newpwd", newPwd);
        map.put("des", "0");
        // the logged copy hides the new password
        Map<String, String> logMap = new HashMap<>(map);
        logMap.put("newpwd", "***");
        Logger2.log("SampleApp_User","getSetNewPwdBySmsCode params =  %s",logMap);
        String url = QucUrlSigner.toSignedUrl(context, map);
        Logger2.log("SampleApp_User","getSetNewPwdBySmsCode url =  %s",url);
        return url;
    }

    /**
     * Same fields as sendSmsCodeUrl apart from the method name, plus the optional sc and uc pair;
     * nothing is logged here.
     */
    public static String sendSmsCodeNewUrl(Context context, String account, String condition, String sc, String uc) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "CommonAccount.sendSmsCodeNew");
        map.put("account", account);
        map.put("condition", condition);
        map.put("des", "0");
        if (!TextUtils.isEmpty(sc) && !TextUtils.isEmpty(uc)) {
            map.put("sc", sc);
            map.put("uc", uc);
        }

        return QucUrlSigner.toSignedUrl(context, map);
    }

    public static String findPasswordWebUrl(Context context, String account) {
        // Builds a plain query that is neither signed nor encrypted. src is the signer's from tag
        // as it stands, and the account is percent-encoded with Uri.encode and left out when
        // empty.
        StringBuilder sb = new StringBuilder();
        sb.append("http://i.360.cn/findpwdwap");
        sb.append("?");
        sb.append("src=" + QucUrlSigner.getFromApp());

        if (!TextUtils.isEmpty(account)) {
            sb.append("&account=" + Uri.encode(account));
        }

        String urlString = sb.toString();
        Logger2.log("SampleApp_User","getFindPasswordWebUrl url =  %s",urlString);
        return urlString;
    }
}
