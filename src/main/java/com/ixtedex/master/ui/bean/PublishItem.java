/*
 * Serializable record of one feed post: its author, video, counters, feed id, content type, title
 * and material, with nested VideoData, CounterData and Material types. The adapters read
 * video.cover, video.width and video.height to load and size cards, author for the avatar and
 * name, and counter for the like and share text.
 */
package com.ixtedex.master.ui.bean;

import java.io.Serializable;

public class PublishItem implements Serializable {
    public static final long serialVersionUID = 8184812900498860598L;
    public LoginUser author;
    public VideoData video;
    public CounterData counter;
    public String feed_id;
    public String content_type;
    public String title;
    public Material material;

    public class VideoData implements Serializable {
        public String src;
        /**
         * Kept as strings; FindRecyclerAdapter parses them as floats and PublishFeedAdapter as
         * ints, each falling back when parsing fails or the width is zero.
         */
        public String height;
        public String width;
        public String cover;
    }
    
    public class CounterData implements Serializable {
        public String like_num;
        public String download_num;
        public String share_num;
        public String comment_num;
    }
    
    public class Material implements Serializable {
        public int templatetype;
        public String filemd5;
        public String video;
        public int categoryid;
        public String listnote;
        public String thumb;
        public int id;
        public String image;
        public String title;
        public String detailnote;
        public int height;
        public String username;
        public String cover;
        public int width;
        public String file;
    }
}
