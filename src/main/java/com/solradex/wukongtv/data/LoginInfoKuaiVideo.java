package com.solradex.wukongtv.data;

/**
 * The app's own profile that a login answer may carry in "data"; it replaces the passport's name
 * and avatar when present.
 */
public class LoginInfoKuaiVideo {
    public KuaiVideoInfo data;

    public boolean isExist() {
        return data != null;
    }

    public static class KuaiVideoInfo {
        public String user_name;
        public String user_image;
    }
}
