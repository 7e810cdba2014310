/*
 * Carries a tracking value for where a login was triggered; the constants are the predefined
 * values, and getReportExt returns whichever one the constructor received.
 */
package com.ixtedex.master.login.model;

import java.io.Serializable;

public class LoginFrom implements Serializable {

    public static final long serialVersionUID = -6744054970449802713L;
    public static final String UNSET = "";
    public static final String CHAT_INPUT = "chat_input";
    public static final String CHAT_GIFT = "chat_gift";
    public static final String FOLLOW_PAGE = "follow_page";

    /**
     * The only constructor overwrites this, so the initializer never survives construction.
     */
    public String reportExt = UNSET;

    /**
     * 获取埋点相关的上报字段
     * */
    public String getReportExt() {
        return reportExt;
    }

    public LoginFrom(String reportExt) {
        this.reportExt = reportExt;
    }
}
