package app.login;

import com.ixtedex.master.login.model.LoginInfo;

/**
 * Failure paths in LoginHelper also report through onLoginSuccess.
 */
public interface LoginCallback {

    void onLoginSuccess();

    /**
     * 登录成功，返回登录信息
     */
    void onLoginInfoReceived(LoginInfo info);

    void onLoginFailed();
}
