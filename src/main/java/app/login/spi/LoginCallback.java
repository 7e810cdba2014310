/*
 * Receives a provider's sign-in outcome: parsed account, error text, or cancellation.
 */
package app.login.spi;

import com.ixtedex.master.login.auth.model.AuthInfoWrapper;

public interface LoginCallback {

    void onLoginSuccess(AuthInfoWrapper authInfo);

    void onLoginError(String error);

    void onLoginCancel();
}
