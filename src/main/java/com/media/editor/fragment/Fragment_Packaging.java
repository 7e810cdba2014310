/*
 * Runs the packaging step of the editor. It shows the shared preview player inside rlPrePlay, and
 * a bottom RadioGroup swaps between three child fragments: title, cover and watermark.
 * mCurSubFragment records which child is visible. The next button opens SelectVideoQuality, which
 * has this fragment registered as its ExportCallback. doNext then may grab a cover frame, with a
 * 2000 ms timeout, before doCompose exports stickers and opens FragmentCompose. The back key and
 * the back button both go through doBack, which clears the watermark and credits and detaches the
 * player. onViewCreated must run initView, which assigns rlPrePlay and plController, before any
 * show or hide handling touches them.
 */
package com.media.editor.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.selratix.tracking.QhmeEventKeys;
import app.clip.FlowLogToFile;
import app.cloud.config.BitmapUtil;
import app.cloud.config.CloudConfig;
import app.cloud.config.PrefUtil;
import app.config3.AnalyticsHelper;
import app.config3.AtomicFlag;
import app.config3.BackgroundExecutor;
import app.config3.CoverPathProvider;
import app.config3.EditorStatsReporter;
import app.config3.ProgressDialogHelper;
import app.config3.Throttle;
import app.config3.WaterMarkSettings;
import common.log.DebugLog;
import app.export.ExportCallback;
import app.export.SelectVideoQuality;
import app.fragment.FragmentBridge;
import app.fragment.KeyEventHandler;
import app.project.ProjectStore;
import app.timeline.refactor.ConfigManager;
import core.session.EditSession;

import com.media.editor.Course.Tools;
import com.media.editor.MainActivity;
import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.material.bean.CommonData;
import com.media.editor.publish.FragmentCompose;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.util.FileUtil;
import com.media.editor.video.EditorController;
import com.media.editor.video.OnPreviewListener;
import com.media.editor.video.PlayerLayoutControler;
import com.media.editor.video.StickerController;
import com.media.editor.video.TitleMediaController;
import com.media.editor.video.VideoSettingController;
import com.media.editor.video.template.packaging.Fragment_Packaging_Template;
import com.media.editor.view.CoverSelectView;
import com.qihoo.ffmpegcmd.ClipsTimeData;
import com.qihoo.ffmpegcmd.QhException;
import com.qihoo.ffmpegcmd.QhFrameCallback;
import com.qihoo.ffmpegcmd.QhThumbnail;
import com.qihoo.qme.biz.Scene;

import base.event.EventBusUtil;
import common.log.Logger2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lib.image.compress.ThumbCompressor;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Fragment_Packaging extends Fragment implements ExportCallback, KeyEventHandler {

        public TextView next_btn;
        public ImageView back_btn;
        public List<MediaData> mResList;
        /**
         * Container for the singleton player view. The view is added in initPreviewView and
         * removed on hide or back, because a view can have only one parent at a time.
         */
        public RelativeLayout rlPrePlay;
        public final String TAG = Fragment_Packaging.class.getSimpleName();

        /**
         * Debounce flag for the next button. nextBtnClickImpl clears it, and a runnable on
         * mHandler sets it back 1000 ms later.
         */
        public boolean isCanClick = true;



        /**
         * Main-thread handler. It carries the isCanClick reset and the cover-frame timeout in
         * doNext, and doNext's frame callbacks cancel it with removeCallbacksAndMessages(null).
         */
        public Handler mHandler = new Handler(Looper.getMainLooper());

        /**
         * The child fragment currently shown in fragment_head_container. SetHead, SetCover and
         * SetPicture hide it before showing another, and onHiddenChanged compares it with
         * mCoverFragment.
         */
        public Fragment mCurSubFragment;
        /**
         * Only this child is created at startup, by createChildViewImpl. The title and cover
         * children are created on their first tab selection.
         */
        public Fragment_packaging_water_mark mPictureFragment;
        public Fragment_packaging_cover mCoverFragment;
        public Fragment_packaging_title mHeadFragment;
        /**
         * PlayerLayoutControler singleton, assigned in initPreviewView. It stays null until then,
         * which is why the helpers check it before use.
         */
        public PlayerLayoutControler plController;



        public Context mContext;
        public ViewGroup rootView;
        /**
         * Created by showLoading and dismissed by hideLoading, which onStop also calls.
         */
        public ProgressDialog preProgressDialog = null;
        //是否是模版合成
        public boolean isFragmentPackagingTemplate = false;

    /**
     * Must be called before onViewCreated, because the watermark child is initialized with
     * mContext and popComposeFragment attaches through it.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Returns true here, so every isNormalMode guard in this class ends up showing the play
     * controls.
     */
    public boolean isNormalMode(){
            return true;
    }

    /**
     * Shows or hides the preview container. Before initView assigns rlPrePlay it does nothing.
     */
    private void hasVideoMaterial(boolean bUse) {
        if(rlPrePlay == null){
            return;
        }
        if (bUse) {
            rlPrePlay.setVisibility(View.VISIBLE);
        } else {
            rlPrePlay.setVisibility(View.GONE);
        }

    }

    /**
     * Empty hook, called in initPreviewView just before the player view is added.
     */
    public void setPlayerBgColor() {
    }


    @Override
    public void onResume() {
        super.onResume();
        DebugLog.print("dbg02","Fragment_SplitScreen-onResume-01->");

        hasVideoMaterial(true);
        // The first resume is skipped because onViewCreated has already built the preview through
        // initView. Each later resume detaches nothing and rebuilds the preview with
        // resetPreviewView.
        if(!bFirstResume){
            resetPreviewView();
        }
        bFirstResume = false;
    }
    /**
     * Unregisters from the event bus first, so no FinishEvent arrives during teardown.
     */
    @Override
    public void onDestroy() {
        EventBusUtil.unregister(this);
        if (plController != null) {
            plController.hideLoading();
        }
        FragmentBridge.addFragment(this);
        ProjectStore.getInstance().release(getContext());
        // A non-empty CommonData.videoTitle is passed to CoverPathProvider and the storage path,
        // then reset to an empty string, so it is carried over only once.
        if(!TextUtils.isEmpty(CommonData.videoTitle)) {
            CoverPathProvider.put("videoTitle",CommonData.videoTitle);
            editor_context.getInstance().setStoragePath(CommonData.videoTitle);
            CommonData.videoTitle = "";
        }
        super.onDestroy();
    }

    /**
     * Passes bOldPreviewUse true, so the checkpoint logged is the return-from-compose message
     * rather than the first-entry message.
     */
    private void resetPreviewView() {
        initPreviewView(true,true);
    }

    /**
     * The watermark child is told about the visibility change before anything else, including the
     * template branch.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if ( mPictureFragment != null){
            mPictureFragment.onHiddenChanged(hidden);
        }
        // 模版合成
        if(this instanceof Fragment_Packaging_Template){
            onHiddenChanged_template(hidden);
            return;
        }
        super.onHiddenChanged(hidden);
        if (!hidden) {
            resetPreviewView();
            StickerController.getInstance().ClearStickerPosition();
            // A cover time of 0 means no seek. Otherwise the player jumps to the chosen cover time
            // and the cover child is released.
            if (mCoverFragment != null && mCoverFragment.getCoverTime() != 0 ){
                PlayerLayoutControler.getInstance().seekTo(mCoverFragment.getCoverTime());
                mCoverFragment.release();
            }
            // Play controls stay hidden while the cover tab is current and are shown for the title
            // and watermark tabs.
            if( mCoverFragment != mCurSubFragment  ){
                if(isNormalMode()){
                    showPlayControlLayout();
                }
            }else{
                plController.hidePlayControlLayout();

            }
        }else{
            // The hide branch dereferences plController and rlPrePlay without checks, so
            // initPreviewView must have run before the fragment is first hidden.
            plController.pause();
            rlPrePlay.removeAllViews();
            plController.hidePlayControlLayout();
        }
    }
    //模版合成
    public void onHiddenChanged_template(boolean hidden) {
        super.onHiddenChanged(hidden);

        DebugLog.print("dbg02","Fragment_SplitScreen-onHiddenChanged-hidden->"+hidden);
        if (!hidden) {
            hasVideoMaterial(true);
            resetPreviewView();
        }else{
            plController.pause();
            rlPrePlay.removeAllViews();
            plController.hidePlayControlLayout();
        }
    }


    //处理来自子fragment的按键
    @Override
    public boolean OnKeyUp(int keyCode, KeyEvent event) {
        Logger2.printf(Fragment_Edit.class.getName(), "OnKeyUp", new Object[0]);

        // Only BACK is acted on. It fires the stat hook, then doBack(true), and returns false,
        // while every other key returns true.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                backBtnStatImpl();
                doBack(true);
                return false;
            }
        }
        Logger2.printf(Fragment_Edit.class.getName(), "OnKeyUp return true", new Object[0]);
        return true;
    }

    /**
     * Empty hook, run just before doBack when the back key is pressed.
     */
    public void backBtnStatImpl(){

    }

    //处理来自子fragment的按键
    @Override
    public boolean OnKeyDown(int keyCode, KeyEvent event) {
        Logger2.printf(Fragment_Edit.class.getName(), "OnKeyDown  return true", new Object[0]);
        return true;
    }


    /**
     * Guards doNext against composing twice. Whichever of onFrameReady, onError or the 2000 ms
     * timeout runs first sets it. The two callbacks also cancel the timeout, and the timeout's
     * earlier run makes both callbacks skip.
     */
    public boolean bSuc = false;

    private void doBack(boolean isBackKey) {
        editor_context.getInstance().logAndCheckpoint(TAG, "package back begin...");
        // 停止导出
        SelectVideoQuality.getInstance().clearCallback();
        if (isNormalMode()) {
            showPlayControlLayout();

        }

        // 清除封面和水印
        editor_context.getInstance().clearWatermark();
        TitleMediaController.getInstance().clearMediaCredit();
        // Resets the player and detaches its view, so the next initPreviewView can re-add it.
        removePreviewView();
        FragmentBridge.addFragment(this);


        if(!MediaApplication.isOverseas())
            AnalyticsHelper.logEvent(mContext,"qhme_fragment_packaging_btn_back");
        editor_context.getInstance().logAndCheckpoint(TAG, "package back end.");
    }


    /**
     * beginWait and endWait are used as a pair around preview setup and the cover-frame grab in
     * doNext.
     */
    private void beginWait() {
        EditSession.trace();
        ProgressDialogHelper heper = ProgressDialogHelper.getInstance();
        heper.showDialogInChildThread(getActivity());

    }

    private void endWait() {
        EditSession.trace();
        ProgressDialogHelper heper = ProgressDialogHelper.getInstance();
        heper.hideInChildThread();

    }

    /**
     * bOldPreviewUse chooses only the checkpoint text. Adding plController.getView() to rlPrePlay
     * requires that the view is not still attached elsewhere, which removePreviewView and the hide
     * branches ensure.
     */
    private void initPreviewView(boolean bStart,boolean bOldPreviewUse) {
        EditSession.trace();
        beginWait();
        plController = PlayerLayoutControler.getInstance();
        setPlayerBgColor();
        rlPrePlay.addView(plController.getView());


        // The total duration is cast to int for the right-hand time label, and the seek bar starts
        // at 0.
        plController.setRightTime((int)plController.getDuration());
        plController.setSeekBarProgress(0);
        plController.setCurrentPlayIndex(-1);
        // Both AI-subtitle views are hidden in this screen.
        plController.getRecordAiSubtitleImageView().setVisibility(View.GONE);
        plController.getRecordAiSubtitleView().setVisibility(View.GONE);

        plController.dealStartPause();
        plController.previewPrepare(-1);

        // The wait dialog covers only the synchronous setup above and is hidden before the
        // listener is installed.
        endWait();
        if (bOldPreviewUse) {
            editor_context.getInstance().logAndCheckpoint(TAG, "after Compose, back to fragment");
        } else {
            editor_context.getInstance().logAndCheckpoint(TAG, "ENTER EXPORT");
        }

        plController.setSubtitleViewEditable(false);
        // Of all the preview callbacks, only progress updates are handled. They are forwarded to
        // onPreviewUpdateProgressImpl.
        PlayerLayoutControler.getInstance().setOnPreviewListener(new OnPreviewListener() {
            @Override
            public void onPreviewUpdateProgress(final int currentTime, long previewPositionUS) {
                onPreviewUpdateProgressImpl(currentTime,previewPositionUS);
            }

            @Override
            public void onPreviewPaused() {

            }

            @Override
            public void onPreviewStoped() {

            }

            @Override
            public void onPreviewStarted() {

            }

            @Override
            public void onPreviewPrepared() {
            }

            @Override
            public void onMltPrepared() {
            }

            @Override
            public void onPreviewError(int code) {
            }
        });


        // The scene is switched to EXPORT after the preview is prepared and the listener is set.
        ConfigManager.getInstance().setScene(Scene.EXPORT);
    }

    /**
     * Subtitle visibility is checked at the position minus the title duration minus 250. For
     * example, 5,000,000 minus 2,000,000 minus 250 gives 2,999,750. The watermark child gets the
     * raw position. Any exception is caught, so one failure here does not stop later progress
     * callbacks.
     */
    public void onPreviewUpdateProgressImpl(final int currentTime, long previewPositionUS){
        try {
            plController.getSubtitleView().refreshVisibilityAt(previewPositionUS - TitleMediaController.getInstance().getDuration() - 250L);
            if (mPictureFragment != null) {
                Fragment_packaging_water_mark.setSeekTime(previewPositionUS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_packaging, container, false);
        return view;
    }
    /**
     * Toggled by the debug-only title click in onViewCreated and passed to setProfileResolution.
     */
    public boolean test_mark = false;

    /**
     * Assigns rlPrePlay before initPreviewView adds the player to it. Both onHiddenChanged and
     * hasVideoMaterial depend on that assignment.
     */
    private void initView(View view) {
        mResList = EditorController.getInstance().getClipList();
        rlPrePlay = view.findViewById(R.id.rl_pre_layout);
        initPreviewView(true,false);
    }

    //取第一个非预置素材生成工程缩略图
    private void saveThumb() {
        List<MediaData> clipList = EditorController.getInstance().getClipList();
        if (clipList == null || clipList.size() == 0) {
            return;
        }
        // If every clip is preset, index stays 0 and the first clip is used. For example, for
        // [preset, preset, user] the loop stops at index 2.
        int index = 0;
        for (int i = 0; i < clipList.size(); i++) {
            if (!clipList.get(i).bPresetRes) {
                index = i;
                break;
            }
        }
        final MediaData mediaData = clipList.get(index);
        if (mediaData == null) {
            return;
        }
        BackgroundExecutor.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Logger2.print("saveThumb", "saveThumb start");
                // 10 is Process.THREAD_PRIORITY_BACKGROUND, so thumbnail work yields to the UI.
                android.os.Process.setThreadPriority(10);
                if (FlowLogToFile.getInstance().shouldSkipThumb()) {
                    return;
                }
                String coverDir = mContext.getExternalCacheDir().getAbsolutePath() + File.separator + "cover";
                FileUtil.createDir(coverDir);
                String thumbPath = coverDir + File.separator + "thumb_" + FlowLogToFile.getInstance().getThumbId() + ".jpg";
                final String path = mediaData.path;
                // Clips with type 1 go through ThumbCompressor into coverDir, and the first output
                // file is renamed to thumbPath. All other types take a frame from the video
                // instead.
                if (mediaData.type == 1) {
                    try {
                        List<File> files = ThumbCompressor.with(mContext).load(mediaData.path).setTargetDir(coverDir).get();
                        // An empty compressor result ends the task before any thumb path is
                        // recorded.
                        if (files == null || files.size() == 0) {
                            return;
                        }
                        if (files.get(0).renameTo(new File(thumbPath))) {
                            Logger2.print("saveThumb", "重命名成功");
                        } else {
                            Logger2.print("saveThumb", "重命名失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger2.print("saveThumb", "saveThumb IO error");
                    }
                } else {
                    final File thumbFile = new File(thumbPath);
                    // A frame is extracted only when no thumb exists yet at thumbPath and the
                    // source file is present.
                    if (!thumbFile.exists()) {
                        if (!new File(path).exists()) {
                            Logger2.print("saveThumb not exists path:", path);
                            return;
                        }
                        // Frame extraction runs on its own thread. The code after this block
                        // records thumbPath without waiting for the JPEG to be written.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ClipsTimeData timeData = new ClipsTimeData();
                                timeData.strFilePath = path;
                                timeData.lTimeDiff = 10L;
                                List<ClipsTimeData> timeDataList = new ArrayList<>();
                                timeDataList.add(timeData);
                                QhThumbnail.getInstance().getVideoThumbnail(timeDataList, -1, -1, new QhFrameCallback() {
                                    @Override
                                    public void onFrameAvailable(Bitmap bitmap, ClipsTimeData data) {
                                        try {
                                            //按输出分辨率生成黑底缩略图
                                            Bitmap background = Bitmap.createBitmap(VideoSettingController.getInstance().getResolutionWidth(),
                                                    VideoSettingController.getInstance().getResolutionHeight(),
                                                    Bitmap.Config.ARGB_8888);
                                            background.eraseColor(Color.BLACK);
                                            Bitmap thumb = BitmapUtil.overlay(background,
                                                    BitmapUtil.scale(bitmap, (float) (1.0 / BitmapUtil.getScaleRatio(background, bitmap))));
                                            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(thumbFile));
                                            // JPEG at quality 100, written through a buffered
                                            // stream that is flushed and then closed.
                                            thumb.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                            out.flush();
                                            out.close();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(QhException e) {
                                    }
                                }, false);
                            }
                        }).start();
                    }
                }
                // A failure to record the thumb path is swallowed, and the project thumb is still
                // set below.
                try {
                    FlowLogToFile.getInstance().saveThumb(thumbPath);
                } catch (Exception e) {
                }
                // A cover path the user has already chosen takes priority over the generated
                // thumb.
                String coverPath = CoverPathProvider.getCoverPath();
                if (!TextUtils.isEmpty(coverPath)) {
                    VideoSettingController.getInstance().setProjectThumb(coverPath);
                } else {
                    VideoSettingController.getInstance().setProjectThumb(thumbPath);
                }
                Logger2.print("saveThumb", "saveThumb end");
            }
        });
    }

    /**
     * Replaces any earlier cover file of the same name, then writes a PNG. The quality value is
     * ignored because PNG is lossless. After this call CoverPathProvider holds a non-empty path,
     * so doNext no longer grabs a frame.
     */
    public void setCoverBitmap(Bitmap bitmap) {
        String hcCoverPath = FileUtil.getDir("cover")+File.separator +FlowLogToFile.getInstance().getFileName()+"_cover.png";

        File fileCover = new File(hcCoverPath);
        if(fileCover.exists()){
            fileCover.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(fileCover);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();

            // The same file becomes the title cover, the stored cover path and the project thumb.
            // If writing throws, none of these three is updated.
            TitleMediaController.getInstance().setCover(fileCover.toString());
            CoverPathProvider.setCoverPath(fileCover.getAbsolutePath());
            VideoSettingController.getInstance().setProjectThumb(fileCover.getAbsolutePath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    //设置imgCoverPath
    public void setCoverBitmap(String imgCoverPath) {
        File fileCover = new File(imgCoverPath);
        if(fileCover.exists()){
            try {
                TitleMediaController.getInstance().setCover(fileCover.toString());
                CoverPathProvider.setCoverPath(fileCover.getAbsolutePath());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * True until the first onResume, so that resume skips a second preview rebuild.
     */
    public boolean bFirstResume = true;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        // Registers for FinishEvent, parks the player at 0 and resets the watermark seek time
        // before any view is wired up.
        EventBusUtil.register(this);
        PlayerLayoutControler.getInstance().pause();
        PlayerLayoutControler.getInstance().seekTo(0);
        Fragment_packaging_water_mark.setSeekTime(0L);
        rootView = (ViewGroup) view;

        // Returning true consumes every touch on the root, so touches never reach the views
        // underneath.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Debug builds only: tapping the title flips test_mark and passes it to
        // setProfileResolution.
        if (Tools.isDebugMode(MediaApplication.getAppContext()))
        {
            View mTitleLayout = view.findViewById(R.id.title_layout);
            mTitleLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        editor_context.getInstance().getVideoEditor().setProfileResolution("test", test_mark = !test_mark);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
        back_btn = view.findViewById(R.id.back_btn);
        next_btn = view.findViewById(R.id.next_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealBack(TAG,false);
            }
        });
        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (((MainActivity) getActivity()).getCurrentFragment() instanceof Fragment_Packaging_Template) {
                        if(!MediaApplication.isOverseas()) {
                            // The stored value defaults to 0L, and a timestamp of 0 is treated as
                            // unset.
                            Object obj = PrefUtil.get(getContext(), "KEY_ACTIVITY_WATERMARK", 0L);
                            final long beginTimeStamp = (Long) obj;
                            // Integer division truncates. After 15.9 elapsed days, day is 15 and
                            // dayResult is 0, so the event is still logged. After 16 days,
                            // dayResult is -1 and nothing is logged.
                            final int day = (int) ((System.currentTimeMillis() - beginTimeStamp) / 1000 / 60 / 60 / 24);
                            final int dayResult = 15 - day;
                            //活动开始后15天内打点
                            if (beginTimeStamp != 0 && (dayResult >= 0) && day >= 0 && getContext() != null) {
                                HashMap<String, String> mapTemplate = new HashMap<>();
                                mapTemplate.put("type", "template");
                                AnalyticsHelper.logEventWithParams(getContext(), "qhme_activity_dis_water_next_click", mapTemplate);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The no-title choice is recorded only if the title tab has been opened and
                // mHeadFragment exists.
                if(mHeadFragment != null)
                CoverPathProvider.setNoTitle(mHeadFragment.isNoTitleSelected());
                nextBtnClickImpl();
            }
        });
        // Registered before initView. doBack later clears this callback again.
        SelectVideoQuality.getInstance().setCallback(this);
        initView(view);

        RadioGroup bottomGroup = view.findViewById(R.id.rg_packaging_bottom);
        //默认首屏
        createChildViewImpl(view,bottomGroup,savedInstanceState);
        // Tabs map to SetHead, SetCover and SetPicture, with analytics indices 0, 1 and 2 sent
        // outside overseas builds.
        bottomGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.rb_head){
                    SetHead();
                    if(!MediaApplication.isOverseas())
                        AnalyticsHelper.logEvent(MediaApplication.getAppContext(), QhmeEventKeys.packagingBottomEvents[0]);
                }else if(checkedId == R.id.rb_cover){
                    SetCover();
                    if(!MediaApplication.isOverseas())
                        AnalyticsHelper.logEvent(MediaApplication.getAppContext(), QhmeEventKeys.packagingBottomEvents[1]);
                }else if(checkedId == R.id.rb_picture){
                    SetPicture();
                    if(!MediaApplication.isOverseas())
                        AnalyticsHelper.logEvent(MediaApplication.getAppContext(), QhmeEventKeys.packagingBottomEvents[2]);
                }
            }
        });

        // createChildViewImpl has already checked rb_picture, and mCurSubFragment is already the
        // watermark child, so SetPicture would return early here even if the listener fired.
        bottomGroup.check(R.id.rb_picture);
        FragmentBridge.attachFragmentView(this,view,0,0,0,0);

    }
    /**
     * On a fresh start the watermark child is created and added. On restore it is found by tag and
     * initialized again, because its references are rebuilt rather than restored.
     */
    public void createChildViewImpl(View mainView, RadioGroup bottomGroup,Bundle savedInstanceState){
        //默认首屏
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        DebugLog.print("dbg02","Fragment_Packaging-onViewCreated-mHeadFragment->"+mHeadFragment);
        if (savedInstanceState == null) {
            mPictureFragment = new Fragment_packaging_water_mark();
            mPictureFragment.initialize(mContext, this,isFragmentPackagingTemplate);
            fragmentTransaction.add(R.id.fragment_head_container, mPictureFragment, "Fragment_packaging_water_mark");
            fragmentTransaction.commitAllowingStateLoss();
        }else{
            // This lookup relies on the tag used in the add call above.
            mPictureFragment = (Fragment_packaging_water_mark) fragmentManager.findFragmentByTag("Fragment_packaging_water_mark");
            mPictureFragment.initialize(mContext, this,isFragmentPackagingTemplate);
            if (mCurSubFragment != null) {
                fragmentTransaction.hide(mCurSubFragment);
            }
            fragmentTransaction.show(mPictureFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
        mCurSubFragment = mPictureFragment;
        bottomGroup.check(R.id.rb_picture);
    }
    /**
     * Same flow as createChildViewImpl, but with the title child as the first screen and rb_head
     * checked.
     */
    public void createChildViewImpl__before_190415(View mainView, RadioGroup bottomGroup,Bundle savedInstanceState){
        //默认首屏
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        DebugLog.print("dbg02","Fragment_Packaging-onViewCreated-mHeadFragment->"+mHeadFragment);
        if (savedInstanceState == null) {
            mHeadFragment = new Fragment_packaging_title();
            mHeadFragment.setPackagingFragment(this);
            fragmentTransaction.add(R.id.fragment_head_container, mHeadFragment, "Fragment_packaging_title");
            fragmentTransaction.commitAllowingStateLoss();
        }else{
            mHeadFragment = (Fragment_packaging_title) fragmentManager.findFragmentByTag("Fragment_packaging_title");
            mHeadFragment.setPackagingFragment(this);
            fragmentTransaction.hide(mCurSubFragment).show(mHeadFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
        mCurSubFragment = mHeadFragment;
        bottomGroup.check(R.id.rb_head);
    }

    //站点第一屏
    public void SetHead(){
        showPlayControlLayout();
        if(mCurSubFragment instanceof Fragment_packaging_title)return;
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.hide(mCurSubFragment);
        if(mHeadFragment == null){
            mHeadFragment =new Fragment_packaging_title();
            mHeadFragment.setPackagingFragment(this);
            fragmentTransaction.add(R.id.fragment_head_container, mHeadFragment, "Fragment_packaging_title");
        }else{
            fragmentTransaction.show(mHeadFragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
        mCurSubFragment = mHeadFragment;
    }
    //站点第二屏
    public void SetCover(){
        if(mCurSubFragment instanceof Fragment_packaging_cover)return;
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if(mCurSubFragment != null){
            fragmentTransaction.hide(mCurSubFragment);
        }
        if(mCoverFragment == null){
            mCoverFragment = new Fragment_packaging_cover();
            mCoverFragment.setPackaging(this);
            if(mCurSubFragment != null){
                if (mHeadFragment != null) {
                    mHeadFragment.setPackagingFragment(this);
                }
            }
            fragmentTransaction.add(R.id.fragment_head_container, mCoverFragment, "Fragment_packaging_cover");
        }else{
            fragmentTransaction.show(mCoverFragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
        mCurSubFragment = mCoverFragment;
        DebugLog.print("dbg02","Fragment_Packaging-SetCover-99->");
    }
    //站点第三屏
    public void SetPicture(){
        //加水印
        if(isNormalMode())
            showPlayControlLayout();
        // The controls are shown before this early return, so reselecting the watermark tab still
        // restores them.
        if(mCurSubFragment instanceof Fragment_packaging_water_mark)return;
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.hide(mCurSubFragment);
        if(mPictureFragment == null){
            mPictureFragment = new Fragment_packaging_water_mark();
            mPictureFragment.initialize(mContext, this,isFragmentPackagingTemplate);
            if (mCurSubFragment != null) {
                if (mHeadFragment != null) {
                    mHeadFragment.setPackagingFragment(this);
                }
            }
            fragmentTransaction.add(R.id.fragment_head_container, mPictureFragment, "Fragment_packaging_water_mark");
        }else{
            fragmentTransaction.show(mPictureFragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
        mCurSubFragment = mPictureFragment;
    }

    private void showPlayControlLayout() {
        if(plController != null){
            plController.showPlayControlLayout();
        }
    }

    /**
     * Safe before initPreviewView: each part is skipped when its field is still null.
     */
    public void removePreviewView() {
        if (plController != null) {
            plController.showForeground();
            plController.resetPlayer();
        }
        if (rlPrePlay != null) {
            rlPrePlay.removeAllViews();
        }
    }

    public void showLoading() {
        preProgressDialog = ProgressDialogHelper.createDialog(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        hideLoading();
    }

    /**
     * Sets the AtomicFlag before dismissing the dialog, and does so even when no dialog was ever
     * shown.
     */
    public void hideLoading() {
        AtomicFlag.getInstance().setFlag(true);
        if (preProgressDialog != null) {
            preProgressDialog.dismiss();
        }
    }

    /**
     * Clears the output path before the throttle check, so it is reset even when the call is
     * throttled. A frame is grabbed only when the cover child exists, its selected time is not -1,
     * and no cover path is stored yet. For example, selecting 3000 with no stored path goes
     * through the grab branch.
     */
    @Override
    public void doNext(boolean isExportAndUpload) {
        VideoSettingController.getInstance().setOutputFilePath("");
        if (!Throttle.getInstance().canTrigger()) {
            return;
        }
        if (isNormalMode()) {
            showPlayControlLayout();

        }
        qhStatEvent();
        editor_context.getInstance().getVideoEditor().sayBye(true);

        bSuc = false;
        if(mCoverFragment != null && mCoverFragment.getSelectedCoverTime() != -1L && TextUtils.isEmpty(CoverPathProvider.getCoverPath())) {
            beginWait();
            CoverSelectView.loadVideoFrame(-1, -1, new CoverSelectView.FrameListener() {
                @Override
                public void onFrameReady(Bitmap bitmap) {
                    // Cancels the 2000 ms timeout before composing with the new cover.
                    mHandler.removeCallbacksAndMessages(null);
                    if (!bSuc) {
                        setCoverBitmap(bitmap);
                        doCompose(isExportAndUpload);
                        endWait();
                    }
                    bSuc = true;
                }

                @Override
                public void onError() {
                    // Cancels the timeout too. Like the frame path, this branch composes only
                    // while bSuc is still false.
                    mHandler.removeCallbacksAndMessages(null);
                    if (!bSuc) {
                        doCompose(isExportAndUpload);
                        endWait();
                    }
                    bSuc = true;
                }
            }, null, mCoverFragment.getSelectedCoverTime());
            //取帧超时后直接合成
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bSuc = true;
                    doCompose(isExportAndUpload);
                    endWait();
                }
            }, 2000);
        } else
            doCompose(isExportAndUpload);


    }

    /**
     * 合成
     */
    private void doCompose(boolean isExportAndUpload) {
        editor_context.getInstance().logAndCheckpoint(TAG, "CREATE STICKER BEGIN...");
        plController.getSubtitleView().exportStickers(getActivity());
        editor_context.getInstance().logAndCheckpoint(TAG, "CREATE STICKER END.");
        if(isExportAndUpload){
            if(!MediaApplication.isOverseas())
                AnalyticsHelper.logEvent(mContext,"qhme_fragment_packaging_btn_continue");
        }
        popComposeFragment();
        SelectVideoQuality.getInstance().dismissFragment();
    }

    public void popComposeFragment(){
        // Builds FragmentCompose with "fragment_edit" as its source and attaches it through
        // BaseFragment using mContext.
        FragmentCompose fragment = FragmentCompose.newInstance("fragment_edit", 0, "", "");
        BaseFragment.attachFragmentTo(mContext, fragment);
    }

    /**
     * A credit sign of 1 clears the watermark path and refreshes it, and 2 uses the fallback
     * image. Any other value leaves the watermark unchanged.
     */
    public void updateWater(){
        if( CloudConfig.getWatermarkCreditSign() == 1){
            Fragment_packaging_water_mark.setWatermarkPath("");
            Fragment_packaging_water_mark.setSeekTime(0L);
            Fragment_packaging_water_mark.refreshWatermark();
        }
        else if ( CloudConfig.getWatermarkCreditSign() == 2){
            oldUpdateWater();
        }
    }
    //水印开关为2时使用旧版logo接口
    public void oldUpdateWater(){
        try {
            String fallbackpath =  WaterMarkSettings.getInstance().getFallbackPath(getContext());
            if (!TextUtils.isEmpty(fallbackpath)) {
                Fragment_packaging_water_mark.setWatermarkPath(fallbackpath);
                Fragment_packaging_water_mark.setSeekTime(0L);
                Fragment_packaging_water_mark.refreshWatermark();
            }
        } catch (Exception e) {
            Logger2.printf("Robin", "waterImage error:" + e, new Object[0]);
            DebugLog.print("dbg02", "Fragment_Packaging-updateWater-Exception->"+e.getMessage());
        }
    }
    public void nextBtnClickImpl(){
        // Tapping at 0 ms opens the quality selector, a tap at 500 ms is ignored, and taps work
        // again after the 1000 ms reset.
        if(isCanClick){
            editor_context.getInstance().logAndCheckpoint("Fragment_Packaging", "BEGIN EXPORT SETTING...");
            SelectVideoQuality.getInstance().init(getActivity(),!isFragmentPackagingTemplate);
            isCanClick = false;

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isCanClick = true;
                }
            },1000);
        }
    }


    /**
     * tag and next only change the checkpoint text. The call shares the Throttle gate with doNext
     * and then calls doBack(false).
     */
    public void dealBack(String tag,boolean next) {
        editor_context.getInstance().logAndCheckpoint("Fragment_Packaging", (next ? ("dealBack " + "NEXT to "+tag) : "dealBack " + "BACK TO EDIT...") );
        if (!Throttle.getInstance().canTrigger()) {
            return;
        }
        showPlayControlLayout();
        doBack(false);
    }

    //event打点
    public void qhStatEvent(){
        //水印
        if(mPictureFragment != null){
            // The watermark child's picture and text check states go into
            // QhmeEventKeys.sessionCount and retryCount, and the title position into failureCount.
            QhmeEventKeys.sessionCount = mPictureFragment.getPicCheckState();
            QhmeEventKeys.retryCount = mPictureFragment.getTextCheckState();
        }
        //片头字幕
        if(mHeadFragment != null){
            QhmeEventKeys.failureCount = mHeadFragment.getSelectedPosition();
        }
        // Both reports run after the QhmeEventKeys fields above are filled.
        EditorStatsReporter.getInstance().reportVideoPackage();
        EditorStatsReporter.getInstance().reportEditOption();

    }

    /**
     * Delivered on the main thread. It pauses the player only when it is playing, and ignores a
     * null event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventbusEvents.FinishEvent event) {
        if (event != null) {
            if (plController != null && plController.isPlaying()) {
                plController.pause();
            }
        }
    }

}
