/*
 * Sends two strings to the service's saveEmail call through the inherited execute, and skips the
 * request when ApiClient has no service. The handleResult override has an empty body, so this
 * class does nothing further with a result of its own.
 */
package app.router.request;

import base.core.network.RequestCallback;

import app.http.api.ApiClient;

import com.peldavo.golemon.network.GolemonRequest;
import com.ixtedex.master.networkLemon.LemonRemoteData;

/**
 * 基于 GolemonRequest 的网络请求封装。
 */
public class VideoSearchRequest extends GolemonRequest<LemonRemoteData> {

    /**
     * 调用 saveEmail 接口，接口不可用时不发起请求。
     * @param keyWord 第一个字符串参数。
     * @param name 第二个字符串参数。
     * @param callback 网络请求回调。
     */
    public void searchVideos(String keyWord, String name, RequestCallback<LemonRemoteData> callback) {
        ApiClient.ApiService service = ApiClient.getInstance().getApiService();
        if (service != null) {
            execute(service.saveEmail(keyWord, name), callback);
        }
    }

    @Override
    public void handleResult(LemonRemoteData result) {

    }
}
