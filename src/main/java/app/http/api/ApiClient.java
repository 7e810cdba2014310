/*
 * Exposes a lazily created singleton that owns one Retrofit service proxy for the app's REST API.
 * The first getInstance call runs the constructor, whose field initializer asks HttpLoader2 to
 * build ApiService against BASE_URL. Callers get the proxy from getApiService and call its
 * methods. Each method describes one endpoint by HTTP verb, relative path and query, form, header
 * or body parameters, and returns an RxJava Observable of the response model, which
 * BaseRemoteRequest2 can subscribe to.
 */
package app.http.api;

import app.http.HttpLoader2;

import com.ixtedex.master.login.auth.model.FacebookAuthInfo;
import com.ixtedex.master.login.auth.model.GoogleAuthInfo;
import com.ixtedex.master.login.model.GuestLoginRemoteData;
import com.ixtedex.master.login.model.GuestTokenRemoteData;
import com.ixtedex.master.login.model.LoginRemoteData;
import com.ixtedex.master.networkLemon.LemonRemoteData;
import com.ixtedex.master.stat.StatTokenData;
import com.ixtedex.master.ui.bean.PublishRemoteData;
import com.ixtedex.master.ui.bean.UserRemoteData;
import com.ixtedex.master.ui.view.avatar.AvatarInfoData;
import com.ixtedex.master.ui.view.avatar.UserInfoEditVo;
import com.ixtedex.master.upload.model.UploadLogTokenData;
import com.ixtedex.master.upload.model.UploadTokenRemoteData;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * API管理类（单例），结合retrofit+rxjava使用
 */
public class ApiClient {
    public static final String HTTP_PREFIX = "http://";
    public static final String HTTPS_PREFIX = "https://";

    /**
     * All base URL constants hold the same address; only BASE_URL, assigned in the static block,
     * is used by getBaseUrl.
     */
    public static final String API_BASE_URL = "https://api.service.example/";

    public static final String BASE_URL_RELEASE = "https://api.service.example/";
    public static final String BASE_URL_DEBUG = "https://api.service.example/";
    public static final String BASE_URL;

    static {
        BASE_URL = "https://api.service.example/";
    }


    /**
     * volatile is needed for the double-checked locking below, so a thread that sees a non-null
     * instance also sees its fully built apiService.
     */
    public static volatile ApiClient instance;

    /**
     * 使用单例模式进行实例化
     */
    public static ApiClient getInstance() {
        // The unsynchronized check keeps later calls lock-free; the second check inside the lock
        // stops two racing threads from each building a client.
        if (instance == null) {
            synchronized (ApiClient.class) {
                //双重校验锁定
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Built once during construction; getBaseUrl reads the static BASE_URL, which the static block
     * has already set by the time any instance exists.
     */
    public ApiService apiService = HttpLoader2.getInstance().create(getBaseUrl(), ApiService.class);

    public String getBaseUrl() {
        return BASE_URL;
    }

    public ApiService getApiService() {
        return apiService;
    }

    /**
     * Paths without a leading slash are resolved against the base URL by Retrofit; parameter
     * annotations decide where each argument goes in the request.
     */
    public interface ApiService {
        /**
         * 用户登录
         */
        @POST("user/oauth/facebook/login")
        Observable<LoginRemoteData> loginWithFacebook(@Body FacebookAuthInfo info, @Query("auto") String param);

        @GET("user/profile/detail")
        Observable<UserRemoteData> getUserProfile(@Query("uid") String uid);

        /**
         * Both arguments are sent as query parameters: is_refresh as a number and offset as an
         * opaque paging string passed back to the server.
         */
        @GET("app/feed/find")
        Observable<PublishRemoteData> findFeed(@Query("is_refresh") int isRefresh, @Query("offset") String offset);

        @GET("app/user/feed")
        Observable<PublishRemoteData> getUserFeed(@Query("uid") String uid, @Query("is_refresh") int isRefresh, @Query("offset") String offset);


        /**
         * FormUrlEncoded sends the fields as an application/x-www-form-urlencoded body; the
         * videoMd5 argument travels under the field name "src".
         */
        @FormUrlEncoded
        @POST("app/feed/publish")
        Observable<LemonRemoteData> publishFeed(
            @Field("title") String title,
            @Field("src") String videoMd5,
            @Field("materialid") String materialId,
            @Field("content_type") String type,
            @Field("width") int width,
            @Field("height") int height,
            @Field("size") long size,
            @Field("duration") long duration);

        /**
         * 游客登录
         */
        @POST("user/guest/login")
        Observable<GuestLoginRemoteData> loginAsGuest(@Header("token") String uuid,
                                                                  @Query("m2") String m2,
                                                                  @Query("ts") String timestamp,
                                                                  @Query("nonce_str") String nonce_str,
                                                                  @Query("sig") String signature
                                                                  );


        /**
         * The reason argument goes in the query; the response is parsed into StatTokenData.
         */
        @GET("user/token/aliyun")
        Observable<StatTokenData> getAliyunStsToken(@Query("reason") String reason);

        @GET("log/token/imlog")
        Observable<UploadLogTokenData> getLogUploadToken();

        @GET("user/assets/token/video")
        Observable<UploadTokenRemoteData> getVideoUploadToken(@Query("type") String videoId);

        /**
         * The current auth token goes in the form body as auth_token, and the reply has the same
         * LoginRemoteData shape as the login endpoints.
         */
        @FormUrlEncoded
        @POST("user/oauth/refreshToken")
        Observable<LoginRemoteData> refreshAuthToken(@Field("auth_token") String oldToken);

        /**
         * 获取访客token
         */
        @GET("user/guest/login")
        Observable<GuestTokenRemoteData> getGuestToken(@Query("m2") String m2,
                                                                   @Query("nonce_str") String nonce_str
                                                                     );


        /**
         * Sends only the feed_id form field and receives the generic LemonRemoteData result;
         * incrementDownloadCount below follows the same pattern on a different path.
         */
        @FormUrlEncoded
        @POST("app/feed/incrShare")
        Observable<LemonRemoteData> incrementShareCount(@Field("feed_id") String feedId);

        @FormUrlEncoded
        @POST("app/feed/incrDownload")
        Observable<LemonRemoteData> incrementDownloadCount(@Field("feed_id") String feedId);

        @GET("user/assets/token/avatar")
        Observable<UploadTokenRemoteData> getAvatarUploadToken();

        /**
         * The type argument goes in the query and, like the video and avatar token calls, returns
         * UploadTokenRemoteData.
         */
        @GET("user/token/feedback")
        Observable<UploadTokenRemoteData> getFeedbackUploadToken(@Query("type") String type);


        /**
         * The GoogleAuthInfo object is sent as the request body, with the auto flag in the query,
         * mirroring the Facebook login call.
         */
        @POST("user/oauth/google/login")
        Observable<LoginRemoteData> loginWithGoogle(@Body GoogleAuthInfo info, @Query("auto") String param);

        /**
         * The leading slash makes Retrofit resolve this path from the host root rather than under
         * the base URL path; with the current base URL, which has no path, both give the same
         * address.
         */
        @POST("/user/profile/save")
        Observable<LoginRemoteData> saveProfile(@Body UserInfoEditVo curUserData);

        /**
         * Shares its path with uploadPhotos below; the GET reads upload info for a uid, while the
         * form POST submits the photos string.
         */
        @GET("v1/upload/photo")
        Observable<AvatarInfoData> getPhotoUploadInfo(@Query("uid") String uid);

        @FormUrlEncoded
        @POST("v1/upload/photo")
        Observable<LemonRemoteData> uploadPhotos(@Field("photos") String photos);

        @FormUrlEncoded
        @POST("user/profile/saveEmail")
        Observable<LemonRemoteData> saveEmail(@Field("email") String email, @Field("password") String password);
    }
}
