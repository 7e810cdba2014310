/*
 * Converts play-course list entries from PlayCourseBean into VideoListRecommend items. toVideoList
 * copies each entry field by field, converting the numeric ones, and fills a few fields that have
 * no counterpart with fixed values. Each numeric conversion is guarded on its own, so one bad
 * value leaves only that field at its default while the rest of the item is still copied; an
 * exception anywhere else drops just that item.
 */
package app.editor.helper;

import app.editor.material.PathManager;

import com.media.editor.homepage.VideoListRecommend;
import com.media.editor.material.bean.PlayCourseBean;

import java.util.ArrayList;
import java.util.List;

public class PlayCourseHelper {

    public static final String TAG = "PlayCourseHelper";
    /**
     * Copied from PathManager.playCourseUrl when an instance is made; toVideoList is static and
     * does not read it.
     */
    public String baseUrl = PathManager.playCourseUrl;

    public static List<VideoListRecommend> toVideoList(List<PlayCourseBean.ListBean> playCourse) {
        List<VideoListRecommend> list = new ArrayList<>();
        // A null or empty input returns a new empty list, not null.
        if (playCourse == null || playCourse.size() == 0)
            return list;
        for (int i = 0; i < playCourse.size(); i++) {
            PlayCourseBean.ListBean data = playCourse.get(i);
            // Null entries are skipped, so the result can be shorter than the input and positions
            // need not line up.
            if (data == null) continue;
            try {
                VideoListRecommend recommend = new VideoListRecommend();
                try {
                    // A failed conversion leaves id at whatever a new VideoListRecommend holds,
                    // and copying carries on with the other fields.
                    recommend.id = Integer.valueOf(data.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                recommend.name = data.getName();
                recommend.thumb = data.getThumb();
                recommend.showThumb = data.getShowthumb();
                recommend.showtitle = data.getShowtitle();
                recommend.url = data.getUrl();
                recommend.duration = data.getDuration();
                try {
                    recommend.size = Long.valueOf(data.getSize());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    recommend.like = Integer.valueOf(data.getLike());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                recommend.like_format = data.getLike_format();
                try {
                    recommend.width = Integer.valueOf(data.getWidth());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    recommend.height = Integer.valueOf(data.getHeight());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                recommend.comment = data.getComment();
                recommend.liked = data.isLiked();
                recommend.qid = data.getQid();
                recommend.nickname = data.getNickname();
                recommend.avatar = data.getAvatar();
                recommend.addtime = data.getAddtime();
                try {
                    recommend.pnum = Long.valueOf(data.getPnum());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                recommend.pnumformat = data.getPnumformat();
                recommend.videoamout = data.videoamout;
                // Fields with no counterpart in the entry get fixed values: empty like_count and
                // test_json, position 0 and templatetype 1.
                recommend.like_count = "";
                recommend.clicktitle = data.getClicktitle();
                recommend.clicktype = data.getClicktype();
                recommend.clickparam = data.getClickparam();
                recommend.tag = data.getTag();
                recommend.recommendid = data.getRecommendid();
                recommend.category = data.getCategory();
                recommend.sec = data.getSec();
                recommend.makecourse = data.getMakecourse();
                recommend.shared = data.getShared();
                recommend.defaulttitle = data.getDefaulttitle();
                recommend.favority = data.getFavority();
                recommend.share = data.getShare();
                recommend.position = 0;
                recommend.test_json = "";
                recommend.templatetype = 1;
                recommend.userv = data.getUserv();
                recommend.easy = data.getEasy();
                recommend.subject = data.getSubject();

                recommend.profile = data.profile;
                recommend.racetype = data.racetype;
                recommend.ruleurl = data.ruleurl;
                recommend.prizeurl = data.prizeurl;
                recommend.racestatus = data.racestatus;
                recommend.enddate = data.enddate;
                recommend.prize = data.prize;
                recommend.hot = data.hot;
                recommend.hot_format = data.hot_format;
                recommend.videoamount = data.videoamount;
                recommend.pnumamount = data.pnumamount;
                recommend.likeamount = data.likeamount;
                list.add(recommend);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

}
