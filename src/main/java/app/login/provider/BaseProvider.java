/*
 * Holds the LoginCallback that concrete providers report sign-in outcomes through.
 */
package app.login.provider;

import app.login.spi.LoginCallback;

public abstract class BaseProvider {

    public LoginCallback callback;

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

}
