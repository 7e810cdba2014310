/*
 * Holds a verification state code and reports it only when the current user's host info marks them
 * certified (is_cert equal to 1); in every other case getState reports NULL.
 */
package com.solradex.wukongtv.data.authenticate;

import com.solradex.framework.data.GPData;
import com.solradex.wukongtv.data.Hostinfo;
import com.solradex.wukongtv.data.UserData;
import com.solradex.wukongtv.data.UserDataManager;

public class WKTVAuthenticateData extends GPData {

    public final static int WAIT = 0;
    public final static int DONE = 1;
    public final static int ERROR = 2;
    /**
     * No constant uses the value 3.
     */
    public final static int JUST_POST = 4;
    public final static int NULL = 5;

    public int state;

    public WKTVAuthenticateData(int state) {
        this.state = state;
    }

    /**
     * Example: a stored DONE (1) with no user logged in returns NULL (5).
     */
    public int getState() {
        UserData data = UserDataManager.getInstance().getUserData();
        if(data!=null){
            Hostinfo info = data.getHostinfo();
            if(info!=null&&info.getIs_cert()==1){
                return state;
            }
        }
        return NULL;
    }

    public void setState(int state) {
        this.state = state;
    }
}
