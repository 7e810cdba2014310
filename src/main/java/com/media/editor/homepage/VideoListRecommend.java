/*
 * Holds one recommended video as parsed from the feed and serves it to the player through the
 * ExportCallback getters and the PlaybackProgress accessors, which read and write the same public
 * fields. init() rewrites comment, like_count and addtime in place for display, so it belongs
 * after the fields are filled. convertToPlayCourseItemBean copies the fields into a
 * PlayCourseBean.ListBean, and the static list conversion goes the other way through
 * PlayCourseHelper. Identity for equals and hashCode is the pair of id and url.
 */
package com.media.editor.homepage;

import android.text.TextUtils;

import core.player.base.video.item.ExportCallback;
import app.cloud.config.DurationFormatter;
import app.network2.NetworkStub;
import app.editor.helper.PlayCourseHelper;

import com.media.editor.commonui.IndependentPlayerFragment;
import com.media.editor.material.bean.PlayCourseBean;
import com.media.editor.util.utils;

import java.util.List;

public class VideoListRecommend extends NetworkStub implements ExportCallback, IndependentPlayerFragment.PlaybackProgress {
    public int id;
    public String name;
    public String subject;
    public String videoamount,likeamount,pnumamount;

    public String thumb = "";
    public String url;
    public String duration;// 时间
    public long size;// 大小
    public int width;
    public int height;
    /**
     * Raw like count; like_count and the first-page text are derived from it here, while
     * like_format is never derived from it in this class.
     */
    public int like; // 点赞数
    public String like_format;// 点赞数量-自定义格式
    public String comment; // 评论数量
    public boolean liked; // 是否已赞
    public long pnum; // 播放量
    public String pnumformat; // 播放量-自定义格式
    public String showThumb = ""; // 视频或话题截图地址
    public String showtitle; // 视频或话题名称
    public int videoamout;
    public String sec; // 版块id
    public String qid;
    public String nickname;
    public String avatar;
    public String addtime; // 添加时间
    public String enddate;
    public List<String> prize;
    public Myshare share;
    public String test_json = "";
    public int clicktype;
    // 按钮名称
    public String clicktitle;
    // 模版类型
    public int templatetype = 1;
    // 按钮参数
    public Clickparam clickparam;

    public String defaulttitle;
    public int recommendid;
    public int category;

    public String tag;
    // 是否可以跟拍
    public int makecourse;
    public int shared;
    public String like_count; // 格式化后的点赞数量
    // 视频收藏
    public int favority;
    public int userv;
    public int easy;
    public String profile;
    public int racetype;

    public String ruleurl;
    public String prizeurl;

    public int racestatus;
    public int hot;
    public String hot_format;

    public boolean isAd;//是否是广告

    /**
     * Returned by getIndex() to the player as this item's row index.
     */
    public int position;//row index

    /**
     * Playback progress written and read by the player through setProcess and getProcess;
     * curPlayTime works the same way through setProcessPlayTime and getProcessPlayTime.
     */
    public float process;
    public int curPlayTime;

    public boolean isShowMakeCourseTip = true;
    public boolean isShowShareCourseTip = true;


    public void formatLikeCount() {
        like_count = utils.formatCount(like);
    }

    /**
     * @return 点赞数的字符串形式
     */
    public String getLinkCountForFirstPage() {
        // Uses the raw like field, not the formatted like_count, so 1234 likes show as "1234".
        return "" + like;
    }

    /**
     * getVid and getRid both return the id as a decimal string, e.g. id 42 gives "42".
     */
    @Override
    public String getVid() {
        return id + "";
    }

    @Override
    public String getRid() {
        return id + "";
    }

    public VideoListRecommend() {
    }

    /**
     * Overwrites comment and addtime with their display forms, so the raw values are gone
     * afterwards; it needs the fields populated first, since formatLikeCount reads like and
     * updateAddTime reads addtime.
     */
    public void init() {
        comment = utils.formatCountText(comment);
        formatLikeCount();
        updateAddTime();
    }

    /**
     * Returns null for a null input. Numeric fields become strings by concatenation, e.g. size 0
     * becomes "0" and width 1080 becomes "1080"; the prize list is assigned directly, so both
     * objects share the same list.
     */
    public static PlayCourseBean.ListBean convertToPlayCourseItemBean(VideoListRecommend info) {
        if (info == null) {
            return null;
        }
        PlayCourseBean.ListBean itemBean = new PlayCourseBean.ListBean();
        itemBean.setId(info.id + "");
        itemBean.setName(info.getName());
        itemBean.setThumb(info.getThumb());
        itemBean.setShowthumb(info.showThumb);
        itemBean.setShowtitle(info.showtitle);
        itemBean.setUrl(info.url);
        itemBean.setDuration(info.getDuration());
        itemBean.setSize(info.size + "");
        itemBean.setWidth(info.width + "");
        itemBean.setHeight(info.height + "");
        itemBean.setLike(info.like + "");
        itemBean.setLike_format(info.like_format);
        itemBean.setComment(info.comment);
        itemBean.setLiked(info.liked);
        itemBean.setPnum(info.pnum + "");
        itemBean.setPnumformat(info.pnumformat);
        itemBean.videoamout = info.videoamout;
        itemBean.setSec(info.sec);
        itemBean.setQid(info.qid);
        itemBean.setNickname(info.nickname);
        itemBean.setAvatar(info.avatar);
        itemBean.setAddtime(info.addtime);
        itemBean.setShare(info.share);
        itemBean.setClicktype(info.clicktype);
        itemBean.setClicktitle(info.clicktitle);
        itemBean.setTag(info.tag);
        itemBean.setRecommendid(info.recommendid);
        itemBean.setCategory(info.category);
        itemBean.setMakecourse(info.makecourse);
        itemBean.setShared(info.shared);
        itemBean.setDefaulttitle(info.defaulttitle);
        itemBean.setClickparam(info.clickparam);
        itemBean.setFavority(info.favority);
        itemBean.setUserv(info.userv);
        itemBean.setEasy(info.easy);
        itemBean.profile = info.profile;
        itemBean.racetype = info.racetype;
        itemBean.ruleurl = info.ruleurl;
        itemBean.prizeurl = info.prizeurl;
        itemBean.racestatus = info.racestatus;
        itemBean.enddate = info.enddate;
        itemBean.prize = info.prize;
        itemBean.hot = info.hot;
        itemBean.hot_format = info.hot_format;

        itemBean.setSubject(info.subject);
        itemBean.videoamount = info.videoamount;
        itemBean.likeamount = info.likeamount;
        itemBean.pnumamount = info.pnumamount;
        return itemBean;
    }
    /**
     * Delegates entirely to PlayCourseHelper.toVideoList; the conversion rules live there.
     */
    public static List<VideoListRecommend> covertToVideoListRecommend( List<PlayCourseBean.ListBean> mListBeans) {
        return PlayCourseHelper.toVideoList(mListBeans);
    }
    @Override
    public String getThumb() {
        return thumb;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDuration() {
        return duration;
    }

    @Override
    public long getFileSize() {
        return size;
    }

    @Override
    public int getVideoWidth() {
        return width;
    }

    @Override
    public int getVideoHeight() {
        return height;
    }

    @Override
    public String getPlayResource() {
        return url;
    }

    @Override
    public String getVideoUrl() {
        return url;
    }

    @Override
    public String getTestJson() {
        return test_json;
    }

    @Override
    public int getIndex() {
        return position;
    }

    /**
     * The test is strict, so a square video such as 720 by 720 is not portrait.
     */
    public boolean isPortrait() {
        return height > width;
    }

    @Override
    public float getProcess() {
        return process;
    }

    @Override
    public void setProcess(float process) {
        this.process = process;
    }

    @Override
    public int getProcessPlayTime() {
        return curPlayTime;
    }

    @Override
    public void setProcessPlayTime(int curPlayTime) {
        this.curPlayTime = curPlayTime;

    }


    /**
     * 添加日期是今天时显示“今天”
     */
    private void updateAddTime() {
        // Compares the whole date text case-insensitively; if the today string is empty, or
        // addtime is null or in any other form, addtime stays unchanged.
        String now = DurationFormatter.getTodayDate();

        if (!TextUtils.isEmpty(now)) {
            if (now.equalsIgnoreCase(addtime)) {
                addtime = "今天";
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class match, so a subclass instance is never equal to a VideoListRecommend even
        // with the same id and url.
        if (VideoListRecommend.class != obj.getClass())
            return false;
        VideoListRecommend other = (VideoListRecommend) obj;
        // TextUtils.equals treats two null urls as equal, so two items with the same id and no url
        // match.
        if (id != other.id || !TextUtils.equals(url, other.url)){
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals, so equal items hash alike; e.g. id 5 with a null
        // url hashes to 31 * 5 + 0 = 155.
        return 31 * id + (url == null ? 0 : url.hashCode());
    }
}
