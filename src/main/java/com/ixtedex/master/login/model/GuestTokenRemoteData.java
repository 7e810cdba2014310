/*
 * Response envelope for a guest token whose validity check adds a non-null data test to the base
 * code-0 test; the token, salt and ts strings themselves are not checked.
 */
package com.ixtedex.master.login.model;

import com.ixtedex.master.networkLemon.LemonRemoteData;

import java.io.Serializable;

public class GuestTokenRemoteData extends LemonRemoteData implements Serializable {

    public static final long serialVersionUID = -7367773889229073616L;
    public GuestToken data;

    @Override
    public boolean dataIsValid() {
        return super.dataIsValid() && (data != null);
    }

    public class GuestToken implements Serializable {

        public static final long serialVersionUID = 6539654882496347345L;

        public String token;
        public String salt;
        public String ts;
    }
}
