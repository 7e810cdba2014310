package com.ixtedex.master.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.locale.LocaleUtil;

import com.ixtedex.master.MainActivity;
import com.ixtedex.master.R;
import com.ixtedex.master.language.LanguageSelectActivity;
import com.ixtedex.master.ui.activity.mine.MineInfoEditActivity;
import com.ixtedex.master.ui.fragment.find.FindFragment;
import com.ixtedex.master.video.VideoDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import stubserver.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class ShellScreensTest extends ServerTestBase {

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }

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
    public void editedProfileIsSavedAndShown() throws Exception {
        app.http.api.ApiClient.ApiService api = app.http.api.ApiClient.getInstance().getApiService();
        com.ixtedex.master.login.auth.model.FacebookAuthInfo info = new com.ixtedex.master.login.auth.model.FacebookAuthInfo();
        info.userId = "fb-edit";
        info.token = "fb-token-edit";
        com.ixtedex.master.login.model.LoginRemoteData login = api.loginWithFacebook(info, "0").blockingFirst();
        // A social-login account without an avatar.
        com.ixtedex.master.login.user.User.saveUserInfo(login.data);

        MineInfoEditActivity edit = Robolectric.buildActivity(MineInfoEditActivity.class).setup().get();
        saveProfile(edit, "Zoe");
        assertEquals("Zoe", com.ixtedex.master.login.user.User.getInstance().getName());
        assertEquals(1, com.ixtedex.master.login.user.User.getInstance().getGender());
        // the server keeps the saved profile: the user's page reads it back
        com.ixtedex.master.ui.bean.UserRemoteData detail = api.getUserProfile(login.data.user.uid).blockingFirst();
        assertEquals("Zoe", detail.data.user.name);
        assertEquals(1, detail.data.user.gender);
    }

    @Test
    public void shareAsksForLoginWhenLoggedOut() {
        app.http.api.ApiClient.ApiService api = app.http.api.ApiClient.getInstance().getApiService();
        com.ixtedex.master.login.auth.model.FacebookAuthInfo info = new com.ixtedex.master.login.auth.model.FacebookAuthInfo();
        info.userId = "fb-share";
        info.token = "fb-token-share";
        com.ixtedex.master.login.user.User.getInstance().authToken = api.loginWithFacebook(info, "0").blockingFirst().data.auth_token;
        api.publishFeed("Share me", "http://v/2.mp4", "1002", "video", 720, 1280, 10, 5).blockingFirst();
        java.util.ArrayList<com.ixtedex.master.ui.bean.PublishItem> items =
                new java.util.ArrayList<>(api.findFeed(1, null).blockingFirst().data.feeds);
        com.ixtedex.master.login.user.User.getInstance().clear();

        Intent intent = new Intent(androidx.test.core.app.ApplicationProvider.getApplicationContext(), VideoDetailsActivity.class)
                .putExtra("video_data", items);
        VideoDetailsActivity details = Robolectric.buildActivity(VideoDetailsActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        details.controller.getShare().performClick();
        Intent next = Shadows.shadowOf(details).getNextStartedActivity();
        assertEquals(com.ixtedex.master.ui.activity.LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void userPageShowsProfileAndWorks() throws Exception {
        app.http.api.ApiClient.ApiService api = app.http.api.ApiClient.getInstance().getApiService();
        com.ixtedex.master.login.auth.model.FacebookAuthInfo info = new com.ixtedex.master.login.auth.model.FacebookAuthInfo();
        info.userId = "fb-page";
        info.token = "fb-token-page";
        com.ixtedex.master.login.model.LoginRemoteData login = api.loginWithFacebook(info, "0").blockingFirst();
        com.ixtedex.master.login.user.User.getInstance().authToken = login.data.auth_token;
        api.publishFeed("Mine", "http://v/3.mp4", "1002", "video", 720, 1280, 10, 5).blockingFirst();
        com.ixtedex.master.login.user.User.getInstance().clear();

        Intent intent = new Intent(androidx.test.core.app.ApplicationProvider.getApplicationContext(),
                com.ixtedex.master.ui.activity.mine.UserDetailsActivity.class).putExtra("uid", login.data.user.uid);
        com.ixtedex.master.ui.activity.mine.UserDetailsActivity page = Robolectric.buildActivity(com.ixtedex.master.ui.activity.mine.UserDetailsActivity.class, intent).setup().get();
        TextView name = page.findViewById(R.id.nick_name_tv);
        waitFor(() -> login.data.user.name.equals(name.getText().toString()));
        waitFor(() -> page.getSupportFragmentManager().findFragmentById(R.id.mine_data_fl) instanceof com.ixtedex.master.ui.fragment.mine.PublishFragment);
        com.ixtedex.master.ui.fragment.mine.PublishFragment works = (com.ixtedex.master.ui.fragment.mine.PublishFragment)
                page.getSupportFragmentManager().findFragmentById(R.id.mine_data_fl);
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
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedListsServerItemsAndOpensDetails() throws Exception {
        app.http.api.ApiClient.ApiService api = app.http.api.ApiClient.getInstance().getApiService();
        com.ixtedex.master.login.auth.model.FacebookAuthInfo info = new com.ixtedex.master.login.auth.model.FacebookAuthInfo();
        info.userId = "fb-feed";
        info.token = "fb-token-feed";
        com.ixtedex.master.login.model.LoginRemoteData login = api.loginWithFacebook(info, "0").blockingFirst();
        com.ixtedex.master.login.user.User.getInstance().authToken = login.data.auth_token;
        assertEquals(0, api.publishFeed("Trip", "http://v/1.mp4", "1002", "video", 720, 1280, 10, 5).blockingFirst().code);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        FindFragment feed = new FindFragment();
        home.getSupportFragmentManager().beginTransaction().add(R.id.fl_content, feed, "feed-test").commitNow();
        waitFor(() -> feed.adapter.getItems() != null);
        assertEquals("Trip", feed.adapter.getItems().get(0).title);
        assertEquals(login.data.user.uid, feed.adapter.getItems().get(0).author.uid);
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
    public void homeAndSettingsShowTheChosenLanguage() {
        android.content.Context context = androidx.test.core.app.ApplicationProvider.getApplicationContext();
        LocaleUtil.setLanguageSetting(context, app.constant.LanguageType.CHINESE);
        try {
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            TextView mineTab = home.tabLayout.getTabAt(2).getCustomView().findViewById(R.id.tab_name);
            assertEquals("我的", mineTab.getText().toString());
            com.ixtedex.master.ui.activity.mine.SettingActivity settings =
                    Robolectric.buildActivity(com.ixtedex.master.ui.activity.mine.SettingActivity.class).setup().get();
            assertEquals("语言", ((TextView) settings.findViewById(R.id.language_select)).getText().toString());
        } finally {
            LocaleUtil.setLanguageSetting(context, app.constant.LanguageType.ENGLISH);
        }
    }

    @Test
    public void shareOnTheDetailsPageOpensTheShareDialog() {
        app.http.api.ApiClient.ApiService api = signedInApi("fb-share-dialog");
        api.publishFeed("Shared", "http://v/4.mp4", "1002", "video", 720, 1280, 10, 5).blockingFirst();
        java.util.ArrayList<com.ixtedex.master.ui.bean.PublishItem> items =
                new java.util.ArrayList<>(api.findFeed(1, null).blockingFirst().data.feeds);
        Intent intent = new Intent(androidx.test.core.app.ApplicationProvider.getApplicationContext(), VideoDetailsActivity.class)
                .putExtra("video_data", items);
        VideoDetailsActivity details = Robolectric.buildActivity(VideoDetailsActivity.class, intent).setup().get();
        app.share.OverSeaShareManager.getInstance().shareWithFacebookHelper(details, "/sdcard/Download/v.mp4");
        assertTrue(app.share.OverSeaShareManager.getInstance().facebookHelper.isShowing());
    }

    @Test
    public void feedLoadsMoreAtTheEndAndRefreshBringsNewVideos() throws Exception {
        app.http.api.ApiClient.ApiService api = signedInApi("fb-pages");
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
        long down = android.os.SystemClock.uptimeMillis();
        feed.refreshLayout.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 100, 20, 0));
        feed.refreshLayout.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_MOVE, 100, 380, 0));
        feed.refreshLayout.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 60, android.view.MotionEvent.ACTION_UP, 100, 380, 0));
    }

    @Test
    public void pickedAvatarIsCompressedUploadedAndSaved() throws Exception {
        android.app.Application context = androidx.test.core.app.ApplicationProvider.getApplicationContext();
        Shadows.shadowOf(context).grantPermissions(core.feature.main.permission.PermissionGroups.getDefaultPermissions());
        java.io.File photo = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "me.jpg");
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(800, 600, android.graphics.Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            picture.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        signedInApi("fb-avatar");

        MineInfoEditActivity edit = Robolectric.buildActivity(MineInfoEditActivity.class).setup().visible().get();
        edit.findViewById(R.id.iv_default_add).performClick();
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        edit.avatarLayout.picker.popup.getContentView().findViewById(R.id.tv_2).performClick();
        org.robolectric.shadows.ShadowActivity shadow = Shadows.shadowOf(edit);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadow.receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));

        saveProfile(edit, "Pia");
        String avatar = com.ixtedex.master.login.user.User.getInstance().getAvatar();
        assertTrue(avatar, avatar.startsWith("http://127.0.0.1:" + server.port() + "/"));
        // The upload is the picture fitted into 360 x 360.
        java.io.File upload = new java.io.File(state, avatar.substring(avatar.indexOf("/files/") + "/files/".length()));
        assertEquals(360, android.graphics.BitmapFactory.decodeFile(upload.getPath()).getWidth());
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

    /** The app's API with a Facebook account of the local server signed in. */
    private static app.http.api.ApiClient.ApiService signedInApi(String userId) {
        app.http.api.ApiClient.ApiService api = app.http.api.ApiClient.getInstance().getApiService();
        com.ixtedex.master.login.auth.model.FacebookAuthInfo info = new com.ixtedex.master.login.auth.model.FacebookAuthInfo();
        info.userId = userId;
        info.token = "token-" + userId;
        com.ixtedex.master.login.user.User.getInstance().authToken = api.loginWithFacebook(info, "0").blockingFirst().data.auth_token;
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
}
