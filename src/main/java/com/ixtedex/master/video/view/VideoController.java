/*
 * A player controller overlay that reuses the same item_video_details layout as the list rows, so
 * one video page shows the same cover, avatar, counters and buttons. initView caches every view
 * from the inflated controller view, and the getters hand them to the code that binds data and
 * click handlers. setPlayState forwards each state to the base controller, then shows the cover
 * thumbnail when idle, hides it once playback starts, and logs every state it recognises.
 */
package com.ixtedex.master.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtedex.master.R;

public class VideoController extends BaseVideoController {


    public SimpleDraweeView thumb,headImg;
    public ImageView likeImg,downImg,shareImg,pauseImg;
    public TextView likeNum,downNum,shareNum,name,follow;
    /**
     * Views cached by initView; they stay null until it runs, so setPlayState and the getters
     * depend on initView having run first.
     */
    public View makerLt;

    public VideoController(@NonNull Context context) {
        super(context);
    }

    public VideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_video_details;
    }

    @Override
    public void initView() {
        super.initView();
        thumb = mControllerView.findViewById(R.id.iv_thumb);
        headImg = mControllerView.findViewById(R.id.video_head_img);
        likeImg = mControllerView.findViewById(R.id.video_like_img);
        likeNum = mControllerView.findViewById(R.id.video_like_num);
        downImg = mControllerView.findViewById(R.id.video_down_img);
        downNum = mControllerView.findViewById(R.id.video_down_num);
        shareImg = mControllerView.findViewById(R.id.video_share_img);
        shareNum = mControllerView.findViewById(R.id.video_share_num);
        pauseImg = mControllerView.findViewById(R.id.video_pause_img);
        name = mControllerView.findViewById(R.id.video_name);
        makerLt = mControllerView.findViewById(R.id.video_maker_lt);
        follow = mControllerView.findViewById(R.id.video_follow);
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        switch (playState) {
            case 0:
                thumb.setVisibility(VISIBLE);
                Log.i("GGG","STATE_IDLE ");
                break;
            // 1.开始准备播放（直接播放）
            case 1:
                Log.i("GGG","STATE_PREPARING " + " 开始准备播放（直接播放）");

                break;
            // 2.视频缓冲完毕，准备开始播放时回调
            case 2:
                Log.i("GGG","STATE_PREPARED " + "视频缓冲完毕，准备开始播放时回调");

                break;
            // 3.播放状态下开始播放
            case 3:
                thumb.setVisibility(GONE);
                Log.i("GGG","STATE_PLAYING " + " 播放状态下开始播放");
                break;
            // These states, and any value not listed, change no view. The listed ones only log
            // under the "GGG" tag.
            case 4:
                Log.i("GGG","STATE_PAUSED ");
                break;
            case 6:
                Log.i("GGG","STATE_BUFFERING ");
                break;
            case 7:
                Log.i("GGG","STATE_BUFFERED ");
                break;
            case 5:
                Log.i("GGG","STATE_PLAYBACK_COMPLETED ");
                break;
            case -1:
                Log.i("GGG","STATE_ERROR ");
                break;
        }
    }

    public ImageView getLike() {
        return likeImg;
    }

    public TextView getLikeNum() {
        return likeNum;
    }

    public ImageView getDown() {
        return downImg;
    }

    public TextView getDownNum() {
        return downNum;
    }

    public ImageView getShare() {
        return shareImg;
    }

    public TextView getShareNum() {
        return shareNum;
    }

    public ImageView getPause() {
        return pauseImg;
    }

    public TextView getName() {
        return name;
    }

    public View getMaker() {
        return makerLt;
    }

    public TextView getFollow() {
        return follow;
    }

    /**
     * Returns the author avatar view, which is the same headImg the adapter loads the avatar into
     * for list rows.
     */
    public SimpleDraweeView getmAvatar() {
        return headImg;
    }

    public SimpleDraweeView getThumb() {
        return thumb;
    }
}
