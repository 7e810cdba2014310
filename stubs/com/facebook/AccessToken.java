package com.facebook;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.Set;

/**
 * Stand-in for the Facebook SDK's AccessToken: the token of the local account that the login
 * stand-in (LoginManager) signs in.
 */
public class AccessToken implements Serializable {
    private static AccessToken current;

    private final String token;
    private final String applicationId;
    private final String userId;
    private final Set<String> permissions;
    private final Date expires;
    private final Date lastRefresh;

    public AccessToken(String token, String applicationId, String userId, Set<String> permissions) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
        this.permissions = permissions;
        this.lastRefresh = new Date();
        this.expires = new Date(lastRefresh.getTime() + 60L * 24 * 3600 * 1000);
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getToken() {
        return token;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public Set<String> getDeclinedPermissions() {
        return Collections.emptySet();
    }

    public Date getExpires() {
        return expires;
    }

    public Date getDataAccessExpirationTime() {
        return expires;
    }

    public Date getLastRefresh() {
        return lastRefresh;
    }

    public AccessTokenSource getSource() {
        return AccessTokenSource.WEB_VIEW;
    }
}
