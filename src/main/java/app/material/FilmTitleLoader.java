package app.material;

import com.media.editor.material.bean.DownloadStatus;
import com.media.editor.material.bean.FilmTitleBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.editor.material.PathManager;
import app.material.callback.FilmTitleCallback;
import app.network2.ApiRequests;
import app.network2.HttpUtils;
import app.network2.TemplateCallback;
import base.DelayedExecutor;

/**
 * Loads the packaging page's film titles for a FilmTitleCallback, on the main thread: the list from the
 * material server (onLoaded, or onError with the request's code), then one title's zip on demand into the
 * title folder (onUpdated with the list anew once it is there, onError when the download fails). A title whose
 * zip is in the folder is listed as LOADED with its file path.
 */
public class FilmTitleLoader {

    public static final String TITLE_DIR = PathManager.getDir("film_title");

    public static void load(FilmTitleCallback callback) {
        request(callback, false);
    }

    /** The list from the server, to onLoaded, or to onUpdated when a title has just arrived. */
    static void request(final FilmTitleCallback callback, final boolean updated) {
        ApiRequests.loadFilmTitles(new TemplateCallback() {
            @Override
            public void onResponse(String body) {
                try {
                    final List<FilmTitleBean> titles = parse(body);
                    DelayedExecutor.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (updated) {
                                callback.onUpdated(titles);
                            } else {
                                callback.onLoaded(titles);
                            }
                        }
                    });
                } catch (JSONException e) {
                    onFailure(-2, e.getMessage());
                }
            }

            @Override
            public void onFailure(final int code, final String message) {
                DelayedExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(code, message);
                    }
                });
            }
        });
    }

    static List<FilmTitleBean> parse(String body) throws JSONException {
        JSONArray array = new JSONArray(body);
        List<FilmTitleBean> titles = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            FilmTitleBean title = new FilmTitleBean();
            title.setName(item.optString("name"));
            title.setThumbUrl(item.optString("thumb"));
            title.setVideoZipUrl(item.optString("file"));
            title.setMd5(item.optString("md5"));
            title.setDuration(item.optString("duration"));
            title.setType(item.optString("type"));
            File zip = fileOf(title);
            if (zip.isFile()) {
                title.setFilePath(zip.getPath());
                title.setDownloadStatus(DownloadStatus.LOADED);
            }
            titles.add(title);
        }
        return titles;
    }

    static File fileOf(FilmTitleBean title) {
        String url = title.getVideoZipUrl();
        return new File(TITLE_DIR, url.substring(url.lastIndexOf('/') + 1));
    }

    /** Fetches title's zip; then the list again (onUpdated, the title LOADED), or onError when it did not come. */
    public static void download(final FilmTitleBean title, final FilmTitleCallback callback) {
        HttpUtils.downloadFile(title.getVideoZipUrl(), TITLE_DIR, fileOf(title).getName(), new HttpUtils.DownloadListener2() {
            @Override
            public void onProgress(long bytesReaded, long contentLength, boolean done) {
            }

            @Override
            public void onComplete(String path) {
                if (path != null) {
                    request(callback, true);
                    return;
                }
                DelayedExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        title.setDownloadStatus(DownloadStatus.NONE);
                        callback.onError(-1, "download failed: " + title.getVideoZipUrl());
                    }
                });
            }
        });
    }
}
