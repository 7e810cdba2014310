/*
 * Keeps the native playlist behind QhVideoEditor in step with mediaList by adding, removing,
 * copying, moving, replacing and trimming media clips, and manages pixelation and subtitle
 * filters. Clip ids from the engine are stored on each MediaData and mirrored in clipIds, and
 * parseClipId turns them back into ints, with -1 meaning no usable id. Engine work is reported
 * through events, so the multi-step operations install a UIUpdateCallback that waits for a remove,
 * add, clip-update or playlist-update event carrying an expected id. The callback clears itself on
 * that event and then runs the next step or the caller's Runnable. pendingRemoveId and
 * pendingInsertId hold the ids those callbacks wait for.
 */
package app.clip;

import android.text.TextUtils;
import android.util.Log;

import app.cloud.config.ToastUtils;
import app.config3.AnalyticsHelper;
import app.config3.ProgressDialogHelper;
import common.log.Logger2;

import com.media.editor.MediaApplication;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.video.data.BaseSticker;
import com.qihoo.qme_glue.Clip;
import com.qihoo.qme_glue.Filter;
import com.qihoo.qme_glue.MainRunner;
import com.qihoo.qme_glue.PlayList;
import com.qihoo.qme_glue.UIUpdateCallback;
import com.qihoo.vue.QhVideoEditor;
import com.qihoo.vue.utils.QETaskController;
import com.qihoo.vue.configs.QhAss;
import com.qihoo.vue.internal.utils.ConvertDataUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class BasePlaylistEditor {
    public QhVideoEditor editor;
    public ClipEditor clipUpdater;
    public List<MediaData> mediaList;
    /**
     * Ids of clips this editor added or copied; removeStaleClips compares them against the ids in
     * mediaList.
     */
    public HashSet<String> clipIds = new HashSet<>();
    public String playlistId;
    /**
     * When set, the pixelation left and right edges are shifted by 100 before the filter receives
     * them.
     */
    public boolean shiftHorizontal = false;
    /** Set while the preview plays backwards (pixelation stickers are laid out for it). */
    public boolean reverseDirection;

    public BasePlaylistEditor(QhVideoEditor editor, ClipEditor clipUpdater, List<MediaData> mediaList) {
        this.editor = editor;
        this.clipUpdater = clipUpdater;
        this.mediaList = mediaList;
    }

    public void updatePixelInfo(BaseSticker mSticker, boolean update) {
        Logger2.info("devlog01", "190419px-BasePlaylistEditor-updatePixelInfo-01-sticker->" + mSticker + "-update->" + update);
        if (mSticker != null && editor.getJniPlayList() != null) {
            Logger2.info("Pixel", "190419px-BasePlaylistEditor-updatePixelInfo--clipPointLeftTop_x->" + mSticker.clipPointLeftTop_x + "-clipPointLeftTop_y->" + mSticker.clipPointLeftTop_y + "-clipPointRightBottom_x->" + mSticker.clipPointRightBottom_x + "-clipPointRightBottom_y->" + mSticker.clipPointRightBottom_y);
            // A sticker whose four corner values are all zero or less has no region, so no filter
            // is made or changed.
            if (mSticker.clipPointLeftTop_x <= 0 && mSticker.clipPointLeftTop_y <= 0 && mSticker.clipPointRightBottom_x <= 0 && mSticker.clipPointRightBottom_y <= 0) {
                Logger2.info("devlog01", "190419px-BasePlaylistEditor-updatePixelInfo-02--return->");
                return;
            }
            String mPixel_id = mSticker.getPixel();
            Logger2.info("devlog01", "190419px-BasePlaylistEditor-updatePixelInfo-mPixel_id->" + mPixel_id);
            Filter filterPixel;
            // A stored id that no longer finds a filter gets a new one, set up below like any other.
            if (mPixel_id != null && !mPixel_id.equals("")) {
                filterPixel = editor.getJniPlayList().findFilterById(parseClipId(mPixel_id));
                if (filterPixel == null) {
                    filterPixel = editor.getJniPlayList().createFilter("movit.pixelation");
                    if (filterPixel == null) {
                        return;
                    }
                    // The new filter's id is written to the sticker as both its pixel id and its
                    // own id, so a later call finds this same filter.
                    mSticker.setPixel(filterPixel.getId());
                    mSticker.setId(filterPixel.getId());
                    editor.getJniPlayList().addFilter(filterPixel);
                }
            } else {
                filterPixel = editor.getJniPlayList().createFilter("movit.pixelation");
                if (filterPixel == null) {
                    return;
                }
                mSticker.setPixel(filterPixel.getId());
                mSticker.setId(filterPixel.getId());
                editor.getJniPlayList().addFilter(filterPixel);
            }

            // Block size and corners are set on every call, whether the filter is new or reused.
            filterPixel.setDouble("pixel", mSticker.getPixelationBlock());
            filterPixel.setDouble("left", mSticker.clipPointLeftTop_x);
            filterPixel.setDouble("top", mSticker.clipPointLeftTop_y);
            filterPixel.setDouble("right", mSticker.clipPointRightBottom_x);
            filterPixel.setDouble("bottom", mSticker.clipPointRightBottom_y);
            // These calls overwrite the left and right values set just above.
            if(shiftHorizontal){
                filterPixel.setDouble("left", mSticker.clipPointLeftTop_x+100.f);
                filterPixel.setDouble("right", mSticker.clipPointRightBottom_x+100.f);
            }
            // The sticker's start and end times are converted to frame indexes for the filter's
            // range.
            filterPixel.setInAndOut(ConvertDataUtils.convertFrameIndex(mSticker.getStartTime()), ConvertDataUtils.convertFrameIndex(mSticker.getEndTime()));
            // Without update, the values are only set and filter.update() is not called here.
            if (update) {
                filterPixel.update();
            }
        }
    }

    public void removePixelFilterById(BaseSticker mSticker, boolean update) {
        if (mSticker != null) {
            String mPixel_id = mSticker.getPixel();
            // A sticker that never got a pixel filter id has nothing to remove.
            if (mPixel_id == null || mPixel_id.equals("")) {
                return;
            }
            try {
                int pixelId = parseClipId(mPixel_id);
                Filter filterPixel = editor.getJniPlayList().findFilterById(pixelId);
                if (filterPixel != null) {
                    // The filter is flagged for removal before removeFilter is called with the
                    // same id; any exception is swallowed.
                    filterPixel.setRemoveFlag(true);
                }
                editor.getJniPlayList().removeFilter(pixelId);
            } catch (Exception e) {
            }
        }
    }

    public void removePixelFilter(BaseSticker mSticker, boolean update) {
        // Looks the filter up by service name rather than by the sticker's id, so it removes
        // whichever pixelation filter findFilter returns.
        Filter filterPixel = editor.getJniPlayList().findFilter("movit.pixelation");
        if (filterPixel != null) {
            try {
                filterPixel.setRemoveFlag(true);

                editor.getJniPlayList().removeFilter(parseClipId(filterPixel.getId()));
            } catch (Exception e) {
            }
        }
    }


    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    /**
     * Returns -1 for a null or non-numeric id instead of throwing; most callers skip their work
     * when they get -1.
     */
    private int parseClipId(String clipId) {
        try {
            return Integer.parseInt(clipId);
        } catch (Exception e) {
        }
        return -1;
    }

    public interface InsertCallback {
        void onInsertComplete(MediaData prevMedia, MediaData newMedia);
    }

    /**
     * Clip id the removeStaleClips callback waits for; after the loop it holds the last stale id
     * that parsed, or -1 if none did.
     */
    public int pendingRemoveId = -1;
    /**
     * Id of the anchor clip whose OnClipUpdate the insertMediaAfter callback waits for.
     */
    public int pendingInsertId = -1;

    /**
     * 移除已经无效的片段id
     *
     */
    public void removeStaleClips(final Runnable onUpdate) {
        pendingRemoveId = -1;
        // Stale ids are collected in a separate set and dropped after the loop, because removing
        // from clipIds while iterating it would throw ConcurrentModificationException.
        HashSet<String> removed = new HashSet<>();
        Iterator<String> iter = clipIds.iterator();
        while (iter.hasNext()) {
            String id = iter.next();
            boolean hasValid = false;
            for (int i = 0; i < mediaList.size(); ++i) {
                MediaData curMedia = mediaList.get(i);
                // Media that have no id yet are skipped here; waitForPlaylistUpdate adds them
                // later.
                if (TextUtils.isEmpty(curMedia.getId())) {
                    continue;
                }
                if (curMedia.getId().equals(id)) {
                    hasValid = true;
                }
            }
            if (!hasValid) {
                //移除该id
                removed.add(id);
                final PlayList playlist = editor.getJniPlayList();
                if (playlist != null && !id.isEmpty()) {
                    // Every stale clip is removed, but only the last id that parsed is kept to
                    // wait for, so the chain resumes once that removal is reported.
                    pendingRemoveId = parseClipId(id);
                    if (pendingRemoveId != -1) {
                        playlist.removeClip(pendingRemoveId);
                    }
                }
            }
        }
        clipIds.removeAll(removed);
        // If something was removed, the handler waits for onClipRemove of that id, clears itself
        // and then goes on to waitForPlaylistUpdate; if nothing was removed, it goes on at once.
        if (pendingRemoveId != -1) {
            editor.setUIUpdateCallback(new UIUpdateCallback() {
                @Override
                public void onMltUpdateCallBack(int type, int clipId, int r) {
                    MainRunner.CallBackType cbt = MainRunner.CallBackType.getByType(type);
                    if (cbt == MainRunner.CallBackType.onClipRemove) {
                        if (pendingRemoveId == clipId) {
                            editor.setUIUpdateCallback(null);
                            runWhenPlaylistUpdated(BasePlaylistEditor.this, onUpdate);
                        }
                    }
                }
            });
        } else {
            waitForPlaylistUpdate(onUpdate);
        }
    }

    public void insertMediaAfter(final int index, final MediaData insertAfterMedia, final MediaData curMedia, final Runnable clipUpdateComplete, final InsertCallback insertCb) {
        // The anchor's clip id is what the later OnClipUpdate must carry; an unparsable id makes
        // the call do nothing, and neither callback runs.
        pendingInsertId = parseClipId(insertAfterMedia.getId());
        if (pendingInsertId != -1) {
            final PlayList playlist = editor.getJniPlayList();
            // The new clip goes right after index, and addMediaClip sets curMedia's id, which the
            // onClipAdd check below is matched against.
            addMediaClip(curMedia, index + 1, true);
            editor.setUIUpdateCallback(new UIUpdateCallback() {
                @Override
                public void onMltUpdateCallBack(int type, int clipId, int r) {
                    final MainRunner.CallBackType cbt = MainRunner.CallBackType.getByType(type);
                    if (cbt == MainRunner.CallBackType.onClipAdd) {
                        // When the new clip's add is reported, loop and range are set on the
                        // anchor media.
                        if (!TextUtils.isEmpty(curMedia.getId()) && parseClipId(curMedia.getId()) == clipId) {
                            if (playlist != null) {
                                //更新loop和sub rect
                                clipUpdater.setLoopAndRange(insertAfterMedia, true);
                            }
                        }
                    } else if (cbt == MainRunner.CallBackType.OnClipUpdate) {
                        if (cbt == MainRunner.CallBackType.OnClipUpdate && pendingInsertId == clipId) {
                            // When the anchor clip's update arrives, curMedia's props are applied
                            // only if its range is non-empty; the handler is then cleared, and
                            // clipUpdateComplete runs before insertCb.
                            if (curMedia.beginTime < curMedia.endTime) {
                                clipUpdater.updateAllClipProps(curMedia, true);
                            }
                            editor.setUIUpdateCallback(null);
                            if(clipUpdateComplete != null){
                                clipUpdateComplete.run();
                            }
                            if (insertCb != null) {
                                insertCb.onInsertComplete(insertAfterMedia, curMedia);
                            }
                        }
                    }
                }
            });
        }


    }

    /**
     * 添加当前媒体片段
     *  播放器列表
     *
     */
    public void addMediaClip(MediaData media, int index, boolean update, boolean... keepIsOriginal) {
        // On success the engine's clip id is stored on the media, with keepIsOriginal passed
        // through to setId, and tracked in clipIds.
        Clip curClip = editor.addMediaDataToPlayList(media.path, index, update);
        if (null != curClip) {
            String id = curClip.getId();
            media.setId(id, keepIsOriginal);
            clipIds.add(id);
        } else {
            // On failure the media keeps its old id, an analytics event is logged and a long toast
            // is shown.
            AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_engine_error_a");
            ToastUtils.showLong("抱歉，引擎清空异常，请退出后重试");
        }
    }

    /**
     * 重新增加全部片段
     *
     */
    public void resyncClips(boolean keepIsOriginal) {
        // Tracking is cleared and each media is appended again without per-clip updates and with
        // its props reapplied; clips already in the playlist are not removed here.
        clipIds.clear();
        for (int i = 0; i < mediaList.size(); i++) {
            final MediaData curMedia = mediaList.get(i);
            addMediaClip(curMedia, -1, false, keepIsOriginal);
            clipUpdater.updateAllClipProps(curMedia, false);
        }
    }

    /**
     * 清空所有片段，重来
     */
    public void clearAllClips() {
        final PlayList playlist = editor.getJniPlayList();
        // clipIds is cleared only when a playlist exists.
        if (playlist != null) {
            playlist.removeAllClips();
            clipIds.clear();
        }
    }

    /**
     * 清空片段Id数据
     */
    public void clearClipIds() {
        clipIds.clear();
    }

    /**
     * 移除片段
     */
    public void removeMediaClip(MediaData media) {
        final PlayList playlist = editor.getJniPlayList();
        try {
            if (playlist != null) {
                // The id leaves clipIds even when it does not parse, though an unparsable id
                // removes nothing from the playlist; a NumberFormatException is swallowed.
                if (!media.getId().isEmpty()) {
                    int id = parseClipId(media.getId());
                    if (id != -1) {
                        playlist.removeClip(id);
                    }
                    clipIds.remove(media.getId());
                }
            }
        } catch (java.lang.NumberFormatException e) {
        }
    }

    /**
     * 拷贝片段
     */
    public String copyMediaClip(MediaData media) {
        final PlayList playlist = editor.getJniPlayList();
        if (playlist != null) {
            // Returns the copy's id, which is now tracked, or an empty string when there is no
            // playlist or the source id does not parse.
            int clipId = parseClipId(media.getId());
            if (clipId != -1) {
                Clip c = playlist.copyClip(clipId);
                String curId = c.getId();
                clipIds.add(curId);
                return curId;
            }
        }
        return "";
    }

    /**
     * 设置放大和旋转的方法
     */
    public void replaceMediaClip(final MediaData srcMedia, final MediaData newMedia, final boolean refresh) {
        final int index = srcMedia.index;
        // newMedia's id is cleared so the add and update checks only match once addMediaClip gives
        // it the new clip's id.
        newMedia.setId("");
        int outClipId = parseClipId(srcMedia.getId());
        // Without a numeric source id, nothing is removed and no callback is installed.
        if (outClipId == -1) {
            return;
        }
        final int clipId = outClipId;
        removeMediaClip(srcMedia);
        // The steps run in order: remove the source clip; on its onClipRemove, add newMedia at the
        // source index; on onClipAdd, sync all props; on OnClipUpdate, clear the handler, hide the
        // progress dialog and, if refresh is set, redo rotate and scale.
        editor.setUIUpdateCallback(new UIUpdateCallback() {
            @Override
            public void onMltUpdateCallBack(int type, int cid, int r) {
                final MainRunner.CallBackType cbt = MainRunner.CallBackType.getByType(type);
                if (cbt == MainRunner.CallBackType.onClipRemove) {
                    //添加一个新的片段
                    if (cid == clipId) {
                        addMediaClip(newMedia, index, true);
                        // The range and props go on at once: a preview reset (removeStaleClips)
                        // may take the editor's one callback before onClipAdd arrives.
                        clipUpdater.updateAllClipProps(newMedia, false);
                    }
                } else if (cbt == MainRunner.CallBackType.onClipAdd) {
                    if (!TextUtils.isEmpty(newMedia.getId()) && newMedia.getId().equals(String.valueOf(cid))) {
                        //同步全部续签
                        clipUpdater.updateAllClipProps(newMedia, true);
                    }
                } else if (cbt == MainRunner.CallBackType.OnClipUpdate) {
                    //准备刷新预览
                    if (!TextUtils.isEmpty(newMedia.getId()) && newMedia.getId().equals(String.valueOf(cid))) {
                        editor.setUIUpdateCallback(null);
                        ProgressDialogHelper.getInstance().hideInChildThread();
                        if(refresh) {
                            //这里主要是重新设置旋转缩放的效果，之所以放到回调里面，是为了直接传递mediaData
                            editor_context.getInstance().dealRotateScaleByClip(newMedia);
                        }
                    }
                }
            }
        });
    }

    /**
     * 裁剪片段
     */
    public void cropClip(MediaData media, boolean update) {
        // Begin and end times in ms become frame indexes for the clip's in and out points; an
        // unknown id yields no clip, and nothing changes.
        final Clip curClip = editor.getClip(parseClipId(media.getId()));
        if (curClip != null) {
            int cutBegin = ConvertDataUtils.convertFrameIndex(media.beginTime);
            int cutEnd = ConvertDataUtils.convertFrameIndex(media.endTime);
            Logger2.debug("devlog01", "BasePlaylistEditor-cropClipImpl-in->" + cutBegin + "-out->" + cutEnd);
            curClip.setInAndOut(cutBegin, cutEnd, update);
        }
    }

    /**
     * 移动片段
     */
    public void moveClip(MediaData media, int index) {
        final PlayList playlist = editor.getJniPlayList();
        if (playlist != null) {
            int clipId = parseClipId(media.getId());
            if (clipId != -1) {
                playlist.moveClip(clipId, index);
            }
        }
    }

    /**
     * 增加片段，等到播放列表更新完成再去清空优化
     */
    private void waitForPlaylistUpdate(final Runnable onUpdate) {
        // Media without an id are not in the playlist yet; each is appended, and props are set
        // only for a non-empty range.
        if (mediaList != null && mediaList.size() > 0) {
            for (int i = 0; i < mediaList.size(); ++i) {
                final MediaData data = mediaList.get(i);
                if (TextUtils.isEmpty(data.getId())) {
                    addMediaClip(data, -1, false);
                    if (data.beginTime < data.endTime) {
                        clipUpdater.updateAllClipProps(data, false);
                    }
                }
            }
        }
        final PlayList playlist = editor.getJniPlayList();
        if (playlist != null) {
            // After the playlist update is pushed, the handler waits for OnPlaylistUpdate carrying
            // the playlist's own id, then clears itself, hides the progress dialog and runs
            // onUpdate; with no playlist, onUpdate never runs.
            playlist.update();
            editor.setUIUpdateCallback(new UIUpdateCallback() {
                @Override
                public void onMltUpdateCallBack(int type, int clipId, int r) {
                    final MainRunner.CallBackType cbt = MainRunner.CallBackType.getByType(type);
                    if (cbt == MainRunner.CallBackType.OnPlaylistUpdate) {
                        int pid = parseClipId(playlist.getId());
                        if (pid == clipId && pid != -1) {
                            editor.setUIUpdateCallback(null);
                            ProgressDialogHelper.getInstance().hideInChildThread();
                            if (onUpdate != null) {
                                onUpdate.run();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 在列表更新完成之后回调，注意可能耗时
     *
     */
    public static void runWhenPlaylistUpdated(BasePlaylistEditor pe, final Runnable onUpdate) {
        // Same as waitForPlaylistUpdate, but reachable from outside the class through an editor
        // instance.
        pe.waitForPlaylistUpdate(onUpdate);
    }

    /**
     * 字幕使用
     */
    public void applySubtitles(List<QhAss> assList, boolean update) {
        // Only the first QhAss is used, and an empty list changes nothing.
        if (assList.size() > 0) {
            QhAss ass = assList.get(0);
            final PlayList playlist = editor.getJniPlayList();
            if (playlist != null) {
                // An existing subtitles filter is removed first; when none exists, one is created
                // and added to the playlist only if update is set.
                Filter curFilter = editor.getJniPlayList().findFilter("movit.subtitles");
                if (curFilter == null) {
                    curFilter = editor.getJniPlayList().createFilter("movit.subtitles");
                    if (update) {
                        editor.getJniPlayList().addFilter(curFilter);
                    }
                } else {
                    int id = parseClipId(curFilter.getId());
                    if (id != -1) {
                        curFilter.setRemoveFlag(true);
                        playlist.removeFilter(id);
                    }
                }
            }
            if (playlist != null) {
                // The second lookup reuses whatever findFilter now returns or creates another, so
                // the paths and fonts below go on the filter found after that removal.
                Filter curFilter = editor.getJniPlayList().findFilter("movit.subtitles");
                if (curFilter == null) {
                    curFilter = editor.getJniPlayList().createFilter("movit.subtitles");
                    if (update) {
                        editor.getJniPlayList().addFilter(curFilter);
                    }
                }
                curFilter.set("ass_path", ass.assPath);
                curFilter.set("config_path", ass.configPath);
                try {
                    // These checks only log whether the two files exist; a missing file does not
                    // stop the filter from being set.
                    File conf = new File(ass.configPath);
                    if (conf.exists()) {
                        Log.d("devlog02", "conf true");
                    } else {
                        Log.d("devlog02", "conf false");
                    }
                    File pass = new File(ass.assPath);
                    if (pass.exists()) {
                        Log.d("devlog02", "assPath true");
                    } else {
                        Log.d("devlog02", "assPath false");
                    }
                } catch (Exception ignored) {
                }
                curFilter.set("default_font", "msyh");
                curFilter.set("default_family", "msyh");
                // The values are pushed to the engine only when update is set.
                if (update) {
                    curFilter.update();
                }
            }
        }
    }

    /** Runs the task on the engine's task thread, after the engine work queued before it. */
    public void runOnEditorThread(Runnable task) {
        QETaskController.getInstance().runOnly(task);
    }
}
