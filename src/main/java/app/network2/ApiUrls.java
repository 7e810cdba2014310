/*
 * Holds the API endpoint URLs, each made from baseUrl plus a path that ends in "?", so callers
 * append query parameters to it directly.
 */
package app.network2;

public class ApiUrls {
    /**api根地址*/
    public static final String baseUrl = "https://api.videoeditor.example/";
    public static final String materialListUrl = baseUrl + "material/list?";
    public static final String materialIdListUrl = baseUrl + "material/idlist?";
    public static final String categoryListUrl = baseUrl + "category/list?";
    public static final String socIndexUrl = baseUrl + "index/soc?";	//获取机型
    public static final String cloudConfigUrl = baseUrl + "config/cloud?";
    public static final String filmTitleListUrl = baseUrl + "material/titles?";

}
