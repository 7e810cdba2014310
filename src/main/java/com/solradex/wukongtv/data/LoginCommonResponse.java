package com.solradex.wukongtv.data;

/**
 * A passport answer: errno ("0" = success), errmsg, and the user object as JSON text.
 */
public class LoginCommonResponse {
    public String errno;
    public String errmsg;
    public String user;
}
