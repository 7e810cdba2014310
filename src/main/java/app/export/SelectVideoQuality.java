/*
 * Picks the export resolution and video bitrate for the clips in the editor, offers them as
 * choices in a quality list dialog, and passes the chosen values on. `init` first scans the clips
 * (`analyzeOriginalSize`, `initSourceInfo`) and derives size tiers from
 * `Fragment_SimpleEdit.aspectRatio` (`computeResolutionLevels`). It then builds either the tiered
 * list (`showQualityDialog`) or the recommended list (`buildQualityList`), each with file sizes
 * estimated from `PlayerLayoutControler`'s duration. A tapped option writes bitrate and resolution
 * into `VideoSettingController` and is applied directly or passed through the VIP checks. In the
 * VIP path, `handleQualityChoice` registers this singleton on the event bus so `onEvent` can apply
 * the preset for a `PositionChangeEvent` position. Every applied choice ends in `doNext`, which
 * stores width, height and bitrate in `CoverPathProvider` and then notifies the `ExportCallback`;
 * all steps share the mutable public fields of the one instance.
 */
package app.export;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import app.abtest.AbTestConfig;
import app.cloud.config.CloudConfig;
import app.cloud.config.LoadingDialog2;
import app.cloud.config.NetworkUtil;
import app.cloud.config.QualityListDialog;
import app.cloud.config.ResourceUtils;
import app.cloud.config.SaveDraftDialog;
import app.config3.AnalyticsHelper;
import app.config3.CoverPathProvider;
import app.config3.DeviceLevelInfoManager;
import app.config3.ProgressDialogHelper;
import app.fragment.FragmentBridge;
import common.log.Logger2;
import app.recommend.ListItemInfo;
import app.vip.VipChecker;
import app.vip.VipFeatureFlags;

import base.event.EventBusHelper;

import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.homepage.FragmentVideoQuality;
import com.media.editor.homepage.SelectQualityRvAdapter;
import com.media.editor.simpleEdit.Fragment_SimpleEdit;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.uiInterface.MediaStyle;
import com.media.editor.video.EditorController;
import com.media.editor.video.PlayerLayoutControler;
import com.media.editor.video.VideoSettingController;
import com.qihoo.vue.QhMediaInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One process-wide instance holds every intermediate value, so each export pass must go through
 * init, applyDefaults or applyAutoCustomQuality to refresh the fields before they are read.
 */
public class SelectVideoQuality {
    public static boolean isDebug = false;

    /**
     * Created on first use by getInstance and reused afterwards, which is why each pass starts by
     * resetting its fields instead of making a new object.
     */
    public static SelectVideoQuality instance;
    /**
     * Filled only by computeHdResolution, which buildQualityList calls; applyRecommend reads them,
     * so they stay 0 until a recommended list has been built.
     */
    public int hdWidth, hdHeight; // 推荐画质分辨率
    /**
     * Added to every video bitrate when a file size is estimated, and subtracted in the formula
     * that fits the export into 10 MiB, so that video plus audio together stay within that size.
     */
    public final int audioBitrate = 0x33333;
    /**
     * Set by initSourceInfo: the canvas short side snapped to 480, 720 or 1080, with the other
     * side scaled by the aspect ratio and made even. They stay 0 when init skips initSourceInfo.
     */
    public int publishWidth = 0, publishHeight = 0;

    /**
     * After initSourceInfo, maxVideoBitSize is rounded up to 2.5, 5, 10 or 15 MiB per second; this
     * class itself only ever resets maxAudioBitSize to zero.
     */
    public long maxVideoBitSize = 0, maxAudioBitSize = 0;
    /**
     * In both orientations the Long fields hold the output width and the Short fields the height,
     * as computeResolutionLevels fills them; callers always pass them as (Long, Short) = (width,
     * height).
     */
    public int res480Short = 0, res480Long = 0;
    public int res720Short = 0, res720Long = 0;
    public int res1080Short = 0, res1080Long = 0;

    /**
     * The user's own choice. openCustomQuality seeds these fields from the publish values, and
     * setCustomSide, setCustomVideoBitSize and applyAutoCustomQuality overwrite them; resetState
     * clears them.
     */
    public int customWidth = 0, customHeight = 0;
    public long customVideoBitSize = 0, customAudioBitSize = 0;
    public QualityListDialog qualityDialog; //质量切换弹窗
    public LoadingDialog2 loadingDialog;
    public FragmentVideoQuality qualityFragment; //自定义画质页面

    public Context context;
    /**
     * When set together with showExtraOptions, buildQualityList adds a publish option at
     * publishWidth x publishHeight. On overseas builds the recommended item is then also created
     * unselected.
     */
    public boolean has1080Source; //存在宽高均达到1080且码率不低于10M的片段
    public boolean isShortClip; //10s以内且存在宽高均达到720的高码率片段
    public SelectQualityRvAdapter adapter;

    /**
     * Used in two ways: as a bitrate threshold and preset in bits per second (has1080Source test,
     * onEvent position 0), and as the rate behind get10MSizeText.
     */
    public long sizeLimit10M = 10 * 1024 * 1024; //10M：10*1024*1024
    public long sizeLimit15M = 15 * 1024 * 1024; //15M：15*1024*1024

    /**
     * One MiB; multiples of it express bitrates, e.g. 5 * bitrateUnit is the 5 MiB/s threshold for
     * the 720 check and for applyWxPublish.
     */
    public long bitrateUnit = 1024*1024;

    /**
     * Controls whether the dialogs add the extra hint strings and enable or disable rows based on
     * the source size. Only the first vararg of init sets it; resetExtraOptions clears it.
     */
    public boolean showExtraOptions = false;

    //以下值均在analyzeOriginalSize()中取值
    public long videos_bitrate = -1, videos_minsize = -1; //片段最大码率、原始画幅短边
    /**
     * -1 until analyzeOriginalSize runs; getTargetBitSize treats the -1 bitrate like "no bitrate"
     * and falls back to 2 MiB.
     */
    public int original_width = -1, original_height = -1; //原始画幅宽高

    /**
     * Told by doNext once a choice has been applied; clearCallback drops it, after which doNext
     * only updates CoverPathProvider.
     */
    public ExportCallback callback;
    public boolean isABTestTag = true; // AB测VIP生效只做一次

    /**
     * 单例模式获取实例
     *
     * @return SelectVideoQuality实例
     */
    public static SelectVideoQuality getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (SelectVideoQuality.class) {
                if (instance == null) {
                    instance = new SelectVideoQuality();
                }
            }
        }

        return instance;
    }

    /**
     * Clears the publish, max, custom and tier values and the two source flags so a new pass
     * cannot reuse the last export's numbers. original_*, videos_*, hd*, the dialogs, the callback
     * and showExtraOptions are left alone. Because the custom fields drop to zero,
     * openCustomQuality will seed them again from the publish values.
     */
    private void resetState() {
        publishWidth = 0;
        publishHeight = 0;
        maxVideoBitSize = 0;
        maxAudioBitSize = 0;
        customWidth = 0;
        customHeight = 0;
        customVideoBitSize = 0;
        customAudioBitSize = 0;
        res480Short = 0;
        res480Long = 0;
        res720Short = 0;
        res720Long = 0;
        res1080Short = 0;
        res1080Long = 0;
        has1080Source = false;
        isShortClip = false;
    }

    /**
     * Returns this so it can be chained straight after getInstance().
     */
    public SelectVideoQuality setAbTestTag(boolean isEnabled) {
        isABTestTag = isEnabled;
        return this;
    }

    /**
     * Replaces any earlier callback; only one receiver is notified per doNext.
     */
    public void setCallback(ExportCallback callback) {
        this.callback = callback;
    }

    /**
     * @param isShowExtraOptions 是否展示额外的画质提示
     */
    public void init(Context context, boolean... isShowExtraOptions) {
        showExtraOptions = false;
        if (null != isShowExtraOptions && isShowExtraOptions.length > 0) {
            if (isShowExtraOptions[0]) {
                showExtraOptions = true;
            }
        }

        this.context = context;
        resetState();
        // Level 1 devices always take the source-aware path, and level 2 only when the cloud flag
        // returns 1. Every other device goes straight to the tiered dialog without initSourceInfo,
        // so publishWidth and publishHeight stay 0 there.
        int deviceLevel = DeviceLevelInfoManager.getInstance().getDeviceLevel();
        boolean isShowQuality =
                (deviceLevel == 1 || (deviceLevel == 2 && CloudConfig.getLevel2Out1080P() == 1)) ? true :
                        false;
        analyzeOriginalSize();
        // Feature flags from a previous pass are cleared before the new dialog can set them
        // through enableFeature.
        VipFeatureFlags.getInstance().clearFlags(false);

        if (isShowQuality) {
            // True when the largest clip side, measured against the canvas short side, reaches
            // 1080. Such sources get the recommended list instead of the tiered one.
            boolean isAbove1080 = initSourceInfo();
            if (!isAbove1080) {
                // The tiers are needed on both branches, because showQualityDialog and the
                // listeners in buildQualityList both read the res fields.
                computeResolutionLevels();
                showQualityDialog(context, res480Long, res480Short, res720Long, res720Short, res1080Long, res1080Short);
            } else {
                computeResolutionLevels();
                buildQualityList(context);
            }
        } else {
            // Lower-level devices get the tiered dialog. With publish still at 0, its 1080 row is
            // never added, since min(publish) > 720 fails.
            computeResolutionLevels();
            showQualityDialog(context, res480Long, res480Short, res720Long, res720Short, res1080Long, res1080Short);
        }
    }

    /**
     * 根据片段计算发布分辨率和最大码率
     *
     * @return 片段最大边是否达到1080
     */
    private boolean initSourceInfo() {
        // Walks every clip once and keeps three maxima and flags. These feed the publish size, the
        // rounded maxVideoBitSize and the has1080Source and isShortClip flags.
        boolean isAbove1080 = false;
        boolean isExistClipsEqualOrHigher720 = false;
        has1080Source = false;
        isShortClip = false;
        // Duration in milliseconds, compared later against 10 * 1000 for the short-clip test.
        long targetTime = PlayerLayoutControler.getInstance().getDuration();
        int shortSide = 0;
        // 取最大值，作为最终结果
        for (MediaData mediaData : EditorController.getInstance().getClipList()) {
            int clipResolution;
            // Chooses the clip side that lands on the canvas short side. A landscape canvas takes
            // the clip height and a portrait canvas the width, and the two swap when the clip's
            // rotation is 90 or 270 (direct % 180 != 0).
            if (Fragment_SimpleEdit.aspectRatio > 1) {
                if ((mediaData.getDirect() % 180 == 0)) {
                    clipResolution = mediaData.frame_height;
                } else {
                    clipResolution = mediaData.frame_width;
                }
            } else {
                if ((mediaData.getDirect() % 180 == 0)) {
                    clipResolution = mediaData.frame_width;
                } else {
                    clipResolution = mediaData.frame_height;
                }
            }
            // Keeps the largest such side across all clips, so the best clip decides the publish
            // tier.
            if (shortSide < clipResolution) {
                shortSide = clipResolution;
            }
            // Each clip's file is opened again to read its container bitrate; the largest bitrate
            // over all clips is kept.
            QhMediaInfo qhMediaInfo = new QhMediaInfo(mediaData.path);
            long bitRate = qhMediaInfo.getBit_rate();
            if (maxVideoBitSize < bitRate) {
                maxVideoBitSize = bitRate;
            }

            // A single clip that is at least 1080 in both dimensions and at least 10 MiB/s sets
            // the flag; the extra !has1080Source test only keeps it from being reassigned.
            if (mediaData.frame_width >= 1080 && mediaData.frame_height >= 1080 && bitRate >= sizeLimit10M && !has1080Source) {
                has1080Source = true;
            }
            // The 720 counterpart uses 5 MiB/s. It only matters for isShortClip below.
            if (mediaData.frame_width >= 720 && mediaData.frame_height >= 720 && bitRate >= bitrateUnit * 5
                    && !isExistClipsEqualOrHigher720) {
                isExistClipsEqualOrHigher720 = true;
            }
        }
        // Tested before snapping, so a 1440 short side still reports true even though it is
        // clamped to 1080 next.
        if (shortSide >= 1080) {
            isAbove1080 = true;
        }

        // Snaps to a tier: 360 → 480, 600 → 720, 1079 → 720, 1440 → 1080. Anything from 481 to
        // 1079 ends up at 720.
        if (shortSide <= 480) {
            shortSide = 480;
        } else if (shortSide >= 1080) {
            shortSide = 1080;
        } else {
            shortSide = 720;
        }

        // Example with aspectRatio 1.5 and a 720 tier: landscape gives 1080 x 720. For a portrait
        // ratio of 0.5, the width is 720 and the height 1440. Odd results are lowered by one to
        // stay even.
        if (Fragment_SimpleEdit.aspectRatio > 1) {
            publishHeight = shortSide;
            publishWidth = (int) (shortSide * Fragment_SimpleEdit.aspectRatio);
            if (publishWidth % 2 == 1) publishWidth -= 1;
            if (publishHeight % 2 == 1) publishHeight -= 1;
        } else {
            publishWidth = shortSide;
            publishHeight = (int) (shortSide / Fragment_SimpleEdit.aspectRatio);
            if (shortSide % 2 == 1) publishWidth -= 1;
            if (publishHeight % 2 == 1) publishHeight -= 1;
        }
        // 比特率保护
        if (maxVideoBitSize <= (long) (1048576L * 2.5)) {
            maxVideoBitSize = (long) (1048576L * 2.5);
        } else if (maxVideoBitSize <= 5 * 1024 * 1024) {
            maxVideoBitSize = 5 * 1024 * 1024;
        } else if (maxVideoBitSize <= 10 * 1024 * 1024) {
            maxVideoBitSize = 10 * 1024 * 1024;
        } else {
            maxVideoBitSize = 15 * 1024 * 1024;
        }

        // isShortClip requires a total duration of at most 10 000 ms and at least one 720-level
        // clip at 5 MiB/s or more.
        if (targetTime <= 10 * 1000) {
            if (isExistClipsEqualOrHigher720) {
                isShortClip = true;
            }
        }
        Logger2.d("dev02", "SelectVideoQuality-initMaxRateBit-mMaxVideoBitSize->" + maxVideoBitSize);
        return isAbove1080;
    }

    //计算标高超三档分辨率数值
    private void computeResolutionLevels() {
        if (Fragment_SimpleEdit.aspectRatio > 1) {
            //横屏
            res480Short = 480;
            res480Long = (int) (res480Short * Fragment_SimpleEdit.aspectRatio);
            res720Short = 720;
            res720Long = (int) (res720Short * Fragment_SimpleEdit.aspectRatio);
            res1080Short = 1080;
            res1080Long = (int) (res1080Short * Fragment_SimpleEdit.aspectRatio);
            if (res480Long % 2 == 1) res480Long -= 1;
            if (res720Long % 2 == 1) res720Long -= 1;
            if (res1080Long % 2 == 1) res1080Long -= 1;
        } else {
            //竖屏
            res480Long = 480;
            res480Short = (int) (res480Long / Fragment_SimpleEdit.aspectRatio);
            res720Long = 720;
            res720Short = (int) (res720Long / Fragment_SimpleEdit.aspectRatio);
            res1080Long = 1080;
            res1080Short = (int) (res1080Long / Fragment_SimpleEdit.aspectRatio);
            if (res480Short % 2 == 1) res480Short -= 1;
            if (res720Short % 2 == 1) res720Short -= 1;
            if (res1080Short % 2 == 1) res1080Short -= 1;
        }
    }

    //根据首个普通片段获取原始画幅，并取所有片段的最大码率
    private void analyzeOriginalSize() {
        // isTag ensures that only the first normal-style clip defines the original frame, while
        // the bitrate maximum still covers every clip.
        boolean isTag = false;
        long bitrate = 0;
        for (MediaData md : EditorController.getInstance().getClipList()) {
            QhMediaInfo qhMediaInfo = new QhMediaInfo(md.path);
            long temporaryRate = qhMediaInfo.getBit_rate();
            if (bitrate < temporaryRate) {
                bitrate = temporaryRate;
            }
            if (!isTag && md.mediaStyle == MediaStyle.normal) {
                isTag = true;
                int width, height;
                // Rotation comes from the media file here, not from MediaData.getDirect, and a 90
                // or 270 value swaps the stored width and height.
                if (qhMediaInfo.getDirect() == 90 || qhMediaInfo.getDirect() == 270) {
                    width = qhMediaInfo.getHeight();
                    height = qhMediaInfo.getWidth();
                } else {
                    height = qhMediaInfo.getHeight();
                    width = qhMediaInfo.getWidth();
                }
                videos_minsize = width;
                // Keeps the clip's larger side and derives the other from the canvas ratio. A 1920
                // x 1080 clip on a 1.5 canvas becomes 1920 x 1280, and a 1080 x 1920 clip on a 0.5
                // canvas becomes 960 x 1920.
                if (videos_minsize < height) {
                    videos_minsize = height;
                    width = (int) (height * Fragment_SimpleEdit.aspectRatio);
                } else {
                    height = (int) (width / Fragment_SimpleEdit.aspectRatio);
                }
                if (height % 2 == 1) height -= 1;
                if (width % 2 == 1) width -= 1;

                if (width > height) {
                    videos_minsize = height;
                } else {
                    videos_minsize = width;
                }
                original_width = width;
                original_height = height;
                // Whatever the branches above assigned, videos_minsize ends as the shorter of the
                // final even width and height, e.g. 1280 for the 1920 x 1280 case.
                videos_minsize = Math.min(original_width, original_height);
            }
        }
        // With no normal-style clip, the editor's canvas resolution becomes the original size,
        // trimmed to even numbers.
        if (!isTag) {
            //没有普通片段时取编辑器分辨率
            original_width = (int) Fragment_SimpleEdit.resolutionWidth;
            original_height = (int) Fragment_SimpleEdit.resolutionHeight;
            if (original_width % 2 == 1) original_width -= 1;
            if (original_height % 2 == 1) original_height -= 1;
            videos_minsize = Math.min(original_width, original_height);
        }
        // Stays 0 on an empty clip list, which getTargetBitSize turns into the 2 MiB fallback.
        videos_bitrate = bitrate;
    }

    //原始画质码率：2M以上取片段码率（最高15M），2M以下放大2.5倍，无码率时取2M
    public long getTargetBitSize() {
        // Examples: 1 MiB/s → 2.5 MiB/s, 8 MiB/s stays 8, 20 MiB/s is capped at sizeLimit15M, and
        // 0 or the unset -1 → 2 MiB/s.
        long videoBitSize;
        if (videos_bitrate >= 2 * 1024 * 1024) {
            if (videos_bitrate <= sizeLimit15M) {
                videoBitSize = videos_bitrate;
            } else {
                videoBitSize = sizeLimit15M;
            }
        } else if (videos_bitrate > 0) {
            videoBitSize = (long) (videos_bitrate * 2.5f);
        } else {
            videoBitSize = 2 * 1024 * 1024;
        }
        return videoBitSize;
    }

    /**
     * Returns the dimension that is the short side in landscape (the height), and the width in
     * portrait. buildCustomResolutionText uses it for the custom value and the publish value
     * otherwise.
     */
    public int getSide(boolean isCustom) {
        int videoSide;
        if (isCustom) {
            if (Fragment_SimpleEdit.aspectRatio > 1) {
                videoSide = customHeight;
            } else {
                videoSide = customWidth;
            }
        } else {
            if (Fragment_SimpleEdit.aspectRatio > 1) {
                videoSide = publishHeight;
            } else {
                videoSide = publishWidth;
            }
        }
        return videoSide;
    }

    private void openCustomQuality() {
        AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_compose_dlg_custom_clk");
        // Seeds the custom values only while both bitrate and width are still zero, so a custom
        // choice made earlier in the same pass survives reopening.
        if (customVideoBitSize == 0 && customWidth == 0) {
            customWidth = publishWidth;
            customHeight = publishHeight;
            customVideoBitSize = maxVideoBitSize;
            customAudioBitSize = maxAudioBitSize;
        }
        // A fresh custom-quality fragment is made on every call; onCustomCancel and
        // dismissFragment later hand this same instance to FragmentBridge.addFragment.
        qualityFragment = new FragmentVideoQuality();
        FragmentBridge.hideFragment(qualityFragment, 0, 0, 0, 0);
        loadingDialog.dismiss();
    }

    /**
     * Returning from the custom page rebuilds the recommended list from the stored context rather
     * than reusing the previous adapter.
     */
    public void onCustomCancel() {
        if (null != qualityFragment) {
            FragmentBridge.addFragment(qualityFragment);
        }
        buildQualityList(context);
        if (!MediaApplication.isOverseas()) {
            AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_compose_dlg_custom_cancle");
        }
    }

    /**
     * Receives the positions posted by handleQualityChoice or the VIP checks, on the main thread.
     * It applies 0 publish at 10 MiB/s, 1 recommended, 2–3 custom, 4 480 at 2 MiB/s, 5 720 at 4
     * MiB/s, 6 1080 at 5 MiB/s, 7 original and 8 the 480 tier fitted into 10 MiB. Each applies
     * only for a VIP or when changed is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventbusEvents.PositionChangeEvent event) {
        if (event != null) {
            switch (event.position) {
                case 0:
                    if (VipChecker.getInstance().isVip() || event.changed) {
                        long videoBitSize = sizeLimit10M;
                        VideoSettingController.getInstance().setBitRate((int) videoBitSize);
                        VideoSettingController.getInstance().setResolution(publishWidth, publishHeight);
                        applyQuality(publishWidth, publishHeight, (int) videoBitSize);
                    } else {
                        // For positions 0–2, a non-VIP event without changed re-runs init with
                        // extra options on, which rebuilds and shows the dialog; positions 3–8
                        // simply do nothing in that case.
                        init(context, true);
                    }
                    break;
                case 1:
                    if (VipChecker.getInstance().isVip() || event.changed) {
                        long videoBitSize = getTargetBitSize();
                        applyRecommend(videoBitSize);
                    } else {
                        init(context, true);
                    }
                    break;
                case 2:
                    if (VipChecker.getInstance().isVip() || event.changed) {
                        VideoSettingController.getInstance().setBitRate((int) customVideoBitSize);
                        VideoSettingController.getInstance().setResolution(customWidth, customHeight);
                        applyQuality(customWidth, customHeight, (int) customVideoBitSize);
                    } else {
                        init(context, true);
                    }
                    break;
                case 3:
                    if (VipChecker.getInstance().isVip() || event.changed) {
                        VideoSettingController.getInstance().setBitRate((int) customVideoBitSize);
                        VideoSettingController.getInstance().setResolution(customWidth, customHeight);
                        applyQuality(customWidth, customHeight, (int) customVideoBitSize);
                    }
                    break;
                case 4:
                    if (VipChecker.getInstance().isVip() || event.changed) {
                        applyQuality(res480Long, res480Short, 2097152);
                    }
                    break;
                case 5:
                    if (VipChecker.getInstance().isVip() || event.changed) {
                        applyQuality(res720Long, res720Short, 4194304);
                    }
                    break;
                case 6:
                    if (VipChecker.getInstance().isVip() || event.changed) {
                        applyQuality(res1080Long, res1080Short, 5242880);
                    }
                    break;
                case 7:
                    if (VipChecker.getInstance().isVip() || event.changed) {
                        applyQuality(original_width, original_height, (int) getTargetBitSize());
                    }
                    break;
                case 8:
                    if (VipChecker.getInstance().isVip() || event.changed) {
                        // Rounds the duration up to whole seconds: 12.3 s → 13, 12.0 s stays 12.
                        float exactTime = PlayerLayoutControler.getInstance().getDuration() / 1000f;
                        long exportTime = PlayerLayoutControler.getInstance().getDuration() / 1000;
                        // 不足一秒按一秒计
                        if (exactTime > exportTime) {
                            exportTime++;
                        }
                        // Spreads 10 MiB over the duration and removes the audio share. For 30 s
                        // this is 83886080 / 30 ≈ 2796202 bits per second minus audioBitrate.
                        applyQuality(res480Long, res480Short, (int) (10 * 1024 * 1024 * 8.0f / exportTime - audioBitrate));
                    }
                    break;
                default:
                    break;
            }
            // Unregistered after every non-null event, so each register call in this class serves
            // one delivery; the next choice must register again before posting.
            EventBusHelper.unregister(this);
        }
    }

    private void handleQualityChoice(final int qualityIndex) {
        // The progress dialog is only shown when the stored context is an Activity, but
        // hideInChildThread at the end runs on every path.
        if (context instanceof Activity) {
            ProgressDialogHelper.getInstance().showDialogInChildThread((Activity) context);
        }
        // Offline, nothing is applied; only the progress dialog is hidden.
        if (!NetworkUtil.isOffline(MediaApplication.getAppContext())) {
            // VIPs post at once, and onEvent then passes its isVip test. Registration must come
            // first, or the posted event would find no subscriber.
            if (VipChecker.getInstance().isVip()) {
                EventBusHelper.register(this);
                EventbusEvents.PositionChangeEvent event = new EventbusEvents.PositionChangeEvent();
                event.position = qualityIndex;
                EventBusHelper.post(event);
            } else {
                VipChecker.getInstance().checkVip();
                // For non-VIPs with feature flags set, a base-only set hands the event to
                // checkEventVip after registering. Any other set goes to ignoreQuality and nothing
                // is applied.
                if (VipFeatureFlags.getInstance().hasAnyFeature()) {
                    if (VipFeatureFlags.getInstance().isOnlyBaseFeaturesEnabled()) {
                        EventBusHelper.register(this);
                        EventbusEvents.PositionChangeEvent event = new EventbusEvents.PositionChangeEvent();
                        event.position = qualityIndex;
                        VipChecker.getInstance().checkEventVip(event, "export_quality");
                    } else {
                        ignoreQuality(qualityIndex);
                    }
                } else {
                    EventBusHelper.register(this);
                    EventbusEvents.PositionChangeEvent event = new EventbusEvents.PositionChangeEvent();
                    event.position = qualityIndex;
                    // With no flags set, changed = true makes onEvent apply the choice whatever
                    // the VIP state.
                    event.changed = true;
                    EventBusHelper.post(event);
                }
            }
        }
        ProgressDialogHelper.getInstance().hideInChildThread();
    }

    private void ignoreQuality(int qualityIndex) {
    }

    /**
     * Skips the dialogs: it re-runs initSourceInfo on cleared state and exports at the publish
     * size with the rounded maximum bitrate. It passes false to doNext, whereas every dialog
     * choice passes true.
     */
    public void applyDefaults() {
        resetState();
        initSourceInfo();
        VideoSettingController.getInstance()
                .setBitRate((int) maxVideoBitSize);
        VideoSettingController.getInstance()
                .setResolution(publishWidth, publishHeight);

        doNext(false, publishWidth, publishHeight, (int) maxVideoBitSize);
    }

    //按设备等级取720或1080作为自定义短边，码率不低于5M
    public void applyAutoCustomQuality() {
        // Does not reset state first, so maxVideoBitSize keeps any larger value left from an
        // earlier pass on this instance.
        boolean isAbove1080 = initSourceInfo();
        int deviceLevel = DeviceLevelInfoManager.getInstance().getDeviceLevel();
        int shortSide = 720;
        // 1080 needs all three at once: device level 1, the cloud 1080 flag set to 1, and a source
        // whose short side reached 1080. Otherwise the custom short side is 720.
        if (deviceLevel == 1 && CloudConfig.getLevel1Out1080P() == 1 && isAbove1080) {
            shortSide = 1080;
        }
        if (Fragment_SimpleEdit.aspectRatio > 1) {
            customHeight = shortSide;
            customWidth = (int) (Fragment_SimpleEdit.aspectRatio * shortSide);
            if (customWidth % 2 == 1) {
                customWidth -= 1;
            }
        } else {
            customWidth = shortSide;
            customHeight = (int) (shortSide / Fragment_SimpleEdit.aspectRatio);
            if (customHeight % 2 == 1) {
                customHeight -= 1;
            }
        }
        // Raises only the 2.5 MiB step to 5 MiB/s; the 10 and 15 MiB steps from initSourceInfo
        // pass through unchanged.
        if (maxVideoBitSize <= 5 * 1024 * 1024) {
            maxVideoBitSize = 5 * 1024 * 1024;
        }
        VideoSettingController.getInstance()
                .setBitRate((int) maxVideoBitSize);
        VideoSettingController.getInstance()
                .setResolution(customWidth, customHeight);

        doNext(false, customWidth, customHeight, (int) maxVideoBitSize);
    }

    /**
     * Sets the recommended size: the short side is 1080 and the other side is scaled by the ratio
     * and capped at 2000. Aspect 1.5 gives 1620 x 1080; 2.5 caps to 2000 x 800; a portrait 0.5
     * caps to 1000 x 2000.
     */
    private void computeHdResolution() {
        int videoWidth, videoHeight;
        if (Fragment_SimpleEdit.aspectRatio > 1) {
            int longSide = 1080;
            videoWidth = (int) (longSide * Fragment_SimpleEdit.aspectRatio);
            videoHeight = longSide;
            if (videoWidth > 2000) {
                videoWidth = 2000;
                videoHeight = (int) (videoWidth / Fragment_SimpleEdit.aspectRatio);
            }
            hdWidth = videoWidth % 2 == 1 ? videoWidth - 1 : videoWidth;
            hdHeight = videoHeight % 2 == 1 ? videoHeight - 1 : videoHeight;
        } else {
            int shortSide = 1080;
            videoWidth = shortSide;
            videoHeight = (int) (shortSide / Fragment_SimpleEdit.aspectRatio);
            if (videoHeight > 2000) {
                videoHeight = 2000;
                videoWidth = (int) (videoHeight * Fragment_SimpleEdit.aspectRatio);
            }
            hdWidth = videoWidth % 2 == 1 ? videoWidth - 1 : videoWidth;
            hdHeight = videoHeight % 2 == 1 ? videoHeight - 1 : videoHeight;
        }
    }

    public SaveDraftDialog saveDraftDialog;

    /**
     * The dialog is kept in a field so the three click listeners can dismiss it. The first button
     * runs onSaveClick and the second onNotSaveClick, each only when non-null; the third only
     * dismisses.
     */
    public void showSaveDraftDialog(Context context, final Runnable onSaveClick, final Runnable onNotSaveClick) {
        saveDraftDialog = new SaveDraftDialog(context, true, false).setTitle(ResourceUtils.getString(R.string.whether_or_not_save_draft))
                .setFirstButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger2.d("dev02", "Fragment_Packaging--标清--onClick--01->");
                        saveDraftDialog.dismiss();
                        if (null != onSaveClick) {
                            onSaveClick.run();
                        }
                    }
                }, ResourceUtils.getString(R.string.save), "")
                .setSecondButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger2.d("dev02", "Fragment_Packaging--高清--onClick--01->");
                        saveDraftDialog.dismiss();
                        if (null != onNotSaveClick) {
                            onNotSaveClick.run();
                        }
                    }
                }, ResourceUtils.getString(R.string.donot_save), "").setThirdButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger2.d("dev02", "Fragment_Packaging--超清--onClick--01->");
                        saveDraftDialog.dismiss();
                    }
                }, ResourceUtils.getString(R.string.cancel), "");
        saveDraftDialog.show();
    }

    /**
     * The parameters hide the fields of the same names, but init passes the fields themselves, so
     * the values agree. It returns early without a stored context and casts that context to
     * Activity for the dialog.
     */
    private void showQualityDialog(Context context, final int res480Long, final int res480Short, final int res720Long,
            final int res720Short, final int res1080Long, final int res1080Short) {
        if (null == this.context) {
            return;
        }
        qualityDialog = new QualityListDialog((Activity) this.context, true, false);
        adapter = new SelectQualityRvAdapter(this.context);
        List<ListItemInfo> list = new ArrayList<>();
        // Both durations come from the same getDuration call pattern: the float keeps the fraction
        // so the whole-second count can be rounded up.
        float exactTime = PlayerLayoutControler.getInstance().getDuration() / 1000f;
        long exportTime = PlayerLayoutControler.getInstance().getDuration() / 1000;
        // 不足一秒按一秒计
        if (exactTime > exportTime) {
            exportTime++;
        }

        // Captured once here; the original-quality listener applies this value later even if
        // videos_bitrate changes before the tap.
        long videoBitSize = getTargetBitSize();
        final int originalBitSize = (int) videoBitSize;
        String sizeText = formatSizeText(videoBitSize, exportTime);
        //原始画质选项
        ListItemInfo originalQuality = new ListItemInfo(ResourceUtils.getString(R.string.original_video_quality) + " " + original_width + "x" + original_height,
                "",
                ResourceUtils.getString(R.string.file_size_about) + " " + sizeText + "M", true,
                original_width, original_height);

        //高清画质的大小（4M码率）
        sizeText = new DecimalFormat("0.00").format((4194304L + audioBitrate) * exportTime / 8.0f / 1024 / 1024);

        String title = ResourceUtils.getString(R.string.high_video_quality) + " " + res720Long
                + "x" + res720Short;
        ListItemInfo betterQuality2 = new ListItemInfo(title, "",
                (MediaApplication.isOverseas() ? ResourceUtils.getString(R.string.file_size_about) + " "
                        + sizeText + "M" : ResourceUtils.getString(R.string.fit_publish_douyin) +
                        ResourceUtils.getString(R.string.file_size_about) + sizeText + "M"), false,
                res720Long, res720Short);
        list.add(betterQuality2);

        String h265IntroStr = showExtraOptions ? ResourceUtils.getString(R.string.export_fast) : "";
        //标清画质的大小（2M码率）
        float normalSize = (2097152L + audioBitrate) * exportTime / 8.0f;
        String sizeText2 = new DecimalFormat("0.00")
                .format(normalSize / 1024 / 1024);
        title = ResourceUtils.getString(R.string.normal_video_quality)
                + " " + res480Long + "x" + res480Short;
        ListItemInfo betterQuality = new ListItemInfo(title, "",
                h265IntroStr + ResourceUtils.getString(R.string.file_size_about) + sizeText2 + "M", true,
                res480Long, res480Short);
        list.add(betterQuality);

        // The 1080 row appears only on level 1 devices whose publish short side exceeds 720.
        // Because publish is 0 unless initSourceInfo ran, the lower-device path never shows it.
        if (DeviceLevelInfoManager.getInstance().getDeviceLevel() == 1
                && Math.min(publishWidth, publishHeight) > 720) {
            String introStr2 = "";
            if (showExtraOptions) {
                introStr2 = (MediaApplication.isOverseas() ? ResourceUtils.getString(R.string.original_video_quality) + " " : ResourceUtils.getString(R.string.better_video_quality_));
            }
            String sizeText3 = new DecimalFormat("0.00")
                    .format((5242880L + audioBitrate) * exportTime / 8.0f / 1024 / 1024);
            title = ResourceUtils.getString(R.string.super_video_quality) + res1080Long + "x" + res1080Short;
            ListItemInfo betterQuality3 = new ListItemInfo(title, "",
                    introStr2 + ResourceUtils.getString(R.string.file_size_about) + sizeText3 + "M", false,
                    res1080Long, res1080Short);
            list.add(betterQuality3);
        } else if (showExtraOptions) {
            // Clears the enabled flag on the rows built so far and sets it on the original row.
            // Which rows remain then depends on the original short side, and a source of 1080 or
            // more keeps the disabled rows without an original row.
            for (ListItemInfo info : list) {
                info.enabled = false;
            }
            originalQuality.enabled = true;
            if (videos_minsize < 1080 && videos_minsize >= 720) {
                // When the original frame matches the tier exactly, its title drops the dimensions
                // and keeps only the label.
                if (original_width == res720Long && original_height == res720Short) {
                    originalQuality.title = ResourceUtils.getString(R.string.original_video_quality) + " ";
                }
                originalQuality.url = ResourceUtils.getString(R.string.better_video_quality) + originalQuality.url;
                list.add(0, originalQuality);
            } else if (videos_minsize < 720 && videos_minsize >= 480) {
                if (original_width == res480Long && original_height == res480Short) {
                    originalQuality.title = ResourceUtils.getString(R.string.original_video_quality) + " ";
                }
                originalQuality.url = originalQuality.url;
                list.add(0, originalQuality);
                list.remove(betterQuality2);
                betterQuality.url = ResourceUtils.getString(R.string.file_size_about) + sizeText2 + "M";
            } else if (videos_minsize < 480) {
                // Below 480, the original row is the only choice.
                list.clear();
                originalQuality.url = originalQuality.url;
                list.add(0, originalQuality);
            }
        }

        // 10M限制下，与视频时长有关的码率
        int bitRate = (int) (10 * 1024 * 1024 * 8.0f / exportTime - audioBitrate);
        Logger2.d("dev02", "190708p-SelectVideoQuality-createBitRateDialog-time->" + exportTime
                + "-size_10_m->10485760-size_gaoqing_b->" + normalSize
                + "-BitRate_gaoqing->2097152-BitRate_chaoqing->4194304-BitRate_chaoqing_c->5242880-BitRate_limit->"
                + bitRate);
        // The 10 MiB row needs an export of at most 60 s whose 480-row estimate already exceeds 10
        // MiB. Because audioBitrate is positive, a 40 s export passes: 2 MiB/s × 40 s / 8 is
        // exactly 10 MiB before the audio share is added.
        if (exportTime <= 60 && 10 * 1024 * 1024 < normalSize) {
            Logger2.d("dev02", "Fragment_Packaging-createBitRateDialog-BitRate_limit->" + bitRate);
            title = ResourceUtils.getString(R.string.export_less_than_10M);
            //10M选项
            ListItemInfo betterQuality4 = new ListItemInfo(title, "",
                    (MediaApplication.isOverseas() ? "" : ResourceUtils.getString(R.string.wx_upper_limit_size)));
            list.add(betterQuality4);
            if (!MediaApplication.isOverseas()) {
                AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_compose_dlg_publish_wx_show");
            }
        }

        // The dialog is only built and shown under the cloud export A/B test or on overseas
        // builds; otherwise the list assembled above is dropped.
        if (CloudConfig.isExportAbTest() || MediaApplication.isOverseas()) {
            adapter.setQualities(list);

            adapter.setOnQualityClickListener(new SelectQualityRvAdapter.OnQualitySelectListener() {
                @Override
                public void onQualitySelected(ListItemInfo item) {
                    // Rows are told apart by a substring of their title, so renaming a string
                    // resource changes which branch a row reaches.
                    if (null != item) {
                        qualityDialog.dismiss();
                        String title = item.title;
                        if (title.contains(ResourceUtils.getString(R.string.select_quality_new_normal))) {
                            // Resolution and bitrate are written to VideoSettingController before
                            // the VIP checks, so they are stored even on paths that return without
                            // applying.
                            VideoSettingController.getInstance()
                                    .setBitRate(2097152);
                            VideoSettingController.getInstance()
                                    .setResolution(res480Long, res480Short);
                            if (MediaApplication.isOverseas()) {
                                // Overseas non-VIPs go through the same flag logic as
                                // handleQualityChoice, inline, and return without applying. A
                                // first tap in the enabled A/B group only records the test via
                                // isVipFor and clears isABTestTag, so a later tap applies
                                // directly.
                                if (!VipChecker.getInstance().isVip()) {
                                    VipChecker.getInstance().checkVip();
                                    if (VipFeatureFlags.getInstance().hasAnyFeature()) {
                                        if (VipFeatureFlags.getInstance().isOnlyBaseFeaturesEnabled()) {
                                            EventBusHelper.register(SelectVideoQuality.this);
                                            EventbusEvents.PositionChangeEvent event = new EventbusEvents.PositionChangeEvent();
                                            event.position = 4;
                                            VipChecker.getInstance().checkEventVip(event, "export_quality");
                                        } else {
                                            ignoreQuality(4);
                                        }
                                        return;
                                    }
                                    //只做一次AB测+vip
                                    if (AbTestConfig.ENABLED_TAG.equals(AbTestConfig.AB_TEST_GROUP) && isABTestTag) {
                                        VipChecker.getInstance().isVipFor("ABtest");
                                        isABTestTag = false;
                                        return;
                                    }
                                }
                                applyQuality(res480Long, res480Short, 2097152);
                            } else {
                                // Non-overseas builds always defer to handleQualityChoice with the
                                // onEvent position for this tier.
                                handleQualityChoice(4);
                            }
                        } else if (title.contains(ResourceUtils.getString(R.string.select_quality_new_high))) {
                            // A row flagged selected turns on feature 2 for the 720 tier; the 1080
                            // branch uses feature 1.
                            if (item.selected) {
                                VipFeatureFlags.getInstance().enableFeature(2);
                            }

                            Logger2.d("dev02", "Fragment_Packaging--高清--onClick--01->");
                            VideoSettingController.getInstance()
                                    .setBitRate(4194304);
                            VideoSettingController.getInstance()
                                    .setResolution(res720Long, res720Short);
                            if (MediaApplication.isOverseas()) {
                                if (!VipChecker.getInstance().isVip()) {
                                    VipChecker.getInstance().checkVip();
                                    if (VipFeatureFlags.getInstance().hasAnyFeature()) {
                                        if (VipFeatureFlags.getInstance().isOnlyBaseFeaturesEnabled()) {
                                            EventBusHelper.register(SelectVideoQuality.this);
                                            EventbusEvents.PositionChangeEvent event = new EventbusEvents.PositionChangeEvent();
                                            event.position = 5;
                                            VipChecker.getInstance().checkEventVip(event, "export_quality");
                                        } else {
                                            ignoreQuality(5);
                                        }
                                        return;
                                    }
                                    //只做一次AB测+vip
                                    if (AbTestConfig.ENABLED_TAG.equals(AbTestConfig.AB_TEST_GROUP) && isABTestTag) {
                                        VipChecker.getInstance().isVipFor("ABtest");
                                        isABTestTag = false;
                                        return;
                                    }
                                }
                                applyQuality(res720Long, res720Short, 4194304);
                            } else {
                                handleQualityChoice(5);
                            }
                        } else if (title.contains(ResourceUtils.getString(R.string.select_quality_new_super))) {
                            if (item.selected) {
                                VipFeatureFlags.getInstance().enableFeature(1);
                            }

                            Logger2.d("dev02", "Fragment_Packaging--超清--onClick--01->");
                            VideoSettingController.getInstance().setBitRate(5242880);
                            VideoSettingController.getInstance()
                                    .setResolution(res1080Long, res1080Short);
                            if (MediaApplication.isOverseas()) {
                                if (!VipChecker.getInstance().isVip()) {
                                    VipChecker.getInstance().checkVip();
                                    if (VipFeatureFlags.getInstance().hasAnyFeature()) {
                                        if (VipFeatureFlags.getInstance().isOnlyBaseFeaturesEnabled()) {
                                            EventBusHelper.register(SelectVideoQuality.this);
                                            EventbusEvents.PositionChangeEvent event = new EventbusEvents.PositionChangeEvent();
                                            event.position = 6;
                                            VipChecker.getInstance().checkEventVip(event, "export_quality");
                                        } else {
                                            ignoreQuality(6);
                                        }
                                        return;
                                    }
                                    //只做一次AB测+vip
                                    if (AbTestConfig.ENABLED_TAG.equals(AbTestConfig.AB_TEST_GROUP) && isABTestTag) {
                                        VipChecker.getInstance().isVipFor("ABtest");
                                        isABTestTag = false;
                                        return;
                                    }
                                }
                                applyQuality(res1080Long, res1080Short, 5242880);
                            } else {
                                handleQualityChoice(6);
                            }
                        } else if (title.contains(ResourceUtils.getString(R.string.select_quality_new_original))) {
                            // The original row turns on feature 1 above a 720 short side, feature
                            // 2 above 480, and none for smaller sources.
                            if (Math.min(item.width, item.height) > 720) {
                                if (item.selected) {
                                    VipFeatureFlags.getInstance().enableFeature(1);
                                }
                            } else if (Math.min(item.width, item.height) > 480) {
                                if (item.selected) {
                                    VipFeatureFlags.getInstance().enableFeature(2);
                                }
                            }

                            Logger2.d("dev02", "Fragment_Packaging--原始画质--onClick--01->");
                            VideoSettingController.getInstance().setBitRate(originalBitSize);
                            VideoSettingController.getInstance()
                                    .setResolution(original_width, original_height);
                            if (MediaApplication.isOverseas()) {
                                if (!VipChecker.getInstance().isVip()) {
                                    VipChecker.getInstance().checkVip();
                                    if (VipFeatureFlags.getInstance().hasAnyFeature()) {
                                        if (VipFeatureFlags.getInstance().isOnlyBaseFeaturesEnabled()) {
                                            EventBusHelper.register(SelectVideoQuality.this);
                                            EventbusEvents.PositionChangeEvent event = new EventbusEvents.PositionChangeEvent();
                                            event.position = 7;
                                            VipChecker.getInstance().checkEventVip(event, "export_quality");
                                        } else {
                                            ignoreQuality(7);
                                        }
                                        return;
                                    }
                                    //只做一次AB测+vip
                                    if (AbTestConfig.ENABLED_TAG.equals(AbTestConfig.AB_TEST_GROUP) && isABTestTag) {
                                        VipChecker.getInstance().isVipFor("ABtest");
                                        isABTestTag = false;
                                        return;
                                    }
                                }
                                applyQuality(original_width, original_height, originalBitSize);
                            } else {
                                handleQualityChoice(7);
                            }
                        }
                    }
                }
            });

            qualityDialog.setAdapter(adapter);
            qualityDialog.initView();
            qualityDialog.show();

            if (null != this.context) {
                AnalyticsHelper.logEvent(this.context, "qhme_select_quality_new_show");
            }
        }
    }

    /**
     * Adds the audio share and converts bits per second times seconds into MiB. 8 MiB/s for 10 s
     * gives 10.00 plus the audio part.
     */
    public String formatSizeText(long videoBitSize, long exportTime) {
        String sizeText;
        videoBitSize += audioBitrate;
        sizeText = new DecimalFormat("0.00").format(videoBitSize * exportTime / 8.0f / 1024 / 1024);
        return sizeText;
    }

    private void buildQualityList(Context context) {
        // Only the argument is checked for null; the dialog and adapter are built from the stored
        // field context.
        if (context == null) {
            return;
        }
        if (CloudConfig.isExportAbTest() || MediaApplication.isOverseas()) {
            qualityDialog = new QualityListDialog((Activity) this.context, true, false);
            adapter = new SelectQualityRvAdapter(this.context);
            // Unlike the tiered listener, this one dismisses the dialog before checking the item
            // for null. Its original branch computes getTargetBitSize at tap time instead of using
            // a captured value.
            adapter.setOnQualityClickListener(new SelectQualityRvAdapter.OnQualitySelectListener() {
                @Override
                public void onQualitySelected(ListItemInfo item) {
                    qualityDialog.dismiss();
                    if (null != item) {
                        String title = item.title;
                        if (title.contains(ResourceUtils.getString(R.string.select_quality_new_normal))) {
                            VideoSettingController.getInstance()
                                    .setBitRate(2097152);
                            VideoSettingController.getInstance()
                                    .setResolution(res480Long, res480Short);
                            if (MediaApplication.isOverseas()) {
                                if (!VipChecker.getInstance().isVip()) {
                                    VipChecker.getInstance().checkVip();
                                    if (VipFeatureFlags.getInstance().hasAnyFeature()) {
                                        if (VipFeatureFlags.getInstance().isOnlyBaseFeaturesEnabled()) {
                                            EventBusHelper.register(SelectVideoQuality.this);
                                            EventbusEvents.PositionChangeEvent event = new EventbusEvents.PositionChangeEvent();
                                            event.position = 4;
                                            VipChecker.getInstance().checkEventVip(event, "export_quality");
                                        } else {
                                            ignoreQuality(4);
                                        }
                                        return;
                                    }
                                    //只做一次AB测+vip
                                    if (AbTestConfig.ENABLED_TAG.equals(AbTestConfig.AB_TEST_GROUP) && isABTestTag) {
                                        VipChecker.getInstance().isVipFor("ABtest");
                                        isABTestTag = false;
                                        return;
                                    }
                                }
                                applyQuality(res480Long, res480Short, 2097152);
                            } else {
                                handleQualityChoice(4);
                            }
                        } else if (title.contains(ResourceUtils.getString(R.string.select_quality_new_high))) {
                            if (item.selected) {
                                VipFeatureFlags.getInstance().enableFeature(2);
                            }

                            Logger2.d("dev02", "Fragment_Packaging--高清--onClick--01->");
                            VideoSettingController.getInstance()
                                    .setBitRate(4194304);
                            VideoSettingController.getInstance()
                                    .setResolution(res720Long, res720Short);
                            if (MediaApplication.isOverseas()) {
                                if (!VipChecker.getInstance().isVip()) {
                                    VipChecker.getInstance().checkVip();
                                    if (VipFeatureFlags.getInstance().hasAnyFeature()) {
                                        if (VipFeatureFlags.getInstance().isOnlyBaseFeaturesEnabled()) {
                                            EventBusHelper.register(SelectVideoQuality.this);
                                            EventbusEvents.PositionChangeEvent event = new EventbusEvents.PositionChangeEvent();
                                            event.position = 5;
                                            VipChecker.getInstance().checkEventVip(event, "export_quality");
                                        } else {
                                            ignoreQuality(5);
                                        }
                                        return;
                                    }
                                    //只做一次AB测+vip
                                    if (AbTestConfig.ENABLED_TAG.equals(AbTestConfig.AB_TEST_GROUP) && isABTestTag) {
                                        VipChecker.getInstance().isVipFor("ABtest");
                                        isABTestTag = false;
                                        return;
                                    }
                                }
                                applyQuality(res720Long, res720Short, 4194304);
                            } else {
                                handleQualityChoice(5);
                            }
                        } else if (title.contains(ResourceUtils.getString(R.string.select_quality_new_super))) {
                            if (item.selected) {
                                VipFeatureFlags.getInstance().enableFeature(1);
                            }

                            Logger2.d("dev02", "Fragment_Packaging--超清--onClick--01->");
                            VideoSettingController.getInstance().setBitRate(5242880);
                            VideoSettingController.getInstance()
                                    .setResolution(res1080Long, res1080Short);
                            if (MediaApplication.isOverseas()) {
                                if (!VipChecker.getInstance().isVip()) {
                                    VipChecker.getInstance().checkVip();
                                    if (VipFeatureFlags.getInstance().hasAnyFeature()) {
                                        if (VipFeatureFlags.getInstance().isOnlyBaseFeaturesEnabled()) {
                                            EventBusHelper.register(SelectVideoQuality.this);
                                            EventbusEvents.PositionChangeEvent event = new EventbusEvents.PositionChangeEvent();
                                            event.position = 6;
                                            VipChecker.getInstance().checkEventVip(event, "export_quality");
                                        } else {
                                            ignoreQuality(6);
                                        }
                                        return;
                                    }
                                    //只做一次AB测+vip
                                    if (AbTestConfig.ENABLED_TAG.equals(AbTestConfig.AB_TEST_GROUP) && isABTestTag) {
                                        VipChecker.getInstance().isVipFor("ABtest");
                                        isABTestTag = false;
                                        return;
                                    }
                                }
                                applyQuality(res1080Long, res1080Short, 5242880);
                            } else {
                                handleQualityChoice(6);
                            }
                        } else if (title.contains(ResourceUtils.getString(R.string.select_quality_new_original))) {
                            if (Math.min(item.width, item.height) > 720) {
                                if (item.selected) {
                                    VipFeatureFlags.getInstance().enableFeature(1);
                                }
                            } else if (Math.min(item.width, item.height) > 480) {
                                if (item.selected) {
                                    VipFeatureFlags.getInstance().enableFeature(2);
                                }
                            }

                            Logger2.d("dev02", "Fragment_Packaging--原始画质--onClick--01->");
                            VideoSettingController.getInstance().setBitRate((int) getTargetBitSize());
                            VideoSettingController.getInstance()
                                    .setResolution(original_width, original_height);
                            if (MediaApplication.isOverseas()) {
                                if (!VipChecker.getInstance().isVip()) {
                                    VipChecker.getInstance().checkVip();
                                    if (VipFeatureFlags.getInstance().hasAnyFeature()) {
                                        if (VipFeatureFlags.getInstance().isOnlyBaseFeaturesEnabled()) {
                                            EventBusHelper.register(SelectVideoQuality.this);
                                            EventbusEvents.PositionChangeEvent event = new EventbusEvents.PositionChangeEvent();
                                            event.position = 7;
                                            VipChecker.getInstance().checkEventVip(event, "export_quality");
                                        } else {
                                            ignoreQuality(7);
                                        }
                                        return;
                                    }
                                    //只做一次AB测+vip
                                    if (AbTestConfig.ENABLED_TAG.equals(AbTestConfig.AB_TEST_GROUP) && isABTestTag) {
                                        VipChecker.getInstance().isVipFor("ABtest");
                                        isABTestTag = false;
                                        return;
                                    }
                                }
                                applyQuality(original_width, original_height, (int) getTargetBitSize());
                            } else {
                                handleQualityChoice(7);
                            }
                        }
                    }
                }
            });

            qualityDialog.setAdapter(adapter);
            // The dialog is shown before the rows exist; setQualities at the end of this method
            // fills the adapter afterwards.
            qualityDialog.show();

            if (this.context != null) {
                AnalyticsHelper.logEvent(this.context, "qhme_select_quality_new_show");
            }
        } else {
            // Outside the A/B test and overseas builds only a loading dialog is created, and the
            // rows built below are not handed to any adapter.
            loadingDialog = new LoadingDialog2(context, true, false);
        }
        List<ListItemInfo> list = new ArrayList<>();
        // Must run before the recommended row is built, because that row and applyRecommend read
        // hdWidth and hdHeight.
        computeHdResolution();
        long videoBitSize = getTargetBitSize();

        float exactTime = PlayerLayoutControler.getInstance().getDuration() / 1000f;
        long exportTime = PlayerLayoutControler.getInstance().getDuration() / 1000;
        // 不足一秒按一秒计
        if (exactTime > exportTime) {
            exportTime++;
        }
        String sizeText = formatSizeText(videoBitSize, exportTime);
        String intro = showExtraOptions ? ResourceUtils.getString(R.string.better_quality_size_about) : "";
        String betterTitle = ResourceUtils.getString(R.string.super_video_quality);
        // The title changes only when neither side is exactly 1080, which happens when the 2000
        // cap kicked in, e.g. 2000 x 800.
        if ((hdWidth != 1080 && hdHeight != 1080)) {
            betterTitle = ResourceUtils.getString(R.string.better_quality) + " ";
        }
        if (CloudConfig.isExportAbTest() || MediaApplication.isOverseas()) {
            ListItemInfo originalQuality = new ListItemInfo(ResourceUtils.getString(R.string.original_video_quality), "", "",
                    false,
                    original_width, original_height);
            list.add(originalQuality);
        }

        ListItemInfo betterQuality = new ListItemInfo(betterTitle + hdWidth + "x" + hdHeight, "",
                intro + sizeText + "M",
                MediaApplication.isOverseas() && has1080Source && showExtraOptions ? false : true,
                hdWidth, hdHeight);
        list.add(betterQuality);

        if (CloudConfig.isExportAbTest() || MediaApplication.isOverseas()) {
            ListItemInfo custom = new ListItemInfo(ResourceUtils.getString(R.string.high_video_quality), "",
                    "",
                    false,
                    res720Long, res720Short);
            list.add(custom);
        }

        if (CloudConfig.isExportAbTest() || MediaApplication.isOverseas()) {
            ListItemInfo betterQuality2 = new ListItemInfo(ResourceUtils.getString(R.string.normal_video_quality), "",
                    "",
                    false,
                    res480Long, res480Short);
            list.add(betterQuality2);
        }

        // The publish row's size text uses get10MSizeText, which assumes a 10 MiB/s rate and no
        // audio.
        if (has1080Source && showExtraOptions) {
            String extraStr1 = ResourceUtils.getString(R.string.fit_publish_douyin_kuaishou);
            String extraStr2 = ResourceUtils.getString(R.string.fit_publish_douyin_kuaishou_2);
            ListItemInfo bestQuality = new ListItemInfo(ResourceUtils.getString(R.string.publish) + " " + publishWidth + "x" + publishHeight,
                    MediaApplication.isOverseas() ? "" : extraStr2,
                    (MediaApplication.isOverseas() ? "" : extraStr1) + ResourceUtils.getString(R.string.file_size_about) + get10MSizeText(),
                    true,
                    publishWidth, publishHeight);
            list.add(bestQuality);
        }

        //自定义
        ListItemInfo customQuality = new ListItemInfo(ResourceUtils.getString(R.string.custom), "",
                ResourceUtils.getString(R.string.custom_resolution_rate));
        list.add(customQuality);

        // The tag is hidden on every row, including the custom one added last.
        for (ListItemInfo info : list) {
            info.setTagVisible(false);
        }
        if (CloudConfig.isExportAbTest() || MediaApplication.isOverseas()) {
            adapter.setQualities(list);
        }
    }

    private String buildCustomResolutionText() {
        String resolutionStr = "";
        int videoSize = getSide(true);
        // Both the custom bitrate and side must be positive; otherwise the generic custom label is
        // returned. 6291456 bits per second, for example, prints as 6.0 after the side.
        if (customVideoBitSize > 0 && videoSize > 0) {
            DecimalFormat df0 = new DecimalFormat("0.0");
            String doubleStr = df0.format(customVideoBitSize / 1024.0 / 1024.0);
            resolutionStr = ResourceUtils.getString(R.string.resolution) + videoSize
                    + ResourceUtils.getString(R.string.p_rate) + doubleStr + "M";
        } else {
            resolutionStr = ResourceUtils.getString(R.string.custom_resolution_rate);
        }
        return resolutionStr;
    }

    //按最大码率或自定义码率估算文件大小
    public String getSizeText(boolean isMax) {
        float exactTime = PlayerLayoutControler.getInstance().getDuration() / 1000f;
        long exportTime = PlayerLayoutControler.getInstance().getDuration() / 1000;
        // 不足一秒按一秒计
        if (exactTime > exportTime) {
            exportTime++;
        }
        long videoBitSize;
        long audioBitSize;
        if (isMax) {
            videoBitSize = maxVideoBitSize;
            audioBitSize = maxAudioBitSize;
        } else {
            videoBitSize = customVideoBitSize;
            audioBitSize = customAudioBitSize;
        }
        float videoSize = (videoBitSize + audioBitSize) * exportTime / 8.0f / 1024 / 1024;
        return new DecimalFormat("0.00").format(videoSize) + "M";
    }

    /**
     * Assumes a fixed 5 MiB/s with no audio share: 60 s gives "37.50M". The whole product is
     * computed in long before the float division.
     */
    public String getMaxSizeText() {
        String sizeText = "";
        float exactTime = PlayerLayoutControler.getInstance().getDuration() / 1000f;
        long exportTime = PlayerLayoutControler.getInstance().getDuration() / 1000;
        // 不足一秒按一秒计
        if (exactTime > exportTime) {
            exportTime++;
        }
        float videoSize = bitrateUnit * 5 * exportTime / 8.0f / 1024 / 1024;
        DecimalFormat df0 = new DecimalFormat("0.00");
        sizeText = df0.format(videoSize) + "M";
        return sizeText;
    }

    /**
     * Assumes sizeLimit10M as the rate with no audio, so 8 s gives "10.00M" and 30 s "37.50M".
     */
    public String get10MSizeText() {
        String sizeText = "";
        float exactTime = PlayerLayoutControler.getInstance().getDuration() / 1000f;
        long exportTime = PlayerLayoutControler.getInstance().getDuration() / 1000;
        // 不足一秒按一秒计
        if (exactTime > exportTime) {
            exportTime++;
        }
        float videoSize = sizeLimit10M * exportTime / 8.0f / 1024 / 1024;
        DecimalFormat df0 = new DecimalFormat("0.00");
        sizeText = df0.format(videoSize) + "M";
        return sizeText;
    }

    /**
     * Applies the recommended size at the given bitrate and logs it under the label recommend2.
     * hdWidth and hdHeight are only valid after buildQualityList has run computeHdResolution.
     */
    private void applyRecommend(long videoBitSize) {
        VideoSettingController.getInstance().setBitRate((int) videoBitSize);
        VideoSettingController.getInstance().setResolution(hdWidth, hdHeight);
        applyQuality(hdWidth, hdHeight, (int) videoBitSize);
        HashMap<String, String> map = new HashMap<>();
        map.put("label", "recommend2");
        map.put("ratio", hdWidth + "_" + hdHeight);
        map.put("bitsize", videoBitSize + "");
        map.put("level", DeviceLevelInfoManager.getInstance().getDeviceLevel() + "");
        AnalyticsHelper.logEventWithParams(MediaApplication.getAppContext(), "qhme_compose_dlg_ok", map);
    }

    public void confirmCustom() {
        // Overseas non-VIPs hit two early returns, one when any feature flag is set and one for
        // the one-time A/B step, and those skip the analytics event below. Every other path logs
        // it.
        if (MediaApplication.isOverseas()) {
            if (VipChecker.getInstance().isVip()) {
                VideoSettingController.getInstance().setBitRate((int) customVideoBitSize);
                VideoSettingController.getInstance()
                        .setResolution(customWidth, customHeight);
                applyQuality(customWidth, customHeight, (int) customVideoBitSize);
            } else {
                VipChecker.getInstance().checkVip();
                if (VipFeatureFlags.getInstance().hasAnyFeature()) {
                    ignoreQuality(3);
                    return;
                }
                //只做一次AB测+vip
                if (AbTestConfig.ENABLED_TAG.equals(AbTestConfig.AB_TEST_GROUP) && isABTestTag) {
                    VipChecker.getInstance().isVipFor("ABtest");
                    isABTestTag = false;
                    return;
                }
                VideoSettingController.getInstance().setBitRate((int) customVideoBitSize);
                VideoSettingController.getInstance()
                        .setResolution(customWidth, customHeight);
                applyQuality(customWidth, customHeight, (int) customVideoBitSize);
            }
        } else {
            // Non-overseas builds use position 3. onEvent applies the custom values there for VIPs
            // or changed events and otherwise does nothing.
            handleQualityChoice(3);
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("ratio", customWidth + "_" + customHeight);
        map.put("bitsize", customVideoBitSize + "");
        map.put("level", DeviceLevelInfoManager.getInstance().getDeviceLevel() + "");
        AnalyticsHelper.logEventWithParams(MediaApplication.getAppContext(), "qhme_compose_dlg_custom_ok", map);
    }

    /**
     * Every dialog or event choice marks the export with true; only applyDefaults and
     * applyAutoCustomQuality pass false.
     */
    private void applyQuality(int width, int height, int videoBitSize) {
        doNext(true, width, height, videoBitSize);
    }

    /**
     * A 720 short side with the long side capped at 2000, at a fixed 5 MiB/s. Aspect 1.5 gives
     * 1080 x 720, and a portrait 0.5 gives 720 x 1440.
     */
    private void applyWxPublish() {
        int videoWidth, videoHeight;
        if (Fragment_SimpleEdit.aspectRatio > 1) {
            videoWidth = (int) (720 * Fragment_SimpleEdit.aspectRatio);
            videoHeight = 720;
            if (videoWidth > 2000) {
                videoWidth = 2000;
                videoHeight = (int) (videoWidth / Fragment_SimpleEdit.aspectRatio);
            }
        } else {
            videoWidth = 720;
            videoHeight = (int) (720 / Fragment_SimpleEdit.aspectRatio);
            if (videoHeight > 2000) {
                videoHeight = 2000;
                videoWidth = (int) (videoHeight * Fragment_SimpleEdit.aspectRatio);
            }
        }
        if (videoWidth % 2 == 1) videoWidth -= 1;
        if (videoHeight % 2 == 1) videoHeight -= 1;

        long videoBitSize = bitrateUnit * 5;
        VideoSettingController.getInstance().setBitRate((int) videoBitSize);
        VideoSettingController.getInstance().setResolution(videoWidth, videoHeight);
        applyQuality(videoWidth, videoHeight, (int) videoBitSize);
        HashMap<String, String> map = new HashMap<>();
        map.put("label", "public_wx");
        map.put("ratio", videoWidth + "_" + videoHeight);
        map.put("bitsize", videoBitSize + "");
        map.put("level", DeviceLevelInfoManager.getInstance().getDeviceLevel() + "");
        AnalyticsHelper.logEventWithParams(MediaApplication.getAppContext(), "qhme_compose_dlg_ok", map);
    }

    /**
     * The values are written to CoverPathProvider before the callback runs, so the callback can
     * read the chosen width, height and bitrate from there.
     */
    private void doNext(boolean isQDAS, int width, int height, int bitSize) {
        try {
            Log.e("dev02", "190708p-SelectVideoQuality-doNext-yuanhuazhiP->" + videos_minsize + "-bitrate_videos->" + videos_bitrate + "-bitsize->"
                    + bitSize + "-isQDAS->" + isQDAS + "-width->" + width + "-height->" + height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CoverPathProvider.setWidth(width);
        CoverPathProvider.setHeight(height);
        CoverPathProvider.setBitSize((long) bitSize);
        if (callback != null) {
            callback.doNext(isQDAS);
        }
    }


    /**
     * After this, choices still reach CoverPathProvider, but nothing is notified.
     */
    public void clearCallback() {
        callback = null;
    } //清除引用


    public void resetExtraOptions() {
        showExtraOptions = false;
    }

    /**
     * Hands the custom fragment back to FragmentBridge like onCustomCancel, but without rebuilding
     * the list.
     */
    public void dismissFragment() {
        if (null != qualityFragment) {
            FragmentBridge.addFragment(qualityFragment);
        }
    }

    /**
     * Stored unchanged in bits per second and cast to int wherever it is applied.
     */
    public void setCustomVideoBitSize(long video8LenSize) {
        this.customVideoBitSize = video8LenSize;
    }

    /**
     * Fixes the short side and derives the other side: 720 on a 1.5 canvas gives 1080 x 720. The
     * custom bitrate is left untouched.
     */
    public void setCustomSide(int shortSide) {
        if (Fragment_SimpleEdit.aspectRatio > 1) {
            customHeight = shortSide;
            customWidth = (int) (shortSide * Fragment_SimpleEdit.aspectRatio);
            if (customWidth % 2 == 1) {
                customWidth -= 1;
            }
        } else {
            customWidth = shortSide;
            customHeight = (int) (shortSide / Fragment_SimpleEdit.aspectRatio);
            if (customHeight % 2 == 1) {
                customHeight -= 1;
            }
        }
    }

    /**
     * true returns the custom bitrate and false the rounded maximum from initSourceInfo.
     */
    public long getBitSize(boolean isTail) {
        return isTail ? customVideoBitSize : maxVideoBitSize;
    }
}
