/*
 * Turns the result of a Facebook or Google sign-in into one serializable holder. Each parse
 * overload returns null when its input has no usable credential; otherwise it fills the matching
 * per-platform info object and sets platform, so callers know which info field is populated while
 * the other stays null.
 */
package com.ixtedex.master.login.auth.model;

import com.facebook.AccessToken;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.Serializable;

public class AuthInfoWrapper implements Serializable {

    public static final long serialVersionUID = 284224086400946654L;

    /**
     * Set only by the parse overloads; a wrapper made with the no-arg constructor keeps 0, which
     * matches neither platform.
     */
    public int platform; //1-facebook 2-google

    public FacebookAuthInfo fbAuthInfo; //facebook
    public GoogleAuthInfo gAuthInfo; //google

    /**
     * The raw SDK token, kept beside the copied fields; it is set only on the Facebook path and
     * toString leaves it out.
     */
    public AccessToken fbTk;

    @Override
    public String toString() {
        return "AuthInfoWrapper{" +
                "platform=" + platform +
                ", fbAuthInfo=" + fbAuthInfo +
                ", gAuthInfo=" + gAuthInfo +
                '}';
    }

    /**
     * A null result, or a result without an access token, yields null rather than an empty
     * wrapper. The name and email of the info object are not filled here.
     */
    public static AuthInfoWrapper parse(LoginResult loginResult) {
        if (loginResult == null) return null;
        AccessToken accessTokenNew = loginResult.getAccessToken();
        if (accessTokenNew == null) return null;
        AuthInfoWrapper wrapper = new AuthInfoWrapper();
        FacebookAuthInfo fbAuthInfo = new FacebookAuthInfo();
        wrapper.fbAuthInfo = fbAuthInfo;
        wrapper.platform = 1;
        wrapper.fbTk = accessTokenNew;

        fbAuthInfo.applicationId = accessTokenNew.getApplicationId();
        fbAuthInfo.dataAccessExpirationTime = accessTokenNew.getDataAccessExpirationTime();
        fbAuthInfo.declinedPermissions = accessTokenNew.getDeclinedPermissions();
        fbAuthInfo.expires = accessTokenNew.getExpires();
        fbAuthInfo.lastRefresh = accessTokenNew.getLastRefresh();
        fbAuthInfo.permissions = accessTokenNew.getPermissions();
        fbAuthInfo.source = accessTokenNew.getSource();
        fbAuthInfo.token = accessTokenNew.getToken();
        fbAuthInfo.userId = accessTokenNew.getUserId();
        return wrapper;
    }

    /**
     * Only the account id and ID token are copied; name, email and avatar stay null.
     */
    public static AuthInfoWrapper parse(GoogleSignInAccount account) {
        if (account == null) return null;
        AuthInfoWrapper wrapper = new AuthInfoWrapper();
        GoogleAuthInfo googleAuthInfo = new GoogleAuthInfo();
        wrapper.gAuthInfo = googleAuthInfo;
        wrapper.platform = 2;

        googleAuthInfo.userId = account.getId();
        googleAuthInfo.token = account.getIdToken();

        return wrapper;
    }
}
