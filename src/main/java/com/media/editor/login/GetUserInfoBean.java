/*
 * Holds a user's profile and follow counts as public fields. Each field also has a plain getter
 * and setter that read or write it with no check or conversion.
 */
package com.media.editor.login;

public class GetUserInfoBean {
    public int follow; //是否关注了用户

    public int fans_total;//被关注总数量
    public int follow_total;//关注总数量
    /**
     * Kept as a String, unlike the int totals above, so any numeric use needs parsing first.
     */
    public String like_count;//获得点赞数

    public String desc;
    /**
     * qid is an int while login_qid below is a String, so comparing the two needs a conversion.
     */
    public int qid;
    public String login_qid;
    public String user_name;
    public String user_image;
    public int userv;
    public int ismodify;

    public String getDesc() {
        return desc;
    }

    public int getFans_total() {
        return fans_total;
    }

    public int getFollow() {
        return follow;
    }

    public int getFollow_total() {
        return follow_total;
    }

    public int getIsmodify() {
        return ismodify;
    }

    public String getLike_count() {
        return like_count;
    }

    public String getLogin_qid() {
        return login_qid;
    }

    public int getQid() {
        return qid;
    }

    public String getUser_image() {
        return user_image;
    }

    public String getUser_name() {
        return user_name;
    }

    public int getUserv() {
        return userv;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFans_total(int fans_total) {
        this.fans_total = fans_total;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public void setFollow_total(int follow_total) {
        this.follow_total = follow_total;
    }

    public void setIsmodify(int ismodify) {
        this.ismodify = ismodify;
    }

    /**
     * Stores the text as given; nothing checks that it holds a number.
     */
    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public void setLogin_qid(String login_qid) {
        this.login_qid = login_qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    public void setUser_image(String user_image) {
        this.user_image = user_image;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUserv(int userv) {
        this.userv = userv;
    }
}
