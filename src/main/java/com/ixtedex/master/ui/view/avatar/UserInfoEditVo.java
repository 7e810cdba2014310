package com.ixtedex.master.ui.view.avatar;

import java.util.Map;

/** Body of the profile save request: the changed user fields (name, birthday, age, gender, avatar). */
public class UserInfoEditVo {
    public Map<String, String> user;
}
