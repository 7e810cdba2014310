/*
 * Wraps two avatar calls on the shared API service. loadAvatars fetches the avatar list for a sex
 * value and reports it through AvatarListCallback. loadDefaultAvatars sends a request and ignores
 * the reply. Both return silently when the service is unavailable.
 */
package app.profile.request;

import base.core.network.RequestCallback;
import base.lib.network.RequestContext;

import app.http.api.ApiClient;

import com.peldavo.golemon.network.NewGolemonRequest;
import com.ixtedex.master.ui.view.avatar.AvatarInfoData;

import java.util.List;

/**
 * Avatar列表加载Request
 * 封装获取Avatar列表的网络请求
 */
public class AvatarListRequest extends NewGolemonRequest {

    /**
     * 加载Avatar列表
     * @param callback 回调
     */
    public void loadAvatars(String sex, final AvatarListCallback callback) {
        ApiClient.ApiService apiService = ApiClient.getInstance().getApiService();
        // Returning here means the callback is never invoked.
        if (apiService == null) {
            return;
        }

        enqueue(apiService.getPhotoUploadInfo(sex), 
                new RequestCallback<AvatarInfoData>() {
                    @Override
                    public void onSuccess(AvatarInfoData avatarInfoData, RequestContext requestContext) {
                        // Invalid data produces no callback at all, unlike a failure, which
                        // reports null. Callers waiting for a result must allow for both outcomes.
                        if (avatarInfoData.dataIsValid()) {
                            if (callback != null) {
                                callback.onAvatarsLoaded(avatarInfoData.data);
                            }
                        }
                    }

                    @Override
                    public void onFailure(RequestContext requestContext, int code, String message) {
                        if (callback != null) {
                            callback.onAvatarsLoaded(null);
                        }
                    }
                });
    }

    /**
     * 发送请求，不处理返回结果
     */
    public void loadDefaultAvatars(String sex) {
        ApiClient.ApiService apiService = ApiClient.getInstance().getApiService();
        if (apiService == null) {
            return;
        }

        // With a null callback, nothing here handles the response.
        enqueue(apiService.uploadPhotos(sex), null);
    }

    /**
     * Avatar列表加载回调
     */
    public interface AvatarListCallback {
        /**
         * avatars is null when the request fails.
         */
        void onAvatarsLoaded(List<AvatarInfoData.AvatarInfo> avatars);
    }
}
