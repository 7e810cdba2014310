/*
 * Guest-login response that is valid only when the error code is 0 and the login data carries a
 * non-empty auth token.
 */
package com.ixtedex.master.login.model;

import android.text.TextUtils;

import java.io.Serializable;

public class GuestLoginRemoteData extends LoginRemoteData implements Serializable {

    public static final long serialVersionUID = 1440748244062289088L;

    @Override
    public boolean dataIsValid() {
        return getErrCode() == 0 && (data != null && !TextUtils.isEmpty(data.auth_token));
    }
}
