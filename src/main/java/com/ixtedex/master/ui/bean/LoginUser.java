/*
 * Serializable user profile record holding gender as an int and age, uid, name, email, avatar,
 * sign and birthday as strings.
 */
package com.ixtedex.master.ui.bean;

import java.io.Serializable;

public class LoginUser implements Serializable {
    public static final long serialVersionUID = 8184812900498860598L;
    public int gender;
    public String age;
    public String uid;
    public String name;
    public String email;
    public String avatar;
    public String sign;
    public String birthday;
}
