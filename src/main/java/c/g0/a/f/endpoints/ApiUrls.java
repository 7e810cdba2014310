/*
 * Endpoint URLs formed by joining the HTTPS scheme, one shared API host and a path, plus three
 * integer constants; interface fields are implicitly public static final.
 */
package c.g0.a.f.endpoints;

public interface ApiUrls {
    String httpsPrefix = "https://";

    String apiHost = "onlinedemo.api.videoapp.example";

    /**
     * Built only from constants, so each URL is a compile-time constant that callers inline;
     * changing the host means recompiling those callers.
     */
    String updateTokenUrl = httpsPrefix + apiHost + "/push/apush/updateToken";

    String userInfoUrl = httpsPrefix + apiHost + "/user/profile/getUserInfo";

    String setUserInfoUrl = httpsPrefix + apiHost + "/user/profile/setUserInfo";

    String uploadAvatarUrl = httpsPrefix + apiHost + "/user/profile/uploadavatar";

    String uploadCoverUrl = httpsPrefix + apiHost + "/user/profile/uploadCover";

    /**
     * 秀场配置
     */
    String configUrl = httpsPrefix + apiHost + "/live/index/getconfig";

    /**
     * 主播礼物列表
     */
    String hostGiftListUrl = httpsPrefix + apiHost + "/pay/Charge/listhostgift";

    int invalidValue = -100000;

    int messageTypeFirst = 5010;

    int messageTypeSecond = 5011;
}
