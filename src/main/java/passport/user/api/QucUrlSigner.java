/*
 * Turns a parameter map into an encrypted, signed request URL and can read one back.
 * buildSignedUrl adds fixed fields, sorts the keys and signs the joined pairs with an MD5 over
 * them plus a secret. encryptToUrl then encrypts the query with the key and wraps it between the
 * URL prefix and the from parameter. isResModeUrl undoes that wrapping to inspect the query, and
 * decryptIfNeeded uses it to decide whether params need decrypting.
 */
package passport.user.api;

import android.content.Context;
import android.text.TextUtils;

import com.solradex.framework.util.tools.EncryptUtil;
import com.solradex.framework.util.tools.MD5Util;
import com.solradex.framework.util.tools.RegisterUtils;
import com.solradex.framework.util.tools.ZBLogUtil;
import com.solradex.framework.util.tools.ZBUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class QucUrlSigner {
    public static final String TAG = "QucIntfUtil";

    public static final String FROM_APP = "YOUR_FROM_APP_ID";
    public static final String FROM_ZHUBO_APP = "YOUR_ZHUBO_FROM_APP_ID";
    public static final String PASSPORT_URL_PREFIX = "https://passport.360.cn/api.php?parad=";
    public static final String FROM_PARAM = "&from=";
    public static final String QUC_KEY = "YOUR_QUC_KEY";
    public static final String SIGN_SECRET = "YOUR_SIGN_SECRET";

    public static String toSignedUrl(Context context, Map<String, String> paramMap) {
        return buildSignedUrl(context, paramMap);
    }

    public static String buildSignedUrl(Context context, Map<String, String> paramMap) {
        // Null or empty input yields null, as do an encoding failure and an empty encryption
        // result, so callers must handle a null URL.
        if (paramMap == null || paramMap.size() <= 0) {
            return null;
        }

        // Keys are kept in ascending String order, so the signed string is the same whatever order
        // the caller inserted them in.
        Map<String, String> treeMap = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });

        treeMap.putAll(paramMap);

        String fromTag = getFromApp();

        // from, v and format always overwrite caller values. mid is filled from the device GUID
        // only when it is absent, so a caller can supply its own.
        treeMap.put("from", fromTag);
        treeMap.put("v", "" + ZBUtil.getVersionCode(context));
        treeMap.put("format", "json");
        if (!treeMap.containsKey("mid")) {
            treeMap.put("mid", RegisterUtils.getGuid(context));
        }

        StringBuilder rawParams = new StringBuilder();
        StringBuilder unsigned = new StringBuilder();
        Iterator<String> iterator = treeMap.keySet().iterator();

        while (iterator.hasNext()) {
            try {
                String key = iterator.next();
                String value = treeMap.get(key);
                // Only the query gets URL-encoded values; the signed string uses raw values with
                // no separators between pairs. For {method=UserIntf.getCaptcha} the sorted keys
                // are format, from, method, mid, v, giving
                // "format=jsonfrom=...method=UserIntf.getCaptchamid=...v=..." to sign. A null
                // value makes URLEncoder.encode throw.
                String valueEncode = URLEncoder.encode(value, "UTF-8");
                StringBuilder keyEqual = new StringBuilder(key);
                keyEqual.append('=');
                unsigned.append(new StringBuilder(keyEqual).append(value));
                rawParams.append(new StringBuilder(keyEqual).append(valueEncode));
                rawParams.append('&');
            } catch (UnsupportedEncodingException e) {
                ZBLogUtil.e(TAG, e.toString());
                return null;
            }

        }

        // The secret goes after the last pair. The lowercase MD5 of the whole string is appended
        // as the final sig pair, after the trailing '&' left by the loop.
        unsigned.append(getSignSecret());
        String sig = MD5Util.md5LowerCase(unsigned.toString());
        rawParams.append("sig=");
        rawParams.append(sig);
        return encryptToUrl(rawParams.toString(), fromTag);
    }

    public static String toSignedUrlAlias(Context context, Map<String, String> paramMap) {
        return buildSignedUrl(context, paramMap);
    }

    public static String decryptIfNeeded(String url, String params) {
        ZBLogUtil.d(TAG, "url=", url);
        return isResModeUrl(url) ? decryptParams(params) : params;
    }

    public static String getQucKey() {
        return QUC_KEY;
    }

    public static String getSignSecret() {
        return SIGN_SECRET;
    }

    public static String getFromTag() {
        return FROM_APP;
    }

    public static String getFromApp() {
        return getFromTag();
    }

    public static String decryptParams(String params) {
        if (TextUtils.isEmpty(params)) {
            return params;
        }

        return EncryptUtil.decryptStr(params, getQucKey());
    }

    public static boolean isResModeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (!url.startsWith(PASSPORT_URL_PREFIX)) {
            return false;
        }

        int paramsStart = url.indexOf(PASSPORT_URL_PREFIX);
        paramsStart = paramsStart + PASSPORT_URL_PREFIX.length();
        int paramsEnd = url.lastIndexOf(FROM_PARAM);

        // Because startsWith passed, paramsStart is the prefix length, and paramsEnd is the last
        // "&from=", so the text between them is the encrypted query that encryptToUrl produced.
        // The check needs '&' on both sides of res_mode=1, so a pair at the very start or end of
        // the decrypted query does not match.
        if (paramsStart > 0 && paramsEnd > 0 && paramsEnd > paramsStart) {
            String params = url.substring(paramsStart, paramsEnd);
            ZBLogUtil.d(TAG, "params=", params);
            params = EncryptUtil.qucDecryptStr(params, getQucKey());
            ZBLogUtil.d(TAG, "params decrypted");
            if (params.contains("&res_mode=1&")) {
                return true;
            }
        }

        return false;
    }

    public static String encryptToUrl(String params, String from) {
        String str = EncryptUtil.qucEncryptStr(params, getQucKey());
        if (!TextUtils.isEmpty(str)) {
            str = PASSPORT_URL_PREFIX + str + FROM_PARAM + from;
            ZBLogUtil.d(TAG, "passportUrl=", str);
            return str;
        }

        return null;
    }

}
