/*
 * Runs one video editing session on top of the qme_glue library, which it loads once per class. It
 * routes an SDL surface to a MainRunner that plays, seeks, makes thumbnails and exports. The main
 * video track lives in mPlayList, which is created on first use with a Profile sized by
 * setProfileResolution. Stickers, picture-in-picture clips, audio and AI subtitles sit in separate
 * playlists, kept in maps keyed by clip id. Export runs compose, then composeImpl, then
 * ComposeRenderer.startRecord; cancel2, composeRelease and returnToPreview restore the preview
 * profile and drop the export-only playlists. Surface and engine callbacks both check isComposing,
 * so preview work stays out of the way of an export.
 */
package com.qihoo.vue;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import common.log.DebugLog;

import com.qihoo.qme_glue.CaptureCallback;
import com.qihoo.qme_glue.ChangePreviewCallback;
import com.qihoo.qme_glue.Clip;
import com.qihoo.qme_glue.CommonCallback;
import com.qihoo.qme_glue.EditorCallback;
import com.qihoo.qme_glue.FrameFilterCallback;
import com.qihoo.qme_glue.MainRunner;
import com.qihoo.qme_glue.PlayList;
import com.qihoo.qme_glue.Profile;
import com.qihoo.qme_glue.RenderView;
import com.qihoo.qme_glue.ScreenCallback;
import com.qihoo.qme_glue.ThumbCallback;
import com.qihoo.qme_glue.ThumbData;
import com.qihoo.qme_glue.UIUpdateCallback;
import com.qihoo.qme_glue.UpdateCallback;
import com.qihoo.qme_glue.VideoClipGlue;
import com.qihoo.qme_glue.WaveData;
import com.qihoo.vue.configs.QhAss;
import com.qihoo.vue.configs.QhClipGroup;
import com.qihoo.vue.configs.QhElement;
import com.qihoo.vue.configs.QhEnhancement;
import com.qihoo.vue.configs.QhFilter;
import com.qihoo.vue.configs.QhMovieCredit;
import com.qihoo.vue.configs.QhStickerGroup;
import com.qihoo.vue.configs.QhVideoSettings;
import com.qihoo.vue.internal.controller.ClipTimeData;
import com.qihoo.vue.internal.controller.WaveLevel;
import com.qihoo.vue.internal.data.Group;
import com.qihoo.vue.internal.renderer.ComposeRenderer;
import com.qihoo.vue.internal.utils.ConvertDataUtils;
import com.qihoo.vue.utils.QETaskController;

import common.log.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.libsdl.app.SDLActivity;
import org.libsdl.app.SDLAudioManager;

/**
 * Each instance owns its own MainRunner and ComposeRenderer, but mRenderView is static and is
 * shared by every instance; the constructor resets it to null.
 */
public class QhVideoEditor {
    public final String TAG = QhVideoEditor.class.getSimpleName();
    public QhSurfaceView mSurfaceView;
    public QhVideoSettings mVideoSettings;
    public QhVideoFrameCallback mFrameCallback;
    public QhComposerCallback mComposerCallback;
    public QhEditorCallback mEditorCallback;

    /**
     * isCompose blocks a second composeImpl. cancel2 and composeRelease clear it, and so does
     * onPreviewCompleted when it arrives during an export.
     */
    public boolean isPlaying = false;
    public boolean isCompose = false;

    public PlayList mPlayList;

    /**
     * Created lazily on the first onSurfaceCreated outside an export, and set to null again when
     * the surface is destroyed or release is called.
     */
    public static RenderView mRenderView;
    public WaveLevel mWaveLevel;

    static {
        // Runs once when the class loads, so the glue library is present before any qme_glue
        // object is built.
        System.loadLibrary("qme_glue");
    }

    /**
     * isSoft is stored before init() runs, but the SDK check below can still force it to true.
     * isHwDecode and mltNoFps are set after init so that an export starts with software decode and
     * a NoFps of zero.
     */
    public QhVideoEditor(QhSurfaceView playerView, QhVideoSettings videoSettings, boolean isSoft) {
        Logger2.log(TAG, "Create QhVideoEditor");
        this.isSoft = isSoft;
        mSurfaceView = playerView;
        mVideoSettings = videoSettings;
        mRenderView = null;
        // QhElement.FPS is static, so building an editor changes the frame rate for every
        // QhElement user, not just this editor.
        QhElement.FPS = mVideoSettings.getFrameRate();
        init();
        // mMainRunner only exists once init() has run, so this check has to come after it. Below
        // API 23, isSoft becomes true whatever the caller passed.
        if (null != mMainRunner && mMainRunner.getAndroidSdkVer() < 23) {
            // Lower than Android6.0 force to use Software export
            this.isSoft = true;
            Logger2.info(TAG, "AndroidSdkVer < 23, isSoft");
        }
        isHwDecode = false;
        mltNoFps = 0;
    }

    public MainRunner mMainRunner;

    public Profile mProfile;

    /**
     * Order matters here. The MainRunner and ComposeRenderer must exist before the surface
     * listener is registered, because every surface callback queries
     * mComposerRenderer.isComposing().
     */
    private void init() {
        SDLActivity.getInstance().setSurfaceView(mSurfaceView);
        SDLActivity.getInstance().setMode(SDLActivity.RENDER_MODE.PREVIEW);
        mMainRunner = new MainRunner();
        mMainRunner.setThumbCallback(new ThumbCallback() {
            @Override
            public void onThumbFinish(Bitmap bitmap, long filesize) {
                // The second argument is used as a lookup key into mFrameToClipTime, which
                // getVideoFrameEx fills with ThumbData handles. A result whose key is unknown, or
                // that arrives with no mFrameCallback set, is dropped.
                if (mFrameToClipTime.containsKey(filesize)) {
                    if (null != mFrameCallback) {
                        mFrameCallback.onFrameAvailable(bitmap, mFrameToClipTime.get(filesize));
                    }
                }
            }
        });
        mComposerRenderer = new ComposeRenderer(mMainRunner, mVideoSettings);
        SDLActivity.getInstance().setOnSurfaceListener(new SDLActivity.OnSurfaceListener() {
            @Override
            public void onSurfaceCreated() {
                // The work is posted to the main looper, so isComposing is read when the Runnable
                // runs, not when the SDL callback fires.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        check_point(TAG, "preview onSurfaceCreated");
                        if (!mComposerRenderer.isComposing()) {
                            // A RenderView that survived from earlier is reused and simply told
                            // about the new native surface.
                            if (null == mRenderView) {
                                mRenderView = new RenderView();
                            }
                            mRenderView.surfaceCreated(SDLActivity.getNativeSurface());
                        }
                    }
                });
            }

            @Override
            public void onSurfaceChanged(final int width, final int height) {
                DebugLog.debug("devlog","200426r-QhVideoEditor-onSurfaceChanged-01-width->"+width+"-height->"+height);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        check_point(TAG, "preview onSurfaceChanged");
                        if (!mComposerRenderer.isComposing() && mRenderView != null) {
                            mRenderView.surfaceChanged(width, height);

                            // bNoChageSuface skips exactly one view reset and then clears itself.
                            // It is only used up when this branch runs, meaning the editor is not
                            // composing and a RenderView exists.
                            if (!bNoChageSuface) {
                                resetSufaceView(width, height);
                            }else{
                                bNoChageSuface = false;
                            }

                        }
                    }
                });
            }

            @Override
            public void onSurfaceDestoryed() {
                // Unlike the other two callbacks, this one runs on the calling thread instead of
                // being posted. During an export nothing is paused or removed. Otherwise playback
                // pauses and mRenderView goes back to null, so the next onSurfaceCreated builds a
                // fresh one.
                check_point(TAG, "preview onSurfaceDestoryed");
                if (!mComposerRenderer.isComposing()) {
                    mMainRunner.pasue();
                    if (null != mRenderView) {
                        mRenderView.surfaceDestroyed();
                        mRenderView = null;
                        removeSufaceView();
                    }
                }

            }

        });

    }

    /**
     * Creates the Profile on first call and sets it to preview size. The main video playlist is
     * only created if none exists yet, so repeated calls never replace mPlayList.
     */
    private void createPlayList() {
        SDLActivity.getInstance().setSurfaceView(mSurfaceView);
        SDLActivity.getInstance().setMode(SDLActivity.RENDER_MODE.PREVIEW);
        if (null == mProfile) {
            mProfile = new Profile();
        }

        // With bMode false, a 1280x720 setting without 720p preview support becomes 640x360.
        setProfileResolution("createPlayList", false);

        if (mMainRunner != null && mPlayList == null) {
            mPlayList = mMainRunner.createPlayList(MainRunner.VIDEO_TRACK_TYPE, "");
        }
    }

    public PlayList mAISubtitlePlaylist;
    /**
     * All AI subtitle clips share this one playlist, unlike stickers, which each get their own.
     */
    private void createAISubtiltePlaylist() {
        if (mMainRunner != null && mAISubtitlePlaylist == null) {
            mAISubtitlePlaylist = mMainRunner.createPlayList(MainRunner.VIDEO_TRACK_TYPE, "");
        }
    }

    public void setMovieTitle(String text, boolean autoWordWrap, CommonCallback callback) {
        mMainRunner.updateTitle(text, autoWordWrap, callback);
    }

    public void setWatermark(String waterURL, int pos) {
        mMainRunner.updateWaterMark(waterURL, pos);
    }

    /**
     * Builds mPlayList on first use and returns null only if it still cannot be created. The clip
     * is inserted at position only when with_transition is true; otherwise it comes back created
     * but not inserted.
     */
    public VideoClipGlue addMediaDataToPlayList(String videoUri, int position, boolean with_transition) {
        if (mPlayList == null) {
            createPlayList();
        }
        if (mPlayList != null) {
            VideoClipGlue clip = mPlayList.createVideo();
            if(null!=clip){
                clip.setUri(videoUri);
                if (with_transition) {
                    mPlayList.insertClip(clip, position);
                }
            }
            return clip;
        }
        return null;
    }

    /**
     * Each export-time sticker gets a fresh playlist with an empty effect name. It is stored by
     * clip id in mStickerComposePlayList, so compose can hand its id to compseMoveTracks and
     * returnToPreview can remove it.
     */
    public Clip addComposeStickersToPlayList(String uri, boolean isAudio, boolean with_transition) {
        if (mMainRunner != null) {
            PlayList pl = mMainRunner.createPlayList(isAudio ? MainRunner.AUDIO_TRACK_TYPE : MainRunner.VIDEO_TRACK_TYPE, "");
            if (pl != null) {
                Clip clip;
                if (isAudio) {
                    clip = pl.createAudio();
                } else {
                    clip = pl.createVideo();
                }

                clip.setUri(uri);
                if (with_transition) {
                    pl.insertClip(clip, -1);
                }
                mStickerComposePlayList.put(clip.getId(), pl);
                return clip;
            }
        }
        return null;
    }

    public Clip addStickerToPlayList(String uri, boolean isAudio, boolean with_transition) {
        // A plain sticker: no blend effect, and a z-order of -1, which leaves the playlist's
        // default stacking.
        return addStickerToPlayList(uri, isAudio, with_transition, "", -1);
    }

    public Clip addPIPStickerToPlayList(String uri, boolean isAudio, boolean with_transition) {
        // Picture-in-picture uses the "movit.layer_blend" effect on its own playlist, again with
        // the default z-order.
        return addStickerToPlayList(uri, isAudio, with_transition, "movit.layer_blend", -1);
    }

    public Clip addPIPStickerToPlayListWithZOrder(String uri, boolean isAudio, boolean with_transition, int z_Order) {
        // Same as the PIP overload, but z_Order is applied when it is zero or more.
        return addStickerToPlayList(uri, isAudio, with_transition, "movit.layer_blend", z_Order);
    }

    /**
     * Reuses the shared AI subtitle playlist, creating it if needed, and appends the clip at -1
     * when with_transition is true.
     */
    public Clip addAISubtilteToPlayList(String uri, boolean with_transition) {
        if(null == mAISubtitlePlaylist){
            createAISubtiltePlaylist();
        }
        if (mAISubtitlePlaylist != null) {
            Clip clip = mAISubtitlePlaylist.createVideo();
            clip.setUri(uri);
            if (with_transition) {
                mAISubtitlePlaylist.insertClip(clip, -1);
            }
            return clip;

        }
        return null;
    }

    /**
     * Shared by the sticker overloads. Each call creates one new playlist with the given effect
     * name and records it by clip id in mStickerPlayList.
     */
    private Clip addStickerToPlayList(String uri, boolean isAudio, boolean with_transition, String effect, int z_Order) {
        if (mMainRunner != null) {
            PlayList pl = mMainRunner.createPlayList(isAudio ? MainRunner.AUDIO_TRACK_TYPE : MainRunner.VIDEO_TRACK_TYPE, effect);
            if (pl != null) {
                Clip clip;
                if (isAudio) {
                    clip = pl.createAudio();
                } else {
                    clip = pl.createVideo();
                }

                clip.setUri(uri);
                // Callers pass -1 to mean "no z-order", so only non-negative values reach
                // setZOrder.
                if (z_Order >= 0) {
                    pl.setZOrder(z_Order);
                }
                if (with_transition) {
                    pl.insertClip(clip, -1);
                }
                // The clip id string serves twice: as the map key here, and later, parsed as an
                // int by getStickerClip, to fetch the clip back from the same playlist.
                mStickerPlayList.put(clip.getId(), pl);
                Logger2.log("mtest", " clip to playlist  clip_id: "+clip.getId()+"");
                return clip;
            }
        }
        return null;
    }

    public HashMap<String, PlayList> getCompseStickers() {
        return mStickerComposePlayList;
    }

    public HashMap<String,PlayList> mStickerPlayList = new HashMap<>();
    public HashMap<String,PlayList> mStickerComposePlayList = new HashMap<>();

    /**
     * Removes only the playlists flagged as watermarks, taking each out of the engine and the map.
     * it.remove() keeps the keySet iteration valid while entries are dropped.
     */
    public void clearDynamicWaterMark(){
        for(Iterator<String> it = mStickerPlayList.keySet().iterator(); it.hasNext();) {
            String key = it.next();
            PlayList pList = mStickerPlayList.get(key);
            if(pList.getIsWaterMark()){
                mMainRunner.removePlaylist(pList);
                it.remove();
            }
        }
    }

    public PlayList getJniPlayList() {
        return mPlayList;
    }

    /**
     * A clip of the main video playlist by its id; null before the playlist exists.
     */
    public Clip getClip(int clipId) {
        return mPlayList == null ? null : mPlayList.getClip(clipId);
    }

    /**
     * Returns null for an id that was never added or has already been cleared.
     */
    public PlayList getJniStickerPlayList(String id) {
        if (mStickerPlayList.containsKey(id)) {
            return mStickerPlayList.get(id);
        }
        return null;
    }

    public PlayList getAISubtitlePlaylist() {
        return mAISubtitlePlaylist;
    }

    /**
     * The id is both the map key and the numeric clip id. Any exception, such as
     * NumberFormatException for a non-numeric id, is swallowed and yields null.
     */
    public Clip getStickerClip(String id) {
        try{
            if(mStickerPlayList.containsKey(id)){
                if(mStickerPlayList.get(id) != null){
                    return mStickerPlayList.get(id).getClip(Integer.parseInt(id));
                }
            }
        }catch (Exception e){

        }

        return null;
    }

    /**
     * If set, this runs inside onPreviewStoped after the editor callback has been told.
     */
    public Runnable mRunableRelease = null;

    /**
     * removeSufaceView runs before quit, while the runner can still remove its view. After this,
     * only the runner, settings and callbacks are left; the Profile, playlists and RenderView are
     * dropped.
     */
    public void release(UpdateCallback updateCallback) {
        removeSufaceView();
        mMainRunner.quit(updateCallback);
        mProfile = null;
        mPlayList = null;
        mRenderView = null;
        mStickerPlayList.clear();
        mStickerComposePlayList.clear();
        mAISubtitlePlaylist = null;
        mRunableRelease = null;
        Logger2.log("mtest", "release  mStickerPlayList.clear() ");
    }

    /**
     * Clears the engine data but, unlike release, keeps MainRunner, mProfile and mRenderView. The
     * next addMediaDataToPlayList builds a fresh main playlist. Returns whatever cleanData
     * returns.
     */
    public long cleanMltData(UpdateCallback updateCallback) {
        long result = mMainRunner.cleanData(updateCallback);
        mPlayList = null;
        mStickerPlayList.clear();
        mStickerComposePlayList.clear();
        mAISubtitlePlaylist = null;
        Logger2.log("mtest", "cleanMltData  mStickerPlayList.clear() ");
        return result;
    }

    public void removePlaylist(PlayList playList) {
        mMainRunner.removePlaylist(playList);
    }

    public void setTimings(final int timings) {
        mMainRunner.setTimings(timings);
    }

    public void setExportNoFps(int noFps) {
        mMainRunner.setExportNoFps(noFps);
    }

    /**
     * Both times become frame indices. A to-time of exactly -1 means play from the start point to
     * the end; to_index is still computed in that case but not used.
     */
    public void playFromTo(long mPlayFromTime, long mPlayToTime) {
        int from_index, to_index;
        from_index = ConvertDataUtils.convertFrameIndex(mPlayFromTime);
        to_index = ConvertDataUtils.convertFrameIndex(mPlayToTime);
        if (mPlayToTime == -1) {
            mMainRunner.playFrom(from_index);
        } else {
            mMainRunner.playFromTo(from_index, to_index);
        }
    }

    public void setVideoSettings(QhVideoSettings mVideoSettings) {
        this.mVideoSettings = mVideoSettings;
    }

    public void set_rect(int width, int height){}


    public void refresh() {
        mMainRunner.refresh();
    }

    public void seekTo(long timestamp) {
        // Muting goes through the static SDLAudioManager flag, so it affects every editor. start()
        // unmutes it again.
        setMute(true);
        mMainRunner.seekToTime(timestamp);
    }

    public void pause() {
        mMainRunner.pasue();
    }


    /**
     * Removes duplicates by file path and time offset in a nested scan, then requests one
     * thumbnail for each unique entry. For example, three entries where two share path a and
     * offset 0 produce two requests. Each ThumbData handle becomes the key that onThumbFinish uses
     * to find its ClipTimeData.
     */
    public void getVideoFrameEx(List<ClipTimeData> mQhClipsList, int width, int height, QhVideoFrameCallback frameCallback) {
        List<ClipTimeData> mQhClipsList2 = new ArrayList<>();

        // Drop entries with the same file and time offset
        for(Iterator<ClipTimeData> it1 = mQhClipsList.iterator(); it1.hasNext();){
            ClipTimeData mInnerTime  = it1.next();
            boolean bHas = false;
            for (Iterator<ClipTimeData> it2 = mQhClipsList2.iterator(); it2.hasNext(); ) {
                ClipTimeData mOutTime = it2.next();
                // Once bHas is true, the scan keeps going without effect; one match is enough to
                // skip the entry.
                if(mOutTime.strFilePath.equals(mInnerTime.strFilePath) && mOutTime.lTimeDiff == mInnerTime.lTimeDiff){
                    bHas = true;
                }
            }

            if(!bHas){
                mQhClipsList2.add(mInnerTime);
            }
        }

        // Replacing the callback here also redirects thumbnails still pending from an earlier
        // request, because onThumbFinish reads mFrameCallback only when a result arrives.
        mFrameCallback = frameCallback;
        List<Long> mThumbList = new ArrayList<>();
        for (int i = 0; i < mQhClipsList2.size(); i++) {
            ThumbData thumbdata = new ThumbData(mQhClipsList2.get(i).strFilePath, mQhClipsList2.get(i).lTimeDiff, width, height);
            long mkey = thumbdata.getNativeThumbData();
            mFrameToClipTime.put(mkey, mQhClipsList2.get(i));
            mThumbList.add(mkey);
        }
        mMainRunner.getThumbnail(mThumbList);
    }

    /**
     * Sends one wave request for the uri, with offset 0 and a fixed 1920x1080 size. No callback is
     * passed through this method.
     */
    public void getWaveFrameEx(String uri) {

        List<Long> mWaveList = new ArrayList<>();
        WaveData thumbdata = new WaveData(uri, 0, 1920, 1080);
        long mkey = thumbdata.getNativeWaveData();
        mWaveList.add(mkey);
        mMainRunner.getWave(mWaveList);

    }

    /**
     * A single screenshot with a separate output size and source resolution. It is delivered to
     * the given ScreenCallback, not through mFrameCallback.
     */
    public void getBmpFromVideo(String path,
                                long frameTimeInUs, int outWidth, int outHeight, int resolutionWidth, int resolutionHeight,
                                ScreenCallback callback) {
        ThumbData thumbdata = new ThumbData(path, frameTimeInUs, outWidth, outHeight, resolutionWidth, resolutionHeight);
        mMainRunner.getScrrenShot(thumbdata.getNativeThumbData(), callback);
    }

    public void getBmpFromLuts(String inPath, String outPath, String[] luts, FrameFilterCallback callback) {
        mMainRunner.getLuts(inPath, outPath, luts, callback);
    }

    public void start() {
        setMute(false);
        mMainRunner.play();
    }

    public void stop() {
        mMainRunner.stop();
    }

    public void updateAll() {
        mMainRunner.update();
    }
    // =========================================================


    public void compose(boolean bTracksDeleted, boolean bFakeMp4) {
        // When tracks were deleted, the ids of the AI subtitle playlist and of every export
        // sticker playlist are gathered and moved before recording starts. An id that is not
        // numeric makes Integer.parseInt throw here.
        if (mMainRunner != null) {
            if (bTracksDeleted) {
                List<Long> mWaveList = new ArrayList<>();
                if(mAISubtitlePlaylist != null && !TextUtils.isEmpty(mAISubtitlePlaylist.getId())){
                    mWaveList.add(Long.valueOf(Integer.parseInt(mAISubtitlePlaylist.getId())));
                }
                for(Iterator<String> it = mStickerComposePlayList.keySet().iterator(); it.hasNext();) {
                    String key = it.next();
                    PlayList pList = mStickerComposePlayList.get(key);
                        if(!TextUtils.isEmpty( pList.getId())){
                            mWaveList.add(Long.valueOf(Integer.parseInt( pList.getId())));
                        }
                }

                // bMode true gives the full configured resolution, with no halving. The mark is
                // only a log label.
                setProfileResolution("returnToPreview", true);

                // With ids to move, composeImpl runs from the Runnable handed to compseMoveTracks;
                // with none, it runs right away.
                if(!mWaveList.isEmpty()){
                    mMainRunner.compseMoveTracks(mWaveList, new Runnable() {
                        @Override
                        public void run() {
                            composeImpl(bFakeMp4);
                        }
                    });
                }else {
                    composeImpl(bFakeMp4);
                }
            } else {
                setProfileResolution("returnToPreview", true);
                composeImpl(bFakeMp4);
            }
        }
    }

    public boolean isSoft;
    public boolean isHwDecode;
    public int mltNoFps ;
    /**
     * Starts recording only if no export is running. Unless hardware decode was enabled on API 23
     * or later, the profile is switched to software decode, and to NoFps 1 for a fake MP4, before
     * it is pushed to the runner both ways.
     */
    private void composeImpl(boolean bFakeMp4) {
        if (mComposerRenderer != null && !isCompose) {
            if (mMainRunner != null && !isHwDecode) {
                if (null != mProfile) {
                    mProfile.setSoftwareDecode(true);   // Force software decode
                    if (bFakeMp4) {
                        mProfile.setNoFps(1);
                    }
                    mMainRunner.updateProfile(mProfile);
                    mMainRunner.startupSetProfile(mProfile);
                } else {
                    Logger2.error(TAG, "mProfile is null");
                }
            }
            mComposerRenderer.startRecord();
            isCompose = true;
        } else {
            Logger2.error(TAG, "Can't be at the same time have 2 ComposerRenderer");
        }
        if (null != mMainRunner) {
            // The seek list is cleared even when a second export was refused.
            mMainRunner.clearSeekList();
        }
    }

    /**
     * The result comes from the renderer's cancel. returnToPreview then restores the preview
     * profile and removes the export playlists before isCompose is cleared.
     */
    public boolean cancel2() {
        Logger2.log(TAG, "compose cancel");
        boolean result = mComposerRenderer.cancel2();
        returnToPreview();
        isCompose = false;
        return result;
    }

    public void changeResolution() {
        SDLActivity.getInstance().clearDraw(mVideoSettings.getBgcolor());
    }

    public void resetSufaceView(final int widht, final int height) {
        // Posted to the main looper, so the SDL view and runner reset happen on the UI thread,
        // later than the caller.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SDLActivity.getInstance().setSurfaceView(mSurfaceView);
                if(mMainRunner!=null){
                    mMainRunner.resetView(widht, height, -1, null);
                }
            }
        });
    }

    /**
     * Runs right away on the caller's thread and resets to the full configured resolution, not the
     * halved preview size.
     */
    public void resetSufaceView(boolean zoom) {
        SDLActivity.getInstance().setSurfaceView(mSurfaceView);
        if(mMainRunner!=null){
            mMainRunner.resetView(mVideoSettings.getResolutionWidth(), mVideoSettings.getResolutionHeight(), -1, null);
        }
    }

    public void removeSufaceView() {
        if (null != mMainRunner) {
            mMainRunner.removeView();
            check_point(TAG, "removeView done!");
        }
    }

    /**
     * Maps a ThumbData handle to the entry it came from. getVideoFrameEx fills it and
     * onThumbFinish reads it.
     */
    public HashMap<Long, ClipTimeData> mFrameToClipTime = new HashMap<>();

    public void getVideoFrame(List<Long> mQhClipsList, int width, int height, QhVideoFrameCallback frameCallback) {
    }

    public void getMusicWaveAsync(String musicPath, QhMusicWaveCallback clipWaveCallback) {
    }

    public void prepareAsync() {
    }

    public boolean isPrepared() {
        return false;
    }


    public void check_point(String tags, String message) {
        if (null != mMainRunner) {
            mMainRunner.check_point(tags, message);
        }
    }


    public boolean isMute() {
        // Reads a static flag, so all editors in the process share the same mute state.
        return SDLAudioManager.isMute;
    }

    public void setMute(boolean isMute) {
        SDLAudioManager.isMute = isMute;
    }


    public void setUIUpdateCallback(UIUpdateCallback updateCallback) {
        mMainRunner.setUIUpdateCallback(updateCallback);
    }

    public float getEnhancement(QhEnhancement e) {
        return 0F;
    }

    public void setEnhancement(QhEnhancement e, float enhancementValue) {
    }

    public void changeBgColor() {
    }


    public String getJson() {
        return null;
    }

    /**
     * Ignored below API 23 or before the runner exists, so isHwDecode stays false there and
     * composeImpl keeps forcing software decode.
     */
    public void setExportDecode(boolean enabled) {
        if (null != mMainRunner && mMainRunner.getAndroidSdkVer() >= 23) {
            isHwDecode = enabled;
        }
    }


    public void setFilter(QhFilter filter) {
    }

    public void changeFillStyle() {
        QETaskController.getInstance().runOnly(new Runnable() {
            @Override
            public void run() {
            }
        });
    }


    public boolean isPlaying() {
        return  mMainRunner.isPlaying();
    }

    public String getQmeKey() {
        return mMainRunner.getQmeKey();
    }

    public ComposeRenderer mComposerRenderer;

    /**
     * mComposerRenderer is built in the constructor, so this can be called right after
     * construction.
     */
    public void setCallback(QhComposerCallback composerCallback) {
        mComposerCallback = composerCallback;
        mComposerRenderer.setCallback(mComposerCallback);
    }

    public void getCaptureImage(int count, CaptureCallback callback) {
        mMainRunner.captureImage(count, callback);
    }

    /**
     * Does nothing if there is no renderer. Otherwise the renderer is released, preview is
     * restored and isCompose is cleared, just as in cancel2.
     */
    public void composeRelease() {
        if (mComposerRenderer != null) {
            mComposerRenderer.release2(false, true);
            returnToPreview();
            isCompose = false;
        }
    }

    public void sayBye(boolean blocking) {
    }

    /**
     * Only the stored Profile changes here. The color reaches the runner with the next
     * updateProfile or startupSetProfile, from setProfileResolution, composeImpl or
     * returnToPreview.
     */
    public void setBgTrackColor(int mColor) {
        if (null != mProfile) {
            mProfile.setBgTrackColor(mColor);
            if(mMainRunner!=null){
                DebugLog.log("devlog","QhVideoEditor-setBgTrackColor-color->"+mColor);
            }
        }
    }

    /**
     * Sets the preview size first, then detaches the view and tells the runner composing has ended
     * before switching SDL back to preview mode. setProfileResolution writes mltNoFps into the
     * profile, but NoFps is then forced to 0 and software decode turned off, and the profile is
     * pushed again.
     */
    public void returnToPreview() {
        setProfileResolution("returnToPreview", false);

        removeSufaceView();
        mMainRunner.notifyCompose(0);
        SDLActivity.getInstance().setSurfaceView(mSurfaceView);
        SDLActivity.getInstance().setMode(SDLActivity.RENDER_MODE.PREVIEW);

        if (null != mProfile) {
            mProfile.setSoftwareDecode(false);
            mProfile.setNoFps(0);
        }
        if (mMainRunner != null && null != mProfile) {
            mMainRunner.updateProfile(mProfile);
            mMainRunner.startupSetProfile(mProfile);
        }

        // Export stickers exist only for an export, so each one is removed from the engine. The
        // map is cleared after the loop, because clearing it mid-loop would break the keySet
        // iteration.
        for(Iterator<String> it = mStickerComposePlayList.keySet().iterator(); it.hasNext();) {
            String key = it.next();
            PlayList pList = mStickerComposePlayList.get(key);

            mMainRunner.removePlaylist(pList);
        }
        mStickerComposePlayList.clear();
        if(null != mAISubtitlePlaylist){
            mMainRunner.removePlaylist(mAISubtitlePlaylist);
        }
        mAISubtitlePlaylist = null;
    }

    /**
     * Computes the output size from mVideoSettings and pushes it to the runner. Preview mode
     * halves it unless 720p preview is supported; export mode keeps it whole. The runner receives
     * the profile through both startupSetProfile and updateProfile, with NoFps taken from
     * mltNoFps.
     */
    public void setProfileResolution(String mark, boolean bMode) {
        DebugLog.debug("devlog","190409pre-QhVideoEditor-setProfileResolution-01-realSize->"+bMode+"-mark->"+mark);
        if (mProfile != null) {

            int width, height;
            float scale = 1;

            DebugLog.debug("devlog","190409pre-QhVideoEditor-setProfileResolution-mVideoSettings->"+mVideoSettings);
            boolean preview_720p = false;
            if(mVideoSettings != null){
                preview_720p = mVideoSettings.getPreviewSupport_720p();
            }
            DebugLog.debug("devlog","190409pre-QhVideoEditor-setProfileResolution-preview_720p->"+preview_720p);

            if (!bMode && !preview_720p) {//预览 && &不支持720P
                scale = 0.5F;
            }

            // The cast truncates: a width of 1281 at scale 0.5 gives 640.5, which becomes 640. A
            // 1920x1080 preview without 720p support becomes 960x540.
            width = (int) (mVideoSettings.getResolutionWidth() * scale);
            height = (int) (mVideoSettings.getResolutionHeight() * scale);

            DebugLog.debug("devlog","190409pre-QhVideoEditor-setProfileResolution-width->"+width+"-height->"+height);
            mProfile.setResolution(width, height);

            if (null != mMainRunner) {
                mProfile.setNoFps(mltNoFps);
                mMainRunner.startupSetProfile(mProfile);
                mMainRunner.updateProfile(mProfile);
                DebugLog.debug("devlog","190409pre-QhVideoEditor-setProfileResolution-99->");
            }
        }


    }


    public void setLogLevel(int level) {
        mMainRunner.setLogLevel(level);
    }

    public int getLogLevel() {
        return mMainRunner.getLogLevel();
    }

    /**
     * A one-shot flag that onSurfaceChanged reads to skip its next resetSufaceView.
     */
    public boolean bNoChageSuface = false;
    public void setNoChageSufaceView(){
        bNoChageSuface = true;
    }

    /**
     * Forwards each engine event to editorCallback, with three extras. onPreviewStoped also runs
     * mRunableRelease. During an export, progress is passed to the renderer, and completion
     * finishes the export and clears isCompose.
     */
    public void setCallback(QhEditorCallback editorCallback, ChangePreviewCallback changePreviewCallback) {
        this.mEditorCallback = editorCallback;
        mMainRunner.setCallback(new EditorCallback() {

            @Override
            public void onPreviewPrepared() {
                mEditorCallback.onPreviewPrepared();
            }

            @Override
            public void onPreviewStarted() {
                mEditorCallback.onPreviewStarted();
            }

            @Override
            public void onPreviewPaused() {
                mEditorCallback.onPreviewPaused();
            }

            @Override
            public void onPreviewStoped() {
                mEditorCallback.onPreviewStoped();
                if (null != mRunableRelease) {
                    mRunableRelease.run();
                }
            }

            @Override
            public void onPreviewProgress(int frames, long px) {
                Log.d("progress_log", "progress=" +frames+"   ms="+px);
                mEditorCallback.onPreviewProgress(frames, px);
                if (mComposerRenderer.isComposing()) {
                    mComposerRenderer.onProgress(frames);
                }
            }

            @Override
            public void onPreviewCompleted() {
                mEditorCallback.onPreviewCompleted();
                if (mComposerRenderer.isComposing()) {
                    mComposerRenderer.onFinish();
                    isCompose = false;
                }
            }

            @Override
            public void onMltPrepared() {
                mEditorCallback.onMltPrepared();
            }
        }, changePreviewCallback);
    }


    public void setAssSubtitle(Group<QhAss> assGroup){

    }

    public void setAudio(QhClipGroup audioGroup) {
    }

    public void setMovieTrailer(QhMovieCredit mQhMovieCredit) {
    }

    public void setStickers(QhStickerGroup qhStickerGroup) {
    }

    public void setPIPVideo(QhClipGroup qhClipGroup) {
    }

    public void setVideo(QhClipGroup movieTimelineGroup) {
    }

    public void setSubtitleStickerGroup(QhClipGroup qhClipGroup){

    }

    public QhFilter getFilter(){
        return null;
    }



}
