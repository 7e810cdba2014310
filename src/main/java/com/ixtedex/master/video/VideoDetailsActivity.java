/*
 * Shows a vertically paged, full-screen feed of published videos passed in as a serialized list,
 * reusing one looping player that is moved into whichever page is current. onCreate builds the
 * player, controller, pager and a download broadcast receiver. The pager callbacks call bindVideo,
 * which fills the controller views for that page and wires its share, download and template
 * buttons. Share and download enqueue the video through DownloadManager into a fixed public
 * folder, and DownloadReceiver either shares the finished file or shows a toast, depending on
 * shareRequested. Moving forward also calls loadFeeds, which appends the next batch of items using
 * the stored offset cursor.
 */
package com.ixtedex.master.video;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.common.base.lib.image.ImageLoader;
import base.lib.network.RequestContext;
import base.core.network.ResultCallback;
import libs.base.core.common.stat.StatTracker;
import base.util.AppContext;
import base.util.StatsReporter;
import app.cloud.config.ToastUtils;
import app.base.lib.core.util.permission.PermissionRequest;
import base.ThreadHelper;
import app.selratix.tracking.AnalyticsTracker;
import app.share.OverSeaShareManager;
import app.login.LoginHelper;
import app.login.LoginStatusListener;
import app.login.LoginStatusManager;
import core.feature.main.permission.PermissionGroups;
import app.router.Navigator;
import app.router.request.PublishRequest;
import core.feature.main.view.pager.PagerStateListener;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.PlayerConfig;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.permission.BaseMPermission;
import com.peldavo.gids.baselibs.utils.permission.annotation.OnMPermissionDenied;
import com.peldavo.gids.baselibs.utils.permission.annotation.OnMPermissionGranted;
import com.peldavo.gids.baselibs.utils.permission.annotation.OnMPermissionNeverAskAgain;
import com.ixtedex.master.R;
import com.ixtedex.master.base.activity.BunBaseActivity;
import com.ixtedex.master.networkLemon.LemonRemoteData;
import com.ixtedex.master.ui.bean.PublishItem;
import com.ixtedex.master.ui.bean.PublishRemoteData;
import com.ixtedex.master.video.adapter.VideoDetailsAdapter;
import com.ixtedex.master.video.view.VideoController;
import com.ixtedex.master.video.view.ViewPagerLayoutManager;
import com.media.editor.video.template.TemplateData;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoDetailsActivity extends BunBaseActivity {
    public static final String TAG = "VideoDetailsActivity";

    /**
     * Overlay for the single shared player; bindVideo rewires its thumbnail, avatar, counters and
     * buttons for each page it binds.
     */
    public VideoController controller;
    public RecyclerView recyclerView;
    public VideoDetailsAdapter adapter;
    public IjkVideoView player;
    /**
     * Starts as an empty list and is replaced by the intent's list only when that list is
     * non-empty; loadFeeds appends to it.
     */
    public List<PublishItem> items = new ArrayList<>();
    /**
     * Index of the page currently bound to the player. It starts at 0 and is updated in onStep
     * only after bindVideo has run for the new page.
     */
    public int position;
    public DownloadManager downloadManager;
    /**
     * Id returned by the most recent enqueue from either the share or the download button.
     */
    public long downloadId;
    public DownloadReceiver downloadReceiver;
    /**
     * Set by a share tap and cleared by the next download-complete broadcast, so the receiver
     * knows whether to share the file or just toast.
     */
    public boolean shareRequested = false;
    public PublishRequest remoteRepository;
    public String authorUid;
    /**
     * Paging cursor for loadFeeds, first read from stored share data and then replaced by each
     * successful response; while empty, no more items are fetched.
     */
    public String offset;
    public LoginStatusListener shareLoginListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The status bar change must come after super.onCreate, which needs the window to exist.
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        Intent intent = getIntent();
        Serializable data = intent.getSerializableExtra("video_data");
        authorUid = intent.getStringExtra("uid");
        // If the extra is missing, is not a List or is empty, the method returns before any setup.
        // player, controller and downloadReceiver then stay null, which is why onPause, onResume
        // and onDestroy check them.
        if (data instanceof List) {
            List<PublishItem> datas = (List<PublishItem>) data;
            if (datas != null && datas.size() > 0) {
                items = datas;
            }
            if (items == null || items.size() <= 0) {
                return;
            }
            // The show event is reported for the first item's feed id.
            StatTracker.report("content_detail", new StatEntity("show", "", items.get(0).feed_id));
            offset = StatsReporter.getString("share_data", "offset", "");
            player = new IjkVideoView(this);
            // Looping keeps the current video replaying until the user pages away.
            PlayerConfig playerConfig = new PlayerConfig.Builder()
                    .setLooping()
                    .build();
            player.setPlayerConfig(playerConfig);
            controller = new VideoController(this);
            player.setVideoController(controller);
            recyclerView = findViewById(R.id.rv);
            findViewById(R.id.video_clear).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            adapter = new VideoDetailsAdapter();
            adapter.setItems(items);
            ViewPagerLayoutManager viewPagerLayoutManager = new ViewPagerLayoutManager(this, RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(viewPagerLayoutManager);
            recyclerView.setAdapter(adapter);
            // The layout manager reports paging; these callbacks decide when the shared player is
            // rebound or released.
            viewPagerLayoutManager.setOnViewPagerListener(new PagerStateListener() {
                @Override
                public void onCancel() {
                    // When a swipe is cancelled, the page that was already current is bound again.
                    bindVideo((position));
                }

                @Override
                public void onStepReversed(boolean isNext, int position) {
                    // Releases the player only when the page being left is the one it is bound to;
                    // other pages hold no player.
                    if (VideoDetailsActivity.this.position == position) {
                        player.release();
                    }
                }

                @Override
                public void onStep(int position, boolean isNext) {
                    // Skips rebinding when the settled page is already bound, so the video does
                    // not restart.
                    if (VideoDetailsActivity.this.position == position) {
                        return;
                    }
                    bindVideo(position);
                    VideoDetailsActivity.this.position = position;
                    // Only forward moves trigger loadFeeds, which itself does nothing once offset
                    // is empty.
                    if (isNext) {
                        loadFeeds(0);
                    }
                }
            });

            // The receiver is registered only on this non-empty path and unregistered in
            // onDestroy.
            downloadManager = (DownloadManager) getBaseContext().getSystemService(DOWNLOAD_SERVICE);
            downloadReceiver = new DownloadReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
            intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            registerReceiver(downloadReceiver, intentFilter);
        }
    }

    /**
     * Moves the shared player into the container of the first child the RecyclerView currently has
     * attached, then loads that item's URL and starts playback. The click listeners capture the
     * position argument and the file computed here, not the position field.
     */
    private void bindVideo(final int position) {
        FrameLayout playerContainer = recyclerView.getChildAt(0).findViewById(R.id.container);
        ImageLoader.load(controller.getThumb(), items.get(position).video.cover);
        ImageLoader.load(controller.getmAvatar(), items.get(position).author.avatar);
        // Preloads the next item's cover when one exists; on the last item this is skipped so the
        // index stays in range.
        if (position + 1 < items.size()) {
            ImageLoader.load(items.get(position + 1).video.cover);
        }
        controller.getmAvatar().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.startUserDetails(items.get(position).author.uid, VideoDetailsActivity.this);
            }
        });
        String name = items.get(position).title;
        String feedId = items.get(position).feed_id;
        String url = items.get(position).video.src;
        // Local file path used both to check whether this video is already downloaded and as the
        // download destination.
        final File down = getVideoFile(feedId, name);
        controller.getShare().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the share so that DownloadReceiver shares the file, rather than toasting,
                // when the download finishes.
                shareRequested = true;
                // One listener per page: a later tap replaces the earlier one, and onDestroy
                // removes it.
                LoginStatusManager.getInstance().unregisterListener(shareLoginListener);
                shareLoginListener = new LoginStatusListener() {
                    @Override
                    public void onLoginSuccess() {
                        controller.getDown().performClick();
                    }

                    @Override
                    public void onClickLogin(int loginType) {

                    }

                    @Override
                    public void onGuestLoginSuccess() {
                        controller.getDown().performClick();
                    }

                    @Override
                    public void onLogout() {

                    }
                };
                // If the user is not logged in, checkLogin returns false and the tap ends here. A
                // later login or guest login then clicks the download button through this
                // listener.
                LoginStatusManager.getInstance().addListener(shareLoginListener);
                if (!LoginHelper.getInstance().checkLogin(VideoDetailsActivity.this, "video")) {
                    return;
                }
                // A file that already exists is shared at once; otherwise the download is enqueued
                // and the receiver shares it on completion.
                if (down.exists()) {
                    OverSeaShareManager.getInstance().shareWithFacebookHelper(VideoDetailsActivity.this, down.getAbsolutePath());
                } else {
                    // ensureStoragePermission returns true when permissions are missing and a
                    // request has been started, so the tap ends without downloading.
                    if (ensureStoragePermission()) {
                        return;
                    }
                    Uri uri = Uri.parse(url);
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    request.setShowRunningNotification(false);
                    request.setVisibleInDownloadsUi(true);
                    request.setDestinationUri(Uri.fromFile(down));
                    downloadId = downloadManager.enqueue(request);
                }
                // Runs whether the file was shared now or a download was enqueued, but not when
                // login or permission stopped the tap.
                fetchMaterialDetail(items.get(position).feed_id);
            }
        });
        controller.getDown().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An existing file ends the tap, so neither a new download nor fetchMaterial runs.
                if (down.exists()) {
                    return;
                } else {
                    if (ensureStoragePermission()) {
                        return;
                    }
                    Uri uri = Uri.parse(url);
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    request.setShowRunningNotification(false);
                    request.setVisibleInDownloadsUi(true);
                    request.setDestinationUri(Uri.fromFile(down));
                    downloadId = downloadManager.enqueue(request);
                }
                fetchMaterial(items.get(position).feed_id);
            }
        });
        PublishItem item = items.get(position);
        // The make-same button is shown only for items that have material with a non-zero category
        // id. Its listener dereferences item.material, so it relies on the button staying hidden
        // otherwise.
        if (item != null && item.material != null && item.material.categoryid != 0) {
            controller.getMaker().setVisibility(View.VISIBLE);
        } else {
            controller.getMaker().setVisibility(View.GONE);
        }
        controller.getMaker().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatTracker.report("content_same", new StatEntity("click", "", String.valueOf(item.material.categoryid)));
                AnalyticsTracker.getInstance().openTemplate(VideoDetailsActivity.this, toTemplateData(item));
            }
        });


        // The download icon reflects whether the file for this item is already on disk.
        if (down.exists()) {
            controller.getDown().setImageResource(R.drawable.icon_video_download_suc);
        } else {
            controller.getDown().setImageResource(R.drawable.icon_video_download);
        }
        controller.getLikeNum().setText(items.get(position).counter.like_num);
        controller.getDownNum().setText(items.get(position).counter.download_num);
        controller.getShareNum().setText(items.get(position).counter.share_num);
        controller.getName().setText(items.get(position).author.name);
        // 先从原父布局移除播放器
        ViewParent parent = player.getParent();
        // A View can have only one parent, so the player must be detached from the previous page's
        // container before addView; otherwise addView throws an IllegalStateException.
        if (parent instanceof FrameLayout) {
            ((FrameLayout) parent).removeView(player);
        }
        // 然后在重新添加
        playerContainer.addView(player);
        // 设置视频地址
        player.setUrl(url);
        // 设置为铺满全屏
        player.setScreenScale(5);
        player.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onCreate returned early, in which case nothing was registered.
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
        // Drops the most recent share login listener so it cannot click this activity's controller
        // after destruction.
        LoginStatusManager.getInstance().unregisterListener(shareLoginListener);
        // 销毁播放器
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 继续播放
        if (player != null) {
            player.resume();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the results to PermissionRequest, which calls the methods below annotated with
        // the matching request code 100.
        PermissionRequest.dispatchResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Code 100 matches the code used in ensureStoragePermission.
     */
    @OnMPermissionDenied(100)
    @OnMPermissionNeverAskAgain(100)
    public void onStoragePermissionDenied() {
        if (!isFinishing()) {
            ToastUtils.show(this, getString(R.string.error_permission));
        }
    }

    @OnMPermissionNeverAskAgain(100)
    public void onStoragePermissionNeverAskAgain() {
        if (!isFinishing()) {
            ToastUtils.show(this, getString(R.string.error_permission));
        }
    }

    @OnMPermissionGranted(100)
    public void onStoragePermissionGranted() {
        if (!isFinishing()) {
            ToastUtils.show(this, getString(R.string.permission_granted));
        }
    }

    @Nullable
    @Override
    public Fragment getInitialFragment() {
        // No fragment is hosted; the screen's content comes from getLayoutId.
        return null;
    }

    @Override
    public int getContainerId() {
        return 0;
    }

    /**
     * Handles DownloadManager broadcasts for the lifetime of the activity; only completion is
     * acted on.
     */
    public class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Ignores broadcasts that arrive while the activity is closing.
            if (isFinishing()) {
                return;
            }
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                if (controller != null) {
                    // Marks the currently bound page's download icon as done.
                    controller.getDown().setImageResource(R.drawable.icon_video_download_suc);
                }
                // The file is rebuilt from the page bound when the broadcast arrives, and is
                // shared only if it exists.
                if (shareRequested && items != null && items.size() > 0) {
                    File down = getVideoFile(items.get(position).feed_id, items.get(position).title);
                    if (down.exists()) {
                        OverSeaShareManager.getInstance().shareWithFacebookHelper(VideoDetailsActivity.this, down.getAbsolutePath());
                    }
                } else {
                    ToastUtils.show(AppContext.get(), AppContext.get().getString(R.string.downloaded_video_s));
                }
                // Cleared on every completion, so a later plain download toasts instead of
                // sharing.
                shareRequested = false;
            } else if (action.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {

            }

        }
    }

    /**
     * Returns true, after a toast and a permission request with code 100, when any default
     * permission is denied; it returns false only when all are granted, letting the caller
     * continue.
     */
    private boolean ensureStoragePermission() {
        List<String> deniedPermissions = BaseMPermission.findDeniedPermissions(this, PermissionGroups.getDefaultPermissions());
        if (deniedPermissions != null && deniedPermissions.size() > 0) {
            ToastUtils.show(this, getResources().getString(R.string.error_permission));
            BaseMPermission.markRequesting(true, this, PermissionGroups.getDefaultPermissions());
            PermissionRequest.with(this)
                    .requestCode(100)
                    .permissions(PermissionGroups.getDefaultPermissions())
                    .request();
            return true;
        }
        return false;
    }

    private String getVideoDirectory() {
        // The public DCIM folder gains a maker/video subfolder, which is created if absent; the
        // result of mkdirs is not checked.
        String fileTo = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "maker/video";
        File mydir = new File(fileTo);
        if (!mydir.exists()) {
            mydir.mkdirs();
        }
        return mydir.getPath();
    }

    private File getVideoFile(String feedId, String title) {
        // Path separators are replaced so the name stays inside one folder. For example, feed id
        // "42" and title "a/b" give 42a_b.mp4. Items whose feed id and title join to the same text
        // map to the same file.
        String fileName = (feedId + title).replace('/', '_').replace('\\', '_') + ".mp4";
        return new File(getVideoDirectory(), fileName);
    }
    private void fetchMaterial(String feed_id) {
        // The PublishRequest is created lazily and shared with fetchMaterialDetail and loadFeeds.
        if (remoteRepository == null) {
            remoteRepository = new PublishRequest();
        }
        remoteRepository.fetchVideoDetail(feed_id, new ResultCallback<LemonRemoteData>() {
        });
    }
    private void fetchMaterialDetail(String feedId) {
        if (remoteRepository == null) {
            remoteRepository = new PublishRequest();
        }
        remoteRepository.fetchPublishDetail(feedId, new ResultCallback<LemonRemoteData>() {
        });
    }

    /**
     * Requests the next batch after offset, from the author's publishes when authorUid is set or
     * from the general feed otherwise. Results are appended on the main thread.
     */
    private void loadFeeds(int limit) {
        // An empty cursor means there is nothing more to fetch, or none was stored when the screen
        // opened.
        if (TextUtils.isEmpty(offset)) {
            return;
        }
        if (remoteRepository == null) {
            remoteRepository = new PublishRequest();
        }
        if (TextUtils.isEmpty(authorUid)) {
            remoteRepository.fetchPublishesByType(limit, offset, new ResultCallback<PublishRemoteData>() {
                @Override
                public void onSuccess(PublishRemoteData data, RequestContext requestInfo) {
                    if (data.dataIsValid()) {
                        // The network callback may arrive off the main thread, while the adapter
                        // must be changed on it.
                        ThreadHelper.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Skips the update once the activity is closing.
                                if (isFinishing()) {
                                    return;
                                }
                                List<PublishItem> result = data.data.feeds;
                                // Storing the new cursor before appending means the next forward
                                // step continues from this response.
                                offset = data.data.offset;
                                // items and the adapter are both appended, so that bindVideo
                                // indexes and adapter pages stay aligned.
                                items.addAll(result);
                                adapter.addItems(result);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(RequestContext requestInfo, int errorCode, String message) {

                }
            });
        } else {
            // The author branch follows the same cursor, append and main-thread rules as the
            // general feed branch.
            remoteRepository.fetchPublishes(authorUid, limit, offset, new ResultCallback<PublishRemoteData>() {
                @Override
                public void onSuccess(PublishRemoteData data, RequestContext requestInfo) {
                    if (data.dataIsValid()) {
                        ThreadHelper.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) {
                                    return;
                                }
                                List<PublishItem> result = data.data.feeds;
                                offset = data.data.offset;
                                items.addAll(result);
                                adapter.addItems(result);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(RequestContext requestInfo, int errorCode, String message) {

                }
            });
        }
    }
    /**
     * Copies the item's material fields into the template model for the editor; it returns null
     * for a null item and expects material to be non-null.
     */
    private TemplateData toTemplateData(PublishItem data) {
        if (data == null) return null;
        TemplateData result = new TemplateData();
        result.categoryid = data.material.categoryid;
        result.detailnote = data.material.detailnote;
        result.file = data.material.file;
        result.filemd5 = data.material.filemd5;
        result.id = data.material.id;
        result.image = data.material.image;
        result.cover = data.material.cover;
        result.listnote = data.material.listnote;
        result.thumb = data.material.thumb;
        result.title = data.material.title;
        result.video = data.material.video;
        result.username = data.material.username;
        result.width = data.material.width;
        result.height = data.material.height;
        result.templatetype = data.material.templatetype;
        return result;
    }
    private void makeStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final View rootView = getWindow().getDecorView();
            // Forces the top system inset to 0 while keeping the left, right and bottom insets, so
            // content draws under the status bar.
            rootView.setOnApplyWindowInsetsListener((v, insets) -> {
                WindowInsets defaultInsets = v.onApplyWindowInsets(insets);
                return defaultInsets.replaceSystemWindowInsets(
                        defaultInsets.getSystemWindowInsetLeft(),
                        0,
                        defaultInsets.getSystemWindowInsetRight(),
                        defaultInsets.getSystemWindowInsetBottom());
            });
            // Asks for insets to be dispatched again so the listener takes effect immediately.
            ViewCompat.requestApplyInsets(rootView);
            // Applies only from Lollipop upward, because setStatusBarColor and the insets listener
            // need that API level.
            getWindow().setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
        }
    }

    @Override
    public boolean isImmersive() {
        return false;
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_video_details;
    }
}
