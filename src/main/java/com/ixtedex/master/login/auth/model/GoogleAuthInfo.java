/*
 * Serializable holder for a Google sign-in's user id and ID token, with name, email and avatar
 * fields that AuthInfoWrapper.parse leaves null.
 */
package com.ixtedex.master.login.auth.model;

import java.io.Serializable;

public class GoogleAuthInfo implements Serializable {

    public static final long serialVersionUID = -3537968129402143136L;

    public String userId;
    public String name;
    public String email;
    public String avatar;
    /**
     * Null when the sign-in request did not ask for an ID token.
     */
    public String token;

    @Override
    public String toString() {
        return "GoogleAuthInfo{" +
            "userId='" + userId + '\'' +
            ", name='" + name + '\'' +
            ", email='" + email + '\'' +
            ", avatar='" + avatar + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
