/*
 * Builds the query strings and URLs for the app's material, category, device-level, cloud-config
 * and title requests, then passes them to HttpUtils. Each request appends commonParams, so the app
 * version, "android" and the language ride on every call. The user agent is built once from the
 * version name, stored in a static field, and reused by every HttpUtils request. Requests for
 * material lists and materials by id go through getCached; the others go through getCallAsync.
 */
package app.network2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import app.cloud.config.CacheCleaner;

import com.media.editor.MediaApplication;

import common.log.DebugLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class ApiRequests {

   /**
    * Stays empty until getUserAgent can derive a value from a version name longer than five
    * characters.
    */
   public static String userAgent = "";

   /**
    * Each pair begins with "&", so a version of 2.1.0 and language "en" give
    * "&v=2.1.0&os=android&lang=en". That string is appended straight after the endpoint's "?".
    */
   public static String commonParams(){
       String params = "";
       params = params + "&v=" + getAppVersion(MediaApplication.getAppContext());
       params = params + "&os=" + "android";
       String lang = CacheCleaner.getLanguage();
       params = params + "&lang=" + lang;
       return params;
    }
    public static String getUserAgent() {
        if (TextUtils.isEmpty(userAgent)) {
            String version = getAppVersion(MediaApplication.getAppContext());
            // Cuts the last five characters: "2.1.0.12345" (11 chars) keeps substring(0, 6) and
            // gives "QuickEditor/2.1.0.". A null, empty or short version leaves userAgent empty,
            // so the next call tries again.
            if (!TextUtils.isEmpty(version) && version.length() > 5) {
                userAgent = "QuickEditor/" + version.substring(0, version.length() - 5);
            }
        }
        return userAgent;
    }

   public static void loadDefaultMaterials(int page , int size ,TemplateCallback callback){
       StringBuilder strParams = new StringBuilder();
       String params = "";
       // Category 206 is fixed here; loadMaterials takes the category from the caller instead.
       params += "&category=206";
       params += "&page=" + page + "&size=" + size;
       strParams.append(params).append(commonParams());
       String url = ApiUrls.materialListUrl + strParams.toString();
       HttpUtils.getCached(url,callback);
   }
   public static void loadMaterials(String category ,int page , int size ,TemplateCallback callback){
       StringBuilder strParams = new StringBuilder();
       String params = "";
       params += "&category=" + category;
       params += "&page=" + page + "&size=" + size;
       strParams.append(params).append(commonParams());
       String url = ApiUrls.materialListUrl + strParams.toString();
       HttpUtils.getCached(url,callback);
   }


    /**
     * 加载分类
     * */
   public static void loadCategories(TemplateCallback callback){
       StringBuilder strParams = new StringBuilder();
       String params = "";
       params += "&type=12";
       strParams.append(params).append(commonParams());
       String url = ApiUrls.categoryListUrl + strParams.toString();
       HttpUtils.getCallAsync(url,callback);
   }



    /**
     * Returns "" when the package lookup throws, and returns versionName unchanged otherwise, even
     * if that value is null.
     */
    public static String getAppVersion(Context context) {
        String v = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            v = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    public static void loadSocLevelInfo(String model , String soc ,TemplateCallback callback){
        StringBuilder strParams = new StringBuilder();
        // Starts as the raw model, so if encoding throws, the unencoded model (and soc) go into
        // the URL.
        String params = model;
        try {
            params = encodeParam(model);
            soc = encodeParam(soc);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // This query starts with "model=" instead of "&", so the common parameters follow it
        // directly.
        params = "model=" + params + "&soc=" + soc ;
        strParams.append(params).append(commonParams());
        String url = ApiUrls.socIndexUrl + strParams.toString();
        DebugLog.d("dev02","BaseHttp-getSocLevelInfo-url->" + url);
        HttpUtils.getCallAsync(url,callback);
    }

    /**
     * Decodes before encoding so an already-encoded value is not encoded twice: "a%20b" decodes to
     * "a b" and then encodes to "a+b". A malformed escape such as a lone "%" makes decode throw,
     * and the original text is then encoded as it stands.
     */
    private static String encodeParam(String value) throws UnsupportedEncodingException {
        try {
            value = URLDecoder.decode(value, "UTF-8");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return URLEncoder.encode(value, "UTF-8");
    }

    /**
     * The cloud config (VIP switches, export levels, popups), answered by CloudConfigLoader.
     */
    public static void loadCloudConfig(TemplateCallback callback){
        String url = ApiUrls.cloudConfigUrl + commonParams();
        HttpUtils.getCallAsync(url,callback);
    }

    /**
     * The film titles of the packaging page, answered by FilmTitleLoader.
     */
    public static void loadFilmTitles(TemplateCallback callback){
        String url = ApiUrls.filmTitleListUrl + commonParams();
        HttpUtils.getCallAsync(url,callback);
    }

    public static void unusedRequest(String keyword , String category , String min_duration, String page, String size ,final String reqid ,TemplateCallback callback){

     }

    public static void loadMaterialsByIds(String ids ,TemplateCallback callback){
        StringBuilder strParams = new StringBuilder();
        String params = "";
        params += "&id=" + ids;
        // Adds the current time in whole seconds, so the URL changes from one second to the next.
        params += "&ts=" + (System.currentTimeMillis() / 1000);
        strParams.append(params)
                .append(commonParams());
        String url = ApiUrls.materialIdListUrl + strParams.toString();
        HttpUtils.getCached(url,callback);
      }


}
