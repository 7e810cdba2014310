/*
 * Holds the current account's profile and auth token in one process-wide instance, which
 * getInstance creates lazily with double-checked locking on a volatile field. saveUserInfo first
 * persists a LoginInfo through LoginHelper and then copies its token and profile into that
 * instance, also publishing the user id to StatEntity.uid. clear swaps in a fresh instance and
 * clears the persisted login. isAvailable, isGuestLogin and isLogin derive the login state only
 * from authToken and status.
 */
package com.ixtedex.master.login.user;

import android.text.TextUtils;

import app.login.LoginHelper;
import common.log.Logger2;

import com.peldavo.gids.baselibs.stat.StatEntity;
import com.ixtedex.master.login.model.LoginInfo;

import java.io.Serializable;

public class User implements Serializable {

    public static final int GENDER_UNKNOWN = 0;
    public static final int GENDER_FEMALE = 1;
    public static final int GENDER_MALE = 2;
    public static final int GENDER_X = 3;

    public static final int STATUS_UNKNOW = -1;
    public static final int STATUS_USER = 0;
    public static final int STATUS_GUEST = 1;

    public static final String TAG = "User";

    public static final long serialVersionUID = -8893150771116581790L;

    public String id;
    public String name;
    public String avatar;
    public String age;
    public String birthday;
    public int gender = GENDER_MALE;
    public String sign;
    public String email;
    /**
     * Starts as STATUS_USER, so a fresh instance with only authToken set reports isLogin true and
     * isGuestLogin false.
     */
    public int status = STATUS_USER;
    public String createdAt;
    public String updatedAt;
    public boolean firstLogin;

    public String authToken;
    public String invCode;

    /**
     * clear assigns a new object here, so a reference fetched earlier keeps the old values.
     */
    public static volatile User instance;

    /**
     * The volatile read and the second null check inside the lock make concurrent first calls
     * create only one User.
     */
    public static User getInstance() {
        if (instance == null) {
            synchronized (User.class) {
                if (instance == null) {
                    instance = new User();
                }
            }
        }
        return instance;
    }

    /**
     * A null loginInfo does nothing, and the persisted copy is written before the in-memory
     * fields. When loginInfo.user is null, only firstLogin and authToken change. In that case the
     * profile fields and StatEntity.uid keep their previous values and a warning is logged.
     */
    public static void saveUserInfo(LoginInfo loginInfo) {
        if (loginInfo == null) return;
        LoginHelper.getInstance().saveLoginInfo(loginInfo);

        User user = User.getInstance();
        user.firstLogin = loginInfo.first_login;
        user.authToken = loginInfo.auth_token;
        if (loginInfo.user != null) {
            user.id = loginInfo.user.uid;
            user.name = loginInfo.user.name;
            user.avatar = loginInfo.user.avatar;
            user.age = loginInfo.user.age;
            user.birthday = loginInfo.user.birthday;
            user.gender = loginInfo.user.gender;
            user.sign = loginInfo.user.sign;
            user.email = loginInfo.user.email;
            user.status = loginInfo.user.status;
            user.createdAt = loginInfo.user.created_at;
            user.updatedAt = loginInfo.user.updated_at;

            StatEntity.uid = user.id;

        } else {
            Logger2.warn(TAG, "saveUserInfo() user is empty");
        }
    }

    /**
     * Replaces the shared instance instead of resetting this object's fields. This object and any
     * other held reference still carry the old token, while later getInstance calls see an empty
     * User.
     */
    public void clear() {
        // 内存清理
        instance = new User();
        LoginHelper.getInstance().clearLoginInfo();
    }

    public boolean isAvailable() {
        return !TextUtils.isEmpty(authToken);
    }

    /**
     * Example: authToken "abc" with status 1 gives true here and false from isLogin, and with
     * status 0 the two results swap. With status -1 both are false, while isAvailable stays true.
     */
    public boolean isGuestLogin() {
        return !TextUtils.isEmpty(authToken) && status == STATUS_GUEST;
    }

    public boolean isLogin() {
        boolean isLogin = !TextUtils.isEmpty(authToken) && status == STATUS_USER;
        return isLogin && isAvailable();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getInvCode() {
        return invCode;
    }

    public void setInvCode(String invCode) {
        this.invCode = invCode;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }

    @Override
    public String toString() {
        return "User{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", age='" + age + '\'' +
                ", birthday='" + birthday + '\'' +
                ", gender=" + gender +
                ", sign='" + sign + '\'' +
                ", email='" + email + '\'' +
                ", status=" + status +
                ", createdAt='" + createdAt + '\'' +
                ", updatedAt='" + updatedAt + '\'' +
                ", firstLogin=" + firstLogin +
                ", authToken='" + authToken + '\'' +
                ", invCode='" + invCode + '\'' +
                '}';
    }
}
