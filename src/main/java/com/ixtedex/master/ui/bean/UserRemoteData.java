/*
 * Response body carrying a LoginInfo, counted as valid only when the base checks pass and data is
 * non-null.
 */
package com.ixtedex.master.ui.bean;

import com.ixtedex.master.login.model.LoginInfo;
import com.ixtedex.master.networkLemon.LemonRemoteData;

import java.io.Serializable;

public class UserRemoteData extends LemonRemoteData implements Serializable {
    public static final long serialVersionUID = 1355276210972514750L;
    public LoginInfo data;

    @Override
    public boolean dataIsValid() {
        return super.dataIsValid() && data != null;
    }
}
