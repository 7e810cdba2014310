package com.ixtedex.master.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static start.Wait.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import app.constant.LanguageType;
import app.http.api.ApiClient;
import app.http.api.ApiClient.ApiService;
import app.locale.LocaleUtil;
import app.share.OverSeaShareManager;

import com.ixtedex.master.MainActivity;
import com.ixtedex.master.R;
import com.ixtedex.master.language.LanguageSelectActivity;
import com.ixtedex.master.login.auth.model.FacebookAuthInfo;
import com.ixtedex.master.login.user.User;
import com.ixtedex.master.ui.activity.LoginActivity;
import com.ixtedex.master.ui.activity.mine.MineInfoEditActivity;
import com.ixtedex.master.ui.activity.mine.SettingActivity;
import com.ixtedex.master.ui.activity.mine.UserDetailsActivity;
import com.ixtedex.master.ui.bean.PublishItem;
import com.ixtedex.master.ui.bean.UserRemoteData;
import com.ixtedex.master.ui.fragment.find.FindFragment;
import com.ixtedex.master.ui.fragment.mine.PublishFragment;
import com.ixtedex.master.video.VideoDetailsActivity;

import core.feature.main.permission.PermissionGroups;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import stubserver.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class ShellScreensTest extends ServerTestBase {

    @Test
    public void choosingALanguageStoresItAndRestartsHome() {
        LanguageSelectActivity page = Robolectric.buildActivity(LanguageSelectActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.language_recycler);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        int target = LocaleUtil.getLanguageSetting(page) == 3 ? 4 : 3;
        page.onItemClick(list, target, page.adapter.items.get(target));
        assertEquals(target, LocaleUtil.getLanguageSetting(page));
        Intent next = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void settingsAgreementAndPrivacyRowsOpenTheirPages() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        String base = "http://127.0.0.1:" + server.port() + "/app/";
        int[] rows = {R.id.protocol, R.id.privacy};
        String[] pages = {"user", "privacy"};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            Intent next = Shadows.shadowOf(settings).getNextStartedActivity();
            assertNotNull(pages[i], next);
            com.ixtedex.master.ui.activity.WebViewActivity web =
                    Robolectric.buildActivity(com.ixtedex.master.ui.activity.WebViewActivity.class, next).setup().get();
            String url = Shadows.shadowOf(web.webView).getLastLoadedUrl();
            assertEquals(base + pages[i], url);
            // the server has the page
            assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(url).openConnection()).getResponseCode());
        }
    }

    @Test
    public void editedProfileIsSavedAndShown() throws Exception {
        // A social-login account without an avatar.
        ApiService api = signedInApi("fb-edit");

        MineInfoEditActivity edit = Robolectric.buildActivity(MineInfoEditActivity.class).setup().get();
        saveProfile(edit, "Zoe");
        assertEquals("Zoe", User.getInstance().getName());
        assertEquals(1, User.getInstance().getGender());
        // the server keeps the saved profile: the user's page reads it back
        UserRemoteData detail = api.getUserProfile(User.getInstance().getId()).blockingFirst();
        assertEquals("Zoe", detail.data.user.name);
        assertEquals(1, detail.data.user.gender);
    }

    @Test
    public void shareAsksForLoginWhenLoggedOut() {
        ApiService api = signedInApi("fb-share");
        api.publishFeed("Share me", "http://v/2.mp4", "1002", "video", 720, 1280, 10, 5).blockingFirst();
        ArrayList<PublishItem> items = new ArrayList<>(api.findFeed(1, null).blockingFirst().data.feeds);
        User.getInstance().clear();

        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), VideoDetailsActivity.class)
                .putExtra("video_data", items);
        VideoDetailsActivity details = Robolectric.buildActivity(VideoDetailsActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        details.controller.getShare().performClick();
        Intent next = Shadows.shadowOf(details).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void userPageShowsProfileAndWorks() throws Exception {
        ApiService api = signedInApi("fb-page");
        api.publishFeed("Mine", "http://v/3.mp4", "1002", "video", 720, 1280, 10, 5).blockingFirst();
        User author = User.getInstance();
        author.clear();

        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), UserDetailsActivity.class)
                .putExtra("uid", author.getId());
        UserDetailsActivity page = Robolectric.buildActivity(UserDetailsActivity.class, intent).setup().get();
        TextView name = page.findViewById(R.id.nick_name_tv);
        waitFor(() -> author.getName().equals(name.getText().toString()));
        // the works list is a child of the page's fragment, whose view holds its container
        FragmentManager children = page.getSupportFragmentManager().findFragmentById(R.id.details_layout).getChildFragmentManager();
        waitFor(() -> children.findFragmentById(R.id.mine_data_fl) instanceof PublishFragment);
        PublishFragment works = (PublishFragment) children.findFragmentById(R.id.mine_data_fl);
        waitFor(() -> works.feedAdapter.getItemCount() == 1);
        assertEquals("Mine", works.feedAdapter.items.get(0).title);
    }

    @Test
    public void emptyNameIsRefusedOnProfileSave() {
        MineInfoEditActivity edit = Robolectric.buildActivity(MineInfoEditActivity.class).setup().get();
        ((TextView) edit.findViewById(R.id.name_text)).setText("   ");
        edit.findViewById(R.id.user_save).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(edit.isFinishing());
        assertEquals(edit.getString(R.string.name_can_not_be_empty),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedListsServerItemsAndOpensDetails() throws Exception {
        ApiService api = signedInApi("fb-feed");
        assertEquals(0, api.publishFeed("Trip", "http://v/1.mp4", "1002", "video", 720, 1280, 10, 5).blockingFirst().code);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        FindFragment feed = new FindFragment();
        home.getSupportFragmentManager().beginTransaction().add(R.id.fl_content, feed, "feed-test").commitNow();
        waitFor(() -> feed.adapter.getItems() != null);
        assertEquals("Trip", feed.adapter.getItems().get(0).title);
        assertEquals(User.getInstance().getId(), feed.adapter.getItems().get(0).author.uid);
        assertEquals(1002, feed.adapter.getItems().get(0).material.id);
        feed.recyclerView.measure(0, 0);
        feed.recyclerView.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder first = feed.recyclerView.findViewHolderForAdapterPosition(0);
        assertNotNull(first);
        first.itemView.performClick();
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void feedCellKeepsTheVideoAspectRatio() throws Exception {
        ApiService api = signedInApi("fb-aspect");
        api.publishFeed("Tall", "http://v/4.mp4", "1002", "video", 720, 1280, 10, 5).blockingFirst();

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        FindFragment feed = new FindFragment();
        home.getSupportFragmentManager().beginTransaction().add(R.id.fl_content, feed, "feed-aspect").commitNow();
        waitFor(() -> feed.adapter.getItems() != null);
        assertEquals("Tall", feed.adapter.getItems().get(0).title);
        feed.recyclerView.measure(0, 0);
        feed.recyclerView.layout(0, 0, 1080, 1920);
        ViewGroup.LayoutParams cell = feed.recyclerView.findViewHolderForAdapterPosition(0).itemView.getLayoutParams();
        // a 720x1280 video gets a cell as tall as its ratio, not a square one
        assertEquals((int) (cell.width * (1280f / 720f)), cell.height);
    }

    @Test
    public void homeAndSettingsShowTheChosenLanguage() {
        Context context = ApplicationProvider.getApplicationContext();
        LocaleUtil.setLanguageSetting(context, LanguageType.CHINESE);
        try {
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            TextView mineTab = home.tabLayout.getTabAt(2).getCustomView().findViewById(R.id.tab_name);
            assertEquals("我的", mineTab.getText().toString());
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
            assertEquals("语言", ((TextView) settings.findViewById(R.id.language_select)).getText().toString());
        } finally {
            LocaleUtil.setLanguageSetting(context, LanguageType.ENGLISH);
        }
    }

    @Test
    public void shareOnTheDetailsPageDownloadsTheVideoAndOpensTheShareDialog() throws Exception {
        Application context = ApplicationProvider.getApplicationContext();
        Shadows.shadowOf(context).grantPermissions(PermissionGroups.getDefaultPermissions());
        ApiService api = signedInApi("fb-share-dialog");
        String video = "http://127.0.0.1:" + server.port() + "/files/templates/206_Featured/1002.mp4";
        api.publishFeed("Shared", video, "1002", "video", 720, 1280, 10, 5).blockingFirst();
        ArrayList<PublishItem> items = new ArrayList<>(api.findFeed(1, null).blockingFirst().data.feeds);
        Intent intent = new Intent(context, VideoDetailsActivity.class).putExtra("video_data", items);
        VideoDetailsActivity details = Robolectric.buildActivity(VideoDetailsActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        details.controller.getShare().performClick();
        waitFor(() -> OverSeaShareManager.getInstance().facebookHelper != null
                && OverSeaShareManager.getInstance().facebookHelper.isShowing());
        // the dialog shares the downloaded video
        File downloaded = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "maker/video/" + items.get(0).feed_id + "Shared.mp4");
        assertEquals(new File("stubs/stubserver/data/templates/206_Featured/1002.mp4").length(), downloaded.length());
    }

    @Test
    public void feedLoadsMoreAtTheEndAndRefreshBringsNewVideos() throws Exception {
        ApiService api = signedInApi("fb-pages");
        for (int i = 1; i <= 12; i++) {
            api.publishFeed("Video " + i, "http://v/" + i + ".mp4", "1002", "video", 720, 1280, 10, 5).blockingFirst();
        }

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        FindFragment feed = new FindFragment();
        home.getSupportFragmentManager().beginTransaction().add(R.id.fl_content, feed, "feed-pages").commitNow();
        waitFor(() -> feed.adapter.getItemCount() == 10);
        feed.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        feed.recyclerView.layout(0, 0, 320, 400);
        feed.recyclerView.scrollBy(0, 100000);
        // Videos that other tests published come after these twelve.
        waitFor(() -> feed.adapter.getItemCount() >= 12);
        assertEquals("Video 2", feed.adapter.getItems().get(10).title);
        assertEquals("Video 1", feed.adapter.getItems().get(11).title);
        int shown = feed.adapter.getItemCount();

        feed.recyclerView.scrollBy(0, -100000);
        // A pull with nothing new ends too, so a later pull refreshes again.
        waitFor(() -> {
            pull(feed);
            return feed.refresh;
        });
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        api.publishFeed("Video 13", "http://v/13.mp4", "1002", "video", 720, 1280, 10, 5).blockingFirst();
        waitFor(() -> {
            pull(feed);
            return feed.adapter.getItemCount() == shown + 1;
        });
        assertEquals("Video 13", feed.adapter.getItems().get(0).title);
    }

    /** A finger pulls the feed's refresh layout down. */
    private static void pull(FindFragment feed) {
        long down = SystemClock.uptimeMillis();
        feed.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 20, 0));
        feed.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 100, 380, 0));
        feed.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, 100, 380, 0));
    }

    @Test
    public void pickedAvatarIsCompressedUploadedAndSaved() throws Exception {
        Application context = ApplicationProvider.getApplicationContext();
        Shadows.shadowOf(context).grantPermissions(PermissionGroups.getDefaultPermissions());
        File photo = new File(Environment.getExternalStorageDirectory(), "me.jpg");
        Bitmap picture = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        signedInApi("fb-avatar");

        MineInfoEditActivity edit = Robolectric.buildActivity(MineInfoEditActivity.class).setup().visible().get();
        edit.findViewById(R.id.iv_default_add).performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        edit.avatarLayout.picker.popup.getContentView().findViewById(R.id.tv_2).performClick();
        ShadowActivity shadow = Shadows.shadowOf(edit);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        saveProfile(edit, "Pia");
        String avatar = User.getInstance().getAvatar();
        assertTrue(avatar, avatar.startsWith("http://127.0.0.1:" + server.port() + "/"));
        // The upload is the picture fitted into 360 x 360.
        File upload = new File(state, avatar.substring(avatar.indexOf("/files/") + "/files/".length()));
        assertEquals(360, BitmapFactory.decodeFile(upload.getPath()).getWidth());
    }

    /** Fills name, gender (female) and birthday on the edit page, saves and waits for it to close. */
    private static void saveProfile(MineInfoEditActivity edit, String name) throws Exception {
        ((TextView) edit.findViewById(R.id.name_text)).setText(name);
        TextView sex = edit.findViewById(R.id.sex_text);
        sex.setText(edit.getString(R.string.female));
        sex.setTag(1);
        ((TextView) edit.findViewById(R.id.age_text)).setText("2000-01-01");
        edit.findViewById(R.id.user_save).performClick();
        waitFor(edit::isFinishing);
    }

    /** The app's API with a Facebook account of the local server signed in (its profile in User). */
    private static ApiService signedInApi(String userId) {
        ApiService api = ApiClient.getInstance().getApiService();
        FacebookAuthInfo info = new FacebookAuthInfo();
        info.userId = userId;
        info.token = "token-" + userId;
        User.saveUserInfo(api.loginWithFacebook(info, "0").blockingFirst().data);
        return api;
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void detailsPageShowsTheCover() throws Exception {
        VideoDetailsActivity details = detailsOfANewVideo("fb-cover", "http://127.0.0.1:" + server.port() + "/files/templates/206_Featured/1002.png");
        com.ixtedex.master.video.adapter.VideoDetailsAdapter.VideoHolder row =
                (com.ixtedex.master.video.adapter.VideoDetailsAdapter.VideoHolder) details.recyclerView.findViewHolderForAdapterPosition(0);
        // Fresco fetches and decodes the picture on its workers (its Java path on the host).
        waitFor(() -> row.thumb.getHierarchy().hasImage());
    }

    @Test
    public void makeTheSameIsHiddenOnAVideoWithoutATemplate() {
        VideoDetailsActivity details = detailsOfANewVideo("fb-no-template", "");
        com.ixtedex.master.video.adapter.VideoDetailsAdapter.VideoHolder row =
                (com.ixtedex.master.video.adapter.VideoDetailsAdapter.VideoHolder) details.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals(View.GONE, row.makerLt.getVisibility());
        assertEquals(View.GONE, details.controller.getMaker().getVisibility());
    }

    @Test
    public void sharingToAMissingFacebookAsksToInstallIt() {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        app.share.OverSeaShareManager.getInstance().shareToFacebook(activity, "/sdcard/Download/v.mp4");
        String shown = org.robolectric.shadows.ShadowView.innerText(
                org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains("Please install Facebook and try again"));
    }

    /** The details page of a video the user has just published without a template, with that cover. */
    private static VideoDetailsActivity detailsOfANewVideo(String userId, String cover) {
        app.http.api.ApiClient.ApiService api = signedInApi(userId);
        api.publishFeed("Own cut", "http://v/" + userId + ".mp4", "", "video", 720, 1280, 10, 5).blockingFirst();
        java.util.ArrayList<com.ixtedex.master.ui.bean.PublishItem> items =
                new java.util.ArrayList<>(api.findFeed(1, null).blockingFirst().data.feeds.subList(0, 1));
        items.get(0).video.cover = cover;
        Intent intent = new Intent(androidx.test.core.app.ApplicationProvider.getApplicationContext(), VideoDetailsActivity.class)
                .putExtra("video_data", items);
        VideoDetailsActivity details = Robolectric.buildActivity(VideoDetailsActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return details;
    }

    @Test
    public void detailsPageWithAnEmptyListOpensAndCloses() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), VideoDetailsActivity.class)
                .putExtra("video_data", new ArrayList<PublishItem>());
        Robolectric.buildActivity(VideoDetailsActivity.class, intent).setup().pause().stop().destroy();
    }

    @Test
    public void shareTappedTwiceBeforeLoginFetchesTheVideoOnce() {
        ApiService api = signedInApi("fb-share-twice");
        api.publishFeed("Twice", "http://v/5.mp4", "", "video", 720, 1280, 10, 5).blockingFirst();
        ArrayList<PublishItem> items = new ArrayList<>(api.findFeed(1, null).blockingFirst().data.feeds.subList(0, 1));
        User.getInstance().clear();
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), VideoDetailsActivity.class)
                .putExtra("video_data", items);
        org.robolectric.android.controller.ActivityController<VideoDetailsActivity> page =
                Robolectric.buildActivity(VideoDetailsActivity.class, intent).setup().visible();
        VideoDetailsActivity details = page.get();
        ShadowLooper.idleMainLooper();
        details.controller.getShare().performClick();
        details.controller.getShare().performClick();
        int[] fetches = {0};
        details.controller.getDown().setOnClickListener(v -> fetches[0]++);
        app.login.LoginStatusManager.getInstance().onLoginSuccess();
        assertEquals(1, fetches[0]);
        // a login after the page is closed fetches nothing for it
        page.pause().stop().destroy();
        app.login.LoginStatusManager.getInstance().onLoginSuccess();
        assertEquals(1, fetches[0]);
    }

    @Test
    public void closingTheDetailsPageUnregistersItsDownloadReceiver() {
        ApiService api = signedInApi("fb-close");
        api.publishFeed("Closed", "http://v/3.mp4", "", "video", 720, 1280, 10, 5).blockingFirst();
        ArrayList<PublishItem> items = new ArrayList<>(api.findFeed(1, null).blockingFirst().data.feeds);
        Application context = ApplicationProvider.getApplicationContext();
        Intent intent = new Intent(context, VideoDetailsActivity.class).putExtra("video_data", items);
        Robolectric.buildActivity(VideoDetailsActivity.class, intent).setup().pause().stop().destroy();
        for (org.robolectric.shadows.ShadowApplication.Wrapper receiver : Shadows.shadowOf(context).getRegisteredReceivers()) {
            assertFalse(receiver.broadcastReceiver instanceof VideoDetailsActivity.DownloadReceiver);
        }
    }
}
