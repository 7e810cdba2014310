/*
 * Shows a full-screen, swipeable feed of recommended or course videos that plays through the app's
 * single shared player. The caller must call bindRecommend or bindMainEdit, and optionally
 * setFromType, before the view is created, because onViewCreated reads recommendList at
 * currentIndex and uses the bound size. On entry, startMoveInside records the player's current
 * video geometry, and startMoveAnimation then slides and resizes that video onto trackImage. An
 * outer two-page ViewPager opens on page 1, which holds a VerticalViewPager fed by
 * FragmentAdapter; settling on page 0 runs dealBack, which tears down and pops the fragment. Each
 * settled vertical scroll runs dealScrollIdle, which rebinds videoTracker and calls
 * playRecommendVideo; past the last item it asks recommendFragment for another page, and
 * recommendCallback swaps in the result.
 */
package com.media.editor.homepage.recommend;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.config3.AnalyticsHelper;
import app.editor.helper.PlayCountRecorder;
import app.editor.helper.StickerTagHelper;
import app.floatwindow.FlowManager;
import app.fragment.FragmentBridge;
import common.log.Logger2;
import app.network2.ApiRequests;
import app.network2.TemplateCallback;
import app.recommend.OnBackPressedListener;
import app.video.floatcontrol.FloatVideoControl;
import app.editor.common.recommend.floatcontrol.FloatVideoListener;
import app.cloud.config.DensityUtil;
import app.cloud.config.JsonUtils;
import app.cloud.config.ResourceUtils;
import app.cloud.config.ToastUtils;
import app.player.core.view.config.PlayerConfig;
import app.player.core.manager.PlayerControl;
import app.player.core.manager.PlayerManager;
import app.player.core.manager.ScrollStateListener;
import common.widget.text.style.TextStyler;
import app.player.core.util.TransformHelper;

import com.dratalia.videoplayer.tracker.FloatVpRelativeLayout;
import com.dratalia.videoplayer.utils.VerticalViewPager;
import com.dratalia.videoplayer.videomanage.PlayerMessageState;
import com.dratalia.videoplayer.videomanage.player.RatioImageView;
import com.media.editor.MainActivity;
import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.homepage.Clickparam;
import com.media.editor.homepage.Fragment_Recommend;
import com.media.editor.homepage.HomePageFragment;
import com.media.editor.homepage.VideoListRecommend;
import com.media.editor.mainedit.Fragment_MainEdit;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.video.template.TemplateData;
import com.media.editor.video.template.TemplateListFragment;

import logging.format.FormatLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VerticalVpCommentFragment extends Fragment implements OnBackPressedListener {
    public static final String TAG = "VerticalVpCommentFragment";
    /**
     * Passed to exitWithType as the exit reason; it is logged as the "type" parameter only when
     * fromType is not FROM_RECOMMEND.
     */
    public final static String TYPE_BACK_PRESS = "backPress";
    public final static String TYPE_SWIPE = "swipe";
    public final static String TYPE_BUTTON = "button";
    private View rootView;
    private RatioImageView trackImage;
    /**
     * Outer horizontal pager with two hand-built pages. Page 1 is the feed, and settling on page 0
     * exits the screen.
     */
    public ViewPager vp;
    public VerticalViewPager my_verticalviewpager;
    private MPagerAdapter mpagerAdapter;
    /**
     * Set first from the point array in bind*, then overwritten by startMoveInside with the
     * player's video view size when a player exists. Their ratio sizes trackImage, and they are
     * the start size of the entry animation.
     */
    private float originWidth, originHeight;
    private float originTransX, originTransY;
    /**
     * getIndex() of the recommend currently loaded into the player. Setting it to -1 makes the
     * next playRecommendVideo recreate the player even for the same item.
     */
    private int activeIndex = -1;
    private FragmentAdapter fragmentAdapter;
    /**
     * Gates both item switching and paging in dealScrollIdle.
     */
    private boolean canLoadMore = true;
    /**
     * Used to defer the entry animation past view creation and to move template results from the
     * network callback onto the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Fragment_Recommend recommendFragment;
    /**
     * Holds the list reference handed to bind* as it is. recommendCallback replaces the whole
     * reference when a new page arrives.
     */
    private List<VideoListRecommend> recommendList = new ArrayList<>();


    /**
     * Position whose recommend syncPendingRecommend pushes to MainActivity.setCourse. It is seeded
     * by bind* and updated on every vertical page selection.
     */
    int pendingIndex = -1;
    /**
     * Lets restartCourse act only once per fragment instance.
     */
    private boolean canAutoPlay = true;
    /**
     * Registered with recommendFragment by the FragmentAdapter constructor and again by
     * dealScrollIdle before each next-page request. dealBack sets its finished flag and
     * unregisters it.
     */
    private Fragment_Recommend.ListCallback recommendCallback = new Fragment_Recommend.ListCallback() {
        @Override
        public void onError(int errorCode, String errMsg) {
            Logger2.d("wjw02","VerticalVpCommentFragment-Callback-onFailure-errMsg->"+errMsg);
            // Moves off the trailing loading page back to the last real item. For example, with 10
            // items in FROM_RECOMMEND the count is 11, the placeholder sits at position 10, and an
            // error jumps to position 9.
            my_verticalviewpager.setCurrentItem(recommendList.size() - 1);
        }

        @Override
        public void onListLoaded(List<VideoListRecommend> newRecommendList) {
            Logger2.d("wjw02","VerticalVpCommentFragment-Callback-onSuccess-mList.size()->"+newRecommendList.size());

            // Ad entries are dropped so that adapter positions count only real videos.
            List<VideoListRecommend> mList = new ArrayList();
            for (int i = 0; i < newRecommendList.size(); i++) {
                VideoListRecommend vlItem = newRecommendList.get(i);
                if(!vlItem.isAd){
                    mList.add(vlItem);
                }
            }

            // The received list replaces the old one instead of being appended, so it is treated
            // as the complete feed.
            recommendList = mList;
            // getCount is recomputed from the new size, which moves the loading page to the new
            // end.
            fragmentAdapter.notifyDataSetChanged();
        }

    };
    /**
     * Vertical position whose video is active. A value of -1 makes the next dealScrollIdle treat
     * any position as a switch.
     */
    private int currentIndex;
    /**
     * Start-minus-target translation, computed in startMoveAnimation and read on every animation
     * frame.
     */
    private float offsetX, offsetY;
    /**
     * Start-minus-target size of the video view, computed in startMoveAnimation and read on every
     * animation frame.
     */
    private float deltaWidth, deltaHeight;
    private View videoView;
    private View videoRootView;
    private View controlView;
    private Context hostContext;
    private PlayCountRecorder pageTracker;
    private FloatVideoControl videoTracker;
    private FromTypeEnum fromType;
    /**
     * Previous settled vertical position. Comparing the new one against it decides whether a
     * slide-up or slide-down event is logged.
     */
    private int lastScrollIndex;
    /**
     * When false, onViewCreated turns off MainActivity's slide.
     */
    private boolean autoResume;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushes the initially bound recommend to the activity as soon as the fragment is created;
        // this needs bind* to have set pendingIndex first.
        syncPendingRecommend();
    }

    /**
     * Installed as the player's loop callback in onViewCreated and playRecommendVideo. Its body
     * only logs.
     */
    private Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            Logger2.d("wjw02","dd-loop1-VerticalVpCommentFragment-loopRunnable-01-");
        }
    };
    private MainActivity mainActivity;
    private Fragment_MainEdit mainEditFragment;

    /**
     * One-shot handoff set before the fragment is shown. onViewCreated gives it to videoTracker
     * and clears it so it does not carry over to the next instance.
     */
    public static FloatVideoListener pendingListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_videovertical_vp, container, false);

        // A null flagOverride counts as true, so only setFlagOverride(false) skips registering
        // rootView with the activity. fromType has not been inferred yet, so the
        // null-with-recommendFragment case is tested here explicitly.
        if (flagOverride == null || flagOverride == true) {
            // 首页feed流不需要滑动退出效果
            if (fromType != FromTypeEnum.FROM_RECOMMEND && !(fromType == null && recommendFragment != null)) {
                ((MainActivity) getActivity()).handVpFragmentAdd(rootView);
            }
        }

        // The floating window is hidden while this screen exists; onDestroyView shows it again.
        FlowManager.getInstance().setFlowVisible(false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Enables looping on the player carried over from the previous screen before any item
        // switch creates a new one.
        try {
            if (PlayerManager.getPlayer(getActivity()) == null) {

            } else {

                Logger2.d("wjw02","dd-loop1-VerticalVpCommentFragment-doPlayVideo-setLoopRunnable-01-");
                PlayerControl player = (PlayerControl) PlayerManager.getPlayer(getActivity());
                player.getLoopController().setLoopEnabled(true, "VerticalVpCommentFragment-onViewCreated");
                player.getLoopController().setLoopRunnable(loopRunnable, "VerticalVpCommentFragment-onViewCreated");
                Logger2.d("wjw02","dd-loop1-VerticalVpCommentFragment-onViewCreated-setLoopRunnable-99-");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Infers the feed source when bindRecommend was used without setFromType. This must happen
        // before the adapter is set, because getCount adds the loading page only for
        // FROM_RECOMMEND.
        if (fromType == null && recommendFragment != null) {
            fromType = FromTypeEnum.FROM_RECOMMEND;
        }
        if (fromType == FromTypeEnum.FROM_PLAY_COURSE) {
            // 教程
            int courseId = 0;
            // The bounds check leaves courseId at 0 when currentIndex lies outside the list.
            if (recommendList != null && recommendList.size() > currentIndex) {
                courseId = recommendList.get(currentIndex).id;
            }
            if (!MediaApplication.isOverseas()) {
                HashMap<String, String> map = new HashMap<>();
                map.put("id", courseId + "");
                AnalyticsHelper.logEventWithParams(MediaApplication.getAppContext(), "qhme_home_course_play_detail", map);
            }
        }
        pageTracker = new PlayCountRecorder();
        // This get has no bounds guard, so bind* must supply a non-empty list and an index inside
        // it.
        VideoListRecommend vl = recommendList.get(currentIndex);
        currentRecommend = vl;
        // Created before the adapter because getItem binds this tracker into every page fragment.
        videoTracker = new FloatVideoControl(getContext(), this, recommendFragment, vl, fromType);
        videoTracker.setMainEditFragment(mainEditFragment);

        //  获取vp
        vp = view.findViewById(R.id.view_pager);
        final List<View> list = new ArrayList();
        list.add(View.inflate(view.getContext(), R.layout.fragment_videovertical_vp_left, null));
        list.add(View.inflate(view.getContext(), R.layout.fragment_videovertical_vp_mian, null));
        mpagerAdapter = new MPagerAdapter(list);
        vp.setAdapter(mpagerAdapter);
        my_verticalviewpager = list.get(1).findViewById(R.id.verticalviewpager);
        // Opens on the feed page without animation, so page 0 is reached only by swiping.
        vp.setCurrentItem(1, false);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                FormatLogger.log("aa", "position" + position, new Object[0]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Logger2.d("wjw02","VerticalVpCommentFragment-onPageScrollStateChanged-state->" + state);
                // Work happens only once a swipe has settled.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    try {
                        // Settling on page 0 means the user swiped the feed away, which exits
                        // through the same path as the back key.
                        if (vp.getCurrentItem() == 0) {
                            dealBack();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        trackImage = view.findViewById(R.id.view_tracker);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) trackImage.getLayoutParams();
        // trackImage takes the full screen width, and its height keeps the bound aspect. For
        // example, an origin of 360x640 on a 1080-pixel-wide screen gives 1080 * 1.778 = 1920.
        lp.width = DensityUtil.getScreenWidth(hostContext);
        float ratio = originHeight / originWidth;
        lp.height = (int) (lp.width * ratio);
        //初始化
        fragmentAdapter = new FragmentAdapter(getChildFragmentManager());
        VerticalViewPager mVp = my_verticalviewpager;

        mVp.setAdapter(fragmentAdapter);
        mVp.setPageMargin(0);

        mVp.setPageMarginDrawable(new ColorDrawable(getResources().getColor(android.R.color.holo_green_dark)));

        // Keeps up to five pages alive on each side, so dealScrollIdle's scan of attached children
        // can find the settled page.
        mVp.setOffscreenPageLimit(5);
        // Seeding lastScrollIndex with the starting position stops the first idle from logging a
        // direction.
        mVp.setCurrentItem(currentIndex, false);
        lastScrollIndex = currentIndex;
        mVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selection fires before the scroll settles. Only the course info is pushed here;
                // playback waits for the idle state.
                pendingIndex = position;
                syncPendingRecommend();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Logger2.d("wjw02","VerticalVpCommentFragment-onPageScrollStateChanged-state->" + state);
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    try{
                        int index = my_verticalviewpager.getCurrentItem();
                        // A higher index means the user moved down the list. An equal index logs
                        // nothing.
                        if(index>lastScrollIndex){
                            if (!MediaApplication.isOverseas()) {
                                AnalyticsHelper.logEvent(VerticalVpCommentFragment.this.getContext(), "qhme_home_slipe_down");
                            }
                        }else {
                            if (index<lastScrollIndex && !MediaApplication.isOverseas()) {
                                AnalyticsHelper.logEvent(VerticalVpCommentFragment.this.getContext(), "qhme_home_slipe_up");
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Runs outside the try, so an analytics failure does not stop the item switch.
                    dealScrollIdle();
                }
            }
        });
        // Matching activeIndex to the entry item lets a later playRecommendVideo for that same
        // item keep the already playing player instead of recreating it.
        activeIndex = vl.getIndex();
        int videoWidth = vl.width;
        int videoHeight = vl.height;
        FrameLayout.LayoutParams lp_tv = (FrameLayout.LayoutParams) trackImage.getLayoutParams();
        lp_tv.width = DensityUtil.getScreenWidth(getContext());
        lp_tv.gravity =  Gravity.CENTER;
        // Origin geometry is read now, before anything moves it. The animation is posted so it
        // runs after view creation returns, and reads trackImage's location and measured size at
        // that later point.
        startMoveInside();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                startMoveAnimation();
            }
        });
        videoTracker.resetPlayer(true);

        if (pendingListener != null) {
            videoTracker.setListener(pendingListener);
            pendingListener = null;
        }

        // Unless auto-resume was requested, the activity's slide is turned off while this screen
        // shows.
        if (!autoResume && mainActivity != null) {
            mainActivity.setSlideEnabled(false);
        }
    }

    /**
     * For course, open-screen and user-product sources, and only once per instance, clearing both
     * indices makes dealScrollIdle treat the visible item as new. For example, on position 2 with
     * currentIndex 2, it resets to -1, so the index differs and the player is recreated for item
     * 2.
     */
    public void restartCourse() {
        if (fromType == FromTypeEnum.FROM_PLAY_COURSE || fromType == FromTypeEnum.FROM_PLAY_COURSE_CATEGORY || fromType == FromTypeEnum.FROM_OPEN_SCREEN || fromType == FromTypeEnum.FROM_USER_PRODUCT) {
            if (canAutoPlay) {
                currentIndex = -1;
                activeIndex = -1;
                dealScrollIdle();
                canAutoPlay = false;
            }
        }
    }

    /**
     * Serves the two fixed pages built in onViewCreated. Each view is its own page key, so
     * isViewFromObject is an identity check.
     */
    public class MPagerAdapter extends PagerAdapter {
        public List<View> mlist;

        public MPagerAdapter(List<View> list) {
            super();
            this.mlist = list;
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A position outside the list adds nothing and returns null.
            if (mlist.size() > position) {
                container.addView(mlist.get(position));
                return mlist.get(position);
            } else {
                return null;
            }

        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            if (mlist.size() > position) {
                container.removeView(mlist.get(position));
            }
        }


    }


    /**
     * Records the player's video size and its parent's translation as the animation start. With no
     * player it returns early, leaving the size from bind*.
     */
    private void startMoveInside() {
        if (PlayerManager.getPlayer(getActivity()) == null) {
            return;
        }
        videoView = PlayerManager.getPlayer(getActivity()).getVideoView();
        controlView = PlayerManager.getPlayer(getActivity()).getControlView();
        videoRootView = (View) videoView.getParent();

        originWidth = videoView.getWidth();
        originHeight = videoView.getHeight();
        originTransY = videoRootView.getTranslationY();
        originTransX = videoRootView.getTranslationX();
        Logger2.d("wjw06","VerticalVpCommentFragment-startMoveInside__01-videoRootTransY_origi->" + originTransY + "-videoRootTransX_origi->" + originTransX + "-width_origi->" + originWidth + "-height_origi->" + originHeight);
    }

    /**
     * Set when the entry animation starts.
     */
    private boolean moveStarted = false;
    private boolean pendingSwitch = false;

    private void startMoveAnimation() {
        ScrollStateListener player = PlayerManager.getPlayer(getActivity());
        if (player != null) {
            videoView = player.getVideoView();
            controlView = player.getControlView();
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        final int[] loc = new int[2];
        // Screen coordinates of the target. The status bar height is subtracted from Y so the
        // target is measured from below the status bar.
        trackImage.getLocationOnScreen(loc);
        View hFloatControlView = videoTracker.getFloatLayout();

        // The overlay starts invisible and fades in step with the animation value.
        hFloatControlView.setAlpha(0f);

        if (player != null) {
            Log.d("mtest", " hFloatControlView :" + hFloatControlView.hashCode());
            // Attaches the float overlay to the player and notifies it through onScrollChanged.
            player.attachView(hFloatControlView);

            ((PlayerControl) player).onScrollChanged();

        }
        Rect rect = new Rect();
        trackImage.getLocalVisibleRect(rect);
        final float transX1 = originTransX;
        final float transY1 = originTransY;

        final float transX2 = loc[0];
        final float transY2 = loc[1] - TextStyler.getStatusBarHeight(getContext());
        final int width = (int) originWidth;
        final int height = (int) originHeight;

        // For example, with a start translationY of 800, trackImage at screen y 300 and a 60-pixel
        // status bar, the target is 240 and offsetY is 560; at value 0.5 the translation is 520,
        // and at 1 it is 240.
        offsetX = transX1 - transX2;
        offsetY = transY1 - transY2;

        // For example, a 540-wide video and a 1080-wide trackImage give deltaWidth -540, so the
        // width grows linearly from 540 to 1080.
        deltaWidth = width - trackImage.getMeasuredWidth();
        deltaHeight = height - trackImage.getMeasuredHeight();


        Logger2.d("wjw06","VerticalVpCommentFragment-startMoveInside-mRatioImageView.getMeasuredWidth()->" + trackImage.getMeasuredWidth() + "-mRatioImageView.getMeasuredHeight()->" + trackImage.getMeasuredHeight());
        Logger2.d("wjw06","VerticalVpCommentFragment-startMoveInside-originW->" + width + "-originH->" + height + "-originX->" + transX1 + "-originY->" + transY1);
        Logger2.d("wjw06","VerticalVpCommentFragment-startMoveInside-loc[1]->" + loc[1] + "-rootView.getHeight()->" + rootView.getHeight() + "-rootView.getHeight()->" + TextStyler.getStatusBarHeight(getContext()));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();

                // Translation and size are interpolated linearly from origin to target with the
                // same animated value.
                TransformHelper.forView(videoRootView).setTranslation(transX1 - offsetX * value, transY1 - offsetY * value);
                if (videoView != null) {

                    ViewGroup.LayoutParams videoViewLayoutParams = videoView.getLayoutParams();
                    videoViewLayoutParams.width = (int) (width - deltaWidth * value);
                    videoViewLayoutParams.height = (int) (height - deltaHeight * value);
                    videoView.requestLayout();
                }
                hFloatControlView.setAlpha(value);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                moveStarted = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        animator.setDuration(200);
        animator.start();

        // Playback starts at once and does not wait for the 200 ms animation to end.
        if (PlayerManager.getPlayer(getActivity()) != null) {
            PlayerControl playerControl = (PlayerControl) PlayerManager.getPlayer(getActivity());
            playerControl.startPlaying();
        }
    }


    /**
     * Marks the feed callback finished and unregisters it so a late page load cannot reach this
     * adapter. It then releases the overlay, pops the fragment, detaches the player and re-enables
     * autoplay. Next it turns off looping, reattaches the player to rootView and restores the
     * activity's views. Finally it scrolls the recommend fragment to the last item viewed. It
     * relies on bind* having set mainActivity.
     */
    public void dealBack() {
        recommendCallback.finished = true;
        if (recommendFragment != null) {
            recommendFragment.setCallback(null);
        }
        if (videoTracker != null) {
            videoTracker.releaseVideoControl();
        }
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
            if (PlayerManager.getPlayer(getActivity()) != null) {
                PlayerManager.getPlayer(getActivity()).detach();
                PlayerManager.setAutoPlay(true);
            }
        }
        mainActivity.setOrientationFlag(0);
        if (PlayerManager.getPlayer(getActivity()) != null) {
            PlayerControl playerControl = (PlayerControl) PlayerManager.getPlayer(getActivity());
            playerControl.getLoopController().setLoopEnabled(false, "VerticalVpCommentFragment-dealBack");
            PlayerManager.getPlayer(getActivity()).attachRoot(rootView);
            PlayerManager.getPlayer(getActivity()).setTransparent(true);
            ((MainActivity) getActivity()).restoreChildViews();

            playerControl.getControlView().getHeight();
            if (recommendFragment != null) {
                // currentRecommend.position was written by getRecommendAt, so the source feed
                // lines up with the adapter position last played.
                recommendFragment.scrollToItem(currentRecommend.position, currentRecommend);
            }
        }


        if (fromType == FromTypeEnum.FROM_PLAY_COURSE && !MediaApplication.isOverseas()) {
            AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_home_course_play_detail_back");
        }
        FragmentBridge.addFragment(this);
    }

    /**
     * Shows the end-of-list toast when a swipe settled without moving. For feed and most sources
     * that means staying on position 0; for course and user-product sources it means staying on
     * any position above 0. It then either requests the next page or switches playback to the
     * settled item.
     */
    public void dealScrollIdle() {
        lastScrollIndex = my_verticalviewpager.getCurrentItem();
        if (fromType == FromTypeEnum.FROM_RECOMMEND) {
            if (currentIndex == 0 && currentIndex == my_verticalviewpager.getCurrentItem()) {
                ToastUtils.showShort(ResourceUtils.getString(R.string.slide_to_the_end));
            }
        } else if (fromType != FromTypeEnum.FROM_PLAY_COURSE && fromType != FromTypeEnum.FROM_PLAY_COURSE_CATEGORY && fromType != FromTypeEnum.FROM_USER_PRODUCT) {
            if (currentIndex == 0 && currentIndex == my_verticalviewpager.getCurrentItem()) {
                ToastUtils.showShort(ResourceUtils.getString(R.string.slide_to_the_end));
            }
        } else if (my_verticalviewpager.getCurrentItem() > 0 && currentIndex == my_verticalviewpager.getCurrentItem()) {
            ToastUtils.showShort(ResourceUtils.getString(R.string.slide_to_the_end));
        }
        if (canLoadMore) {
            int index = my_verticalviewpager.getCurrentItem();
            // Reachable only in FROM_RECOMMEND, where getCount adds one loading page. For example,
            // 10 items put the loading page at index 10.
            if (index >= recommendList.size()) {
                // 滑到末尾的加载项，请求更多数据
                currentIndex = -1;
                activeIndex = -1;
                videoTracker.onListEnd();
                Logger2.d("wjw02","VerticalVpCommentFragment-dealScrollIdle-01-index->" + index + "-lastLoading->");
                // The isLoading check prevents a second request while one is in flight.
                if (recommendFragment != null && !recommendFragment.isLoading()) {
                    Logger2.d("wjw02","VerticalVpCommentFragment-dealScrollIdle-index->" + index + "-lastLoading-do->");
                    recommendFragment.setCallback(recommendCallback);
                    recommendFragment.loadNextPage();
                }
                return;
            }
            Logger2.d("wjw02","VerticalVpCommentFragment-dealScrollIdle-index->" + index + "-curIndex->" + currentIndex);
            // The adapter's primary item is only a default for logging. The scan below replaces it
            // with the fragment of the settled page.
            FullVideoFragmentItem primaryItem = fragmentAdapter.getPrimaryItem();
            Logger2.d("wjw02","VerticalVpCommentFragment-dealScrollIdle-hFullVideoFragment.getIndex()->" + primaryItem.getIndex());
            if (currentIndex != index) {
                currentIndex = index;
                int childCount = my_verticalviewpager.getChildCount();
                VLRelativeLayout itemLayout = null;
                boolean found = false;
                // Finds the attached page layout whose index matches and takes its tagged
                // fragment. If the page is not attached, the method returns with currentIndex
                // already updated.
                for (int i = 0; i < childCount; i++) {
                    View child = my_verticalviewpager.getChildAt(i);
                    if (child instanceof VLRelativeLayout) {
                        itemLayout = (VLRelativeLayout) child;
                        if (itemLayout.getIndex() == index) {
                            primaryItem = (FullVideoFragmentItem) itemLayout.getTag();
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {
                    return;
                }
                Logger2.d("wjw02","VerticalVpCommentFragment-dealScrollIdle-hFullVideoFragment.getIndex()-2->" + primaryItem.getIndex());
                Logger2.d("wjw02","VerticalVpCommentFragment-dealScrollIdle-hVLRelativeLayout.getIndex()-2->" + itemLayout.getIndex());
                VideoListRecommend vl = primaryItem.getRecommend();
                // Order matters: the overlay is bound first, then the track view is tagged with
                // the item, then the player is rebuilt, and only then is the play recorded.
                videoTracker.bindVideo(vl);
                primaryItem.getTrackView().setTag(R.id.tag_tracker_view, vl);
                playRecommendVideo(itemLayout, primaryItem.getTrackView(), vl, true);
                if (pageTracker != null && vl != null) {
                    pageTracker.recordPlay(vl.sec, vl.qid, "" + vl.id);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger2.d("wjw02","190625r-VerticalVpCommentFragment-onPause->");

        // onPause re-allows floating-window suspension; onResume blocks it again.
        FlowManager.getInstance().setSuspendAllowed(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        try{
            // Continues only when this fragment is MainActivity's current fragment. If that lookup
            // throws, the exception is caught and playback is still restored.
            Logger2.d("wjw02","190625r-VerticalVpCommentFragment-onResume-getCurFragment->"+MainActivity.instance.getCurrentFragment().getClass());
            if(MainActivity.instance.getCurrentFragment().getClass()!=this.getClass()){
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        FlowManager.getInstance().setSuspendAllowed(false);
        restorePlayback();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only non-feed sources turn the activity's swipe back off here.
        if (fromType != FromTypeEnum.FROM_RECOMMEND) {
            ((MainActivity) getActivity()).disableSwipe();
        }
        FlowManager.getInstance().setFlowVisible(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Stops when the activity is missing or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Log.d("mtest", "onHiddenChanged  hidden" + hidden);
        ((MainActivity) getActivity()).hideViewTracker(false);
        // When shown again, the overlay is reattached, playback restored, and refreshTrack
        // rebuilds the player on the last views used.
        if (!hidden) {
            FloatVpRelativeLayout hFloatControlView = videoTracker.getFloatLayout();
            ScrollStateListener player = PlayerManager.getPlayer(getActivity());
            if (player != null) {
                player.attachView(hFloatControlView);
                ((PlayerControl) player).onScrollChanged();


            }
            restorePlayback();
            refreshTrack();
        } else {
            FloatVpRelativeLayout hFloatControlView = videoTracker.getFloatLayout();
        }
    }


    // 恢复播放
    private void restorePlayback() {
        if (getActivity() != null) {
            if (!getActivity().isFinishing()) {

                // Course, open-screen and user-product sources drive the shared player. A busy
                // player is left alone. A paused or pausing player resumes or stays paused
                // according to PlayerConfig.keepPlaying, and a manual pause is left as is. All
                // other sources just reset the home tab.
                if (fromType == FromTypeEnum.FROM_PLAY_COURSE || fromType == FromTypeEnum.FROM_PLAY_COURSE_CATEGORY|| fromType == FromTypeEnum.FROM_OPEN_SCREEN|| fromType == FromTypeEnum.FROM_USER_PRODUCT) {
                    if(PlayerManager.isPlayerBusy() == true){
                        return;
                    }else{
                        if (PlayerManager.getPlayer((MainActivity) getActivity()) != null) {
                            PlayerMessageState state = PlayerManager.getState();
                            if (state == PlayerMessageState.PAUSED || state == PlayerMessageState.PAUSING) {
                                if (PlayerConfig.keepPlaying) {
                                    PlayerManager.resume();
                                } else {
                                    PlayerManager.pause();
                                }
                            } else if (state == PlayerMessageState.MANUAL_PAUSED || state == PlayerMessageState.MANUAL_PAUSING) {
                            }
                            PlayerManager.getPlayer((MainActivity) getActivity()).show();
                        }
                    }

                } else {
                    ((MainActivity) getActivity()).resetHomeTab();
                }
            }
        }
    }


    /**
     * Must run before the fragment is created. The list reference is kept as given, and point[0]
     * and point[1] become the starting width and height. Supplying recommendFragment is what makes
     * fromType default to FROM_RECOMMEND and enables paging.
     */
    public void bindRecommend(MainActivity activityMain, List<VideoListRecommend> list, Fragment_Recommend fragment, int[] point, int index) {
        mainActivity = activityMain;
        hostContext = activityMain;
        recommendFragment = fragment;
        recommendList = list;
        currentIndex = index;
        pendingIndex = index;
        originWidth = point[0];
        originHeight = point[1];
        try {
            if (!MediaApplication.isOverseas()) {
                AnalyticsHelper.logEvent(activityMain, "qhme_home_into_detail");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same as bindRecommend but with no recommendFragment, so fromType is not inferred and the end
     * of the list never triggers a page request.
     */
    public void bindMainEdit(MainActivity activityMain, List<VideoListRecommend> list, Fragment_MainEdit fragment, int[] point, int index) {
        mainActivity = activityMain;
        hostContext = activityMain;
        mainEditFragment = fragment;
        recommendList = list;
        currentIndex = index;
        pendingIndex = index;
        originWidth = point[0];
        originHeight = point[1];
        try {
            if (!MediaApplication.isOverseas()) {
                AnalyticsHelper.logEvent(activityMain, "qhme_home_into_detail");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    public void setFromType(FromTypeEnum fromTypeEnum) {
        fromType = fromTypeEnum;
    }

    public FromTypeEnum getFromType() {
        return fromType;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    /**
     * Replays the last playRecommendVideo arguments with activeIndex cleared, which forces the
     * player to be recreated. If nothing has played yet, lastRecommend is null; the resulting
     * exception is caught here.
     */
    public void refreshTrack() {
        try {
            activeIndex = -1;
            playRecommendVideo(lastView, lastTrackView, lastRecommend, lastNeedsAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pushes the recommend at pendingIndex only when that index lies inside the list and the
     * fragment is attached; otherwise it does nothing.
     */
    public void syncPendingRecommend() {
        if (recommendList != null && pendingIndex >= 0 && pendingIndex < recommendList.size()) {
            VideoListRecommend recommend = recommendList.get(pendingIndex);

            if (getActivity() != null) {
                ((MainActivity) getActivity()).setCourse(recommend);
            }
        }
    }

    /**
     * Fragments are cached per position by FragmentPagerAdapter, so getItem runs only the first
     * time a position is built.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {

        public FullVideoFragmentItem currentItem;
        public FullVideoFragmentItem primaryItem;

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
            if (recommendFragment != null) {
                recommendFragment.setCallback(recommendCallback);
            }
        }

        /**
         * A position past the end maps to the last item, so the loading page shows that item's
         * data. For example, 10 items and index 10 return item 9. The shared item's position field
         * is then overwritten with the requested index.
         */
        private VideoListRecommend getRecommendAt(int index) {
            VideoListRecommend vl = null;

            if (index >= recommendList.size()) {
                vl = recommendList.get(recommendList.size() - 1);
            } else {
                vl = recommendList.get(index);
            }

            vl.position = index;
            return vl;
        }

        @Override
        public Fragment getItem(int position) {
            Logger2.d("wjw06","FragmentAdapter-getItem-position->" + position);
            Fragment fragment;
            // An out-of-range position gets a plain empty Fragment.
            if (position < 0 || position >= getCount()) {
                fragment = new Fragment();
            } else {
                VideoListRecommend vl = getRecommendAt(position);
                FullVideoFragmentItem fullVideoFragment = new FullVideoFragmentItem();
                // True only for the extra trailing page in FROM_RECOMMEND.
                boolean isLoading = position >= recommendList.size();
                fullVideoFragment.setLoading(isLoading, vl);
                int currIndex = currentIndex;
                // Only the entry item built at startup gets loadedFlag, and only once, because
                // needsFirstPlay is then cleared.
                if (currIndex == position) {
                    if (needsFirstPlay) {
                        fullVideoFragment.loadedFlag = true;
                        needsFirstPlay = false;

                    }
                }

                fullVideoFragment.bind(VerticalVpCommentFragment.this, vl, videoTracker, position);
                currentItem = fullVideoFragment;
                fragment = fullVideoFragment;
            }
            return fragment;
        }


        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            Logger2.d("wjw06","FragmentAdapter-setPrimaryItem-position->" + position);
            // Runs repeatedly while scrolling. Re-evaluating isLoading here turns a former loading
            // page into a normal page once new data makes the list longer.
            primaryItem = (FullVideoFragmentItem) object;
            VideoListRecommend vl = getRecommendAt(position);
            boolean isLoading = position >= recommendList.size();
            primaryItem.setLoading(isLoading, vl);
            super.setPrimaryItem(container, position, object);
        }

        public FullVideoFragmentItem getPrimaryItem() {
            return primaryItem;
        }


        @Override
        public int getCount() {
            int mCount = 0;
            // The feed gets one extra trailing loading page. Every other source, including
            // FROM_PLAY_COURSE, counts exactly the list size.
            if (fromType == FromTypeEnum.FROM_RECOMMEND) {
                mCount = recommendList.size() + 1;
            } else if (fromType == FromTypeEnum.FROM_PLAY_COURSE) {
                mCount = recommendList.size();
            } else {
                mCount = recommendList.size();
            }

            return mCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FullVideoFragmentItem fragment = (FullVideoFragmentItem) super.instantiateItem(container, position);
            Logger2.d("wjw06","FragmentAdapter-instantiateItem-position->" + position);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }


    /**
     * The last* fields store the arguments of the latest playRecommendVideo or changeTrackView so
     * that refreshTrack can replay them.
     */
    private View lastView;
    private View lastTrackView;
    private VideoListRecommend lastRecommend;
    private VideoListRecommend currentRecommend;
    private boolean lastNeedsAnimation;
    /**
     * Consumed by getItem for the entry item.
     */
    private boolean needsFirstPlay = true;

    /**
     * Keeps the current player when the item is already active. Otherwise it releases the shared
     * player and creates a new one, configures it, attaches it to rootView and the item view,
     * enables looping, and shows it. The player must exist when the final setVisible runs.
     */
    private void playRecommendVideo(View mVideoView, View vTrackView, VideoListRecommend vl, boolean needsAnimation) {
        lastView = mVideoView;
        lastTrackView = vTrackView;
        lastRecommend = vl;
        lastNeedsAnimation = needsAnimation;
        currentRecommend = vl;

        Logger2.d("wjw06","VerticalVpCommentFragment-doPlayVideo-vTrack->" + vTrackView);
        Logger2.d("wjw06","VerticalVpCommentFragment-doPlayVideo-tag.getIndex()->" + vl.getIndex());
        Logger2.d("wjw06","VerticalVpCommentFragment-doPlayVideo-mCurrentActiveVideoItem->" + activeIndex);
        Logger2.d("wjw06","VerticalVpCommentFragment-doPlayVideo-tag.getIndex()->" + vl.getIndex());
        if (vl.getIndex() == activeIndex) {
            // 已经播放过，不重复处理
        } else {
            Logger2.d("wjw06","VerticalVpCommentFragment-doPlayVideo-in->");
            // Releasing before creating ensures only one player exists at a time.
            PlayerManager.releasePlayer();
            ScrollStateListener player = PlayerManager.createPlayer(getActivity());
            ((MainActivity) getActivity()).storeChildViews();
            player.setPlayerConfig(new PlayerConfig());
            ((PlayerControl) player).setScrollEnabled(true);
            player.setTrackView(vTrackView);
            try {
                ((PlayerControl) PlayerManager.getPlayer(getActivity())).getTopMaskView().setTopMaskVisible(false);
            }catch (Exception e){
                e.printStackTrace();
            }

            if (PlayerManager.getPlayer(getActivity()) != null) {
                PlayerManager.getPlayer(getActivity()).attachRoot(rootView);
                PlayerManager.getPlayer(getActivity()).attachTrack(mVideoView);
                PlayerControl playerControl = (PlayerControl) PlayerManager.getPlayer(getActivity());
                playerControl.getLoopController().setLoopEnabled(true, "VerticalVpCommentFragment-doPlayVideo");
                try{
                    Logger2.d("wjw02","dd-loop1-VerticalVpCommentFragment-doPlayVideo-setLoopRunnable-01-");
                    playerControl.getLoopController().setLoopRunnable(loopRunnable, "VerticalVpCommentFragment-doPlayVideo");
                    Logger2.d("wjw02","dd-loop1-VerticalVpCommentFragment-doPlayVideo-setLoopRunnable-99-");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            activeIndex = vl.getIndex();
            player.show();
            videoTracker.resetPlayer(true);
            // When getNetworkType returns 0, the check-network toast and the tracker's no-network
            // state are shown.
            if(PlayerManager.getNetworkType() == 0){
                ToastUtils.showShort(ResourceUtils.getString(R.string.check_net));
                videoTracker.showNoNet(true);
            }
        }
        PlayerManager.getPlayer(getActivity()).setVisible(false);
    }

    /**
     * Called from page items. Requests for any index other than currentIndex are ignored, so
     * off-screen pages cannot take the player. The last* fields are updated so refreshTrack uses
     * the new views.
     */
    public void changeTrackView(View mVideoView, RatioImageView vTrack, int index) {
        Logger2.d("wjw06","VerticalVpCommentFragment-changeTrackView-01-index->" + index + "-curIndex->" + currentIndex + "-mRatioImageView_->" + vTrack);
        if (index != currentIndex) {
            return;
        }
        PlayerManager.attachPlayer(getActivity(), vTrack);
        if (PlayerManager.getPlayer(getActivity()) != null) {
            PlayerManager.getPlayer(getActivity()).attachRoot(rootView);
            PlayerManager.getPlayer(getActivity()).attachTrack(mVideoView);
            controlView = PlayerManager.getPlayer(getActivity()).getControlView();
            PlayerManager.getPlayer(getActivity()).getControlView().setTag(controlView.getTag());
        }
        lastView = mVideoView;
        lastTrackView = vTrack;
        lastRecommend = currentRecommend;
    }

    /**
     * Copies only the comment field into the playing item, then refreshes the overlay text.
     */
    public void updateComment(VideoListRecommend recommend) {
        currentRecommend.comment = recommend.comment;
        videoTracker.refreshInfo();
    }

    /**
     * Only the first argument is used. Calling with no argument leaves flagOverride null, which
     * onCreateView treats as true.
     */
    public void setFlagOverride(boolean... flagOverride) {
        if (flagOverride != null && flagOverride.length > 0) {
            try {
                this.flagOverride = flagOverride[0];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private Boolean flagOverride;

    /**
     * Exits through exitWithType, then clears the editor context's upload, challenge, title,
     * storage and pending state. It always returns true, so the back press is consumed.
     */
    @Override
    public boolean onBackPressed() {
        Logger2.d("wjw02","VerticalVpCommentFragment-onBackPressed-01->");
        exitWithType(TYPE_BACK_PRESS);
        editor_context.getCurrent().setUploadCourse(false);
        editor_context.getCurrent().setCourseChallenge(false);
        editor_context.getCurrent().setTitleText("");
        editor_context.getCurrent().setStoragePath("");
        editor_context.getCurrent().resetPendingState();
        return true;
    }

    /**
     * dealBack runs first; the exit reason is logged only for non-feed sources and only outside
     * the overseas build.
     */
    public void exitWithType(String type) {
        dealBack();
        if (fromType != FromTypeEnum.FROM_RECOMMEND) {
            if (!MediaApplication.isOverseas()) {
                HashMap<String, String> map = new HashMap<>();
                map.put("type", type);
                AnalyticsHelper.logEventWithParams(MediaApplication.getAppContext(), "qhme_home_course_play_detail_back", map);
            }
        }
    }

    /**
     * Acts only for course and course-category sources. Type 1 opens edit, 2 opens shoot, 7 clears
     * the course tag and removes HomePageFragment, 8 loads templates, and 9 only clears the tag.
     */
    public void handleClickAction(VideoListRecommend vl) {
        if (vl == null) {
            return;
        }
        int clickType = vl.clicktype;
        // 点击参数
        Clickparam clickparam = vl.clickparam;
        if (fromType == FromTypeEnum.FROM_PLAY_COURSE || fromType == FromTypeEnum.FROM_PLAY_COURSE_CATEGORY) {
            if (clickType == 1) {
                if (mainActivity != null) {
                    mainActivity.trackAddEdit();
                }

            } else if (clickType == 2) {
                if (mainActivity != null) {
                    mainActivity.trackAddShoot();
                }
            } else if (clickType == 3) {

            } else if (clickType == 4) {

            } else if (clickType == 5) {

            } else if (clickType == 6) {

            } else if (clickType == 7) {
                StickerTagHelper.clearPlayCourseTag();
                FragmentBridge.removeFragment(HomePageFragment.class);
            } else if (clickType == 8) {
                // 模板管理
                if (clickparam != null && clickparam.getTemplateId() != null && !clickparam.getTemplateId().isEmpty()) {
                    // The response is parsed in the callback, and the template screen is posted to
                    // mainHandler so it opens on the main thread whichever thread delivers the
                    // result. An empty or unparsable result, or a failure, opens nothing.
                    ApiRequests.loadMaterialsByIds(clickparam.getTemplateId(), new TemplateCallback() {
                        @Override
                        public void onResponse(@Nullable String result) {
                            final List<TemplateData> list = JsonUtils.parseList(result, TemplateData.class);
                            if (list != null && list.size() > 0) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 二级模板界面跳转
                                        TemplateListFragment.startViewPager(0, (MainActivity) hostContext, list, null);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String errMsg) {
                        }
                    });
                }
            } else if (clickType == 9) {
                StickerTagHelper.clearPlayCourseTag();
            }
        }
    }

    /**
     * Each source carries a numeric id, a display name taken from string resources when the enum
     * initialises, and an engName. The setters change these shared constants for every user of the
     * enum.
     */
    public enum FromTypeEnum implements Serializable {
        FROM_RECOMMEND(0, ResourceUtils.getString(R.string.find), "from_recommend"),
        FROM_PLAY_COURSE(1, ResourceUtils.getString(R.string.course), "from_play_course"),
        FROM_PLAY_COURSE_CATEGORY(2, ResourceUtils.getString(R.string.course_type_list), "FROM_PLAY_COURSE_CATEGORY"),
        FROM_FLOW_WINDOW(3, ResourceUtils.getString(R.string.floatwindow), "FROM_FLOW_WINDOW"),
        FROM_MY_MESSAGE_COMMENT(4, ResourceUtils.getString(R.string.message_comment), "FROM_MY_MESSAGE_COMMENT"),
        FROM_OPEN_SCREEN(5, ResourceUtils.getString(R.string.splash_page), "FROM_OPEN_SCREEN"),
        FROM_USER_PRODUCT(6, ResourceUtils.getString(R.string.users_works), "from_user_product");

        public int id;
        public String name;
        public String engName;

        FromTypeEnum(int id, String name, String engName) {
            this.id = id;
            this.name = name;
            this.engName = engName;
        }

        public String getEngName() {
            return engName;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setEngName(String engName) {
            this.engName = engName;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
