/*
 * Runs the export of the current edit and then shows the result screen where the exported video
 * can be titled, published, shared or re-edited. onViewCreated binds the views and their click
 * handlers. It then either starts a new export through prepareCompose, or, when
 * VideoSettingController already holds an output path, reuses that file and goes straight to the
 * success state. The OnComposeListener set in prepareCompose writes progress, the output path,
 * composeStatus and the media-index result into fields that the later click handlers read. A
 * second after success it lays out either the domestic publish and share controls or, for overseas
 * builds, the overlay built by showCompleteView. Every exit path ends in exitEditor, which resets
 * static editor flags and finishes the host activity.
 */
package com.media.editor.publish;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.ThreadHelper;
import base.event.EventBusUtil;
import common.log.Logger;

import app.selratix.tracking.AnalyticsTracker;
import app.editor.material.AudioStickerManager;
import app.dialog.CustomProgressDialog;
import app.floatwindow.FlowManager;
import app.config3.AnalyticsHelper;
import app.project.ProjectStore;
import common.editor.app.helper.ComposeShareHelper;
import app.config3.CoverPathProvider;
import app.config3.ProgressDialogHelper;
import app.config3.Throttle;
import common.log.Logger2;
import common.editor.app.navigation.ActivityListener;
import app.fragment.FragmentBridge;
import app.fragment.KeyEventHandler;
import common.editor.app.player.PlayerHelper;
import app.media.editor.compose.ComposeInfo;
import app.clip.FlowLogToFile;
import app.media.scan.MediaScanner;
import app.share.MenuEntry;
import app.share.OverSeaShareManager;
import app.cloud.config.AlertDialogBuilder;
import app.cloud.config.CloudConfig;
import app.cloud.config.DensityUtil;
import common.editor.app.util.DeviceUtils;
import app.cloud.config.DurationFormatter;
import common.editor.app.util.KeyboardUtils;
import app.cloud.config.MediaIndexWriter;
import common.editor.app.util.PageTracker;
import app.cloud.config.PrefUtil;
import app.cloud.config.ResourceUtils;
import app.cloud.config.ToastUtils;
import app.vip.VipChecker;
import app.deferred.Callback2;
import app.deferred.Promise;
import app.deferred.ScheduleTask;
import app.playback.TaskScheduler;
import core.session.EditSession;
import c.g0.login.UserLoginManager;
import common.storage.file.DeviceIdProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSON;
import com.media.editor.Course.Tools;
import com.media.editor.MainActivity;
import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.bottom.BottomBarFragment_new;
import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.fragment.BaseFragment;
import com.media.editor.fragment.Fragment_Edit;
import com.media.editor.homepage.HomePageFragment;
import com.media.editor.mainedit.Fragment_MainEdit;
import com.media.editor.material.bean.MediaTagBean;
import com.media.editor.material.bean.VideoFromTypeEnum;
import com.media.editor.material.fragment.FragmentVideoPlayer;
import com.media.editor.material.view.RectProgressBar;
import com.media.editor.overseashare.OverSeaShareAdapter;
import com.media.editor.scan.MediaBean;
import com.media.editor.simpleEdit.Fragment_SimpleEdit;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.util.FileUtil;
import com.media.editor.video.EditorController;
import com.media.editor.video.OnComposeListener;
import com.media.editor.video.PlayerLayoutControler;
import com.media.editor.video.TitleMediaController;
import com.media.editor.video.VideoSettingController;
import com.media.editor.video.constants.VideoConfig;
import com.qihoo.qmev3.deferred.Schedule;
import com.qihoo.videocloud.QHVCPlayer;
import com.qihoo.videocloud.view.QHVCTextureView;
import com.qihoo.vue.QhException;
import com.qihoo.vue.QhMediaInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentCompose extends BaseFragment implements KeyEventHandler, ActivityListener.PauseListener {
    /**
     * Compared with fromSource in the give-up dialog to decide whether template-specific cancel
     * analytics are logged.
     */
    public static String templateEditType = "template";
    /**
     * The three values held by composeStatus: idle while progress arrives, success once the output
     * file is ready, and failed after a compose error.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_FAILED = 2;
    public static final int SHARE_STATE_IDLE = 11;
    public static final int SHARE_STATE_SUCCESS = 12;
    public static final int SHARE_STATE_FAILED = 13;
    public static final String TAG = "FragmentCompose";
    /**
     * A third fromSource value checked in initVideoType; it leaves the default VIDEO_EDIT type in
     * place.
     */
    public static String singleFunctionType = "main_single_function";

    public ComposeShareHelper shareHelper;
    public EditText editView;
    public String projectName;
    public String courseVideoId;
    public String courseId;
    public String tags;
    /**
     * Filled in onCreateView with the project path from FlowLogToFile and passed to fileToList by
     * scheduleCallback when it is not empty.
     */
    public String accountId = "";
    /**
     * Cleared when a ViewStatusEvent reports the view as hidden.
     */
    public boolean composing = false;
    public boolean composed = false;
    public Context context;
    public boolean isUploadCourseFlag;
    public boolean isUploadCourse = false;
    public boolean isUploadMode = false;
    /**
     * Set by CopyFinishEvent and consumed in onResume, so the deferred click happens the next time
     * the fragment resumes rather than inside the event.
     */
    public boolean pendingNextClickFlag = false;
    /**
     * Set to false once a media tag is clicked.
     */
    public boolean canReturn = true;
    public String fromSource;
    /**
     * Read from the arguments. Values 1 to 5 choose the template cancel analytics event. Values 4
     * and 5 also dismiss the picture-in-picture dialog on view creation and push the top fragment
     * in cleanupCompose.
     */
    public int templateType = 0;
    public String templateId;
    public String moId;
    /**
     * Copied from the controller's output path on the UI thread in setupListeners, then sent as
     * the path of every ProjectInfoEvent.
     */
    public String videoPath;

    public QHVCTextureView playView;
    public QHVCPlayer player;
    public QhMediaInfo mediaInfo;
    public CustomProgressDialog progressDialog;
    public TextView progressText;
    public View progressView;

    public View titleView;
    public ProgressBar composeProgressBar;
    public ImageView coverImage;
    public TextView publishTip;
    public TextView mediaTag;
    public TextView mediaTag1;
    public TextView mediaTag2;
    public ViewGroup bottomLayout;
    public Button playButton;
    public RelativeLayout rootLayout;
    public ImageView backButton;
    public TextView publishButton;
    public RelativeLayout closeLayout;
    public RelativeLayout savePicLayout;
    public ImageView arrowUp;
    public TextView hintText;
    public RelativeLayout doneLayout;
    public View reEditLayout;
    public RelativeLayout returnLayout;
    public TextView nextButton;
    public TextView finishButton;
    public TextView publishSystem;
    public Bitmap coverBitmap;
    /**
     * Zero until resizeCover first reads the controller's resolution; after a positive read the
     * values stay cached for later calls.
     */
    public float resolutionWidth = 0.0F;
    public float resolutionHeight = 0.0F;
    /**
     * Captured from the application context when the fragment object is built, before any view
     * exists; screenHeight is read again in onViewCreated and setupListeners.
     */
    public float screenWidth = DensityUtil.getScreenWidth(MediaApplication.getAppContext());
    public float screenHeight = DensityUtil.getScreenHeight(MediaApplication.getAppContext());
    /**
     * Screen height minus a 36dp top bar and the 214dp bottom panel; resizeCover uses it as the
     * room left for the cover image.
     */
    public float contentHeight = 0.0F;
    public LinearLayout publishLayout;
    public RelativeLayout shareDyLayout;
    public TextView shareDyText;
    public RelativeLayout shareBiliLayout;
    public TextView shareBiliText;
    public RelativeLayout shareWxLayout;
    public RelativeLayout shareQqLayout;
    public RelativeLayout shareMoreLayout;
    public View offsetBottom;
    public View offsetMiddle;
    public LinearLayout courseUploadLayout;
    public TextView courseUploadText;

    public EditText etTitle;
    public TextView tvTextNum;
    public String coverPath;
    public TitleTextWatcher titleWatcher;
    public ViewTreeObserver.OnGlobalLayoutListener inputLayoutListener;
    /**
     * An empty layout listener that the title watcher removes during each edit and re-adds 600 ms
     * later; onDestroyView removes it.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListenerStub;
    /**
     * Main-looper handler shared by the title watcher, reEdit and scheduleCallback.
     * scheduleCallback clears every pending callback on it, including the title refresh and the
     * 6.5 s re-edit fallback.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Same 214 value that onViewCreated, the completion layout and adjustBottomHeight convert from
     * dp for the bottom panel height.
     */
    public final int bottomHeight = 214;
    public TextView elapsedTimeText;
    public long startTime;
    public RectProgressBar rectProgress;
    public View colorCover;
    /**
     * Set only when a compose completes with a non-empty file. The play buttons, share entries and
     * publish flow all read this path.
     */
    public String outputPath;
    public RelativeLayout titleInput;
    public LinearLayout titleInputFrame;
    public RelativeLayout inputTop;

    public HorizontalScrollView scrollView;
    public RelativeLayout selectCover;
    public SparseArray<String> tagKeys;
    public LinearLayout toastLayout;

    public AlertDialogBuilder giveUpDialog;
    public AlertDialogBuilder confirmDialog;

    public View completeLayout;
    public TextView editAgainText;
    public TextView completeButton;
    /**
     * Once true, a closing keyboard no longer hides the title input in the global layout listener.
     */
    public boolean shareShown;
    public int composePrePosition;
    public ImageView newCoverView;
    public TextView completeHint;
    /**
     * True when MediaIndexWriter.add returned non-null for the output file; showCompleteView uses
     * it to decide whether the saved-to-album hint is visible.
     */
    public boolean savedToAlbum;
    public View completeBottom;
    public ImageView completePlayButton;
    public EditText publishTitleEdit;
    public TextView publishText;
    /**
     * One of STATE_IDLE, STATE_SUCCESS or STATE_FAILED. The return and back buttons and the
     * give-up dialog branch on whether it equals STATE_SUCCESS.
     */
    public int composeStatus;
    public VideoFromTypeEnum videoFromType;

    /**
     * Set alongside videoFromType in initVideoType: 0 for editor exports and 5 for template
     * exports.
     */
    public int typeCode = -1;
    /**
     * Posted 500 ms after each title edit. It copies the title into editor_context and
     * CoverPathProvider, and returns early if etTitle is not yet bound.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (FragmentCompose.this.etTitle == null) {
                return;
            }
            editor_context.getInstance().videoTitle = FragmentCompose.this.etTitle.getText().toString();
            CoverPathProvider.saveTitle(FragmentCompose.this.etTitle.getText().toString());
        }
    };
    public float density = DensityUtil.getDensity(MediaApplication.getAppContext());
    /**
     * Pixel height that the gap under the visible frame must exceed before the keyboard counts as
     * open, e.g. 65 × 3.0 density = 195 px.
     */
    public final int keyboardThreshold = (int) (density * 65.0F);

    @Override
    public boolean OnKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean OnKeyUp(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ImageView back = this.backButton;
            if (back != null) {
                back.performClick();
            }
        }
        return false;
    }

    /**
     * Builds the argument bundle that onCreate reads back.
     */
    public static FragmentCompose newInstance(String from, int templateType, String templateId, String moId) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putInt("templateType", templateType);
        // templateId must not be null because isEmpty is called on it. An empty id is left out of
        // the bundle, so onCreate then reads null for it.
        if (!templateId.isEmpty()) {
            bundle.putString("templateId", templateId);
        }
        bundle.putString("moId", moId);
        FragmentCompose compose = new FragmentCompose();
        compose.setArguments(bundle);
        return compose;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            this.fromSource = bundle.getString("from");
            this.templateType = bundle.getInt("templateType");
            this.templateId = bundle.getString("templateId");
            this.moId = bundle.getString("moId");
            Logger.debug(FragmentCompose.class.getName(), " from :" + this.fromSource + "" +
                    "  onCreate", new Object[0]);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The floating window is hidden while this screen is up and shown again in onDestroyView.
        FlowManager.getInstance().setFlowVisible(false);
        this.accountId = FlowLogToFile.getInstance().getProjectPath();
        return layoutInflater.inflate(R.layout.fragment_compose, viewGroup, false);
    }

    @Override
    public void onDestroy() {
        EventBusUtil.unregister(this);
        hideKeyboard();
        FragmentBridge.addFragment(this);
        this.playerClose();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the stub can throw if the observer is no longer alive; the exception is
        // swallowed because the view is being torn down anyway.
        if (this.titleView != null && this.layoutListenerStub != null) {
            try {
                this.titleView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListenerStub);
            } catch (Exception ignored) {
            }
        }

        if (this.inputLayoutListener != null && this.etTitle != null) {
            this.etTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this.inputLayoutListener);
        }

        if (etTitle != null) {
            this.projectName = etTitle.getText().toString();
            CoverPathProvider.put("videoTitle", this.projectName);
            editor_context.getInstance().setVideoTitle(projectName);
        }
        FlowManager.getInstance().setFlowVisible(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventbusEvents.ViewStatusEvent event) {
        if (event != null) {
            if (event.hidden) {
                this.composing = false;
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            hideKeyboard();
            if (this.player != null && this.player.isPlaying()) {
                this.player.pause();
            }
        } else {
            if (this.player != null && this.player.isPaused()) {
                this.player.start();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        FlowManager.getInstance().setSuspendAllowed(true);
        if (this.player != null && this.player.isPlaying()) {
            this.player.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FlowManager.getInstance().setSuspendAllowed(false);
        Log.d("mtest", "onResume");
        if (this.pendingNextClickFlag) {
            if (isUploadCourse) {
                nextButton.performClick();
            }
            this.pendingNextClickFlag = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.player != null && this.player.isPaused()) {
            this.player.start();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        if (MediaApplication.isOverseas()) {
            AnalyticsHelper.logEvent(this.getContext(), "qhme_compose_page_show");
        }
        if (view != null) {
            view.setClickable(true);
        }
        // Registration is undone in onDestroy and also early, in the PublishDoneEvent handler.
        EventBusUtil.register(this);
        PageTracker.setCurrentPage(MediaApplication.getAppContext(), 2);
        this.context = this.getContext();
        // prepareCompose resets this again, so the elapsed time shown during export counts from
        // the start of compose.
        startTime = System.currentTimeMillis();
        if (this.getActivity() != null) {
            // The window resizes when the keyboard opens.
            this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        playView = view.findViewById(R.id.playView);
        progressText = view.findViewById(R.id.tv_compose_progress);
        progressView = view.findViewById(R.id.v_compose_progress);
        titleView = view.findViewById(R.id.v_title);
        composeProgressBar = view.findViewById(R.id.pb_compose);
        coverImage = view.findViewById(R.id.ivCover);
        publishTip = view.findViewById(R.id.tv_publish_tip);

        mediaTag = view.findViewById(R.id.tvMediaTag);
        mediaTag1 = view.findViewById(R.id.tvMediaTag1);
        mediaTag2 = view.findViewById(R.id.tvMediaTag2);

        rootLayout = view.findViewById(R.id.rlRootView);

        tvTextNum = view.findViewById(R.id.tvTextNum);
        titleInput = view.findViewById(R.id.rlTitleInput);
        titleInputFrame = view.findViewById(R.id.rlTitleInputFrame);
        inputTop = view.findViewById(R.id.rlInputTop);
        colorCover = view.findViewById(R.id.vColorCover);
        scrollView = view.findViewById(R.id.hsv);
        selectCover = view.findViewById(R.id.rlSelectCover);
        elapsedTimeText = view.findViewById(R.id.elapsed_time_tv);

        // The progress view is visible from the start; setupListeners or the completion runnable
        // hides it.
        progressView.setVisibility(View.VISIBLE);
        rectProgress = view.findViewById(R.id.rectProgressBar);
        hintText = view.findViewById(R.id.tvHint);
        doneLayout = view.findViewById(R.id.rlDone);
        bottomLayout = view.findViewById(R.id.llBottom);
        playButton = view.findViewById(R.id.btnPlay);
        closeLayout = view.findViewById(R.id.rlclose);
        savePicLayout = view.findViewById(R.id.rlSavePic);
        arrowUp = view.findViewById(R.id.iv_arrow_up);
        offsetBottom = view.findViewById(R.id.offset_bottom);
        offsetMiddle = view.findViewById(R.id.offset_middle);

        publishButton = view.findViewById(R.id.btn_publish);
        publishLayout = view.findViewById(R.id.rlPublish);
        shareDyLayout = view.findViewById(R.id.rlShareDY);
        shareDyText = view.findViewById(R.id.tvShareDY);
        shareBiliLayout = view.findViewById(R.id.rlShareBili);
        shareBiliText = view.findViewById(R.id.tvShareBili);
        shareWxLayout = view.findViewById(R.id.rlShareWX);
        shareQqLayout = view.findViewById(R.id.rlShareQQ);
        shareMoreLayout = view.findViewById(R.id.rlShareMore);

        courseUploadLayout = view.findViewById(R.id.rlCourseUpload);
        courseUploadText = view.findViewById(R.id.tvCourseUpload);
        // Course upload button. When its text already equals the complete string it only exits.
        // Otherwise it posts a ProjectInfoEvent describing the exported file and then exits.
        courseUploadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FragmentCompose.this.courseUploadText.getText().equals(ResourceUtils.getString(R.string.complete))) {
                    exitCompose();
                    return;
                }
                // extras stays null unless fromSource is non-empty. For template exports with a
                // non-empty templateId, that id is added as well.
                HashMap<String, String> extras = null;
                if (fromSource != null && !fromSource.isEmpty()) {
                    extras = new HashMap<String, String>();
                    extras.put("editType", fromSource);
                    if ("template".equals(fromSource) && templateId != null && !templateId.isEmpty()) {
                        extras.put("templateId", templateId);
                    }
                }

                // The cover path is read from CoverPathProvider at click time, not from the
                // coverPath field captured during setup.
                EventbusEvents.ProjectInfoEvent event = new EventbusEvents.ProjectInfoEvent();
                event.path = videoPath;
                event.coverPath = CoverPathProvider.getCoverPath();
                event.source = videoFromType;
                if (etTitle != null) {
                    event.title = etTitle.getText().toString();
                }

                // The flags come from exact matches of the button text against three literal
                // labels. Any other text leaves shareToDouyin and shareToBilibili at the event's
                // defaults.
                String buttonText = courseUploadText.getText().toString();
                if ("\u53d1\u5e03\u5e76\u5206\u4eab\u5230\u6296\u97f3".equals(buttonText)) {
                    event.shareToDouyin = true;
                } else if ("\u53d1\u5e03\u5e76\u5206\u4eab\u5230bilibili".equals(buttonText)) {
                    event.shareToBilibili = true;
                } else if ("\u53d1\u5e03\u5e76\u5206\u4eab".equals(buttonText)) {
                    event.shareToDouyin = false;
                    event.shareToBilibili = false;
                    try {
                        if (!MediaApplication.isOverseas()) {
                            AnalyticsHelper.logEvent(getContext(), "qhme_compose_publish_and_share");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Unlike the publishLayout handler, this event also carries fromSource and
                // templateId in their own fields.
                event.tags = tags;
                event.courseVideoId = courseVideoId;
                event.uploadMode = isUploadMode;
                event.uploadCourse = isUploadCourse;
                event.extras = extras;
                event.fromSource = fromSource;
                event.templateId = templateId;
                // The event is posted before exitCompose finishes the activity, so subscribers
                // receive it while this fragment is still attached.
                EventBusUtil.post(event);
                exitCompose();
            }
        });

        selectCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(FragmentCompose.this.outputPath) && new File(FragmentCompose.this.outputPath).exists()
                        && !Throttle.getInstance().canTrigger(1000L)) {
                }
            }
        });
        // Because the button starts with the back-home text, the publishLayout handler takes its
        // first branch unless something changes this text.
        publishButton.setText(ResourceUtils.getString(R.string.back_home));
        // Must run after onCreate has read fromSource; it sets videoFromType, which the handlers
        // wired below compare against.
        this.initVideoType();

        returnLayout = view.findViewById(R.id.rlReturn);
        nextButton = view.findViewById(R.id.next_btn);
        finishButton = view.findViewById(R.id.finish_btn);
        reEditLayout = view.findViewById(R.id.rl_re_editor);

        // Return button. After a successful export it clears the stored output path, restores the
        // editor resolution from Fragment_SimpleEdit and, for editor exports, re-opens the editor.
        // Before success it asks through the give-up dialog.
        returnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (etTitle != null) {
                    Tools.hideSoftInput(etTitle);
                }
                PageTracker.setCurrentPage(MediaApplication.getAppContext(), 1);
                if (videoFromType != null) {
                    videoFromType.getEngName();
                }

                if (FragmentCompose.this.composeStatus == STATE_SUCCESS) {
                    VideoSettingController.getInstance().setOutputFilePath("");
                    FragmentCompose.this.cleanupCompose();
                    // The resolution is copied from the static fields of Fragment_SimpleEdit so
                    // the editor resumes at its own size rather than the export size.
                    int compose_width = (int) Fragment_SimpleEdit.resolutionWidth;
                    int compose_height = (int) Fragment_SimpleEdit.resolutionHeight;
                    VideoSettingController.getInstance().setResolution(compose_width, compose_height);
                    if (videoFromType == VideoFromTypeEnum.VIDEO_EDIT) {
                        FragmentCompose.this.reEdit();
                    }

                } else {
                    FragmentCompose.this.showGiveUpDialog();
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        nextButton.setVisibility(View.GONE);
        // Logs save analytics and shows the saved toast, then leaves through exitEditor, which
        // finishes the activity.
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveComposition(true, false, null);
                exitCompose();
            }
        });
        // Re-edit from the result screen is ignored on overseas builds; there the complete overlay
        // offers its own edit-again link.
        reEditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MediaApplication.isOverseas()) {
                    return;
                }
                reEdit();
            }
        });

        // The watcher is attached before the title text is set further down, so that initial
        // setText also runs through the length check and the debounced save.
        etTitle = view.findViewById(R.id.etTitle);
        titleWatcher = new TitleTextWatcher();
        etTitle.addTextChangedListener(titleWatcher);

        etTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        etTitle.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                return false;
            }
        });

        // Read here so prepareCompose can fall back to decoding this file when no cover bitmap is
        // held.
        this.coverPath = CoverPathProvider.getCoverPath();
        Log.d("mtest", "mCoverOutputPath: " + this.coverPath);
        // Falls back to the application context so hideKeyboard and the media-index calls still
        // have a context when the fragment is detached.
        if (this.context == null) {
            this.context = MediaApplication.getAppContext();
        }

        // Publish button with two paths. With the back-home text it logs, exits and bumps a
        // per-day counter. With any other text it posts a ProjectInfoEvent, marks
        // Fragment_MainEdit to show pending work, and exits.
        publishLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (publishButton.getText().equals(ResourceUtils.getString(R.string.back_home))) {

                    HashMap<String, String> hashMap = new HashMap<>();
                    if (videoFromType != null) {
                        hashMap.put("type", videoFromType.getName());
                    }
                    if (!MediaApplication.isOverseas()) {
                        AnalyticsHelper.logEventWithParams(getContext(), "qhme_publish_done", hashMap);
                    }
                    FragmentCompose.this.exitCompose();
                    if (!MediaApplication.isOverseas()) {
                        // The count is read before it is incremented, so the check sees 0 on the
                        // first export of a day, 1 on the second, and 3 on the fourth. The VIP
                        // check therefore runs on the 1st, 4th, 7th and later exports of that day,
                        // when the cloud flag allows it.
                        int showCount = (Integer) PrefUtil.get(MediaApplication.getAppContext(),
                                "KEY_COMPOSE_VIPPAGE_SHOW" + Calendar.getInstance().get(Calendar.DAY_OF_YEAR), Integer.valueOf(0));
                        PrefUtil.put(MediaApplication.getAppContext(),
                                "KEY_COMPOSE_VIPPAGE_SHOW" + Calendar.getInstance().get(Calendar.DAY_OF_YEAR), Integer.valueOf(showCount + 1));

                        // show the VIP page on every third export of the day
                        if (showCount % 3 == 0 && CloudConfig.isExportVipPage()) {
                            VipChecker.getInstance().isVipFor("compose");
                        }
                    }
                    return;
                }
                // Logs analytics and shows the saved toast; with needCallback false, nothing
                // further is triggered.
                FragmentCompose.this.saveComposition(false, false, null);

                HashMap<String, String> extras = null;
                if (fromSource != null && !fromSource.isEmpty()) {
                    extras = new HashMap<String, String>();
                    extras.put("editType", fromSource);
                    if ("template".equals(fromSource) && templateId != null && !templateId.isEmpty()) {
                        extras.put("templateId", templateId);
                    }
                }

                EventbusEvents.ProjectInfoEvent event = new EventbusEvents.ProjectInfoEvent();
                event.path = videoPath;
                event.coverPath = CoverPathProvider.getCoverPath();
                event.source = videoFromType;
                if (etTitle != null) {
                    event.title = etTitle.getText().toString();
                }

                // Both share flags are forced off, so this button publishes without sharing to
                // either platform.
                event.shareToDouyin = false;
                event.shareToBilibili = false;
                event.tags = tags;
                event.courseVideoId = courseVideoId;
                event.uploadMode = isUploadMode;
                event.uploadCourse = isUploadCourse;
                event.extras = extras;

                EventBusUtil.post(event);
                Fragment_MainEdit.pendingShowFlag = true;
                FragmentCompose.this.exitCompose();
                try {
                    if (!MediaApplication.isOverseas()) {
                        AnalyticsHelper.logEvent(getContext(), "qhme_compose_publish_and_share");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Marks the share state before the 1 s throttle, so even a throttled click stops a closing
        // keyboard from hiding the title input. Past the throttle it shows the weighted character
        // count.
        mediaTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                shareShown = true;

                if (!Throttle.getInstance().canTrigger(1000L)) {
                    return;
                }
                if (tvTextNum != null) {
                    tvTextNum.setVisibility(View.VISIBLE);
                    if (etTitle != null) {
                        updateCharCount(etTitle.getText());
                    }
                }
                canReturn = false;

            }
        });

        // Both secondary tags delegate to the first tag, so they share its throttle and side
        // effects.
        mediaTag1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mediaTag.performClick();
            }
        });
        mediaTag2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mediaTag.performClick();
            }
        });

        // Close and save-picture both log save analytics, show the toast and exit the same way as
        // the finish button.
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FragmentCompose.this.saveComposition(true, false, null);
                FragmentCompose.this.exitCompose();
            }
        });
        savePicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                saveComposition(true, false, null);
                exitCompose();
            }
        });
        // The title input frame starts hidden; hideTitleInput hides it again when the keyboard
        // closes.
        titleInputFrame.setVisibility(View.GONE);

        inputTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.showSoftInput(etTitle);

            }
        });

        // Each share row only hides the floating toast hint in the handlers shown here.
        shareDyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toastLayout != null) {
                    toastLayout.setVisibility(View.GONE);
                }
            }
        });

        shareBiliLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toastLayout != null) {
                    toastLayout.setVisibility(View.GONE);
                }
                if (etTitle != null) {
                    etTitle.getText().toString();
                }
            }
        });

        shareWxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toastLayout != null) {
                    toastLayout.setVisibility(View.GONE);
                }
            }
        });

        shareQqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toastLayout != null) {
                    toastLayout.setVisibility(View.GONE);
                }
            }
        });

        shareMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toastLayout != null) {
                    toastLayout.setVisibility(View.GONE);
                }
            }
        });

        // The share-hot animation loads its JSON and image folder from assets. A repeat count of
        // -1 makes Lottie loop it indefinitely.
        LottieAnimationView shareHot = view.findViewById(R.id.share_hot);
        if (shareHot != null) {
            shareHot.setAnimation("lottie_share_hot.json");
            shareHot.setImageAssetsFolder("images/");
            shareHot.setRepeatCount(-1);
            shareHot.playAnimation();
        }

        // Initialises the login manager before any publish flow can ask for a sign-in.
        UserLoginManager.getInstance(getContext()).init();

        FragmentBridge.attachFragmentView(this, view, 0, 0, 0, 0);

        // Example on a 2340 px high screen at density 3: top 108 px and bottom 642 px leave a
        // contentHeight of 1590 px.
        screenHeight = DensityUtil.getScreenHeight(MediaApplication.getAppContext());
        int topHeight = DensityUtil.dp2px(MediaApplication.getAppContext(), 36.0F);
        int bottomPx = DensityUtil.dp2px(MediaApplication.getAppContext(), 214.0F);

        this.contentHeight = screenHeight - topHeight - bottomPx;
        LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
        bottomParams.height = bottomPx;
        bottomLayout.setLayoutParams(bottomParams);

        // Title, done row and play button stay hidden until the export finishes.
        this.titleView.setVisibility(View.GONE);
        this.doneLayout.setVisibility(View.GONE);
        this.playButton.setVisibility(View.GONE);

        // The pre-compose sizing leaves wider margins around the cover while the progress overlay
        // sits on top of it.
        this.resizeCover(true);
        this.hintText.setVisibility(View.VISIBLE);
        this.hintText.setText(ResourceUtils.getString(R.string.compose_rendering_hint));
        this.colorCover.setVisibility(View.VISIBLE);

        // An empty output path means no finished export exists, so a new compose starts. Otherwise
        // the existing file is reused and the screen goes straight to the success state without
        // running the completion runnable.
        String filePath = VideoSettingController.getInstance().getOutputFilePath();
        if (TextUtils.isEmpty(filePath)) {
            this.prepareCompose();
        } else {
            this.mediaInfo = new QhMediaInfo(filePath);
            this.setupListeners();
            this.composeStatus = STATE_SUCCESS;
        }

        // Opens the player fragment on outputPath, which is set only by the completion callback.
        this.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (toastLayout != null) {
                    toastLayout.setVisibility(View.GONE);
                }
                FragmentBridge.hideFragment(FragmentVideoPlayer.newInstance(FragmentCompose.this.outputPath), 0, 0, 0, 0);

            }
        });
        // Template types 4 and 5 close the picture-in-picture progress dialog once this screen
        // appears.
        if (this.templateType == 4 || this.templateType == 5) {
            ProgressDialogHelper.getInstance().dismissPipDialog();
        }
        // Project name, course ids and tags are shared through CoverPathProvider rather than
        // through the fragment arguments.
        this.projectName = (String) CoverPathProvider.get("projectName");
        this.courseVideoId = (String) CoverPathProvider.get("courseVideoId");
        this.courseId = (String) CoverPathProvider.get("courseId");
        this.tags = CoverPathProvider.getTags();

        if (TextUtils.isEmpty(this.courseVideoId)) {
            etTitle.setText(projectName);
        } else {
            etTitle.setText(projectName);
        }
        if (videoFromType != null && videoFromType == VideoFromTypeEnum.VIDEO_TEMPLATE) {
            this.etTitle.setText(projectName);
        }

        Logger2.debug("devlog02", "FragmentCompose-onViewCreated-videoFromTypeEnum->" + videoFromType +
                "-videoTitle->" + projectName);

        // The upload-course flag is taken only when a Boolean is stored; any other value leaves it
        // false.
        Object o = CoverPathProvider.get("uploadCourse");
        if (o != null && o instanceof Boolean) {
            this.isUploadCourse = (Boolean) o;
        }
        Log.d("mtest", "FragmentCompose isUploadCourse: " + this.isUploadCourse);
        // The shadow fades from the given color at the bottom to fully transparent (0) at the top.
        // Shape 0 and gradient type 0 are GradientDrawable's rectangle and linear constants.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{1291845632, 0});
        gradientDrawable.setShape(0);
        gradientDrawable.setCornerRadii(new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F});
        gradientDrawable.setGradientType(0);
        view.findViewById(R.id.shadow1).setBackground(gradientDrawable);

        this.toastLayout = view.findViewById(R.id.toast_layout);

        // Reports the generate page as shown, with the template and mo ids taken from the
        // arguments.
        AnalyticsTracker.getInstance().forwardToCallback("home_generate", "show", "", templateId, moId, "", "");
    }

    /**
     * Shared finish step for re-edit. Whichever runs first, the editor's ready callback or the 6.5
     * s fallback in reEdit, cancels the other here so the body runs once.
     */
    private void scheduleCallback() {
        // Clears every pending callback on the shared handler, including the fallback and any
        // queued title refresh.
        this.handler.removeCallbacksAndMessages(null);
        editor_context.getInstance().setReadyCallback((Runnable) null);
        // After 100 ms it loads the project file list when accountId is known, then marks the
        // editor as loaded.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(FragmentCompose.this.accountId)) {
                    VideoSettingController.getInstance().fileToList(FragmentCompose.this.accountId, "");
                }
                FragmentCompose.this.handler.removeCallbacksAndMessages((Object) null);
                editor_context.getInstance().setLoaded(true);
            }
        }, 100L);
    }

    /**
     * Built lazily on first use and reused afterwards; returns without showing anything if the
     * fragment has no activity.
     */
    private void showGiveUpDialog() {
        if (this.getActivity() == null) {
            return;
        }
        if (this.giveUpDialog == null) {
            this.giveUpDialog = new AlertDialogBuilder(this.getActivity());
            this.giveUpDialog.setMessage(ResourceUtils.getString(R.string.give_up_export_video));
            this.giveUpDialog.setPositiveButton(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MediaApplication.isOverseas()) {
                        AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_compose_page_give_up_click");
                    } else {
                        AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "QEdit_compose_cancel");
                    }

                    // Template exports on domestic builds log one of five cancel events chosen by
                    // templateType 1 to 5; other types log nothing extra.
                    if (FragmentCompose.templateEditType.equals(FragmentCompose.this.fromSource) && !MediaApplication.isOverseas()) {
                        if (FragmentCompose.this.templateType == 1) {
                            AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_compose_vlog_back");
                        } else if (FragmentCompose.this.templateType == 2) {
                            AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_compose_vlog_face_cancel");
                        } else if (FragmentCompose.this.templateType == 3) {
                            AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_compose_vlog_wide_cancel");
                        } else if (FragmentCompose.this.templateType == 4) {
                            AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_compose_vlog_split_cancel");
                        } else if (FragmentCompose.this.templateType == 5) {
                            AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_compose_vlog_frame_cancel");
                        }

                    }
                    // After success, giving up removes the finished file. Before success, the
                    // running compose is cancelled off the UI thread while a wait dialog is shown.
                    if (FragmentCompose.this.composeStatus == STATE_SUCCESS) {
                        String brand = DeviceUtils.getBrand();
                        // When DeviceUtils.getBrand() matches the one brand string compared here,
                        // the file and its media-index entry are left in place; on any other
                        // device an existing output file is deleted.
                        if (!"OPPO".equals(brand)) {
                            String filePath = VideoSettingController.getInstance().getOutputFilePath();
                            boolean isDeleteOk;
                            if (!TextUtils.isEmpty(filePath)) {
                                File outputFile = new File(filePath);
                                if (outputFile.exists()) {
                                    isDeleteOk = outputFile.delete();
                                    Logger.debug(FragmentCompose.class.getName(), " is delete ok: " + isDeleteOk,
                                            new Object[0]);
                                }

                            }
                            // Called even when filePath is empty, so MediaIndexWriter.remove
                            // receives whatever path the controller held.
                            MediaIndexWriter.remove(FragmentCompose.this.context, filePath);
                        }
                        FragmentCompose.this.giveUpDialog.dismiss();
                        FragmentBridge.addFragment(FragmentCompose.this);
                    } else {
                        // The output path is cleared first, so a later entry to this screen starts
                        // a fresh compose.
                        VideoSettingController.getInstance().setOutputFilePath("");
                        FragmentCompose.this.giveUpDialog.dismiss();
                        // The chain runs in order: a pass-through step on the QME task schedule,
                        // then cancelCompose2 on the TaskScheduler schedule. Its boolean result
                        // resolves or rejects the task, and both outcomes close the wait dialog
                        // and run cleanupCompose on the UI schedule.
                        FragmentCompose.this.beginWait();
                        ((Promise) ScheduleTask.create(Schedule.QME_TASK, new Callback2<Void>() {
                            @Override
                            public void run(Void value) {
                                ((ScheduleTask) ScheduleTask.current()).next((Object) null);
                            }
                        }).then(TaskScheduler.getSchedule(), new Callback2<Void>() {
                            @Override
                            public void run(Void value) {
                                if (EditorController.getInstance().cancelCompose2()) {
                                    ScheduleTask.current().resolve(null);
                                } else {
                                    ScheduleTask.current().reject((Throwable) null);
                                }

                            }
                        }).done(Schedule.UI, new Callback2<Void>() {
                            @Override
                            public void run(Void value) {
                                FragmentCompose.this.endWait();
                                FragmentCompose.this.cleanupCompose();
                            }
                        }).fail(Schedule.UI, new Callback2<Throwable>() {
                            @Override
                            public void run(Throwable throwable) {
                                FragmentCompose.this.endWait();
                                FragmentCompose.this.cleanupCompose();
                            }
                        })).start((Object) null);
                    }
                    // Runs after either branch, so the editor resolution is restored from
                    // Fragment_SimpleEdit on every confirm.
                    VideoSettingController.getInstance().setResolution((int) Fragment_SimpleEdit.resolutionWidth,
                            (int) Fragment_SimpleEdit.resolutionHeight);
                }
            }, ResourceUtils.getString(R.string.give_up), "#0079FF");
            // Cancel only dismisses the dialog and leaves the export state untouched.
            this.giveUpDialog.setNegativeButton(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentCompose.this.giveUpDialog.dismiss();
                }
            }, ResourceUtils.getString(R.string.cancel), "");
        }

        this.giveUpDialog.show();
    }

    /**
     * Flushes the edit session and then shows the progress dialog; endWait does the same flush
     * before hiding it.
     */
    private void beginWait() {
        EditSession.flush();
        ProgressDialogHelper.getInstance().showDialogInChildThread(this.getActivity());
    }

    private void endWait() {
        EditSession.flush();
        ProgressDialogHelper.getInstance().hideInChildThread();
    }

    /**
     * Overseas result overlay. It inflates a full-size complete view over rootLayout, binds its
     * buttons, copies the cover drawable and fills a horizontal share menu. It returns early when
     * the fragment has no context.
     */
    private void showCompleteView() {
        if (this.getContext() == null) {
            return;
        }
        AnalyticsTracker.getInstance().forwardToCallback("home_complete", "show", "", templateId, moId, "", "");
        View completeView = View.inflate(getContext(), R.layout.fragment_compose_complete_os, null);
        this.rootLayout.addView(completeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A click listener on the overlay makes it consume taps, so views underneath do not react.
        completeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The only assignment of backButton, which the hardware back key in OnKeyUp clicks.
        backButton = completeView.findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (etTitle != null) {
                    Tools.hideSoftInput(etTitle);
                }
                PageTracker.setCurrentPage(MediaApplication.getAppContext(), 1);

                // Same rule as the return button: after success, clear the path, restore the
                // resolution and re-edit editor exports; otherwise ask through the give-up dialog.
                if (composeStatus == STATE_SUCCESS) {
                    VideoSettingController.getInstance().setOutputFilePath("");
                    cleanupCompose();
                    int compose_width = (int) Fragment_SimpleEdit.resolutionWidth;
                    int compose_height = (int) Fragment_SimpleEdit.resolutionHeight;
                    VideoSettingController.getInstance().setResolution(compose_width, compose_height);
                    if (videoFromType == VideoFromTypeEnum.VIDEO_EDIT) {
                        reEdit();
                    }

                } else {
                    showGiveUpDialog();
                }

            }

        });
        completeLayout = completeView.findViewById(R.id.compose_complete_cl);
        editAgainText = completeView.findViewById(R.id.new_again_edit);
        completeButton = completeView.findViewById(R.id.new_complete);
        newCoverView = completeView.findViewById(R.id.newCover);
        completeHint = completeView.findViewById(R.id.new_complete_hint);
        // "Saved to the album" shows only when the gallery holds the video.
        completeHint.setVisibility(savedToAlbum ? View.VISIBLE : View.INVISIBLE);
        completeBottom = completeView.findViewById(R.id.compose_c_bottom);
        completePlayButton = completeView.findViewById(R.id.new_complete_play);
        publishText = completeView.findViewById(R.id.publish_btn);

        // Reads editView when clicked; editView is assigned further down in this method, so the
        // handler works once the overlay is built.
        publishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().forwardToCallback("home_release", "click", "", templateId, moId,
                        editView.getText().toString(), "");
                // Width, height and duration come from the exported file itself, and the title
                // comes from the overlay's edit field.
                QhMediaInfo qhMediaInfo = new QhMediaInfo(outputPath);
                ComposeInfo composeInfo = new ComposeInfo(outputPath,
                        qhMediaInfo.getWidth(), qhMediaInfo.getHeight(), templateId,
                        qhMediaInfo.getDuration(), editView.getText().toString(), FragmentCompose.this);

                // A registered callback can veto the publish by returning false from
                // onShareRequested. With no callback registered, the publish goes ahead.
                if (AnalyticsTracker.getInstance().getCallback() != null
                        && !AnalyticsTracker.getInstance().getCallback().onShareRequested(getActivity(), composeInfo, "publish")) {
                    return;
                }
                publishVideo(composeInfo);
            }
        });

        this.completeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        this.completeLayout.setVisibility(View.VISIBLE);

        // The complete button gets a round-cornered fill with a 22dp radius; the edit-again text
        // is underlined and anti-aliased.
        this.completeButton.setBackground(Tools.createRoundDrawable(-119218, Tools.dp2px(MediaApplication.getAppContext(), 22.0F)));
        this.editAgainText.getPaint().setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
        this.editAgainText.getPaint().setAntiAlias(true);

        this.completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_compose_complete_click");
                FragmentCompose.this.exitCompose();
            }
        });
        this.editAgainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_compose_edit_again_click");
                FragmentCompose.this.reEdit();
            }
        });
        this.completePlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentBridge.hideFragment(FragmentVideoPlayer.newInstance(FragmentCompose.this.outputPath), 0, 0, 0, 0);
            }
        });
        // The overlay reuses whatever drawable the cover image currently shows.
        this.newCoverView.setImageDrawable(this.coverImage.getDrawable());
        RecyclerView share_recycler = completeView.findViewById(R.id.share_recycler);
        share_recycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        OverSeaShareAdapter overSeaShareAdapter = new OverSeaShareAdapter(getContext());
        // Three share entries. Each passes outputPath to OverSeaShareManager, then forwards a
        // share click with its label and the current title.
        List<MenuEntry> menuEntries = new ArrayList<>();
        menuEntries.add(new MenuEntry(ResourceUtils.getString(R.string.whatsapp), R.drawable.home_common_share_whatsapp, new Runnable() {
            @Override
            public void run() {
                OverSeaShareManager.getInstance().shareToWhatsApp(getActivity(), outputPath);
                AnalyticsTracker.getInstance().forwardToCallback("home_share", "click", "WhatsApp", templateId, moId
                        , editView.getText().toString(), "");
            }
        }));
        menuEntries.add(new MenuEntry(ResourceUtils.getString(R.string.share_name_facebook), R.drawable.home_common_share_facebook, new Runnable() {
            @Override
            public void run() {
                OverSeaShareManager.getInstance().shareToFacebook(getActivity(), outputPath);
                AnalyticsTracker.getInstance().forwardToCallback("home_share", "click", "Facebook", templateId, moId
                        , editView.getText().toString(), "");
            }
        }));
        menuEntries.add(new MenuEntry(ResourceUtils.getString(R.string.share_name_instagram), R.drawable.home_common_share_instagram, new Runnable() {
            @Override
            public void run() {
                OverSeaShareManager.getInstance().shareToInstagramAlt(getActivity(), outputPath);
                AnalyticsTracker.getInstance().forwardToCallback("home_share", "click", "ins", templateId, moId
                        , editView.getText().toString(), "");

            }
        }));

        overSeaShareAdapter.setItems(menuEntries);
        share_recycler.setAdapter(overSeaShareAdapter);

        editView = completeView.findViewById(R.id.edit_view);

        // Returning false from onCreateActionMode stops the selection action mode from starting,
        // so no copy or paste bar appears for this field.
        editView.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                return false;
            }

            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }
        });
    }

    /**
     * Joins the keys of tagKeys with commas and drops the trailing comma, e.g. keys 3 and 7 give
     * "3,7". A null or empty tagKeys leaves tags unchanged.
     */
    private void buildTagKeys() {
        if (this.tagKeys != null && this.tagKeys.size() != 0) {
            StringBuilder stringBuilder = new StringBuilder();

            for (int i = 0; i < this.tagKeys.size(); ++i) {
                stringBuilder.append(this.tagKeys.keyAt(i));
                stringBuilder.append(",");
            }
            stringBuilder.deleteCharAt(stringBuilder.toString().length() - 1);
            this.tags = stringBuilder.toString();
        }
    }

    /**
     * Starts a new export. It keeps the screen on, shows the cover, resets progress, installs the
     * compose listener, sets a fresh output path and then calls compose. The listener and the path
     * must both be in place before compose() runs.
     */
    private void prepareCompose() {
        DensityUtil.keepScreenOn(this.getActivity());
        this.startTime = System.currentTimeMillis();

        this.composed = false;
        // A held cover bitmap wins. Otherwise the cover file is decoded, and a failed decode
        // leaves the image view as it was.
        if (this.coverBitmap != null) {
            this.coverImage.setImageBitmap(this.coverBitmap);
            Log.d("mtest", " cover_pic: " + this.coverBitmap);
        } else if (!TextUtils.isEmpty(this.coverPath)) {
            Log.d("mtest", " mCoverOutputPath: " + this.coverPath);
            Bitmap bitmap = BitmapFactory.decodeFile(this.coverPath);
            if (bitmap != null) {
                this.coverImage.setImageBitmap(bitmap);
                Log.d("mtest", " bitmap w:" + bitmap.getWidth());
            }
        }

        bottomLayout.setVisibility(View.VISIBLE);

        this.progressView.setVisibility(View.VISIBLE);

        this.resetProgress();
        // Replaces any earlier listener on the shared EditorController, so only this fragment
        // receives the export callbacks.
        EditorController.getInstance().setOnComposeListener(new OnComposeListener() {
            @Override
            public void onComposeCompleted(final String outputFile) {
                // Debug builds log the output file's width, height and rotation before anything
                // else.
                if (Tools.isDebug()) {
                    FragmentCompose.this.logMetadata();
                }
                ThreadHelper.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        DensityUtil.clearScreenOn(FragmentCompose.this.getActivity());
                    }
                });
                EditSession.flush();

                // Nothing below runs when the activity is gone or destroyed, apart from the
                // screen-on clear and session flush above.
                if (FragmentCompose.this.getActivity() != null && !FragmentCompose.this.getActivity().isDestroyed()) {
                    if (FragmentCompose.this.giveUpDialog != null && FragmentCompose.this.giveUpDialog.isShowing()) {
                        FragmentCompose.this.giveUpDialog.dismiss();
                    }

                    // An empty result path is handled like a cancelled export: cleanup runs and
                    // composeStatus is left unchanged.
                    if (TextUtils.isEmpty(outputFile)) {
                        FragmentCompose.this.cleanupCompose();
                        return;
                    }
                    if (!MediaApplication.isOverseas()) {
                        FragmentCompose.this.showToastLayout();
                    }

                    // Storing the final path lets a later visit to this screen skip compose and
                    // reuse the file.
                    VideoSettingController.getInstance().setOutputFilePath(outputFile);

                    // A failure reading metadata or writing the media index is only logged;
                    // savedToAlbum then keeps its previous value and outputPath is still set.
                    try {
                        FragmentCompose.this.mediaInfo = new QhMediaInfo(outputFile);
                        FragmentCompose.this.savedToAlbum = MediaIndexWriter.add(MediaApplication.getAppContext(), outputFile,
                                System.currentTimeMillis(),
                                FragmentCompose.this.mediaInfo.getWidth(),
                                FragmentCompose.this.mediaInfo.getHeight(),
                                FragmentCompose.this.mediaInfo.getDuration()) != null;
                    } catch (Exception e) {
                        Logger.error("Taylor", "exception:" + e);
                    }

                    // Set after the media-index write, so the play and share handlers see the path
                    // only once this step is reached.
                    FragmentCompose.this.outputPath = outputFile;
                    // On overseas builds without VIP, the timeline is refreshed once per run; the
                    // static refreshed flag stops repeat refreshes.
                    if (MediaApplication.isOverseas() && !VipChecker.getInstance().isVip() && !Fragment_SimpleEdit.refreshed) {
                        Fragment_SimpleEdit.refreshed = true;
                        editor_context.getInstance().refreshTimeline(true);
                    }

                    // Snaps every progress widget to 100 and shows the final elapsed time,
                    // formatted from startTime.
                    ThreadHelper.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            FragmentCompose.this.progressText.setText(ResourceUtils.getString(R.string.progress_100));
                            FragmentCompose.this.composeProgressBar.setProgress(100);
                            String usedTime = DurationFormatter.format(System.currentTimeMillis() - FragmentCompose.this.startTime);
                            FragmentCompose.this.elapsedTimeText.setText(ResourceUtils.getString(R.string.time_used) + usedTime);
                            Logger.info("ComposeCompleted", "生成视频所使用时间: " + usedTime);
                            FragmentCompose.this.rectProgress.setProgress(100);
                        }
                    });
                    // Waits one second so the 100 % state stays visible before the result layout
                    // replaces it.
                    ThreadHelper.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Editor exports offer re-edit, while other sources get the plain
                            // return button.
                            if (FragmentCompose.this.videoFromType == VideoFromTypeEnum.VIDEO_EDIT) {
                                FragmentCompose.this.reEditLayout.setVisibility(View.VISIBLE);
                                FragmentCompose.this.returnLayout.setVisibility(View.GONE);
                            } else {
                                FragmentCompose.this.reEditLayout.setVisibility(View.GONE);
                                FragmentCompose.this.returnLayout.setVisibility(View.VISIBLE);
                            }

                            FragmentCompose.this.rectProgress.reset();
                            FragmentCompose.this.progressText.setText("");
                            if (FragmentCompose.this.colorCover.getVisibility() != View.GONE) {
                                FragmentCompose.this.colorCover.setVisibility(View.GONE);
                            }

                            FragmentCompose.this.progressView.setVisibility(View.GONE);
                            FragmentCompose.this.hintText.setVisibility(View.GONE);
                            FragmentCompose.this.playButton.setVisibility(View.VISIBLE);
                            // Recomputes contentHeight from the current screen height and
                            // re-applies the 214dp bottom panel before resizing the cover for the
                            // finished layout.
                            float height = DensityUtil.getScreenHeight(MediaApplication.getAppContext());
                            int topHeight = DensityUtil.dp2px(MediaApplication.getAppContext(), 36.0F);
                            int bottomPx = DensityUtil.dp2px(MediaApplication.getAppContext(), 214.0F);

                            FragmentCompose.this.contentHeight = height - topHeight - bottomPx;
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) FragmentCompose.this.bottomLayout.getLayoutParams();
                            layoutParams.height = bottomPx;
                            FragmentCompose.this.bottomLayout.setLayoutParams(layoutParams);
                            FragmentCompose.this.resizeCover(false);
                            FragmentCompose.this.setupListeners();
                            // Success is recorded only inside this delayed runnable, so for the
                            // first second after completion the return button still opens the
                            // give-up dialog.
                            FragmentCompose.this.composeStatus = STATE_SUCCESS;
                            EventBusUtil.post(new EventbusEvents.ReplayEvent());
                            // Both helpers hide their share rows on domestic builds and return
                            // false in every branch shown, so both flags are false here.
                            boolean douyinShared = FragmentCompose.this.hideShareDouyin(FragmentCompose.this.outputPath);
                            boolean biliShared = FragmentCompose.this.hideShareBilibili(FragmentCompose.this.outputPath);
                            editor_context.getInstance().isFilterActive();

                            if (!MediaApplication.isOverseas()) {
                                FragmentCompose.this.reEditLayout.setAlpha(1.0F);
                                // Course-upload mode swaps the publish and share rows for the
                                // single course upload button. For upload platforms 1 and 2 its
                                // label is set to the complete text.
                                if (FragmentCompose.this.isUploadCourse) {
                                    FragmentCompose.this.publishLayout.setVisibility(View.GONE);
                                    FragmentCompose.this.shareDyLayout.setVisibility(View.GONE);
                                    FragmentCompose.this.shareBiliLayout.setVisibility(View.GONE);
                                    FragmentCompose.this.courseUploadLayout.setVisibility(View.VISIBLE);
                                    FragmentCompose.this.offsetBottom.setVisibility(View.GONE);
                                    FragmentCompose.this.offsetMiddle.setVisibility(View.GONE);
                                    FragmentCompose.this.arrowUp.setVisibility(View.GONE);
                                    if (editor_context.getInstance().uploadPlatform == 1) {
                                        if (biliShared) {
                                            FragmentCompose.this.courseUploadText.setText(ResourceUtils.getString(R.string.complete));
                                        } else {
                                            FragmentCompose.this.courseUploadText.setText(ResourceUtils.getString(R.string.complete));
                                        }
                                    } else if (editor_context.getInstance().uploadPlatform == 2) {
                                        if (douyinShared) {
                                            FragmentCompose.this.courseUploadText.setText(ResourceUtils.getString(R.string.complete));
                                        } else {
                                            FragmentCompose.this.courseUploadText.setText(ResourceUtils.getString(R.string.complete));
                                        }
                                    }
                                } else {
                                    // Outside course upload the publish row is shown. The extra
                                    // title and share-text setup runs only when at least one share
                                    // flag is true.
                                    if (!douyinShared && !biliShared) {
                                        FragmentCompose.this.publishLayout.setVisibility(View.VISIBLE);
                                        FragmentCompose.this.offsetMiddle.setVisibility(View.GONE);
                                    } else {
                                        FragmentCompose.this.publishLayout.setVisibility(View.VISIBLE);
                                        FragmentCompose.this.offsetMiddle.setVisibility(View.GONE);
                                        FragmentCompose.this.setTitleVisible(true);
                                        if (douyinShared && biliShared) {
                                            FragmentCompose.this.shareDyText.setText(ResourceUtils.getString(R.string.share_to_douyin));
                                            FragmentCompose.this.shareBiliText.setText(ResourceUtils.getString(R.string.share_to_bilibili));
                                        }
                                    }

                                    FragmentCompose.this.offsetBottom.setVisibility(FragmentCompose.this.isUploadCourse ? View.GONE : View.VISIBLE);
                                    FragmentCompose.this.arrowUp.setVisibility(View.GONE);
                                }

                                // Domestic builds end here. Only overseas builds fall through to
                                // the complete overlay.
                                FragmentCompose.this.adjustBottomHeight();
                                return;
                            }
                            FragmentCompose.this.showCompleteView();

                        }
                    }, 1000L);
                }
            }

            @Override
            public void onComposeError(QhException exception) {
                ThreadHelper.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        DensityUtil.clearScreenOn(FragmentCompose.this.getActivity());
                    }
                });
                FragmentCompose.this.composeStatus = STATE_FAILED;
                VideoSettingController.getInstance().setOutputFilePath("");
                EditorController.getInstance().cancelCompose2();
                FragmentCompose.this.cleanupCompose();
            }

            @Override
            public void onComposeProgress(final int progress) {
                if (FragmentCompose.this.getActivity() != null) {
                    FragmentCompose.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (FragmentCompose.this.colorCover.getVisibility() != View.VISIBLE) {
                                FragmentCompose.this.colorCover.setVisibility(View.VISIBLE);
                            }

                            int percent = Math.min(99, progress);
                            String percentText = percent < 0 ? "0" : percent + "%";

                            FragmentCompose.this.progressText.setText(ResourceUtils.getString(R.string.progress) + " " + percentText);
                            FragmentCompose.this.composeProgressBar.setProgress(percent < 0 ? 0 : percent);
                            String usedTime = DurationFormatter.format(System.currentTimeMillis() - FragmentCompose.this.startTime);
                            FragmentCompose.this.elapsedTimeText.setText(ResourceUtils.getString(R.string.time_used) + usedTime);
                            // The rectangular bar only moves forward, so a lower progress report
                            // does not pull it back.
                            if (FragmentCompose.this.rectProgress.getProgress() < percent) {
                                FragmentCompose.this.rectProgress.setProgress(percent >= 0 ? percent : 0);
                            }

                            Log.d("mtest", "progress :" + progress);
                        }
                    });
                }

                // Set outside the UI runnable, so each progress report moves the status back to
                // idle as soon as it arrives.
                FragmentCompose.this.composeStatus = STATE_IDLE;
            }
        });
        // The output directory is created first. The file name is "QV_" plus the current
        // milliseconds with no extension; logMetadata appends ".mp4" when it reads the file back.
        FileUtil.createDir(VideoConfig.getVideoOutputDir());
        VideoSettingController.getInstance().setOutputFilePath(VideoConfig.getVideoOutputDir() + File.separator
                + "QV_" + System.currentTimeMillis());
        EditorController.getInstance().compose();
    }

    /**
     * Clears the progress text, bar, elapsed-time label and rectangular bar, skipping any that are
     * not bound yet.
     */
    private void resetProgress() {
        if (this.progressText != null) {
            this.progressText.setText("");
        }

        if (this.composeProgressBar != null) {
            this.composeProgressBar.setProgress(0);
        }

        if (this.elapsedTimeText != null) {
            this.elapsedTimeText.setText(ResourceUtils.getString(R.string.time_used));
        }

        if (this.rectProgress != null) {
            this.rectProgress.reset();
        }

    }

    /**
     * Defaults to an editor export with code 0. Only the exact fromSource value "template"
     * switches to VIDEO_TEMPLATE with code 5.
     */
    private void initVideoType() {
        this.videoFromType = VideoFromTypeEnum.VIDEO_EDIT;
        this.typeCode = 0;
        if (!TextUtils.isEmpty(this.fromSource)) {
            if ("fragment_edit".equals(this.fromSource)) {
                videoFromType = VideoFromTypeEnum.VIDEO_EDIT;
                typeCode = 0;
            } else if ("template".equals(this.fromSource)) {
                videoFromType = VideoFromTypeEnum.VIDEO_TEMPLATE;
                typeCode = 5;
            } else {
                singleFunctionType.equals(this.fromSource);
            }
        }
    }

    /**
     * Leaves this screen for the editor. Auto-adjust on the subtitle view is switched off first,
     * and a failure to reach it is only printed. exitEditor then finishes the activity, and
     * loading waits for the editor's ready callback or a 6.5 s fallback.
     */
    private void reEdit() {
        try {
            Fragment_Edit.getInstance().subtitleView.sAutoAdjustEnabled = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.exitEditor(true);
        if (!MediaApplication.isOverseas()) {
            AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_publish_reedit_click");
        }

        // The editor is marked not loaded until scheduleCallback sets it loaded again.
        editor_context.getInstance().setLoaded(false);
        ProgressDialogHelper.getInstance().showDialogInChildThread(this.getActivity());
        editor_context.getInstance().setReadyCallback(new Runnable() {
            @Override
            public void run() {
                FragmentCompose.this.scheduleCallback();
            }
        });
        // fallback in case the editor never reports ready
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FragmentCompose.this.scheduleCallback();
            }
        }, 6500L);
    }

    /**
     * Stops rendering before stopping and releasing the player; nulling the field makes a second
     * call do nothing.
     */
    private void playerClose() {
        if (this.player != null) {
            this.playView.stopRender();
            this.player.stop();
            this.player.release();
            this.player = null;
        }
    }

    /**
     * Switches to the finished state. The UI runnable shows the title, hides progress and copies
     * the output path into videoPath. The keyboard listener on the title field is then installed.
     */
    private void setupListeners() {
        if (this.getActivity() == null) {
            return;
        }
        // The fields changed in this runnable are updated on the UI thread, so videoPath may still
        // be null right after this method returns.
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                titleView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                videoPath = VideoSettingController.getInstance().getOutputFilePath();
            }
        });

        this.screenHeight = DensityUtil.getScreenHeight(MediaApplication.getAppContext());
        this.layoutListenerStub = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            }
        };
        this.titleView.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListenerStub);

        this.inputLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                FragmentCompose.this.rootLayout.getWindowVisibleDisplayFrame(r);
                int rootViewHeight = FragmentCompose.this.rootLayout.getRootView().getHeight();
                // Example: a root view 2340 px high with the visible frame ending at 1500 px gives
                // 840 px, above the 195 px threshold at density 3, so the keyboard counts as open.
                int heightDiff = rootViewHeight - r.bottom;
                // a large gap below the visible frame means the soft keyboard is up
                if (heightDiff > FragmentCompose.this.keyboardThreshold) {
                    if (FragmentCompose.this.tvTextNum != null) {
                        FragmentCompose.this.tvTextNum.setVisibility(View.VISIBLE);
                        if (FragmentCompose.this.etTitle != null) {
                            FragmentCompose.this.updateCharCount(FragmentCompose.this.etTitle.getText());
                        }
                    }
                } else if (!FragmentCompose.this.shareShown) {
                    // When the keyboard closes, the title input is hidden unless a media tag click
                    // has already set shareShown.
                    FragmentCompose.this.hideTitleInput();
                }

            }
        };
        this.etTitle.getViewTreeObserver().addOnGlobalLayoutListener(this.inputLayoutListener);
    }

    /**
     * Hides the character count, then the title input, its frame and the tag scroller, and drops
     * focus from the title field.
     */
    private void hideTitleInput() {
        if (this.tvTextNum != null) {
            this.tvTextNum.setVisibility(View.GONE);
        }

        if (this.titleInputFrame != null && this.etTitle != null) {
            this.titleInputFrame.setVisibility(View.GONE);
            this.titleInput.setVisibility(View.GONE);
            this.scrollView.setVisibility(View.GONE);
            etTitle.clearFocus();
        }

    }

    /**
     * Sizes the cover image from the export resolution. The pre-compose layout leaves wider
     * margins, and the finished layout fills the width or 62 % of the screen height. If the
     * resolution is not positive, the cover keeps its current size.
     */
    private void resizeCover(boolean beforeComposed) {
        if (resolutionWidth == 0.0F || resolutionHeight == 0.0F) {
            resolutionWidth = VideoSettingController.getInstance().getResolutionWidth();
            resolutionHeight = VideoSettingController.getInstance().getResolutionHeight();
        }
        float coverWidth;
        float coverHeight;
        if (resolutionWidth > 0.0F && resolutionHeight > 0.0F) {
            float ratio = resolutionWidth / resolutionHeight;
            // Before compose at density 3 on a 1080 px wide screen: 1920×1080 gives 840 px width
            // (1080 − 240) and 472.5 px height. 1080×1920 with contentHeight 1590 gives 1230 px
            // height (1590 − 360) and about 692 px width.
            if (beforeComposed) {
                if (ratio > 1.0F) {
                    int margin = DensityUtil.dp2px(MediaApplication.getAppContext(), 80.0F);
                    coverWidth = screenWidth - margin;
                    coverHeight = resolutionHeight * coverWidth * 1.0F / resolutionWidth;
                } else if (ratio == 1.0F) {
                    int heightMargin = DensityUtil.dp2px(MediaApplication.getAppContext(), 160.0F);
                    int widthMargin = DensityUtil.dp2px(MediaApplication.getAppContext(), 120.0F);
                    coverWidth = contentHeight - heightMargin;
                    float maxWidth = screenWidth - widthMargin;
                    // Square video before compose: the side is contentHeight minus 160dp, capped
                    // at the screen width minus 120dp, e.g. min(1110, 720) = 720 px.
                    if (!(coverWidth < maxWidth)) {
                        coverWidth = maxWidth;
                    }
                    coverHeight = coverWidth;
                } else {
                    int margin = DensityUtil.dp2px(MediaApplication.getAppContext(), 120.0F);
                    coverHeight = contentHeight - margin;
                    coverWidth = resolutionWidth * coverHeight * 1.0F / resolutionHeight;
                }
            } else {
                // After compose the margins shrink to 126dp for wide video and 16dp for tall
                // video; a square side is contentHeight minus 80dp, capped at the screen width
                // minus 160dp.
                if (ratio > 1.0F) {
                    int margin = DensityUtil.dp2px(MediaApplication.getAppContext(), 126.0F);
                    coverWidth = screenWidth - margin;
                    coverHeight = resolutionHeight * coverWidth * 1.0F / resolutionWidth;
                } else if (ratio == 1.0F) {
                    int heightMargin = DensityUtil.dp2px(MediaApplication.getAppContext(), 80.0F);
                    int widthMargin = DensityUtil.dp2px(MediaApplication.getAppContext(), 160.0F);
                    coverHeight = contentHeight - heightMargin;
                    float maxHeight = screenWidth - widthMargin;
                    if (!(coverHeight < maxHeight)) {
                        coverHeight = maxHeight;
                    }
                    coverWidth = coverHeight;
                } else {
                    int margin = DensityUtil.dp2px(MediaApplication.getAppContext(), 16.0F);
                    coverHeight = contentHeight - margin;
                    coverWidth = resolutionWidth * coverHeight * 1.0F / resolutionHeight;
                }
            }
        } else {
            coverHeight = 0.0F;
            coverWidth = coverHeight;
        }
        if (coverWidth > 0.0F && coverHeight > 0.0F) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
            // Before compose the computed size is used directly; after compose only the aspect
            // ratio of coverWidth and coverHeight is kept.
            if (beforeComposed) {
                layoutParams.width = (int) coverWidth;
                layoutParams.height = (int) coverHeight;
            } else if (coverWidth >= coverHeight) {
                layoutParams.width = DensityUtil.getScreenWidth(getContext());
                layoutParams.height = (int) (layoutParams.width * coverHeight / coverWidth);
                // A wide cover takes the full screen width. If that makes it taller than 62 % of
                // the screen height minus 40dp, the height is capped at that limit and the width
                // is rescaled to keep the ratio.
                if (layoutParams.height > (int) (DensityUtil.getScreenHeight(getContext()) * 62 / 100 - density * 40.0F)) {
                    layoutParams.height = (int) (DensityUtil.getScreenHeight(getContext()) * 62 / 100 - density * 40.0F);
                    layoutParams.width = (int) (layoutParams.height * coverWidth / coverHeight);
                }
            } else {
                // Tall covers take 62 % of the screen height, with the width following the aspect
                // ratio.
                layoutParams.height = DensityUtil.getScreenHeight(getContext()) * 62 / 100;
                layoutParams.width = (int) (layoutParams.height * coverWidth / coverHeight);
            }
            coverImage.setLayoutParams(layoutParams);
        }
    }

    /**
     * Debug builds only. Any failure, including a missing key, is printed and ignored.
     */
    private void logMetadata() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(VideoSettingController.getInstance().getOutputFilePath() + ".mp4");
            Logger2.debug("devlog02", "200426r-FragmentCompose-test_a-width_ori->" + Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)) + "-height_ori->" + Integer
                    .parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)) + "-direct_ori->" + Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }

    }

    /**
     * Re-applies the 214dp bottom panel height once layout parameters and a context are available.
     */
    private void adjustBottomHeight() {
        if (this.bottomLayout != null) {
            LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) this.bottomLayout.getLayoutParams();
            if (bottomParams != null && this.getContext() != null) {
                bottomParams.height = DensityUtil.dp2px(214.0F);
                this.bottomLayout.setLayoutParams(bottomParams);
            }

        }
    }

    /**
     * Sends publish-start analytics with the source label and, when the file scans, a duration
     * level computed from whole seconds, e.g. 65000 ms gives level input 65.
     */
    private void reportPublishStart() {
        System.currentTimeMillis();
        HashMap params = new HashMap<>();
        params.put("label", videoFromType != null ? videoFromType.getEngName() : "");
        MediaBean mediaBean = MediaScanner.createMediaBean(videoPath);
        if (mediaBean != null) {
            params.put("duration", "" + CoverPathProvider.getDurationLevel((int) mediaBean.duration / 1000));
        }
        if (!MediaApplication.isOverseas()) {
            AnalyticsHelper.logEventWithParams(MediaApplication.getAppContext(), "qhme_publish_start", params);
        }

        // In course-upload mode the editor context's flag-ready check is queried as well.
        if (isUploadCourse) {
            editor_context.getInstance().isFlagReady();
        }
    }

    /**
     * Overseas builds leave the share row untouched; elsewhere the row is hidden. Both paths
     * return false.
     */
    private boolean hideShareDouyin(String outputFile) {
        if (MediaApplication.isOverseas()) {
            return false;
        }
        shareDyLayout.setVisibility(View.GONE);
        setTitleVisible(false);
        return false;
    }

    /**
     * Hides the second share row on every build and returns false.
     */
    private boolean hideShareBilibili(String outputFile) {
        shareBiliLayout.setVisibility(View.GONE);
        setTitleVisible(false);
        return false;
    }

    /**
     * Common exit. It clears the export flag on the editor, asks the home page to refresh drafts
     * and works, and clears watermark, credit and player state. Overseas builds also release the
     * project and post ExitEditEvent. The host activity is then finished.
     */
    private void exitEditor(boolean reEdit) {
        Fragment_MainEdit.exportPending = false;
        BottomBarFragment_new.needRefresh = false;
        if (reEdit) {
            // Only the re-edit path marks the main editor as entered from re-edit; a plain exit
            // leaves that flag as it was.
            Fragment_MainEdit.fromReEdit = true;
        }
        HomePageFragment.needRefreshDraft = true;
        HomePageFragment.needRefreshWork = true;
        editor_context.getInstance().clearWatermark();
        TitleMediaController.getInstance().clearMediaCredit();
        PlayerLayoutControler.getInstance().resetPlayer();
        editor_context.getInstance().log("FragmentCompose", "package back end.");
        if (MediaApplication.isOverseas()) {
            ProjectStore.getInstance().release(getContext());
            EventBusUtil.post(new EventbusEvents.ExitEditEvent());
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Tears down the export screen. Template types 4 and 5 first pass the top fragment to
     * FragmentBridge.addFragment, with errors only printed. Domestic builds release the player.
     * This fragment is then handed to FragmentBridge.addFragment.
     */
    public void cleanupCompose() {
        try {
            if (this.templateType == 4 || this.templateType == 5) {
                FragmentBridge.addFragment(FragmentBridge.getTopFragment());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!MediaApplication.isOverseas()) {
            PlayerHelper.release(this.player, this.playView);
        }
        FragmentBridge.addFragment(this);
    }

    /**
     * Needs etTitle to be bound whenever context is set, since its window token is read.
     */
    public void hideKeyboard() {
        if (this.context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.etTitle.getWindowToken(), 0);
    }

    /**
     * The dialog is created on first use from the current activity and reused. Hiding is skipped
     * when it is not showing.
     */
    public void showProgressDialog(boolean isShow) {
        if (this.progressDialog == null) {
            this.progressDialog = new CustomProgressDialog(this.getActivity(), R.style.CustomDialog);
        }

        if (isShow) {
            this.progressDialog.show();
        } else {
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        }
    }

    /**
     * The host asked for a sign-in before publishing; once signed in, it hands the post back here.
     */
    public void handleTask(ComposeInfo info) {
        publishVideo(info);
    }

    /** The progress dialog shown by publishVideo stays up while the host uploads. */
    public void setUploading(boolean uploading) {
        showProgressDialog(uploading);
    }

    /** The host uploaded and published the video: the publish is done. */
    public void onUploadSuccess() {
        EventBusUtil.post(new EventbusEvents.PublishDoneEvent());
    }

    /**
     * A plain exit that does not set the re-edit flag.
     */
    public void exitCompose() {
        exitEditor(false);
    }

    /**
     * Places the floating hint 38 % of the screen height plus 20dp above the bottom and hides it
     * again after 60 s. For example, 2340 px at density 3 gives 889 + 60 = 949 px.
     */
    public void showToastLayout() {
        if (AudioStickerManager.getInstance().getAudioList() != null) {
            for (int i = 0; i < AudioStickerManager.getInstance().getAudioList().size(); i++) {
                if (AudioStickerManager.getInstance().getAudioList().get(i).isTTS() == 1) {
                    break;
                }
            }
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toastLayout.getLayoutParams();
        layoutParams.bottomMargin = (int) (this.getActivity().getResources().getDisplayMetrics().heightPixels * 38 / 100
                + this.getActivity().getResources().getDisplayMetrics().density * 20.0F);

        toastLayout.setLayoutParams(layoutParams);

        if (toastLayout != null) {
            this.toastLayout.setVisibility(View.VISIBLE);
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (FragmentCompose.this.toastLayout != null) {
                        FragmentCompose.this.toastLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 60000L);
    }

    /**
     * A non-empty result is returned with result code 1. An empty one becomes "failed" with code
     * 2. onDestroy is called directly before the activity finishes.
     */
    private void finishWithResult(String result) {
        Logger.info("FragmentCompose", "Compose Done By Sdk ");
        onDestroy();
        Intent intent = new Intent();
        int resultCode;
        if (!result.isEmpty()) {
            resultCode = 1;
        } else {
            resultCode = 2;
            result = "failed";
        }
        intent.putExtra("result", result);
        getActivity().setResult(resultCode, intent);
        getActivity().finish();
    }

    /**
     * Returns null instead of throwing when the JSON cannot be parsed as a MediaTagBean array.
     */
    private List<MediaTagBean> parseMediaTags(String json) {
        try {
            return JSON.parseArray(json, MediaTagBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onActivityPause() {
        PlayerLayoutControler.getInstance().pause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventbusEvents.CopyFinishEvent copyFinishEvent) {
        if (copyFinishEvent == null) {
            return;
        }
        if (context == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        pendingNextClickFlag = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventbusEvents.PublishDoneEvent publishDoneEvent) {
        if (publishDoneEvent != null) {
            EventBusUtil.unregister(this);
            HashMap<String, String> hashMap = new HashMap<>();
            if (videoFromType != null) {
                hashMap.put("type", videoFromType.getName());
            }
            if (!MediaApplication.isOverseas()) {
                AnalyticsHelper.logEventWithParams(getContext(), "qhme_publish_done", hashMap);
            }
            exitCompose();
        }
    }

    /**
     * onConfirm is what finishWithCallback runs when a callback is supplied.
     */
    public interface ComposeCallback {
        void onConfirm();

        void onCancel();
    }

    /**
     * Only logs analytics on domestic builds and shows the saved toast. The output file itself is
     * added to the media index when compose completes. With needCallback true it then runs
     * finishWithCallback.
     */
    private void saveComposition(boolean isFromNext, boolean needCallback, ComposeCallback callback) {
        if (!MediaApplication.isOverseas()) {
            HashMap<String, String> value = new HashMap<String, String>();
            if (videoFromType != null) {
                value.put("label", videoFromType.getEngName());
            } else {
                value.put("label", "");
            }

            value.put("qedit_composed_label_title", "empty");
            // A course video id marks the export as started from a tutorial (begintype 1 with that
            // id); otherwise begintype and tutorial_id are both "0".
            if (!TextUtils.isEmpty(courseVideoId)) {
                value.put("begintype", "1");
                value.put("tutorial_id", courseVideoId);
            } else {
                value.put("begintype", "0");
                value.put("tutorial_id", "0");
            }

            if (!TextUtils.isEmpty(etTitle.getText())) {
                value.put("qedit_composed_label_title", "not_empty");
            }

            if (tags != null && !TextUtils.isEmpty(tags)) {
                value.put("qedit_composed_label_tag", "not_empty");
            } else {
                value.put("qedit_composed_label_tag", "empty");
            }

            // isFromNext is reported as the string "true" or "false" under the type key.
            value.put("type", isFromNext ? "true" : "false");

            AnalyticsHelper.logEventWithParams(MediaApplication.getAppContext(), "qedit_composed_save_and_share", value);
        }

        ToastUtils.showShort(ResourceUtils.getString(R.string.saved_photo_album));

        if (needCallback) {
            finishWithCallback(callback);
        }
    }

    /**
     * A supplied callback is confirmed; without one the next button is clicked instead. Either way
     * the static home-tab mode flag is set.
     */
    public void finishWithCallback(ComposeCallback callback) {
        if (callback != null) {
            callback.onConfirm();
        } else {
            nextButton.performClick();
        }

        MainActivity.isHomeTabMode = true;
    }

    /**
     * Shows the weighted length halved against a limit of 50, e.g. "ab" plus two non-ASCII
     * characters is 2 + 4 = 6, shown as 3/50. "abc" is 3, shown as 1/50 after integer division.
     */
    private void updateCharCount(Editable editable) {
        if (editable == null) {
            return;
        }
        // ASCII characters count as one, all others as two
        int count = 0;
        if (!editable.toString().isEmpty()) {
            for (int i = 0; i < editable.toString().length(); i++) {
                char c = editable.toString().charAt(i);
                if (c < 128) {
                    count++;
                } else {
                    count += 2;
                }
            }
        }

        this.tvTextNum.setText(count / 2 + "/50" + ResourceUtils.getString(R.string.character));
    }

    /**
     * Shows the progress dialog before handing the post to the registered callback. With no
     * callback registered, the dialog stays up until showProgressDialog(false) is called.
     */
    public void publishVideo(ComposeInfo composeInfo) {
        showProgressDialog(true);
        if (AnalyticsTracker.getInstance().getCallback() != null) {
            AnalyticsTracker.getInstance().getCallback().onTaskReady(composeInfo);
        }
    }

    /**
     * new Handler() binds to the calling thread's looper, so this must be called from a thread
     * that has one. The keyboard opens after 800 ms.
     */
    public void showSoftInput2(final Context context) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(FragmentCompose.this.etTitle, 0);
            }
        }, 800L);
    }

    /**
     * Decodes an asset image and writes it as a JPEG at quality 60, named by the current
     * milliseconds, into the video output directory, then broadcasts a media scan for it. Returns
     * false when the asset cannot be decoded or the write fails.
     */
    public boolean saveAssetImage(String assetFile) {
        AssetManager am = getContext().getResources().getAssets();
        Bitmap bmp = null;
        try {
            InputStream is = am.open(assetFile);
            bmp = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bmp == null) {
            return false;
        }
        String path = VideoConfig.getVideoOutputDir();
        File appDir = new File(path);
        if (!appDir.exists()) {
            // mkdir creates only the last directory level, so the parent of the output directory
            // must already exist.
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // The returned value is the result of compress, so a completed write with a failed
            // encode still returns false.
            boolean isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();
            Uri uri = DeviceIdProvider.getUri(getContext(), file);
            getContext().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
            return isSuccess;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void resetTitle() {
    }

    private void onResetTitle() {
    }

    private void onTitleUpdated(String title) {
    }

    private void setTitleVisible(boolean visible) {
    }

    private void setShareLayoutsVisible(boolean visible) {
    }

    @Override
    public void onActivityResume() {
    }

    /**
     * Enforces the 50-character title limit, shows the live count, and debounces saving the title.
     */
    public class TitleTextWatcher implements TextWatcher {

        /**
         * The text as it was just before the current edit, captured in beforeTextChanged and
         * restored when an edit goes over the limit.
         */
        public String lastText;

        public TitleTextWatcher() {
        }

        /**
         * Non-ASCII characters count as two and the limit is 100 weighted units, matching the
         * "/50" label. For example, 51 non-ASCII characters weigh 102 and are rejected, while 100
         * ASCII characters are accepted and show 50/50.
         */
        @Override
        public synchronized void afterTextChanged(final Editable editable) {
            int count = 0;
            if (editable != null && !editable.toString().isEmpty()) {
                for (int i = 0; i < editable.toString().length(); i++) {
                    char c = editable.toString().charAt(i);
                    if (c < 128) {
                        count++;
                    } else {
                        count += 2;
                    }
                    Log.d("FragmentCompose", "count:" + count);
                }
            }

            if (count > 100) {
                ToastUtils.showShort(ResourceUtils.getString(R.string.input_max_50_text));
                // setText re-enters this watcher with the restored text, so that nested call does
                // the count update and debounced save. This outer call then returns.
                etTitle.setText(this.lastText);
                etTitle.setSelection(etTitle.getText().toString().length());
                return;
            }

            // onTitleUpdated receives the new text 200 ms after each accepted edit.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FragmentCompose.this.onTitleUpdated(editable.toString());
                }
            }, 200L);
            // The stub layout listener is detached during the edit and re-attached 600 ms later.
            if (FragmentCompose.this.titleView != null && FragmentCompose.this.layoutListenerStub != null) {
                FragmentCompose.this.titleView.getViewTreeObserver().removeOnGlobalLayoutListener(FragmentCompose.this.layoutListenerStub);
            }

            FragmentCompose.this.tvTextNum.setVisibility(View.VISIBLE);
            FragmentCompose.this.updateCharCount(editable);
            if (FragmentCompose.this.titleView != null && FragmentCompose.this.layoutListenerStub != null) {
                ThreadHelper.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FragmentCompose.this.titleView.getViewTreeObserver().addOnGlobalLayoutListener(FragmentCompose.this.layoutListenerStub);
                    }
                }, 600L);
            }

            // Removing before posting means only the last edit in any 500 ms window saves the
            // title.
            if (refreshRunnable != null) {
                handler.removeCallbacks(refreshRunnable);
            }
            handler.postDelayed(refreshRunnable, 500L);
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            lastText = charSequence.toString();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }
    }
}
