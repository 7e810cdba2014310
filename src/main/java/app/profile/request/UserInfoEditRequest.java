/*
 * Sends edited profile data through the API service. When the response is valid, saveResult stores
 * the returned user info locally.
 */
package app.profile.request;

import android.content.Context;

import base.lib.network.RequestContext;
import base.core.network.ResultCallback;

import app.http.api.ApiClient;

import com.peldavo.golemon.network.GolemonRequest;
import com.ixtedex.master.login.model.LoginRemoteData;
import com.ixtedex.master.login.user.User;
import com.ixtedex.master.ui.view.avatar.UserInfoEditVo;

/**
 * 用户信息编辑Request
 * 封装保存个人资料的网络请求
 */
public class UserInfoEditRequest extends GolemonRequest<LoginRemoteData> {
    public final String tag;
    public UserInfoEditVo editVo;

    public UserInfoEditRequest(UserInfoEditVo editVo) {
        super();
        this.tag = "UserInfoEditLoader";
        this.editVo = editVo;
    }

    @Override
    public void saveResult(LoginRemoteData suc) {
        if (suc == null || !suc.dataIsValid()) {
            // Missing or invalid data raises an exception instead of being stored, so user info is
            // written only from valid responses.
            throw new RuntimeException();
        }
        User.saveUserInfo(suc.data);
    }

    /**
     * 保存个人资料
     * @param context 上下文
     * @param callback 回调
     */
    public void submit(Context context, ResultCallback<LoginRemoteData> callback) {
        ApiClient.ApiService apiService = ApiClient.getInstance().getApiService();
        // With no service the request is skipped and the callback is never called.
        if (apiService == null) {
            return;
        }

        execute(apiService.saveProfile(editVo), 
                new RequestContext(context), callback);
    }
}
