/*
 * Shows one template as a page in a vertical pager: it binds the template's cover, title, note and
 * author name, plays its preview video, and turns a tap on the make button into a download, check
 * and unzip of the template package. The parent pager fragment is notified when playback starts
 * and asked to close its player when a picker opens. VideoPlayBack receives the player's events
 * and calls back into this fragment to drive the seek bar and loading overlay. After the package
 * is unzipped, startMake opens a picker or face-change fragment depending on templatetype, and the
 * chosen media comes back through OnAddResList. setData with four arguments must run before the
 * view is created, because onViewCreated reads templateData and index.
 */
package com.media.editor.video.template;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.selratix.tracking.AnalyticsTracker;
import common.log.Logger2;
import app.cloud.config.ResourceUtils;
import app.cloud.config.DensityUtil;
import app.cloud.config.AlertDialogBuilder;
import app.cloud.config.ToastUtils;
import app.shared.base.util.Md5Utils;
import app.cloud.config.ZipUtils;
import app.cloud.config.NetworkUtil;
import app.fragment.OnAddResListener;
import app.fragment.SelectGridHelper;
import app.fragment.FragmentBridge;
import app.config3.DownloadHelper;
import app.config3.ToastHelper;
import app.editor.material.PathManager;
import app.editor.helper.NetRetryHelper;
import app.media.scan.SelectListHelper;

import com.airbnb.lottie.LottieAnimationView;
import com.dratalia.videoplayer.videomanage.player.RatioImageView;
import com.media.editor.Course.Tools;
import com.media.editor.MainActivity;
import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.fragment.Fragment_SelectItems;
import com.media.editor.fragment.Fragment_SelectRes;
import com.media.editor.material.bean.CommonData;
import com.media.editor.scan.MediaBean;
import com.media.editor.selectResoure.fragment.Fragment_Select;
import com.media.editor.util.FileUtil;
import com.qihoo.videocloud.QHVCPlayer;
import com.qihoo.videocloud.view.QHVCTextureView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnAddResListener to receive picked media, and VideoPlayBack.CallBack to receive
 * player events relayed by VideoPlayBack.
 */
public class TemplateVpFragmentItem extends Fragment implements OnAddResListener, VideoPlayBack.CallBack {

    /**
     * Parent pager: handles back, gets player start and close calls, and answers needReplay when a
     * paused page is tapped.
     */
    public TemplateVpFragment mVerticalVpFragment;

    public Context mContext;

    public MainActivity mMainActivity;

    public TemplateItemRelative rootView;

    public TextView titleText;

    public TextView videoNumText;

    public ImageView colseImageView;

    public TextView startMakeText;

    /**
     * Template shown on this page; onViewCreated binds it at once, so it must be set through the
     * four-argument setData before the view exists.
     */
    public TemplateData templateData;

    /**
     * Page position, passed to the root view in onViewCreated.
     */
    public int index;

    public SeekBar seekBar;

    public QHVCPlayer mQhvcPlayer;

    public QHVCTextureView mPlayView;
    public RatioImageView ratioImageView;
    public ImageView playImage;
    /**
     * Main-looper handler; download callbacks post their UI work here, and
     * setFileDownloadHelperNull drops every pending post.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());
    public View loadingView;

    /**
     * Static, so all pages share it: the id of the last template whose make button was tapped with
     * data present, sent with the click event.
     */
    public static String templateId = "";

    /*头像，昵称*/
    public View authorLayout;
    public ImageView headImage;
    public LottieAnimationView lottieV;
    public TextView nickText;

    public boolean firstIn = false;

    /**
     * Reads the unzipped template in startMake and later receives the picked media; the picker's
     * min and max counts come from it.
     */
    public TemplateFileConverter mTemplateFileConverter = new TemplateFileConverter();


    public VideoPlayBack mVideoPlayBack;
    public static boolean isUnlockForTemplate = false;

    public LoadingPerView mLoadingPerView;

    /**
     * Non-null while this page owns a download; the posted runnables check it, so after
     * setFileDownloadHelperNull sets it to null, late results leave the UI alone.
     */
    public DownloadHelper fileDownloadHelper;

    public AlertDialogBuilder commonBottomDialogUtil;
    /**
     * True after this class paused playback; dealPausePlay uses it to choose between resuming and
     * pausing on a tap.
     */
    public boolean pauseMark = false;
    public NetRetryHelper templateVpFragmentItemHelper;

    public TemplateVpFragmentItem() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_videovertical_template_item, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loading overlay is built here but attached only by addVideoLoading; it uses
        // getContext because rootView is not yet assigned.
        templateVpFragmentItemHelper = new NetRetryHelper();
        initVideoLoading();
        // The layout root must be a TemplateItemRelative, or this cast throws ClassCastException.
        rootView = (TemplateItemRelative) view;
        rootView.setIndex(index);
        // The tag lets code holding the page view reach this fragment.
        rootView.setTag(this);
        // A tap anywhere on the page that no child consumes toggles playback through
        // dealPausePlay(false).
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TemplateVpFragmentItem.this.dealPausePlay();
            }
        });
        mContext = rootView.getContext();
        titleText = view.findViewById(R.id.title);
        videoNumText = view.findViewById(R.id.video_num);
        colseImageView = view.findViewById(R.id.colse);
        startMakeText = view.findViewById(R.id.start_make);
        seekBar = view.findViewById(R.id.line_seekbar);
        mPlayView = view.findViewById(R.id.playView);
        ratioImageView = view.findViewById(R.id.view_tracker);
        playImage = view.findViewById(R.id.play_image);

        authorLayout = view.findViewById(R.id.layout_author);
        headImage = authorLayout.findViewById(R.id.head);
        lottieV = authorLayout.findViewById(R.id.lottieV);
        nickText = view.findViewById(R.id.nick);

        startMakeText.setText(ResourceUtils.getString(R.string.make_the_same));

        colseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mVerticalVpFragment.dealBack();
            }
        });
        startMakeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext == null) {
                    return;
                }
                // If templateData is null, the id from an earlier tap, possibly from another page,
                // stays in the static field and is what gets reported.
                if (templateData != null) {
                    templateId = "" + templateData.getId();
                }
                AnalyticsTracker.getInstance().forwardToCallback("home_template_use", "click", "", templateId, "", "", "");
                loadZipFile();
            }
        });
        // An empty listener still makes the author area consume taps, so they do not reach
        // rootView and toggle playback.
        authorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Binds the views only after every findViewById above has run, since setData() writes into
        // them.
        setData();
    }

    //显示进度条
    private void showLoading() {
        // Inflated only once and reused; the parent check keeps it from being added twice, which
        // ViewGroup rejects with an exception.
        LayoutInflater inflater = getActivity().getLayoutInflater();
        if (loadingView == null) {
            loadingView = inflater.inflate(R.layout.video_loading, null);
        }
        if (loadingView.getParent() == null) {
            rootView.addView(loadingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    //删除视频loading
    private void dismissLoading() {
        rootView.removeView(loadingView);
    }

    /**
     * Example: filemd5 "ab12" gives folder TEMPLATE_DIR + "ab12/" and zip TEMPLATE_DIR +
     * "ab12.zip"; if the folder exists, an earlier run already unzipped it and no download
     * happens.
     */
    private void loadZipFile() {
        // Blocks repeat taps. The button is enabled again by showMakeTheSame on success or on a
        // failed check, directly when offline, or when the wifi dialog is cancelled.
        startMakeText.setEnabled(false);
        final String folderPath = PathManager.TEMPLATE_DIR + templateData.filemd5 + File.separator;
        if (FileUtil.isFileExist(folderPath)) {
            startMake();
            return;
        } else {
            // A new helper for each download replaces any earlier reference held in the field.
            fileDownloadHelper = new DownloadHelper();
            final String filePath = PathManager.TEMPLATE_DIR + templateData.filemd5 + ".zip";
            if (!NetworkUtil.isConnected(MediaApplication.getAppContext())) {
                startMakeText.setEnabled(true);
                ToastHelper.showNetErrorIfOffline(getActivity());
                return;
            }
            // The label turns into a progress readout that starts at 0% and is updated by the
            // progress callback.
            startMakeText.setText(ResourceUtils.getString(R.string.downloading) + "0%");
            fileDownloadHelper.startDownloadWithWifiCheck(getActivity(), templateData.file, filePath, true, new DownloadHelper.DownloadCallback() {
                @Override
                public void completed() {
                    // A null context means the fragment is detached, so the finished zip is
                    // neither checked nor unzipped.
                    if (getContext() == null) {
                        return;
                    }
                    Log.d("DownloadLog16", "download completed");
                    // The zip's MD5 must equal filemd5, which also names the target folder; only a
                    // verified zip is unzipped.
                    boolean unzipOk = Md5Utils.checkFileMd5(filePath, templateData.filemd5);
                    if (unzipOk) {
                        try {
                            ZipUtils.unzip(filePath, folderPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The partly written folder is deleted; otherwise the next tap would
                            // find it and skip the download.
                            unzipOk = false;
                            FileUtil.deleteFile(folderPath);
                        }
                    }
                    // Copied into a final local so the posted runnable can read the result.
                    final boolean bSuc = unzipOk;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null helper means the page was recycled, so the result is dropped;
                            // when isStarted reports true, the runnable also returns without
                            // touching the UI.
                            if (fileDownloadHelper != null) {
                                if (fileDownloadHelper.isStarted()) {
                                    return;
                                }
                                if (bSuc) {
                                    startMake();
                                    AnalyticsTracker.getInstance().forwardToCallback("home_download_result", "", "", "1", "", "", "");

                                } else {
                                    // Failure path: toast, restore the button, and report "0" as
                                    // the download result.
                                    ToastUtils.showShort(ResourceUtils.getString(R.string.file_check_fail_please_check_net));
                                    showMakeTheSame();
                                    AnalyticsTracker.getInstance().forwardToCallback("home_download_result", "", "", "0", "", "", "");

                                }
                            }
                        }
                    });
                }

                @Override
                public void paused(long totalBytes, long bytesWritten) {

                }

                @Override
                public void error(Throwable exception) {
                    try {
                        // While the helper reports a pending wifi state, there is no toast and the
                        // button is not restored; the "0" result is reported in both cases.
                        if (!fileDownloadHelper.isWifiPending()) {
                            ToastUtils.showShort(ResourceUtils.getString(R.string.download_error_check_net));
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (fileDownloadHelper != null) {
                                        showMakeTheSame();
                                    }
                                }
                            });
                        }
						AnalyticsTracker.getInstance().forwardToCallback("home_download_result", "", "", "0", "", "", "");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void pending(long downloadedSize, long totalSize) {

                }

                @Override
                public void progress(long downloaded, long total, final int percent) {
                    if (getContext() == null) {
                        return;
                    }
                    Log.d("DownloadLog16", "download progress : " + percent);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (fileDownloadHelper != null) {
                                if (fileDownloadHelper.isStarted()) {
                                    return;
                                }
                                startMakeText.setText(ResourceUtils.getString(R.string.downloading) + percent + "%");
                            }
                        }
                    });
                }

                @Override
                public void warn() {
                }

                @Override
                public void dialogSure() {
                    startMakeText.setText(ResourceUtils.getString(R.string.downloading) + "0%");
                }

                @Override
                public void dialogCancel() {
                    // Cancelling the dialog only enables the button again; no download is made.
                    startMakeText.setEnabled(true);
                }
            });
        }
    }

    /** The button reads "make the same" again and takes taps. */
    private void showMakeTheSame() {
        startMakeText.setText(ResourceUtils.getString(R.string.make_the_same));
        startMakeText.setEnabled(true);
    }

    /**
     * Reads the template first, because the picker counts and the face-change fragment both use
     * the converter; then routes by templatetype: 2 opens face change, 3 pauses and hands the
     * converter a null list directly, 5 opens a one-item picker, and any other type opens a picker
     * with the converter's counts.
     */
    private void startMake() {
        if (templateData != null) {
            CommonData.videoTitle = templateData.title;
        }
        mTemplateFileConverter.readFile(getActivity(), templateData);
        // For templatetype 2, this call is made a second time inside the branch below.
        templateVpFragmentItemHelper.retryOnNetworkError(getActivity(), "" + templateData.getId(), System.currentTimeMillis());

        // The button is restored before the page is left, so it reads correctly on return.
        showMakeTheSame();

        if (templateData.templatetype == 2) {
            startChangeFace(mTemplateFileConverter);
            templateVpFragmentItemHelper.retryOnNetworkError(getActivity(), "" + templateData.getId(), System.currentTimeMillis());

            return;
        }
        if (templateData.templatetype == 3) {
            dealPausePlay(true);
            mTemplateFileConverter.setSelResList(null, getActivity());
            return;
        } else {
            // For types other than 2 and 3, the static selection state is cleared so choices from
            // an earlier picker do not carry over.
            Fragment_SelectRes.selectedResList.clear();
            Fragment_SelectRes.setSelectedRes(null);
            SelectListHelper.clearSelection();
        }

        Fragment_Select fragment_select;
        if (templateData.templatetype == 5) {
            // Minimum and maximum counts are both 1, with a start time of 3000 ms and a
            // width-to-height ratio of 0.5625 (9/16) with WhRatio.Big.
            fragment_select = Fragment_Select.newInstance(true, 4, 1, 1, false);
            fragment_select.setSourceType(templateData == null ? 0 : templateData.templatetype);
            fragment_select.setStartTime(3000L);
            fragment_select.setWhRatio(Fragment_SelectItems.WhRatio.Big, (float) 0.5625, "请添加横版视频");
        } else {
            // Counts come from the template read above.
            fragment_select = Fragment_Select.newInstance(true, 5, mTemplateFileConverter.getMinCount(), mTemplateFileConverter.getMaxResCount(), false);
            fragment_select.setSourceType(templateData == null ? 0 : templateData.templatetype);
            fragment_select.setTemplateTitle(templateData.title, templateData.id);
            AnalyticsTracker.getInstance().forwardToCallback("home_choice", "show", "", "" + templateData.getId(), "", "", "");

        }

        // The picker reports its result back through OnAddResList on this fragment.
        fragment_select.setAddResListener(this);
        // The picker is shown through FragmentBridge, this page's video is paused, and the pager
        // closes its player.
        FragmentBridge.hideFragment(fragment_select, 0, 0, 0, 0);
        dealPausePlay(true);
        mVerticalVpFragment.playerClose();
    }


    /**
     * Called by the owner before the fragment's view is created; it only stores references and
     * binds nothing.
     */
    public void setData(MainActivity mainActivity, TemplateVpFragment videoVerticalVpFragment, TemplateData mTemplateData, int Index) {
        mMainActivity = mainActivity;
        mVerticalVpFragment = videoVerticalVpFragment;
        templateData = mTemplateData;
        index = Index;
    }

    /**
     * The face-change fragment gets the converter that readFile has already filled and is opened
     * the same way as the picker.
     */
    private void startChangeFace(TemplateFileConverter templateFileConverter) {

        Logger2.d("TemplateLog02", "TemplateVpFragmentItem-startChangeFace-01->");
        TemplateChangeFace templateChangeFace = new TemplateChangeFace();
        templateChangeFace.setData(templateData, templateFileConverter);

        FragmentBridge.hideFragment(templateChangeFace, 0, 0, 0, 0);

        Logger2.d("TemplateLog02", "TemplateVpFragmentItem-startChangeFace-99->");
    }


    private void removeVideoLoading() {
        // The indexOfChild check keeps the overlay attached at most once.
        if (rootView.indexOfChild(mLoadingPerView) != -1) {
            rootView.removeView(mLoadingPerView);
        }
    }

    private void addVideoLoading() {
        if (rootView.indexOfChild(mLoadingPerView) == -1) {
            rootView.addView(mLoadingPerView);
        }
        // Every call resets the shown percent to -1, including when the overlay is already
        // attached.
        mLoadingPerView.setLoadingPer(-1);
    }

    private void setVideoLoadingPer(int count) {
        // addVideoLoading sets -1 first, so the count must be set afterwards to be the value that
        // stays shown.
        addVideoLoading();
        mLoadingPerView.setLoadingPer(count);
    }

    private void initVideoLoading() {
        // Built once per view, with MATCH_PARENT params, so it covers the whole page when added.
        mLoadingPerView = new LoadingPerView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mLoadingPerView.setLayoutParams(params);
    }

    /**
     * Shows the cover again and resets the seek bar; the player itself is not touched.
     */
    public void clearPlay() {
        ratioImageView.setVisibility(View.VISIBLE);
        seekBar.setProgress(0);
    }

    /**
     * Cancels any download, removes the overlay, drops queued handler posts, and nulls the helper
     * so later callbacks see null; it also restores the button. recycle calls it.
     */
    public void setFileDownloadHelperNull() {
        removeVideoLoading();
        if (fileDownloadHelper != null) {
            fileDownloadHelper.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        fileDownloadHelper = null;
        showMakeTheSame();

    }

    public void startPlay() {

        // With the need-wifi flag set, a network connected and no wifi, a dialog is shown instead
        // of playing; confirming clears the flag for every page and calls startPlay again, which
        // then skips this check.
        if (getActivity() != null && NeedWifiInstance.getInstance().isNeedWifi() && NetworkUtil.isConnected(MediaApplication.getAppContext()) && !NetworkUtil.isWifi(MediaApplication.getAppContext())) {
            // 此处弹窗，确认是否允许2g/3g/4g网络播放，如果允许播放 调用 NeedWifiInstance.getInstance().setNeedWifi(false);
            commonBottomDialogUtil = new AlertDialogBuilder(getActivity(), false)
                    .setTitle(ResourceUtils.getString(R.string.prompt), true).setMessage(ResourceUtils.getString(R.string.whether_watch_video_nowifi))
                    .setNegativeButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 取消播放
                            commonBottomDialogUtil.dismiss();
                        }
                    }, ResourceUtils.getString(R.string.cancel), "")
                    .setPositiveButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 要播放
                            NeedWifiInstance.getInstance().setNeedWifi(false);
                            startPlay();

                            commonBottomDialogUtil.dismiss();
                        }
                    }, ResourceUtils.getString(R.string.confirm), "#0079FF");
            commonBottomDialogUtil.show();
            return;
        }
        // Nothing is set up once the fragment is detached.
        if (getContext() ==null){
            return;
        }
        pauseMark = false;
        setPlayImageVisible(false);
        mPlayView.setVisibility(View.VISIBLE);
        // Each call builds a new player wired to the same texture view, and VideoPlayBack relays
        // its events to this fragment.
        mQhvcPlayer = new QHVCPlayer(getContext());

        mPlayView.onPlay();
        mPlayView.setPlayer(mQhvcPlayer);
        mQhvcPlayer.setDisplay(mPlayView);

        mVideoPlayBack = new VideoPlayBack(getActivity(), mQhvcPlayer, mPlayView, this);
        mVerticalVpFragment.setCurrentTemp(templateData);
        // The pager learns the current template and player before the source is set.
        mVerticalVpFragment.playerStart(this, mQhvcPlayer, mPlayView, mVideoPlayBack);

        try {
            String video_url = templateData.getVideo();
            Logger2.d("TemplateLog02", "TemplateVpFragmentItem-startPlay-video_url->" + video_url);
            // An empty or null URL returns before the listeners are set and before prepareAsync,
            // so no loading overlay appears.
            if (video_url == null || TextUtils.isEmpty(video_url)) {
                return;
            }
            Map<String, Object> extraMediaInfo = new HashMap<>();
            extraMediaInfo.put("mute", false);
            mQhvcPlayer.setDataSource(1, video_url, "BUSINESS_ID_PLACEHOLDER", extraMediaInfo);
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Every player listener is VideoPlayBack, which relays info, progress and buffering to the
        // callbacks below.
        mQhvcPlayer.setOnPreparedListener(mVideoPlayBack);
        mQhvcPlayer.setOnErrorListener(mVideoPlayBack);
        mQhvcPlayer.setOnInfoListener(mVideoPlayBack);
        mQhvcPlayer.setOnVideoSizeChangedListener(mVideoPlayBack);
        mQhvcPlayer.setOnCompletionListener(mVideoPlayBack);
        mQhvcPlayer.setOnProgressChangeListener(mVideoPlayBack);
        mQhvcPlayer.setOnBufferingEventListener(mVideoPlayBack);
        mQhvcPlayer.prepareAsync();
        // The overlay stays until onInfo with extra1 2012 or onBufferingStop removes it.
        addVideoLoading();

        // Preparation has already started; when offline, the user only gets a toast.
        if(!Tools.isNetworkAvailable(getContext())){
            ToastUtils.showShort(ResourceUtils.getString(R.string.net_error));
        }
    }


    /**
     * A tap toggles playback: it pauses while playing and resumes after a pause.
     */
    private void dealPausePlay() {
        dealPausePlay(false);
    }

    /**
     * With no player, nothing happens. pause=true pauses only a playing player. Trace of two taps:
     * while playing, pauseMark is false, so the player pauses and the mark is set; on the next tap
     * the mark is set, and the player restarts through startPlay if the pager needs a replay, or
     * else resumes if it is paused.
     */
    public void dealPausePlay(boolean pause) {
        if (mQhvcPlayer != null) {
            if (pause) {
                if (mQhvcPlayer.isPlaying()) {
                    mQhvcPlayer.pause();
                    pauseMark = true;
                    setPlayImageVisible(true);
                }
            } else {
                if (pauseMark) {
                    if (mVerticalVpFragment.needReplay()) {
                        startPlay();
                        pauseMark = false;
                        setPlayImageVisible(false);
                        return;
                    }
                    if (mQhvcPlayer.isPaused()) {
                        mQhvcPlayer.start();
                        pauseMark = false;
                        setPlayImageVisible(false);
                    }
                } else {
                    if (mQhvcPlayer.isPlaying()) {
                        mQhvcPlayer.pause();
                        pauseMark = true;
                        setPlayImageVisible(true);
                    }
                }
            }

        }
    }

    private void setData() {
        try {
            // A failed cover load is printed and ignored, so the text fields are still bound.
            RequestCreator requestCreator = Picasso.with(mContext).load(templateData.getCover());
            requestCreator.into(ratioImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        nickText.setText(templateData.getUsername());
        titleText.setText(templateData.getTitle());
        videoNumText.setText(templateData.getDetailnote());
        // Example: 720 by 1280 gives 0.5625; this is float division, so a height of 0 gives
        // Infinity or NaN rather than an exception.
        float displayRatio = templateData.getWidth() / (float) templateData.getHeight();

        rootView.setRatioImageView(ratioImageView, displayRatio);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ratioImageView.getLayoutParams();
        // The cover is stretched to the screen width and fit-centred, with the view's own ratio
        // sizing turned off.
        layoutParams.width = DensityUtil.getScreenWidth(getContext());
        ratioImageView.setRatioEnabled(false);
        ratioImageView.setFitCenter();
        ratioImageView.requestLayout();
    }

    @Override
    public void OnAddResList(List<MediaBean> selectRes, ArrayList<SelectGridHelper.SelectResultItem> selectList) {
        // The picker's list is copied before it goes to the converter; type 4 goes to
        // setSelResListBySplit, type 5 to setSelResListByFrame, and any other type to
        // setSelResList.
        List<MediaBean> pathList = new ArrayList<>();
        pathList.addAll(selectRes);
        if (templateData.templatetype == 4) {
            mTemplateFileConverter.setSelResListBySplit(pathList, getActivity());

        } else if (templateData.templatetype == 5) {
            mTemplateFileConverter.setSelResListByFrame(pathList, getActivity());
        } else {
            mTemplateFileConverter.setSelResList(pathList, getActivity());
        }
    }

    @Override
    public void recycle() {
        // The player side asks the page to release it, which cancels this page's download.
        setFileDownloadHelperNull();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing here sets pauseMark, so the next tap resumes instead of staying paused.
        dealPausePlay(true);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the page shows again, the toggle runs, which resumes only if this class paused
        // earlier; the activity must be a MainActivity for the cast below.
        if (!hidden) {
            try {
                dealPausePlay();
            } catch (Exception e) {
                e.printStackTrace();
            }

            ((MainActivity) getActivity()).showTopFragment();
        }
    }

    @Override
    public void onInfo(int what, int extra1, int extra2) {
        // The cover is hidden and the overlay removed only for this extra1 value; all other info
        // events are ignored.
        if (extra1 == 2012) {
            ratioImageView.setVisibility(View.INVISIBLE);
            removeVideoLoading();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    public int getIndex() {
        return index;
    }

    public TemplateData getTemplateData() {
        return templateData;
    }


    @Override
    public void onCompletionWithHashMap(HashMap<String, String> map) {
    }

    @Override
    public void onPrepared() {
    }

    private void setPlayImageVisible(boolean visible) {
        if (visible) {
            playImage.setVisibility(View.VISIBLE);
        } else {
            playImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onProgressChange(int what, int total, int now) {
        // Example: now 30 and total 120 give 0.25, so progress 25; a total of 0 gives NaN, which
        // casts to 0, or Infinity, which the seek bar clamps to its maximum.
        float per = (float) now / (float) total;
        seekBar.setProgress((int) (100 * per));
    }

    @Override
    public void onSeekComplete(int what) {
    }

    @Override
    public void onBufferingStart(int what) {
        // The overlay is shown while the player buffers and removed when buffering stops.
        addVideoLoading();
    }

    @Override
    public void onBufferingStop(int what) {
        removeVideoLoading();
    }

    @Override
    public void onBufferingProgress(int what, int percent) {
        // Shows the buffering percent, attaching the overlay first if it is missing.
        setVideoLoadingPer(percent);
    }

}
