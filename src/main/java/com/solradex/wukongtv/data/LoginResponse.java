package com.solradex.wukongtv.data;

/**
 * The user of a passport login: id, names, avatar and the Q/T session strings.
 */
public class LoginResponse {
    public String qid;
    public String username;
    public String nickname;
    public String head_pic;
    public String q;
    public String t;
}
