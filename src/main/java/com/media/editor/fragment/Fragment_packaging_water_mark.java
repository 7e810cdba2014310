/*
 * Hosts the watermark settings panel of the packaging screen and pushes the chosen watermark into
 * the editor's dynamic watermark editor. UI listeners update static state (position id, mark type,
 * text colour, shadow, seek time), then call applyPicMark, which goes through applyWatermarkPos to
 * applyWatermarkBitmap; that hands a media path, an optional cached PNG and four packed floats to
 * the editor. refreshWatermark then asks the player to seek so the change shows. The picture and
 * text check boxes exclude each other, and the usePicture and textEnabled flags keep one listener
 * from clearing the watermark while the other switches modes. Most state is static, so it is
 * shared by every instance and outlives the fragment's view.
 */
package com.media.editor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import core.session.EditSession;
import app.clip.DynamicWatermarkEditor;
import app.cloud.config.BitmapSaver;
import app.cloud.config.CloudConfig;
import app.cloud.config.DeviceInfo;
import app.cloud.config.PrefUtil;
import app.cloud.config.ViewUtils;
import app.vip.VipChecker;
import app.config3.ProgressDialogHelper;
import app.config3.AnalyticsHelper;
import app.config3.AtomicFlag;
import app.config3.WaterMarkSettings;
import app.editor.material.PathManager;
import common.log.Logger2;
import base.event.EventBusHelper;
import common.log.TraceLog;

import com.media.editor.Course.Tools;
import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.util.FileUtil;
import com.media.editor.video.PlayerLayoutControler;
import com.media.editor.video.VideoSettingController;
import com.qihoo.vue.QhMediaInfo;
import com.qihoo.vue.internal.data.ConfigUpdateVideoType;
import com.qihoo.vue.internal.data.ConfigsCallback;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.MD5;

/**
 * Registered as the editor's ConfigsCallback in onViewCreated and cleared in onDestroy, so
 * watermark config updates reach this instance only between those two calls.
 */
public class Fragment_packaging_water_mark extends Fragment implements ConfigsCallback {
    public static final String NICK_WATERMARK_FILE = "watermark_nick.webm";
    public static final float MARGIN_RATIO = 0.05f;
    /**
     * The static watermark state below is read by the static apply helpers and shared by all
     * instances; it survives view recreation, which is why onCreateView resets textChecked.
     */
    public static Bitmap watermarkBitmap;
    public static String watermarkPath;
    public static int textColor = 0xFFFFFFFF;
    public static boolean textShadow;
    /**
     * Position passed to the player by refreshWatermark; clearWatermark2 resets it to 0 before
     * refreshing.
     */
    public static long seekTime;
    public static final String TAG = Fragment_packaging_water_mark.class.getSimpleName();
    public static final boolean DEBUG_MODE = true;
    public static final boolean FEATURE_ENABLED = true;
    /**
     * Mirrors the text check box; the picture listener reads it to decide whether it must uncheck
     * the text box first.
     */
    public static boolean textChecked;
    public static Bitmap getWatermarkBitmap() {
        return watermarkBitmap;
    }
    public static String getWatermarkPath() {
        return watermarkPath;
    }
    public static int getTextColor() {
        return textColor;
    }
    public static boolean isTextShadow() {
        return textShadow;
    }
    public static long getSeekTime() {
        return seekTime;
    }
    /**
     * Picture position as a view id; applyPicMark turns it into an index 0 to 3, and any id other
     * than the four corner ids gives index 0.
     */
    public static int picPosId = R.id.pic_mark_rb;
    public static int textPosId = R.id.txt_mark_rb;
    /**
     * 1 means the fallback picture and 2 the custom picture, as set by the two picture buttons.
     */
    public static int getMarkType() {
        return markType;
    }
    /**
     * Inverse of savePicPosId: reads the stored code 1 to 4, defaulting to 4 when nothing is
     * stored, and maps it back to a corner id; any code other than 1, 2 or 3 gives bottom-right.
     */
    private int getSavedPicPosId() {
        // The cast to Integer relies on the preference holding an int, which is what savePicPosId
        // writes.
        int nWaterPosType = (Integer) PrefUtil.get(MediaApplication.getAppContext(),positionPrefKey, 4);
        if (nWaterPosType == 1) {
            return R.id.pic_mark_lt;
        } else if (nWaterPosType == 2) {
            return R.id.pic_mark_rt;
        } else if (nWaterPosType == 3) {
            return R.id.pic_mark_lb;
        } else {
            return R.id.pic_mark_rb;// 显示右下角
        }
    }

    public static boolean isTextChecked() {
        return textChecked;
    }
    /**
     * Should run before the view is created: onViewCreated and onHiddenChanged read embedded, and
     * when it is true the cloud-config preselection and the re-check on show are both skipped.
     */
    public void initialize(Context context, Fragment_Packaging packaging_fm, boolean embedded) {
        this.context = context;
        this.packagingFragment = packaging_fm;
        this.embedded = embedded;
    }
    /**
     * Sets needRebuild, then for a non-null activity reapplies the picture watermark at the
     * current position, rewinds seekTime to 0 and refreshes, so the player seeks to 0; any
     * exception is printed and swallowed.
     */
    public static void clearWatermark2(Activity activity, String ...fileIds) {
        needRebuild = true;
        boolean isVideodisposeFinish = 1==0;

        if (isVideodisposeFinish) {
            return;
        }
        if (activity == null)
            return;
        try {
            applyPicMark("");
            setSeekTime(0);
            refreshWatermark();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same apply-then-refresh sequence the UI handlers use, callable without a fragment
     * instance.
     */
    public static void applyWatermarkImage(String watermarkPath) {
        applyPicMark(watermarkPath);
        refreshWatermark();
    }
    /**
     * Returns at once when the editor has no watermark helper. Otherwise it reads the file at
     * dynamicWaterMarkDir/watermarkFileName and passes no bitmap, so no PNG is cached and the
     * image path stays empty; the runnable goes on to setWatermark.
     */
    public static void applyDynamicWatermark(int position,Runnable runnable)  {
        Logger2.d("wmk02", "190405wm-Fragment_packaging_water_mark-pos->" + position);

        DynamicWatermarkEditor pDynamicWatermarkEditor=null;
        pDynamicWatermarkEditor=editor_context.getInstance().getControlHelper();
        Logger2.d("wmk02", "190405wm-Fragment_packaging_water_mark-mDynamicWatermarkEditor->" + pDynamicWatermarkEditor);
        if(pDynamicWatermarkEditor==null){
            return;
        }

        Logger2.d("wmk02", "190405wm-Fragment_packaging_water_mark-mDynamicWatermarkEditor-mnTxtPosType->" + textPosId);
        // Index 0, 1, 2, 3 maps to codes 11, 21, 12, 22; any other index keeps 11.
        float nDynamicWaterType =11;
        switch (position) {
            case 0:    nDynamicWaterType = 11f;  break;//左上
            case 1:    nDynamicWaterType = 21f;  break;
            case 2:    nDynamicWaterType = 12f;  break;
            case 3:    nDynamicWaterType = 22f;  break;//右下
        }

        String wmPath = dynamicWaterMarkDir + "/" + watermarkFileName;
        QhMediaInfo info = new QhMediaInfo(wmPath);
        // Float width over height, e.g. 1280x720 gives about 1.78; a height of 0 yields infinity
        // or NaN rather than an exception.
        float rectVideo = (float) info.getWidth() / info.getHeight();
        Logger2.d("wmk02", "190405wm-Fragment_packaging_water_mark-setWaterMark-info.getWidth()->" + info.getWidth() + "-info.getHeight()->" + info.getHeight());
        // The editor gets the position code, two zeros and the media aspect ratio in the four
        // float slots.
        applyWatermarkWithCallback(null, "", markType + "", wmPath, info.getDuration(), nDynamicWaterType, 0f, 0f, rectVideo, runnable);
    }

    public static boolean needRebuild = false;
    /**
     * Cleared by the text listener only while it unchecks the picture box, so the picture
     * listener's unchecked path skips clearing the watermark during that switch.
     */
    public boolean textEnabled = true;
    public boolean embedded = false;
    public View rootView;
    public View picturePanel = null;
    public View textPanel = null;
    public CheckBox picCheckBox;
    public CheckBox textCheckBox;
    public RelativeLayout overlayLayout;
    public ProgressBar progressBar;
    public Context context;
    public Fragment_Packaging packagingFragment = null;
    /**
     * Set false by the picture listener only while it unchecks the text box, so the text listener
     * skips clearing the watermark; it is set back to true right after.
     */
    public boolean usePicture = true;
    public boolean waitingForResult = false;
    public ImageView vipTagView;
    public boolean hasWatermark = false;

    /**
     * Syncs the edit session before the progress dialog is shown from a child thread; endWait does
     * the same before hiding it.
     */
    private void beginWait() {
        EditSession.sync();
        ProgressDialogHelper.getInstance().showDialogInChildThread(getActivity());
    }

    private void endWait() {
       EditSession.sync();
       ProgressDialogHelper.getInstance().hideInChildThread();
           }

    /**
     * Returns 1 when the picture box exists and is checked, else 0, which includes the time before
     * onViewCreated binds the box.
     */
    public int getPicCheckState() {
        if (picCheckBox != null && picCheckBox.isChecked()) {
            return 1;
        } else {
            return 0;
        }
    }

    public int getTextCheckState() {
        if (textCheckBox != null && textCheckBox.isChecked()) {
            return 1;
        } else {
            return 0;
        }
    }

    public static boolean isFeatureEnabled() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // textChecked is static, so it is reset here or a previous view's text state would carry
        // over.
        textChecked = false;
        View rootView = inflater.inflate(R.layout.packaging_watermark, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // 解绑当前对象在EventBus中的注册信息
        EventBusHelper.unregister(this);
        // Pairs with setConfigsCallback in onViewCreated, so the editor drops this instance when
        // it is destroyed.
        editor_context.getInstance().clearConfigsCallback(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventbusEvents.ResumeEvent event) {
        if(event!=null ) {
            // 关闭图片水印
            CompoundButton.OnCheckedChangeListener listener = picCheckedListener;
            listener.onCheckedChanged(null, false);
        }
    }
    @Override
    public ConfigUpdateVideoType getConfigUpdateVideoType() {
        Logger2.d("wmk02", "Fragment_packaging_water_mark-getConfigUpdateVideoType->");
        return ConfigUpdateVideoType.enumConfigWaterMark;
    }
    @Override
    public void onVideoUpdateType(ConfigUpdateVideoType eConfigType) {
        Logger2.d("wmk02", "Fragment_packaging_water_mark-onVideoUpdateType->");

        // The player layout is refreshed only for watermark updates; other types are ignored.
        if (eConfigType == ConfigUpdateVideoType.enumConfigWaterMark) {
            PlayerLayoutControler.getInstance().refresh();
        }
    }
    @Override
    public void onVideoStoped() {
            Logger2.d("wmk02", "Fragment_packaging_water_mark-onVideoStoped->");
    }
    @Override
    public void onVideoUpdated() {
            Logger2.d("wmk02", "Fragment_packaging_water_mark-onVideoUpdated->");
    }
    @Override
    public void onViewCreated(final View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        this.rootView = rootView;
        picturePanel = rootView.findViewById(R.id.picture_panel);
        textPanel = rootView.findViewById(R.id.text_panel);

        picCheckBox = ((CheckBox) rootView.findViewById(R.id.cb_use_picture));
        textCheckBox = ((CheckBox) rootView.findViewById(R.id.cb_use_text));
        // Registered before the first apply so config updates caused by it reach this fragment.
        editor_context.getInstance().setConfigsCallback(this);
        // 显示水印:如果有
        applyPicMark(WaterMarkSettings.getInstance().getFallbackPath(getContext()));
        notifyWatermarkChanged();

        if (textCheckBox != null) {
            textCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                    textChecked = arg1;
                    if (DEBUG_MODE) {
                        TraceLog.log("mtest", "mcb_text  onCheckedChanged  arg1: " + arg1, new Object[0]);
                    }
                    // textEnabled is false only across setChecked(false) on the picture box, so
                    // the picture listener collapses its panel without clearing the watermark that
                    // text mode is about to replace.
                    if(arg1) {
                        textEnabled = false;
                        picCheckBox.setChecked(false);
                        textEnabled = true;
                        final View textPanel = Fragment_packaging_water_mark.this.textPanel;
                        // Expands the text panel from its minimum height to the sub view's
                        // measured height over 300 ms; that height is 0 if the sub view has not
                        // been measured yet.
                        HeightAnimation animation = new HeightAnimation(textPanel, 300, 1, textPanel.findViewById(R.id.sub_view2).getMeasuredHeight());
                        textPanel.startAnimation(animation);
                        // With a stored path, re-renders the text watermark image with the current
                        // colour and shadow; with none, it seeks and clears the watermark instead.
                        if (getWatermarkPath() != null) {
                            BitmapSaver.renderTextWatermark(getWatermarkPath(), getTextColor(), isTextShadow(),MediaApplication.getAppContext());
                            notifyWatermarkChanged();
                        } else {
                            // 清除水印
                            PlayerLayoutControler.getInstance().needSeek(getSeekTime());
                            VideoSettingController.getInstance().clearWatermark();
                        }
                    } else {
                        View textPanel = Fragment_packaging_water_mark.this.textPanel;
                        HeightAnimation animation =
                                new HeightAnimation(textPanel, 300, 0,
                                        textPanel.findViewById(R.id.sub_view2).
                                                getMeasuredHeight());
                        textPanel.startAnimation(animation);
                        // usePicture is false only while the picture listener is unchecking this
                        // box, so the clear is skipped during that switch.
                        if (usePicture) {
                            // 清除水印
                            PlayerLayoutControler.getInstance().needSeek(getSeekTime());
                            VideoSettingController.getInstance().clearWatermark();
                        }
                    }
                }
            });
        }

        defaultPicButton = (ImageView) rootView.findViewById(R.id.imageView1);
        customPicButton = (ImageView) rootView.findViewById(R.id.imageView2);
        // Mark type 1 selects the fallback picture; the picture listener also clicks this button
        // when no bitmap is stored.
        defaultPicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMarkType(1);
                applyPicMark(WaterMarkSettings.getInstance().getFallbackPath(getContext()));
                notifyWatermarkChanged();
            }
        });
        customPicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mark type 2 resolves the custom path from imageKey and textImageKey; any
                // exception is printed and the current watermark stays.
                setMarkType(2);
                try {
                    String watermarkPath = WaterMarkSettings.getInstance().getWatermarkPath(getContext(), imageKey, textImageKey);
                    applyPicMark(watermarkPath);
                    notifyWatermarkChanged();
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
        RadioGroup posGroup = (RadioGroup) rootView.findViewById(R.id.pic_mark_position_group);

        // Restores the last position from the static picPosId, which outlives this view; it is
        // checked before the listener is set, so this does not fire it.
        posGroup.check(picPosId);
        posGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Logger2.d("wmk02", "Fragment_packaging_water_mark-onCheckedChanged-01->");
                // Stores the id in static state first so applyPicMark sees it, then persists it as
                // code 1 to 4.
                setPicPosition(Fragment_packaging_water_mark.this, checkedId, "setOnCheckedChangeListener");
                savePicPosition(Fragment_packaging_water_mark.this, checkedId);
                String watermarkPath = null;
                // Resolves the path by mark type; any failure is logged and turns into an empty
                // path, which skips the apply below.
                try {
                    if (getMarkType() == 1) {
                        watermarkPath = WaterMarkSettings.getInstance().getFallbackPath(getContext());
                    } else {
                        watermarkPath = WaterMarkSettings.getInstance().getWatermarkPath(getContext(), imageKey, textImageKey);
                    }
                } catch (Exception e) {
                    TraceLog.log("Alex", "waterImage error:" + e, new Object[0]);

                    watermarkPath = "";
                }
                // Only a non-empty path is reapplied, so a failed lookup leaves the current
                // watermark on screen.
                if (!TextUtils.isEmpty(watermarkPath)) {
                    applyPicMark(watermarkPath);
                    notifyWatermarkChanged();
                    Logger2.d("wmk02", "Fragment_packaging_water_mark-onCheckedChanged-99->");

                }
            }
        });
        RadioGroup posGroupColor = (RadioGroup) rootView.findViewById(R.id.text_color_group);
        // White is preselected before the listener is set, matching the default textColor.
        posGroupColor.check(R.id.water_text_white);
        posGroupColor.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rbtnButton = (RadioButton) group.findViewById(checkedId);
                RadioButton rbtnBut = (RadioButton) rootView.findViewById(R.id.cb_text_color);
                // Copies the chosen swatch's background onto the colour button as a preview.
                rbtnBut.setBackground(rbtnButton.getBackground());

                // Colours are ARGB ints, e.g. 0xFFFF0000 is opaque red; any id not listed falls
                // back to white.
                if (checkedId == R.id.water_text_red) {
                    setTextColor(0xFFFF0000);
                } else if (checkedId == R.id.water_text_white) {
                    setTextColor(0xFFFFFFFF);
                } else if (checkedId == R.id.water_text_black) {
                    setTextColor(0xFF000000);
                } else if (checkedId == R.id.water_text_yello) {
                    setTextColor(0xFFFFFF00);
                } else if (checkedId == R.id.water_text_green) {
                    setTextColor(0xFF00FF00);
                } else if (checkedId == R.id.water_text_blue) {
                    setTextColor(0xFF0000FF);
                } else if (checkedId == R.id.water_text_grey) {
                    setTextColor(0xFF888888);
                } else if (checkedId == R.id.water_text_pink) {
                    // parseColor of a six-digit #RRGGBB string gives a fully opaque colour.
                    setTextColor(Color.parseColor("#FE8AB1"));
                } else {
                    setTextColor(0xFFFFFFFF);
                }

                // The text image is re-rendered only when a watermark path is set; otherwise only
                // the colour is stored for later.
                if (getWatermarkPath() != null) {
                    BitmapSaver.renderTextWatermark(getWatermarkPath(), getTextColor(), isTextShadow(),MediaApplication.getAppContext());
                    notifyWatermarkChanged();
                }
            }
        });

        CheckBox textShadowCheckBox = (CheckBox) rootView.findViewById(R.id.cb_text_shade);
        textShadowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The shadow flag is stored first, because the render call reads it back through
                // isTextShadow.
                setTextShadow(isChecked);
                if (getWatermarkPath() != null) {
                    BitmapSaver.renderTextWatermark(getWatermarkPath(), getTextColor(), isTextShadow() ,MediaApplication.getAppContext());
                    notifyWatermarkChanged();
                }
            }
        });

        RadioGroup posGroup2 = (RadioGroup) rootView.findViewById(R.id.text_mark_position_group);
        // The text position group resets to bottom-right on every view creation, unlike the
        // picture group, but textPosId keeps its previous value until the user picks again.
        posGroup2.check(R.id.txt_mark_rb);
        posGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                setTextPosition(Fragment_packaging_water_mark.this, checkedId, "setOnCheckedChangeListener");
                if (getWatermarkPath() != null) {
                    BitmapSaver.renderTextWatermark(getWatermarkPath(), getTextColor(), isTextShadow() ,MediaApplication.getAppContext());
                    notifyWatermarkChanged();
                }
            }
        });

        // When not embedded, a cloud sign of 1 or 2 checks the picture box, 1 also setting
        // useDefaultPic; other values leave the box as inflated.
        if (!embedded) {
            if (CloudConfig.getWatermarkCreditSign() == 1) {
                useDefaultPic = true;
                picCheckBox.setChecked(true);
            } else if (CloudConfig.getWatermarkCreditSign() == 2) {
                useDefaultPic = false;
                picCheckBox.setChecked(true);
            }
        }

        vipTagView = (ImageView)rootView.findViewById(R.id.vip_tag);
        // 显示VIP小图标：付费功能
        if(CloudConfig.isWatermarkVip()) {
            VipChecker.getInstance().showIfVip(vipTagView);
        } else {
            // 确保隐藏
            vipTagView.setVisibility(View.GONE);
        }

        // 注册EventBus
        EventBusHelper.register(this);
        // Attached after every setChecked call above, so this listener reacts only to later
        // changes.
        if (picCheckBox != null) {
            picCheckBox.setOnCheckedChangeListener(picCheckedListener);
        }
    }

    /**
     * Logs a checkpoint, syncs the edit session and refreshes; refreshWatermark syncs again before
     * seeking.
     */
    public void notifyWatermarkChanged() {
        editor_context.getInstance().logAndCheckpoint(TAG,   "notifyWater...");
        EditSession.sync();
        refreshWatermark();
    }

    public boolean wasHidden = false;
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (embedded) {
            return;
        }

        if (!hidden) {
            picCheckBox.setChecked(true);
            wasHidden = false;
        }
    }

    public boolean useDefaultPic = true;
    /**
     * Preference key under which savePicPosId stores the corner code 1 to 4.
     */
    public String positionPrefKey = "waterPosKey";
    public static int markType = 1;
    public static String watermarkFileName = "watermark.webm";

    static {
        if (MediaApplication.isOverseas()) {
            watermarkFileName = "watermark_oversea.png";
        }
    }
    /**
     * Resolved once at class initialization and shared by the copy and apply helpers.
     */
    public final static String dynamicWaterMarkDir = PathManager.getDir("dynamicWaterMark");

    /**
     * Both keys are passed to getWatermarkPath when the custom picture is resolved.
     */
    public String imageKey = "water";
    public String textImageKey = "water";
    public ImageView defaultPicButton;
    public ImageView customPicButton;

    /**
     * Keeps dynamicWaterMarkDir/filename equal to the bundled asset. An existing file is replaced
     * only when the MD5 of the asset stream differs from the file's, and any error in that check
     * or copy is printed and ignored; a missing file is copied outside that try block, so its
     * errors reach the caller.
     */
    public static void copyAssetIfChanged(Context context, String filename) {
        File fxc = new File(dynamicWaterMarkDir + "/" + filename);
        if (fxc.exists()) {
            try {
                AssetManager mgr = context.getResources().getAssets();
                String codeA = Tools.md5OfStream(mgr.open(filename));
                String codeB = Tools.md5OfFile(fxc.getAbsolutePath());
                if (!codeA.equals(codeB)) {
                    Tools.copyAssetFile(mgr, filename, fxc.getAbsolutePath());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Tools.copyAssetFile(context.getResources().getAssets(), filename, fxc.getAbsolutePath());
        }
    }

    /**
     * Both branches copy the main watermark file; only non-overseas builds also copy the nick
     * file. Errors are caught here, which covers the missing-file copy in copyAssetIfChanged.
     */
    public static void copyWatermarkAssets(Context context) {
        try {
            if (MediaApplication.isOverseas()) {
                copyAssetIfChanged(context, watermarkFileName);
            } else {
                copyAssetIfChanged(context, watermarkFileName);
                copyAssetIfChanged(context, NICK_WATERMARK_FILE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stores the corner as code lt=1, rt=2, lb=3 and 4 for anything else; getSavedPicPosId
     * reverses it. These codes are one above the index applyPicMark uses, e.g. rt stores 2 but
     * maps to index 1.
     */
    private void savePicPosId(int position) {
        int nWaterPosType = 1;

        if (position == R.id.pic_mark_lt) {
            nWaterPosType = 1;
        } else if (position == R.id.pic_mark_rt) {
            nWaterPosType = 2;
        } else if (position == R.id.pic_mark_lb) {
            nWaterPosType = 3;
        } else {
            nWaterPosType = 4;
        }

        PrefUtil.put(MediaApplication.getAppContext(),positionPrefKey, nWaterPosType);
    }

    /**
     * Updates the static picPosId, so later apply calls from any instance use this position.
     */
    private void setPicPosId(int position, String tag) {
        Logger2.d("wmk02", "190405wm-Fragment_packaging_water_mark-set_mnPicPosType-value->" + position+"-mark->"+tag);
        picPosId = position;
    }
    private void setTextPosId(int position, String tag) {
        Logger2.d("wmk02", "190405wm-Fragment_packaging_water_mark-set_mnTxtPosType-value->" + position+"-mark->"+tag);
        textPosId = position;
    }

    /**
     * Turns picPosId into an index, lt=0, rt=1, lb=2, rb=3, with 0 for any other id, and hands it
     * to applyWatermarkPos, which does the actual work.
     */
    public static void applyPicMark(String watermarkPath) {
        Logger2.d("wmk02", "190405wm-Fragment_packaging_water_mark-setWaterMark-mnTxtPosType->" + textPosId);
        int nPicPosType = 0;//左上
        if (picPosId == R.id.pic_mark_lt) {
            nPicPosType = 0;
        } else if (picPosId == R.id.pic_mark_rt) {
            nPicPosType = 1;
        } else if (picPosId == R.id.pic_mark_lb) {
            nPicPosType = 2;
        } else if (picPosId == R.id.pic_mark_rb) {
            nPicPosType = 3;
        }

        applyWatermarkPos(nPicPosType);
    }

    /**
     * Returns at once with no editor helper. Otherwise it picks the position code, tries to render
     * a nickname bitmap, chooses the nick file or the main file by whether a bitmap was drawn, and
     * passes the code, nick flag, bitmap aspect and file aspect to applyWatermarkBitmap.
     */
    public static void applyWatermarkPos(int pos)   {
        Logger2.d("wmk02", "190405wm-Fragment_packaging_water_mark-pos->" + pos);

        DynamicWatermarkEditor pDynamicWatermarkEditor = null;
        pDynamicWatermarkEditor = editor_context.getInstance().getControlHelper();
        Logger2.d("wmk02", "190405wm-Fragment_packaging_water_mark-mDynamicWatermarkEditor->" + pDynamicWatermarkEditor);
        if (pDynamicWatermarkEditor == null) {
            return;
        }

        Logger2.d("wmk02", "190405wm-Fragment_packaging_water_mark-mDynamicWatermarkEditor-mnTxtPosType->" + textPosId);
        float nDynamicWaterType = 11;
        // Same index-to-code table as applyDynamicWatermark: 0, 1, 2, 3 give 11, 21, 12, 22, and
        // any other value keeps 11.
        switch (pos) {
            case 0:
                nDynamicWaterType = 11f;
                break;//左上
            case 1:
                nDynamicWaterType = 21f;
                break;
            case 2:
                nDynamicWaterType = 12f;
                break;
            case 3:
                nDynamicWaterType = 22f;
                break;//右下
        }

        // One-element array used as an out-parameter: renderNickBitmap sets b[0] true only when it
        // draws a name.
        boolean[] b = new boolean[]{false};
        // Called with no name, so this returns null and b[0] stays false.
        Bitmap watermarkBitmap = renderNickBitmap(b);

        // Debug builds render a fixed sample name instead, which sets b[0] and takes the nick-file
        // branch below.
        if (Tools.isDebugBuild(MediaApplication.getAppContext())) {
            watermarkBitmap = renderNickBitmap(b, "弱水三千只取一瓢");
        }
        Tools.dip2px(MediaApplication.getAppContext(), 15f);
        Tools.dip2px(MediaApplication.getAppContext(), 34f);
        String watermarkPath;
        float fNick = 0f;
        // fNick passes the chosen branch to the editor as 1f or 0f in the second float slot.
        if (b[0]) {
            watermarkPath = dynamicWaterMarkDir + NICK_WATERMARK_FILE;
            fNick = 1f;
        } else {
            watermarkPath = dynamicWaterMarkDir + watermarkFileName;
            fNick = 0f;
        }

        // Stays 1 when there is no bitmap; otherwise width over height, e.g. a 120x40 bitmap gives
        // 3.0.
        float wmRect = 1.0f;

        if (watermarkBitmap != null) {
            int nw = watermarkBitmap.getWidth();
            int nh = watermarkBitmap.getHeight();
            wmRect = (float) nw / nh;
        }

        // Aspect ratio of the chosen media file; when a nick bitmap exists, applyWatermarkBitmap
        // also caches it as a PNG.
        QhMediaInfo info = new QhMediaInfo(watermarkPath);
        float rectVideo = (float) info.getWidth() / info.getHeight();
        Logger2.d("wmk02", "190405wm-Fragment_packaging_water_mark-setWaterMark-info.getWidth()->" + info.getWidth() + "-info.getHeight()->" + info.getHeight());
        applyWatermarkBitmap(watermarkBitmap, "", markType + "", watermarkPath, info.getDuration(), nDynamicWaterType, fNick, wmRect, rectVideo);

    }

    /**
     * Caches a non-null bitmap as a PNG named from a hash, then hands the media path, PNG path,
     * packed floats, duration and runnable to the editor; with a null bitmap the image path stays
     * empty and nothing is written.
     */
    public static void applyWatermarkWithCallback(Bitmap bitmap, String nickname, String markType, String watermarkPath, long duration, float posx1, float posy1, float posx2, float posy2, Runnable runnable) {
        Logger2.d("wmk02", "190405wm-Watermark-editor_context-setWatermark_dynamic-01->");
        String imagePath = "";
        if (bitmap != null) {
            // Each nickname byte is appended as its decimal value, e.g. "A" becomes "65"; getBytes
            // uses the platform default charset.
            StringBuffer sb = new StringBuffer();
            byte[] bytes = nickname.getBytes();
            int i = 0;
            for (byte b : nickname.getBytes()) {
                sb.append((byte) bytes[i++]);
            }
            String pkgName = DeviceInfo.getPackageName(MediaApplication.getAppContext());
            String versionCode = DeviceInfo.getVersionCode(MediaApplication.getAppContext()) + "";
            // Fixed digits, the package name and the version code follow, so a new version code
            // gives a new hash and a new file name.
            sb.append("1903").append("2018").append("01").append(pkgName).append(versionCode);
            String nickmd5 = MD5.md5(sb.toString());
            if (Tools.isDebugBuild(MediaApplication.getAppContext())) {
                // In debug builds the current time is appended, so the name differs from call to
                // call and a fresh file is normally written.
                nickmd5 += System.currentTimeMillis();
            }
            // Gives a path such as watermark-dir/_<md5>_1_water.png for mark type 1.
            imagePath = FileUtil.getDirectory("watermark") + File.separator + "_" + nickmd5 + "_"
                    + markType + "_water.png";
            File fxc = new File(imagePath);
            // An existing file is reused and only a missing one is written, so equal inputs share
            // a single PNG.
            if (!fxc.exists()) {
                BitmapSaver.save(bitmap, imagePath);
            }
        }

        DynamicWatermarkEditor m_pDynamicWatermarkEditor = editor_context.getInstance().getControlHelper();
        if (m_pDynamicWatermarkEditor != null) {
            // The RectF carries four scalars as left, top, right and bottom rather than a
            // rectangle: the position code followed by the other three values as the caller gives
            // them.
            RectF rectRelative = new RectF(posx1, posy1, posx2, posy2);
            // Duration is narrowed to int before it reaches the editor.
            m_pDynamicWatermarkEditor.setWatermark(watermarkPath, imagePath, rectRelative, (int) duration, runnable);
        }
    }

    /**
     * Same PNG naming, caching and float packing as applyWatermarkWithCallback, but calls the
     * setWatermark overload without a runnable.
     */
    public static void applyWatermarkBitmap(Bitmap bitmap, String nickname, String markType, String watermarkPath, long duration, float posx1, float posy1, float posx2, float posy2) {
        Logger2.d("wmk02", "190405wm-Watermark-editor_context-setWatermark_dynamic-01->");
        String imagePath = "";
        if (bitmap != null) {
            StringBuffer sb = new StringBuffer();
            byte[] bytes = nickname.getBytes();
            int i = 0;
            for (byte b : nickname.getBytes()) {
                sb.append((byte) bytes[i++]);
            }
            String pkgName = DeviceInfo.getPackageName(MediaApplication.getAppContext());
            String versionCode = DeviceInfo.getVersionCode(MediaApplication.getAppContext()) + "";
            sb.append("1903").append("2018").append("01").append(pkgName).append(versionCode);
            String nickmd5 = MD5.md5(sb.toString());
            if (Tools.isDebugBuild(MediaApplication.getAppContext())) {
                nickmd5 += System.currentTimeMillis();
            }
            imagePath = FileUtil.getDirectory("watermark") + File.separator + "_" + nickmd5 + "_"
                    + markType + "_water.png";
            File fxc = new File(imagePath);
            if (!fxc.exists()) {
                BitmapSaver.save(bitmap, imagePath);
            }
        }

        DynamicWatermarkEditor m_pDynamicWatermarkEditor = editor_context.getInstance().getControlHelper();
        if (m_pDynamicWatermarkEditor != null) {
            RectF rectRelative = new RectF(posx1, posy1, posx2, posy2);
            m_pDynamicWatermarkEditor.setWatermark(watermarkPath, imagePath, rectRelative, (int) duration);
        }
    }

    /**
     * Each of these setters writes the static field and returns the value it assigned.
     */
    public static int setMarkType(int markType) {
        return Fragment_packaging_water_mark.markType = markType;
    }

    public static int setTextColor(int textColor) {
        return Fragment_packaging_water_mark.textColor = textColor;
    }

    public static boolean setTextShadow(boolean textShadow) {
        return Fragment_packaging_water_mark.textShadow = textShadow;
    }

    public static boolean setTextChecked(boolean textChecked) {
        return Fragment_packaging_water_mark.textChecked = textChecked;
    }

    /**
     * These static helpers read or write one field of the given instance; a null instance throws
     * NullPointerException.
     */
    public static boolean setTextEnabled(Fragment_packaging_water_mark fragment_packaging_water_mark, boolean b) {
        return fragment_packaging_water_mark.textEnabled = b;
    }

    public static String getImageKey(Fragment_packaging_water_mark fragment_packaging_water_mark) {
        return fragment_packaging_water_mark.imageKey;
    }
    public static View getRootView(Fragment_packaging_water_mark fragment_packaging_water_mark) {
        return fragment_packaging_water_mark.rootView;
    }
    public static View getTextPanel(Fragment_packaging_water_mark fragment_packaging_water_mark) {
        return fragment_packaging_water_mark.textPanel;
    }

    public static CheckBox getTextCheckBox(Fragment_packaging_water_mark fragment_packaging_water_mark) {
        return fragment_packaging_water_mark.textCheckBox;
    }

    public static String getTextImageKey(Fragment_packaging_water_mark fragment_packaging_water_mark) {
        return fragment_packaging_water_mark.textImageKey;
    }
    public static boolean getTextEnabled(Fragment_packaging_water_mark fragment_packaging_water_mark) {
        return fragment_packaging_water_mark.textEnabled;
    }
    public static View getPicturePanel(Fragment_packaging_water_mark fragment_packaging_water_mark) {
        return fragment_packaging_water_mark.picturePanel;
    }
    public static boolean getUsePicture(Fragment_packaging_water_mark fragment_packaging_water_mark) {
        return fragment_packaging_water_mark.usePicture;
    }

    public static boolean setUsePicture(Fragment_packaging_water_mark fragment_packaging_water_mark, boolean b) {
        return fragment_packaging_water_mark.usePicture = b;
    }

    public static void setPicPosition(Fragment_packaging_water_mark fragment_packaging_water_mark, int i, String s) {
        fragment_packaging_water_mark.setPicPosId(i, s);

    }

    public static void setTextPosition(Fragment_packaging_water_mark fragment_packaging_water_mark, int i, String s) {
        fragment_packaging_water_mark.setTextPosId(i, s);
    }

    public static void savePicPosition(Fragment_packaging_water_mark fragment_packaging_water_mark, int i) {
        fragment_packaging_water_mark.savePicPosId(i);
    }
    public static ImageView getDefaultPicButton(Fragment_packaging_water_mark fragment_packaging_wartermark_editor_activity) {
        return fragment_packaging_wartermark_editor_activity.defaultPicButton;
    }

    public static CheckBox getPicCheckBox(Fragment_packaging_water_mark fragment_packaging_wartermark_editor_activity) {
        return fragment_packaging_wartermark_editor_activity.picCheckBox;
    }

    /**
     * Picture check box listener, also called directly by onEvent with a null button, so it always
     * reaches the box through getPicCheckBox.
     */
    public CompoundButton.OnCheckedChangeListener picCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
            if (DEBUG_MODE) {
                TraceLog.log("mtest", "mcb_picture  onCheckedChanged  arg1: " + arg1, new Object[0]);
            }
            if (arg1) {
                // In text mode, usePicture drops to false across unchecking the text box, so the
                // text listener collapses its panel without clearing the watermark, then returns
                // to true.
                if (isTextChecked()) {
                    Fragment_packaging_water_mark.setUsePicture(Fragment_packaging_water_mark.this, false);
                    Fragment_packaging_water_mark.getTextCheckBox(Fragment_packaging_water_mark.this).setChecked(false);
                    setUsePicture(Fragment_packaging_water_mark.this, true);
                }
                final View picturePanel = Fragment_packaging_water_mark.getPicturePanel(Fragment_packaging_water_mark.this);
                // Expands the picture panel to the height ViewUtils measures for its sub view and
                // hides the open-watermark hint.
                HeightAnimation animation = new HeightAnimation(picturePanel, 300, 1, ViewUtils.measureHeight(picturePanel.findViewById(R.id.sub_view)));
                picturePanel.startAnimation(animation);
                getRootView(Fragment_packaging_water_mark.this).findViewById(R.id.open_watermark_tv).setVisibility(View.GONE);

                // With a stored bitmap, the fallback path is reapplied here; otherwise clicking
                // the default button sets mark type 1 and applies the same fallback path.
                if (Fragment_packaging_water_mark.getWatermarkBitmap() != null) {
                    String path = WaterMarkSettings.getInstance().getFallbackPath(getContext());
                    applyPicMark(path);
                    notifyWatermarkChanged();
                } else {
                    getDefaultPicButton(Fragment_packaging_water_mark.this).performClick();
                }
            } else {
                try {
                        // The click event is logged only outside overseas builds, and any
                        // analytics failure is printed and ignored.
                        if(!MediaApplication.isOverseas()) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("type", "edit");
                            AnalyticsHelper.logEventWithParams(MediaApplication.getAppContext(), "qhme_remove_wartermark_click", map);

                        }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //需要暂停掉视频
                PlayerLayoutControler.getInstance().dealStartPause();

                // When cloud config gates removal and the user lacks VIP for watermark, the box is
                // put back to checked with this listener detached, so the change does not re-enter
                // it, and the method returns with the watermark still applied.
                if(CloudConfig.isWatermarkVip()) {
                    if (!VipChecker.getInstance().isVipFor("watermark")) {
                        getPicCheckBox(Fragment_packaging_water_mark.this).setOnCheckedChangeListener(null);
                        getPicCheckBox(Fragment_packaging_water_mark.this).setChecked(true);
                        getPicCheckBox(Fragment_packaging_water_mark.this).setOnCheckedChangeListener(this);
                        return;
                    }
                }
                // Forces the box unchecked with the listener detached: the ResumeEvent path calls
                // this code while the box may still be checked, and detaching keeps setChecked
                // from running it a second time.
                getPicCheckBox(Fragment_packaging_water_mark.this).setOnCheckedChangeListener(null);
                getPicCheckBox(Fragment_packaging_water_mark.this).setChecked(false);
                getPicCheckBox(Fragment_packaging_water_mark.this).setOnCheckedChangeListener(this);
                View picturePanel = getPicturePanel(Fragment_packaging_water_mark.this);
                // Collapses the picture panel from the sub view's measured height back to its
                // minimum height over 300 ms.
                HeightAnimation localHeightAnimation = new HeightAnimation(picturePanel, 300, 0, picturePanel.findViewById(R.id.sub_view).getMeasuredHeight());
                picturePanel.startAnimation(localHeightAnimation);

                rootView.findViewById(R.id.open_watermark_tv).setVisibility(View.VISIBLE);
                // textEnabled is false only while the text listener is switching modes, so the
                // watermark is cleared here only on a plain removal.
                if (getTextEnabled(Fragment_packaging_water_mark.this)) {
                    // 清除水印
                    PlayerLayoutControler.getInstance().needSeek(getSeekTime());
                    VideoSettingController.getInstance().clearWatermark();
                }

                try {
                    // The success event is logged after removal, again only outside overseas
                    // builds.
                    if(!MediaApplication.isOverseas()) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("type", "edit");
                        AnalyticsHelper.logEventWithParams(MediaApplication.getAppContext(), "qhme_remove_wartermark_suc", map);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Syncs the session, clears the shared AtomicFlag and asks the player to seek to seekTime;
     * every apply path in this class ends here through notifyWatermarkChanged or directly.
     */
    public static void refreshWatermark() {
        EditSession.sync();
        AtomicFlag.getInstance().setFlag(false);
        PlayerLayoutControler.getInstance().needSeek(seekTime);

    }

    /**
     * The text listeners render only when this path is non-null; with null they store the colour,
     * shadow or position without re-rendering.
     */
    public static void setWatermarkPath(
            String watermarkPath) {
        Fragment_packaging_water_mark.watermarkPath = watermarkPath;
    }
    public static void setSeekTime(long seekTime) {
        Fragment_packaging_water_mark.seekTime = seekTime;
    }

    public static final String WARNING_IMAGE_FILE = "home_function_warning.png";
    public static final String warningDir = PathManager.getDir("LostHint");
    public static String warningImagePath = ".png";
    /**
     * Filled by loadWarningImage; both stay 0 until it runs.
     */
    public static int warningWidth = 0, warningHeight = 0;

    /**
     * The asset is copied only when the file is missing; its size is read on every call, so a
     * file copied on an earlier launch gives its size too. Only bounds are decoded, so no pixel
     * memory is allocated. An undecodable file gets the fixed fallback size.
     */
    public static void loadWarningImage(Context context) {
        warningImagePath = warningDir + "/" + WARNING_IMAGE_FILE;
        File warningFile = new File(warningImagePath);
        if (!warningFile.exists()) {
            Tools.copyAssetFile(context.getResources().getAssets(), WARNING_IMAGE_FILE, warningFile.getAbsolutePath());
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(warningImagePath, opts);
        warningWidth = opts.outWidth;
        warningHeight = opts.outHeight;
        if (warningWidth <= 0 || warningHeight <= 0) {
            warningWidth = 840;
            warningHeight = 840;
        }
    }

    /**
     * Animates a view's layout height between its minimum height and a given height. The view must
     * sit in a LinearLayout, because its layout params are cast to LinearLayout.LayoutParams.
     */
    public class HeightAnimation extends Animation {
        public int targetHeight = 0;
        public int startHeight = 0;
        public View view = null;
        public LinearLayout.LayoutParams layoutParams = null;

        /**
         * enlarge above 0 grows from the minimum height to param; any other value shrinks from
         * param to the minimum height.
         */
        public HeightAnimation(View view, int durationMillis, int enlarge, int param) {
            setupAnimation(view, durationMillis, enlarge, param);
        }

        private void setupAnimation(View view, int durationMillis, int enlarge, int param) {
            this.setDuration(durationMillis);
            this.view = view;
            layoutParams = (LinearLayout.LayoutParams)view.getLayoutParams();
            if (enlarge > 0) {
                startHeight = view.getMinimumHeight();
                targetHeight = param;
            } else {
                startHeight = param;
                targetHeight = enlarge <= 0 ? view.getMinimumHeight() : param;
            }
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            if (interpolatedTime < 1.0f) {
                layoutParams.height = startHeight + (int)((targetHeight - startHeight) * interpolatedTime);
                view.requestLayout();
            } else {
                layoutParams.height = targetHeight;
                view.requestLayout();
            }
        }
    }

    /**
     * Draws "@" plus the first argument into a tightly sized ARGB_8888 bitmap and sets b[0] true.
     * With no arguments, a null first argument or an empty one it returns null and b[0] stays
     * false; b needs at least one element.
     */
    public static Bitmap renderNickBitmap(boolean[] b, String ... args) {
        b[0] = false;
        boolean have =  false;
        String nick="";
        try {
            String restoreName="";
            have = (args!=null && (args.length>0)  && (restoreName=args[0])!=null && !restoreName.equals(""));
            if (have) {
                nick = "@" + restoreName;
                b[0] = true;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        Logger2.d("wmk02", "test-Watermark-Fragment_packaging_water_mark-updateWaterBgUser-have->" + have);

        if (!have) {
            return null;
        }

        Paint paint = new Paint();
        // Near-opaque white text at 11dp with a 2dp shadow; Color.BLACK masked with 0x80000000
        // keeps only an alpha of 0x80 with zero RGB, a half-transparent black.
        paint.setColor(0xE6FFFFFF);
        paint.setTextSize(Tools.dip2px(MediaApplication.getAppContext(),11f));
        paint.setShadowLayer(Tools.dip2px(MediaApplication.getAppContext(),2f),0,0, Color.BLACK&0x80000000);
        paint.setAntiAlias(true);
        Rect tRect   =   new   Rect();
        paint.getTextBounds(nick,0,nick.length(),tRect);
        int width_nick = tRect.width();
        // One extra pixel of width beyond the measured text bounds.
        width_nick = width_nick+1;
        int height_nick = Tools.getFontHeight(paint);
        int height_nick_b = tRect.height();

        Paint.FontMetrics fm = paint.getFontMetrics();
        Logger2.d("zz","test-Watermark-Fragment_packaging_water_mark--getFontHeight--fm.top->>"    + fm.top);
        Logger2.d("zz","test-Watermark-Fragment_packaging_water_mark--getFontHeight--fm.bottom->>" + fm.bottom);
        Logger2.d("zz","test-Watermark-Fragment_packaging_water_mark--getFontHeight--fm.descent->>" + fm.descent);
        Logger2.d("zz","test-Watermark-Fragment_packaging_water_mark--getFontHeight--fm.ascent->>" + fm.ascent);
        Logger2.d("zz","test-Watermark-Fragment_packaging_water_mark--getFontHeight--fm.ascent->>" + fm.descent);
        // createBitmap throws if either size is not positive, so this relies on getFontHeight
        // returning a positive height.
        Bitmap img = Bitmap.createBitmap(width_nick, height_nick, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(img);
        // 文字基线：底部留出descent
        float baseLine = height_nick - fm.descent;
        // The text starts at x 0; e.g. a height of 40 and a descent of 9 put the baseline at 31,
        // leaving the descent inside the bitmap.
        canvas.drawText(nick, 0, baseLine, paint);

        Logger2.d("wmk02" ,"test-Watermark-Fragment_packaging_water_mark-updateWaterBgUser-width_nick->"+width_nick+"-height_nick->"+height_nick  +"-height_nick_b->"+height_nick_b );

        return img;

    }

}
