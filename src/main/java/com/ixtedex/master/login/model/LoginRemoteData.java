/*
 * Login response envelope that is valid only when the base code check passes and data holds a
 * non-empty auth_token; GuestLoginRemoteData inherits this data field.
 */
package com.ixtedex.master.login.model;

import android.text.TextUtils;

import com.ixtedex.master.networkLemon.LemonRemoteData;

import java.io.Serializable;

public class LoginRemoteData extends LemonRemoteData implements Serializable {

    public static final long serialVersionUID = 1355276210972514750L;

    public LoginInfo data;

    @Override
    public boolean dataIsValid() {
        return super.dataIsValid() && (data != null && !TextUtils.isEmpty(data.auth_token));
    }

}
