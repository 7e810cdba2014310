package com.facebook;

/** Stand-in for the Facebook SDK's token source enum. */
public enum AccessTokenSource {
    NONE,
    FACEBOOK_APPLICATION_WEB,
    WEB_VIEW
}
