/*
 * Runs a paged, scrolling feed of recommended videos that plays the most visible item
 * automatically and hands off to a full-screen detail view. loadNextPage fetches one page at a
 * time and parseVideoList merges it into videos, skipping ids already in loadedIds, then refreshes
 * the adapter, the empty or error panel and the footer. Scroll callbacks feed the visible range
 * into precacheVideos, the floating player position and dealAutoPlay, which hands the chosen row
 * to playVideoInternal. Event-bus subscribers reset the feed, reload when the network returns and
 * update comment counts; the local cache server lives from onViewCreated to onDestroy.
 */
package com.media.editor.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.player.core.manager.PlayerControl;
import com.videoplayer.lib.manager.PlayerEventListener;
import app.player.core.view.host.PlayerHost;
import app.player.core.manager.PlayerManager;
import app.player.core.manager.ScrollStateListener;
import base.lib.utils.ScreenUtils;
import com.videoplayer.lib.util.WatchTimeListener;
import com.videoplayer.lib.scroll.ListViewScrollTracker;
import com.videoplayer.lib.play.listener.PlayerListener;
import com.videoplayer.lib.play.stats.PlayStatsTracker;
import com.videoplayer.lib.play.state.PlayerState;
import app.cloud.config.JsonUtils;
import app.cloud.config.NetworkUtil;
import app.cloud.config.ResourceUtils;
import app.cloud.config.ToastUtils;
import app.config3.AnalyticsHelper;
import common.log.Logger2;
import app.recommend.RecommendAdapter;
import com.editor.base.recommend.cache.LocalServerConfig;
import com.editor.base.recommend.scroll.FloatAnimator;
import com.editor.base.recommend.scroll.ScrollHelper;
import app.editor.helper.PlayCountRecorder;
import c.g0.login.UserLoginManager;
import c.g0.model.ApiResponse;
import base.event.EventBusUtil;
import base.DelayedExecutor;
import app.network2.ApiRequests;
import app.network2.ApiUrls;
import app.network2.HttpUtils;
import app.network2.TemplateCallback;

import com.dratalia.videoplayer.videomanage.controller.VideoBgRelativeLayout;
import com.dratalia.videoplayer.videomanage.controller.VideoControllerView;
import com.dratalia.videoplayer.videomanage.controller.VideoRelativeLayout;
import com.dratalia.videoplayer.videomanage.player.RatioImageView;
import com.media.editor.Course.Tools;
import com.media.editor.MainActivity;
import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.fragment.BaseFragment;
import com.media.editor.util.utils;
import com.qihoo.livecloud.sdk.QHVCSdk;
import com.qihoo.livecloud.sdk.QHVCSdkConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.renrira.videocloud.LocalServer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class Fragment_Recommend extends BaseFragment implements AbsListView.OnScrollListener, View.OnClickListener, PlayerEventListener, PlayerListener {

    public static final String TAG = "Fragment_Recommend";
    public RecommendAdapter adapter;
    /**
     * Data index of the item started by autoplay, or -1 when none; onScroll and dealAutoPlay
     * compare it against the visible range.
     */
    public int activePosition = -1;
    public RatioImageView playingImage;
    public ListView listView;
    public FrameLayout floatContainer;
    public LinearLayout emptyView;
    public TextView hintText;
    public TextView hintTitleText;
    public Button loginButton;
    public View footerView;
    /**
     * Number of pages merged so far; the next request asks for pageNo + 1, and a switch event
     * resets it to 0.
     */
    public int pageNo = 0;

    public VideoListRecommend currentVideo;
    public ListCallback callback;
    /**
     * Cached from onScroll only while the list is moving; firstVisiblePosition is already shifted
     * past the header, so it indexes videos directly.
     */
    public int firstVisiblePosition, visibleItemCount, totalItemCount;
    public boolean scrolling;
    /**
     * Resting translation of the floating player; scroll moves are applied relative to it, and
     * portrait rotation restores it.
     */
    public float floatOriginY;
    public ScrollHelper scrollHelper = new ScrollHelper();
    /**
     * Time of the last click, including dropped ones, used by onClick's 600 ms debounce.
     */
    public long lastClickTime;

    public Context context;
    public RelativeLayout rootLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.e("dbg02","190903d-Fragment_Recommend-onCreate-00-time->"+System.currentTimeMillis());
        EventBusUtil.register(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger2.e("dbg02","190903d-Fragment_Recommend-onCreate-01-time->"+System.currentTimeMillis());
        // Kept so static helpers and openDetail can reach the context from inner classes.
        context=view.getContext();
        rootLayout=(RelativeLayout)view;
        listView = view.findViewById(R.id.list_view);
        floatContainer = view.findViewById(R.id.layout_float_video_container);
        // The adapter shares the videos list, so every later add or clear of videos shows up after
        // notifyDataSetChanged.
        adapter = new RecommendAdapter(getContext(), videos, this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);

        emptyView = view.findViewById(R.id.homepage_empty);
        emptyView.setOnClickListener(this);
        hintText = view.findViewById(R.id.tvHint);
        hintTitleText = view.findViewById(R.id.tvHintTitle);
        loginButton = view.findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(this);

        // Runs while viewInitialized is still false, so a logged-in user sees the list, not the
        // error panel, before the first page arrives.
        refreshViewState();
        listView.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                // Only logs when the row being recycled holds the player's tracker view; the
                // player keeps playing.
                ScrollStateListener scrollStateListener = PlayerManager.getPlayer(getActivity());
                if (scrollStateListener != null) {
                    View tracker = scrollStateListener.getTrackerView();
                    if (tracker != null && tracker.equals(view.findViewById(scrollStateListener.getTrackerViewId()))) {
                        Log.d(TAG, "onMovedToScrapHeap -> " + view.findViewById(R.id.view_tracker));
                    }
                }
            }
        });
        PlayerManager.addPlayerListener(this);

        // The first request starts before the header and footer are added; showFootRefresh
        // inflates the footer itself if needed.
        loadNextPage();
        View headerView = new View(context);
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Tools.dp2px(context,20)));
        // One header row sits above the videos, which is why scroll positions subtract
        // getHeaderViewsCount and scrollToItem adds 1.
        listView.addHeaderView(headerView);
        initFootRefresh();
        // From here on, refreshViewState shows the error panel when the list is empty instead of
        // an empty list.
        viewInitialized = true;

        initLocalServer();
        VideoControllerView.setToFullEvent(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!MediaApplication.isOverseas()) {
                        AnalyticsHelper.logEvent(contextOf(Fragment_Recommend.this), "qhme_home_to_full");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        // Reports the watched video's id, passed as the callback object, once playback passes the
        // threshold; overseas builds skip it.
        VideoControllerView.setMoreThan10SecondListener(new WatchTimeListener() {
            @Override
            public void onTimeReached(Object object) {
                try {
                    if (!MediaApplication.isOverseas()) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("qhme_home_look_video_10_sec_id", "" + (String) object);
                        AnalyticsHelper.logEventWithParams(getContext(), "qhme_home_look_video_10_sec", map);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Created last, so a play click arriving before this point skips the play record because
        // statsReporter is still null.
        statsReporter = new PlayCountRecorder();
        Logger2.e("dbg02","190903d-Fragment_Recommend-onCreate-99-time->"+System.currentTimeMillis());
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recommend, container, false);
    }

    public ListCallback getCallback() {
        return callback;
    }

    public void setCallback(ListCallback callback) {
        this.callback = callback;
    }

    public MainActivity activity;
    /**
     * Stores the host activity; the shown navigation code casts getActivity() instead of using
     * this field.
     */
    public void setData(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Appends only when both lists are given; hasData turns true once both collections hold at
     * least one entry and is never reset here.
     */
    public void addData(List<VideoListRecommend> list, List<BannerResInfo> bannerList) {
        if (list != null && bannerList != null) {
            videos.addAll(list);
            banners.addAll(bannerList);
            if (videos.size() > 0 && banners.size() > 0) {
                hasData = true;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the shared player together with the views it was bound to.
        PlayerManager.release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
        // Cache is switched off before destroy so no precache work continues on a torn-down
        // server.
        LocalServer.enableCache(false);
        LocalServer.destroy();
    }

    /**
     * Resizes the floating player for rotation: landscape fills the screen at translation 0 with
     * the window fullscreen; portrait returns to the item height and floatOriginY.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (floatContainer == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = floatContainer.getLayoutParams();
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.height = (int) getResources().getDimension(R.dimen.video_item_portrait_height);
            layoutParams.width = ScreenUtils.getScreenWidth(getActivity());
            FloatAnimator.of(floatContainer).translationY(floatOriginY);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            layoutParams.height = ScreenUtils.getScreenHeight(getActivity());
            layoutParams.width = ScreenUtils.getScreenWidth(getActivity());
            FloatAnimator.of(floatContainer).translationY(0);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        floatContainer.setLayoutParams(layoutParams);
    }


    /**
     * Keeps the floating player aligned with the list. The start case sets floatOriginY to the
     * measured screen offset and translates by it; the scrolling case translates to floatOriginY
     * plus the ScrollHelper delta, e.g. origin 300 and delta -120 give 180.
     */
    private void moveFloatContainer(boolean isStartPosition) {
        if (floatContainer.getVisibility() != View.VISIBLE) {
            return;
        }
        float moveDelta = 0;
        if (isStartPosition) {
            Log.d(TAG, "startMoveFloatContainer > mFloatVideoContainer getTranslationY:" + floatContainer.getTranslationY());
            FloatAnimator.of(floatContainer).translationY(0);
            int[] playAreaPos = new int[2];
            int[] floatContainerPos = new int[2];
            floatContainer.getLocationOnScreen(floatContainerPos);
            moveDelta = playAreaPos[1] - floatContainerPos[1];
            floatOriginY = moveDelta;
            Log.d(TAG, "startMoveFloatContainer > mFloatVideoContainer playAreaPos[1]:" + playAreaPos[1]
                    + " floatContainerPos[1]:" + floatContainerPos[1]);
        } else {
            moveDelta = scrollHelper.getMoveDelta();
            Log.d(TAG, "ListView moveDelta :" + moveDelta);
        }
        float translationY = (isStartPosition ? 0 : floatOriginY) + moveDelta;
        Log.d(TAG, "startMoveFloatContainer > moveDelta:" + moveDelta +
                " before getTranslationY:" + floatContainer.getTranslationY() + " mOriginalHeight:" + floatOriginY + " translationY:" + translationY);
        FloatAnimator.of(floatContainer).translationY(translationY);
        Log.i(TAG, "startMoveFloatContainer < after getTranslationY:" + floatContainer.getTranslationY());
    }

    /**
     * Computes the aspect ratio only for logging; a zero height gives Infinity or NaN here without
     * throwing.
     */
    private void getVideoSize(VideoListRecommend tag){
        float per=(float)tag.width/tag.height;
        Logger2.d("dbg02", "Fragment_Recommend-getVideoSize-tag.width->"+tag.width+"-tag.height->"+tag.height+"-per->"+per);
    }

    /**
     * Posts an ADD history event for any non-null video; the event carries no video data.
     */
    private void addWatchHistory(VideoListRecommend video) {
        if (video == null) return;

        EventbusEvents.MyWatchHistoryEvent event = new EventbusEvents.MyWatchHistoryEvent();
        event.state = EventbusEvents.MyWatchHistoryEvent.State.ADD;
        EventBusUtil.post(event);
    }

    public ArrayList<BannerResInfo> banners = new ArrayList<>();
    /**
     * Replaces the banners only with a non-empty parsed list; a missing "banner" object or parse
     * failure keeps the old banners.
     */
    private void parseBanners(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json).getJSONObject("banner");
            List<BannerResInfo> bannerList = JsonUtils.parseList(jsonObject.getJSONArray("list").toString(), BannerResInfo.class);

            if (bannerList!= null && bannerList.size()>0) {
                banners.clear();
                banners.addAll(bannerList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges one page response. Banners are parsed first, independently of the video list.
     */
    private void parseVideoList(String json) {
        parseBanners(json);

        String strList="";
        try {
            JSONObject jsonObject = new JSONObject(json);
            strList= jsonObject.getJSONArray("list").toString();
        } catch (Exception e) {
            e.printStackTrace();
            // A malformed body after earlier pages just stops the spinner and re-enables loading,
            // keeping the list as it was.
            if (videos.size() > 0) {
                loading = false;
                showFootRefresh(false);
                return;
            }
        }
        List<VideoListRecommend> videoList = JsonUtils.parseList(strList, VideoListRecommend.class);

        if (videoList != null && videoList.size() > 0) {
            // New ids are initialised, appended and remembered; repeated ids from shifting pages
            // are dropped, so a page of duplicates adds nothing but still advances pageNo.
            for (int i=0; i<videoList.size(); i++) {
                if (!loadedIds.contains(videoList.get(i).id)) {
                    videoList.get(i).init();
                    videos.add(videoList.get(i));
                    loadedIds.add(videoList.get(i).id);
                } else {
                    Log.v(TAG, "exists id " + videoList.get(i).id);
                }
            }
            pageNo = pageNo + 1;
        } else {
            // An empty page after earlier pages marks the end: the footer shows the end marker and
            // loading stays true, so no further request is sent until a switch event resets it.
            if (videos.size()>0) {
                noMoreData = true;
                showFootRefresh(true);
                return;
            }
        }
        // Reached on a normal page or on an empty first page, which leaves videos empty and shows
        // the error panel.
        loading = false;
        if (videos == null || videos.size() == 0) {
            showError();
        } else {
            adapter.notifyDataSetChanged();
            showList();
            showFootRefresh(false);

            if (!MediaApplication.isOverseas()) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("pageno", pageNo + "");
                AnalyticsHelper.logEventWithParams(getContext(), "qhme_home_pagenum", map);
            }
        }
        // Listeners receive the whole accumulated list each time, not only the new page.
        if (callback != null && !callback.finished){
            callback.onListLoaded(videos);
        }
    }

    public void onVideoSelected(VideoListRecommend video) {
    }
    /**
     * Asks the feed for the page after the pageNo pages loaded so far; parseVideoList appends it.
     * One request at a time: loading stays set until the answer is parsed (and for good once an
     * empty page ends the feed).
     */
    @Deprecated
    public void loadNextPage() {
        if (loading) {
            return;
        }
        loading = true;
        showFootRefresh(true);
        // E.g. after two pages, the request asks for page=3 with size=10.
        String url = ApiUrls.baseUrl + "video/list?" + "&page=" + (pageNo + 1) + "&size=" + pageSize + ApiRequests.commonParams();
        HttpUtils.getCallAsync(url, new TemplateCallback() {
            @Override
            public void onResponse(final String body) {
                // Both outcomes are moved to the main thread because they touch views and the
                // shared videos list.
                DelayedExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        parseVideoList(body);
                    }
                });
            }

            @Override
            public void onFailure(final int code, final String message) {
                DelayedExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        showFootRefresh(false);
                        // A failed follow-up page keeps the existing list visible; only an empty
                        // feed shows the error panel.
                        if (videos.size() == 0) {
                            showError();
                        }
                        if (callback != null && !callback.finished) {
                            callback.onError(code, message);
                        }
                    }
                });
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void onAutoPlayStop() {
    }

    public void clearPlayingImage() {
        playingImage = null;
    }

    /**
     * Logged-out users see neither list nor error panel.
     */
    private void refreshViewState() {
        if (UserLoginManager.getInstance(getContext()).isLoggedIn()) {
            if (!viewInitialized || (videos != null && videos.size() > 0)) {
                showList();
            } else {
                showError();
            }
        } else {
            hideList();
        }
    }

    public boolean noMoreData = false;
    public boolean viewInitialized = false;
    /**
     * Stops playback, swaps the list for the error panel and picks texts by connectivity: with a
     * network the user is asked to reload, without one the network-error wording is shown.
     */
    private void showError() {
        if (null != PlayerManager.getPlayer(getActivity())) {
            PlayerManager.getPlayer(getActivity()).stop();
        }

        boolean hasNet = NetworkUtil.isNetworkAvailable(getContext());
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        hintTitleText.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.VISIBLE);
        loginButton.setVisibility(View.VISIBLE);

        hintText.setText(ResourceUtils.getString(hasNet ? R.string.please_reload_or_retry_later : R.string.net_error_desc));
        hintTitleText.setText(ResourceUtils.getString(hasNet ? R.string.content_load_error : R.string.net_error_title));
        loginButton.setText(ResourceUtils.getString(hasNet ? R.string.reload : R.string.click_retry));
    }

    private void hideList() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    private void showList() {
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Acts only on a change. Becoming visible tries autoplay; becoming hidden stops the player,
     * marks it stopped and clears activePosition.
     */
    public void setAutoPlayVisible(boolean autoPlayVisible) {
        boolean sameState=visibleToUser==autoPlayVisible;
        visibleToUser=autoPlayVisible;
        if (visibleToUser) {
            if (!sameState) {
                try {
                    dealAutoPlay();
                } catch (Exception e) {
                    Logger2.d("dbg02", "Fragment_Recommend-dealAutoPlay-Exception->" + e.getMessage());
                    e.printStackTrace();
                }
            }
        } else {
            if (!sameState) {
                try {
                    activePosition = -1;
                    if (null != PlayerManager.getPlayer(getActivity())) {
                        PlayerManager.getPlayer(getActivity()).stop();
                        PlayerManager.setStopped(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Keeps precaching in step with the visible rows. Ids visible now but not before are started,
     * ids visible before and now are left running, and the rest are cancelled; e.g. old [a,b,c]
     * with visible [b,c,d] starts d and cancels a.
     */
    public void precacheVideos() {
        if (precacheEnabled) {
            List<String> newId = new ArrayList<>();
            // The header row can make the shifted index -1 at the very top; clamping keeps the
            // loop inside videos.
            if(firstVisiblePosition<0) firstVisiblePosition=0;

            // 初始化预加载
            for (int i = firstVisiblePosition; i < firstVisiblePosition + visibleItemCount && i < videos.size(); i++) {
                String rid = videos.get(i).getRid();
                if (precacheIds.contains(rid)) {
                    precacheIds.remove(rid);
                } else {
                    LocalServer.doPrecache(rid,videos.get(i).getVideoUrl(), 800);
                }
                newId.add(rid);
            }

            // 取消不在preload列表中id
            for (int i=0; i<precacheIds.size(); i++) {
                LocalServer.cancelPrecache(precacheIds.get(i));
            }
            precacheIds = newId;
        }

    }
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Updates only during touch or fling scrolls; layout passes while idle leave the cached
        // range unchanged.
        if (scrolling) {
            Log.d(TAG, "check stop activeItem:" + activePosition + "  firstVisibleItem:" + firstVisibleItem + "  lastVisibleItem:" + (firstVisibleItem + visibleItemCount - 1));
            this.firstVisiblePosition=firstVisibleItem-listView.getHeaderViewsCount();
            this.visibleItemCount = visibleItemCount;
            this.totalItemCount = totalItemCount;
            scrollHelper.onScroll(absListView, firstVisibleItem-listView.getHeaderViewsCount(), visibleItemCount, totalItemCount);
            // 当滑动悬浮播放窗口一起移动
            moveFloatContainer(false);

            // Stops the player once its item leaves the visible range. activePosition stays set if
            // no player exists.
            if (activePosition < this.firstVisiblePosition || activePosition > this.firstVisiblePosition + visibleItemCount - 1) {
                if (null != PlayerManager.getPlayer(getActivity())) {
                    PlayerManager.getPlayer(getActivity()).stop();
                    PlayerManager.setStopped(true);
                    activePosition = -1;
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        scrollHelper.onScrollStateChanged(view, scrollState);

        switch (scrollState) {
            case SCROLL_STATE_IDLE: {
                scrolling = false;
                // The floating player's resting offset is taken when a scroll ends, so the next
                // scroll starts from there.
                floatOriginY = floatContainer.getTranslationY();
                Log.i(TAG, "startMoveFloatContainer --- onScrollStateChanged originHeight:" + floatOriginY);
                precacheVideos();
                // Autoplay runs after precache so the chosen item's cache request is already in
                // place.
                try {
                    dealAutoPlay();
                } catch (Exception e) {
                    Logger2.d("dbg02", "Fragment_Recommend-dealAutoPlay-Exception->" + e.getMessage());
                    e.printStackTrace();
                }
                break;
            }
            case SCROLL_STATE_TOUCH_SCROLL: {
                scrolling = true;
                break;
            }
            case SCROLL_STATE_FLING: {
                scrolling = true;
                break;
            }
        }

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // getCount includes the header and footer, so this fires when the footer row is
            // visible.
            if (listView != null && listView.getLastVisiblePosition() == listView.getCount() - 1) {
                //实现数据的动态加载
                loadNextPage();

            }
        }


    }


    @Override
    public void onClick(View v) {
        long time_now=System.currentTimeMillis();
        Logger2.d("dbg02", "Fragment_Recommend-onClick-01-v.getClass()->"+v.getClass().getName()+"-v.getId()->"+v.getId()+"-time_now->"+time_now);
        // E.g. clicks at 0, 500 and 1000 ms: the second and third are dropped because each dropped
        // click also moves lastClickTime; a click at 1700 ms passes.
        if (Math.abs(time_now-lastClickTime)>600){
            lastClickTime=time_now;
        }else {
            Logger2.d("dbg02", "Fragment_Recommend-onClick-time=pass");
            lastClickTime=time_now;
            return;
        }

        // The empty panel and its button both retry the feed.
        if (v.getId() == emptyView.getId() || v.getId() == loginButton.getId()) {
            emptyView.setVisibility(View.GONE);

            loadNextPage();
        }

        // These views carry the item's image view as their tag; opening the detail screen skips
        // the network guard below.
        if (v.getId() == R.id.play_area_title || v.getId() == R.id.comment_date
                ||v.getId() == R.id.comment_begin
                ||v.getId() == R.id.view_tracker_root) {
            Logger2.d("dbg02", "Fragment_Recommend-onClick-intoNewDetailFragment->");
            openDetail((View) v.getTag());
            return;
        }

        // Only the comment and play actions below are blocked when the player reports no network.
        if (PlayerManager.getNetworkType() == 0) {
            ToastUtils.showShort(ResourceUtils.getString(R.string.maybe_net_disconnect));
            return;
        }
        if (v.getId() == R.id.comment_count) {
            // The comment view's tag is a view whose own tag is the video item.
            VideoListRecommend currentVideo = (VideoListRecommend) ((View) v.getTag()).getTag();
            this.currentVideo = currentVideo;
            openComment(currentVideo);
        } else if (v.getId() == R.id.view_tracker) {
            playVideo(v, true);
        } else if (v.getId() == R.id.play_area_play || v.getId() == R.id.play_area_play_full) {
            // Play buttons pass the image view from their tag; the play is recorded only when that
            // tag is a view holding a video.
            playVideo((View) v.getTag(), false);
            if (v != null && v.getTag() != null && v.getTag() instanceof View) {
                VideoListRecommend video = (VideoListRecommend) ((View) v.getTag()).getTag();
                if (statsReporter != null && video != null) {
                    statsReporter.recordPlay(video.sec, video.qid, "" + video.id);
                }
            }
        }
    }

    /**
     * Logs the comment action outside overseas builds, then hands the video to onVideoSelected,
     * which is empty here.
     */
    private void openComment(VideoListRecommend video) {
        //打开视频的评论列表
        try {
            if (!MediaApplication.isOverseas()) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("qhme_home_comment_h_id", video.id + "");
                AnalyticsHelper.logEventWithParams(getContext(), "qhme_home_comment_h", map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        onVideoSelected(video);
    }

    /**
     * Starts the clicked item in detail mode, then opens the vertical feed at that item. A missing
     * network only shows a toast and does not stop the flow.
     */
    private void openDetail(View hView) {
        if (PlayerManager.getNetworkType() == 0) {
            ToastUtils.showShort(ResourceUtils.getString(R.string.check_net));
        }
        playVideoInternal(hView, true, true);
        ScrollStateListener l = PlayerManager.getPlayer((Activity) context);
        ((PlayerHost) l).getPlayInfo().setFrom(true, "Fragment_Recommend");

        //取rv的窗口尺寸
        int[] wh = new int[2];
        if (hView instanceof RatioImageView) {
            VideoListRecommend tag = (VideoListRecommend) ((RatioImageView) hView).getTag();
            wh[0] = tag.width;
            wh[1] = tag.height;
        }
        Logger2.d("dbg02", "Fragment_Recommend-intoNewDetailFragment-hView instanceof RatioImageView->"+(hView instanceof RatioImageView)+"-getWidth->"+wh[0]+"-getHeight->"+wh[1]);

        // Clearing the active item and image means the next dealAutoPlay picks a row again.
        activePosition = -1;
        clearPlayingImage();
        int startPosition = ((VideoListRecommend) hView.getTag()).position;
        ((MainActivity) getActivity()).openVerticalRecommend(this, videos, wh, startPosition, true);
    }

    private void playVideo(View v, boolean interceptEnabled) {
        playVideoInternal(v, interceptEnabled, false);
    }

    /**
     * Every other player is stopped first, so only one player runs. traction true switches the
     * player to detail mode; otherwise the controller's top mask is shown.
     */
    private void playVideoInternal(View v, boolean interceptEnabled, boolean traction) {
        VideoListRecommend video = (VideoListRecommend) v.getTag();
        currentVideo = video;
        getVideoSize(currentVideo);
        if (v instanceof RatioImageView) {
            playingImage = (RatioImageView) v;
        }
        Logger2.d("dbg06","Fragment_Recommend-doPlayVideo-vTrack->"+v);

        PlayerManager.stopAll();
        ScrollStateListener l = PlayerManager.obtainPlayer(getActivity());
        if (traction)   {
            ((PlayerHost) l).enterDetailMode();
        } else {
            try {
                ((PlayerHost) PlayerManager.getPlayer(getActivity())).getControllerView().setTopMaskVisible(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        l.setScrollTracker(new ListViewScrollTracker(listView));
        l.setPlayTracker(new PlayStatsTracker());

        ((PlayerHost) l).setInterceptEnabled(false);
        l.setTrackView(v);

        // Only wider-than-tall videos use landscape mode: 1920 by 1080 gives 1.78 and landscape,
        // while 1080 by 1080 or 720 by 1280 stay portrait.
        float per=(float)video.width/video.height;
        int viewWidth = listView.getWidth() - Tools.dp2px(getContext(),12) * 2;
        if (per== 1f) {
            ((PlayerControl) l).setLandscape(false);
        } else if (per> 1f) {
            ((PlayerControl) l).setLandscape(true);
        } else {
            ((PlayerControl) l).setLandscape(false);
        }

        l.bindListView(listView);
        l.show();

        try {
            // Tapping the player background opens the detail view for whichever image is playing
            // at tap time.
            VideoBgRelativeLayout vbr = (VideoBgRelativeLayout)v.getTag(R.id.layout_bg);
            VideoControllerView.setBackgroundClick(new Runnable() {
                @Override
                public void run() {
                    openDetailOf(Fragment_Recommend.this, playingImageOf(Fragment_Recommend.this));
                }
            }, v,vbr);
        } catch (Exception e){
            e.printStackTrace();
        }

        PlayerManager.getPlayer(getActivity()).setStandby(false);

        addWatchHistory(video);
    }

    /**
     * Static bridges let the anonymous callbacks reach private members without holding outer
     * references in their own fields.
     */
    public static void openDetailOf(Fragment_Recommend fragment_recommend, View view) {
        fragment_recommend.openDetail(view);
    }

    public static Context contextOf(Fragment_Recommend fragment_recommend) {
        return fragment_recommend.context;
    }

    public static RatioImageView playingImageOf(Fragment_Recommend fragment_recommend) {
        return fragment_recommend.playingImage;
    }

    /**
     * Centres an item by its estimated height. Example: if 12 dp is 36 px on a 1080 px wide list,
     * width 1008; a landscape video gives 1008 / (16/9) = 567; on a 1800 px tall list the gap 1233
     * gives top 616, minus 40 dp (120 px) = 496.
     */
    public void scrollToItem(int position, VideoListRecommend video) {
        // Makes the next dealAutoPlay return without playing, so the jump itself does not trigger
        // autoplay.
        skipNextScroll = false;
        float per=(float)video.width/video.height;
        float newHeight = listView.getWidth() - Tools.dp2px(getContext(),12) * 2;
        if (per== 1f) {
        } else if (per> 1f) {
            newHeight = newHeight / (16f / 9f);
        } else if (per< 1f) {
            newHeight = newHeight / (3f / 4f);
        } else {
            newHeight = 0;
        }

        int gap = listView.getHeight() - (int)newHeight;
        int top = gap / 2;
        top = top - Tools.dp2px(getContext(),40);
        int fix =  1;
        // The extra 1 skips the single header row added in onViewCreated.
        listView.setSelectionFromTop(position + fix, top);
    }

    /**
     * Sets up the local cache server that precacheVideos feeds; the return value is only logged.
     */
    public void initLocalServer() {
        Tools.initSdk(getContext());
        QHVCSdkConfig config = QHVCSdk.getInstance().getConfig();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("param_cache_size", 50);
        boolean ret = LocalServer.initialize(getContext(), LocalServerConfig.getCachePath(), LocalServerConfig.getDeviceId(getContext()), config.getAppId(),params);
        Logger2.print("Fragment_Recommend","Fragment_Recommend-initLocalServer-ret->"+ret);
    }

    public int pageSize = 10;
    /**
     * Ids of every merged video, used by parseVideoList to skip repeats across pages.
     */
    public List<Integer> loadedIds = new ArrayList<>();
    public List<VideoListRecommend> videos = new ArrayList<>();
    public boolean hasData = false;
    public boolean resumed = false;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventbusEvents.NameEvent event) {
        // Applies a comment count pushed for the video last played or commented on, matched by vid
        // against event.name.
        if (event != null && currentVideo != null && TextUtils.equals(currentVideo.getVid(), event.name)) {
            currentVideo.comment = utils.formatCount(event.position + "");
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ApiResponse.Payload event) {
        if (event != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventbusEvents.SwitchEvent event) {
        // Restarts the feed from page 1; clearing loading and noMoreData lets loadNextPage send
        // the request even if the feed had ended.
        pageNo = 0;
        loadedIds.clear();
        videos.clear();
        loading = false;
        noMoreData = false;
        loadNextPage();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventbusEvents.FilterEvent event) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger2.d("dbg02", "Fragment_Recommend-onHiddenChanged-hidden->" + hidden);
    }

    @Override
    public void onResume() {
        // Set before super so dealAutoPlay sees the resumed state during this call.
        resumed = true;
        super.onResume();
    }

    @Override
    public void onPause() {
        Logger2.d("dbg02", "Fragment_Recommend-onPause->");
        resumed = false;
        super.onPause();
    }

    @Override
    public void onStop() {
        Logger2.d("dbg02", "Fragment_Recommend-onStop->");
        super.onStop();
    }

    /**
     * Both reset methods do the same thing: clear the autoplay item.
     */
    public void resetActiveItem(){
        activePosition = -1;
    }

    public void clearActiveItem(){
        activePosition = -1;
    }

    public boolean precacheEnabled = true;
    public List<String> precacheIds = new ArrayList<>();

    /**
     * True from request start until its answer is handled; it blocks overlapping page requests.
     */
    public boolean loading = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventbusEvents.NetStatusEvent event) {
        if (event != null) {
            // Reconnecting to Wi-Fi or mobile data retries the feed only when nothing has loaded.
            if (event.status == EventbusEvents.enumNetStatus.ens_Wifi || event.status == EventbusEvents.enumNetStatus.ens_Data) {
                if (videos == null || videos.size() == 0) {
                    loadNextPage();
                }
            }
        }

        // On switching to mobile data during playback, every player stops and 100 ms later the
        // current player is told about the data connection.
        if ((event != null && event.status == EventbusEvents.enumNetStatus.ens_Data) && PlayerManager.isPlaying(getActivity())) {
            PlayerManager.stopAll();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ScrollStateListener l = PlayerManager.getPlayer(getActivity());
                    if (l != null) {
                        l.onMobileDataConnected();
                    }
                }
            }, 100);
        }
    }

    public static boolean sDebug;
    public PlayCountRecorder statsReporter;
    @Override
    public void onPlayProgress(float secs, ScrollStateListener scrollStateListener, PlayerState playerState) {
    }

    @Override
    public void onPlayerChanged(ScrollStateListener scrollStateListener) {

    }

    /**
     * Chooses which row plays after scrolling or a visibility change. The first call after
     * scrollToItem only re-arms skipNextScroll. Nothing happens while the fragment is hidden or
     * paused.
     */
    private void dealAutoPlay() {
        Logger2.d("dbg02","Fragment_Recommend-dealAutoPlay-01->");
        if (!skipNextScroll) {
            skipNextScroll = true;
            return;
        }
        if (!visibleToUser || !resumed) {
            return;
        }

        Rect localRect = new Rect();
        ImageView imageView = playingImage;

        if (imageView != null) {
            imageView.getLocalVisibleRect(localRect);
            // Keeps the current video when its image is on screen, at least half visible and its
            // index is in the visible range.
            if (localRect.top >= 0 && localRect.bottom > 0
                    && localRect.bottom > localRect.top
                    && activePosition != -1
                    && (activePosition >= firstVisiblePosition && activePosition <= firstVisiblePosition + visibleItemCount - 1)
                    && ((localRect.bottom - localRect.top >= playingImage.getHeight() / 2))) {
                Logger2.d("dbg02","Fragment_Recommend-dealAutoPlay-当前的播放在->");
                return ;
            }

        }

        int skip = 0;

        Logger2.d("dbg02","Fragment_Recommend-dealAutoPlay-mListView.getChildCount()->"+listView.getChildCount());
        int idx=listView.getFirstVisiblePosition();
        Logger2.d("dbg02","Fragment_Recommend-toAutoPlay-first->"+idx);

        // Scans on-screen rows top to bottom and plays the first image more than half visible;
        // non-video rows are skipped.
        for (int i = 0; i < listView.getChildCount(); i++) {
            View view = listView.getChildAt(i);
            if (!(view instanceof VideoRelativeLayout)) {
                idx++;
                continue;
            }
            VideoRelativeLayout vr = (VideoRelativeLayout) view;
            RatioImageView v = (RatioImageView) vr.getTag();
            v.getLocalVisibleRect(localRect);

            if (localRect.top >= 0 && localRect.bottom > 0 && localRect.bottom > localRect.top) {
                int position=(Integer)vr.getTag(RecommendAdapter.TAG_POSITION_KEY);
                Logger2.d("dbg02","Fragment_Recommend-toAutoPlay-position->"+position+"-first->"+idx);

                if (localRect.bottom - localRect.top > v.getHeight() / 2) {
                    autoPlayAt(position, vr);
                    break;
                }
                idx++;
                skip++;
                // Rows that are visible but not more than half shown are counted, and the scan
                // gives up after two of them, e.g. two thin partial rows above a fully visible
                // third.
                if(skip>=2){
                    Logger2.d("dbg02","Fragment_Recommend-toAutoPlay-count >= 2->");
                    return;
                }
            }
        }
    }

    private void autoPlayAt(int position, VideoRelativeLayout vr) {
        Logger2.d("dbg02","Fragment_Recommend-toAutoPlay-position->"+position);
        RatioImageView ri = (RatioImageView) vr.getTag();
        playVideo(ri, false);
        // Set after playVideo so the stop checks in onScroll target the new item.
        activePosition = position;
    }

    /**
     * Receives page results and errors until finished is set, after which parseVideoList and
     * failure handling stop calling it.
     */
    public abstract static class ListCallback {
        public boolean finished = false;

        public void onListLoaded(List<VideoListRecommend> video) {}

        public void onError(int errno, String error) {}
    }

    public boolean visibleToUser;
    /**
     * True means autoplay may run; scrollToItem sets it false to suppress one dealAutoPlay pass.
     */
    public boolean skipNextScroll = true;

    /**
     * Showing the footer with noMoreData displays the end marker and hides the spinner; otherwise
     * the spinner is shown. Hiding affects the whole footer.
     */
    public void showFootRefresh(boolean show) {
        if (show) {
            if (footerView == null) {
                initFootRefresh();
            }
            footerView.setVisibility(View.VISIBLE);
            if (noMoreData) {
                showView(footerView.findViewById(R.id.EndFooter), true);
                showView(footerView.findViewById(R.id.RefreshProgress), false);
            } else {
                showView(footerView.findViewById(R.id.RefreshProgress), !noMoreData);
            }
        } else if (footerView != null) {
            footerView.setVisibility(View.GONE);
        }
    }

    public void showView(View view, boolean isVisible) {
        if (view!=null) {
            view.setVisibility(isVisible?View.VISIBLE:View.GONE);
        }
    }

    public void initFootRefresh(){
        // Inflates and attaches the footer only once and only after the list exists.
        if (footerView == null&&listView!=null) {
            footerView = LayoutInflater.from(getActivity()).inflate(R.layout.common_list_foot_refresh, null);
            listView.addFooterView(footerView);
        }
    }

}
