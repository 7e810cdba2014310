/*
 * Fragment for one full-screen page of a vertical video feed driven by a
 * VerticalVpCommentFragment. bind() must run before the view is created, because onViewCreated
 * dereferences the bound floatVideoControl and commentFragment. Once the view exists, the page
 * either fills itself from the bound VideoListRecommend or shows a loading overlay, depending on
 * the loading flag. setLoading later swaps the item and the flag, fills the page when loading
 * ends, and mirrors the flag into VLRelativeLayout, which ignores touches while it is set. setData
 * also hands the tracker image view to the comment fragment.
 */
package com.media.editor.homepage.recommend;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import common.widget.text.style.TextStyler;
import app.cloud.config.DensityUtil;
import app.cloud.config.ImageUtils;
import app.video.floatcontrol.FloatVideoControl;

import com.dratalia.videoplayer.tracker.FloatVpRelativeLayout;
import com.dratalia.videoplayer.videomanage.player.RatioImageView;
import com.media.editor.R;
import com.media.editor.homepage.VideoListRecommend;
import com.squareup.picasso.Picasso;

public class FullVideoFragmentItem extends Fragment {
    public RatioImageView trackerView;
    public VerticalVpCommentFragment commentFragment;
    public VideoListRecommend recommend;
    public int index;

    public Context context;
    public VLRelativeLayout rootLayout;
    public View loadingView;
    //header
    public View authorLayout;
    public ImageView authorImage;
    public TextView authorName;
    public ImageView backButton;
    public TextView playAreaTitle;
    // footer
    public ImageView likeImage;
    public TextView likeCount;
    public ImageView commentImage;
    public TextView commentNum;
    public ImageView shareImage;
    // seek bar layout
    public RelativeLayout seekbarLayout;
    public ImageView spareImage;
    public FloatVpRelativeLayout contentPanel;
    /**
     * Main-looper handler, used by loadContent to defer the comment fragment's scroll-idle
     * handling.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public FloatVideoControl floatVideoControl;

    public boolean loadedFlag = false;
    /**
     * Holds the state last given to setLoading and decides at view creation whether to fill the
     * page or show the overlay.
     */
    public boolean loading = false;
    public FullVideoFragmentItem() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.comment_list_fragment_full, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the overlay so the next view inflates a fresh one; the old one may still have the
        // destroyed layout as parent, and showLoading would then never add it.
        loadingView = null;
    }

    @Override
    public void onViewCreated( View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootLayout = (VLRelativeLayout) view;
        rootLayout.setIndex(index);
        // The page index and the fragment itself are stored on the root view, which lets the page
        // be found from its view.
        rootLayout.setTag(this);
        // Touch handling of the root layout is forwarded to this float layout, and the layout
        // starts out blocking touches if the page is still loading.
        rootLayout.setFloatVpRelativeLayout(floatVideoControl.getFloatLayout());
        if (rootLayout!=null){
            rootLayout.setLastLoading(loading);
        }
        context = view.getContext();
        trackerView = view.findViewById(R.id.view_tracker);
        authorLayout = view.findViewById(R.id.layout_author);  // header
            authorImage = authorLayout.findViewById(R.id.author_img);
            authorName = authorLayout.findViewById(R.id.author_name);

        backButton = view.findViewById(R.id.back);

        playAreaTitle = view.findViewById(R.id.play_area_title); // footer
        likeImage = view.findViewById(R.id.like_img);
        likeCount = view.findViewById(R.id.like_count);
        commentImage = view.findViewById(R.id.comment_img);
        commentNum = view.findViewById(R.id.comment_num);
        shareImage = view.findViewById(R.id.item_recommend_share);
        seekbarLayout = view.findViewById(R.id.seekbarLayout);
        contentPanel = view.findViewById(R.id.contentPanel);
        // With loading set, only the overlay is shown; the content is filled later by
        // setLoading(false) through loadContent.
        if (!loading){
            setData();
        }else{
            showLoading();
        }
        // Runs on every view creation, whether or not the page is loading.
        commentFragment.restartCourse();
    }

    public void showLoading(){
        LayoutInflater mInflater = getActivity().getLayoutInflater();
        // The overlay is inflated once per view and added only while it has no parent, so repeated
        // calls don't add it twice; adding a view that already has a parent would throw.
        if (loadingView == null){
            loadingView = mInflater.inflate(R.layout.video_loading, null);
        }
        if (loadingView.getParent() == null){
            rootLayout.addView(loadingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
    public void dismissLoading(){
            rootLayout.removeView(loadingView);
    }
    private void setData() {
        if (recommend == null){
            return;
        }
        if (recommend.thumb!=null&&!recommend.thumb.isEmpty())
        Picasso.with(context).load(recommend.thumb).into(trackerView);
        playAreaTitle.setText(recommend.name);
        authorName.setText(recommend.nickname);
        likeCount.setText(recommend.getLinkCountForFirstPage());
        commentNum.setText(recommend.comment);
        TextView playCountText = rootLayout.findViewById(R.id.look_count);
        playCountText.setText(recommend.pnumformat);
        TextStyler.applyStyle(playCountText);
        TextStyler.applyStyle(likeCount);
        TextStyler.applyStyle(commentNum);
        ImageUtils.loadImageNoCachePlaceholder(context, recommend.avatar, authorImage, R.drawable.avatar_small);
        // 设置点赞按钮状态
        if (recommend.liked){
            likeImage.setImageResource(R.drawable.zan_y);
        }else {
            likeImage.setImageResource(R.drawable.home_find_detail_like);
        }
        // Float division, so 1080 by 1920 gives 0.5625; a height of 0 gives infinity or NaN rather
        // than an exception.
        float ratio = (float)recommend.width / recommend.height;
        RelativeLayout.LayoutParams parambm = (RelativeLayout.LayoutParams) trackerView.getLayoutParams();
        int screenWidth = DensityUtil.getScreenWidth(getContext());
        parambm.width = screenWidth;
        parambm.addRule(RelativeLayout.CENTER_IN_PARENT);
        trackerView.setRatioAndFit(ratio, 1, true);
        trackerView.requestLayout();
        trackerView.setBackgroundColor(Color.BLACK);
        // The item is tagged on the image view before that view, the root layout and the index are
        // handed to the comment fragment.
        trackerView.setTag(R.id.tag_tracker_view, recommend);
        commentFragment.changeTrackView(rootLayout, trackerView, index);
        authorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Does nothing while loading or before the view exists. Otherwise it fills the page, removes the overlay and leaves the
     * scroll-idle handling to the next main-loop pass.
     */
    private void loadContent() {
        if (!loading && rootLayout != null) {
            setData();
            handler.post(new Runnable() {
                             @Override
                             public void run() {
                commentFragment.dealScrollIdle();
                             }
                         }
            );
            dismissLoading();
        }

    }

    public int getIndex() {
        return index;
    }

    public RatioImageView getTrackerView() {
        return trackerView;
    }

    public VideoListRecommend getRecommend() {
        return  recommend;
    }

    /**
     * Only stores references, so it must be called before the fragment's view is created.
     */
    public void bind(VerticalVpCommentFragment commentFragment, VideoListRecommend recommend, FloatVideoControl floatVideoControl, int index) {
        this.recommend = recommend;
        this.commentFragment = commentFragment;
        this.floatVideoControl = floatVideoControl;
        this.index = index;
    }

    /**
     * The item is replaced on every call, even when the flag does not change.
     */
    public void setLoading(boolean b, VideoListRecommend listRecommend) {
        this.recommend = listRecommend;
        // loading is updated before loadContent because loadContent acts only when it is false.
        // Going from true to false with a view fills the page and removes the overlay; going from
        // false to true does nothing here beyond blocking touches below, and passing the same flag
        // twice does not refill the page.
        if (loading != b) {
            loading = b;
            loadContent();
        }
        loading = b;
        // Before the view exists only the field is set; onViewCreated passes it to the layout
        // later.
        if (rootLayout!=null){
            rootLayout.setLastLoading(b);
        }
    }
    public static VerticalVpCommentFragment getCommentFragment(FullVideoFragmentItem item) {
        return item.commentFragment;
    }

    public RatioImageView getTrackView() {
        return trackerView;
    }
}
