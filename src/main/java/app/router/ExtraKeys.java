package app.router;

/**
 * 跳转页面时 Intent 中使用的额外参数键名。
 */
public class ExtraKeys {
    /** 来源类型，打开登录页时传入。 */
    public static final String EXTRA_FROM_TYPE = "from_type";

    /** 名称字段。 */
    public static final String EXTRA_NAME = "name";

    /** 封面字段。 */
    public static final String EXTRA_COVER = "cover";

    /** 头像字段。 */
    public static final String EXTRA_AVATAR = "avatar";

    /** 用户唯一标识字段。 */
    public static final String EXTRA_UID = "uid";

    /** WebView 加载的地址字段。 */
    public static final String EXTRA_URL = "url";

    /** 视频数据列表字段。 */
    public static final String EXTRA_VIDEO_DATA = "video_data";

    /** 制作配置字段。 */
    public static final String EXTRA_MAKER_CONFIG = "maker_config";

    /** 请求权限字段。 */
    public static final String EXTRA_REQUEST_PERMISSION = "request_permission";

    /** 偏移量字段。 */
    public static final String EXTRA_OFFSET = "offset";

    /** 5 MB，单位为字节。 */
    public static final int MAX_CACHE_SIZE = 5 * 1024 * 1024;
}
