/*
 * Signs API requests. sign merges the caller's parameters with fixed client fields, sorts them by
 * key and adds an MD5 "signature" over keys, values and SECRET_KEY. The message base classes in
 * this package call it whenever they serialise a request. A single shared instance from
 * getInstance keeps the type chosen by setType, which sets the "__plat" value and the log
 * directory. signDayVerify is a separate hash over three values and SECRET_KEY_DAY.
 */
package app.network.message;

import com.solradex.engine.constants.LibConifg;
import com.solradex.framework.enter.GPApplication;
import com.solradex.framework.util.tools.MD5Util;
import com.solradex.framework.util.tools.Utils;
import com.solradex.wukongtv.data.UserData;
import com.solradex.wukongtv.data.UserDataManager;
import com.solradex.wukongtv.util.config.WKTVConfig;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

import c.g0.a.network.config.ConfigManager;
import app.toolkit.version.AppVersion;

public class ApiSigner {
    public static final String CLIENT = "android";
    public static final String PLAT_LIVING = "android_living";
    public static final String PLAT_ANDROID = "android";
    public static final int TYPE_LIVING = 1;
    public static final int TYPE_ANDROID = 2;
    public static final String SECRET_KEY = "YOUR_API_SIGN_SECRET";
    public static final String SECRET_KEY_DAY = "YOUR_DAY_VERIFY_SECRET";
    /**
     * Created lazily by getInstance and then reused, so a type set once applies to every later
     * signature.
     */
    public static ApiSigner instance;
    /**
     * Defaults to TYPE_ANDROID; getPlatform and setType treat any value other than TYPE_LIVING as
     * the Android platform.
     */
    public int type = TYPE_ANDROID;

    public static ApiSigner getInstance() {
        if (null == instance) {
            instance = new ApiSigner();
        }
        return instance;
    }

    /**
     * Prefers the time held by the loaded config; only when no config is loaded does it fall back
     * to the device clock in whole seconds since the epoch.
     */
    private long getCurrentTime() {
        WKTVConfig config = ConfigManager.getInstance().getConfig();
        if (null != config) {
            return config.getNowTime();
        }

        return System.currentTimeMillis() / 1000;
    }

    /**
     * Returns null when no user data is loaded.
     */
    private String getCurrentQid() {
        UserData data = UserDataManager.getInstance().getUserData();
        if (null != data) {
            return data.getQid();
        }
        return null;
    }

    /**
     * Besides storing the type, it points LibConifg's log directory at "wkliving" for TYPE_LIVING
     * and at "wukongtv" for any other value.
     */
    public void setType(int type) {
        this.type = type;
        if (type == TYPE_LIVING) {
            LibConifg.setLogDir("wkliving");
        } else {
            LibConifg.setLogDir("wukongtv");
        }
    }

    public String getPlatform() {
        if (type == TYPE_LIVING) {
            return PLAT_LIVING;
        }
        return PLAT_ANDROID;
    }

    public int getType() {
        return type;
    }

    public String getClient() {
        return CLIENT;
    }

    // Sorted key+value pairs plus the secret, MD5-hashed into "signature"
    public JSONObject sign(HashMap<String, String> params) {
        JSONObject result = new JSONObject();
        try {
            Comparator<String> comparator = new Comparator<String>() {

                @Override
                public int compare(String object1, String object2) {
                    return object1.compareTo(object2);
                }
            };
            // The comparator gives plain String.compareTo order, so underscore-prefixed keys sort
            // before lowercase ones: with params {b=2, a=1} the order is __plat, __version, a, b,
            // client, m2, timestamp.
            Map<String, String> treeMap = new TreeMap<>(comparator);
            if (null != params && !params.isEmpty()) {
                treeMap.putAll(params);
            }

            // These puts come after putAll, so a caller parameter with any of these five names is
            // overwritten and never reaches the signature.
            treeMap.put("timestamp", "" + getCurrentTime());
            treeMap.put("__plat", getPlatform());
            treeMap.put("__version", AppVersion.getVersionName());
            treeMap.put("client", getClient());
            treeMap.put("m2", Utils.getM2(GPApplication.getInstance()));
            Set<String> keySet = treeMap.keySet();
            StringBuilder builder = new StringBuilder();
            for (String key : keySet) {
                String value = treeMap.get(key);
                // Each key and its value are joined with no separators, e.g. "a1b2" for the pairs
                // above, so the hash can only be reproduced by concatenating in the same sorted
                // order.
                builder.append(key).append(value);
                result.put(key, value);
            }
            // The secret goes last, after every pair, and is hashed but never placed in the
            // returned object.
            builder.append(SECRET_KEY);

            String signature = MD5Util.md5LowerCase(builder.toString());
            result.put("signature", signature);
        } catch (Throwable e1) {
            // Any failure, including a null key among the caller's params, is only printed; the
            // partly filled result is returned, possibly without "signature".
            e1.printStackTrace();
        }

        return result;
    }

    /**
     * Unlike sign, only the three values are concatenated, without their keys, in the HashMap's
     * iteration order, followed by SECRET_KEY_DAY; no timestamp or client fields are added.
     */
    public String signDayVerify(String videoId, String day, String dayVerifyCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", videoId);
        params.put("date", day);
        params.put("dayVerifyCode", dayVerifyCode);
        Set<String> keySet = params.keySet();
        StringBuilder builder = new StringBuilder();
        for (String key : keySet) {
            builder.append(params.get(key));
        }
        builder.append(SECRET_KEY_DAY);
        String signature = MD5Util.md5LowerCase(builder.toString());
        return signature;
    }
}
