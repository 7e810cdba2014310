/*
 * Receives login state changes: logout, login taps with a type, guest login and full login.
 */
package app.login;

public interface LoginStatusListener {

    /**
     * 登出
     */
    void onLogout();

    /**
     * 点击登录
     */
    void onClickLogin(int type);

    /**
     * 游客登录成功
     */
    void onGuestLoginSuccess();

    /**
     * 登录成功
     */
    void onLoginSuccess();
}
