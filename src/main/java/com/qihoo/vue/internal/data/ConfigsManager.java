/*
 * Holds the editor's configuration model and mirrors it into engine track structures for a preview
 * engine, a compose engine and two thumbnail engines. The model covers main, audio and
 * picture-in-picture clip groups, stickers, a watermark, title and trailer credits, ASS subtitles,
 * enhancement, filter and speed settings. The setters make this object the notifier of each group.
 * When a group reports a change, onNotifyPropertyChanged stops the engines, rebuilds the affected
 * preview tracks from copies of the model and then tells every registered callback. Finer edits
 * such as PIP animation, mirror, volume, green keying, focus and rotation run through
 * QETaskController and patch filters on clips already in the preview engine, while updateVideoType
 * applies effect, LUT, transition, pixelation, blend, speed and watermark changes in the calling
 * thread. The create* methods must run before any notification, and the compose track is filled
 * only when a caller invokes the *ForCompose and *Compose methods.
 */
package com.qihoo.vue.internal.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import core.session.EditSession;
import sdk.editor.core.util.Asserts;
import sdk.editor.core.util.Pair;

import com.qihoo.qmeengine.core.clip;
import com.qihoo.qmeengine.core.component;
import com.qihoo.qmeengine.core.dimension;
import com.qihoo.qmeengine.core.element;
import com.qihoo.qmeengine.core.engine;
import com.qihoo.qmeengine.core.filter;
import com.qihoo.qmeengine.core.layer;
import com.qihoo.qmeengine.core.multitrack;
import com.qihoo.qmeengine.core.track;
import com.qihoo.qmeengine.core.transition;
import com.qihoo.vue.configs.QhAss;
import com.qihoo.vue.configs.QhAudio;
import com.qihoo.vue.configs.QhClip;
import com.qihoo.vue.configs.QhClipGroup;
import com.qihoo.vue.configs.QhElement;
import com.qihoo.vue.configs.QhEnhancement;
import com.qihoo.vue.configs.QhFilter;
import com.qihoo.vue.configs.QhMovieCredit;
import com.qihoo.vue.configs.QhSticker;
import com.qihoo.vue.configs.QhStickerGroup;
import com.qihoo.vue.configs.QhTransition;
import com.qihoo.vue.configs.QhVideo;
import com.qihoo.vue.configs.QhVideoSettings;
import com.qihoo.vue.configs.QhWatermark;
import com.qihoo.vue.internal.utils.ALog;
import com.qihoo.vue.internal.utils.ConvertDataUtils;
import com.qihoo.vue.internal.utils.ObjectUtil;
import com.qihoo.vue.utils.QETaskController;

import common.log.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every group handed to a setter reports both whole-group changes and per-clip edits back through
 * the PropertyNotifier methods implemented here.
 */
public class ConfigsManager implements PropertyNotifier {
    /*--------------static-------------*/
    public static String TAG = ConfigsManager.class.getSimpleName();
    public static final Object OBJ = new Object();

    /*--------------instance-------------*/
    public interface DataService {
        /**
         * Called once per non-pixelation clip in addRecorderSubtitles, before the clip's recorder
         * subtitles are read, so an implementation can fill them in first.
         */
        void buildRecorderSubtitles(QhClip videoClipD);
    }

    /**
     * Optional. When it is null, addRecorderSubtitles uses whatever subtitles each clip already
     * carries.
     */
    public DataService data_service_ = null;

    public long curtime;

    /**
     * Both engines are supplied from outside: the compose engine through createComposeMultiTrack,
     * the preview engine through createPreviewMultiTrack. Most methods dereference them without a
     * null check.
     */
    public engine mComposeEngine;
    public engine mPreviewEngine;

    /**
     * Each multitrack is created by its engine and is the parent of that engine's media track.
     * Later rebuilds add and remove tracks above index 0.
     */
    public multitrack mComposeMultiTrack;
    public multitrack mPreviewMultiTrack;

    /**
     * Compose tracks are created in the order media (type 1), picture (type 1), audio (type 2), so
     * they start at indices 0, 1 and 2. Layer 0 of the media track carries stickers and layer 2
     * carries pixelation.
     */
    public track mComposeMediaTrack;
    public track mComposePictureTrack;
    public track mComposeAudioTrack;
    /**
     * The only track created with the preview multitrack. Its layers hold preview pixelation, and
     * every preview rebuild keeps it at index 0.
     */
    public track mPreviewMediaTrack;


    /**
     * Each group is attached through its setter so that its changes call back into this object.
     * onNotifyPropertyChanged compares incoming data against these fields to decide what to
     * rebuild.
     */
    public QhClipGroup mVideoGroup;
    public QhClipGroup mAudioGroup;
    public QhClipGroup mPIPVideoGroup;
    public QhStickerGroup mStickerGroup;
    public QhWatermark mWatermark;
    /**
     * Title and trailer credits are optional and may be null. A credit counts only when its clip
     * exists, and it then adds a clip at the start or end of the main track.
     */
    public QhMovieCredit mMovieTitle;
    public QhMovieCredit mMovieTrailer;

    /**
     * Rebuilt into a track whose uri is "ass" on both preview and compose. It is skipped when the
     * group is null or empty.
     */
    public Group<QhAss> mAssSubtitleGroup;

    /**
     * Only stored here; no method in this class reads it.
     */
    public QhVideoSettings mSettings;

    /**
     * Seeded with six entries at 50 by the constructor. Keys that are not present read back as 0
     * through getEnhancement.
     */
    public Map<QhEnhancement, Float> mEnhancementMap = new HashMap<>();
    public QhFilter mFilter = QhFilter.Normal;

    /**
     * Written only by setSpeed, which keeps begin below end. Tempo and ratio are percentages, and
     * 100 for both means normal speed.
     */
    public long mSpeedBeginTimeInMs = 0;
    public long mSpeedEndTimeInMs = 0;
    public int mSpeedTempo = 100;
    public int mSpeedTempoRatio = 100;

    /**
     * getLayerForPreview uses this index for pixelation on the preview media track.
     * addPIPVideoForCompose uses the literal 2 on the compose media track instead.
     */
    public int INDEX_PIXELATION = 2;    // 第三层打马赛克
    public int INDEX_STICKER = 1;    // 第二层贴纸



    /**
     * mCallback is only stored. Notifications go to callbackList, which every add, remove and
     * notify loop locks on itself.
     */
    public ConfigsCallback mCallback;
    public List<ConfigsCallback> callbackList = new ArrayList<>();

    public ConfigsManager() {
        // Delegates with a null single callback, so only callbacks registered with addCallback
        // receive events.
        this(null);
    }

    public ConfigsManager(ConfigsCallback callback) {
        // Seeds the six enhancements at the midpoint 50.0. getEnhancement returns these until
        // setEnhancement replaces them.
        mCallback = callback;
        mEnhancementMap.put(QhEnhancement.Brightness, 50.0f);
        mEnhancementMap.put(QhEnhancement.Contrast, 50.0f);
        mEnhancementMap.put(QhEnhancement.Saturation, 50.0f);
        mEnhancementMap.put(QhEnhancement.Sharpness, 50.0f);
        mEnhancementMap.put(QhEnhancement.Vignetting, 50.0f);
        mEnhancementMap.put(QhEnhancement.ColorTemperature, 50.0f);
    }

    /**
     * Stay null until createThumbnailTrack and createPIPThumbnailTrack store them.
     * checkAllEnginesStopped and insureAllEnginesStopped skip them while null.
     */
    public engine mThumbEngine = null;
    public engine mPIPThumbEngine = null;

    public track mThumbnailMediaTrack;
    public track mPIPThumbnailMediaTrack;


    /*------------engine--------*/

    public void checkAllEnginesStopped() {
        // Throws a RuntimeException naming the first engine whose playlist is not stopped,
        // checking preview first and then the thumbnail engines. The preview engine must already
        // be set.
        if (!mPreviewEngine.playlist().stopped()) {
            throw new RuntimeException("PreviewEngine is running!!!");
        }
        if (mThumbEngine != null && !mThumbEngine.playlist().stopped()) {
            throw new RuntimeException("ThumbEngine is running!!!");
        }
        if (mPIPThumbEngine != null && !mPIPThumbEngine.playlist().stopped()) {
            throw new RuntimeException("PIPThumbEngine is running!!!");
        }
    }

    public boolean isEngineLaunched(engine engine) {
        // Only the playlist statuses -1, 11 and 12 count as launched. Every other status returns
        // false.
        int status = engine.playlist().status();
        if (status == -1 || status == 11 || status == 12) {
            return true;
        }
        return false;
    }

    public void insureAllEnginesStopped(String from) {
        // stop is followed by join so that each call blocks until that engine has halted. The
        // preview engine is required, and each thumbnail engine is handled only when set.
        mPreviewEngine.stop();
        mPreviewEngine.join();
        if (mThumbEngine != null) {
            mThumbEngine.stop();
            mThumbEngine.join();
        }
        if (mPIPThumbEngine != null) {
            mPIPThumbEngine.stop();
            mPIPThumbEngine.join();
        }
    }

    public void destory() {
        // Deletes the engines first and then the tracks and multitracks. Each delete is guarded by
        // a null check, so a partly built manager can still be torn down.
        if (mPreviewEngine != null) {
            mPreviewEngine.delete();
        }
        if (mComposeEngine != null) {
            mComposeEngine.delete();
        }
        if (mThumbEngine != null) {
            mThumbEngine.delete();
        }
        if (mPIPThumbEngine != null) {
            mPIPThumbEngine.delete();
        }

        //还需要销毁的就是track、multitrack

        if (mPreviewMediaTrack != null) {
            mPreviewMediaTrack.delete();
        }

        if (mComposeMediaTrack != null) {
            mComposeMediaTrack.delete();
        }

        if (mComposePictureTrack != null) {
            mComposePictureTrack.delete();
        }

        if (mComposeAudioTrack != null) {
            mComposeAudioTrack.delete();
        }

        if (mPreviewMultiTrack != null) {
            mPreviewMultiTrack.delete();
        }

        if (mComposeMultiTrack != null) {
            mComposeMultiTrack.delete();
        }

        if (mThumbnailMediaTrack != null) {
            mThumbnailMediaTrack.delete();
        }

        if (mPIPThumbnailMediaTrack != null) {
            mPIPThumbnailMediaTrack.delete();
        }


    }

    public void addCallback(ConfigsCallback callback) {
        // Synchronizing on the list keeps registration from racing the notify loops, which iterate
        // it under the same lock. Duplicates are allowed, and remove drops the first equal entry.
        synchronized (callbackList) {
            callbackList.add(callback);
        }
    }

    public void removeCalback(ConfigsCallback callback) {
        synchronized (callbackList) {
            callbackList.remove(callback);
        }
    }

    public void setDataService(DataService s) {
        data_service_ = s;
    }


    /*---------creator-----------*/

    public void createPreviewMultiTrack(engine pEngine) {
        // The media track is added first, so it sits at index 0. addPIPVideos, addAssSubtitles and
        // the other rebuilds iterate only above index 0 or filter by type, which keeps it in
        // place.
        mPreviewEngine = pEngine;
        mPreviewMultiTrack = mPreviewEngine.create_multitrack();
        mPreviewMediaTrack = mPreviewEngine.create_track(1);
        mPreviewMultiTrack.add(mPreviewMediaTrack);
    }

    public void createComposeMultiTrack(engine cEngine) {
        // Tracks are created as media, picture, then audio (type 2). addAudioForCompose later
        // removes every type-2 track from this multitrack, including the audio track added here.
        mComposeEngine = cEngine;
        mComposeMultiTrack = mComposeEngine.create_multitrack();
        mComposeMediaTrack = mComposeEngine.create_track(1);
        mComposeMultiTrack.add(mComposeMediaTrack);
        mComposePictureTrack = mComposeEngine.create_track(1);
        mComposeMultiTrack.add(mComposePictureTrack);
        mComposeAudioTrack = mComposeEngine.create_track(2);
        mComposeMultiTrack.add(mComposeAudioTrack);
    }

    public void createThumbnailTrack(engine engine) {
        // timelineShowThumbnails always returns true, so the engine is always stored. Its track is
        // created alone and is not added to any multitrack.
        if (!timelineShowThumbnails()) {
            return;
        }
        mThumbEngine = engine;
        mThumbnailMediaTrack = mThumbEngine.create_track(1);
    }

    public void createPIPThumbnailTrack(engine engine) {
        // Same as createThumbnailTrack, but for the picture-in-picture thumbnail engine.
        if (!timelineShowThumbnails()) {
            return;
        }
        mPIPThumbEngine = engine;
        mPIPThumbnailMediaTrack = mPIPThumbEngine.create_track(1);
    }

    public void clearPreviewEngines(String from) {
        // Dereferences all three engines, so both thumbnail engines must have been created first.
        // Each engine is reset before its model is cleared.
        mPreviewEngine.reset(true);
        mPreviewEngine.model().clear();
        mThumbEngine.reset(true);
        mThumbEngine.model().clear();
        mPIPThumbEngine.reset(true);
        mPIPThumbEngine.model().clear();
    }

    public void clearTransition() {
        // Scans the preview media track for any transition element. If one exists, addMedias
        // rebuilds the track from clips alone, and that removes every transition because addMedias
        // inserts none.
        boolean needUpdate = false;
        for (int i = 0; i < mPreviewMediaTrack.count(); ++i) {
            if (mPreviewMediaTrack.at(i).is_transition()) {
                needUpdate = true;
                break;
            }
        }
        if (needUpdate) {
            addMedias();
        }
    }

    /**
     * 组装可播放的多轨道：媒体、画中画、音频、水印和ASS字幕
     */
    private void notifyMultitrack() {
        // Media must be rebuilt before PIP because addPIPVideos clears and refills a layer of the
        // preview media track. Thumbnails are not refreshed on this path.
        addMedias();
        addPIPVideos();
        addAudios();
        addWatermark("notifyMultitrack");
        addAssSubtitles();
    }

    /**
     * 将数据填充到多轨道中
     *
     * @param data
     */
    @Override
    public void onNotifyPropertyChanged(final PropertyData data) {

        // Stops preview and compose, plus both thumbnail engines, before any track is touched.
        // Each join waits for the engine, so no rebuild overlaps playback.
        final long curtime = System.currentTimeMillis();
        Logger2.log("Kevin", "onNotifyPropertyChanged", new Object[0]);

        mPreviewEngine.stop();
        mPreviewEngine.join();

        boolean cacheEnabled = cacheEnabled();
        // cacheEnabled returns false, so reset always receives true here. The compose engine below
        // is only stopped and joined, not reset.
        mPreviewEngine.reset(!cacheEnabled);

        mComposeEngine.stop();
        mComposeEngine.join();


        // This block dereferences both thumbnail engines, so they must exist whenever thumbnails
        // are enabled, which is always.
        if (timelineShowThumbnails()) {
            mThumbEngine.stop();
            mThumbEngine.join();
            mThumbEngine.reset();
            mPIPThumbEngine.stop();
            mPIPThumbEngine.join();
            mPIPThumbEngine.reset();
        }

        Logger2.log("Kevin", "reset finished", new Object[0]);
        if ((data instanceof QhClipGroup)) {
            // Only the three registered clip groups trigger a rebuild. Any other QhClipGroup falls
            // through and still produces onVideoUpdated below.
            if (data.equals(mVideoGroup) ||
                    data.equals(mAudioGroup) ||
                    data.equals(mPIPVideoGroup)) {
                // Callbacks hear onVideoStoped before the tracks change, so listeners can drop
                // their playback state first.
                synchronized (callbackList) {
                    for (ConfigsCallback callback : callbackList) {
                        if (callback != null) {
                            callback.onVideoStoped();
                        }
                    }
                }
                if (timelineShowThumbnails()) {
                    // Thumbnails are rebuilt from the main group first. The preview multitrack
                    // then follows the order media, PIP, audio, watermark, ASS, because PIP writes
                    // into a layer of the freshly rebuilt media track.
                    addMediaForThumbnail();
                }
                addMedias();
                addPIPVideos();
                addAudios();
                addWatermark("onNotifyPropertyChanged data instanceof QhClipGroup");
                addAssSubtitles();
                if (timelineShowWaveforms()) {
                    addWaveLevel();
                }
                if (timelineShowThumbnails()) {
                    // PIP thumbnails come last and use only mPIPVideoGroup, so they do not depend
                    // on the preview rebuild above.
                    addPIPMediaForPIPThumbnail();
                }
            }
        } else if (!(data instanceof QhStickerGroup)) {
            // 贴纸组的变化不在这里刷新
            if ((data instanceof QhWatermark)) {
                // 设置水印
                if (data.equals(mWatermark)) {
                    // A watermark change rebuilds nothing but the watermark on both engines, and
                    // only when the notifying object is the current mWatermark.
                    synchronized (callbackList) {
                        for (ConfigsCallback callback : callbackList) {
                            if (callback != null) {
                                callback.onVideoStoped();
                            }
                        }
                    }
                    addWatermark("onNotifyPropertyChanged");
                }
            } else if ((data instanceof QhMovieCredit)) {
                // 剪辑片头
                if (data.equals(mMovieTitle) || data.equals(mMovieTrailer)) {
                    // A title or trailer change shifts every other track by the credit's duration,
                    // so the whole preview multitrack is reassembled through notifyMultitrack.
                    synchronized (callbackList) {
                        for (ConfigsCallback callback : callbackList) {
                            if (callback != null) {
                                callback.onVideoStoped();
                            }
                        }
                    }
                    notifyMultitrack();
                }
            }
        }

        Logger2.log("Kevin", "add clips finished", new Object[0]);
        // Runs for every notification, including sticker-group changes and data that matched no
        // branch, because nothing above returns early.
        synchronized (callbackList) {
            for (ConfigsCallback callback : callbackList) {
                if (callback != null) {
                    callback.onVideoUpdated();
                }
            }
        }
    }

    //开头字幕 过渡画面
    public void setMovieTitle(QhMovieCredit title) {
        // The old credit is detached before the new one is attached, so it no longer calls back.
        // Passing null removes the title.
        PropertyData old = mMovieTitle;
        if (old != null) {
            old.setNotifyProperty(null);
        }
        mMovieTitle = title;
        if (title != null) {
            mMovieTitle.setNotifyProperty(this);
        }
    }

    public void setMovieTrailer(QhMovieCredit trailer) {
        // Same detach-then-attach order as setMovieTitle, for the trailer credit. A null argument
        // clears the trailer.
        PropertyData old = mMovieTrailer;
        if (old != null) {
            old.setNotifyProperty(null);
        }
        mMovieTrailer = trailer;
        if (trailer != null) {
            mMovieTrailer.setNotifyProperty(this);
        }
    }

    public void setVideo(QhClipGroup video) {
        // Unlike the credit setters, the new group must be non-null because setNotifyProperty is
        // called on it unconditionally. The same holds for the audio, PIP, sticker, watermark and
        // ASS setters below.
        PropertyData old = mVideoGroup;
        if (old != null) {
            old.setNotifyProperty(null);
        }
        mVideoGroup = video;
        mVideoGroup.setNotifyProperty(this);
    }

    public void setAudio(QhClipGroup audio) {
        PropertyData old = mAudioGroup;
        if (old != null) {
            old.setNotifyProperty(null);
        }
        mAudioGroup = audio;
        mAudioGroup.setNotifyProperty(this);
    }

    public void setPIPVideo(QhClipGroup video) {
        PropertyData old = mPIPVideoGroup;
        if (old != null) {
            old.setNotifyProperty(null);
        }
        mPIPVideoGroup = video;
        mPIPVideoGroup.setNotifyProperty(this);
    }


    public void setStickers(QhStickerGroup stickers) {
        PropertyData old = mStickerGroup;
        if (old != null) {
            old.setNotifyProperty(null);
        }
        mStickerGroup = stickers;
        mStickerGroup.setNotifyProperty(this);
    }

    public void setWatermark(QhWatermark watermark) {
        PropertyData old = mWatermark;
        if (old != null) {
            old.setNotifyProperty(null);
        }
        mWatermark = watermark;
        mWatermark.setNotifyProperty(this);
    }

    public void setAssSubtitle(Group<QhAss> assSubtitles) {
        PropertyData old = mAssSubtitleGroup;
        if (old != null) {
            old.setNotifyProperty(null);
        }
        mAssSubtitleGroup = assSubtitles;
        mAssSubtitleGroup.setNotifyProperty(this);
    }

    public void setSettings(QhVideoSettings settings) {
        // Stores the reference only. No rebuild follows.
        mSettings = settings;
    }

    public void setEnhancement(QhEnhancement e, float value) {
        // Any key may be stored, not just the six seeded ones. The new value simply replaces the
        // old entry.
        if (mEnhancementMap.containsKey(e)) {
            mEnhancementMap.remove(e);
        }
        mEnhancementMap.put(e, value);
    }

    public float getEnhancement(QhEnhancement e) {
        // Keys with no entry read as 0 rather than the seeded default of 50.
        if (mEnhancementMap.containsKey(e)) {
            return mEnhancementMap.get(e);
        }
        return 0;
    }

    public void setFilter(QhFilter filter) {
        mFilter = filter;
    }

    public QhFilter getFilter() {
        return mFilter;
    }

    /**
     * 获取预览的多轨道
     */
    public multitrack getPreviewMultitrack() {
        return mPreviewMultiTrack;
    }

    /**
     * 获取生成器的多轨道
     */
    public multitrack getComposeMultiTrack() {
        return mComposeMultiTrack;
    }

    /**
     * 获取缩略图的轨道
     */
    public track getThumbnailMediaTrack() {
        return mThumbnailMediaTrack;
    }

    public track getPIPThumbnailMediaTrack() {
        return mPIPThumbnailMediaTrack;
    }

    /**
     * 配置变速参数
     */
    public void setSpeed(long start, long end, float speed) {
        // The call is ignored, keeping the previous values, when speed is not positive or NaN (the
        // negated test catches NaN) or when start is not before end.
        if (!(speed > 0) || start >= end) {
            return;
        }
        mSpeedBeginTimeInMs = start;
        mSpeedEndTimeInMs = end;
        // Slow speeds keep tempo at 100 and raise the ratio: speed 0.5 gives ratio 200, and speed
        // 0.3 gives 333 after int truncation. Fast speeds do the reverse: speed 2 gives tempo 200
        // and ratio 100.
        if (speed < 1) {
            mSpeedTempo = 100;
            mSpeedTempoRatio = (int) (100 / speed);
        } else if (speed == 1) {
            mSpeedTempo = 100;
            mSpeedTempoRatio = 100;
        } else {
            mSpeedTempo = (int) (100 * speed);
            mSpeedTempoRatio = 100;
        }
    }

    public long getSpeedBeginTime() {
        return mSpeedBeginTimeInMs;
    }

    public long getSpeedEndTime() {
        return mSpeedEndTimeInMs;
    }

    public int getSpeedTempo() {
        return mSpeedTempo;
    }

    public int getSpeedTempoRatio() {
        return mSpeedTempoRatio;
    }

    public void addMediaForThumbnail() {

        // Builds one thumbnail clip per distinct main-video file path, compared ignoring case. For
        // example, a.mp4, A.MP4 and b.mp4 yield two thumbnail clips.
        if (!timelineShowThumbnails()) {
            return;
        }

        QhClipGroup cachedQhClipGroup = new QhClipGroup();


        if (mVideoGroup != null) {
            for (int i = 0; i < this.mVideoGroup.size(); i++) {
                if (i >= mVideoGroup.size()) {
                    continue;
                }
                // Each main-group entry must be a QhVideo because of this cast. A copy is taken so
                // the live clip is not changed by the conversion.
                QhElement newAddVideo = new QhVideo((QhVideo) mVideoGroup.get(i));

                boolean curVideoExists = false;
                for (int j = 0; j < cachedQhClipGroup.size(); j++) {
                    QhVideo cachedQhVideo = (QhVideo) cachedQhClipGroup.get(j);
                    if (cachedQhVideo.getFilePath().equalsIgnoreCase(newAddVideo.getFilePath())) {
                        curVideoExists = true;
                        break;
                    }
                }

                if (!curVideoExists) {
                    cachedQhClipGroup.append(newAddVideo);
                }

            }
        }

        // Each existing element is deleted before the track is cleared, so the old thumbnail clips
        // are released as well as removed.
        for (int i = 0; i < mThumbnailMediaTrack.count(); ++i) {
            mThumbnailMediaTrack.at(i).delete();
        }
        mThumbnailMediaTrack.clear();

        for (int i = 0; i < cachedQhClipGroup.size(); ++i) {
            QhVideo video = (QhVideo) cachedQhClipGroup.get(i);
            // Pixelation entries are not real media and get no thumbnail. The remaining clips are
            // converted with converQhClipToClip2 on the thumbnail engine.
            if (video.isPixelation()) {
                continue;
            }
            QhClip qhClip = (QhClip) cachedQhClipGroup.get(i);

            mThumbnailMediaTrack.add(ConvertDataUtils.converQhClipToClip2(mThumbEngine, qhClip));
        }
    }

    public void addPIPMediaForPIPThumbnail() {

        // Mirrors addMediaForThumbnail for the PIP group. Pixelation is dropped before
        // de-duplication, and paths are compared case-sensitively with TextUtils.equals, which
        // treats two null paths as equal.
        if (!timelineShowThumbnails()) {
            return;
        }

        QhClipGroup cachedQhClipGroup = new QhClipGroup();


        if (mPIPVideoGroup != null) {
            for (int i = 0; i < mPIPVideoGroup.size(); ++i) {
                QhVideo video = new QhVideo((QhVideo) mPIPVideoGroup.get(i));
                if (video.isPixelation()) {
                    continue;
                }

                boolean curVideoExists = false;
                for (int j = 0; j < cachedQhClipGroup.size(); ++j) {

                    QhVideo cachedQhVideo = (QhVideo) cachedQhClipGroup.get(j);
                    if (TextUtils.equals(cachedQhVideo.getFilePath(), video.getFilePath())) {
                        curVideoExists = true;
                        break;
                    }
                }
                if (!curVideoExists) {
                    cachedQhClipGroup.append(video);
                }
            }
        }

        // Each old element is deleted and the track is then emptied, as in the main thumbnail
        // rebuild.
        for (int i = 0; i < mPIPThumbnailMediaTrack.count(); ++i) {
            mPIPThumbnailMediaTrack.at(i).delete();
        }
        mPIPThumbnailMediaTrack.clear();

        for (int i = 0; i < cachedQhClipGroup.size(); ++i) {

            QhVideo video = (QhVideo) cachedQhClipGroup.get(i);
            if (video.isPixelation()) {
                continue;
            }
            QhClip qhClip = cachedQhClipGroup.get(i);
            mPIPThumbnailMediaTrack.add(ConvertDataUtils.converQhClipToClip2(mPIPThumbEngine, qhClip));
        }


    }


    private QhClipGroup normalizeClips(QhClipGroup video, boolean deepClone) {
        // Works on clones from ObjectUtil.clone, so the group passed in is never modified. Only a
        // false deepClone runs the overlap trimming in normalizeClipsToFlat.
        QhClipGroup group = new QhClipGroup();

        if (video != null) {
            for (int i = 0; i < video.size(); ++i) {
                group.append((QhClip) ObjectUtil.clone(video.get(i)));
            }
        }

        if (!deepClone) {
            normalizeClipsToFlat(group);
        }
        long totalTimeInMs = 0;

        // The timeline limit is the main group's duration plus the title, because addClipToGroup
        // puts the title clip at index 0 and pushes everything else back.
        if (mVideoGroup != null) {
            totalTimeInMs = mVideoGroup.getDuration();
        }
        long movieTitleDuration = 0;
        if (isExistMovieTitle()) {
            movieTitleDuration = mMovieTitle.getClip().getDuration();
            totalTimeInMs += movieTitleDuration;
        }
        for (int i = 0; i < group.size(); ++i) {
            QhClip item = (QhClip) group.get(i);

            // Shifts each clip by the title length and clamps it to the timeline. With a title of
            // 2000 ms, a main duration of 10000 ms and playback 9000..15000, the clip becomes
            // 11000..12000 before the trim below.
            long start = item.getBeginPlayback() + movieTitleDuration;
            long end = item.getEndPlayback() + movieTitleDuration;

            start = Math.min(start, totalTimeInMs);
            end = Math.min(end, totalTimeInMs);

            start = Math.min(start, end);
            // Trims 40 ms from a positive end without crossing start, so 11000..12000 becomes
            // 11000..11960. An end of 0 is left alone and never turns negative.
            if (end > 0) {
                end = Math.max(start, end - 40);
            }
            item.setPlayback(start, end);

            // When the clip's own duration would run past the timeline, its source range is
            // shortened to end at startTime + (total − one frame − beginPlayback), with the frame
            // length taken from frame_to_ms at QhElement.FPS.
            if (start + item.getDuration() > totalTimeInMs) {
                long duration = QhElement.frame_to_ms(1, QhElement.FPS);
                end = item.getStartTime() + (totalTimeInMs - duration - item.getBeginPlayback());
                item.setRange(item.getStartTime(), end);
            }

        }

        return group;
    }

    private void normalizeClipsToFlat(QhClipGroup group) {
        // Flattening means trimming overlapped PIP layers through checkPipVideos, which edits the
        // group in place.
        checkPipVideos(group);
    }

    private boolean isExistMovieTitle(){
        // A credit counts only when it is set, has a clip and that clip reports exists(). This
        // same test gates title insertion, the transition index offset and normalizeClips.
        return mMovieTitle!=null&&mMovieTitle.getClip()!=null&&mMovieTitle.getClip().exists();
    }
    private QhClipGroup addClipToGroup() {
        // Copies each main video through the QhVideo copy constructor, so later conversion leaves
        // the group's objects alone. Every entry must be a QhVideo.
        QhClipGroup group = new QhClipGroup();
        if (mVideoGroup != null) {
            for (int i = 0; i < mVideoGroup.size(); ++i) {
                group.append(new QhVideo((QhVideo) mVideoGroup.get(i)));
            }
        }

        // The title is inserted at index 0 and the trailer is appended at the end. A picture
        // credit gets its range set to FPS frames at FPS on the
        // credit's own clip, before that clip is copied.
        if (isExistMovieTitle()) {
            QhVideo video = (QhVideo) mMovieTitle.getClip();
            if (video.isPicture()) {
                video.setRange(0, (int) QhElement.frame_to_ms((int) QhElement.FPS, QhElement.FPS));
            }
            group.insert(0, new QhVideo(video));
        }

        // The trailer uses the same three-part existence test as isExistMovieTitle, written
        // inline.
        if (mMovieTrailer != null && mMovieTrailer.getClip() != null && mMovieTrailer.getClip().exists()) {
            QhVideo trailer = (QhVideo) mMovieTrailer.getClip();
            if (trailer.isPicture()) {
                trailer.setRange(0, (int) QhElement.frame_to_ms((int) QhElement.FPS, QhElement.FPS));
            }
            group.append(new QhVideo(trailer));
        }
        return group;
    }

    private QhClipGroup addAudioToGroup() {
        // Audio gets the title offset and the timeline clamp but no overlap trimming, because
        // deepClone is true.
        QhClipGroup group = normalizeClips(mAudioGroup, true);
        return group;
    }

    private QhClipGroup addPIPVideoToGroup__old() {
        // Same normalization as addAudioToGroup, applied to the PIP group without sticker
        // subtitles.
        QhClipGroup group = normalizeClips(mPIPVideoGroup, true);
        return group;
    }

    private QhClipGroup addPIPVideoToGroup(boolean subtitles) {
        QhClipGroup group = new QhClipGroup();
        // Entries are appended by reference and then cloned by normalizeClips, so the PIP group
        // itself stays unchanged. mPIPVideoGroup must be non-null.
        for (int i = 0; i < mPIPVideoGroup.size(); ++i) {
            group.append(mPIPVideoGroup.get(i));
        }
        // With subtitles on, the sticker group's subtitle entries join the PIP clips.
        // mStickerGroup must then be non-null, and callers that cast each entry to QhVideo need
        // these to be QhVideo objects.
        if (subtitles) {
            Group subtitlesGroup = mStickerGroup.getSubtitleGroup();
            for (int i = 0; i < subtitlesGroup.size(); ++i) {
                group.append(subtitlesGroup.get(i));
            }
        }
        group = normalizeClips(group, true);
        return group;
    }

    /**
     * 添加媒体到预览
     */
    private void addMedias() {
        // Rebuilds the preview media track from addClipToGroup: each old element is deleted and
        // the track cleared, then one clip per entry is appended in order. Transitions are not
        // added here; updateTransition does that.
        Logger2.log("Kevin", "mlt addMedias=================================", new Object[0]);
        QhClipGroup group = addClipToGroup();
        for (int i = 0; i < mPreviewMediaTrack.count(); ++i) {
            mPreviewMediaTrack.at(i).delete();
        }
        mPreviewMediaTrack.clear();
        for (int i = 0; i < group.size(); ++i) {
            QhClip item = (QhClip) group.get(i);
            clip clip = ConvertDataUtils.converQhClipToClip(mPreviewEngine, item);
            if (item instanceof QhVideo) {
                ((QhVideo) item).isExistTransition();
            }

            mPreviewMediaTrack.add(clip);
        }
    }

    private track createTrackIfNeeed(engine engine, String filterName) {
        // Finds a track by uri or creates a type-1 track, appends it to the engine's model
        // multitrack and tags it with filterName so the next lookup finds it. Returns null when
        // the engine has no model or creation fails.
        if (engine.model() == null) {
            return null;
        }
        multitrack tracks = multitrack.dyn_cast(engine.model());
        track found = findTrack(engine, filterName);
        if (found == null) {
            found = engine.create_track(1);
            if (found == null) {
                return null;
            }
            tracks.add(found);
            found.set_uri(filterName);
        }
        return found;
    }

    private track findTrack(engine engine, String filterName) {
        // Returns the first track in the model whose uri equals filterName exactly, with case
        // counted. Tracks with an empty uri are skipped, and null is returned when nothing matches
        // or there is no model.
        if (engine.model() == null) {
            return null;
        }
        multitrack tracks = multitrack.dyn_cast(engine.model());
        track ret = null;
        for (int i = 0; i < tracks.count(); ++i) {
            element item = tracks.at(i);
            String uri = item.uri();
            if (!TextUtils.isEmpty(uri) && uri.equals(filterName)) {
                ret = track.dyn_cast(item);
                break;
            }
        }
        return ret;
    }

    public void addStickers() {
        Logger2.log("Kevin", "mlt addStickers", new Object[0]);
        // Stickers are placed on compose layer 0. When a real title exists and the main group has
        // a positive duration, each sticker's playback is shifted by the title duration to stay
        // aligned with the shifted main clips.
        long durationInMs = 0;
        if (mVideoGroup != null) {
            durationInMs = mVideoGroup.getDuration();
        }

        Group<QhSticker> stickers = new QhStickerGroup(mStickerGroup);

        if (mMovieTitle!=null&&mMovieTitle.getClip() != null && mMovieTitle.getClip().exists() && durationInMs > 0) {
            long dur = mMovieTitle.getDuration();
            for (int i = 0; i < stickers.size(); ++i) {
                QhSticker ssticker = stickers.get(i);
                ssticker.setPlayback(ssticker.getBeginPlayback() + mMovieTitle.getDuration(),
                        ssticker.getEndPlayback() + mMovieTitle.getDuration());
            }
        }
        // Layer 0 is cleared first, so repeated calls replace the stickers rather than stacking
        // them.
        mComposeMediaTrack.layers().at(0).clear();
        for (int i = 0; i < stickers.size(); ++i) {
            QhSticker sticker = stickers.get(i);
            mComposeMediaTrack.layers().at(0).add(ConvertDataUtils.convertQhStickerToFilter(mComposeEngine, sticker));
        }
    }

    public void addAssSubtitlesCompose() {
        // Returns early on a null or empty group, which leaves any existing ass track in place.
        if (mAssSubtitleGroup == null || mAssSubtitleGroup.size() <= 0) {
            return;
        }
        Group<QhAss> assSubtitles = new Group<>();
        for (int i = 0; i < mAssSubtitleGroup.size(); ++i) {
            assSubtitles.append(mAssSubtitleGroup.get(i));
        }
        // Scans from the top down so each remove does not shift indices still to be visited. Index
        // 0, the media track, is never examined.
        for (int i = mComposeMultiTrack.count() - 1; i > 0; --i) {
            track t = track.dyn_cast(mComposeMultiTrack.at(i));
            if (t.uri().compareToIgnoreCase("ass") == 0) {
                t.clear();
                mComposeMultiTrack.remove(i);
            }
        }
        // The new track spans the main group's duration including transitions, so mVideoGroup must
        // be non-null. A null result from the converter adds nothing.
        track assSubtitlesTrack = ConvertDataUtils.convertAssToTrack(mComposeEngine, assSubtitles, mVideoGroup.getDurationWithTransition());
        if (assSubtitlesTrack != null) {
            mComposeMultiTrack.add(assSubtitlesTrack);
        }
    }

    private void addAssSubtitles() {
        if (mAssSubtitleGroup == null || mAssSubtitleGroup.size() <= 0) {
            return;
        }
        Group<QhAss> assSubtitles = new Group<>();
        for (int i = 0; i < mAssSubtitleGroup.size(); ++i) {
            assSubtitles.append(mAssSubtitleGroup.get(i));
        }
        // Unlike the compose version, only type-0 tracks with the "ass" uri, compared ignoring
        // case, are removed from the preview multitrack.
        for (int i = mPreviewMultiTrack.count() - 1; i > 0; --i) {
            track t = track.dyn_cast(mPreviewMultiTrack.at(i));
            if (t.type() == 0 && t.uri().compareToIgnoreCase("ass") == 0) {
                t.clear();
                mPreviewMultiTrack.remove(i);
            }
        }
        track assSubtitlesTrack = ConvertDataUtils.convertAssToTrack(mPreviewEngine, assSubtitles, mVideoGroup.getDurationWithTransition());
        if (assSubtitlesTrack != null) {
            mPreviewMultiTrack.add(assSubtitlesTrack);
        }
    }

    private void addWatermark(String from) {
        // Applies the watermark to the preview engine and then the compose engine. The from
        // argument is not read.
        doAddWatermark(mPreviewEngine);
        doAddWatermark(mComposeEngine);
    }

    public void doAddWatermark(engine engine) {
        Logger2.log("Kevin", "mlt addWatermark", new Object[0]);
    }


    public static void updatePipAnimaData(engine engine, Object o) {
        // Called off the notify path to refresh one PIP clip's preview filters in place without
        // rebuilding tracks. o must be a QhVideo, and pixelation and subtitle entries are left
        // untouched.
        QhVideo pipVideo = (QhVideo) o;
        Log.i("wjw02", "ConfigsManager-updatePipAnima-video.getSelfType()->" + pipVideo.getSelfType());
        if (pipVideo.isPixelation() || pipVideo.getSelfType() == QhVideo.Type.Subtitle) {//马赛克和字幕不做处理
            return;
        }
        // Does nothing when the clip has no transform filter on this engine, which includes the
        // case where the clip is not in the engine.
        filter transform = getFilter(engine, pipVideo, "movit.transform");
        if (transform != null) {
            int animaframe = pipVideo.getClip_anima_frame();
            int animaframetwo = pipVideo.getClip_anima_frame_two();
            boolean isgif = pipVideo.getTemplate();
            Log.i("wjw02", "ConfigsManager-updatePipAnima-animaframe->" + animaframe);
            String transform_rect_str = ConvertDataUtils.convertOffsetP2P(pipVideo.getPosition());
            transform.set("transform_rect", transform_rect_str);
            // Java % keeps the sign of its left operand, so adding 360 lands the angle in (0,
            // 720): −90 becomes 270 and 45 becomes 405.
            int _angle = ((int) pipVideo.getAngle()) % 360;
            _angle = _angle + 360;
            int rangle = pipVideo.getClip_rotate();
            // Rotation is animated only when both the rotate amount and the animation frame are
            // non-zero. With _angle 360 and rangle 30, the keyframes run from 330 through 360 to
            // 390.
            if (rangle != 0 && animaframe != 0) {
                int fangle = _angle - rangle;
                int eangle = _angle + rangle;
                transform.set("rotate_degree", getContent(pipVideo, animaframe, "" + fangle, "" + eangle, "" + _angle));
            } else {
                transform.set_double("rotate_degree", _angle);
            }

            // Each transform parameter gets either a keyframe string or a fixed value. The loop
            // stops at the shorter of the clip info and transform_params arrays.
            float[] ds = pipVideo.getClipInfo();
            if (animaframe != 0 && pipVideo.isClip_move_scale_have()) {
                float[] ds_start = pipVideo.getClip_start();
                float[] ds_end = pipVideo.getClip_end();
                for (int i = 0; i < ds.length && i < ConvertDataUtils.transform_params.length; i++) {
                    // Template clips use the two-frame keyframe form from getContentWithTemplate;
                    // other clips use getContent with one animation frame.
                    if(isgif) {
                        transform.set(ConvertDataUtils.transform_params[i], getContentWithTemplate(pipVideo, animaframe, animaframetwo,"" + ds_start[i], "" + ds_end[i], "" + ds[i]));
                    }else{
                        transform.set(ConvertDataUtils.transform_params[i], getContent(pipVideo, animaframe, "" + ds_start[i], "" + ds_end[i], "" + ds[i]));
                    }
                }
            } else {
                for (int i = 0; i < ds.length && i < ConvertDataUtils.transform_params.length; i++) {
                    transform.set_double(ConvertDataUtils.transform_params[i], ds[i]);
                }
            }


            // When alpha animation is on, opacity follows keyframes 0, then 1, then 1, then 0 over
            // the clip. Otherwise alpha is pinned at 1 with the fixed string. Opacity is set to 1
            // in both cases.
            filter opacities = getFilter(engine, pipVideo, "movit.opacity");

            if (opacities != null) {
                int clip_alpha = pipVideo.getClip_alpha();
                if (clip_alpha != 0 && animaframe != 0) {
                    opacities.set("alpha", getContent(pipVideo, animaframe, "0", "0", "1"));
                    opacities.set_double("opacity", 1);
                } else {
                    opacities.set("alpha", "0~=1; 0=1");
                    opacities.set_double("opacity", 1);
                }
            }
        }
    }

    public static String getContentWithTemplate(QhVideo pipVideo, int animaframe,int animaframeTwo , String start, String end, String cur) {
        // Builds four keyframes: start at 0, cur at animaframe, end at animaframeTwo and end again
        // at playLength. For 10, 50 and 100 with start 0, cur 1 and end 2, it yields "0|=0;
        // 10|=1;50|=2; 100|=2".
        String content = "0|=" + start + "; " + animaframe + "|=" + cur + ";" + animaframeTwo  + "|=" + end + "; " + pipVideo.playLength() + "|=" + end;
        Log.i("wjw02", "ConfigsManager-getContentWithTemplate-content->" + content);
        return content;
    }

    public static String getContent(QhVideo pipVideo, int animaframe, String start, String end, String cur) {
        // Holds cur from animaframe to playLength − animaframe. For animaframe 10, playLength 100
        // and values 330/360/390, it yields "0~=330; 10=360;90~=360; 100=390". Frames stay ordered
        // only when playLength is at least twice animaframe.
        String content = "0~=" + start + "; " + animaframe + "=" + cur + ";" + (pipVideo.playLength() - animaframe) + "~=" + cur + "; " + pipVideo.playLength() + "=" + end;
        Log.i("wjw02", "ConfigsManager-getContent-content->" + content);
        return content;
    }

    public static String getContent(String markStr, QhVideo pipVideo, int animaframe, String start, String end, String cur) {
        // Same string as the five-argument getContent. markStr only labels the log line.
        String content = "0~=" + start + "; " + animaframe + "=" + cur + ";" + (pipVideo.playLength() - animaframe) + "~=" + cur + "; " + pipVideo.playLength() + "=" + end;
        Log.i("wjw02", "ConfigsManager-getContent-markStr->" + markStr + "_content->" + content);
        return content;
    }

    /**
     * Only notifications from the PIP group are handled, and only the preview engine is patched.
     * The work runs through QETaskController rather than in the caller's thread.
     */
    @Override
    public void updatePipAnima(final PropertyData data, final Object o) {

        QETaskController.getInstance().runOnly(new Runnable() {
            @Override
            public void run() {
                Log.i("wjw02", "ConfigsManager-updatePipAnima-01->");
                if (data.equals(mPIPVideoGroup)) {
                    if (o instanceof QhVideo) {
                        updatePipAnimaData(mPreviewEngine, o);
                    }
                }
            }
        });

    }


    /**
     * Inline form of the animation refresh. Compared with updatePipAnimaData it does not skip
     * subtitle-type clips and has no template branch.
     */
    public void updatePipAnima_old(final PropertyData data, final Object o) {

        QETaskController.getInstance().runOnly(new Runnable() {
            @Override
            public void run() {
                Log.i("wjw02", "ConfigsManager-updatePipAnima-01->");
                if (data.equals(mPIPVideoGroup)) {
                    if (o instanceof QhVideo) {
                        QhVideo pipVideo = (QhVideo) o;
                        if (pipVideo.isPixelation()) {
                            return;
                        }
                        filter transform = getFilter(mPreviewEngine, pipVideo, "movit.transform");
                        if (transform != null) {
                            int animaframe = pipVideo.getClip_anima_frame();
                            Log.i("wjw02", "ConfigsManager-updatePipAnima-animaframe->" + animaframe);
                            String transform_rect_str = ConvertDataUtils.convertOffsetP2P(pipVideo.getPosition());
                            transform.set("transform_rect", transform_rect_str);
                            int _angle = ((int) pipVideo.getAngle()) % 360;
                            _angle = _angle + 360;
                            int rangle = pipVideo.getClip_rotate();
                            if (rangle != 0 && animaframe != 0) {
                                int fangle = _angle - rangle;
                                int eangle = _angle + rangle;
                                transform.set("rotate_degree", getContent(pipVideo, animaframe, "" + fangle, "" + eangle, "" + _angle));
                            } else {
                                transform.set_double("rotate_degree", _angle);
                            }

                            float[] ds = pipVideo.getClipInfo();
                            if (animaframe != 0 && pipVideo.isClip_move_scale_have()) {
                                float[] ds_start = pipVideo.getClip_start();
                                float[] ds_end = pipVideo.getClip_end();
                                for (int i = 0; i < ds.length && i < ConvertDataUtils.transform_params.length; i++) {
                                    transform.set(ConvertDataUtils.transform_params[i], getContent(pipVideo, animaframe, "" + ds_start[i], "" + ds_end[i], "" + ds[i]));
                                }
                            } else {
                                for (int i = 0; i < ds.length && i < ConvertDataUtils.transform_params.length; i++) {
                                    transform.set_double(ConvertDataUtils.transform_params[i], ds[i]);
                                }
                            }


                            filter opacities = getFilter(mPreviewEngine, pipVideo, "movit.opacity");

                            if (opacities != null) {
                                int clip_alpha = pipVideo.getClip_alpha();
                                if (clip_alpha != 0 && animaframe != 0) {
                                    opacities.set("alpha", getContent(pipVideo, animaframe, "0", "0", "1"));
                                    opacities.set_double("opacity", 1);
                                } else {
                                    opacities.set("alpha", "0~=1; 0=1");
                                    opacities.set_double("opacity", 1);
                                }
                            }
                        }
                    }
                }
            }
        });

    }


    /**
     * 设置PIP的形状，按动画效果刷新
     *
     * @param data
     * @param o
     */
    @Override
    public void updatePipShape(PropertyData data, Object o) {
        updatePipAnima(data, o);
    }

    /**
     * 设置PIP抠像
     *
     * @param data
     * @param o
     */
    @Override
    public void updatePipDig(final PropertyData data, final Object o) {

        // Applies green-screen keying to one PIP clip in the preview engine, through
        // QETaskController. Only PIP-group notifications for non-pixelation QhVideo entries are
        // handled.
        QETaskController.getInstance().runOnly(new Runnable() {
            @Override
            public void run() {
                Log.i("wjw02", "ConfigsManager-updatePipDig-01->");
                if (data.equals(mPIPVideoGroup)) {
                    if (o instanceof QhVideo) {
                        QhVideo pipVideo = (QhVideo) o;
                        if (pipVideo.isPixelation()) {
                            return;
                        }
                        //movit.green_replacing
                        element green = getFilter(mPreviewEngine, pipVideo, "movit.green_replacing");
                        // The keying filter is created and attached to the PIP clip only when it
                        // is missing and keying is enabled. When keying is later turned off, the
                        // filter stays and is disabled through its disable flag.
                        if (green == null && pipVideo.isGreenEnabled()) {
                            green = mPreviewEngine.create_filter("movit.green_replacing");
                            if (green != null && green.valid()) {
                                clip pipClip = clip.dyn_cast(getClip(mPreviewEngine, pipVideo));
                                pipClip.add(green);
                                Log.i("wjw02", "ConvertDataUtils--convertPIPToClip--movit.green_replacing-last->");
                            }


                        }
                        if (green != null) {
                            QhVideo.GreenInfo gi = pipVideo.getGreenInfo();
                            // Colour components are scaled from 0..255 to 0..1, so r=255, g=128,
                            // b=0 gives 1.0, about 0.502, and 0.0.
                            float red_f = (float) gi.r / 255f;
                            float green_f = (float) gi.g / 255f;
                            float bule_f = (float) gi.b / 255f;
                            green.set_double("targetColorRed", red_f);
                            green.set_double("targetColorGreen", green_f);
                            green.set_double("targetColorBlue", bule_f);
                            green.set_double("targetColorAlpha", 1.0f);
                            green.set_double("diff", gi.threshold);
                            green.set_double("diffMin", gi.diff_min);
                            green.set_double("diffMax", gi.diff_max);
                            float disable = pipVideo.isGreenEnabled() ? 0 : 1;
                            green.set_double("disable", disable);
                            Log.i("wjw02", "ConfigsManager-updatePipDig-red_f->" + red_f + "-green_f->" + green_f + "-bule_f->" + bule_f + "-gi.diff_min->" + gi.diff_min + "-gi.diff_max->" + gi.diff_max + "-gi.threshold->" + gi.threshold);
                            Log.i("wjw02", "ConfigsManager-updatePipDig-last->");
                        }


                    }
                }
            }
        });


    }

    /**
     * Main-clip and PIP mirror changes share one path, so the mirror setting is applied the same
     * way to both.
     */
    @Override
    public void setVideoMirror(PropertyData data, QhClip qhClip) {
        doUpdateMirror(data, qhClip);
    }

    /**
     * Routes to the same mirror refresh as setVideoMirror.
     */
    @Override
    public void updatePipMirror(PropertyData data, Object o) {
        doUpdateMirror(data, o);
    }

    /**
     * Does not check which group sent data. Any QhVideo with a mirror filter in the preview engine
     * gets its direction set, passed as a string.
     */
    private void doUpdateMirror(final PropertyData data, final Object o) {
        QETaskController.getInstance().runOnly(new Runnable() {
            @Override
            public void run() {
                if (o instanceof QhVideo) {
                    QhVideo video = (QhVideo) o;
                    filter mirror = getFilter(mPreviewEngine, video, "movit.mirror");
                    if (mirror != null) {
                        int direction = video.getMirrorDirection();
                        mirror.set("direction", "" + direction);
                        ALog.i("wjw02", "ConfigsManager--updatePipMirror--mVideoGroup--last-direction->" + direction);
                    }
                }
            }
        });
    }

    /**
     * Applies to QhAudio and non-pixelation QhVideo entries in the preview engine, through
     * QETaskController, whichever group sent the notification.
     */
    @Override
    public void updateVolume(final PropertyData data, final Object video) {

        QETaskController.getInstance().runOnly(new Runnable() {
            @Override
            public void run() {
                if (video instanceof QhAudio || video instanceof QhVideo) {

                    if (video instanceof QhVideo) {
                        QhVideo qhVideo = (QhVideo) video;
                        if (qhVideo.isPixelation()) {
                            return;
                        }
                    }
                    QhClip qhClip = (QhClip) video;

                    filter vvf = getFilter(mPreviewEngine, qhClip, "volume");
                    if (vvf != null) {
                        // A zero volume sets gain 0 and an empty level string. Any other volume
                        // sets the level string from ConvertDataUtils.buildVolumeLevel and leaves
                        // gain unchanged.
                        if (qhClip.getVolume() == 0) {
                            vvf.set_int("gain", 0);
                            vvf.set("level", "");
                        } else {
                            String level = ConvertDataUtils.buildVolumeLevel(qhClip);
                            vvf.set("level", level);
                        }
                    }
                    filter vvf2 = getFilter(mPreviewEngine, qhClip, "soundtouch");
                    if (vvf2 != null) {
                        double pitch = qhClip.getPitchshift();
                        vvf2.set_double("pitch", pitch);

                        // The pitch filter is disabled exactly when pitch equals 1, so unchanged
                        // pitch costs no processing.
                        vvf2.set_int("disable", pitch == 1 ? 1 : 0);
                    }
                    synchronized (callbackList) {
                        for (ConfigsCallback callback : callbackList) {
                            // Only callbacks whose getConfigUpdateVideoType is enumConfigInflexion
                            // are told; other callbacks get no event for volume changes.
                            if (callback != null && callback.getConfigUpdateVideoType() == ConfigUpdateVideoType.enumConfigInflexion) {
                                callback.onVideoUpdateType(ConfigUpdateVideoType.enumConfigInflexion);
                            }
                        }
                    }
                }
            }
        });


    }

    private void addAudios() {
        // Removes every type-2 track from the preview multitrack, scanning down to index 0, then
        // appends one track per normalized audio clip after whatever tracks remain.
        Logger2.log("Kevin", "mlt addAudios=====================", new Object[0]);
        QhClipGroup group = addAudioToGroup();
        for (int i = mPreviewMultiTrack.count() - 1; i >= 0; --i) {
            track t = track.dyn_cast(mPreviewMultiTrack.at(i));
            if (t.type() == 2) {
                t.clear();
                mPreviewMultiTrack.remove(i);
            }
        }
        for (int i = 0; i < group.size(); ++i) {
            QhAudio item = (QhAudio) group.get(i);
            track audioTrack = ConvertDataUtils.converQhAudioToTrack(mPreviewEngine, item);
            mPreviewMultiTrack.add(audioTrack);
        }
    }

    private void addWaveLevel() {
    }

    private void CHECK_UPDATE(PropertyData data, Object o) {
    }

    private void addPIPVideos() {
        // PIP clips are normalized without sticker subtitles. Type-1 tracks above index 0 are
        // removed, which keeps the media track, while type-0 ASS and type-2 audio tracks stay.
        Logger2.log("Kevin", "mlt addPIPVideos=====================", new Object[0]);

        QhClipGroup group = addPIPVideoToGroup(false);
        for (int i = mPreviewMultiTrack.count() - 1; i > 0; --i) {
            track t = track.dyn_cast(mPreviewMultiTrack.at(i));
            if (t.type() == 1) {
                t.clear();
                mPreviewMultiTrack.remove(i);
            }
        }
        // The pixelation layer of the preview media track is cleared and refilled. addMedias must
        // have run first, because this layer belongs to the track it rebuilds.
        layer layer = getLayerForPreview(INDEX_PIXELATION);
        layer.clear();
        for (int i = 0; i < group.size(); ++i) {
            QhElement element = (QhClip) group.get(i);
            QhVideo video = (QhVideo) element;

            // Pixelation entries go into the shared layer rather than getting a track. Every entry
            // must be a QhVideo because of the cast above.
            if (video.isPixelation()) {
                ConvertDataUtils.addPixelation(mPreviewEngine, layer, video);
                continue;
            }
            if (!TextUtils.isEmpty(element.getFilePath())) {
                // Each PIP clip gets its own type-1 track created with the layer-blend name.
                // updatePIPLayerCombine and the blend-model case of updateVideoType later tune
                // that track's transition. Clips with an empty file path are only logged.
                component track = mPreviewEngine.create_track(1, "movit.layer_blend");
                clip clip = ConvertDataUtils.convertPIPToClip(mPreviewEngine, video);
                track.add(clip);
                mPreviewMultiTrack.add(track);
            } else {
                Logger2.log("Kevin", "mlt filepath is null =====================", new Object[0]);
            }
        }
    }

    private layer getLayerForPreview(int layerIndex) {
        // Reads the layer straight from the preview media track, so the index must exist among
        // that track's layers.
        return mPreviewMediaTrack.layers().at(layerIndex);
    }

    public QhClipGroup addMediaForCompose() {
        // Rebuilds the compose media track the same way addMedias rebuilds the preview one, then
        // returns the assembled group to the caller.
        QhClipGroup group = addClipToGroup();
        for (int i = 0; i < mComposeMediaTrack.count(); ++i) {
            mComposeMediaTrack.at(i).delete();
        }
        mComposeMediaTrack.clear();
        for (int i = 0; i < group.size(); ++i) {
            QhClip item = (QhClip) group.get(i);
            clip clip = ConvertDataUtils.converQhClipToClip(mComposeEngine, item);
            if (item instanceof QhVideo) {
                ((QhVideo) item).isExistTransition();
            }

            mComposeMediaTrack.add(clip);
        }


        // Title stickers go onto the first clip and trailer stickers onto the last one; with a
        // single clip both land on the same clip. Stickers of Unknown type or with a null or empty
        // position are skipped.
        if (mComposeMediaTrack.empty() == false) {
            clip c = clip.dyn_cast(mComposeMediaTrack.at(0));
            if (c != null) {

                if (mMovieTitle != null && mMovieTitle.getClip() != null ) {
                    for (int i = 0; i < mMovieTitle.size(); ++i) {
                        QhSticker sticker = mMovieTitle.get(i);
                        if (sticker.getType() == QhSticker.Type.Unknown || sticker.getPosition() == null || sticker.getPosition().isEmpty()) {
                            continue;
                        }
                        c.add(ConvertDataUtils.convertQhStickerToFilter(mComposeEngine, sticker));
                    }
                    c.set_readonly(true);	// cannot splice !!!
                }
            }
            int i = mComposeMediaTrack.count() - 1;
            clip trailTrack = clip.dyn_cast(mComposeMediaTrack.at(i));
            if (trailTrack != null) {

                if (mMovieTrailer != null && mMovieTrailer.getClip() != null ) {
                    for (int j = 0; j < mMovieTrailer.size(); ++j) {
                        QhSticker sticker = mMovieTrailer.get(j);
                        if (sticker.getType() == QhSticker.Type.Unknown || sticker.getPosition() == null || sticker.getPosition().isEmpty()) {
                            continue;
                        }
                        if (sticker.getType() == QhSticker.Type.Unknown) {
                            continue;
                        }else {
                            trailTrack.add(ConvertDataUtils.convertQhStickerToFilter(mComposeEngine, sticker));
                        }
                    }
                }
            }
        }


        return group;
    }

    /**
     * Needs the compose media and PIP tracks built first, because it inserts transitions between
     * existing clips and tunes the PIP blend transitions. mPIPVideoGroup must be non-null.
     */
    public void addTransitionCompose() {
        if (mVideoGroup == null) {
            return;
        }
        updateTransitionImpl(mComposeEngine, mComposeMediaTrack);
        updatePIPLayerCombine(mComposeEngine, mComposeMultiTrack);
    }

    public void addAudioForCompose() {
        // Removes every type-2 track, including the audio track made by createComposeMultiTrack,
        // then appends one track per normalized audio clip.
        QhClipGroup group = addAudioToGroup();
        for (int i = mComposeMultiTrack.count() - 1; i >= 0; --i) {
            track t = track.dyn_cast(mComposeMultiTrack.at(i));
            if (t.type() == 2) {
                t.clear();
                mComposeMultiTrack.remove(i);
            }
        }
        for (int i = 0; i < group.size(); ++i) {
            QhAudio item = (QhAudio) group.get(i);
            track audioTrack = ConvertDataUtils.converQhAudioToTrack(mComposeEngine, item);
            mComposeMultiTrack.add(audioTrack);
        }
    }

    public void addRecorderSubtitles(QhClipGroup defaultGroup) {
        // An empty group adds nothing. Otherwise each call appends a new subtitle track to the
        // compose multitrack, even when some or all of its subtitles are skipped.
        int clip_count = defaultGroup.size();
        if (clip_count == 0) {
            return;
        }



        component recorder_subtitles_track = mComposeEngine.create_track();
        if (recorder_subtitles_track == null) {
            return;
        }
        mComposeMultiTrack.add(recorder_subtitles_track);
        for (int i = 0; i < clip_count; ++i) {
            QhClip videoClip = defaultGroup.get(i);

            // Pixelation entries are skipped. Each remaining clip first lets data_service_ build
            // its recorder subtitles and then contributes one subtitle clip per sticker with a
            // resource.
            if (videoClip.isPixelation()) {
                continue;
            }

            if (data_service_ != null) {
                data_service_.buildRecorderSubtitles(videoClip);
            }
            List<QhSticker> subtitles = videoClip.getRecorderSubtitles();
            int subtitles_size = subtitles.size();
            for (int k = 0; k < subtitles_size; ++k) {
                QhSticker sticker = subtitles.get(k);
                if (TextUtils.isEmpty(sticker.getResource())) {
                    continue;
                }

                element subtitittle_clip = stickerToClip(defaultGroup, videoClip, sticker);
                if (subtitittle_clip != null) {
                    recorder_subtitles_track.add(subtitittle_clip);
                }

            }
        }
    }

    private element stickerToClip2(engine engine, QhSticker sticker) {
        // A null clip or an empty resource yields null, and a non-null result is a clip placed at
        // playlist position 0.
        clip sticker_clip = engine.create_clip();
        if (sticker_clip == null) {
            return null;
        }
        if (TextUtils.isEmpty(sticker.getResource())) {
            return null;
        }
        sticker_clip.set_uri(sticker.getResource());

        // file
        int start = (int) sticker.getBeginPlayback();
        // Times go from ms to frames at QhElement.FPS and are then rescaled to the speed-1 rate.
        int end = (int) sticker.getEndPlayback();

        // fps
        double destFps = QhElement.speed_to_fps(1.0, QhElement.FPS);
        start = (int) QhElement.frame_to_frame(QhElement.ms_to_frame(start, QhElement.FPS), QhElement.FPS, destFps);
        end = (int) QhElement.frame_to_frame(QhElement.ms_to_frame(end, QhElement.FPS), QhElement.FPS, destFps);
        // Equal start and end are widened by one frame. Because out is inclusive, start=end=10
        // becomes in 10, out 10, a single frame.
        if (end == start) end++;
        sticker_clip.set_in_and_out(start, end > 0 ? end - 1 : end);
        sticker_clip.set_playlist_position(0);

        // form of position
        element transform = engine.create_filter("movit.transform");
        if (transform != null && transform.valid()) {
            sticker.getPosition();
            transform.set("transform_rect", ConvertDataUtils.convertOffsetP2P(sticker.getPosition()));
            sticker_clip.add(transform);
        }
        return sticker_clip;
    }

    public element stickerToClip(QhClipGroup defaultGroup, QhClip videoClip, QhSticker sticker) {
        // Places one subtitle image on the compose timeline under its video clip. Null is returned
        // when no clip can be created, the resource is empty or the image cannot be decoded.
        clip studio_subtitle_clip = mComposeEngine.create_clip();
        if (studio_subtitle_clip == null) {
            return null;
        }
        if (TextUtils.isEmpty(sticker.getResource())) {
            return null;
        }
        studio_subtitle_clip.set_uri(sticker.getResource());

        // file
        int start = (int) sticker.getBeginPlayback();
        int end = (int) sticker.getEndPlayback();

        // fps
        double destFps = QhElement.speed_to_fps(1.0, QhElement.FPS);
        start = (int) QhElement.frame_to_frame(QhElement.ms_to_frame(start, QhElement.FPS), QhElement.FPS, destFps);
        end = (int) QhElement.frame_to_frame(QhElement.ms_to_frame(end, QhElement.FPS), QhElement.FPS, destFps);
        if (end == start) end++;
        // The subtitle length is capped at the clip's play duration. With start 50, end 80 and a
        // 60-frame clip, the length is min(31, 60) = 31, so the clip uses frames 0..30.
        end = Math.min(end - start + 1, (int) QhElement.ms_to_frame(videoClip.playDuration(), QhElement.FPS));
        studio_subtitle_clip.set_in_and_out(0, end - 1);

        // timeline
        int position = ConvertDataUtils.getPlaylistPosition(defaultGroup, videoClip);
        // Timeline placement is the video clip's playlist position plus the sticker's start frame,
        // so the subtitle follows its clip wherever the clip sits.
        studio_subtitle_clip.set_playlist_position(position + start);

        // form of position
        element transform = mComposeEngine.create_filter("movit.transform");
        // The decoded image supplies its pixel size. A decode failure returns null, so the caller
        // adds no clip for this sticker.
        if (transform != null && transform.valid()) {
            // parsing
            Bitmap bitmap = BitmapFactory.decodeFile(sticker.getResource());
            if (bitmap == null) return null;


            int iw = bitmap.getWidth();
            int ih = bitmap.getHeight();

            RectF bounds = sticker.getPosition();
            float by = bounds.bottom;

            dimension size = mComposeEngine.profile().resolution();
            float cw = size.getCx();
            float ch = size.getCy();
            float bw = bounds.right;

            // bounds.right acts as a reference width and bounds.bottom as a fraction of canvas
            // height. With a 1280x720 canvas, right 640 and a 320x80 image, scale is 2, giving a
            // 640x160 rect whose left edge is at 320.
            float scale = cw / bw;
            int w = (int) (iw * scale);
            int h = (int) (ih * scale);

            float left = (cw - w) / 2;
            // The rect sits by·ch above the bottom. With bottom 0.1 the top is 720 − 72 − 160 =
            // 488, so the centre is (640, 568), which is 50% and about 78.9% before doubleValue.
            float top = ch - (by * ch) - h;
            RectF rc = new RectF(left, top, left + w, top + h);
            float cx = rc.centerX();
            float cy = rc.centerY();

            double x = cx / cw;
            double y = cy / ch;
            x = QhElement.doubleValue(100. * x);
            y = QhElement.doubleValue(100. * y);


            // Both size percentages use the image width over the reference width, 320 / 640 · 100
            // = 50, so the rect string ends "50%x50%" in the example.
            double w100 = QhElement.doubleValue(iw / bw * 100.);

            String rect = x + "%/" + y + "%:" + w100 + "%x" + w100 + "%";
            transform.set("transform_rect", rect);

            studio_subtitle_clip.add(transform);
        }
        return studio_subtitle_clip;
    }

    public void addPIPVideoForCompose() {
        // Unlike the preview path, sticker subtitles are included. Removing type-1 tracks above
        // index 0 also drops the compose picture track at index 1.
        QhClipGroup group = addPIPVideoToGroup(true);

        for (int i = mComposeMultiTrack.count() - 1; i > 0; --i) {
            track t = track.dyn_cast(mComposeMultiTrack.at(i));
            if (t.type() == 1) {
                t.clear();
                mComposeMultiTrack.remove(i);
            }
        }
        layer layer = mComposeMediaTrack.layers().at(2);
        layer.clear();
        for (int i = 0; i < group.size(); ++i) {
            QhVideo item = (QhVideo)(QhClip) group.get(i);
            if (item.isPixelation()) {
                ConvertDataUtils.addPixelation(mComposeEngine, layer, item);
                continue;
            }

            // Every non-pixelation item gets its own layer-blend track. No empty-path check is
            // made here, unlike in addPIPVideos.
            component track = mComposeEngine.create_track(1, "movit.layer_blend");
            clip clip = ConvertDataUtils.convertPIPToClip(mComposeEngine, item);
            track.add(clip);
            mComposeMultiTrack.add(track);
        }
    }

    @Override
    public void split(PropertyData data, int index, final long milliseconds) {
    }

    @Override
    public void insert(PropertyData data, int pos, Object e) {
    }

    @Override
    public void append(PropertyData data, Object element) {
    }

    @Override
    public void remove(PropertyData data, int pos) {
    }

    @Override
    public void update(PropertyData data, Object o) {
    }

    /**
     * These static helpers forward to ConvertDataUtils so that callers without an instance can
     * find a config clip's element, track or filter inside an engine.
     */
    public static element getClip(engine engine, QhClip clip) {
        return ConvertDataUtils.getClip(engine, clip);
    }

    public static track getTrack(engine engine, QhClip clip) {
        return ConvertDataUtils.getTrack(engine, clip);
    }

    public static element getElement(engine engine, QhClip clip) {
        return ConvertDataUtils.getElement(engine, clip);
    }

    public static track getTrack(element e) {
        return ConvertDataUtils.getTrack(e);
    }

    private boolean cacheEnabled() {
        // Returns false, so onNotifyPropertyChanged calls reset(true) on the preview engine.
        return false;
    }

    private int getAudioTrackIndex(multitrack multitrack) {
        // Returns the index of the first type-2 track, or −1. Each non-audio track after it logs
        // an error: types [1, 1, 2, 0] return 2 and log once.
        int i = 0;
        track t;
        boolean has_audio_track = false;
        for (; i < multitrack.count(); ++i) {

            t = track.dyn_cast(multitrack.at(i));
            if (t.type() == 2) {
                has_audio_track = true;
                break;
            }
        }
        int index = -1;
        if (has_audio_track) {
            index = i;
            for (int j = i; j < multitrack.count(); ++j) {
                t = track.dyn_cast(multitrack.at(j));
                if (t.type() != 2) {
                    Log.e("", "please add audios the end of the multitrack!");
                }
            }
        }
        //返回-1表示没有音频轨道
        return index;
    }



    public static boolean timelineShowThumbnails() {
        // Constant true, so every thumbnail guard in this class passes.
        return true;
    }

    public static boolean timelineShowWaveforms() {
        // Constant true, so onNotifyPropertyChanged always calls addWaveLevel after the clip-group
        // rebuild.
        return true;
    }




    // =========================================stuff of configs

    private void updateTransitionImpl(engine engine, track track) {
        // inc converts group indices to track indices. A real title occupies track index 0, and
        // each inserted transition adds one more element ahead of later clips.
        int inc = 0;

        if(isExistMovieTitle()) {
            inc = 1;
        }

        // With a title and transitions on v0 and v2, v0's transition goes in at 0+1 and inc
        // becomes 2, v1 is skipped, and v2's goes in at 2+2=4, directly before v2. Only a
        // successful insert raises inc.
        for (int i = 0; i < mVideoGroup.size(); ++i) {
            QhVideo video = (QhVideo) mVideoGroup.get(i);

            // Clips whose start transition is qh_transtion_end, or whose transition length is not
            // positive, get no transition.
            if (video.getStartTransition() == QhTransition.qh_transtion_end || video.getFrameTransition() <= 0) {
                continue;
            }
            transition trans = engine.create_transition(video.getFrameTransition(), "movit.qh");
            int no = track.insert_transition(i + inc, trans);
            if (no >= 0) {
                // The transition's blend_model is the ordinal of the clip's start transition,
                // followed by a Ken Burns offset refresh around it.
                int blend_model_index = video.getStartTransition().ordinal();
                trans.video().set_int("blend_model", blend_model_index);
                inc++;
                updateKenBurns(trans);
                engine.set_decodec_cache_count(-1);
            }
        }
    }

    private void updatePIPLayerCombine(engine engine, multitrack multitrack) {

        // A PIP clip's parent is its own track, and the parent's index is that track's slot in the
        // multitrack. Slots that are out of range, not tracks, or without a valid video transition
        // are skipped.
        for (int i = 0; i < mPIPVideoGroup.size(); ++i) {
            QhClip video = (QhVideo) mPIPVideoGroup.get(i);
            element e = ConvertDataUtils.getElement(engine, video);
            if (e != null) {
                int index = e.parent().index();
                if (multitrack.count() <= 1 || index < 0 || index >= multitrack.count() ||
                        track.dyn_cast(multitrack.at(index)) == null) {
                    continue;
                }
                transition transition = track.dyn_cast(multitrack.at(index)).transition();
                if (transition == null || !transition.is_transition() || transition.video() == null) {
                    continue;
                }
                // Sets the blend model from the layer-combine ordinal, and the intensity, on the
                // transition created with each PIP track.
                int blend_model_index = video.getLayerCombine().ordinal();
                transition.video().set_int("blend_model", blend_model_index);
                transition.video().set_int("intensity", video.getLayerIntensity());
            }
        }

    }

    public void updateTransition() {
        // Preview counterpart of addTransitionCompose. It inserts transitions into the current
        // track, so running it twice without a rebuild such as clearTransition inserts them again.
        if (mVideoGroup == null) {
            return;
        }
        updateTransitionImpl(mPreviewEngine, mPreviewMediaTrack);
        updatePIPLayerCombine(mPreviewEngine, mPreviewMultiTrack);
    }

    /**
     * Only main-group clips are handled, in the preview engine, through QETaskController. The rect
     * comes from ConvertDataUtils.convertData, and the raw angle is passed as a string without the
     * modulo used for PIP.
     */
    @Override
    public void setVideoRotate(final PropertyData data, final QhClip qhClip) {
        QETaskController.getInstance().runOnly(new Runnable() {
            @Override
            public void run() {
                if (data.equals(mVideoGroup)) {
                    Log.i("wjw02", "ConfigsManager--setVideoRotate--mVideoGroup--01->");
                    if (qhClip instanceof QhVideo){
                        QhVideo video = (QhVideo) qhClip;
                        filter transform = getFilter(mPreviewEngine, video, "movit.transform");
                        if (transform != null) {
                            String transform_rect_str = ConvertDataUtils.convertData(video);
                            Log.i("wjw02", "ConfigsManager--setVideoRotate--transform_rect_str->" + transform_rect_str);
                            transform.set("transform_rect", transform_rect_str);
                            transform.set("rotate_degree", video.getAngle()+"");
                            Log.i("wjw02", "ConfigsManager--setVideoRotate--mVideoGroup--last-video.getAngle()->" + video.getAngle());
                        }
                    }

                }
            }
        });

    }

    public static filter getFilter(engine engine, QhClip video, String filterName) {
        return ConvertDataUtils.getFilter(engine, video, filterName);
    }

    public static filter getFilter(element e, String filterName) {
        return ConvertDataUtils.getFilter(e, filterName);
    }

    /**
     * Runs through QETaskController on the preview engine. Focus type and intensity are applied
     * only when the type is at least −1, and the Ken Burns offsets around the clip are then
     * recomputed.
     */
    @Override
    public void updateFocusChange(final PropertyData data, final Object video) {
        QETaskController.getInstance().runOnly(new Runnable() {
            @Override
            public void run() {
                if (video instanceof QhVideo) {
                    QhClip qhClip = (QhClip) video;
                    filter kenBurns = getFilter(mPreviewEngine, qhClip, "movit.ken_burns");
                    if (kenBurns != null) {

                        if(qhClip.getFocusType() >= -1) {
                            kenBurns.set_int("type", qhClip.getFocusType());
                            kenBurns.set_double("intensity", qhClip.getFocusIntensity());
                            updateKenBurns(qhClip);
                        }

                    }
                    synchronized (callbackList) {
                        for (ConfigsCallback callback : callbackList) {
                            if (callback != null && callback.getConfigUpdateVideoType() ==
                                    ConfigUpdateVideoType.enumConfigFocusChange) {
                                // Only callbacks registered for enumConfigFocusChange are told;
                                // the rest get nothing.
                                callback.onVideoUpdateType(ConfigUpdateVideoType.enumConfigFocusChange);
                            }
                        }
                    }
                }
            }
        });

    }

    @Override
    public void updateVideoType(final PropertyData data, final Object o, final ConfigUpdateVideoType t) {
        // Runs in the caller's thread. Each branch patches one preview element in place, and the
        // loop at the end tells every callback the type, whichever branch ran or none.
        if(t == ConfigUpdateVideoType.enumConfigTypeEffect) {
            if (data.equals(mVideoGroup)) {
                if(o instanceof QhVideo) {
                    QhVideo video = (QhVideo) o;
                    // Clips are matched by both uri and id so that two clips from the same file
                    // stay distinct. Only the first match is changed, and bAddEffect chooses
                    // between adding and updating an effect.
                    for (int i = 0; i < mPreviewMediaTrack.count(); ++i) {
                        clip c = clip.dyn_cast(mPreviewMediaTrack.at(i));
                        if (c != null && TextUtils.equals(c.uri(), video.getFilePath()) && TextUtils.equals(c.id(), video.id())) {
                            if (video.bAddEffect) {
                                ConvertDataUtils.addOneEffect(mPreviewEngine, c, video);
                            } else {
                                ConvertDataUtils.updateEffect(mPreviewEngine, c, video);
                            }
                            break;
                        }
                    }
                }
            }
        }

        else if(t == ConfigUpdateVideoType.enumConfigTypeTransition) {
            if (data.equals(mVideoGroup)) {
                if (o instanceof QhVideo) {
                    QhVideo video = (QhVideo) o;
                    // 重新对转场进行设置
                    boolean b = false;

                    // A transition sits directly before its clip in the track. If index − 1 holds
                    // one, it is updated in place; for example, a clip at index 3 with a
                    // transition at index 2.
                    element curSlotElement = ConvertDataUtils.getElement(mPreviewEngine, video);
                    if(curSlotElement != null && curSlotElement.index() > 0)
                    {
                        element pre = mPreviewMediaTrack.at(curSlotElement.index() - 1);
                        if(pre != null && pre.is_transition()) {
                            b = true;
                            // 在engine中有个已生成的转场，直接更新
                            transition cur = transition.dyn_cast(pre);

                            // The blend model is written only when it differs. A changed frame
                            // count resizes the transition through update_transition and refreshes
                            // the neighbouring Ken Burns offsets.
                            if(cur.video() != null) {
                                int blendModelIndex = video.getStartTransition().ordinal();    // 相关联的model
                                if(cur.video().get_int("blend_model") != blendModelIndex) {
                                    cur.video().set_int("blend_model", blendModelIndex);
                                }

                                int transitionFrame = video.getFrameTransition();
                                int curFrame = cur.length();
                                if(transitionFrame != curFrame) {
                                    mPreviewMediaTrack.update_transition(pre.index(), transitionFrame);
                                    updateKenBurns(cur);
                                }
                            }
                        }
                    }

                    if(!b) {
                        // engine中无转场及元素，需要创建并插入
                        if(video.isExistTransition() && mVideoGroup.indexOf(video) >= 0) {

                            // When no transition exists yet, one is created and inserted at the
                            // clip's own index, so it lands before the clip. This requires the
                            // clip to be in mVideoGroup and to report a transition.
                            element element = ConvertDataUtils.getElement(mPreviewEngine, video);
                            if(element != null && element.index() >= 0) {
                                transition trans = mPreviewEngine.create_transition(video.getFrameTransition(), "movit.qh");

                                int no = mPreviewMediaTrack.insert_transition(element.index(), trans);
                                updateKenBurns(trans);
                                if(no < 0 || trans.video() == null) {
                                    return;
                                }
                                int blendModelIndex = video.getStartTransition().ordinal();
                                trans.video().set_int("blend_model", blendModelIndex);

                                mPreviewEngine.set_decodec_cache_count(-1);
                            }
                        }
                    }
                }
            }
        }

        else if (t == ConfigUpdateVideoType.enumConfigTypeLut) {
            if (data.equals(mVideoGroup)) {
                if(o instanceof QhVideo) {
                    QhVideo video = (QhVideo) o;
                    int curIndex = mVideoGroup.indexOf(video);

                    // Tries updateLut first and adds a LUT only when the update reports that none
                    // was there. The layer-adjust and beauty branches below follow the same
                    // update-or-add pattern.
                    for (int i = 0; i < mPreviewMediaTrack.count(); ++i) {
                        clip c = clip.dyn_cast(mPreviewMediaTrack.at(i));
                        if (c != null && TextUtils.equals(c.uri(), video.getFilePath()) && TextUtils.equals(c.id(), video.id())) {
                            boolean bUpdate = ConvertDataUtils.updateLut(mPreviewEngine, c, video);
                            if(!bUpdate)
                            {
                                ConvertDataUtils.addLut(mPreviewEngine, c, video);
                            }
                            break;
                        }
                    }
                }
            }
        }

        else if (t == ConfigUpdateVideoType.enumConfigPixelation)  {
            if (data.equals(mPIPVideoGroup)) {
                if(o instanceof QhVideo) {
                    QhVideo pipVideo = (QhVideo) o;


                    // Pixelation lives in the preview media track layer, not in a track of its
                    // own. bAddPixelation false deletes the entry, and true updates it, or adds it
                    // when no update happened.
                    layer layer = getLayerForPreview(INDEX_PIXELATION);

                    if(!pipVideo.bAddPixelation) {
                        ConvertDataUtils.deletePixelation(layer, pipVideo);
                    }
                    else {
                        boolean bUpdate = ConvertDataUtils.updatePixelation(mPreviewEngine, layer, pipVideo);
                        if(!bUpdate)
                        {
                            ConvertDataUtils.addPixelation(mPreviewEngine, layer, pipVideo);
                        }
                    }
                }
            }
        }
        else if (t == ConfigUpdateVideoType.enumConfigBlendModel) {
            if (data.equals(mPIPVideoGroup)) {
                if (o instanceof QhVideo) {
                    QhVideo video = (QhVideo) o;

                    // A PIP clip's blend settings live on the transition of its own track, the one
                    // created with the layer-blend name in addPIPVideos.
                    track track = getTrack(mPreviewEngine, video);
                    if (track != null) {
                        transition transition = track.transition();
                        if(transition != null) {
                            element e = transition.video();
                            if(e != null) {
                                int blend_model_index = video.getLayerCombine().ordinal();
                                e.set_int("blend_model", blend_model_index);
                                e.set_int("intensity", video.getLayerIntensity());
                            }
                        }
                    }
                }
            }
        }
        else if (t == ConfigUpdateVideoType.enumConfigLayerAdjust) {
            if (data.equals(mVideoGroup)) {
                if(o instanceof QhVideo) {
                    QhVideo video = (QhVideo) o;
                    int curIndex = mVideoGroup.indexOf(video);

                    for (int i = 0; i < mPreviewMediaTrack.count(); ++i) {
                        clip c = clip.dyn_cast(mPreviewMediaTrack.at(i));
                        if (c != null && TextUtils.equals(c.uri(), video.getFilePath()) && TextUtils.equals(c.id(), video.id())) {
                            boolean bUpdate = ConvertDataUtils.updateLayerAdjust(mPreviewEngine, c, video);
                            if(!bUpdate)
                            {
                                ConvertDataUtils.addLayerAdjust(mPreviewEngine, c, video);
                            }
                            break;
                        }
                    }
                }
            }
        }

        else if (t == ConfigUpdateVideoType.enumConfigBeauty) {
            if (data.equals(mVideoGroup)) {
                if(o instanceof QhVideo) {
                    QhVideo video = (QhVideo) o;
                    int curIndex = mVideoGroup.indexOf(video);

                    for (int i = 0; i < mPreviewMediaTrack.count(); ++i) {
                        clip c = clip.dyn_cast(mPreviewMediaTrack.at(i));
                        if (c != null && TextUtils.equals(c.uri(), video.getFilePath()) && TextUtils.equals(c.id(), video.id())) {
                            boolean bUpdate = ConvertDataUtils.updateBeauty(mPreviewEngine, c, video);
                            if(!bUpdate)
                            {
                                ConvertDataUtils.addBeauty(mPreviewEngine, c, video);
                            }
                            break;
                        }
                    }
                }
            }
        }

        else if (t == ConfigUpdateVideoType.enumConfigSpeed) {
            if (data.equals(mVideoGroup)) {
                if(o instanceof QhVideo) {
                    QhVideo video = (QhVideo) o;
                    int curIndex = mVideoGroup.indexOf(video);

                    // Only the matching preview clip's speed changes; no track rebuild or
                    // transition recalculation follows.
                    for (int i = 0; i < mPreviewMediaTrack.count(); ++i) {
                        clip c = clip.dyn_cast(mPreviewMediaTrack.at(i));
                        if (c != null && TextUtils.equals(c.uri(), video.getFilePath()) && TextUtils.equals(c.id(), video.id())) {
                            c.set_speed((float)video.getSpeed());
                            break;
                        }
                    }

                }
            }
        }

        else if(t == ConfigUpdateVideoType.enumConfigWaterMark) {
            if(data.equals(mWatermark)) {
                // The edit session is refreshed before the watermark is applied to both engines.
                EditSession.refresh();
                addWatermark("updateVideoType t == ConfigUpdateVideoType.enumConfigWaterMark");
            }
        }

        synchronized (callbackList) {
            for (ConfigsCallback callback : callbackList) {
                if (callback != null) {
                    callback.onVideoUpdateType(t);
                }
            }
        }
    }

    /**
     * 按层级裁剪被上层画中画遮挡的下层画中画片段
     */
    private void checkPipVideos(QhClipGroup group)
    {
        // Treats each group index as a layer, with higher indices on top. Each index starts with
        // one clip, and every top clip is tested against every lower clip, including pieces split
        // off earlier.
        Map<Integer, List<QhVideo>> pipGroups = new HashMap<>();

        for(int i = 0; i<group.size(); ++i) {
            pipGroups.put(i, new ArrayList<QhVideo>());
            pipGroups.get(i).add((QhVideo) group.get(i));
        }

        for(int i = group.size()-1 ; i>=0; --i) {
            List<QhVideo> topPips = pipGroups.get(i);
            for(int j = topPips.size()-1; j>=0;--j) {
                QhVideo topPip = topPips.get(j);

                for(int p=i-1; p>=0; --p) {
                    List<QhVideo> bottomPips = pipGroups.get(p);
                    for(int q = bottomPips.size()-1; q>=0; --q) {
                        QhVideo bottomPip = bottomPips.get(q);

                        // A top clip fully inside a bottom clip splits it. Bottom 0..10000 with
                        // top 3000..5000 leaves the bottom at 0..3000, with its source range cut
                        // to 3000 ms, and adds a tail at 5000..10000 taken from the last 5000 ms
                        // of source.
                        if(topPip.getBeginPlayback() >= bottomPip.getBeginPlayback() && topPip.getEndPlayback() <= bottomPip.getEndPlayback()) {

                            // The tail copy is taken before the bottom clip is shortened, so its
                            // getEndTime still gives the original source end.
                            QhVideo addPip = new QhVideo(bottomPip);
                            addPip.setPlayback(topPip.getEndPlayback(), bottomPip.getEndPlayback());
                            long delta = bottomPip.getEndPlayback() - topPip.getEndPlayback();
                            addPip.setRange(addPip.getEndTime() - delta, addPip.getEndTime());


                            bottomPip.setPlayback(bottomPip.getBeginPlayback(), topPip.getBeginPlayback());
                            long delta2 = topPip.getBeginPlayback() - bottomPip.getBeginPlayback();
                            bottomPip.setRange(bottomPip.getStartTime(), bottomPip.getStartTime()+delta2);

                            if(addPip.getDuration() > 0) {
                                // Appended pieces land beyond the current q, so the descending
                                // inner loop does not revisit them; lower top clips still test
                                // against them later.
                                bottomPips.add(addPip);
                            }

                        }
                        else if(topPip.getBeginPlayback() >= bottomPip.getBeginPlayback() && topPip.getBeginPlayback() <= bottomPip.getEndPlayback()) {
                            bottomPip.setPlayback(bottomPip.getBeginPlayback(), topPip.getBeginPlayback());
                            long delta = topPip.getBeginPlayback() - bottomPip.getBeginPlayback();
                            bottomPip.setRange(bottomPip.getStartTime(), bottomPip.getStartTime()+delta);
                        }
                        else if(topPip.getEndPlayback() >= bottomPip.getBeginPlayback() && topPip.getEndPlayback() <= bottomPip.getEndPlayback()) {
                            bottomPip.setPlayback(topPip.getEndPlayback(), bottomPip.getEndPlayback());
                            long delta = bottomPip.getEndPlayback() - topPip.getEndPlayback();
                            bottomPip.setRange(bottomPip.getEndTime()-delta, bottomPip.getEndTime());
                        }
                    }
                }
            }
        }

        // The group is refilled in layer order. Within each layer, pieces are taken in reverse
        // order of addition, and pieces with zero or negative duration are dropped.
        group.clear();
        for(int i = 0; i<pipGroups.size(); ++i) {
            List<QhVideo> bottomPips = pipGroups.get(i);
            for(int q = bottomPips.size()-1; q>=0; --q) {
                if(bottomPips.get(q).getDuration() > 0) {
                    group.append(bottomPips.get(q));
                }
            }
        }

    }

    private void updateKenBurns(QhClip video) {

        // Looks the clip up in the preview engine. A clip not found there yields null, and the
        // element version then returns at once.
        element element = ConvertDataUtils.getElement(mPreviewEngine, video);
        updateKenBurns(element);
    }

    private void updateKenBurns(element e) {
        // Only valid elements inside a valid track are handled. A transition refreshes the clips
        // on both sides, and it must have neighbours at i − 1 and i + 1 or the assertion fails.
        if (e == null || !e.valid()) {
            return;
        }
        element parent = e.parent();
        if (parent == null || !parent.valid() || !parent.is_track()) {
            return;
        }
        int i = e.index();
        int n = parent.count();
        if (e.is_transition()) {
            boolean hasNeighbours = i > 0 && i < n - 1;
            Asserts.check(hasNeighbours, "转场索引不ok!");
            updateKenBurns(parent.at(i - 1));
            updateKenBurns(parent.at(i + 1));
        } else if (e.is_clip()) {
            // ken_burns
            filter ken_burns = ConvertDataUtils.getFilter(e, "movit.ken_burns");
            // Clips without a valid Ken Burns filter are skipped. Otherwise up to three segments
            // are collected: the incoming transition part (the preceding transition's child 1),
            // the clip, and the outgoing part (the next transition's child 0).
            if (ken_burns == null || !ken_burns.valid()) {
                return;
            }
            element items[] = {null, null, null};
            int numbers[] = {0, 0, 0};
            Pair ranges[] = {new Pair<>(0, 0),
                    new Pair<>(0, 0),
                    new Pair<>(0, 0)};

            clip c0 = clip.dyn_cast(e);
            int a = c0.transition_delta_a();
            if (a > 0) {
                items[0] = parent.at(i - 1).at(1);
                numbers[0] = a;
            }
            items[1] = c0;
            numbers[1] = c0.length();
            int b = c0.transition_delta_b();
            if (b > 0) {
                items[2] = parent.at(i + 1).at(0);
                numbers[2] = b;
            }
            int n_frames = numbers[0] + numbers[1] + numbers[2];
            // 各段在总帧数中的起止比例
            float begin = 0;
            // Each segment gets a fraction of the combined frames. With a=10, length 100 and b=20,
            // n=130 gives [0, 0.077], [0.085, 0.846] and [0.854, 1.0], the next segment starting
            // one frame after the previous ends.
            int f = 0;
            for (int k = 0; k < items.length; ++k) {
                if (items[k] == null) {
                    continue;
                }
                f += numbers[k];
                ranges[k].first = begin;
                ranges[k].second = f / (float) n_frames;
                begin = (f + 1) / (float) n_frames;
            }

            // The clip is written first and then the incoming and outgoing parts.
            // getFilterIfNeeded may create filters on transition children, and any filter whose
            // type is below 0 is left unchanged.
            int cc[] = {1, 0, 2};
            for (int kkk = 0; kkk < 3; ++kkk) {
                int k = cc[kkk];
                if (items[k] == null) {
                    continue;
                }
                Pair range = ranges[k];
                element ff = ConvertDataUtils.getFilterIfNeeded(mPreviewEngine, items[k], "movit.ken_burns");
                if (ff == null || !ff.valid() || ff.get_int("type", -1) < 0) {
                    continue;
                }
                ff.set_double("offset0", ((Float) range.first).floatValue());
                ff.set_double("offset1", ((Float) range.second).floatValue());

            }
        }
    }

}
