/*
 * Shares local videos, images and links to specific installed apps by building ACTION_SEND intents
 * pinned to one package name and launching them through a chooser. Every share method with a body
 * first records its target in the shared shareType field. It then checks the activity, whether the
 * package is installed, and the bean or path, and most early exits report a numeric code through
 * ShareCallback.onShareResult. Media files become content URIs by looking up the MediaStore row
 * whose DATA column matches the file's absolute path, and a new row is inserted when none is
 * found. A launched chooser reports onShareFinish, and caught exceptions report code 16 with the
 * message, while shareToRisApp instead hands a JSON description to PublishLauncher.
 */
package app.share;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import app.cloud.config.ResourceUtils;

import com.google.gson.Gson;
import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.overseashare.OverSeaShareBean;
import com.media.editor.overseashare.OverSeaShareEnum;
import com.media.editor.overseashare.OverSeaShareTypeEnum;
import com.media.editor.overseashare.SchemeFileEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OverSeaShareUtil {
    public static final String TAG = "OverSeaShareUtil";

    public static OverSeaShareUtil instance;

    // 包名
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";             // facebook
    /**
     * These constants feed both isPackageInstalled and Intent.setPackage, so each check and the
     * intent it guards use the same name; INSTAGRAM_PACKAGE also gates shareToRisApp.
     */
    public static final String INSTAGRAM_PACKAGE = "com.instagram.android";           // instagram
    public static final String WHATSAPP_PACKAGE = "com.whatsapp";                     // whatsapp
    public static final String LINE_PACKAGE = "jp.naver.line.android";                // line
    public static final String YOUTUBE_PACKAGE = "com.google.android.youtube";        // youtube

    /**
     * The null check is repeated under the class lock, so a thread that waited on the lock reuses
     * the instance the first thread made.
     */
    public static OverSeaShareUtil getInstance() {
        if (instance == null) {
            synchronized (OverSeaShareUtil.class) {
                if (instance == null) {
                    instance = new OverSeaShareUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the _ID of the image row whose DATA equals the file's absolute path, or -1 when the
     * query gives no cursor or no rows. When several rows match, the loop overwrites fileId on
     * each row, so the last row read wins. managedQuery hands the cursor to the activity to
     * manage, so it is not closed here.
     */
    private int queryImageId(final Activity activity, final File imageFile) {
        final String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.DISPLAY_NAME
        };
        final Cursor cursor = activity.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Video.Media.DATA + "=?",
                new String[]{imageFile.getAbsolutePath()}, null);
        if (cursor == null) {
            return -1;
        }
        int fileId = -1;
        if (cursor.moveToFirst()) {
            do {
                fileId = cursor.getInt(cursor
                        .getColumnIndex(MediaStore.Images.Media._ID));
            } while (cursor.moveToNext());
        }
        return fileId;
    }

    /**
     * Adds the file as a new MediaStore image row and returns its content URI. DATE_ADDED is in
     * seconds, and integer division truncates, so 5,999 ms becomes 5. The MIME type comes from the
     * lowercased text after the last dot: "pic.JPG" gives "jpg", which MimeTypeMap maps to
     * "image/jpeg". With no dot, lastIndexOf gives -1 and the whole path is looked up. It uses the
     * application context, so it needs no activity.
     */
    private Uri insertImage(final String path) {
        final ContentValues values = new ContentValues(4);
        long current = System.currentTimeMillis() / 1000;
        values.put(MediaStore.MediaColumns.DATE_ADDED, current);
        values.put(MediaStore.MediaColumns.MIME_TYPE, MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(path.substring(path.lastIndexOf('.') + 1).toLowerCase()));
        values.put(MediaStore.MediaColumns.DATA, path);
        return MediaApplication.getAppContext().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * A -1 from queryImageId becomes null so callers fall back to insertImage. Otherwise the id is
     * appended as a path segment, so id 42 gives the images content URI followed by "/42".
     */
    private Uri getImageUri(final Activity activity, final File imageFile) {
        int fileId = queryImageId(activity, imageFile);
        return fileId == -1 ? null : Uri.withAppendedPath(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                String.valueOf(fileId));
    }

    /**
     * Holds the target of the latest share call on the shared instance. Each share method with a
     * body overwrites it on entry and passes it to every callback that method makes.
     */
    public OverSeaShareTypeEnum shareType;

    /**
     * WhatsApp分享 视频
     *
     * @param activity
     * @param shareBean
     * @param shareCallback
     */
    public void shareToWhatsApp(Activity activity, OverSeaShareBean shareBean, ShareCallback shareCallback) {
        shareType = OverSeaShareTypeEnum.TYPE_WHATSAPP;
        // Here a null activity returns with no callback, and it is checked before the install
        // check. shareToInstagram and shareToRisApp check the other way round and report code 16.
        if (activity == null) {
            return;
        }
        // Code 18 is sent when the package is not installed, 17 when the bean, share kind, path or
        // file is missing, and 16 when an exception is caught.
        if (!isPackageInstalled(WHATSAPP_PACKAGE)) {
            if (null != shareCallback) {
                shareCallback.onShareResult(shareType, 18);
            }
            return;
        }
        if (shareBean == null || shareBean.shareEnum == null) {
            if (null != shareCallback) {
                shareCallback.onShareResult(shareType, 17);
            }
            return;
        }
        // Only OVERSEA_SHARE_VIDEO is handled; any other share kind ends the method without a
        // callback.
        if (shareBean.shareEnum.equals(OverSeaShareEnum.OVERSEA_SHARE_VIDEO)) {
            if (shareBean.videoPath == null || shareBean.videoPath.isEmpty()) {
                if (null != shareCallback) {
                    shareCallback.onShareResult(shareType, 17);
                }
                return;
            }
            File videoFile = new File(shareBean.videoPath);
            if (!videoFile.exists()) {
                if (null != shareCallback) {
                    shareCallback.onShareResult(shareType, 17);
                }
                return;
            }
            try {
                // The existing MediaStore row for the path is reused when the query finds one, so
                // repeated shares of the same file do not add another row.
                Uri uri = this.getVideoUri(activity, videoFile);
                if (uri == null) {
                    uri = this.insertVideo(shareBean.videoPath);
                }
                final Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/*");
                // The description is attached as EXTRA_TEXT only when it is non-null and
                // non-empty.
                if (shareBean.contentDescription != null && !shareBean.contentDescription.isEmpty()) {
                    share.putExtra(Intent.EXTRA_TEXT, shareBean.contentDescription);
                }
                share.putExtra(Intent.EXTRA_STREAM, uri);
                // setPackage limits which apps can resolve the intent to WHATSAPP_PACKAGE, and
                // createChooser wraps it under the title "Share to".
                share.setPackage(WHATSAPP_PACKAGE);
                activity.startActivity(Intent.createChooser(share, "Share to"));
                // startActivity returns without waiting, so this only means the chooser was
                // launched, not that the user finished sharing.
                if (null != shareCallback) {
                    shareCallback.onShareFinish(shareType);
                }
            } catch (Exception e) {
                // Failures from the MediaStore query or insert, or from startActivity, for example
                // ActivityNotFoundException when nothing matches, end up here as code 16 with the
                // exception's message.
                e.printStackTrace();
                if (null != shareCallback) {
                    shareCallback.onShareResult(shareType, 16, e.getMessage());
                }
            }
        }
    }

    /**
     * Video version of queryImageId. It matches DATA against the absolute path, returns -1 for a
     * null or empty cursor, and keeps the last matching row's _ID when several match.
     */
    private int queryVideoId(final Activity activity, final File videoFile) {
        final String[] projection = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.DISPLAY_NAME
        };
        final Cursor cursor = activity
                .managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        projection, MediaStore.Video.Media.DATA + "=?",
                        new String[]{videoFile.getAbsolutePath()}, null);
        if (cursor == null) {
            return -1;
        }
        int fileId = -1;
        if (cursor.moveToFirst()) {
            do {
                fileId = cursor.getInt(cursor
                        .getColumnIndex(MediaStore.Video.Media._ID));
            } while (cursor.moveToNext());
        }
        return fileId;
    }

    /**
     * YouTube分享 视频
     *
     * @param activity
     * @param videoPath
     * @param shareCallback
     */
    public void shareToYouTube(Activity activity, String videoPath, ShareCallback shareCallback) {
        // Takes a bare path rather than an OverSeaShareBean, so there is no share-kind branch and
        // no text extra; the intent carries only the video stream.
        shareType = OverSeaShareTypeEnum.TYPE_YOUTUBE;
        if (activity == null) {
            return;
        }
        if (!isPackageInstalled(YOUTUBE_PACKAGE)) {
            if (null != shareCallback) {
                shareCallback.onShareResult(shareType, 18);
            }
            return;
        }
        if (videoPath == null || videoPath.isEmpty()) {
            if (null != shareCallback) {
                shareCallback.onShareResult(shareType, 17);
            }
            return;
        }
        File videoFile = new File(videoPath);
        // This is the only missing-file branch in the class that also passes a message, the
        // localized file_not_exist2 string, as a third callback argument.
        if (!videoFile.exists()) {
            if (null != shareCallback) {
                shareCallback.onShareResult(shareType, 17, ResourceUtils.getString(R.string.file_not_exist2));
            }
            return;
        }
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("video/*");
            Uri uri = this.getVideoUri(activity, new File(videoPath));
            if (uri == null) {
                uri = this.insertVideo(videoPath);
            }
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.setPackage(YOUTUBE_PACKAGE);
            activity.startActivity(Intent.createChooser(share, "Share to"));
            if (null != shareCallback) {
                shareCallback.onShareFinish(shareType);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (null != shareCallback) {
                shareCallback.onShareResult(shareType, 16, e.getMessage());
            }
        }
    }

    /**
     * Line分享 图片、视频、链接
     *
     * @param activity
     * @param shareBean
     * @param shareCallback
     */
    public void shareToLine(Activity activity, OverSeaShareBean shareBean, ShareCallback shareCallback) {
        shareType = OverSeaShareTypeEnum.TYPE_LINE;
        if (activity == null) {
            return;
        }
        if (!isPackageInstalled(LINE_PACKAGE)) {
            if (null != shareCallback) {
                shareCallback.onShareResult(shareType, 18);
            }
            return;
        }
        if (shareBean == null || shareBean.shareEnum == null) {
            if (null != shareCallback) {
                shareCallback.onShareResult(shareType, 17);
            }
            return;
        }
        // Branches on shareBean.shareEnum. OVERSEA_SHARE_LINE sends shareBean.url as text,
        // OVERSEA_SHARE_IMAGE sends the single imagePath, and OVERSEA_SHARE_VIDEO sends videoPath.
        // Any other value does nothing and sends no callback.
        if (shareBean.shareEnum.equals(OverSeaShareEnum.OVERSEA_SHARE_LINE)) {
            // 文本分享
            if (shareBean.url == null || shareBean.url.isEmpty()) {
                if (null != shareCallback) {
                    shareCallback.onShareResult(shareType, 17);
                }
                return;
            }
            try {
                final Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/*");
                share.putExtra(Intent.EXTRA_TEXT, shareBean.url);
                share.setPackage(LINE_PACKAGE);
                activity.startActivity(Intent.createChooser(share, "Share to"));
                if (null != shareCallback) {
                    shareCallback.onShareFinish(shareType);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (null != shareCallback) {
                    shareCallback.onShareResult(shareType, 16, e.getMessage());
                }
            }
        } else if (shareBean.shareEnum.equals(OverSeaShareEnum.OVERSEA_SHARE_IMAGE)) {
            // 图片分享
            if (shareBean.imagePath == null || shareBean.imagePath.isEmpty()) {
                if (null != shareCallback) {
                    shareCallback.onShareResult(shareType, 17);
                }
                return;
            }
            File imageFile = new File(shareBean.imagePath);
            if (!imageFile.exists()) {
                if (null != shareCallback) {
                    shareCallback.onShareResult(shareType, 17);
                }
                return;
            }
            try {
                // Images follow the same lookup-then-insert fallback as videos, through
                // getImageUri and insertImage.
                Uri uri = this.getImageUri(activity, imageFile);
                if (uri == null) {
                    uri = this.insertImage(shareBean.imagePath);
                }
                final Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.setPackage(LINE_PACKAGE);
                activity.startActivity(Intent.createChooser(share, "Share to"));
                if (null != shareCallback) {
                    shareCallback.onShareFinish(shareType);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (null != shareCallback) {
                    shareCallback.onShareResult(shareType, 16, e.getMessage());
                }
            }
        } else if (shareBean.shareEnum.equals(OverSeaShareEnum.OVERSEA_SHARE_VIDEO)) {
            // 视频分享
            if (shareBean.videoPath == null || shareBean.videoPath.isEmpty()) {
                if (null != shareCallback) {
                    shareCallback.onShareResult(shareType, 17);
                }
                return;
            }
            File videoFile = new File(shareBean.videoPath);
            if (!videoFile.exists()) {
                if (null != shareCallback) {
                    shareCallback.onShareResult(shareType, 17);
                }
                return;
            }
            try {
                Uri uri = this.getVideoUri(activity, videoFile);
                if (uri == null) {
                    uri = this.insertVideo(shareBean.videoPath);
                }
                final Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.setPackage(LINE_PACKAGE);
                activity.startActivity(Intent.createChooser(share, "Share to"));
                if (null != shareCallback) {
                    shareCallback.onShareFinish(shareType);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (null != shareCallback) {
                    shareCallback.onShareResult(shareType, 16, e.getMessage());
                }
            }
        }
    }

    public void shareToFacebook(Activity activity, final OverSeaShareBean shareBean, final ShareCallback shareCallback) {
    }

    /**
     * ris分享 视频
     *
     * @param activity
     * @param shareBean
     * @param shareCallback
     */
    public void shareToRisApp(Activity activity, OverSeaShareBean shareBean, final ShareCallback shareCallback) {
        // This reports under TYPE_INSTAGRAM and is gated on INSTAGRAM_PACKAGE. For a video bean it
        // builds no send intent: it serializes a SchemeFileEntity with fileType "video" and a
        // one-element path list through Gson, then passes that JSON to
        // PublishLauncher.launchPublish.
        shareType = OverSeaShareTypeEnum.TYPE_INSTAGRAM;
        // The install check runs first and needs no activity, since isPackageInstalled uses the
        // application context. A null activity is then reported as code 16.
        if (!isPackageInstalled(INSTAGRAM_PACKAGE)) {
            if (null != shareCallback) {
                shareCallback.onShareResult(shareType, 18);
            }
            return;
        }
        if (activity == null) {
            if (null != shareCallback) {
                shareCallback.onShareResult(shareType, 16);
            }
            return;
        }
        if (shareBean == null || shareBean.shareEnum == null) {
            if (null != shareCallback) {
                shareCallback.onShareResult(shareType, 17);
            }
            return;
        }
        if (shareBean.shareEnum.equals(OverSeaShareEnum.OVERSEA_SHARE_VIDEO)) {
            // Only a null path is rejected; an empty or nonexistent path is not checked and goes
            // into the JSON as given.
            if (shareBean.videoPath == null) {
                if (null != shareCallback) {
                    shareCallback.onShareResult(shareType, 17);
                }
                return;
            }
            SchemeFileEntity entity = new SchemeFileEntity();
            List<String> filePaths = new ArrayList<>();
            entity.filePath = filePaths;
            entity.fileType = "video";
            filePaths.add(shareBean.videoPath);
            String info = new Gson().toJson(entity);
            // Nothing is reported to shareCallback after launchPublish, and a non-video bean does
            // nothing and sends no callback.
            PublishLauncher.launchPublish(activity, info);
        }
    }

    /**
     * Instagram分享 图片、视频、链接
     *
     * @param activity
     * @param shareBean
     * @param shareCallback
     */
    public void shareToInstagram(Activity activity, OverSeaShareBean shareBean, ShareCallback shareCallback) {
        shareType = OverSeaShareTypeEnum.TYPE_INSTAGRAM;
        if (!isPackageInstalled(INSTAGRAM_PACKAGE)) {
            if (null != shareCallback) {
                shareCallback.onShareResult(shareType, 18);
            }
            return;
        }
        if (activity == null) {
            if (null != shareCallback) {
                shareCallback.onShareResult(shareType, 16);
            }
            return;
        }
        if (shareBean == null || shareBean.shareEnum == null) {
            if (null != shareCallback) {
                shareCallback.onShareResult(shareType, 17);
            }
            return;
        }
        // Same three-way branch as shareToLine, except that images come from imagePathList rather
        // than imagePath.
        if (shareBean.shareEnum.equals(OverSeaShareEnum.OVERSEA_SHARE_LINE)) {
            // 链接分享
            if (shareBean.url == null || shareBean.url.isEmpty()) {
                if (null != shareCallback) {
                    shareCallback.onShareResult(shareType, 17);
                }
                return;
            }
            try {
                final Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/*");
                share.putExtra(Intent.EXTRA_TEXT, shareBean.url);
                share.setPackage(INSTAGRAM_PACKAGE);
                activity.startActivity(Intent.createChooser(share, "Share to"));
                if (null != shareCallback) {
                    shareCallback.onShareFinish(shareType);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (null != shareCallback) {
                    shareCallback.onShareResult(shareType, 16, e.getMessage());
                }
            }
        } else if (shareBean.shareEnum.equals(OverSeaShareEnum.OVERSEA_SHARE_IMAGE)) {
            // 图片分享
            if (shareBean.imagePathList == null || shareBean.imagePathList.size() < 1
                    || shareBean.imagePathList.get(0) == null || shareBean.imagePathList.get(0).isEmpty()) {
                if (null != shareCallback) {
                    shareCallback.onShareResult(shareType, 17);
                }
                return;
            }
            // Only the first entry of imagePathList is shared, and later entries are ignored. The
            // check above rejects a null or empty list and a null or empty first path.
            File imageFile = new File(shareBean.imagePathList.get(0));
            if (!imageFile.exists()) {
                if (null != shareCallback) {
                    shareCallback.onShareResult(shareType, 17);
                }
                return;
            }
            try {
                Uri uri = this.getImageUri(activity, imageFile);
                if (uri == null) {
                    uri = this.insertImage(shareBean.imagePathList.get(0));
                }
                final Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.setPackage(INSTAGRAM_PACKAGE);
                activity.startActivity(Intent.createChooser(share, "Share to"));
                if (null != shareCallback) {
                    shareCallback.onShareFinish(shareType);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (null != shareCallback) {
                    shareCallback.onShareResult(shareType, 16, e.getMessage());
                }
            }
        } else if (shareBean.shareEnum.equals(OverSeaShareEnum.OVERSEA_SHARE_VIDEO)) {
            // 视频分享
            if (shareBean.videoPath == null) {
                if (null != shareCallback) {
                    shareCallback.onShareResult(shareType, 17);
                }
                return;
            }
            // Only null was rejected above. An empty path gives new File(""), whose exists() is
            // false, so it is reported here as code 17.
            File videoFile = new File(shareBean.videoPath);
            if (!videoFile.exists()) {
                if (null != shareCallback) {
                    shareCallback.onShareResult(shareType, 17);
                }
                return;
            }
            try {
                Uri uri = this.getVideoUri(activity, videoFile);
                if (uri == null) {
                    uri = this.insertVideo(shareBean.videoPath);
                }
                final Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.setPackage(INSTAGRAM_PACKAGE);
                activity.startActivity(Intent.createChooser(share, "Share to"));
                if (null != shareCallback) {
                    shareCallback.onShareFinish(shareType);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (null != shareCallback) {
                    shareCallback.onShareResult(shareType, 16, e.getMessage());
                }
            }
        }
    }

    /**
     * 将本地视频插入媒体库
     *
     * @param path
     */
    public Uri insertVideo(final String path) {
        // Video counterpart of insertImage, which the share methods call when getVideoUri finds no
        // row. "clip.MP4" gives the extension "mp4" and the type "video/mp4". For an unknown
        // extension getMimeTypeFromExtension returns null, and the column is put as null.
        final ContentValues values = new ContentValues(4);
        long current = System.currentTimeMillis() / 1000;
        values.put(MediaStore.MediaColumns.DATE_ADDED, current);
        // MediaStore refuses the wildcard "video/*", so the row takes the file's own type.
        values.put(MediaStore.MediaColumns.MIME_TYPE, MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(path.substring(path.lastIndexOf('.') + 1).toLowerCase()));
        values.put(MediaStore.MediaColumns.DATA, path);
        return MediaApplication.getAppContext().getContentResolver()
                .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Returns null when queryVideoId finds no matching row; otherwise it returns the video content
     * URI with the row id appended as a path segment.
     */
    public Uri getVideoUri(final Activity activity, final File videoFile) {
        int fileId = this.queryVideoId(activity, videoFile);
        return fileId == -1 ? null : Uri.withAppendedPath(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                String.valueOf(fileId));
    }

    /**
     * 判断是否安装了指定包名的应用程序
     *
     * @param packageName
     * @return
     */
    public boolean isPackageInstalled(String packageName) {
        // Uses the application context, so the check works whatever activity the share methods
        // were given, including null.
        final PackageManager packageManager = MediaApplication.getAppContext().getPackageManager();
        try {
            // getPackageInfo throws when the package is absent. Any exception, not only that one,
            // is treated as not installed.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
