/*
 * Models a titled list of course entries, where each entry is a ListBean holding dozens of
 * display, media, click and prize fields. Both classes extend NetworkStub and make every field
 * public, so values can be set either directly or through the accessors. ListBean.copy builds a
 * new entry field by field, so a caller can change the copy's plain values without touching the
 * original, while the object-valued fields stay shared between the two.
 */
package com.media.editor.material.bean;

import app.network2.NetworkStub;

import com.media.editor.homepage.Clickparam;
import com.media.editor.homepage.Myshare;

import java.io.Serializable;
import java.util.List;

public class PlayCourseBean extends NetworkStub {

    /**
     * Has no default, so it stays null until setTitle or a direct write sets it.
     */
    public String title;
    /**
     * The list is held by reference, so a change made through getList's result also changes this
     * bean. The field is null until set.
     */
    public List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Replaces the reference outright and accepts null, in which case getList then returns null.
     */
    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Entries are Java-serializable, so writing one also writes share, clickparam and the prize
     * list. Any non-null values in those fields must have serializable runtime types, or
     * writeObject throws NotSerializableException.
     */
    public static class ListBean extends NetworkStub implements Serializable {

        public String id;
        public String name;
        public String thumb;
        public String url;
        public String duration;
        /**
         * Width, height, size and duration are all kept as strings. Any arithmetic on them needs
         * the caller to parse them and to handle null or non-numeric text.
         */
        public String size;
        public String width;
        public String height;
        public String like;
        public String like_format;
        public String comment;
        public String pnum;
        public String pnumformat;
        /**
         * This int is separate from the String field videoamount further down. The two are set and
         * read independently, and copy carries both.
         */
        public int videoamout;
        public String sec;
        public String qid;
        public String nickname;
        public String avatar;
        public String addtime;
        public Myshare share;
        public boolean liked;
        public String showthumb;
        public String showtitle;
        /**
         * Like the other int fields, it reads 0 when never set, so an unset value cannot be told
         * apart from a real 0.
         */
        public int clicktype;
        public String clicktitle;
        public String tag;
        public int recommendid;
        public int category;
        public int makecourse;
        public int shared;
        public String defaulttitle;
        /**
         * Held by reference, as share is. The getter returns the same object, so changes made
         * through its result alter this entry.
         */
        public Clickparam clickparam;
        public String profile;
        public int favority;
        public int userv;
        public int easy;

        /**
         * The fields profile, videoamout, racetype, ruleurl, prizeurl, racestatus, enddate, prize,
         * hot and hot_format have no accessors, so they can only be read and written as public
         * fields.
         */
        public int racetype;

        /**
         * 规则地址
         */
        public String ruleurl;
        /**
         * 赛事奖励
         */
        public String prizeurl;
        public int racestatus;
        public String enddate;
        /**
         * 赛事奖品
         */
        public List<String> prize;
        public int hot;
        public String hot_format;
        public String subject;

        /**
         * These three amount fields are strings. Their setters return the entry so calls can be
         * chained, which the other setters do not allow.
         */
        public String likeamount;
        public String videoamount;
        public String pnumamount;

        /**
         * Assigns each of the 48 fields declared in ListBean to a new instance. Strings and
         * primitives then vary independently, but share, clickparam and prize point at the same
         * objects as in the original. For example, adding an item to the copy's prize list also
         * adds it to the source's list. A field added to ListBean must be added here too, or
         * copies will keep its default of null, 0 or false.
         */
        public ListBean copy() {
            // This is the no-argument constructor, so any state ListBean inherits is whatever a
            // fresh instance has; the lines below do not copy it.
            ListBean listBean = new ListBean();
            listBean.id = id;
            listBean.name = name;
            listBean.thumb = thumb;
            listBean.url = url;
            listBean.duration = duration;
            listBean.size = size;
            listBean.width = width;
            listBean.height = height;
            listBean.like = like;
            listBean.like_format = like_format;
            listBean.comment = comment;
            listBean.pnum = pnum;
            listBean.pnumformat = pnumformat;
            listBean.videoamout = videoamout;
            listBean.sec = sec;
            listBean.qid = qid;
            listBean.nickname = nickname;
            listBean.avatar = avatar;
            listBean.addtime = addtime;
            listBean.share = share;
            listBean.liked = liked;
            listBean.showthumb = showthumb;
            listBean.showtitle = showtitle;
            listBean.clicktype = clicktype;
            listBean.clicktitle = clicktitle;
            listBean.tag = tag;
            listBean.recommendid = recommendid;
            listBean.category = category;
            listBean.makecourse = makecourse;
            listBean.shared = shared;
            listBean.defaulttitle = defaulttitle;
            listBean.clickparam = clickparam;
            listBean.favority = favority;
            listBean.userv = userv;
            listBean.easy = easy;
            listBean.profile = profile;
            listBean.racetype = racetype;
            listBean.ruleurl = ruleurl;
            listBean.prizeurl = prizeurl;
            listBean.racestatus = racestatus;
            listBean.enddate = enddate;
            listBean.prize = prize;
            listBean.hot = hot;
            listBean.hot_format = hot_format;
            listBean.subject = subject;
            listBean.likeamount = likeamount;
            listBean.videoamount = videoamount;
            listBean.pnumamount = pnumamount;
            return listBean;
        }

        /**
         * Each accessor below reads or writes exactly one field with no checks, so null strings
         * and objects pass straight through.
         */
        public String getAddtime() {
            return addtime;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getCategory() {
            return category;
        }

        public Clickparam getClickparam() {
            return clickparam;
        }

        public String getClicktitle() {
            return clicktitle;
        }

        public int getClicktype() {
            return clicktype;
        }

        public String getComment() {
            return comment;
        }

        public String getDefaulttitle() {
            return defaulttitle;
        }

        public String getDuration() {
            return duration;
        }

        public int getEasy() {
            return easy;
        }

        public int getFavority() {
            return favority;
        }

        public String getHeight() {
            return height;
        }

        public String getId() {
            return id;
        }

        public String getLike() {
            return like;
        }

        public String getLike_format() {
            return like_format;
        }

        public String getLikeamount() {
            return likeamount;
        }

        public int getMakecourse() {
            return makecourse;
        }

        public String getName() {
            return name;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPnum() {
            return pnum;
        }

        public String getPnumamount() {
            return pnumamount;
        }

        public String getPnumformat() {
            return pnumformat;
        }

        public String getQid() {
            return qid;
        }

        public int getRecommendid() {
            return recommendid;
        }

        public String getSec() {
            return sec;
        }

        public Myshare getShare() {
            return share;
        }

        public int getShared() {
            return shared;
        }

        public String getShowthumb() {
            return showthumb;
        }

        public String getShowtitle() {
            return showtitle;
        }

        public String getSize() {
            return size;
        }

        public String getSubject() {
            return subject;
        }

        public String getTag() {
            return tag;
        }

        public String getThumb() {
            return thumb;
        }

        public String getUrl() {
            return url;
        }

        public int getUserv() {
            return userv;
        }

        public String getVideoamount() {
            return videoamount;
        }

        public String getWidth() {
            return width;
        }

        /**
         * Uses the "is" prefix for a boolean accessor, and returns false for an entry whose liked
         * field was never set.
         */
        public boolean isLiked() {
            return liked;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public void setClickparam(Clickparam clickparam) {
            this.clickparam = clickparam;
        }

        public void setClicktitle(String clicktitle) {
            this.clicktitle = clicktitle;
        }

        public void setClicktype(int clicktype) {
            this.clicktype = clicktype;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setDefaulttitle(String defaulttitle) {
            this.defaulttitle = defaulttitle;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setEasy(int easy) {
            this.easy = easy;
        }

        public void setFavority(int favority) {
            this.favority = favority;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLike(String like) {
            this.like = like;
        }

        public void setLike_format(String like_format) {
            this.like_format = like_format;
        }

        /**
         * Returns this, so a caller can write
         * entry.setLikeamount(a).setPnumamount(b).setVideoamount(c) in one expression. The void
         * setters cannot take part in such a chain.
         */
        public ListBean setLikeamount(String likeamount) {
            this.likeamount = likeamount;
            return this;
        }

        public void setLiked(boolean liked) {
            this.liked = liked;
        }

        public void setMakecourse(int makecourse) {
            this.makecourse = makecourse;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setPnum(String pnum) {
            this.pnum = pnum;
        }

        public ListBean setPnumamount(String pnumamount) {
            this.pnumamount = pnumamount;
            return this;
        }

        public void setPnumformat(String pnumformat) {
            this.pnumformat = pnumformat;
        }

        public void setQid(String qid) {
            this.qid = qid;
        }

        public void setRecommendid(int recommendid) {
            this.recommendid = recommendid;
        }

        public void setSec(String sec) {
            this.sec = sec;
        }

        public void setShare(Myshare share) {
            this.share = share;
        }

        public void setShared(int shared) {
            this.shared = shared;
        }

        public void setShowthumb(String showthumb) {
            this.showthumb = showthumb;
        }

        public void setShowtitle(String showtitle) {
            this.showtitle = showtitle;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setUserv(int userv) {
            this.userv = userv;
        }

        /**
         * Writes only the String videoamount; the int videoamout keeps its current value.
         */
        public ListBean setVideoamount(String videoamount) {
            this.videoamount = videoamount;
            return this;
        }

        public void setWidth(String width) {
            this.width = width;
        }
    }

}
