/*
 * Wraps calls to the feed and user service in request methods that share one pattern. Each method
 * gets the ApiService from the ApiClient singleton. If there is no service, the method returns
 * without passing on the callback, so the caller gets no response. Otherwise it hands the service
 * call and the callback to the inherited execute. submitPublish is the only method that unpacks an
 * object: it spreads the ComposeInfo fields across publishFeed's arguments.
 */
package app.router.request;

import base.core.network.RequestCallback;

import app.http.api.ApiClient;
import app.media.editor.compose.ComposeInfo;

import com.peldavo.golemon.network.NewGolemonRequest;
import com.ixtedex.master.networkLemon.LemonRemoteData;
import com.ixtedex.master.ui.bean.PublishRemoteData;
import com.ixtedex.master.ui.bean.UserRemoteData;

/**
 * 视频发布、作品列表与详情相关的网络请求封装。
 */
public class PublishRequest extends NewGolemonRequest {

    /**
     * 查询某个用户的作品分页数据。
     * @param uid 用户标识。
     * @param page 页码索引。
     * @param size 第三个参数。
     * @param callback 网络请求回调。
     */
    public void fetchPublishes(String uid, int page, String size, RequestCallback<PublishRemoteData> callback) {
        ApiClient.ApiService service = ApiClient.getInstance().getApiService();
        if (service != null) {
            // page is an int while size is a String; both go to getUserFeed unchanged.
            execute(service.getUserFeed(uid, page, size), callback);
        }
    }

    /**
     * 增加稿件的分享次数。
     * @param id 稿件标识。
     * @param callback 网络请求回调。
     */
    public void fetchPublishDetail(String id, RequestCallback<LemonRemoteData> callback) {
        ApiClient.ApiService service = ApiClient.getInstance().getApiService();
        if (service != null) {
            // The caller's id goes straight to incrementShareCount, and the result type is the
            // generic LemonRemoteData rather than publish data.
            execute(service.incrementShareCount(id), callback);
        }
    }

    /**
     * 读取用户资料。
     * @param uid 用户标识。
     * @param callback 网络请求回调。
     */
    public void fetchUserProfile(String uid, RequestCallback<UserRemoteData> callback) {
        ApiClient.ApiService service = ApiClient.getInstance().getApiService();
        if (service != null) {
            execute(service.getUserProfile(uid), callback);
        }
    }

    /**
     * 拉取内容列表。
     * @param position 页码或位置索引。
     * @param tag 标签或分类标识。
     * @param callback 网络请求回调。
     */
    public void fetchPublishesByType(int position, String tag, RequestCallback<PublishRemoteData> callback) {
        ApiClient.ApiService service = ApiClient.getInstance().getApiService();
        if (service != null) {
            execute(service.findFeed(position, tag), callback);
        }
    }

    /**
     * 以 "video" 类型提交视频发布信息。
     * @param composeInfo 合成与发布信息。
     * @param callback 网络请求回调。
     */
    public void submitPublish(ComposeInfo composeInfo, RequestCallback<LemonRemoteData> callback) {
        ApiClient.ApiService service = ApiClient.getInstance().getApiService();
        if (service != null) {
            // composeInfo is only used when a service exists, so a null value throws
            // NullPointerException only in that case. The arguments are positional, so their order
            // must match publishFeed's parameters, with the type literal "video" fixed in fourth
            // place.
            execute(service.publishFeed(
                    composeInfo.getTitle(),
                    composeInfo.getCoverUrl(),
                    composeInfo.getThumbPath(),
                    "video",
                    composeInfo.getType(),
                    composeInfo.getIndex(),
                    composeInfo.getStartTime(),
                    composeInfo.getDuration()
            ), callback);
        }
    }

    /**
     * 增加稿件的下载次数。
     * @param id 稿件标识。
     * @param callback 网络请求回调。
     */
    public void fetchVideoDetail(String id, RequestCallback<LemonRemoteData> callback) {
        ApiClient.ApiService service = ApiClient.getInstance().getApiService();
        if (service != null) {
            // Same pattern as the share counter, but this call reaches incrementDownloadCount.
            execute(service.incrementDownloadCount(id), callback);
        }
    }
}
