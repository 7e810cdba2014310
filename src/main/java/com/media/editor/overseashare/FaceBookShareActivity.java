/*
 * An activity that shares one local video through the Facebook SDK share dialog and then finishes.
 * onCreate, and likewise onNewIntent, reads the "videoPath" extra, registers shareCallback on a
 * fresh CallbackManager and ShareDialog, and calls shareVideo. If the dialog cannot show video
 * content, it first launches an installed app by package name and retries after 300 ms. shareVideo
 * turns the file path into a MediaStore content URI: it looks the path up with queryVideoId and
 * inserts a new row when none matches. onActivityResult forwards results to callbackManager, which
 * is how shareCallback learns the outcome.
 */
package com.media.editor.overseashare;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.cloud.config.ToastUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.media.supplement.R;

import java.io.File;

public class FaceBookShareActivity extends AppCompatActivity {

    /**
     * Must be the manager that shareDialog registered with, because onActivityResult forwards only
     * to this field.
     */
    public CallbackManager callbackManager;
    public ShareDialog shareDialog;
    /**
     * Added to the shared content only when non-null.
     */
    public ShareHashtag hashtag = null;

    /**
     * Each outcome shows a toast and finishes, so the activity lives for a single share attempt.
     */
    public FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            ToastUtils.showToast(
                    FaceBookShareActivity.this,
                    getResources().getString(R.string.share_success));
            finish();
        }

        @Override
        public void onCancel() {
            ToastUtils.showText(
                    getResources().getString(R.string.cancel));
            finish();
        }

        @Override
        public void onError(FacebookException error) {
            ToastUtils.showToast(
                    FaceBookShareActivity.this,
                    getResources().getString(R.string.share_fail));
            finish();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        setContentView(R.layout.activity_facebook_share);
        window.setStatusBarColor(Color.TRANSPARENT);
        // Portrait is requested on every API level except Android 8.0 (API 26).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        //这里完成shared详细信息的设定，并发起分享
        Intent intent = getIntent();
        String videoPath = intent.getStringExtra("videoPath");
        // A missing or empty path ends the activity before any SDK object is created.
        if (videoPath == null || videoPath.isEmpty()) {
            ToastUtils.showText(
                    getResources().getString(R.string.share_fail));
            finish();
            return;
        }
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        // The callback is registered before the dialog is shown, so the SDK result reaches
        // shareCallback.
        shareDialog.registerCallback(callbackManager, shareCallback);
        if (ShareDialog.canShow(ShareVideoContent.class)) {
            shareVideo(videoPath);
        } else {
            try {
                // The launch intent is null when the package is not installed; the launch is then
                // skipped, but the delayed share below still runs.
                Intent fbIntent = FaceBookShareActivity.this.getPackageManager().
                        getLaunchIntentForPackage("com.facebook.katana");
                if (fbIntent != null) {
                    fbIntent.putExtra("type", "110");
                    fbIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(fbIntent);
                }
                // The Handler is created on the main thread, so shareVideo runs on it 300 ms
                // later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareVideo(videoPath);
                    }
                }, 300L);

            } catch (Exception e) {
                // Any exception during the launch or the scheduling ends with a failure toast and
                // finish.
                e.printStackTrace();
                ToastUtils.showText(
                        getResources().getString(R.string.share_fail));
                finish();
            }
        }
    }


    /**
     * Repeats the onCreate flow for a new intent delivered to this instance, using that intent's
     * path.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            ToastUtils.showText(
                    getResources().getString(R.string.share_fail));
            finish();
            return;
        }
        String videoPath = intent.getStringExtra("videoPath");
        if (videoPath == null || videoPath.isEmpty()) {
            ToastUtils.showText(
                    getResources().getString(R.string.share_fail));
            finish();
            return;
        }
        // A fresh manager replaces the earlier one, so results from the previous dialog are no
        // longer forwarded.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, shareCallback);
        if (ShareDialog.canShow(ShareVideoContent.class)) {
            shareVideo(videoPath);
        } else {
            try {
                Intent fbIntent = FaceBookShareActivity.this.getPackageManager().
                        getLaunchIntentForPackage("com.facebook.katana");
                if (fbIntent != null) {
                    fbIntent.putExtra("type", "110");
                    fbIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(fbIntent);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareVideo(videoPath);
                    }
                }, 300L);

            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showText(
                        getResources().getString(R.string.share_fail));
                finish();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the SDK, which then calls shareCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Resolves the file to a content URI first, reusing an existing MediaStore row or inserting
     * one.
     */
    private void shareVideo(String videoPath) {
        ShareVideoContent.Builder builder = new ShareVideoContent.Builder();
        if (videoPath != null && !videoPath.isEmpty()) {
            //执行分享事件
            File file = new File(videoPath);
            // 先根据路径查询视频的uri，若没有上传过，则插入向共享数据库上传
            Uri mediaUri = findVideoUri(this, file);
            if (mediaUri == null) {
                mediaUri = insertVideo(videoPath);
            }
            ShareVideo video = new ShareVideo.Builder()
                    .setLocalUrl(mediaUri)
                    .build();
            builder.setVideo(video);
            if (hashtag != null) {
                builder.setShareHashtag(hashtag);
            }
            ShareVideoContent videoContent = builder.build();
            shareDialog.show(videoContent);
        } else {
            ToastUtils.showText(
                    getResources().getString(R.string.share_fail));
            finish();
        }
    }

    /**
     * 通过在向媒体库插入视频，将视频共享出去，并返回它的Uri
     *
     * @return uri
     */
    public Uri insertVideo(String path) {
        ContentValues mvideo = new ContentValues(4);
        // DATE_ADDED is in seconds, hence the division of the millisecond clock.
        mvideo.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        mvideo.put(MediaStore.Video.Media.MIME_TYPE, "video/*");
        // Storing the path in DATA lets queryVideoId find this row later by the same path.
        mvideo.put(MediaStore.Video.Media.DATA, path);
        return getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mvideo);
    }

    /**
     * 通过向用的系统媒体数据库进行查询出来返回视频的Id
     *
     * @return id
     */
    private int queryVideoId(Activity activity, File file) {
        String[] mediaColumns = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.DISPLAY_NAME
        };
        // managedQuery lets the activity manage the cursor's lifecycle, so it is not closed here.
        Cursor cursor = activity.managedQuery(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                mediaColumns,
                MediaStore.Video.Media.DATA + "=?",
                new String[]{file.getAbsolutePath()},
                null);
        if (cursor == null) {
            return -1;
        }
        int vedioId = -1;
        // When several rows match the path, the loop keeps the last row's ID; with no match the
        // result stays -1.
        if (cursor.moveToFirst()) {
            do {
                vedioId = cursor.getInt(
                        cursor.getColumnIndex(MediaStore.Video.Media._ID));
            } while (cursor.moveToNext());
        }
        return vedioId;
    }

    /**
     * 根据一个文件，返回它共享uri
     *
     * @param activity 共享视频的Activity
     * @param videoFile 存放视频的文件
     * @return 返回uri
     */
    public Uri findVideoUri(Activity activity, File videoFile) {
        int id = queryVideoId(activity, videoFile);
        // The -1 sentinel becomes null, which makes shareVideo insert a new row.
        if (id == -1) {
            return null;
        }
        // Example: ID 42 gives EXTERNAL_CONTENT_URI with "/42" appended.
        return Uri.withAppendedPath(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(id)
        );
    }

}
