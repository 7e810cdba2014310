/*
 * Flat serializable record of a Facebook access token's fields plus a profile name and email,
 * filled by AuthInfoWrapper.parse and printed in full by toString.
 */
package com.ixtedex.master.login.auth.model;

import com.facebook.AccessTokenSource;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

public class FacebookAuthInfo implements Serializable {

    public static final long serialVersionUID = 6552295206637773074L;
    public String applicationId;
    public Date dataAccessExpirationTime;
    public Set<String> declinedPermissions;
    public Date expires;
    public Date lastRefresh;
    public Set<String> permissions;
    public AccessTokenSource source;
    public String token;
    public String userId;
    /**
     * The token copy in AuthInfoWrapper.parse does not set name or email, so they stay null unless
     * assigned elsewhere.
     */
    public String name;
    public String email;

    @Override
    public String toString() {
        // Prints every field, the token among them; Date fields use Date.toString and null fields
        // print as null.
        return "AuthorInfo{" +
                "applicationId='" + applicationId + '\'' +
                ", dataAccessExpirationTime='" + dataAccessExpirationTime + '\'' +
                ", declinedPermissions=" + declinedPermissions +
                ", expires='" + expires + '\'' +
                ", lastRefresh='" + lastRefresh + '\'' +
                ", permissions=" + permissions +
                ", source='" + source + '\'' +
                ", token='" + token + '\'' +
                ", userId='" + userId + '\'' +
                ", name='" + name + '\'' +
                ", email='" + email + '\'' +
                '}';
    }
}
