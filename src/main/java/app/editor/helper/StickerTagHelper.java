/*
 * Supplies sticker tag lists to a MediaTagCallback from a cached JSON array file,
 * file_sticker.txt, in the sticker directory, parsed with fastjson into MediaTagBean objects.
 * loadTags picks a branch from the reload flag, whether a non-empty cache exists, and
 * connectivity; loadTagsFromFile then reports through onLoaded or onError, so setListener must be
 * called first or results are dropped. findTagNames resolves string ids against an already loaded
 * list. Two static helpers store a category path and reset a shared course tag.
 */
package app.editor.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.media.editor.MediaApplication;
import com.media.editor.material.bean.CommonData;
import com.media.editor.material.bean.MediaTagBean;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.util.FileUtil;

import app.cloud.config.NetworkUtil;
import app.config3.CoverPathProvider;
import app.editor.material.PathManager;
import app.material.callback.MediaTagCallback;

import java.io.File;
import java.util.List;

public class StickerTagHelper {
    public final String tag = "MediaTabHelper";
    public MediaTagCallback listener;
    public String stickerDir = PathManager.STICKER_DIR;

    /**
     * A missing or empty cache forces the network branch even when reload is false, and the
     * progress bar is shown only when that branch is taken while connected.
     */
    public void loadTags(ProgressBar progressBar,boolean reload) {
        Context context = MediaApplication.getAppContext();
        boolean shouldNetRequest = reload;
        // 如果没有静态资源，先请求网络
        if (!reload && !hasStickerFile()) {
            shouldNetRequest = true;
        }
        if (NetworkUtil.isNetworkConnected(context)
                && shouldNetRequest) {
            if(null != progressBar) {
                progressBar.setVisibility(ProgressBar.VISIBLE);
            }
        } else {
            // Reached when offline or when a non-empty cache exists and reload is false; the -1
            // code and the message surface only if the cache then turns out missing, empty or
            // unparseable.
            loadTagsFromFile(-1, "network not connected");
        }
    }
    /**
     * Writes the same category value both to CoverPathProvider and as the editor context's draft
     * path.
     */
    public static void saveStickerTag(String category) {
        CoverPathProvider.setPath(category);
        editor_context.getInstance().setDraftPath(category);
    }

    public static void clearPlayCourseTag(){
        CommonData.playCourseTag = "";
    }

    /**
     * Every failure path (no file, empty content, parse failure) calls onError with the caller's
     * code and message, so callers pick what the error reports.
     */
    public void loadTagsFromFile(int errorCode, String message) {
        File file = new File(stickerDir, "file_sticker.txt");
        if (file.exists()) {
            String stickerStr = FileUtil.readFile(file);
            if (TextUtils.isEmpty(stickerStr)) {
                if (listener != null) {
                    listener.onError(errorCode, message);
                }
                return;
            }
            List<MediaTagBean> stickerBeans = parseTags(stickerStr);
            if (stickerBeans != null) {
                // 获得静态资源
                if (listener != null) {
                    listener.onLoaded(stickerBeans);
                }
            } else {
                if (listener != null) {
                    listener.onError(errorCode, message);
                }
            }
        } else {
            if (listener != null) {
                listener.onError(errorCode, message);
            }
        }
    }
    /**
     * 是否存在贴纸文件
     */
    public boolean hasStickerFile() {
        File file = new File(stickerDir, "file_sticker.txt");
        return file.exists() && !TextUtils.isEmpty(FileUtil.readFile(file));
    }

    /**
     * fastjson exceptions are caught, so malformed JSON yields null and the caller reports it as
     * an error.
     */
    private List<MediaTagBean> parseTags(String str) {
        List<MediaTagBean> stickerBean = null;
        try {
            stickerBean = JSON.parseArray(str,MediaTagBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stickerBean;
    }

    public void setListener(MediaTagCallback listener) {
        this.listener = listener;
    }

    /**
     * Returns null when either input is null or empty; otherwise returns a SparseArray keyed by
     * bean id, possibly empty if nothing matches.
     */
    public SparseArray<String> findTagNames(String[] ids, List<MediaTagBean> tagBeans){
        if(ids == null || ids.length == 0 || tagBeans == null || tagBeans.size() == 0){
            return null;
        }
        SparseArray<String> sparseArray = new SparseArray<>();
        for(int i = 0; i < ids.length; i++){
            String tagId = (String) ids[i];
            try {
                if(!TextUtils.isEmpty(tagId)) {
                    // Non-numeric ids throw NumberFormatException here and are skipped by the
                    // catch, so ids {"3","x","7"} against beans 3 "A" and 7 "B" give {3:"A",
                    // 7:"B"}.
                    int id = Integer.valueOf(tagId);
                    for(int k = 0; k < tagBeans.size(); k++) {
                        MediaTagBean bean = tagBeans.get(k);
                        // Only the first bean with a matching id is used because of the break.
                        if (bean != null && id == bean.getId()) {
                            sparseArray.append(bean.getId(), bean.getName());
                            break;
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return sparseArray;
    }
}
