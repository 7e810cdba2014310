/*
 * Base for login requests whose response is LoginRemoteData. The shown subclasses implement
 * execute by passing their call to subscribeData, and the string flags give enabled and disabled
 * values as "1" and "0".
 */
package app.login.request;

import android.content.Context;

import app.http.BaseRemoteRequest;
import app.http.RemoteCallback;

import com.ixtedex.master.login.model.LoginRemoteData;

public abstract class LoginBaseRequest extends BaseRemoteRequest<LoginRemoteData> {

    public static final String FLAG_ENABLED = "1";
    public static final String FLAG_DISABLED = "0";

    public final String requestName = "LoginBaseRequest";

    public LoginBaseRequest() {

    }

    public abstract void execute(Context context,
                                 RemoteCallback<LoginRemoteData> callback);
}
