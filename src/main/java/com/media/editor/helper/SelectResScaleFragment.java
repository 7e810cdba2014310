/*
 * Shows a preview of the first media item and lets the user pick an output aspect ratio (the
 * default, 16:9, 3:4, 1:1 or 9:16) before editing. show adds or reveals the fragment in the main
 * activity's top container. onViewCreated then loads a preview frame, builds the ratio options,
 * lays out the option strip and pre-selects a ratio when every item shares one. Picking an option
 * reshapes the preview through the ConstraintLayout dimension ratio and enables confirm. dealSure
 * passes the chosen size to VideoSettingController and the media list to the callback, then
 * animates the layout unless free-edit mode was set. The static instance and activeInstance fields
 * are shared across callers, and onDestroy clears both.
 */
package com.media.editor.helper;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import common.log.Logger2;
import app.fragment.KeyEventHandler;
import app.cloud.config.ResourceUtils;
import lib.shared.app.ui.anim.CancelableAnimator;
import app.editor.helper.TitleBarHolder;
import app.config3.AnalyticsHelper;
import app.config3.MediaCallbacks;

import com.media.editor.Course.Tools;
import com.media.editor.MainActivity;
import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.fragment.Fragment_Edit;
import com.media.editor.scan.MediaBean;
import com.media.editor.video.VideoSettingController;
import com.qihoo.vue.QhMediaInfo;

import base.event.EventPoster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectResScaleFragment extends Fragment implements KeyEventHandler {

    /**
     * Shared instance handed out by getInstance; activeInstance is set in dealSure and cleared
     * again when animateLayout starts or the fragment is destroyed, so it stays set after confirm
     * only in free-edit mode.
     */
    public static SelectResScaleFragment instance = null;
    public static SelectResScaleFragment activeInstance = null;

    /**
     * Returns the shared instance. isCreated is true only on the call that builds a new one, and
     * onDestroy clears the instance so the next call builds again.
     */
    public static SelectResScaleFragment getInstance() {
        if (instance == null) {
            instance = new SelectResScaleFragment();
            instance.isCreated = true;
        } else {
            instance.isCreated = false;
        }
        return instance;
    }

    public boolean isCreated = false;
    /**
     * Set by show and reused by dismiss and dismissImmediately, so show must run before either of
     * them.
     */
    public FragmentManager fragmentManager = null;
    /**
     * When true, dealSure skips animateLayout and leaves the layout as it is after confirm.
     */
    public boolean freeEdit = false;
    public MediaCallbacks.MediaListener sureCallback;

    public ConstraintLayout editLayout;
    public ConstraintLayout.LayoutParams editLayoutParams;
    public ConstraintLayout outLayout;
    public Context context = null;

    public int containerId;
    /**
     * Bound to the looper of the thread that constructs the fragment, and used to defer work until
     * the current layout pass has finished.
     */
    public Handler handler = new Handler(Looper.myLooper());
    public List<MediaBean> mediaList;
    public List<ScaleOption> scaleList = new ArrayList<>();
    public ImageView image;
    public ScaleOption selectedScale;
    public HorizontalScrollView scrollView;
    public int scrollBottomMargin;
    public int itemSize;
    public RelativeLayout.LayoutParams bottomParams;
    public RelativeLayout bottomLayout;
    public View confirmButton;
    public TextView backText;
    public int itemRightMargin;
    public int wideSpacing;
    public int narrowSpacing;
    public int smallPadding;
    public int tinyPadding;
    public int itemLeftMargin;
    /**
     * Label of the first, size-matching option; autoSelectRatio falls back to it when no fixed
     * ratio fits.
     */
    public String defaultRatio = ResourceUtils.getString(R.string.selectResScale_default);
    public Drawable tiktokDrawable;
    public Drawable tiktokDrawableOn;
    public Drawable squareDrawable;
    public Drawable squareDrawableOn;
    public Drawable wideDrawable;
    public Drawable wideDrawableOn;
    /**
     * Length in milliseconds of the height animation run by animateLayout.
     */
    public long duration = 240;

    public CancelableAnimator heightAnimator = CancelableAnimator.create(0, 1);
    /**
     * Start and end heights of the cut line in animateLayout, computed in dealSure just before
     * that animation starts.
     */
    public int collapsedHeight;
    public int expandedHeight;

    public View cutLine;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.select_scale_frament, container, false);
    }

    /**
     * Does nothing when MainActivity or its top scale container is missing. Otherwise it stores
     * the media list, callback and manager, then either shows an already added fragment or adds it
     * to that container. commitAllowingStateLoss keeps the commit from throwing if the activity
     * state has already been saved.
     */
    public void show(FragmentManager fragmentManager, String tag, List<MediaBean> mediaList,
                     MediaCallbacks.MediaListener callback) {
        Logger2.debug("wjw02", "SelectResScaleFragment-show-01->");
        // 判断Activity状态
        MainActivity mainActivity = MainActivity.instance;
        if (mainActivity == null || mainActivity.topScaleLayout == null) {
            return;
        }
        containerId = mainActivity.topScaleLayout.getId();
        this.mediaList = mediaList;
        sureCallback = callback;
        this.fragmentManager = fragmentManager;

        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(R.anim.dialog_edit_bottom_enter,R.anim.dialog_edit_bottom_exit);
        if (isAdded()) {
            ft.show(this);
        } else {
            ft.add(containerId, this);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * 带动画隐藏,动画结束后移除
     */
    public void dismiss() {
        Logger2.debug("wjw02", "SelectResScaleFragment-dismiss-01->");
        // The listener is stored before the hide commit so that onCreateAnimation attaches it to
        // the exit animation, and the fragment is removed only once that slide-out finishes. Any
        // exception from the transaction is caught and printed.
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setCustomAnimations(R.anim.dialog_edit_bottom_enter,R.anim.dialog_edit_bottom_exit);
            this.hideAnimationListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // 在动画真正执行完毕的时候,再删除
                    FragmentTransaction ft = fragmentManagerOf(SelectResScaleFragment.this).beginTransaction();

                    // The fragment may already have been removed elsewhere by the time the
                    // animation ends, so removal is skipped then.
                    if(isAdded()){
                        ft.remove(SelectResScaleFragment.this);
                        ft.commitAllowingStateLoss();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            };

            if(isAdded()){
                ft.hide(this);
                ft.commitAllowingStateLoss();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public Animation.AnimationListener hideAnimationListener;

    /**
     * Loads whatever animation the transaction requested. When one was stored by dismiss, it also
     * hangs hideAnimationListener on it. A load failure is caught and null is returned, which
     * leaves the fragment manager's default behavior.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = null;
        try {
            animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            if(hideAnimationListener != null) {
                animation.setAnimationListener(hideAnimationListener);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return animation;
    }

    public Animation.AnimationListener  animationListener;
    /**
     * 选择比例后,拉高分割区域并收起底部布局
     */
    public void animateLayout() {
        Logger2.debug("wjw02", "190526s-SelectResScaleFragment-deal_EditBackCreateOk-01->");
        // Clearing activeInstance here means a confirmed, non-free-edit fragment is no longer
        // reported as active once this animation begins.
        activeInstance = null;

        // Cancels a running animator first, so two animators never drive the same views at once.
        if (heightAnimator != null) {
            heightAnimator.cancel();
        }
        heightAnimator = CancelableAnimator.create(0, 1);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Updates from an animator that was cancelled are ignored, so they cannot
                // overwrite the layout.
                if (((CancelableAnimator) animation).cancelled) {
                    return;
                }

                // v runs from 0 to 1. For example, with collapsedHeight 200 and expandedHeight 800
                // at v = 0.5, the cut line is 500 px high, the bottom margin is -130 and the back
                // text alpha is 0.35.
                float v = (float) animation.getAnimatedValue();
                int height = (int) (collapsedHeight + (expandedHeight - collapsedHeight) * v);
                cutLineOf(SelectResScaleFragment.this).getLayoutParams().height = height;
                cutLineOf(SelectResScaleFragment.this).requestLayout();

                // The 1.3 factor pushes the bottom layout fully below the edge before v reaches 1,
                // ending at -1.3 times collapsedHeight.
                bottomParamsOf(SelectResScaleFragment.this).bottomMargin = -(int) (collapsedHeight * v * 1.3f);
                bottomLayoutOf(SelectResScaleFragment.this).requestLayout();

                // The alpha reaches zero at about v = 0.77 and is clamped there, so the back text
                // is gone before the animation ends.
                float alpha = 1f - v * 1.3f;
                if (alpha < 0) {
                    alpha = 0;
                }
                backTextOf(SelectResScaleFragment.this).setAlpha(alpha);
            }
        });
        heightAnimator.setDuration(duration);
        heightAnimator.start();
    }

    // 不带动画直接移除
    public void dismissImmediately() {
        Logger2.debug("wjw02", "SelectResScaleFragment-dismiss_immediately-01->");
        // Unlike dismiss, no custom animation is set here, so the fragment goes away in one commit
        // without going through hideAnimationListener.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if(isAdded()){
            ft.remove(this);
            ft.commitAllowingStateLoss();
        }

    }

    /**
     * Must be called before confirm to take effect, since dealSure reads freeEdit at that moment.
     */
    public void markFreeEdit() {
        freeEdit = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the shared instance makes the next getInstance call build a fresh fragment with
        // isCreated true.
        instance = null;

        SelectResScaleFragment.activeInstance = null;
        try {
            Fragment_Edit.removeOnKeyDownListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no media there is nothing to preview. Dismissal is posted rather than run directly
        // so it happens after view creation completes, and the early return leaves every view
        // field unset.
        if (mediaList == null || mediaList.size() <= 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
            return;
        }
        context = view.getContext();
        // Pixel sizes for the option strip. itemRightMargin also doubles as the square bounds of
        // the ratio icons.
        itemSize = Tools.dpToPx(context, 80);
        scrollBottomMargin = Tools.dpToPx(context, 68);
        itemRightMargin = Tools.dpToPx(context, 12);
        wideSpacing = Tools.dpToPx(context, 45);
        narrowSpacing = Tools.dpToPx(context, 60);
        smallPadding = Tools.dpToPx(context, 8);
        tinyPadding = Tools.dpToPx(context, 2);
        itemLeftMargin = Tools.dpToPx(context, 10);

        tiktokDrawable = Tools.loadDrawable(view.getResources(),R.drawable.videoedit_ratio_tiktok);
        tiktokDrawableOn = Tools.loadDrawable(view.getResources(),R.drawable.videoedit_ratio_tiktok_on);

        squareDrawable = Tools.loadDrawable(view.getResources(),R.drawable.videoedit_ratio_1_1);
        squareDrawableOn = Tools.loadDrawable(view.getResources(),R.drawable.videoedit_ratio_1_1_on);

        wideDrawable = Tools.loadDrawable(view.getResources(),R.drawable.videoedit_ratio_16_9);
        wideDrawableOn = Tools.loadDrawable(view.getResources(),R.drawable.videoedit_ratio_16_9_on);

        // From here on, the selected ("on") drawables are the ones the option strip uses, for all
        // three icons.
        tiktokDrawable = tiktokDrawableOn;
        squareDrawable = squareDrawableOn;
        wideDrawable = wideDrawableOn;

        // An empty click listener makes the root view clickable, so taps on it are consumed
        // instead of reaching the views underneath.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        backText = view.findViewById(R.id.back);
        outLayout = view.findViewById(R.id.imgae_out);
        editLayout = view.findViewById(R.id.imgae_edit);
        editLayoutParams = (ConstraintLayout.LayoutParams) editLayout.getLayoutParams();
        image = view.findViewById(R.id.image);
        bottomLayout = view.findViewById(R.id.bottomLayout);
        bottomParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
        cutLine = view.findViewById(R.id.cutline);

        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back reports onError to the callback, posts a BackEvent and then dismisses
                // with animation.
                if (callbackOf(SelectResScaleFragment.this) != null) {
                    callbackOf(SelectResScaleFragment.this).onError();
                }
                EventPoster.post(new EventbusEvents.BackEvent());
                dismiss();
            }
        });

        // Registers this fragment as a key handler until onDestroy removes it. While registered,
        // OnKeyDown and OnKeyUp report every key as handled.
        Fragment_Edit.addOnKeyDownListener(this);

        TitleBarHolder titleBarHolder = new TitleBarHolder(view);
        titleBarHolder.setTitle(ResourceUtils.getString(R.string.selectResScale));

        titleBarHolder.getCancelButton().setVisibility(View.GONE);
        confirmButton = titleBarHolder.getConfirmButton();
        // Confirm starts dimmed and disabled, and only selectScale enables it. This ensures
        // dealSure always has a selectedScale.
        confirmButton.setAlpha(0.5f);
        confirmButton.setEnabled(false);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm(SelectResScaleFragment.this);
                // Disabling after confirming stops a second tap from running dealSure again.
                confirmButtonOf(SelectResScaleFragment.this).setEnabled(false);

            }
        });

        editLayout.setBackgroundColor(0x22000000);

        if (mediaList != null && mediaList.size() > 0) {
            MediaBean mediaBean = mediaList.get(0);
            Bitmap bitmap = null;

            // Type 1 is decoded as an image file; every other type is treated as a video, and its
            // first frame is used.
            if (mediaBean.type == 1) {
                bitmap = Tools.decodeBitmap(mediaBean.path);

                // 只读取图片尺寸
                BitmapFactory.Options newOpts2 = new BitmapFactory.Options();
                newOpts2.inJustDecodeBounds = true;

                BitmapFactory.decodeFile(mediaBean.path, newOpts2);

                int imageWidth2 = newOpts2.outWidth;
                QhMediaInfo info = new QhMediaInfo(mediaBean.path);
                // The decoded bitmap is rotated only when the file's raw width still equals the
                // width QhMediaInfo reports. This means the pixels have not yet been turned to
                // match the 90 or 270 degree orientation.
                if (info.getDirect() == 90 || info.getDirect() == 270) {
                    if (info.getWidth() == imageWidth2) {
                        Matrix matrix = new Matrix();
                        matrix.setRotate(info.getDirect(), bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                    }
                }
            } else {
                MediaMetadataRetriever retr = new MediaMetadataRetriever();
                try {
                    retr.setDataSource(mediaBean.path);
                    bitmap = retr.getFrameAtTime(0);

                    int width = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    int height = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    int direct = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));

                    // The frame is rotated only when it still has the unrotated metadata size. A
                    // frame that already came back turned is left alone. Any parse or retrieval
                    // failure is caught, leaving bitmap as whatever was assigned before it.
                    if (direct == 90 || direct == 270) {
                        if ((bitmap.getWidth() == width) && (bitmap.getHeight() == height)) {
                            Matrix matrix = new Matrix();
                            matrix.setRotate(direct, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The retriever is released in every case, and a failure during release is
                    // only printed.
                    try {
                        retr.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            image.setImageBitmap(bitmap);

        }
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Order matters: options must exist before initScaleView inflates their views, and the
        // views must exist before autoSelectRatio selects one.
        buildScaleList();
        initScaleView(bottomLayout);
        autoSelectRatio();
    }

    /**
     * Static accessors that read or act on a given fragment's fields. The anonymous listeners in
     * this class use them.
     */
    public static MediaCallbacks.MediaListener callbackOf(SelectResScaleFragment fragment) {
        return fragment.sureCallback;
    }

    public static FragmentManager fragmentManagerOf(SelectResScaleFragment fragment) {
        return fragment.fragmentManager;
    }

    public static View confirmButtonOf(SelectResScaleFragment fragment) {
        return fragment.confirmButton;
    }

    public static HorizontalScrollView scrollViewOf(SelectResScaleFragment fragment) {
        return fragment.scrollView;
    }

    public static View cutLineOf(SelectResScaleFragment fragment) {
        return fragment.cutLine;
    }

    public static RelativeLayout.LayoutParams bottomParamsOf(SelectResScaleFragment fragment) {
        return fragment.bottomParams;
    }

    public static RelativeLayout bottomLayoutOf(SelectResScaleFragment fragment) {
        return fragment.bottomLayout;
    }

    public static TextView backTextOf(SelectResScaleFragment fragment) {
        return fragment.backText;
    }

    public static void selectScaleOf(SelectResScaleFragment fragment, ScaleOption scaleOption) {
        fragment.selectScale(scaleOption);
    }

    public static void confirm(SelectResScaleFragment fragment) {
        fragment.dealSure();
    }

    /**
     * Finds one shared aspect ratio across the media list and maps it to an option. Null items,
     * and leading items whose ratio is 0, are skipped. Any later mismatch, compared as exact
     * floats, cancels the auto-selection. For example, 1920x1080 gives 1.78, which selects 16:9. A
     * 4:3 landscape photo gives 1.33, which matches no range and selects the default.
     */
    private void autoSelectRatio() {
        float lastRatio = 0;
        for (MediaBean item : mediaList) {
            if (item == null) {
                continue;
            }
            if (lastRatio == 0) {
                lastRatio = getRatio(item);
                continue;
            }

            if (getRatio(item) != lastRatio) {
                lastRatio = 0;
                break;
            }
        }

        if (lastRatio == 0) {
            // 比例不一致或无法获取时不自动选择
            return;
        }

        // 9:16
        if (0.54 <= lastRatio && lastRatio <= 0.58) {
            selectRatio("9:16");
            return;
        }
        // 3:4
        if (0.65 <= lastRatio && lastRatio <= 0.85) {
            selectRatio("3:4");
            return;
        }
        // 1:1
        if (0.85 < lastRatio && lastRatio <= 1.15) {
            selectRatio("1:1");
            return;
        }
        // 16:9
        if (1.7 <= lastRatio && lastRatio <= 1.85) {
            selectRatio("16:9");
            return;
        }

        // 无匹配
        selectRatio(defaultRatio);
    }

    /**
     * Width divided by height. The display aspect ratio is preferred when its numerator is
     * positive. Otherwise the pixel size is used, swapped for a 90 or 270 degree rotation; for
     * example, 1920x1080 rotated 90 gives 1080/1920 = 0.5625. A zero dimension returns 0, which
     * autoSelectRatio treats as unknown.
     */
    private float getRatio(MediaBean mediaBean) {
        if (mediaBean == null) {
            return 0;
        }
        QhMediaInfo info = new QhMediaInfo(mediaBean.path);
        int width, height;
        float numerator, denominator;
        if (info.getDarNum() > 0) {
            numerator = info.getDarNum();
            denominator = info.getDarDen();
        } else {
            height = info.getHeight();
            width = info.getWidth();
            Logger2.debug("wjw02", "SelectResScaleFragment-getRatio-width->" + width + "-height->"
                    + height + "-info.getDirect()->" + info.getDirect() + "-bean.direct->" + mediaBean.direct
                    + "-bean.direct_ori->" + mediaBean.direct_ori);
            if (width == 0 || height == 0) {
                return 0;
            }

            if (info.getDirect() == 90 || info.getDirect() == 270) {
                numerator = height;
                denominator = width;
            } else {
                numerator = width;
                denominator = height;
            }
        }
        return numerator / denominator;
    }


    /**
     * Builds the five options in strip order: default, 16:9, 3:4, 1:1 and 9:16. Their list
     * positions become the index values that selectScale uses for scrolling.
     */
    private void buildScaleList() {
        ScaleOption bean = new ScaleOption();
        // 自适应
        QhMediaInfo info = new QhMediaInfo(mediaList.get(0).path);
        if (info.getDirect() == 90 || info.getDirect() == 270) {
            bean.previewWidth = info.getHeight();
            bean.previewHeight = info.getWidth();
        } else {
            bean.previewWidth = info.getWidth();
            bean.previewHeight = info.getHeight();
        }


        // The default option keeps the first item's shape, with its shorter side set to 720 and
        // the longer side rounded down to even. For example, 1920x1080 becomes 1280x720 and
        // 1001x720 becomes 1000x720. An unknown size falls back to 720x720.
        int previewWidth = 720;
        int previewHeight = 720;
        if (bean.previewWidth != 0 && bean.previewHeight != 0) {
            if (bean.previewWidth > bean.previewHeight) {
                previewWidth = (bean.previewWidth * 720 / bean.previewHeight);
                if (previewWidth % 2 == 1) {
                    previewWidth--;
                }
                previewHeight = 720;
            } else {
                previewWidth = 720;
                previewHeight = (bean.previewHeight * 720 / bean.previewWidth);
                if (previewHeight % 2 == 1) {
                    previewHeight--;
                }
            }
        }

        bean.previewWidth = previewWidth;
        bean.previewHeight = previewHeight;

        bean.ratioLabel = defaultRatio;
        bean.itemWidth = itemSize;
        bean.itemHeight = itemSize;
        bean.iconWidth = itemSize;
        bean.iconHeight = itemSize;
        scaleList.add(bean);

        // 16:9
        bean = new ScaleOption();
        bean.ratioLabel = "16:9";
        bean.itemWidth = itemSize;
        bean.itemHeight = itemSize;
        bean.iconWidth = itemSize;
        bean.iconHeight = wideSpacing;

        bean.previewWidth = 1280;
        bean.previewHeight = 720;

        scaleList.add(bean);

        // 3:4
        bean = new ScaleOption();
        bean.ratioLabel = "3:4";
        bean.itemWidth = bean.iconWidth = narrowSpacing;
        bean.itemHeight = bean.iconHeight = itemSize;

        bean.previewWidth = 720;
        bean.previewHeight = 960;

        scaleList.add(bean);

        // 1:1
        bean = new ScaleOption();
        bean.ratioLabel = "1:1";
        bean.itemWidth = itemSize;
        bean.itemHeight = itemSize;
        bean.iconWidth = itemSize;
        bean.iconHeight = itemSize;

        bean.previewWidth = 720;
        bean.previewHeight = 720;

        scaleList.add(bean);

        // 9:16
        bean = new ScaleOption();
        bean.ratioLabel = "9:16";
        bean.itemWidth = bean.iconWidth = wideSpacing;
        bean.itemHeight = bean.iconHeight = itemSize;

        bean.previewWidth = 720;
        bean.previewHeight = 1280;

        scaleList.add(bean);
    }

    /**
     * Builds a horizontally scrolling row, pinned to the bottom centre of the container, with one
     * inflated item per option. Each option gets its view references, index, backgrounds and click
     * listener set up here.
     */
    private void initScaleView(ViewGroup container) {
        scrollView = new HorizontalScrollView(container.getContext());
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, itemSize);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.bottomMargin = scrollBottomMargin;
        scrollView.setLayoutParams(params);

        LinearLayout linearLayout = new LinearLayout(container.getContext());
        scrollView.addView(linearLayout);
        container.addView(scrollView);

        linearLayout.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        linearLayout.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
        for (int i = 0; i < scaleList.size(); i++) {
            ScaleOption item = scaleList.get(i);
            View view = View.inflate(container.getContext(), R.layout.item_split_scale, null);

            item.index = i;
            linearLayout.addView(view);

            item.iconContainer = view.findViewById(R.id.type_out);
            item.labelView = view.findViewById(R.id.type);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = item.itemWidth;
            layoutParams.height = item.itemHeight;
            layoutParams.leftMargin = itemLeftMargin;

            // Only the last item gets a right margin, so the strip ends with padding after the
            // final option.
            if (i == scaleList.size() - 1) {
                layoutParams.rightMargin = itemRightMargin;
            }
            Logger2.debug("wjw02", "SelectResScaleFragment-initScaleView-onClick-hScaleBean.w_out->" + item.itemWidth);

            item.iconContainer.getLayoutParams().width = item.iconWidth;
            item.iconContainer.getLayoutParams().height = item.iconHeight;


            item.labelView.setText(item.ratioLabel);
            item.labelView.setTextColor(0xFFFFFFFF);
            item.labelView.setAlpha(0.5f);
            item.normalBackground = Tools.createShapeDrawable(0x14FFFFFF, 0);
            item.selectedBackground = Tools.createShapeDrawable(0x14FFFFFF, 0, tinyPadding, 0xFFFA323C);
            item.iconContainer.setBackground(item.normalBackground);

            // The 9:16 option always shows an icon above its label; only the padding differs by
            // region. Outside that region, 1:1 and 16:9 also get icons.
            if (item.ratioLabel.equals("9:16")) {
                tiktokDrawable.setBounds(0, 0, itemRightMargin, itemRightMargin);
                if(MediaApplication.isOverseas()){
                    item.labelView.setCompoundDrawablePadding(tinyPadding);
                }else {
                    item.labelView.setCompoundDrawablePadding(smallPadding);
                }

                item.labelView.setCompoundDrawables(null, tiktokDrawable, null, null);

            }

            if(MediaApplication.isOverseas()){
                if (item.ratioLabel.equals("1:1")) {
                    squareDrawable.setBounds(0, 0, itemRightMargin, itemRightMargin);
                    item.labelView.setCompoundDrawablePadding(tinyPadding);
                    item.labelView.setCompoundDrawables(null, squareDrawable, null, null);

                }else if (item.ratioLabel.equals("16:9")) {
                    wideDrawable.setBounds(0, 0, itemRightMargin, itemRightMargin);
                    item.labelView.setCompoundDrawablePadding(tinyPadding);
                    item.labelView.setCompoundDrawables(null, wideDrawable, null, null);

                }
            }




            // Each option is stored as the tag of its views, so the click handler recovers the
            // option from the clicked view without a lookup. Only the icon area has a click
            // listener.
            item.labelView.setTag(item);
            item.iconContainer.setTag(item);
            view.setTag(item);

            item.iconContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger2.debug("wjw02", "SelectResScaleFragment-initScaleView-onClick-v->" + v);
                    ScaleOption scale = null;

                    try {
                        scale = (ScaleOption) v.getTag();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (scale != null) {
                        selectScaleOf(SelectResScaleFragment.this, scale);
                        Logger2.debug("wjw02", "SelectResScaleFragment-initScaleView-onClick-last->");

                    }

                }
            });
        }
    }

    /**
     * Selects the first option whose label equals ratio exactly. An unmatched label changes
     * nothing and leaves confirm disabled.
     */
    private void selectRatio(String ratio) {
        for (ScaleOption item : scaleList) {
            if (item.ratioLabel.equals(ratio)) {
                selectScale(item);
                break;
            }
        }
    }

    private void selectScale(final ScaleOption scaleOption) {
        selectedScale = scaleOption;
        // Scrolling is posted so that it runs after layout. Options at index 3 or 4 (1:1 and 9:16)
        // scroll to the far end, where the oversized x is clamped by the scroll view; the rest
        // scroll back to the start.
        handler.post(new Runnable() {
            @Override
            public void run() {
                final int index = scaleOption.index;
                if (index > 2) {
                    scrollViewOf(SelectResScaleFragment.this).smoothScrollTo(1000000, 0);
                } else {
                    scrollViewOf(SelectResScaleFragment.this).smoothScrollTo(0, 0);
                }
            }
        });

        // Exactly one option is highlighted, with the red-bordered background and full-opacity
        // label; all others revert to the plain background at half opacity.
        for (ScaleOption item : scaleList) {
            if (item == scaleOption) {
                item.iconContainer.setBackground(item.selectedBackground);
                item.labelView.setAlpha(1);
            } else {
                item.iconContainer.setBackground(item.normalBackground);
                item.labelView.setAlpha(0.5f);
            }
        }
        selectedScale = scaleOption;
        // The preview frame takes the option's output shape. For example, 16:9 gives the ratio
        // "1280:720".
        editLayoutParams.dimensionRatio = scaleOption.previewWidth + ":" + scaleOption.previewHeight;
        editLayout.requestLayout();
        confirmButton.setAlpha(1);
        confirmButton.setEnabled(true);
    }

    /**
     * Only reachable through the confirm button after selectScale has set selectedScale. It sets
     * the chosen width and height as the output resolution, then passes the full media list to the
     * callback. The event that logs the chosen label is sent only outside the overseas build.
     */
    private void dealSure() {
        Logger2.debug("wjw02", "190526s-SelectResScaleFragment-dealSure-mFreeEdit->" + freeEdit);

        activeInstance = this;

        // These bounds must be set before animateLayout runs, because its update listener reads
        // them on every frame.
        expandedHeight = Tools.dpToPx(context, 304);
        collapsedHeight = context.getResources().getDimensionPixelSize(R.dimen.edit_bottom_content_height);


        VideoSettingController.getInstance().setResolution(selectedScale.previewWidth, selectedScale.previewHeight);
        if (sureCallback != null) {
            sureCallback.onMediaLoaded(mediaList);
        }

        if (!freeEdit) {
            animateLayout();
        }

        // 统计所选比例
        if(!MediaApplication.isOverseas()) {
            HashMap<String, String> mapParam = new HashMap<>();
            mapParam.put("label", selectedScale.ratioLabel);
            AnalyticsHelper.logEventWithParams(MediaApplication.getAppContext(), "QME_build_video_radio", mapParam);
        }

    }

    @Override
    public boolean OnKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    public boolean OnKeyUp(int keyCode, KeyEvent event) {
        return true;
    }

    /**
     * One ratio choice in the strip. previewWidth and previewHeight become both the preview's
     * dimension ratio and the resolution passed on at confirm. itemWidth and itemHeight size the
     * whole entry, while iconWidth and iconHeight size the framed icon inside it.
     */
    public class ScaleOption {
        // 比例图标区域的宽度与高度
        public int iconWidth;
        public int iconHeight;
        // 输出视频的宽度与高度
        public int previewWidth;
        public int previewHeight;
        // 比例选项条目的宽度与高度
        public int itemWidth;
        public int itemHeight;

        /**
         * Position in scaleList, set by initScaleView and used to decide the scroll direction when
         * the option is selected.
         */
        public int index;
        public FrameLayout iconContainer;
        public TextView labelView;

        public Drawable normalBackground;
        public Drawable selectedBackground;
        public String ratioLabel;
    }
}
