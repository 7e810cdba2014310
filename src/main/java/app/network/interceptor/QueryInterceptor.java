/*
 * Rewrites each outgoing OkHttp request URL so it carries a fixed set of device parameters, a
 * timestamp, the current language and an MD5 signature. The device parameters are captured once in
 * the constructor. Each intercept call copies them, adds a fresh tm and lang, then overlays the
 * request's own query parameters. It signs the merged map with signParams and rebuilds the query
 * string from the merged map plus the sign value.
 */
package app.network.interceptor;

import android.net.Uri;
import android.text.TextUtils;

import app.http.ApiClient;
import app.locale.LocaleUtil;

import com.ixtedex.master.MainApplication;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class QueryInterceptor implements Interceptor {
  public String TAG = "QueryInterceptor";
  /**
   * Filled once at construction. The "network" value is "wifi" whenever a forced check reports any
   * connection, otherwise "mobile", and it never updates afterwards.
   */
  public Map<String, String> commonParams;
  /**
   * The prefix and suffix wrap the signing string, so changing either changes every signature the
   * server checks.
   */
  public static String SECRET_PREFIX = "YOUR_SIGN_PREFIX";
  public static String SECRET_SUFFIX = "YOUR_SIGN_SUFFIX";

  public QueryInterceptor() {
    commonParams = new HashMap<>();
    if (null == commonParams) {
      commonParams = new HashMap<>();
    }
    commonParams.put("m2", ApiClient.getInstance().getM2());
    commonParams.put("v", ApiClient.getInstance().getVersionName());
    commonParams.put("os", ApiClient.getInstance().getOsVersion());
    commonParams.put("md", ApiClient.getInstance().getDeviceModel());
    commonParams.put("mf", ApiClient.getInstance().getDeviceBrand());
    commonParams.put("lang", LocaleUtil.getLanguageCountry(MainApplication.getInstance()));
    commonParams.put("network", ApiClient.isConnected(true) ? "wifi" : "mobile");
    commonParams.put("vc", "5");
  }

  /**
     * 参数按键名排序后拼接成key=value，前后加上密钥，计算MD5作为签名
     */
  public static String signParams(Map<String, String> params) {
    // The TreeMap orders keys ascending by String.compareTo. Pairs are joined with no separator:
    // {tm=5, a=1} becomes prefix + "a=1tm=5" + suffix before hashing.
    Map<String, String> tmpParams = new TreeMap<>(new Comparator<String>() {
      @Override
      public int compare(String o1, String o2) {
        return o1.compareTo(o2);
      }
    });
    if (params != null) {
      tmpParams.putAll(params);
    }
    StringBuilder sb = new StringBuilder(SECRET_PREFIX);
    Iterator<String> iter = tmpParams.keySet().iterator();
    while (iter.hasNext()) {
      String key = iter.next();
      String value = tmpParams.get(key);
      // Null values are signed as empty strings, matching what intercept sends for missing values.
      if (value == null) {
        value = "";
        tmpParams.put(key, value);
      }
      sb.append(key + "=" + value.toString());
    }
    sb.append(SECRET_SUFFIX);
    return md5(sb.toString());
  }

  @Override public Response intercept(Chain chain) throws IOException {
    Request original = chain.request();
    HttpUrl httpUrl = original.url();
    HashMap<String, String> tmpParams = new HashMap<>();
    tmpParams.putAll(commonParams);
    tmpParams.put("tm", String.valueOf(System.currentTimeMillis()));
    // lang is read again per request so a locale change applies at once; it replaces the
    // constructor value in the copy.
    tmpParams.put("lang", LocaleUtil.getLanguageCountry(MainApplication.getInstance()));
    for (String name : httpUrl.queryParameterNames()) {
      // Request parameters overwrite common ones with the same name, such as m2. Any incoming sign
      // or tm, in any letter case, is dropped so the fresh timestamp wins and an old signature is
      // never signed.
      if (!TextUtils.isEmpty(name) && name.compareToIgnoreCase("sign") != 0 && name.compareToIgnoreCase("tm") != 0) {
        String value = httpUrl.queryParameter(name);
        if (value == null) {
          value = "";
        }
        tmpParams.put(name, value);
      }
    }
    // The signature covers every parameter except itself, so sign is added only after hashing.
    String sig = signParams(tmpParams);
    tmpParams.put("sign", sig);
    String url = httpUrl.toString();
    int index = url.indexOf("?");
    // Any existing query is cut off, since every kept parameter is already in tmpParams.
    String urlNoQuery = (index > 0) ? url.substring(0, index) : url;
    StringBuilder sb = new StringBuilder(urlNoQuery);
    boolean isFirst = true;
    // Parameters are written in HashMap order, not the sorted signing order. Values are
    // percent-encoded here, while the signature was computed over the raw values.
    for(String k : tmpParams.keySet()) {
      if (isFirst) {
        sb.append("?");
        isFirst = false;
      } else {
        sb.append("&");
      }
      sb.append(Uri.encode(k));
      sb.append("=");
      sb.append(Uri.encode(tmpParams.get(k)));
    }
    Request request = original.newBuilder().url(sb.toString()).build();
    TextUtils.isEmpty(request.url().queryParameter("m2"));
    return chain.proceed(request);
  }

  public static String md5(String string) {
    try {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      // getBytes uses the platform default charset, which is UTF-8 on Android. Any exception makes
      // the method return null.
      digest.update(string.getBytes());
      byte messageDigest[] = digest.digest();
      return toHex(messageDigest);
    } catch (Exception e) {
    }
    return null;
  }

  public static String toHex(byte[] bytes) {
    StringBuilder hexString = new StringBuilder();
    for (int i = 0; i < bytes.length; i++) {
      // Masking each nibble with 0xf handles negative bytes: byte -1 gives 15 and 15, written
      // "ff". A 16-byte MD5 digest becomes 32 lowercase hex characters.
      int v = bytes[i];
      int idx1 = (v >> 4) & 0xf;
      int idx2 = v & 0xf;
      hexString.append(Integer.toHexString(idx1));
      hexString.append(Integer.toHexString(idx2));
    }
    return hexString.toString();
  }
}
