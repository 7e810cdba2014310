/*
 * Drives a per-clip trimming screen: the caller passes in selected media beans and result items
 * through initWithData, and onViewCreated then builds the preview player, a child axis fragment
 * and a row of thumbnails. The user steps through the clips one at a time. Much of the working
 * state lives in static fields (curIndex, mediaBeans, clipInfos, callbacks), so initWithData must
 * run before the view is created, and those values are shared by every instance. Showing a clip
 * goes through showCurrentClip, which loads or reuses the clip's MediaData, hands it to the editor
 * controllers and the axis fragment, and refreshes the buttons through updateControls. Leaving
 * goes through dealNext, which applies crop times and reports the lists through editCallback, or
 * through dealBack, which in edit mode restores the lists captured on entry and reports deleted
 * beans through backCallback.
 */
package com.media.editor.simpleEdit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import common.log.Logger2;
import app.log.PreviewWarmer;
import app.cloud.config.ResourceUtils;
import app.cloud.config.AlertDialogBuilder;
import app.cloud.config.ToastUtils;
import app.cloud.config.ImageUtils;
import app.fragment.OnAddResListener;
import app.fragment.KeyEventHandler;
import app.fragment.SelectGridHelper;
import app.fragment.FragmentBridge;
import app.config3.ProgressDialogHelper;
import app.config3.AnalyticsHelper;
import app.clip.FlowLogToFile;
import app.timeline.refactor.ConfigManager;

import com.media.editor.Course.Tools;
import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.fragment.Fragment_Sort;
import com.media.editor.material.BaseAudioBean;
import com.media.editor.scan.MediaBean;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.util.FileUtil;
import com.media.editor.video.EditorController;
import com.media.editor.video.OnPreviewListener;
import com.media.editor.video.PlayerLayoutControler;
import com.media.editor.video.PlayerScaleMoveViewHelper;
import com.media.editor.video.VideoSettingController;
import com.media.editor.video.data.PIPVideoSticker;
import com.media.editor.view.SurfaceOutRelative;
import com.qihoo.qme.biz.Scene;
import com.qihoo.vue.configs.QhDisplayMode;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the click listener for every button wired in onViewCreated, as the preview listener of
 * the simple player instance (registered in initPreviewView), and as the key handler that routes
 * the back key.
 */
public class Fragment_SimpleEdit extends Fragment implements View.OnClickListener, OnPreviewListener, KeyEventHandler {

    public static final boolean ENABLED = true;

    public AlertDialogBuilder exitDialog;              // 确认对话框，用于退出编辑
    /**
     * Both fields are set to the same rootView; rootLayout is the host passed to the scale helper
     * in startScale.
     */
    public RelativeLayout rootLayoutRef, rootLayout;           // 编辑器根布局
    public LinearLayout thumbContainer;             // 缩略图容器
    public Fragment_SimpleAxis axisFragment;            // 编辑轴辅助对象
    public static final String TAG = Fragment_SimpleEdit.class.getName();

    public View timeLayout;					// 时间编辑布局
    public TextView backView, nextView;        // 【返回，下一步】按钮
    public TextView backMediaView, nextMediaView;				// 【上一段，下一段】按钮
    /**
     * Duration presets: onClick maps them to indices 0 to 3 in the order all, 2s, 1s, 0.5s for
     * setTimeButtonSelected, and updateControls enables them according to the current bean's
     * duration.
     */
    public View time2sButton, timeAllButton, time05sButton, time1sButton;
    public TextView titleView;					// 标题【镜头选取 1/1】
    public PlayerLayoutControler playerLayout;					// 播放控件
    public ImageView scaleButton;				// 适应屏幕按钮

    /**
     * The project resolution captured in onViewCreated; rotateCurrentMedia either reuses these two
     * values or swaps them, so a rotated size is always derived from the entry size rather than
     * from the previous rotation.
     */
    public int origWidth;
    public int origHeight;
    /**
     * Taken from the hosting activity in onViewCreated when it was not set earlier; used for
     * analytics and thumbnail loading.
     */
    public Context context;

    /**
     * Holds the player view; it is set in onViewCreated and initPreviewView and nulled by
     * removePreviewView, so its users check it for null while the fragment is hidden or paused
     * between teardown and rebuild.
     */
    public SurfaceOutRelative previewContainer;
    /**
     * Background image, hidden once the preview reports a pause.
     */
    public ImageView bgImageView;

    /**
     * The clip being edited; the same object is stored into the current bean's mediaData, so
     * revisiting a clip in showCurrentClip reuses its crop and rotation.
     */
    public MediaData currentMediaData;
    public Fragment_Sort sortFragment;

    public static boolean saveState = true;

    // 当前媒体资源的索引
    public static int curIndex = 0;
    /**
     * Rebuilt by buildThumbnails in the same order as mediaBeans; being static, it is shared with
     * any other instance.
     */
    public static ArrayList<ImageView> thumbViews = new ArrayList<ImageView>();
    /**
     * Mirrors of the main controller's resolution, refreshed in onViewCreated and by
     * applyResolution; aspectRatio is width over height, e.g. 720 by 1280 gives 0.5625.
     */
    public static float resolutionWidth;
    public static float resolutionHeight;
    public static float aspectRatio;
    public static boolean refreshed;
    /** Whether the project carries the watermark (the draft's "haveWaterMark"); an engine rebuilt puts it back in. */
    public static boolean haveWaterMark = true;
    /**
     * Parallel to mediaBeans by index: deleteCurrentClip removes from both lists at curIndex, and
     * dealNext copies each bean's path into the matching item.
     */
    public static ArrayList<SelectGridHelper.SelectResultItem> clipInfos;
    public static List<MediaBean> mediaBeans;
    /**
     * Both are set by initWithData; editCallback receives the final bean and result lists from
     * dealNext, and backCallback receives mResList from dealBack.
     */
    public static OnAddResListener editCallback;
    public static OnAddResListener backCallback;
    /**
     * Passed to needSeek whenever a clip is shown or the view resumes or becomes visible; within
     * this class it is only read.
     */
    public static long seekPosition = 0;

    /**
     * Created lazily on the first scale request and reused afterwards; the back key and onDestroy
     * ask it to dismiss its overlay.
     */
    public PlayerScaleMoveViewHelper scaleHelper;
    /**
     * Set on hide and cleared on show or resume.
     */
    public boolean hiddenFlag;

    public static boolean isDirty = false;

    /**
     * The overlay HighlightImageView paints over itself; alpha 0xB2 is 178 of 255, so dimmed
     * thumbnails are covered by roughly 70% black.
     */
    public int highlightColor = Color.argb(0xB2, 0, 0, 0);

    /**
     * Collects the beans removed by deleteCurrentClip, preferring each bean's MediaBean_original;
     * dealBack hands this list to backCallback.
     */
    public List<MediaBean> mResList = new ArrayList<>();
    /**
     * A snapshot of the simple controller's clip list taken in onViewCreated; in edit mode,
     * dealNext and dealBack put the controller back to this list.
     */
    public List<MediaData> mResList_edit = new ArrayList<>();

    /**
     * Replaced in onViewCreated by the sticker and audio lists that editor_context returns, and
     * given back to editor_context on exit in edit mode.
     */
    public List<PIPVideoSticker> mImageList_edit = new ArrayList<>();
    public List<BaseAudioBean> mAudioList_edit = new ArrayList<>();

    /**
     * Set by initWithData; in edit mode the saved lists are restored on exit, rotation leaves the
     * project resolution alone, and entry does not change the background color.
     */
    public boolean isEditMode = false;
    public int thumbPadding = 0;


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; data
     * arrives through initWithData instead.
     */
    public Fragment_SimpleEdit() {
    }

    /**
     * Only logs; all back-key handling is in OnKeyUp.
     */
    @Override
    public boolean OnKeyDown(int keyCode, KeyEvent event) {
        Logger2.d("wjw02", "Fragment_SimpleEdit--OnKeyDown--01->");

        return true;
    }

    /**
     * Back first closes an open scale overlay and stops there; only when no overlay was showing
     * does it leave through dealBack. Back returns false on both paths, and every other key
     * returns true.
     */
    @Override
    public boolean OnKeyUp(int keyCode, KeyEvent event) {
        Logger2.d("wjw02", "Fragment_SimpleEdit--OnKeyUp--01->");


        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (scaleHelper != null && scaleHelper.dismissScale(true)) {
                // Is showing, return as soon it closed
                return false;
            }
            dealBack();
            return false;
        }
        return true;
    }

    /**
     * Dispatches by view id; each duration button first marks itself selected by index and then
     * sets the crop length on the axis, and the next-clip button goes to dealNext instead of
     * advancing when isLastClip is set.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.time_all) {
            setTimeButtonSelected(0);
            setDurationAll();
        } else if (id == R.id.time_2s) {
            setTimeButtonSelected(1);
            setDurationTwoSeconds();
        } else if (id == R.id.time_1s) {
            setTimeButtonSelected(2);
            setDurationOneSecond();
        } else if (id == R.id.time_0_5s) {
            setTimeButtonSelected(3);
            setDurationHalfSecond();
        } else if (id == R.id.backMedia) {
            moveToPreviousMedia();
        } else if (id == R.id.nextMedia) {
            if (isLastClip) {
                dealNext();
            } else {
                gotoNextMedia();
            }
        } else if (id == R.id.next) {
            dealNext();
        } else if (id == R.id.back) {
            dealBack();
        } else if (id == R.id.scale) {
            startScale();
        } else if (id == R.id.rotate) {
            rotateCurrentMedia();
        } else if (id == R.id.detele) {
            showExitDialog();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    /**
     * Records an entry checkpoint and inflates the layout without attaching it; all wiring happens
     * in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        editor_context.getInstance().logAndCheckpoint(TAG, "ENTER SIMPLE");
        return inflater.inflate(R.layout.activity_simple_edit_d, container, false);
    }


    /**
     * Builds a fresh MediaData for a bean and fills it by type: 1 through fillImageData, 0 or 2
     * through fillDataFromBean, and any other type is left unfilled. It then appends the data to
     * the simple controller's clip list and republishes the list. The new object always replaces
     * currentMediaData, even when it is not added.
     */
    public void loadClipFromBean(final MediaBean media) {

        //初始化当前MediaData
        currentMediaData = new MediaData();

        if (media.type == 1) {
            Fragment_Sort.fillImageData(currentMediaData, media);
        } else if (media.type == 2 || media.type == 0) {
            Fragment_Sort.fillDataFromBean(currentMediaData, media);
        }

        // Copies endTime into endTimeOld unless the data is type 1 and endTimeOld already equals
        // 10000000L; in that case the existing value is kept. dealNext applies the same rule to
        // endTime.
        if (currentMediaData.type != 1
                || currentMediaData.endTimeOld != 10000000L) {
            currentMediaData.endTimeOld = currentMediaData.endTime;
        }

        // Data with an empty path is not added to the controller list, but it is still republished
        // and still becomes the current clip.
        if (!TextUtils.isEmpty(currentMediaData.path)) {
            EditorController.getSimpleInstance().getClipList().add(currentMediaData);
        }
        updateScaleType();

        VideoSettingController.getSimpleInstance().listToFile();
        EditorController.getSimpleInstance().notifyClipChanged();
    }

    private void loadThumbnail(ImageView view, String path) {

        Picasso.with(getActivity())
                .load(path)
                .into(view);

    }

    /**
     * Removes the clip at curIndex after the user confirms in the dialog. With at most one clip,
     * it moves that bean into mResList and leaves through dealBack; an out-of-range curIndex does
     * nothing. Otherwise it shows a neighbour first, then removes the current bean, its result
     * item and its thumbnail, and finds the neighbour's new index.
     */
    private void deleteCurrentClip() {

        if (clipInfos.size() <= 1) {
            if (mediaBeans != null
                    && curIndex >= 0
                    && curIndex < mediaBeans.size()) {

                MediaBean mediaBean = mediaBeans.remove(curIndex);
                if (mediaBean.MediaBean_original != null) {
                    mResList.add(mediaBean.MediaBean_original);
                } else {
                    mResList.add(mediaBean);
                }
                dealBack();
            }
            return;
        }

        // Chooses the previous clip when there is one and otherwise the next, then clamps the
        // result to the last index of clipInfos; e.g. at curIndex 2 of three the neighbour is 1,
        // and at curIndex 0 it is 1.
        int index = curIndex - 1;
        if (index < 0) {
            index = curIndex + 1;
        }
        if (index >= clipInfos.size()) {
            index = clipInfos.size() - 1;
        }

        List<MediaBean> mMediaBeans = new ArrayList<>();
        ArrayList<SelectGridHelper.SelectResultItem> mClipInfos = new ArrayList<>();

        MediaBean mediaBean = mediaBeans.get(index);
        mMediaBeans.add(mediaBean);
        mClipInfos.add(clipInfos.get(index));

        // loadClipFromBean appends the neighbour to the simple controller's list; with a player
        // attached, removeClip(0) then drops the front entry of that list.
        loadClipFromBean(mediaBean);
        if (null != playerLayout) {
            playerLayout.needSeek(seekPosition);
            EditorController.getSimpleInstance().removeClip(0);
        }

        // A removed bean goes into mResList as its MediaBean_original when that field is set, so
        // backCallback receives that reference rather than the bean from the edit list.
        MediaBean mediaBean_out = mediaBeans.remove(curIndex);
        if (mediaBean_out.MediaBean_original != null) {
            mResList.add(mediaBean_out.MediaBean_original);
        } else {
            mResList.add(mediaBean_out);
        }


        // Result items and thumbnail views are removed at the same index as the bean, which keeps
        // all three aligned.
        clipInfos.remove(curIndex);
        thumbContainer.removeViewAt(curIndex);
        // Dropping to one clip disables the previous button and turns the next button into a
        // continue action by setting isLastClip.
        if (clipInfos.size() == 1) {
            backMediaView.setAlpha(0.3f);
            backMediaView.setEnabled(false);
            nextMediaView.setText(ResourceUtils.getString(R.string.continue_btn));
            isLastClip = true;
            nextMediaView.setEnabled(true);
        }
        // The index is found by identity because the neighbour shifts down by one when it sat
        // after the removed bean: deleting index 0 of three moves neighbour 1 to index 0.
        curIndex = mediaBeans.indexOf(mediaBean);

        showCurrentClip();
        // The title reads as a position out of the remaining count, e.g. curIndex 0 with two clips
        // left shows 1/2.
        titleView.setText(ResourceUtils.getString(R.string.lens_select) + (curIndex + 1) + "/" + clipInfos.size());
    }

    /**
     * 根据分辨率与媒体资原的大小, 目前的窗口尺寸, 更新当前的SHOWMODE状态
     */
    private void updateScaleType() {

        // Without a current clip there is nothing to size.
        if (currentMediaData == null) {
            return;
        }

        // These locals shadow the static resolution fields and read the simple controller's
        // current values.
        int resolutionHeight = VideoSettingController.getSimpleInstance().getResolutionHeight();
        int resolutionWidth = VideoSettingController.getSimpleInstance().getResolutionWidth();
        int curH = currentMediaData.frame_height;
        int curW = currentMediaData.frame_width;
        // A zero project or frame size leaves the display mode unchanged.
        if (resolutionHeight == 0 || resolutionWidth == 0) {
            return;
        }
        if (curH == 0 || curW == 0) {
            return;
        }

        // Both ratios are height over width, and di is the fraction of the project edge the clip
        // would leave uncovered. For a 720x1280 project and a 1024x1920 clip, curRatio 1.875
        // exceeds 1.778, so calW is 682 and di is 38/720, about 0.053. A 1000x1500 clip gives calH
        // 1080 and di 200/1280, about 0.156.
        float windowRatio = 1.0f * resolutionHeight / resolutionWidth;
        float curRatio = 1.0f * curH / curW;

        float di = 0.0f;
        if (windowRatio > curRatio) {
            int calH = (int) (resolutionWidth * curRatio);
            di = (resolutionHeight - calH) * 1.0f / resolutionHeight;
        } else if (windowRatio < curRatio) {
            int calW = (int) (resolutionHeight / curRatio);
            di = (resolutionWidth - calW) * 1.0f / resolutionWidth;
        }

        // Only a nonzero gap under 10% switches scale_type to Clip; an exact match or a wider gap
        // keeps the current mode, so the 1024x1920 example switches and the 1000x1500 one does
        // not.
        if (Math.abs(di) < 0.1 && di != 0) {
            currentMediaData.scale_type = QhDisplayMode.Clip;
            // The display-mode call is delayed 500 ms on the main thread, and the runnable reads
            // currentMediaData when it runs, so it acts on whichever clip is current at that time.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    editor_context.getInstance().applyDisplayMode(currentMediaData);
                }
            }, 500);
        }

    }

    /**
     * Finishes the screen forward: beans whose files no longer exist are dropped with a toast, the
     * simple preview is torn down, crop times are applied on the main controller by bean index,
     * saved lists are restored in edit mode, and each result item's path is synced before
     * editCallback receives both lists.
     */
    private void dealNext() {
        if (!MediaApplication.isOverseas()) {
            AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_single_edit_next_step");
        }
        boolean flag = false;
        // Stepping i back after a removal re-checks the bean that slid into slot i; e.g. with
        // beans A, B, C and A missing, A is removed, i returns to 0, and B is checked next.
        for (int i = 0; i < mediaBeans.size(); i++) {
            if (!FileUtil.isFileExist(mediaBeans.get(i).path)) {
                mediaBeans.remove(i);
                i--;
                flag = true;
            }
        }
        // The message differs depending on whether any beans survived the check.
        if (flag) {
            if (mediaBeans.size() > 0) {
                ToastUtils.showShort(ResourceUtils.getString(R.string.file_had_not_exist));
            } else {
                ToastUtils.showShort(ResourceUtils.getString(R.string.file_had_not_exist_please_add_again));
            }
        }

        PlayerLayoutControler.getInstance().setJionSimple(false);
        removePreviewView();
        PlayerLayoutControler.getInstanceSimple().removeSufaceView();
        Logger2.d("wjw02", "Fragment_SimpleEdit--dealNext--moreAddMark->" + isEditMode);

        //进行裁剪操作
        for (int i = 0; i < mediaBeans.size(); i++) {
            MediaData mediaData = mediaBeans.get(i).mediaData;

            if (mediaData != null) {
                // Every bean with mediaData except an uncropped type 2 clip is cropped at index i
                // on the main controller, and beginTime takes beginCropTime; endTime takes
                // endCropTime under the same type-1 rule used in loadClipFromBean.
                if (mediaData.type == 2
                        && mediaData.endCropTime <= 0) {
                    // No crop end set for this clip, leave it uncropped
                } else {
                    EditorController.getInstance().cropClip(i, mediaData.beginCropTime, mediaData.endCropTime);
                    mediaData.beginTime = mediaData.beginCropTime;
                    if (mediaData.type != 1
                            || mediaData.endTimeOld != 10000000L) {
                        mediaData.endTime = mediaData.endCropTime;
                    }
                }
            }
        }

        // In edit mode the simple controller and editor_context go back to the lists captured in
        // onViewCreated, and the restored list is republished.
        if (isEditMode) {
            if (mResList_edit != null && mResList_edit.size() >= 0) {
                Logger2.d("wjw02", "Fragment_SimpleEdit--dealNext--mResList_edit.size()->" + mResList_edit.size());
                EditorController.getSimpleInstance().getClipList().clear();
                EditorController.getSimpleInstance().getClipList().addAll(mResList_edit);

                editor_context.getInstance().setStickerList(mImageList_edit);
                editor_context.getInstance().setAudioList(mAudioList_edit);

                VideoSettingController.getSimpleInstance().listToFile();
                EditorController.getSimpleInstance().notifyClipChanged();
            }
        }

        // More beans than result items stops here with a toast, so editCallback is never called
        // with lists of different lengths.
        for (int i = 0; i < mediaBeans.size(); i++) {
            if (clipInfos.size() <= i) {
                ToastUtils.showShort(ResourceUtils.getString(R.string.sorry_select_bug_please_return));
                return;
            }
            clipInfos.get(i).mediaBean.path = mediaBeans.get(i).path;
        }


        // Called without a null check, so initWithData must have set editCallback.
        editCallback.OnAddResList(mediaBeans, clipInfos);

        FragmentBridge.addFragment(this);
    }

    /**
     * Leaves backward: in edit mode it restores the lists captured on entry, then detaches the
     * simple preview, releases the flow log file, and hands mResList, the beans deleted on this
     * screen, to backCallback with null result items.
     */
    private void dealBack() {

        if (isEditMode) {
            if (mResList_edit != null && mResList_edit.size() >= 0) {
                Logger2.d("wjw02", "Fragment_SimpleEdit--dealNext--mResList_edit.size()->" + mResList_edit.size());
                EditorController.getSimpleInstance().getClipList().clear();
                EditorController.getSimpleInstance().getClipList().addAll(mResList_edit);

                editor_context.getInstance().setStickerList(mImageList_edit);
                editor_context.getInstance().setAudioList(mAudioList_edit);
                VideoSettingController.getSimpleInstance().listToFile();
                EditorController.getSimpleInstance().notifyClipChanged();
            }
        }

        PlayerLayoutControler.getInstance().setJionSimple(false);

        // The container is emptied and hidden but kept, unlike removePreviewView, which also nulls
        // it.
        if (previewContainer != null) {
            previewContainer.removeAllViews();
            previewContainer.setVisibility(View.GONE);
        }
        PlayerLayoutControler.getInstanceSimple().removeSufaceView();

        FlowLogToFile.getInstance().releaseFile(false);
        if (backCallback != null) {
            backCallback.OnAddResList(mResList, null);
        }
        FragmentBridge.addFragment(this);
    }

    /**
     * 当前媒体文件需要旋转90°
     * <br/>
     */
    private void rotateCurrentMedia() {

        if (currentMediaData == null) {
            return;
        }

        Logger2.d("wjw02", "Fragment_SimpleEdit-dealRotate-1-curMediaData.mAngle->" + currentMediaData.mAngle);

        // Subtracting 90 and wrapping keeps the angle in 0 to 359; e.g. 0 becomes -90 and then
        // 270, and 90 becomes 0.
        currentMediaData.mAngle -= 90.0f;
        currentMediaData.mAngle = (currentMediaData.mAngle + 360) % 360;

        Logger2.d("wjw02", "Fragment_SimpleEdit-dealRotate-2-curMediaData.mAngle->" + currentMediaData.mAngle);

        // Only a lone clip outside edit mode changes the project resolution. At 0 or 180 degrees
        // the entry size is used; at 90 or 270 it is swapped, e.g. 720x1280 becomes 1280x720 at
        // 270, since 270/90 = 3 is odd.
        if (mediaBeans.size() == 1 && !isEditMode) {
            if ((currentMediaData.mAngle / 90.0f) % 2 == 0) {
                applyResolution(origWidth, origHeight);
            } else {
                applyResolution(origHeight, origWidth);
            }

            // The clip is appended again and the list republished after the resolution change;
            // with a player attached, the main controller's front clip is then removed.
            if (!TextUtils.isEmpty(currentMediaData.path)) {
                EditorController.getSimpleInstance().getClipList().add(currentMediaData);
            }

            VideoSettingController.getSimpleInstance().listToFile();
            EditorController.getSimpleInstance().notifyClipChanged();

            if (null != playerLayout) {
                playerLayout.needSeek(seekPosition);
                EditorController.getInstance().removeClip(0);
            }

            Logger2.d("wjw02", "Fragment_SimpleEdit-dealRotate-3-curMediaData.mAngle->" + currentMediaData.mAngle);

            if (EditorController.getInstance().getClipList().size() >= 1) {
                hasVideoMaterial(true);
                axisFragment.loadMedia(currentMediaData);
            }

            // Both HuaFu values are reset to -1 after the resolution change.
            currentMediaData.height_to_HuaFu = -1;
            currentMediaData.width_to_HuaFu = -1;
        }

        // The scale icon reset and the engine rotation run for every clip count and mode, not only
        // in the single-clip branch above.
        scaleButton.setImageResource(R.drawable.top_scale_b);

        editor_context.getInstance().applyRotation(currentMediaData);
        if (!MediaApplication.isOverseas()) {
            AnalyticsHelper.logEvent(context, "qhme_single_edit_rotate");
        }
    }

    /**
     * Passed to the scale helper in startScale; it gives the subtitle view back its full-area
     * touch, which startScale turns off.
     */
    private Runnable scaleCancelRunnable = new Runnable() {
        @Override
        public void run() {
            playerLayout.getSubtitleView().setSubtitleViewTouchFullTouchMark(true);
            if (!MediaApplication.isOverseas()) {
                AnalyticsHelper.logEvent(context, "qhme_video_edit_common_scale_cancle");
            }
        }
    };

    /**
     * Needs a current clip and a subtitle view; the helper is built once with the cancel runnable
     * and reused, the overlay opens on rootLayout, and subtitle full-area touch is switched off.
     */
    private void startScale() {

        Logger2.d("wjw02", "Fragment_SimpleEdit--dealScale--01->");

        if (currentMediaData == null) {
            return;
        }

        if (playerLayout.getSubtitleView() == null) {
            return;
        }

        if (scaleHelper == null) {
            scaleHelper = new PlayerScaleMoveViewHelper(null, scaleCancelRunnable);
        }
        scaleHelper.dealScale(rootLayout, currentMediaData, true);
        playerLayout.getSubtitleView().setSubtitleViewTouchFullTouchMark(false);
    }

    /**
     * Each preset passes a length in milliseconds to the axis fragment; only some presets also
     * report an analytics code.
     */
    private void setDurationHalfSecond() {
        axisFragment.adjustCropTime(500L);
    }

    private void setDurationTenSeconds() {
        axisFragment.adjustCropTime(10000L);
        reportDuration(2);
    }

    private void setDurationFifteenSeconds() {
        axisFragment.adjustCropTime(15000L);
        reportDuration(3);
    }

    private void setDurationOneSecond() {
        axisFragment.adjustCropTime(1000L);
    }

    private void setDurationTwoSeconds() {
        axisFragment.adjustCropTime(2000L);
    }

    private void setDurationThreeSeconds() {
        axisFragment.adjustCropTime(3000L);
        reportDuration(1);
    }

    /**
     * -1 asks the axis for the whole clip and is reported as code 0.
     */
    private void setDurationAll() {
        axisFragment.adjustCropTime(-1L);
        reportDuration(0);
    }

    /**
     * Creates one 24dp square thumbnail per bean, 17dp apart, all dimmed except the first, each
     * showing a default cover until the image at the matching result item's path loads.
     */
    private void buildThumbnails() {
        thumbPadding = 0;
        thumbContainer.removeAllViews();
        int size = Tools.dip2px(thumbContainer.getContext(), 24);
        int margin = Tools.dip2px(thumbContainer.getContext(), 17);
        thumbViews.clear();
        for (int i = 0; i < mediaBeans.size(); i++) {

            final HighlightImageView imageView = new HighlightImageView(thumbContainer.getContext());
            thumbViews.add(imageView);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            if (i == 0) {
                imageView.setPadding(thumbPadding, thumbPadding, thumbPadding, thumbPadding);
                imageView.setHighlighted(false);
            } else {
                imageView.setPadding(thumbPadding, thumbPadding, thumbPadding, thumbPadding);
                params.leftMargin = margin;
                imageView.setHighlighted(true);
            }
            params.gravity = Gravity.CENTER_VERTICAL;
            imageView.setLayoutParams(params);
            // add ImageView to Parent
            thumbContainer.addView(imageView);
            imageView.setImageResource(R.drawable.default_cover);
            // Beans without a matching result item keep the default cover.
            if (i >= 0 && i < clipInfos.size()) {
                ImageUtils.loadImageSafely(context, clipInfos.get(i).mediaBean.path, imageView);
            }
            // The index is read from the view's position at tap time rather than captured from i,
            // so it stays correct after deleteCurrentClip removes earlier views.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = thumbContainer.indexOfChild(imageView);
                    if (index >= 0 && index < mediaBeans.size()) {
                        if (curIndex != index) {
                            curIndex = index;
                            showCurrentClip();
                        }
                    }
                }
            });
        }

        // A single clip hides the strip but keeps its space, since INVISIBLE still takes part in
        // layout.
        if (mediaBeans.size() == 1) {
            thumbContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows mediaBeans at curIndex. A bean that was already shown reuses its stored MediaData,
     * which is appended to the simple controller's list and republished; a new bean gets data from
     * loadClipFromBean, stored back on the bean. Then the display mode is checked, the main
     * controller's front clip is dropped when a player is attached, and the axis and controls are
     * refreshed.
     */
    private void showCurrentClip() {
        List<MediaBean> mMediaBeans = new ArrayList<>();
        MediaBean mediaBean = mediaBeans.get(curIndex);
        if (mediaBean.mediaData != null) {
            currentMediaData = mediaBean.mediaData;
            if (currentMediaData != null && !TextUtils.isEmpty(currentMediaData.path)) {
                EditorController.getSimpleInstance().getClipList().add(currentMediaData);
            }
            VideoSettingController.getSimpleInstance().listToFile();
            EditorController.getSimpleInstance().notifyClipChanged();
        } else {
            mMediaBeans.add(mediaBean);
            loadClipFromBean(mediaBean);
            mediaBean.mediaData = currentMediaData;
        }

        updateScaleType();
        if (null != playerLayout) {
            playerLayout.needSeek(seekPosition);
            EditorController.getInstance().removeClip(0);
        }
        // The axis and preview are updated only while the main controller still holds at least one
        // clip.
        if (EditorController.getInstance().getClipList().size() >= 1) {
            hasVideoMaterial(true);
            axisFragment.loadMedia(currentMediaData);
        }
        updateControls();
    }

    /**
     * True when the current clip is the last one, which makes the next-clip button run dealNext.
     */
    public boolean isLastClip = false;

    private void moveToPreviousMedia() {

        // Already at the first clip, so there is nothing earlier to show.
        if (curIndex == 0) {
            return;
        }

        curIndex -= 1;
        showCurrentClip();
    }

    private void gotoNextMedia() {
        if (!MediaApplication.isOverseas()) {
            AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_single_edit_next_video");
        }
        // Cause of the curIndex is 0 based.
        editor_context.getInstance().logAndCheckpoint(TAG, "DO NEXT");
        // With three clips the last index is 2, so at index 2 the call does nothing.
        if (curIndex >= clipInfos.size() - 1) {
            return;
        }

        curIndex += 1;
        showCurrentClip();
    }

    /**
     * Syncs the controls to curIndex: the scale icon, the previous and next buttons and the title
     * when there is more than one clip, the thumbnail dimming, and which duration presets fit the
     * bean's duration.
     */
    private void updateControls() {

        if (currentMediaData != null) {
            QhDisplayMode showMode = currentMediaData.scale_type;

            if (showMode == QhDisplayMode.Fit || showMode == QhDisplayMode.Clip) {
                scaleButton.setImageResource(R.drawable.top_scale_b);
            }
        }

        // With one clip, the buttons and title keep the state set on entry or by
        // deleteCurrentClip.
        if (clipInfos.size() == 1) {
        } else {
            if (curIndex <= 0) {
                backMediaView.setEnabled(false);
                backMediaView.setAlpha(0.3f);
            } else {
                backMediaView.setVisibility(View.VISIBLE);
                backMediaView.setEnabled(true);
                backMediaView.setAlpha(1.0f);
            }

            // On the last clip the next button switches to continue and sets isLastClip, which
            // onClick uses to run dealNext.
            if (curIndex >= clipInfos.size() - 1) {
                nextMediaView.setEnabled(true);
                nextMediaView.setText(ResourceUtils.getString(R.string.continue_btn));
                isLastClip = true;
            } else {
                nextMediaView.setText(ResourceUtils.getString(R.string.next_paragraph));
                isLastClip = false;
                nextMediaView.setEnabled(true);
            }

            titleView.setText(ResourceUtils.getString(R.string.lens_select) + (curIndex + 1) + "/" + clipInfos.size());
        }

        // Assumes every child of the strip is a HighlightImageView, as buildThumbnails creates
        // them.
        for (int i = 0; i < thumbContainer.getChildCount(); i++) {
            HighlightImageView imageView = (HighlightImageView) thumbContainer.getChildAt(i);
            if (i == curIndex) {
                imageView.setHighlighted(false);
            } else {
                imageView.setHighlighted(true);
            }
        }

        if (mediaBeans != null && mediaBeans.size() - 1 >= curIndex) {
            MediaBean mMediaBean = mediaBeans.get(curIndex);
            Logger2.d("wjw02", "Fragment_SimpleEdit--dealCurIndexChange--mMediaBean.width->" + mMediaBean.width + "-mMediaBean.height->" + mMediaBean.height);
            // Presets longer than the clip are disabled: a 1500 ms clip enables all, 1s and 0.5s
            // but not 2s, and under 500 ms only all stays enabled.
            if (mMediaBean.duration >= 2000) {
                timeAllButton.setEnabled(true);
                time2sButton.setEnabled(true);
                time05sButton.setEnabled(true);
                time1sButton.setEnabled(true);
            } else if (mMediaBean.duration >= 1000) {
                timeAllButton.setEnabled(true);
                time2sButton.setEnabled(false);
                time1sButton.setEnabled(true);
                time05sButton.setEnabled(true);
            } else if (mMediaBean.duration >= 500) {
                timeAllButton.setEnabled(true);
                time2sButton.setEnabled(false);
                time1sButton.setEnabled(false);
                time05sButton.setEnabled(true);
            } else {
                timeAllButton.setEnabled(true);
                time2sButton.setEnabled(false);
                time05sButton.setEnabled(false);
                time1sButton.setEnabled(false);
            }
        }
    }

    /**
     * A thumbnail that paints highlightColor over its image while highlighted is true;
     * updateControls sets that flag on every thumbnail except the current one, so here highlighted
     * means dimmed.
     */
    public class HighlightImageView extends AppCompatImageView {

        public boolean highlighted = false;

        public HighlightImageView(Context context) {
            super(context);
        }

        /**
         * Redraws only when the flag actually changes.
         */
        public void setHighlighted(boolean flag) {
            if (highlighted != flag) {
                highlighted = flag;
                invalidate();
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Drawn after super.onDraw, so the overlay covers the image.
            if (highlighted) {
                canvas.drawColor(highlightColor);
            }
        }
    }

    /**
     * Builds the confirmation dialog once and reuses it; confirming deletes the current clip,
     * which leaves the screen when only one clip remains, and then dismisses. Every opening logs
     * an analytics event.
     */
    private void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = new AlertDialogBuilder(getContext())
                    .setMessage(ResourceUtils.getString(R.string.makesure_exit_editor))
                    .setPositiveButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteCurrentClip();
                            exitDialog.dismiss();
                        }
                    }, ResourceUtils.getString(R.string.exist), "#ff3B89DB")
                    .setNegativeButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            exitDialog.dismiss();
                        }
                    }, ResourceUtils.getString(R.string.cancel), "");
        }
        exitDialog.show();
        if (!MediaApplication.isOverseas()) {
            AnalyticsHelper.logEvent(context, "qhme_single_edit_delete");
        }
    }

    /**
     * These static accessors let code outside the instance reach its fields and private methods.
     */
    public static PlayerLayoutControler getPlayerLayout(Fragment_SimpleEdit fragment) {
        return fragment.playerLayout;
    }

    public static Context getAppContext(Fragment_SimpleEdit fragment) {
        return fragment.context;
    }

    public static MediaData getCurrentMediaData(Fragment_SimpleEdit fragment) {
        return fragment.currentMediaData;
    }

    public static AlertDialogBuilder getExitDialog(Fragment_SimpleEdit fragment) {
        return fragment.exitDialog;
    }

    public static LinearLayout getThumbContainer(Fragment_SimpleEdit fragment) {
        return fragment.thumbContainer;
    }

    /**
     * Runs the same deletion as the dialog's confirm button, without asking first.
     */
    public static void deleteCurrentClip(Fragment_SimpleEdit fragment) {
        fragment.deleteCurrentClip();
    }

    public static List getMediaBeans() {
        return mediaBeans;
    }

    public static int getCurrentIndex() {
        return curIndex;
    }

    public static Fragment_SimpleAxis getAxisFragment(Fragment_SimpleEdit fragment) {
        return fragment.axisFragment;
    }

    /**
     * Shows the clip at the shared curIndex.
     */
    public static void refreshCurrentClip(Fragment_SimpleEdit fragment) {
        fragment.showCurrentClip();
    }

    /**
     * Changes only the shared index; refreshCurrentClip is what shows the clip at the new index.
     */
    public static int setCurrentIndex(int currentIndex) {
        Fragment_SimpleEdit.curIndex = currentIndex;
        return currentIndex;
    }

    public static int getHighlightColor(Fragment_SimpleEdit fragment) {
        return fragment.highlightColor;
    }

    /**
     * Selects exactly one preset using the index order from onClick; an index outside 0 to 3
     * clears them all.
     */
    private void setTimeButtonSelected(int index) {

        timeAllButton.setSelected(index == 0);
        time2sButton.setSelected(index == 1);
        time1sButton.setSelected(index == 2);
        time05sButton.setSelected(index == 3);
    }

    /**
     * Puts the shared simple player view into the container, sizes its surface to the main
     * controller's resolution, resets progress and play index, and registers this fragment as the
     * preview listener. It looks the container up again after removePreviewView has nulled it, and
     * does nothing when there is no view yet.
     */
    private void initPreviewView() {
        if (previewContainer == null && getView() != null) {
            previewContainer = (SurfaceOutRelative) getView().findViewById(R.id.rl_pre_edit);
        }
        if (previewContainer == null) {
            return;
        }

        {

            playerLayout = PlayerLayoutControler.getInstanceSimple();

            View view = playerLayout.getView();
            previewContainer.addView(view);

            view.requestLayout();
            playerLayout.manualCountSize();

            playerLayout.setSurfaceView(VideoSettingController.getInstance().getResolutionWidth(),
                    VideoSettingController.getInstance().getResolutionHeight());
            playerLayout.setRightTime((int) playerLayout.getDuration());
            playerLayout.setSeekBarProgress(0);
            playerLayout.setCurrentPlayIndex(-1);
            playerLayout.previewPrepare(-1);
            playerLayout.setOnPreviewListener(this);
            playerLayout.setSubtitleViewEditable(true);
            playerLayout.setPlayerBgColor(0xFF0c0c0d);

            // The scene is set after the player is prepared.
            ConfigManager.getInstance().setScene(Scene.SKETCH);
        }

    }


    /**
     * Runs after initWithData; mediaBeans and clipInfos must each hold at least one entry, because
     * index 0 of both is read without a check. It wires the views, creates the axis child
     * fragment, snapshots the controller and editor lists for the exit paths, prepares the first
     * clip, records the entry resolution, and then builds the thumbnails and controls.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (context == null) {
            if (getActivity() != null) {
                context = getActivity();
            } else {
                getActivity().finish();
            }
        }

        // Outside edit mode, entry sets the editor background color.
        if (!isEditMode) {
            editor_context.getInstance().setBackgroundColor("#ff70442f");
        }


        // The flag set here is cleared in onDestroy.
        PlayerLayoutControler.isSimpleEditMark = true;
        PlayerLayoutControler.getInstance().showPlayControlLayout();

        // Get all view components
        rootLayout = rootLayoutRef = view.findViewById(R.id.rootView);
        thumbContainer = view.findViewById(R.id.media_pre_content);
        titleView = view.findViewById(R.id.tilte);
        timeAllButton = view.findViewById(R.id.time_all);
        timeAllButton.setOnClickListener(this);
        time2sButton = view.findViewById(R.id.time_2s);
        time2sButton.setOnClickListener(this);

        time05sButton = view.findViewById(R.id.time_0_5s);
        time05sButton.setOnClickListener(this);

        time1sButton = view.findViewById(R.id.time_1s);
        time1sButton.setOnClickListener(this);

        timeLayout = view.findViewById(R.id.time_layout);

        backView = view.findViewById(R.id.back);
        backView.setOnClickListener(this);
        nextView = view.findViewById(R.id.next);
        nextView.setOnClickListener(this);

        backMediaView = view.findViewById(R.id.backMedia);
        nextMediaView = view.findViewById(R.id.nextMedia);
        backMediaView.setOnClickListener(this);
        nextMediaView.setOnClickListener(this);

        scaleButton = view.findViewById(R.id.scale);
        scaleButton.setOnClickListener(this);
        view.findViewById(R.id.rotate).setOnClickListener(this);
        view.findViewById(R.id.detele).setOnClickListener(this);

        previewContainer = view.findViewById(R.id.rl_pre_edit);
        bgImageView = view.findViewById(R.id.ivBgEdit);

        initPreviewView();

        // The axis fragment is created on every view creation; commitAllowingStateLoss lets the
        // commit proceed even after state has been saved.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        axisFragment = new Fragment_SimpleAxis();
        axisFragment.setContext(context);
        axisFragment.setEditFragment(this);

        transaction.replace(R.id.fragment_container, axisFragment);

        transaction.commitAllowingStateLoss();

        FragmentBridge.attachFragmentView(this, view, 0, 0, 0, 0);

        // The snapshot is taken before the first clip is prepared below, so it holds the list as
        // it was on entry.
        List<MediaData> mList_temp = EditorController.getSimpleInstance().getClipList();
        mResList_edit.clear();
        for (int i = 0; i < mList_temp.size(); i++) {
            mResList_edit.add(mList_temp.get(i));
        }

        this.mImageList_edit = editor_context.getInstance().getStickerList();
        this.mAudioList_edit = editor_context.getInstance().getAudioList();

        {
            FlowLogToFile.getInstance().enterFromSimpleEdit();
            // The screen always opens on the first clip.
            curIndex = 0;
            sortFragment = new Fragment_Sort();
            sortFragment.setContext(getContext());

            List<MediaBean> mMediaBeans = new ArrayList<>();
            ArrayList<SelectGridHelper.SelectResultItem> mClipInfos = new ArrayList<>();

            MediaBean mediaBean = mediaBeans.get(curIndex);
            mMediaBeans.add(mediaBean);
            mClipInfos.add(clipInfos.get(curIndex));

            // A first entry builds the data through the sort fragment's default import; when
            // currentMediaData already exists, the editor state is refreshed instead.
            if (currentMediaData == null) {
                currentMediaData = sortFragment.importMediaDefault(mMediaBeans, mClipInfos, true, isEditMode);
            } else {
                editor_context.getInstance().refreshState();
            }


            // For a type 2 bean that already carries mediaData, that data replaces the imported
            // one.
            if (!mMediaBeans.isEmpty() && mMediaBeans.get(0).type == 2) {
                if (mMediaBeans.get(0).mediaData != null) {
                    currentMediaData = mMediaBeans.get(0).mediaData;
                }
            }
            updateScaleType();

            mediaBean.mediaData = currentMediaData;
            axisFragment.loadMedia(currentMediaData);

            resolutionWidth = VideoSettingController.getInstance().getResolutionWidth();
            resolutionHeight = VideoSettingController.getInstance().getResolutionHeight();
            aspectRatio = resolutionWidth / resolutionHeight;

            // These are read before any rotation and serve as the base for rotateCurrentMedia.
            origWidth = VideoSettingController.getInstance().getResolutionWidth();
            origHeight = VideoSettingController.getInstance().getResolutionHeight();

            // A single clip starts with previous disabled, next acting as continue, and the title
            // 1/1.
            if (clipInfos.size() == 1) {
                backMediaView.setEnabled(false);
                backMediaView.setAlpha(0.3f);
                nextMediaView.setText(ResourceUtils.getString(R.string.continue_btn));
                isLastClip = true;
                nextMediaView.setEnabled(true);
                titleView.setText(ResourceUtils.getString(R.string.lens_select) + "1" + "/" + "1");
            }
        }

        buildThumbnails();
        updateControls();

        PlayerLayoutControler.getInstanceSimple().setJionSimple(true);
        ProgressDialogHelper.getInstance().hideInChildThread();
        PlayerLayoutControler.getInstance().dealStartPause();

        // In debug mode, tapping the title shows the preview surface view.
        if(Tools.isDebugMode(getContext())){
            view.findViewById(R.id.tilte).setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    PlayerLayoutControler.getInstanceSimple().setPreSurfaceViewVisible(true);
                }
            });
        }
    }

    /**
     * Writes the resolution to the main controller, notifies it, reads the values back into the
     * static mirrors and aspectRatio, and re-measures the player layout.
     */
    private void applyResolution(int width, int height) {

        Logger2.d("wjw02", "Fragment_SimpleEdit-setResolution-ResolutionWidth_->" + width + "-ResolutionHeight_->" + height);
        VideoSettingController.getInstance().setResolution(width, height);
        VideoSettingController.getInstance().notifyResolution();

        resolutionWidth = VideoSettingController.getInstance().getResolutionWidth();
        resolutionHeight = VideoSettingController.getInstance().getResolutionHeight();
        aspectRatio = resolutionWidth / resolutionHeight;

        PlayerLayoutControler.getInstance().manualCountSize();
    }

    /**
     * Clears the simple-edit flag set in onViewCreated, drops pending handler work and closes any
     * scale overlay before the framework teardown.
     */
    @Override
    public void onDestroy() {
        PlayerLayoutControler.isSimpleEditMark = false;
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (scaleHelper != null) {
            scaleHelper.dismissScale(true);
        }

        FragmentBridge.addFragment(this);

        super.onDestroy();
    }

    /**
     * Hiding tears the preview down; showing rebuilds it with the same steps onResume uses.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            hiddenFlag = false;
            hasVideoMaterial(true);
            PlayerLayoutControler.getInstanceSimple().needSeek(seekPosition);
            resetPreviewView();

        } else {
            removePreviewView();
            hiddenFlag = true;
        }
    }

    /**
     * Resets the warmer, returns the player to its foreground state, then resets and forgets both
     * the player and the container; initPreviewView finds them again later.
     */
    private void removePreviewView() {
        PreviewWarmer.reset();
        if (playerLayout != null) {
            playerLayout.showForeground();
            playerLayout.resetPlayer();
            playerLayout = null;
        }
        if (previewContainer != null) {
            previewContainer.removeAllViews();
            previewContainer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void resetPreviewView() {
        initPreviewView();
    }

    /**
     * A main-thread handler; progress messages with what 10001 arrive here and go only to the base
     * handling, and onDestroy clears its queue.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };

    public final boolean isActive = true;

    @Override
    public void onPreviewPrepared() {
    }

    @Override
    public void onPreviewError(int errorCode) {

    }

    @Override
    public void onMltPrepared() {

    }

    @Override
    public void onPreviewStarted() {

    }

    /**
     * The background image is hidden on the first pause report and stays hidden.
     */
    @Override
    public void onPreviewPaused() {
       bgImageView.setVisibility(View.GONE);
    }

    @Override
    public void onPreviewStoped() {

    }

    /**
     * Forwards progress to uiHandler while playing and keeps playback inside the axis clip. Once
     * progress reaches the clip's endTime, it toggles start and pause and posts a seek back to
     * startTime; e.g. with startTime 1000 and endTime 3000, progress 3000 triggers a seek to 1000.
     */
    @Override
    public void onPreviewUpdateProgress(int index, long progressMS) {

        if (isActive) {
            if (PlayerLayoutControler.getInstanceSimple().isPlaying()) {
                Message message = new Message();
                message.obj = progressMS;
                message.what = 10001;
                uiHandler.sendMessage(message);
            }
        }

        if (axisFragment != null) {
            if (axisFragment.getClip() != null && progressMS >= axisFragment.getClip().endTime) {

                if (playerLayout != null) {
                    playerLayout.dealStartPause();
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The runnable reads the player and clip through the accessors when it
                            // runs, so it uses whatever they hold at that moment.
                            getPlayerLayout(Fragment_SimpleEdit.this).seekTo(getAxisFragment(Fragment_SimpleEdit.this).getClip().startTime);
                        }
                    });

                    return;
                }
            }
        }
    }

    /**
     * Rebuilds the preview the same way onHiddenChanged does when the fragment is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        hiddenFlag = false;
        hasVideoMaterial(true);
        PlayerLayoutControler.getInstanceSimple().needSeek(seekPosition);
        resetPreviewView();

    }

    /**
     * Shows or hides the preview container, and does nothing while the container is null.
     */
    private void hasVideoMaterial(boolean flag) {
        if (previewContainer == null) {
            return;
        }

        if (!flag) {
            previewContainer.setVisibility(View.GONE);
        } else {
            previewContainer.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Stores the lists and callbacks in static fields shared by every instance, resets curIndex to
     * 0 and sets the mode; onViewCreated reads these lists, so this call comes first. When
     * isOverseas is false, it logs counts of video and picture items, e.g. two videos and one
     * image log video=2 and pic=1.
     */
    public void initWithData(Context context, List<MediaBean> mBeans,
                              ArrayList<SelectGridHelper.SelectResultItem> infos,
                              OnAddResListener editCallback,
                              OnAddResListener backCallback,
                              boolean isEditMode) {
        Fragment_SimpleEdit.clipInfos = infos;
        Fragment_SimpleEdit.mediaBeans = mBeans;
        Fragment_SimpleEdit.curIndex = 0;
        Fragment_SimpleEdit.editCallback = editCallback;
        Fragment_SimpleEdit.backCallback = backCallback;
        this.isEditMode = isEditMode;

        int videoCount = 0;
        int imageCount = 0;
        if (clipInfos != null) {
            for (int i = 0; i < clipInfos.size(); i++) {
                if (clipInfos.get(i).isVideo) {
                    videoCount++;
                } else {
                    imageCount++;
                }
            }
        }
        if (!MediaApplication.isOverseas()) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("video", "" + videoCount);
            params.put("pic", "" + imageCount);
            AnalyticsHelper.logEventWithParams(getContext(), "qhme_single_edit_clips_num", params);
        }
    }

    /**
     * Like the other analytics calls here, this is skipped when isOverseas is true.
     */
    private void reportDuration(int type) {
        if (!MediaApplication.isOverseas()) {
            HashMap<String, String> params = new HashMap<String, String>();
            //0:使用全时长 1:使用3S 2:10S 3:15S
            params.put("duration", "" + type);
            AnalyticsHelper.logEventWithParams(context, "qhme_single_edit_change_duration", params);
        }
    }
}
