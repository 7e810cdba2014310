/*
 * Drives the template editing screen: a horizontal strip of the template's clips under the
 * preview, a play button and seek bar fed by player progress, subtitle editing, watermark handling
 * and export. dealTemplateUI builds the screen from the editor context's template, fills
 * templateResList_show and the matching templateResTimeList_show, and registers a
 * TemplatePlayControl callback. Progress then flows through onPreviewUpdateProgressImpl into the
 * seek bar and into dealMediaSelectState, which keeps the selected strip item in step with
 * playback. A tap on a strip item seeks to that clip or opens a popup to replace, re-frame, trim
 * or restore it, and replacements come back through OnAddResList. templateRVMove holds off
 * automatic reselection while a tap-started scroll runs, mlCurTime carries a pending seek to the
 * next hidden change, and saveThumb writes a project cover image on a background thread.
 */
package com.media.editor.video.template.packaging;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.session.EditSession;
import c.g0.login.UserLoginManager;
import app.selratix.tracking.AnalyticsTracker;
import app.clip.FlowLogToFile;
import app.config3.AnalyticsHelper;
import app.config3.BackgroundExecutor;
import app.config3.CoverPathProvider;
import app.config3.ProgressDialogHelper;
import app.config3.WaterMarkSettings;
import app.export.SelectVideoQuality;
import app.fragment.FragmentBridge;
import app.fragment.OnAddResListener;
import app.fragment.SelectGridHelper;
import common.log.Logger2;
import app.material.callback.StickerOperationListener;
import app.editor.helper.StickerTagHelper;
import app.editor.helper.SubtitleEditor;
import app.editor.helper.SubtitleOverlay;
import app.ui.tablayout.TextLayoutMeasurer;
import app.media.scan.SelectListHelper;
import app.cloud.config.BitmapSaver;
import app.cloud.config.BottomWheelDialog;
import app.cloud.config.CacheCleaner;
import app.cloud.config.CloudConfig;
import app.cloud.config.DensityUtil;
import app.cloud.config.DensityUtils;
import app.cloud.config.DeviceInfo;
import app.cloud.config.DurationFormatter;
import app.cloud.config.ImageUtils;
import app.cloud.config.ResourceUtils;
import core.editor.app.util.ScreenStateHelper;
import core.editor.app.util.TextStyleHelper;
import app.cloud.config.ToastUtils;
import base.DelayedExecutor;
import base.event.EventBusHelper;
import support.log.LSecond;

import com.airbnb.lottie.LottieAnimationView;
import com.media.editor.Course.MWImage;
import com.media.editor.Course.Tools;
import com.media.editor.MainActivity;
import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.fragment.BaseFragment;
import com.media.editor.fragment.Fragment_Packaging;
import com.media.editor.fragment.Fragment_SelectRes;
import com.media.editor.fragment.Fragment_Sort;
import com.media.editor.fragment.Fragment_packaging_cover;
import com.media.editor.fragment.Fragment_packaging_water_mark;
import com.media.editor.material.bean.CommonData;
import com.media.editor.material.bean.MaterialCompoundStatus;
import com.media.editor.material.bean.MaterialTypeEnum;
import com.media.editor.material.bean.StickerBean;
import com.media.editor.publish.FragmentCompose;
import com.media.editor.scan.MediaBean;
import com.media.editor.selectResoure.fragment.Fragment_Select;
import com.media.editor.simpleEdit.Fragment_SimpleEdit;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.util.FileUtil;
import com.media.editor.video.EditorController;
import com.media.editor.video.PlayerLayoutControler;
import com.media.editor.video.StickerController;
import com.media.editor.video.VideoSettingController;
import com.media.editor.video.data.BaseSticker;
import com.media.editor.video.template.TemplateData;
import com.media.editor.video.template.TemplateFileConverter;
import com.media.editor.video.template.TemplatePlayControl;
import com.media.editor.video.template.TemplateScaleMoveFragment;
import com.media.editor.video.template.TemplateTimeSelectFragment;
import com.media.editor.view.CycleWheelView;
import com.media.editor.view.SubtitleView;
import com.qihoo.ffmpegcmd.ClipsTimeData;
import com.qihoo.ffmpegcmd.QhException;
import com.qihoo.ffmpegcmd.QhFrameCallback;
import com.qihoo.ffmpegcmd.QhThumbnail;
import com.qihoo.vue.QhMediaInfo;
import com.qihoo.vue.configs.QhTransition;

import kit.image.compress.ImageCompressor;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnAddResListener so that the media picker opened by replaceMedia reports the chosen
 * file back to OnAddResList.
 */
public class Fragment_Packaging_Template extends Fragment_Packaging implements OnAddResListener {
    public final String TAG = Fragment_Packaging_Template.class.getSimpleName();

    /**
     * Views of one strip item. position holds the viewType given at creation until
     * onBindViewHolder overwrites it with the list index, and curMediaData is the clip bound last;
     * the click listener reaches both through the tag set on rlItem.
     */
    public class TemplateHolder extends RecyclerView.ViewHolder {
        public int position;
        public FrameLayout rlItem;
        public ImageView preImage;
        public TextView videoTime;
        public ImageView videoPicMark;
        public ImageView selectImage;
        public TextView selectImageText;
        public TextView normalImageText;
        public ImageView lock_image;
        public View cutMarkView;
        public MediaData curMediaData;

        public TemplateHolder(View itemView, int viewType) {
            super(itemView);
            position = viewType;
            rlItem = (FrameLayout) itemView;
            cutMarkView = itemView.findViewById(R.id.cut_mark);
            preImage = itemView.findViewById(R.id.preImage);
            videoTime = itemView.findViewById(R.id.video_time);
            videoPicMark = itemView.findViewById(R.id.video_pic_mark);
            selectImage = itemView.findViewById(R.id.selectImage);
            selectImageText = itemView.findViewById(R.id.selectImage_text);
            normalImageText = itemView.findViewById(R.id.normalImage_text);
            lock_image = itemView.findViewById(R.id.lock_image);
        }
    }

    /**
     * Adapter over templateResList_show. select_index is the highlighted entry and is shared with
     * dealMediaSelectState, which moves it as playback advances, and with the click listener,
     * which moves it on taps.
     */
    public class TemplateAdapter extends RecyclerView.Adapter<TemplateHolder> {
        public int select_index = -1;
        public LayoutInflater mInflater;
        public int preImageSize;
        public int preImageradius;

        public TemplateAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            preImageSize = Tools.dpToPx(context, 80);
            preImageradius = Tools.dpToPx(context, 8);
            // The first clip starts selected, so getCurMediaData returns entry 0 before any tap or
            // playback update.
            select_index = 0;
        }

        /**
         * Returns the selected clip, or null when the list is missing or has no more than
         * select_index entries.
         */
        public MediaData getCurMediaData() {
            if (templateResList_show != null && templateResList_show.size() > select_index) {
                return templateResList_show.get(select_index);
            }
            return null;
        }

        @Override
        public TemplateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.template_package_item, parent, false);
            TemplateHolder holder = new TemplateHolder(view, viewType);
            // Only preImage gets the click listener; the listener finds the holder through the tag
            // on its parent, so each bind has to set rlItem's tag.
            holder.preImage.setOnClickListener(itemOnClickListener);
            holder.preImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.selectImage.setBackground(Tools.strokeDrawable(0xb3000000, Tools.dpToPx(mContext, 8), Tools.dpToPx(mContext, 3), 0xffffffff));
            holder.cutMarkView.setBackground(Tools.solidDrawable(0xffffffff, Tools.dpToPx(mContext, 2)));
            return holder;
        }

        @Override
        public int getItemCount() {
            return templateResList_show == null ? 0 : templateResList_show.size();
        }

        @Override
        public void onBindViewHolder(TemplateHolder holder, int position) {
            // getItemCount is the list size, so the modulo leaves every position the RecyclerView
            // binds unchanged.
            int i = position % getItemCount();

            holder.position = i;
            if (templateResList_show != null && templateResList_show.size() > i) {
                MediaData mediaData = templateResList_show.get(i);
                holder.curMediaData = mediaData;
                // Template type 5 uses the frame style with a selection highlight; every other
                // type uses the plain style with cut marks.
                if (mTemplateData.templatetype == 5) {
                    bindViewHolderFrame(holder, mediaData, i);
                } else {
                    bindViewHolderNormal(holder, mediaData, i);
                }
            }
        }

        private void bindViewHolderNormal(TemplateHolder holder, MediaData mediaData, int i) {
            holder.normalImageText.setVisibility(View.GONE);
            // The image is reset to a translucent rounded placeholder before loadImageSafely is
            // asked for the clip's path, so a recycled view's old bitmap is replaced right away.
            holder.preImage.setImageDrawable(Tools.solidDrawable(0xb3000000, Tools.dpToPx(mContext, 8)));
            ImageUtils.loadImageSafely(mContext, mediaData.path, holder.preImage);
            // The cut mark separates an item from the one before it, so the first item has none.
            if (i == 0) {
                holder.cutMarkView.setVisibility(View.GONE);
            } else {
                holder.cutMarkView.setVisibility(View.VISIBLE);
            }
            holder.rlItem.setTag(holder);
        }

        private void bindViewHolderFrame(TemplateHolder holder, MediaData mediaData, int i) {
            holder.normalImageText.setVisibility(View.GONE);
            holder.selectImageText.setVisibility(View.INVISIBLE);
            holder.selectImage.setImageDrawable(null);
            // Only the frame style shows selectImage, and only on the item whose index equals
            // select_index; the notifyDataSetChanged calls on selection change rebind every item
            // to move it.
            if (select_index == holder.position) {
                holder.selectImage.setVisibility(View.VISIBLE);
            } else {
                holder.selectImage.setVisibility(View.INVISIBLE);
            }
            holder.preImage.setImageDrawable(Tools.solidDrawable(0xb3000000, Tools.dpToPx(mContext, 8)));
            ImageUtils.loadImageSafely(mContext, mediaData.path, holder.preImage);
            holder.rlItem.setTag(holder);
        }

        /**
         * A second tap on the selected item opens its popup; a tap on any other item selects it
         * and jumps the preview to that clip.
         */
        public View.OnClickListener itemOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // v is preImage; its parent is rlItem, whose tag the bind methods set to the
                    // holder. A missing parent or tag throws and is caught below, so the tap does
                    // nothing.
                    TemplateHolder viewHolder = (TemplateHolder) ((View) (v.getParent())).getTag();
                    if (select_index == viewHolder.position) {
                        clickSelecedItem(viewHolder, v);
                    } else {
                        // templatePause is set on every selection change and cleared when the play
                        // button is tapped.
                        templatePause = true;
                        select_index = viewHolder.position;
                        notifyDataSetChanged();
                        // For type 5 the selection is handed to replaceBottomMedia instead of
                        // seeking the preview.
                        if (mTemplateData.templatetype == 5) {
                            final MediaData data = templateAdapter.getCurMediaData();
                            replaceBottomMedia(data, select_index);
                        } else {
                            // Other types clear the player's queued seeks, seek to the clip's
                            // start from getCurMediaDataMiddleTime and set templatePauseTime to
                            // that start plus the clip's real duration, e.g. 3050 + 2000 = 5050.
                            PlayerLayoutControler.getInstance().clearSeekVector();
                            long middleTime = getCurMediaDataMiddleTime(select_index, templateResList_show.get(select_index));
                            Logger2.debug("wjw02", "Fragment_Packaging-itemOnClickListener-curTime->" + middleTime + "-AllDuring->" + PlayerLayoutControler.getInstance().getDuration());
                            PlayerLayoutControler.getInstance().seekTo(middleTime);
                            templatePauseTime = middleTime + templateResList_show.get(select_index).getRealDuration();
                            PlayerLayoutControler.getInstance().refresh();
                            //底部滑动位移计算
                            moveToPosition(select_index, false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        /** A tap on the clip already selected opens its popup (replace, edit, restore). */
        public void clickSelecedItem(TemplateHolder viewHolder, View v) {
            showPopupWindow(v, viewHolder);
        }
    }

    /**
     * True until onPreviewPreparedImpl has done its one-time subtitle scaling and overlay setup.
     */
    public boolean bFirstTime = true;

    /**
     * Set while the strip scrolls because of a tap, so dealMediaSelectState does not reselect
     * items from playback progress mid-scroll; cleared by the play button or by the far-right
     * scroll's interpolator reaching its end.
     */
    public boolean templateRVMove = false;
    /**
     * All clips from EditorController in play order; templateResList_show keeps the ones shown in
     * the strip: non-preset clips, or every clip for template type 3.
     */
    public List<MediaData> templateResList_all;
    public List<MediaData> templateResList_show;
    /**
     * Start and end of each shown clip, built with the same filter and order as
     * templateResList_show, so index i names the same clip in both lists.
     */
    public List<MediaTimeData> templateResTimeList_show;
    public LinearLayoutManager templateLayoutManager;
    public RecyclerView templateRV;
    public TemplateAdapter templateAdapter;
    /**
     * Item width used by moveToPositionNext when centering; set to 100dp in pixels in
     * dealTemplateUI.
     */
    public int templateRVItemWidth;
    public TemplateData mTemplateData;
    public TemplateFileConverter mTemplateFileConvert;
    /**
     * At most one pending layout listener; moveToPosition removes the previous one before adding a
     * new one.
     */
    public ViewTreeObserver.OnGlobalLayoutListener curOnGlobalLayoutListener;
    // 自定义字幕
    public View btnEidtSubtitle;
    public BottomWheelDialog editBottomDialogUtil;
    public EditText etSubtitle;
    /**
     * Set when the inline subtitle text is committed and handed to mTemplateFileConvert.
     */
    public boolean mbModifySubtilte = false;
    public SubtitleEditor subtitleCreateHelper;//字幕编辑助手
    public SubtitleView mSubtitleView;
    /**
     * Playback time to seek to on the next hidden change, -1 meaning none pending; OnAddResList
     * sets it to the replaced clip's start.
     */
    public long mlCurTime = -1;
    /**
     * Editable subtitle text given through setEditableSubtitleText before the view is built;
     * initEditBar shows it in both edit bars.
     */
    public String mFirstSubtitle;
    public RelativeLayout viewEditFalse;
    public RelativeLayout viewEditTrue;
    public TextView tvEditFalse;
    /**
     * Subtitle sticker added through the wheel dialog, kept so deleteSubtitle can remove it before
     * another one is added.
     */
    public BaseSticker mSticker;
    //水印
    public boolean mbHasWatermark = true;//水印开关
    /**
     * While true, back key and back navigation are ignored and the watermark is not re-applied on
     * becoming visible; a ReplayEvent resets it.
     */
    public boolean isRemoveWaterMarkSuc = false;//去水印成功
    public boolean isLoginRemoveWatermark = false;//登录去水印
    public boolean isClickWatermark = false;//点击水印icon
    public SubtitleOverlay mSubtitleHelper;//字幕编辑助手
    public ProgressBar progressBar;
    /**
     * Loaded from CloudConfig in onViewCreated: 1 sets it true, 2 sets it false, any other value
     * keeps true.
     */
    public boolean isWatermarkCreditSignUse = true;
    /**
     * Set by ReplayEvent; lets updateWater take its watermark branch even when
     * CommonData.templateHaveWaterMark is false.
     */
    public boolean templateComposeOver = false;
    /**
     * onDestroy clears the shared editor context only while this is true.
     */
    public boolean needClear = true;//返回主页面时，是否需清除。
    public long templatePauseTime;
    /**
     * Latest playback time from onPreviewUpdateProgressImpl; the play button and the progress
     * callback compare it with the total duration.
     */
    public long curTimestamp;
    /**
     * Index of the chosen wheel line, or -1 after cancel; sent to analytics and to the compose
     * fragment.
     */
    public int moId = -1;
    public int curTitleLength = 0;
    /**
     * Text before the current edit, put back by the title watcher when an edit exceeds the length
     * limit.
     */
    public String beforeCharSequence = "";

    /**
     * Replaces the wheel-chosen subtitle: the previous sticker is removed, then SubtitleEditor
     * opens with the new text and reports the created sticker through stickerModify. A null or
     * empty string only removes the old sticker.
     */
    private void addSubtitle(final String subtitle) {
        // The subtitle view is fetched on each call and taken out of sticker-edit mode before any
        // change.
        mSubtitleView = plController.getSubtitleView();
        if (mSubtitleView != null) {
            mSubtitleView.setIsEditSubtitleSticker(false);
        }
        if (subtitle != null && !subtitle.isEmpty()) {
            deleteSubtitle();

            if (subtitleCreateHelper == null) {
                subtitleCreateHelper = new SubtitleEditor(this);
            }
            subtitleCreateHelper.openEditor(getContext(), subtitle, new StickerOperationListener() {
                @Override
                public void stickerAdd(MaterialTypeEnum type, MaterialCompoundStatus status, StickerBean stickerBean) {

                }

                @Override
                public void stickerModify(MaterialTypeEnum type, BaseSticker curSticker, MaterialCompoundStatus status) {
                    if (mSubtitleView != null && curSticker != null) {
                        // The sticker's end time is set to the whole preview's duration, then it
                        // is pushed to StickerController, added to the view and remembered in
                        // mSticker for the next replacement.
                        curSticker.setEndTime(plController.getDuration());
                        StickerController.getInstance().updateSticker(curSticker, true);
                        mSubtitleView.addSticker(curSticker);
                        mSticker = curSticker;
                    }
                }

                @Override
                public void stickerModify(MaterialTypeEnum materialTypeEnum, BaseSticker curSticker, MaterialCompoundStatus materialCompoundStatus, boolean dismiss) {
                }

                @Override
                public void stickerOperate(MaterialTypeEnum type, MaterialCompoundStatus status) {

                }

                @Override
                public void stickerCurDelete(MaterialTypeEnum type, MaterialCompoundStatus status) {

                }

                @Override
                public void stickerPreviewDelete(MaterialTypeEnum type, int index, MaterialCompoundStatus status, boolean refreshText) {

                }

                @Override
                public void stickerEditTextContent(String textContent) {

                }
            });
        } else {
            deleteSubtitle();
        }
    }

    /**
     * Removes the remembered sticker by its index and clears every child of the subtitle view;
     * with no sticker added yet nothing happens. mSticker itself keeps its value.
     */
    private void deleteSubtitle() {
        if (mSticker != null) {
            StickerController.getInstance().removeSticker(mSticker.getIndex());
            if (mSubtitleView != null) {
                mSubtitleView.removeAllViews();
            }
        }
    }

    /**
     * EditSession logs the arguments, template types 1, 2 and 3 map to their analytics tags while
     * other types use an empty tag, the play control callback is cleared, and the base class
     * handles back with replay passed as true.
     */
    private void back(String tag, boolean replay) {
        EditSession.log(tag);
        EditSession.log(replay);

        int templatetype = mTemplateData.templatetype;
        String tempTag = "";
        if (templatetype == 1)
            tempTag = "qhme_vlog_edit_preview_back";
        else if (templatetype == 2)
            tempTag = "qhme_vlog_face_edit_preview_back";
        else if (templatetype == 3)
            tempTag = "qhme_vlog_wide_edit_preview_back";

        TemplatePlayControl.setITemplatePlayControl(null);
        super.dealBack(tempTag, true);
    }

    /**
     * Builds the template screen and returns false, leaving the base layout untouched, when the
     * editor context has no template. fillTemplateRvData must run before
     * setMediaStartEndTimeToEditBar, which walks templateResList_all, and both before the adapter
     * is attached.
     */
    private boolean dealTemplateUI(View view, RadioGroup radioGroup) {
        try {
            ((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTemplateData = editor_context.getInstance().getTemplate();
        if (mTemplateData == null) {
            return false;
        }

        SetCover();

        /**标题栏**/
        final View footerView = view.findViewById(R.id.title_layout);

        /***顶部导航栏***/
        RelativeLayout.LayoutParams muBackLayoutParams = (RelativeLayout.LayoutParams) back_btn.getLayoutParams();
        View rb_head = view.findViewById(R.id.rb_head);
        // The head tab is hidden and the cover tab checked before the whole radio group is hidden
        // further down.
        rb_head.setVisibility(View.GONE);
        radioGroup.check(R.id.rb_cover);

        View templateBottomLayout = view.findViewById(R.id.templateBottomLayout);
        templateBottomLayout.setVisibility(View.VISIBLE);
        View rl_pre_layout_out = view.findViewById(R.id.rl_pre_layout_out);
        RelativeLayout.LayoutParams layoutParams_0 = (RelativeLayout.LayoutParams) rl_pre_layout_out.getLayoutParams();
        // The preview is placed between the title bar and the bottom strip.
        layoutParams_0.addRule(RelativeLayout.ABOVE, R.id.templateBottomLayout);
        layoutParams_0.addRule(RelativeLayout.BELOW, R.id.title_layout);
        /** 下一步 **/
        next_btn.setText(ResourceUtils.getString(R.string.next_step));

        // Duration is read once here and captured by the play button and progress callback below.
        final long duration = PlayerLayoutControler.getInstance().getDuration();
        final SeekBar mSeekBar = view.findViewById(R.id.bottom_seekbar);
        // The seek bar only displays progress; dragging is disabled.
        mSeekBar.setEnabled(false);

        final LottieAnimationView playImage = view.findViewById(R.id.ivPlay_t);
        playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.debug("wjw02", "Fragment_Packaging-dealTemplateData-playImage-onClick->");
                // Within 120 of the end, play first rewinds to 0, so pressing play after the end
                // restarts from the beginning. The tap also ends any tap-started strip scroll and
                // clears templatePause.
                if (Math.abs(curTimestamp - duration) <= 120) {
                    PlayerLayoutControler.getInstance().seekTo(0);
                }
                PlayerLayoutControler.getInstance().dealPlay();
                templateRVMove = false;
                templatePause = false;
            }
        });
        final TextView tvLeftTime = view.findViewById(R.id.bottom_time_current);
        TextView bottom_time = view.findViewById(R.id.bottom_time);
        String leftTime = DurationFormatter.format(duration);
        bottom_time.setText(leftTime);
        tvLeftTime.setText(DurationFormatter.format(0L));

        PlayerLayoutControler.getInstance().getPlayerBarController().setMultiJointState();
        if (plController != null) {
            plController.setOldState(true);
            plController.initLottie(false, playImage);
        }
        // Registers the callback through which the player reports play state and progress; it is
        // cleared again in back and onDestroy.
        TemplatePlayControl.setITemplatePlayControl(new TemplatePlayControl.ITemplatePlayControl() {
            @Override
            public void setImageResource(int resId) {
                // Only the pause and play drawables switch the Lottie button; other resource ids
                // are ignored.
                if (resId == R.drawable.pause) {
                    plController.initLottie(true, playImage);
                } else if (resId == R.drawable.btn_play) {
                    plController.initLottie(false, playImage);
                }
            }

            @Override
            public void setCurrentProgress(long progress) {
                // Progress is scaled to parts per thousand of the duration, e.g. 3000 of 12000
                // gives 250; a zero duration shows 0 instead of dividing.
                if (duration == 0) {
                    mSeekBar.setProgress(0);
                } else {
                    mSeekBar.setProgress((int) (progress * 1000f / duration));
                }

                tvLeftTime.setText(DurationFormatter.format(progress));
                // curTimestamp is updated in onPreviewUpdateProgressImpl before this callback
                // runs, so once playback is within 24 of the end it is paused.
                long differ = Math.abs(curTimestamp - duration);
                Logger2.debug("wjw02", "Fragment_Packaging-dealTemplateData-differ->" + differ + "-duration->" + duration);
                if (differ <= 24) {
                    PlayerLayoutControler.getInstance().pause();
                }
            }

            @Override
            public void setAlpha(float alpha) {

            }

            @Override
            public void setEnabled(boolean enabled) {

            }
        });

        radioGroup.setVisibility(View.GONE);

        View bottom_panel = view.findViewById(R.id.bottom_panel);
        bottom_panel.setVisibility(View.GONE);

        templateRVItemWidth = Tools.dpToPx(radioGroup.getContext(), 100);

        fillTemplateRvData();

        long allDuring = setMediaStartEndTimeToEditBar();

        templateRV = view.findViewById(R.id.rvBar);
        templateLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        templateRV.setLayoutManager(templateLayoutManager);
        templateAdapter = new TemplateAdapter(view.getContext());
        templateRV.setAdapter(templateAdapter);

        // Dragging the strip pauses a running preview; returning false lets the RecyclerView still
        // scroll.
        templateRV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (PlayerLayoutControler.getInstance().isPlaying()) {
                        PlayerLayoutControler.getInstance().pause();
                    }
                }
                return false;
            }
        });

        btnEidtSubtitle = view.findViewById(R.id.btn_edit_subtitle);
        TextView btn_edit_subtitle_text = view.findViewById(R.id.tv_edit_subtitle);

        // When the current language equals CacheCleaner.locale's language, the subtitle button
        // label is set with spacing to fit 94dp.
        if (!CacheCleaner.getCurrentLanguage(getContext()).isEmpty() && CacheCleaner.getCurrentLanguage(getContext()).equals(CacheCleaner.locale.getLanguage())) {
            TextStyleHelper.setTextWithSpacing(btn_edit_subtitle_text, ResourceUtils.getString(R.string.dialog_record_edit_layout1), DensityUtil.dipToPx(94));
        }

        btnEidtSubtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the click with the template id before building the dialog.
                AnalyticsTracker.getInstance().forwardToCallback("home_word", "click", "", mTemplateData.getId() + "", "", "", "");

                editBottomDialogUtil = new BottomWheelDialog(getContext());
                List<String> datas = new ArrayList();

                // Reads the wheel entries from the asset file as UTF-8, one line per entry; a read
                // error keeps whatever lines were read before it.
                try {
                    InputStream is = null;
                    final String fileName = "mv_motto.txt";
                    is = getActivity().getAssets().open(fileName);
                    BufferedReader reader = null;
                    try {
                        reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    String line = "";
                    try {
                        while ((line = reader.readLine()) != null) {
                            datas.add(line);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Closing the reader also closes the asset stream it wraps; the stream is
                        // closed directly only when no reader was made.
                        if (reader != null) {
                            reader.close();
                        } else {
                            is.close();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // With no lines the dialog is never shown.
                if (datas.size() <= 0) return;

                editBottomDialogUtil.setWheelData(datas, new CycleWheelView.OnWheelItemSelectedListener() {
                    @Override
                    public void onItemSelected(int position, String datasion) {

                    }

                    @Override
                    public void onItemClick(int position, String datasion) {
                        moId = position;
                        AnalyticsTracker.getInstance().forwardToCallback("home_word_popup", "click", "", mTemplateData.getId() + "", moId + "", "", "");
                        addSubtitle(datasion);
                        if (editBottomDialogUtil != null) {
                            editBottomDialogUtil.dismiss();
                        }
                    }
                }).setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel removes the subtitle and resets moId to -1.
                        addSubtitle("");
                        moId = -1;
                        if (editBottomDialogUtil != null) {
                            editBottomDialogUtil.dismiss();
                        }
                    }
                }).setSureClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm picks a random line, e.g. nextInt(12) gives an index in 0..11,
                        // records it and adds that line as the subtitle.
                        Random rd = new Random();
                        int wheelPosition = rd.nextInt(datas.size());
                        boolean ok = true;
                        ok &= wheelPosition >= 0;
                        ok &= wheelPosition < datas.size();
                        if (ok) {
                            moId = wheelPosition;
                            addSubtitle(datas.get(wheelPosition));
                        }

                        if (editBottomDialogUtil != null) {
                            editBottomDialogUtil.dismiss();
                        }
                    }
                });
                editBottomDialogUtil.show();
            }
        });

        initEditBar(view);

        return true;
    }

    /**
     * Wires the inline subtitle editor: a read-only label (viewEditFalse) that opens an input bar
     * (viewEditTrue). mTemplateFileConvert and mFirstSubtitle must be set first, because the
     * length limit and both texts come from them.
     */
    private void initEditBar(final View parentView) {
        etSubtitle = parentView.findViewById(R.id.edit_subtitle);
        tvEditFalse = parentView.findViewById(R.id.tv_edit);
        tvEditFalse.setText(mFirstSubtitle);
        viewEditTrue = parentView.findViewById(R.id.edit_bar_true);
        viewEditFalse = parentView.findViewById(R.id.edit_bar_false);
        etSubtitle.setText(mFirstSubtitle);

        // The OK button and the IME done action both close the input bar and commit the text
        // through setCommentLayoutShow(false).
        parentView.findViewById(R.id.ok_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCommentLayoutShow(false);
            }
        });
        etSubtitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    setCommentLayoutShow(false);
                }
                // Returning false keeps the IME's default handling of the action.
                return false;
            }
        });
        final int maxTitleLength = mTemplateFileConvert.getMaxTitleTextCount();
        etSubtitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Captures the text before every change so that an over-limit edit can be undone.
                beforeCharSequence = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length comes from TextLayoutMeasurer, not String.length. Over the limit, the old
                // text is put back with the caret at its end and a toast is shown; the watcher is
                // removed around setText so the restore does not re-enter this method. E.g. with a
                // limit of 20, an edit measuring 21 is reverted.
                int allNum = TextLayoutMeasurer.measureLength(s.toString());
                if (allNum > maxTitleLength) {
                    etSubtitle.removeTextChangedListener(this);
                    etSubtitle.setText(beforeCharSequence);
                    etSubtitle.setSelection(beforeCharSequence.length());
                    etSubtitle.addTextChangedListener(this);

                    ToastUtils.showShort(ResourceUtils.getString(R.string.reach_max_text_num));
                }
            }
        });

        tvEditFalse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewEditFalse.setVisibility(View.GONE);
                viewEditTrue.setVisibility(View.VISIBLE);
                setCommentLayoutShow(true);
                // Opening the editor also seeks the preview to the editable subtitle's time; a
                // negative time skips the seek.
                long seekTime = mTemplateFileConvert.getEditableSubtitleSeekTime();
                if (seekTime >= 0) {
                    PlayerLayoutControler.getInstance().seekTo(seekTime);
                }
            }
        });

        // Type 3 shows the read-only label; types 2 and 5 show no subtitle controls; all other
        // types show only the wheel subtitle button.
        int templatetype = mTemplateData.templatetype;
        if (templatetype == 3) {
            viewEditFalse.setVisibility(View.VISIBLE);
            viewEditTrue.setVisibility(View.GONE);
            btnEidtSubtitle.setVisibility(View.GONE);
        } else if (templatetype == 2) {
            viewEditFalse.setVisibility(View.GONE);
            viewEditTrue.setVisibility(View.GONE);
            btnEidtSubtitle.setVisibility(View.GONE);
        } else if (templatetype == 5) {
            viewEditFalse.setVisibility(View.GONE);
            viewEditTrue.setVisibility(View.GONE);
            btnEidtSubtitle.setVisibility(View.GONE);
        } else {
            viewEditFalse.setVisibility(View.GONE);
            viewEditTrue.setVisibility(View.GONE);
            btnEidtSubtitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes key-up straight to the base class, skipping this class's OnKeyUp override and its
     * watermark flag.
     */
    private boolean keyUp(int keyCode, KeyEvent event) {
        return super.OnKeyUp(keyCode, event);
    }

    /**
     * Scrolls the strip so item position ends up centered. scrollToPosition only brings it into
     * view; the exact offset needs laid-out children, so the rest waits for the next global
     * layout. isRecover true comes from playback and scrolls without animation; false comes from a
     * tap, sets templateRVMove and animates.
     */
    private void moveToPosition(int position, boolean isRecover) {
        if (!isRecover) {
            templateRVMove = true;
        }
        templateRV.scrollToPosition(position);
        // Dropping an older pending listener keeps two moves from running after the same layout.
        if (curOnGlobalLayoutListener != null) {
            Tools.removeGlobalLayoutListener(templateRV.getViewTreeObserver(), curOnGlobalLayoutListener);
            curOnGlobalLayoutListener = null;
        }
        curOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            public boolean hasMeasured = false;

            @Override
            public void onGlobalLayout() {
                // hasMeasured plus the self-removal make each listener call moveToPositionNext
                // once.
                if (!hasMeasured) {
                    hasMeasured = true;

                    curOnGlobalLayoutListener = null;
                    Tools.removeGlobalLayoutListener(templateRV.getViewTreeObserver(), this);

                    moveToPositionNext(position, isRecover);
                }
            }
        };
        templateRV.getViewTreeObserver().addOnGlobalLayoutListener(curOnGlobalLayoutListener);
    }


    //获取RecyclerView滑动到什么位置合适
    private void moveToPositionNext(int position, boolean isRecover) {
        // Works from the visible range: a target at or before the first visible item scrolls left
        // by (width - itemWidth) / 2, a visible target is centered exactly, and one past the last
        // visible item scrolls right by the same amount. E.g. width 1080 and item 300 give 390.
        int firstItem = templateLayoutManager.findFirstVisibleItemPosition();
        int lastItem = templateLayoutManager.findLastVisibleItemPosition();
        if (position <= firstItem) {
            int move = (templateRV.getWidth() - templateRVItemWidth) / 2;
            if (isRecover) {
                templateRV.scrollBy(-move, 0);
            } else {
                templateRV.smoothScrollBy(-move, 0);
            }
        } else if (position <= lastItem) {
            // The child index is position - firstItem among the laid-out children. E.g. left 600 +
            // 150 = 750 against a center of 540 gives moveW -210, so scrolling by 210 moves the
            // item into the middle.
            int left = templateRV.getChildAt(position - firstItem).getLeft();
            left = left + templateRVItemWidth / 2;
            int right = templateRV.getWidth() / 2;
            int moveW = (right - left);
            if (isRecover) {
                templateRV.scrollBy(-moveW, 0);
            } else {
                templateRV.smoothScrollBy(-moveW, 0);
            }
        } else {
            int move = (templateRV.getWidth() - templateRVItemWidth) / 2;
            if (isRecover) {
                templateRV.scrollBy(move, 0);
            } else {
                templateRVMove = true;

                // Only this animated branch clears templateRVMove itself, when the interpolator is
                // asked for input 1.0 at the end of the animation; input is returned unchanged, so
                // the motion stays linear.
                Interpolator temp = new Interpolator() {
                    @Override
                    public float getInterpolation(float input) {
                        Logger2.debug("wjw02", "Fragment_Packaging-moveToPositionNext-getInterpolation-input->" + input);
                        if (input >= 1.0f) {
                            templateRVMove = false;
                        }

                        return input;
                    }
                };
                templateRV.smoothScrollBy(move, 0, temp);
            }
        }
    }

    /**
     * Switches between the label and the input bar. Showing focuses the field with the caret at
     * the end and opens the keyboard after 500 ms; hiding copies the text to the label, hides the
     * keyboard and hands the text to mTemplateFileConvert with a progress dialog up. Type 3 also
     * logs an analytics event outside overseas builds on every call.
     */
    private void setCommentLayoutShow(boolean isShow) {
        if (mTemplateData.templatetype == 3) {
            if (!MediaApplication.isOverseas()){
                AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_vlog_wide_edit_subtitle_success");
            }
        }

        if (isShow) {
            etSubtitle.setSelection(etSubtitle.getText().length());
            viewEditTrue.setVisibility(View.VISIBLE);
            viewEditTrue.setEnabled(true);
            viewEditFalse.setVisibility(View.GONE);
            etSubtitle.setFocusable(true);
            etSubtitle.setFocusableInTouchMode(true);
            etSubtitle.requestFocus();
            etSubtitle.performClick();

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Tools.showSoftInput(etSubtitle);
                }
            }, 500);
        } else {
            viewEditFalse.setVisibility(View.VISIBLE);
            viewEditTrue.setVisibility(View.GONE);
            tvEditFalse.setText(etSubtitle.getText());
            Tools.hideSoftInput(etSubtitle);

            if (etSubtitle.getText() != null) {
                mbModifySubtilte = true;
                ProgressDialogHelper.getInstance().showDialogInChildThread(getActivity());
                mTemplateFileConvert.changeAssEditableSubtitle(etSubtitle.getText().toString());
            }
        }
    }

    /**
     * Start and end of one shown clip on the preview timeline, in the units of getTemplateDuring.
     */
    public class MediaTimeData {
        public long startTime;
        public long endTime;

        public MediaTimeData(long startTime, long endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public long getStartTime() {
            return startTime;
        }
    }

    /**
     * Lays the clips end to end: a clip starts at the running total and ends at the total after
     * adding its template duration, minus the next clip's overlap (its mFrametransition times 40)
     * when the next clip has a start transition with frames. E.g. 3000 and 2000 with 5 frames on
     * the second give 0..2800 and 2800..4800. Only clips passing the strip filter get an entry;
     * the total over all clips is returned.
     */
    private long setMediaStartEndTimeToEditBar() {
        templateResTimeList_show = new ArrayList<>();
        long curAllDuring = 0;
        for (int i = 0; i < templateResList_all.size(); i++) {
            MediaData mediaData = templateResList_all.get(i);

            long during = mediaData.cutToType >= 0 ? mediaData.getTemplateDuring() : mediaData.getTemplateDuring();

            long curTime = curAllDuring;
            curAllDuring += during;
            if (i + 1 < templateResList_all.size() && templateResList_all.get(i + 1).mStartTransition != QhTransition.qh_transtion_end && templateResList_all.get(i + 1).mFrametransition > 0) {
                curAllDuring -= templateResList_all.get(i + 1).mFrametransition * 40;
            }
            Logger2.debug("wjw02", "Fragment_Packaging-setMediaStartEndTimeToEditBar-i->" + i + "-start->" + curTime + "-end->" + curAllDuring);
            Logger2.debug("wjw02", "Fragment_Packaging-setMediaStartEndTimeToEditBar-i->" + i + "-duratioin->" + templateResList_all.get(i).getTemplateDuring());

            if (!mediaData.bPresetRes || mTemplateData.templatetype == 3) {
                MediaTimeData item = new MediaTimeData(curTime, curAllDuring);
                templateResTimeList_show.add(item);
            }
        }

        return curAllDuring;
    }

    // 向上取整为40的整数倍
    private long getMltDuring(long transformDuring) {
        // E.g. 1001 gives (25 + 1) * 40 = 1040, 1000 stays 1000, and 0 gives 0.
        return (transformDuring / 40 + (transformDuring % 40 > 0 ? 1 : 0)) * 40;
    }

    /**
     * Computes the clip's start used for seeking. Earlier clips add their durations rounded up to
     * a multiple of 40, minus their own overlap when they have a start transition with frames; the
     * target adds its own frames times 40 only when its start transition is qh_transtion_end. The
     * clip is matched by id and position is not read. E.g. one 2990 clip before the target gives
     * 3000, returned as 3050.
     */
    private long getCurMediaDataMiddleTime(int position, MediaData mediaData) {
        int i = 0;
        long curAllTime = 0;
        for (; i < templateResList_all.size(); i++) {
            MediaData templateClip = templateResList_all.get(i);
            if (templateClip.getId() == mediaData.getId()) {
                if (templateClip.mStartTransition == QhTransition.qh_transtion_end) {
                    if (templateClip.mFrametransition > 0) {
                        curAllTime += templateClip.mFrametransition * 40;
                    }
                }

                break;
            } else {
                if (templateClip.mStartTransition != QhTransition.qh_transtion_end && templateClip.mFrametransition > 0) {
                    curAllTime = curAllTime + getMltDuring(templateClip.getTemplateDuring()) - templateClip.mFrametransition * 40;
                } else {
                    curAllTime = curAllTime + getMltDuring(templateClip.getTemplateDuring());
                }
            }
        }

        // A zero total, as for a first clip with no lead-in, returns 0 without the 50 added to
        // other starts.
        if (curAllTime == 0) {
            return 0;
        }
        curAllTime = curAllTime + 50;
        return curAllTime;
    }

    /**
     * Clears the watermark-icon click flag, then applies the fallback watermark.
     */
    private void showWaterMark() {
        isClickWatermark = false;
        addWaterMark();
    }

    /**
     * Applies the fallback watermark image from WaterMarkSettings, starting at time 0.
     */
    private void addWaterMark() {
        String fallbackPath = WaterMarkSettings.getInstance().getFallbackPath(getContext());
        Fragment_packaging_water_mark.setWatermarkPath(fallbackPath);
        Fragment_packaging_water_mark.setSeekTime(0L);
        Fragment_packaging_water_mark.applyWatermarkImage(fallbackPath);
    }

    private void refreshBtnState(ImageView btnView) {
        btnView.setImageResource(mbHasWatermark ? R.drawable.vplay_watermark_selected : R.drawable.vplay_watermark_select);
    }

    /**
     * Shows view only when show is true and the user is logged in; this method never hides it.
     */
    private void updateLoginWatermark(View view, boolean show) {
        if (!show) {
            return;
        }
        try {
            if (isWatermarkCreditSignUse) {
                if (UserLoginManager.getInstance(getContext()).isLoggedIn()) {
                    view.setVisibility(View.VISIBLE);
                }
            } else if (UserLoginManager.getInstance(getContext()).isLoggedIn()) {
                view.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the scale-and-move editor with a first frame: an image clip (type 1) is decoded from
     * its file, other clips take a frame from MediaMetadataRetriever at duratioin / 2. If that
     * throws, the bitmap shown in the tapped ImageView is used. With no bitmap a toast is shown
     * and nothing opens. The rotation from QhMediaInfo is passed for images; other clips pass 0.
     */
    private void startScaleMoveEdit(final MediaData mediaData, View v) {
        Bitmap firstBmp = null;
        boolean tempIsVideo = true;
        try {
            if (mediaData.type == 1) {
                tempIsVideo = false;
                firstBmp = Tools.decodeBitmapFile(mediaData.path);
            } else {
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                try {
                    media.setDataSource(mediaData.path);
                    firstBmp = media.getFrameAtTime(mediaData.duratioin / 2);
                } finally {
                    media.release();
                }
            }
        } catch (Exception ex) {
            Logger2.error("wjw02", "Fragment_Packaging-startScaleMoveEdit-01-ex->" + ex);
            ex.printStackTrace();

            try {
                // The cast fails, and firstBmp stays null, when v is not an ImageView holding a
                // BitmapDrawable.
                BitmapDrawable drawable = (BitmapDrawable) ((ImageView) v).getDrawable();
                firstBmp = drawable.getBitmap();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        QhMediaInfo tempQHMediaInfo = new QhMediaInfo(mediaData.path);
        if (firstBmp == null) {
            ToastUtils.showShort(ResourceUtils.getString(R.string.frame_gain_fail));
            return;
        }
        TemplateScaleMoveFragment scaleMoveFragment = new TemplateScaleMoveFragment();
        scaleMoveFragment.setData(mediaData, firstBmp, tempIsVideo ? 0 : tempQHMediaInfo.getDirect());
        FragmentBridge.hideFragment(scaleMoveFragment, 0, 0, 0, 0);
        Logger2.debug("wjw02", "Fragment_Packaging-startScaleMoveEdit-99->");
    }

    /**
     * Opens the trim editor with the clip, its real duration and its index in the editor clip
     * list.
     */
    private void startVideoTimeSelectEdit(MediaData mediaData, View v, int index) {
        TemplateTimeSelectFragment timeSelectFragment = new TemplateTimeSelectFragment();
        timeSelectFragment.setData(mediaData, mediaData.getRealDuration(), index);
        FragmentBridge.hideFragment(timeSelectFragment, 0, 0, 0, 0);
    }

    /**
     * Opens the media picker to replace the selected clip, after clearing earlier picker
     * selections so it starts empty. Nothing opens without a selected clip or when its real
     * duration is not positive; that duration is passed as the picker's start time and the choice
     * returns through OnAddResList.
     */
    private void replaceMedia() {
        Fragment_SelectRes.resMap.clear();
        Fragment_SelectRes.setSelectedRes(null);
        SelectListHelper.clearSelection();

        MediaData curMediaData = templateAdapter.getCurMediaData();
        if (null != curMediaData) {
            long cutTime = curMediaData.getRealDuration();
            if (cutTime > 0) {
                int maxRange = 1;
                Fragment_Select selectFragment = Fragment_Select.newInstance(true, 4, maxRange, 1, false);
                selectFragment.setSourceType(3);
                selectFragment.setStartTime(cutTime);
                selectFragment.setAddResListener(this);
                FragmentBridge.hideFragment(selectFragment, 0, 0, 0, 0);
            }
        }
    }

    /**
     * Shows the replace, edit and restore popup above the tapped item, pausing playback first.
     * Replace acts only for template type 3 and otherwise leaves the popup open; edit opens the
     * trim editor for video clips (type 0) and the scale-and-move editor for others; restore swaps
     * the clip back to its preset file.
     */
    private void showPopupWindow(View v, final TemplateHolder viewHolder) {
        PlayerLayoutControler.getInstance().dealStartPause();
        View componentView = LayoutInflater.from(mContext).inflate(R.layout.fragment_packaging_pop, null);

        View viewById = componentView.findViewById(R.id.arrow);
        final PopupWindow popupWindow = new PopupWindow(componentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
            }
        });
        componentView.findViewById(R.id.btn_replace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int templatetype = mTemplateData.templatetype;
                if (templatetype == 3) {
                    replaceMedia();
                    popupWindow.dismiss();
                }
            }
        });
        componentView.findViewById(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MediaData data = viewHolder.curMediaData;
                if (data.type == 0) {
                    List<MediaData> clipList = editor_context.getInstance().getClipList();
                    // The trim editor gets the clip's index in the editor's own clip list; if it
                    // is not found there nothing opens, but the popup still closes.
                    int pos = clipList.indexOf(viewHolder.curMediaData);
                    if (pos >= 0) {
                        startVideoTimeSelectEdit(templateAdapter.getCurMediaData(), v, pos);
                    }
                } else {
                    startScaleMoveEdit(data, v);
                }

                popupWindow.dismiss();
            }
        });
        componentView.findViewById(R.id.btn_restore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MediaData data = templateAdapter.getCurMediaData();
                    long duratioin = data.duratioin;
                    if (null != data) {
                        // Restore applies only to clips with a preset path. The clone gets an
                        // empty id, is filled from a bean pointing at the preset file with the
                        // clip's type, keeps the old duration through picCenterDuration, replaces
                        // the clip in the editor and takes the old clip's slot at data.index in
                        // the strip list.
                        if (!TextUtils.isEmpty(data.strPresetPath)) {
                            MediaData presetData = data.clone(false);
                            presetData.setId("");
                            MediaBean media = new MediaBean();
                            media.path = data.strPresetPath;
                            media.type = data.type;
                            ProgressDialogHelper.getInstance().showDialogInChildThread((Activity) mContext);
                            Fragment_Sort.fillDataFromBean(presetData, media);
                            presetData.picCenterDuration(duratioin);
                            editor_context.getInstance().replaceClip(data, presetData, false);
                            int index = data.index;
                            templateResList_show.remove(index);
                            templateResList_show.add(index, presetData);
                            templateAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Fragment_Packaging_Temp", "还原失败:" + e.getMessage());
                }
                popupWindow.dismiss();
            }
        });

        // 根据view在屏幕中的位置计算箭头的偏移量
        int popLayoutWidth = DensityUtils.dipToPx(getContext(), 188);
        // Arrow offset starts centered in the 188dp popup, (188 - 20) / 2 = 84dp for the 20dp
        // arrow, then shifts by how far the popup would pass a screen edge. E.g. at density 1 with
        // the item center at x = 50, half the popup (94) exceeds it by 44, so the arrow sits at
        // 40.
        int arrowWidth = DensityUtils.dipToPx(getContext(), 20);
        int middle = (popLayoutWidth - arrowWidth) / 2;
        int screenWidth = DeviceInfo.getScreenWidth(getContext());
        Rect outRect = new Rect();
        v.getGlobalVisibleRect(outRect);
        //获得view坐标
        int centerX = outRect.centerX();
        if (centerX < popLayoutWidth / 2) {//如果centerX 小于popLayout宽度的一半,让箭头向左偏移
            middle -= (popLayoutWidth / 2 - centerX);
        } else {
            //如果centerX 靠近屏幕右边缘,让箭头向右偏移
            if (centerX > screenWidth - popLayoutWidth / 2) {
                middle += (centerX - (screenWidth - popLayoutWidth / 2));
            }
        }
        //设置偏移量
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewById.getLayoutParams();
        layoutParams.leftMargin = middle;
        viewById.setLayoutParams(layoutParams);

        // The x offset centers the 188dp popup over v and the -162dp y offset lifts it above the
        // item.
        popupWindow.showAsDropDown(v, -(DensityUtils.dipToPx(getContext(), 188) / 2 - v.getWidth() / 2), -DensityUtils.dipToPx(v.getContext(), 162), Gravity.BOTTOM);
    }

    @Override
    public void createChildViewImpl(View view, RadioGroup radioGroup, Bundle savedInstanceState) {
        // saveThumb runs even when dealTemplateUI found no template.
        dealTemplateUI(view, radioGroup);
        saveThumb();
    }

    @Override
    public void nextBtnClickImpl() {
        //点击下一步,直接进行导出
        if (isCanClick) {
            editor_context.getInstance().logAndCheckpoint("Fragment_Packaging_Template", "BEGIN EXPORT SETTING...");
            SelectVideoQuality.getInstance().applyDefaults();
        }
    }

    @Override
    public void dealBack(String tag, boolean replay) {
        // Back is ignored while isRemoveWaterMarkSuc is true.
        if (!isRemoveWaterMarkSuc) {
            back(tag, replay);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_packaging_template, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        // The template is checked before anything registers; the event bus is registered and a
        // progress dialog shown before the base class builds the views, and onPreviewPreparedImpl
        // later hides that dialog. Without a template a toast is shown and setup stops.
        MainActivity.refreshRecommendOf(view.getContext());
        PlayerLayoutControler.getInstance().setOldState(true);
        mTemplateData = editor_context.getInstance().getTemplate();
        if (mTemplateData == null) {
            ToastUtils.showShort(ResourceUtils.getString(R.string.data_error_please_retry));
            FragmentBridge.addFragment(this);
            return;
        }
        templateComposeOver = false;
        EventBusHelper.register(this);
        ProgressDialogHelper.getInstance().showDialogInChildThread(getActivity());
        isFragmentPackagingTemplate = true;

        super.onViewCreated(view, savedInstanceState);

        PlayerLayoutControler.getInstance().manualCountSize();

        ProgressDialog progressDialog = ProgressDialogHelper.createDialog(mContext);

        int templatetype = mTemplateData.templatetype;
        // Type 4 covers the whole root with a black view and exports at once through
        // nextBtnClickImpl; type 5 calls dismissPipDialog.
        if (templatetype == 4) {

            final View prePart = new View(view.getContext());
            prePart.setBackgroundColor(0xff000000);
            rootView.addView(prePart, new ViewGroup.LayoutParams(-1, -1));
            nextBtnClickImpl();
        } else if (templatetype == 5) {
            ProgressDialogHelper.getInstance().dismissPipDialog();
        }

        progressDialog.dismiss();

        progressBar = view.findViewById(R.id.progressBar);
        if (CloudConfig.getWatermarkCreditSign() == 1) {
            isWatermarkCreditSignUse = true;
        } else if (CloudConfig.getWatermarkCreditSign() == 2) {
            isWatermarkCreditSignUse = false;
        }

        // State 1 here is paired with -1 in onDestroy.
        ScreenStateHelper.setState(MediaApplication.getAppContext(), 1);

        // A pending video title is stored, used as the storage path, and cleared so it is consumed
        // only once.
        if (!TextUtils.isEmpty(CommonData.videoTitle)) {
            CoverPathProvider.putString("videoTitle", CommonData.videoTitle);
            editor_context.getInstance().setStoragePath(CommonData.videoTitle);
            CommonData.videoTitle = "";
        }
        // Type 4, which exports at once, skips the preview-prepared setup.
        if (mTemplateData.templatetype != 4) {
            onPreviewPreparedImpl();
        }

        // Playback starts one second after setup, on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (plController != null) {
                    plController.dealStartPlay();
                }
            }
        }, 1000);
    }

    @Override
    public boolean OnKeyUp(int keyCode, KeyEvent event) {
        // Key-up always marks the template as carrying a watermark, forwards to the base only
        // while the watermark is not removed, and always returns false.
        CommonData.templateHaveWaterMark = true;
        if (!isRemoveWaterMarkSuc) {
            super.OnKeyUp(keyCode, event);
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Teardown undoes onViewCreated: hides the subtitle overlay, clears the course tag, clears
        // the shared editor context when needClear allows, resets screen state, unregisters the
        // event bus and clears the play control callback.
        try {
            Tools.releaseResources(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (mSubtitleHelper != null) {
                mSubtitleHelper.hide();
            }
            StickerTagHelper.clearPlayCourseTag();
            if (needClear) {
                editor_context.getInstance().clearAll();
            }
            ScreenStateHelper.setState(MediaApplication.getAppContext(), -1);
            EventBusHelper.unregister(this);
            TemplatePlayControl.setITemplatePlayControl(null);
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventbusEvents.ReplayEvent event) {
        // A replay event resets the watermark-removed flag and marks compose as done, which makes
        // updateWater take its watermark branch.
        if (event != null) {
            isRemoveWaterMarkSuc = false;
            templateComposeOver = true;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventbusEvents.FinishEvent event) {
        // A finish event pauses the preview if it is playing.
        if (event != null) {
            if (plController != null && plController.isPlaying()) {
                plController.pause();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On each hidden change, a pending seek from mlCurTime runs 200 ms later and is then
        // cleared; becoming visible also re-applies the watermark unless it was removed or
        // credit-sign use is off.
        if (mlCurTime >= 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    plController.seekTo(mlCurTime);
                    mlCurTime = -1;
                }
            }, 200);
        }
        if (!hidden && !isRemoveWaterMarkSuc && isWatermarkCreditSignUse) {
            showWaterMark();
        }
    }

    @Override
    public void onPause() {
        Logger2.debug("wjw02", "Fragment_SplitScreen-onPause-01->");
        super.onPause();
        // Removes the preview view after the base class has paused.
        removePreviewView();
    }

    @Override
    public void OnAddResList(List<MediaBean> results, ArrayList<SelectGridHelper.SelectResultItem> itemList) {
        // Handles the replace result: only template type 3, exactly one result and a video (type
        // 0) are acted on. The selected clip is cloned, filled from the new file, scaled to cover
        // the edit aspect ratio, given the old clip's duration and swapped in both the editor and
        // the strip list. The old clip object is then refilled from the same file, and mlCurTime
        // is set so the preview seeks to the selected clip on the next hidden change.
        int templatetype = mTemplateData.templatetype;
        if (templatetype == 3) {
            MediaData mediaData = templateAdapter.getCurMediaData();
            long curTime = mediaData.getRealDuration();
            if (null != mediaData && results.size() == 1) {
                MediaData newData = mediaData.clone(false);
                MediaBean localMedia = results.get(0);
                if (localMedia != null && localMedia.type == 0) {
                    ProgressDialogHelper.getInstance().showDialogInChildThread((Activity) mContext);
                    Fragment_Sort.fillDataFromBean(newData, localMedia);
                    QhMediaInfo mediaInfo = new QhMediaInfo(localMedia.path);
                    int direct = mediaInfo.getDirect();
                    int _w = localMedia.width;
                    int _h = localMedia.height;
                    Logger2.debug("wjw02", "Fragment_Packaging_Template-OnAddResList-mediaDataSel.mAngle->" + mediaData.mAngle);
                    // Width and height swap when the video is rotated 90 or 270. Scale is the
                    // larger ratio over the smaller, so it is at least 1; e.g. a 1920x1080 video
                    // (1.78) against an aspectRatio of 0.5625 gives 1.78 / 0.5625 = 3.16.
                    boolean sideways = direct == 90 || direct == 270;
                    float ratio = sideways ? (float) _h / _w : (float) _w / _h;
                    float scale = 1.0f;
                    if (ratio == Fragment_SimpleEdit.aspectRatio) {
                        scale = 1.0f;
                    } else if (ratio > Fragment_SimpleEdit.aspectRatio) {
                        scale = ratio / (Fragment_SimpleEdit.aspectRatio);
                    } else {
                        scale = (Fragment_SimpleEdit.aspectRatio) / ratio;
                    }
                    newData.scale_h = scale;
                    newData.scale_w = scale;
                    newData.picCenterDuration(curTime);
                    int index = mediaData.index;
                    editor_context.getInstance().replaceClip(mediaData, newData, true);
                    templateResList_show.remove(index);
                    templateResList_show.add(index, newData);

                    Fragment_Sort.fillDataFromBean(mediaData, localMedia);
                    templateAdapter.notifyDataSetChanged();

                    int selectedIndex = templateAdapter.select_index;
                    mlCurTime = getCurMediaDataMiddleTime(selectedIndex, templateResList_show.get(selectedIndex));

                }
            }
        }
    }

    public void replaceBottomMedia(MediaData data, int index) {
    }

    /**
     * Must be called before the view is created: initEditBar reads the title limit from it and
     * setCommentLayoutShow sends edits to it.
     */
    public void setTemplateFileConvert(TemplateFileConverter templateFileConvert) {
        mTemplateFileConvert = templateFileConvert;
    }

    public void setEditableSubtitleText(String text) {
        mFirstSubtitle = text;
    }

    /**
     * Set when a tap changes the selection and cleared by the play button.
     */
    public boolean templatePause = false;

    @Override
    public void backBtnStatImpl() {
    }

    @Override
    public boolean isNormalMode() {
        return false;
    }

    /**
     * Runs once the preview is ready. The first call alone scales subtitles to the screen and
     * attaches a SubtitleOverlay to the player's subtitle view; every call applies the watermark
     * state and hides the progress dialog, both posted to mHandler.
     */
    public void onPreviewPreparedImpl() {
        if (bFirstTime) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    editor_context.getInstance().scaleSubtitlesToScreen();
                    mSubtitleHelper = new SubtitleOverlay();
                    mSubtitleHelper.setSubtitleView(PlayerLayoutControler.getInstance().getSubtitleView());
                    mSubtitleHelper.refreshCoverStickers();
                }
            });
            bFirstTime = false;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                updateWater();
                ProgressDialogHelper.getInstance().hideInChildThread();
            }
        });
    }

    @Override
    public void onPreviewUpdateProgressImpl(int curPlayId, long curTime) {
        // The time is stored first because the TemplatePlayControl callback compares curTimestamp
        // with the duration; then the seek bar and the strip selection are updated.
        super.onPreviewUpdateProgressImpl(curPlayId, curTime);
        curTimestamp = curTime;

        TemplatePlayControl.setCurrentProgress(curTime);
        dealMediaSelectState(curTime);
    }

    /**
     * Follows playback in the strip, skipped while a tap-started scroll runs or before the time
     * list exists. A containing range that is not selected becomes selected and the strip scrolls
     * to it without animation; if the containing range is already selected the method returns.
     * Ranges share their end points, so a time on a boundary can match two entries.
     */
    public void dealMediaSelectState(long playAllDuring) {
        Logger2.debug("wjw02", "Fragment_Packaging-dealMediaSelectState-time->" + playAllDuring + "-templateRVMove->" + templateRVMove);
        if (templateRVMove) {
            return;
        }

        if (templateResTimeList_show == null) {
            return;
        }
        Logger2.debug("wjw02", "Fragment_Packaging-dealMediaSelectState-02->");
        for (int i = 0; i < templateResTimeList_show.size(); i++) {
            long startTime = templateResTimeList_show.get(i).getStartTime();
            long endTime = templateResTimeList_show.get(i).getEndTime();

            if (playAllDuring >= startTime && playAllDuring <= endTime) {
                if (i != templateAdapter.select_index) {
                    templateAdapter.select_index = i;
                    templateAdapter.notifyDataSetChanged();

                    //底部滑动位移计算
                    moveToPosition(i, true);
                    Logger2.debug("wjw02", "Fragment_Packaging-dealMediaSelectState-99-select_index->" + templateAdapter.select_index);
                } else {
                    return;
                }
            }
        }
        Logger2.debug("wjw02", "Fragment_Packaging-dealMediaSelectState-99->");
    }

    /**
     * Takes the clip list from EditorController's simple instance and keeps non-preset clips, plus
     * preset ones for template type 3.
     */
    public void fillTemplateRvData() {
        templateResList_all = EditorController.getSimpleInstance().getClipList();
        templateResList_show = new ArrayList<>();
        for (int i = 0; i < templateResList_all.size(); i++) {
            if (!templateResList_all.get(i).bPresetRes || mTemplateData.templatetype == 3) {
                templateResList_show.add(templateResList_all.get(i));
            }
        }
    }

    @Override
    public void setPlayerBgColor() {
        if (plController != null) {
            plController.setPlayerBgColor(0xff141416);
        }
    }

    @Override
    public void updateWater() {
        if (CommonData.templateHaveWaterMark || templateComposeOver) {
            Logger2.debug("wjw02", "Fragment_Packaging-updateWater-markStatus->" + mbHasWatermark);
            if (mbHasWatermark) {
                addWaterMark();
            } else {
                editor_context.getInstance().clearWatermark();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PlayerLayoutControler.getInstance().seekTo(0);
                    }
                }, 200);
            }
            CommonData.templateHaveWaterMark = editor_context.getInstance().isFilterActive();
        } else {
            DelayedExecutor.post(new Runnable() {
                @Override
                public void run() {
                    editor_context.getInstance().clearWatermark();

                }
            }, 1000);
        }
    }

    @Override
    public void popComposeFragment() {
        // Opens the compose screen with the template type, template id and chosen wheel index.
        BaseFragment.attachFragmentTo(
                mContext,
                FragmentCompose.newInstance("template", mTemplateData.templatetype, mTemplateData.getId() + "", moId + ""));
    }

    /**
     * Image view that clips its drawing to a rounded square of 80dp with 8dp corners, with
     * anti-aliasing and bitmap filtering while clipped.
     */
    public static class RoundView extends MWImage {
        public PaintFlagsDrawFilter mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        /**
         * Size at the last path build; 0 before the first, so the first draw with nonzero width
         * and height builds the path.
         */
        public int width_last = 0;
        public int height_last = 0;

        public RoundView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public Path path_here;

        private void initPath() {
            width_last = getWidth();
            height_last = getHeight();
            path_here = new Path();
            int width = Tools.dpToPx(getContext(), 80);
            int roundRadius = Tools.dpToPx(getContext(), 8);
            // The path uses fixed 80dp sides, not the view's own size.
            path_here.addRoundRect(0, 0, width, width, roundRadius, roundRadius, Path.Direction.CW);
        }

        @Override
        public void onDraw(Canvas canvas) {
            try {
                if (path_here == null) {
                    // The path is rebuilt only when both width and height differ from the last
                    // build; a change in one dimension alone keeps the old path.
                    if (getWidth() != width_last && getHeight() != height_last) {
                        initPath();
                    }
                } else {
                    if (getWidth() != width_last && getHeight() != height_last) {
                        initPath();
                    }
                }

                if (path_here != null) {
                    canvas.save();
                    canvas.setDrawFilter(mPaintFlagsDrawFilter);
                    canvas.clipPath(path_here);
                    super.onDraw(canvas);
                    canvas.restore();
                } else {
                    super.onDraw(canvas);
                }
            } catch (Exception ex) {
                // Any drawing error falls back to an unclipped draw.
                super.onDraw(canvas);
                ex.printStackTrace();
            }
        }
    }

    /**
     * Saves a cover thumbnail for the project and records it. The first clip that is user-supplied
     * or an editable preset is used, or the first clip if none is. Work runs on the background
     * executor at background priority and stops early when the project file is invalid, the
     * external cache is unavailable, or a video source file is missing.
     */
    private void saveThumb() {
        List<MediaData> clips = EditorController.getInstance().getClipList();
        if (clips == null || clips.size() == 0) {
            return;
        }
        int i = 0;
        for (int j = 0; j < clips.size(); j++) {
            if (!clips.get(j).bPresetRes || clips.get(j).bPresetEditable) {
                i = j;
                break;
            }
        }
        MediaData data = clips.get(i);
        if (data == null) return;
        BackgroundExecutor.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                LSecond.info("saveThumb", "saveThumb start");
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                File userCoordinate = FlowLogToFile.getInstance().getFile();
                if (!FileUtil.isValidFile(userCoordinate))
                    return;

                String cacheDir;
                try {
                    // getExternalCacheDir can return null; the catch then ends the task.
                    cacheDir = mContext.getExternalCacheDir().getAbsolutePath() + File.separator + "cover";
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                FileUtil.ensureDir(cacheDir);

                // The name is keyed by the project file, so a project reuses one path and an
                // existing thumbnail is not rebuilt.
                String coverDir = cacheDir + File.separator + "thumb_" + FileUtil.getFileKey(userCoordinate) + ".jpg";
                String oriPath = data.path;
                // Images are compressed into the cache folder and the output renamed to the fixed
                // name; the scaled cover is saved only when the rename succeeds.
                if (data.type == 1) {
                    try {
                        File imgDir = new File(coverDir);
                        if (!imgDir.exists()) {
                            List<File> files = ImageCompressor.with(mContext).load(data.path).setTargetDir(cacheDir).get();
                            if (null == files || files.size() == 0) {
                                return;
                            }
                            File outPath = files.get(0);
                            File fixFile = new File(coverDir);
                            boolean bSucc = outPath.renameTo(fixFile);
                            if (bSucc) {
                                Fragment_packaging_cover.saveScaledCover(coverDir);
                                LSecond.info("saveThumb", "重命名成功");
                            } else {
                                LSecond.info("saveThumb", "重命名失败");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LSecond.info("saveThumb", "saveThumb IO error");
                    }
                } else {
                    File fixFile = new File(coverDir);
                    if (!fixFile.exists()) {
                        if (new File(oriPath).exists()) {
                            // Videos get a frame through QhThumbnail on a separate thread, so the
                            // JSON update below can run before the JPEG is written.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    ClipsTimeData clipsTimeDatum = new ClipsTimeData();
                                    clipsTimeDatum.strFilePath = oriPath;
                                    clipsTimeDatum.lTimeDiff = 0x0aL;
                                    List<ClipsTimeData> Thumbnail = new ArrayList<>();
                                    Thumbnail.add(clipsTimeDatum);
                                    QhThumbnail.getInstance().getVideoThumbnail(Thumbnail, -1, -1, new QhFrameCallback() {
                                        @Override
                                        public void onError(QhException e) {
                                        }

                                        @Override
                                        public void onFrameAvailable(Bitmap bitmap, ClipsTimeData clipsTimeDatum) {
                                            try {
                                                /********转成同比例的黑底**********/
                                                Bitmap destBitmap = Bitmap.createBitmap(VideoSettingController.getInstance().getResolutionWidth(),
                                                        VideoSettingController.getInstance().getResolutionHeight(), Bitmap.Config.ARGB_8888);
                                                // The frame is placed on a black canvas of the
                                                // output resolution, scaled by the reciprocal of
                                                // computeScale, and written as a full-quality JPEG
                                                // to the fixed path.
                                                destBitmap.eraseColor(0xFF000000);

                                                Bitmap drawBmp = BitmapSaver.drawOver(destBitmap,
                                                        BitmapSaver.scaleBitmap(bitmap, (float) (1.0 / BitmapSaver.computeScale(destBitmap, bitmap))));

                                                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(fixFile));
                                                drawBmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                                bos.flush();
                                                bos.close();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, false);
                                }
                            }).start();
                        } else {
                            LSecond.info("saveThumb not exists path:", oriPath);
                            return;
                        }
                    }
                }

                // Writes the thumbnail path into the project JSON under projectThumb; a parse
                // failure leaves the file unchanged.
                String projectData = FileUtil.readFileText(userCoordinate);
                JSONObject json;
                try {
                    json = new JSONObject(projectData);
                    json.put("projectThumb", coverDir);
                    FileUtil.writeFileText(userCoordinate, json.toString());
                } catch (JSONException e) {
                }

                // A cover chosen through CoverPathProvider takes priority over the generated
                // thumbnail.
                String path = CoverPathProvider.getCoverPath();
                if (!TextUtils.isEmpty(path)) {
                    VideoSettingController.getInstance().setProjectThumb(path);
                } else {
                    VideoSettingController.getInstance().setProjectThumb(coverDir);
                }

                LSecond.info("saveThumb", "saveThumb end");
            }
        });
    }
}
