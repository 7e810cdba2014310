package app.login;

import com.ixtedex.master.login.model.LoginInfo;

/**
 * Outcome of a LoginHelper login: success, the login info received, or failure.
 */
public interface LoginCallback {

    void onLoginSuccess();

    /**
     * 登录成功，返回登录信息
     */
    void onLoginInfoReceived(LoginInfo info);

    void onLoginFailed();
}
