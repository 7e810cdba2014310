/*
 * Server login payload holding the auth token, a first-login flag and the user profile, which
 * User.saveUserInfo copies into the shared User.
 */
package com.ixtedex.master.login.model;

import java.io.Serializable;

public class LoginInfo implements Serializable {

    public static final long serialVersionUID = -583974170054857516L;

    public String auth_token;
    public boolean first_login;
    public LoginUser user;

    /**
     * Non-static inner class, so serializing a LoginUser also serializes its enclosing LoginInfo.
     */
    public class LoginUser implements Serializable {

        public static final long serialVersionUID = 8184812900498860598L;

        public String uid;
        public int gender;
        public String name;
        public String age;
        public String birthday;
        public String email;
        public String avatar;
        public String sign;
        public String created_at;
        public String updated_at;
        /**
         * Starts at -1, the same value as User.STATUS_UNKNOW.
         */
        public int status = -1;
    }
}
