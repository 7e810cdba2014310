/*
 * Lets the user place a picked photo under a template's face region and saves that region at the
 * template's own pixel size. setData must run before the view is created, because onViewCreated
 * loads the cover, tab thumbnails and hint image from the paths it copies out of the
 * TemplateFileConverter. A tap on the cover or on the touch area opens a picker. Its OnAddResList
 * callback loads the photo into editImage and centres it on the template region. dealNext
 * snapshots picEditParentView, crops that region, scales it back to template size and hands the
 * saved file to the converter. The back button, onBackPressed and every key-up leave through
 * dealBack.
 */
package com.media.editor.video.template;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.selratix.tracking.AnalyticsTracker;
import app.editor.helper.SubtitleOverlay;
import app.fragment.FragmentBridge;
import app.fragment.KeyEventHandler;
import app.fragment.OnAddResListener;
import app.fragment.SelectGridHelper;
import common.log.Logger2;
import app.media.scan.SelectListHelper;
import app.config3.AnalyticsHelper;
import app.recommend.OnBackPressedListener;
import app.cloud.config.ImageUtils;
import app.cloud.config.ResourceUtils;
import app.cloud.config.ToastUtils;

import com.media.editor.Course.Tools;
import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.fragment.FragmentSubtitleEdit;
import com.media.editor.fragment.Fragment_SelectRes;
import com.media.editor.scan.MediaBean;
import com.media.editor.selectResoure.fragment.Fragment_Select;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.video.PlayerLayoutControler;
import com.media.editor.video.template.photoview.PhotoViewAttacher;
import com.media.editor.video.template.photoview.SMRViewAttacher;
import com.media.editor.view.SubtitleView;
import com.qihoo.vue.QhMediaInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * startSelect registers this fragment as the picker's OnAddResListener, so the chosen media arrive
 * in OnAddResList.
 */
public class TemplateChangeFace extends Fragment implements OnBackPressedListener, OnAddResListener, KeyEventHandler {

    public static final String TAG = "TemplateChangeFace";
    public Context mContext;
    public PhotoViewAttacher mAttacher;
    public TemplateData curTemplateData;

    public TemplateFileConverter templateFileConverter;
    public Handler mHandler = new Handler(Looper.getMainLooper());
    public ImageView coverImage;
    public RoundImageView picEditStartImage;
    public RoundImageView textEditStartImage;
    /**
     * Template background shown in coverImage; dealNext writes its output into this file's
     * directory and returns without saving when the file does not exist.
     */
    public String coverPicPath;
    public String textPicPath;


    public String coverButtonPicPath;
    public String textButtonPicPath;
    //根布局
    public View rootView;
    public RelativeLayout picEditLayout;
    public RelativeLayout textEditLayout;
    /**
     * Decoded from coverPicPath in onViewCreated; the converter's _pre values are in this bitmap's
     * pixels, and dealNext and OnAddResList divide by its width, so it must have decoded.
     */
    public Bitmap coverBmp;
    public ImageView questionView;
    public View subtitleStartTouch;
    public FrameLayout picEditParentView;
    public View picEditFront;
    public View textEditFront;
    public SubtitleOverlay mSubtitleHelper;
    public SubtitleView mSubtitleView;
    public ImageView textEditBg;
    public ImageView editImage;

    public TemplateChangeFace() {

    }


    /**
     * Passes this fragment to FragmentBridge.addFragment while it is still attached, then clears
     * the editor_context flags, title, storage path and pending state that this session used.
     */
    public void dealBack() {
        if (getActivity() != null) {
            FragmentBridge.addFragment(this);
        }
        editor_context.getInstance().setAutoSave(false);
        editor_context.getInstance().setCourseChallenge(false);
        editor_context.getInstance().setTitleText("");
        editor_context.getInstance().setStoragePath("");
        editor_context.getInstance().resetPendingState();
    }

    // 按模板区域裁剪编辑结果，缩放到模板尺寸后保存
    private void dealNext() {

        // The _pre values describe the face region in coverBmp pixels: width and height are its
        // size and translate is its centre, since each origin below is centre minus half the size.
        int targer_width = templateFileConverter.width_pre;
        int targer_height = templateFileConverter.height_pre;

        int TranslateX = templateFileConverter.translateX_pre;
        int TranslateY = templateFileConverter.translateY_pre;

        // A non-positive size becomes 0, which makes the createBitmap call in the try throw, so a
        // missing region ends in the failure toast.
        if(targer_width<=0)
            targer_width=0;
        if(targer_height<=0)
            targer_height=0;

        // Top-left corner of the region in coverBmp pixels, clamped at 0; e.g. centre (600,500)
        // with size 400x300 gives (400,350).
        int rX=TranslateX-targer_width/2;
        int rY=TranslateY-targer_height/2;

        int mX = rX <= 0 ? 0 : rX;

        // createBitmap throws when the rectangle falls outside coverBmp or has zero size; that
        // case shows the fail toast and returns before anything is drawn or saved.
        try {
            int mY = rY <= 0 ? 0 : rY;
            Bitmap.createBitmap(coverBmp, mX, mY, targer_width, targer_height);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort(ResourceUtils.getString(R.string.fail));
            return;
        }

        Logger2.d("dev02", TAG + "-dealNext-targer_width->" +
                targer_width + "-targer_height->" +
                targer_height + "-TranslateX->" +
                TranslateX + "-TranslateY->" + TranslateY);


        Logger2.d("dev02", TAG + "-dealNext-coverBmp.getWidth()->" +
                coverBmp.getWidth() + "-coverBmp.getHeight()->" +
                coverBmp.getHeight());

        // Scale from coverBmp pixels to on-screen coverImage pixels; e.g. a 1080-wide cover shown
        // 540 wide gives 0.5, turning a 400x300 region centred at (600,500) into 200x150 centred
        // at (300,250).
        float per = (float) coverImage.getWidth() / coverBmp.getWidth();

        targer_width = (int) (targer_width * per);
        targer_height = (int) (targer_height * per);

        TranslateX = (int) (TranslateX * per);
        TranslateY = (int) (TranslateY * per);

        Logger2.d("dev02", TAG + "-dealNext-2-targer_width->" +
                targer_width + "-targer_height->" +
                targer_height + "-TranslateX->" +
                TranslateX + "-TranslateY->" + TranslateY);

        // Destroying the old cache first forces a fresh snapshot, so the crop reflects where the
        // photo sits now and not an earlier build.
        picEditParentView.destroyDrawingCache();
        picEditParentView.setDrawingCacheEnabled(true);
        picEditParentView.buildDrawingCache();

        Bitmap drawingCache = picEditParentView.getDrawingCache();

        // Same centre-minus-half rule in view pixels: the example gives left 200 and top 175.
        // Clamping at 0 shifts the box to the edge but keeps its size, so a box that still
        // overruns the snapshot makes createBitmap throw.
        int left = TranslateX - targer_width / 2;
        int top = TranslateY - targer_height / 2;

        left = left <= 0 ? 0 : left;
        top = top <= 0 ? 0 : top;

        Bitmap viewCrop = Bitmap.createBitmap(drawingCache, left, top, targer_width, targer_height);

        // The output canvas is in template pixels, so the view-resolution crop is stretched back
        // up; in the example 200x150 is drawn into 400x300.
        Bitmap original_size_bmp = Bitmap.createBitmap(templateFileConverter.width_pre, templateFileConverter.height_pre, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(original_size_bmp);


        Rect src = new Rect();
        // viewCrop is exactly targer_width x targer_height, so src covers all of it.
        src.set(0, 0, targer_width, targer_height);

        // dst covers the whole output bitmap, so drawBitmap scales src to exactly width_pre by
        // height_pre.
        Rect dst = new Rect();
        dst.set(0, 0, templateFileConverter.width_pre, templateFileConverter.height_pre);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        canvas.drawBitmap(viewCrop, src, dst, paint);


        Logger2.d("dev02", TAG + "-dealNext-original_size_bmp.getWidth()->" +
                original_size_bmp.getWidth() + "-original_size_bmp.getHeight()->" +
                original_size_bmp.getHeight());

        // The cut is written beside the template background under a fixed name, so every run
        // targets the same file.
        File cPath = new File(coverPicPath);

        Logger2.d("dev02", TAG + "-dealNext-coverPicPath->" + coverPicPath);


        if (!cPath.exists()) {
            return;
        }

        String target_path = cPath.getParent();

        Logger2.d("dev02", TAG + "-dealNext-target_path-1->" + target_path);

        // File.getParent normally has no trailing separator, so one is added before the file name.
        if (!target_path.endsWith("/")) {
            target_path = target_path + "/";
        }

        String path = target_path + "pic_edit_cut_171026.png";

        Logger2.d("dev02", TAG + "-dealNext-path->" + path);

        ImageUtils.saveBitmap(original_size_bmp, path);

        // Points the converter's face sticker at the saved cut, then calls setFcSel. The cast
        // requires mContext, taken from the root view, to be an Activity.
        templateFileConverter.getFcPipSticker().setPath(path);
        templateFileConverter.setFcSel((Activity) mContext);

        Logger2.d("dev02", TAG + "-dealNext-99->");
    }



    /**
     * Restores editImage to fill its parent with no margins, offset or rotation. The translation
     * set in OnAddResList is then measured from a centred start, and no offset or rotation carries
     * over from an earlier pick.
     */
    private void resumeEditImage() {
        FrameLayout.LayoutParams layoutParams=(FrameLayout.LayoutParams) editImage.getLayoutParams();
        layoutParams.width=FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height=FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.setMargins(0,0,0,0);
        editImage.setTranslationX(0);
        editImage.setTranslationY(0);
        editImage.setRotation(0);
        editImage.requestLayout();
    }

    /**
     * 打开选择界面
     */
    private void startSelect() {
        // Clears the static selection state shared with the picker classes before a new picker
        // opens, so earlier picks are not carried in.
        Fragment_SelectRes.resMap.clear();
        Fragment_SelectRes.setSelectedRes(null);
        SelectListHelper.clearSelection();
        Fragment_Select fragment_select = Fragment_Select.newInstance(false, 3, 1, 1, false);
        // Registering this fragment routes the chosen media to OnAddResList.
        fragment_select.setAddResListener(TemplateChangeFace.this);
        fragment_select.resetAlbumSelection();
        fragment_select.setSourceType(2);
        // Requires setData to have run: curTemplateData supplies the title and id passed to the
        // picker and sent with the home_choice event.
        fragment_select.setTemplateTitle(curTemplateData.title,curTemplateData.id);

        AnalyticsTracker.getInstance().forwardToCallback("home_choice", "show", "", curTemplateData.getId()+"", "", "", "");

        FragmentBridge.hideFragment(fragment_select, 0, 0, 0, 0);
    }

    /**
     * Must be called before the view is created, since onViewCreated reads the four paths copied
     * here and later handlers read both stored objects.
     */
    public void setData(TemplateData curTemplateData,TemplateFileConverter templateFileConverter) {
        this.templateFileConverter = templateFileConverter;
        this.curTemplateData=curTemplateData;
        this.curTemplateData = curTemplateData;
        coverPicPath = templateFileConverter.getFcFaceBgPath();
        textPicPath = templateFileConverter.getFcSubtitleBgPath();
        coverButtonPicPath = templateFileConverter.getFcFaceThumbPath();
        textButtonPicPath = templateFileConverter.getFcSubtitleThumbPath();
        Logger2.d("dev02", TAG + "-onViewCreated-coverPicPath->" + coverPicPath +"-textPicPath->" + textPicPath +"-coverButtonPicPath->" + coverButtonPicPath +"-textButtonPicPath->" + textButtonPicPath);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_template_changeface, container, false);
    }

    @Override
    public void onViewCreated(final View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        this.rootView = rootView;
        this.mContext = rootView.getContext();

        // An empty click listener makes the root clickable, so taps on blank areas are consumed
        // instead of reaching views beneath the fragment.
        this.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        this.rootView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics events are logged only when MediaApplication.isOverseas() is false.
                if (!MediaApplication.isOverseas()) {
                    AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_vlog_face_edit_back");
                }
                dealBack();
            }
        });

        this.rootView.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MediaApplication.isOverseas()) {
                    AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_vlog_face_edit_next");
                }
                dealNext();
            }
        });

        picEditStartImage = this.rootView.findViewById(R.id.pic_iv);
        textEditStartImage = this.rootView.findViewById(R.id.text_iv);
        textEditBg= this.rootView.findViewById(R.id.text_edit_bg);
        picEditParentView = this.rootView.findViewById(R.id.pic_edit_out);
        coverImage = this.rootView.findViewById(R.id.pic_cover);


        editImage = this.rootView.findViewById(R.id.pic_edit);


        picEditLayout = this.rootView.findViewById(R.id.pic_edit_layout);
        textEditLayout = this.rootView.findViewById(R.id.text_edit_layout);
        questionView = this.rootView.findViewById(R.id.pic_question);
        subtitleStartTouch = this.rootView.findViewById(R.id.subtitle_start_touch);
        picEditFront = this.rootView.findViewById(R.id.pic_front);
        textEditFront = this.rootView.findViewById(R.id.text_front);


        // 8dp corner and 2dp stroke converted to pixels, shared by the two highlight frames and
        // the two tab thumbnails.
        int corner=Tools.dip2px(mContext,8);
        int strokeWidth=Tools.dip2px(mContext,2);

        picEditFront.setBackground(Tools.createStrokeDrawable(0xFFFFFF,corner,strokeWidth,0xFFFFFFFF));
        textEditFront.setBackground(Tools.createStrokeDrawable(0xFFFFFF,corner,strokeWidth,0xFFFFFFFF));

        this.rootView.findViewById(R.id.title_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // Opens the subtitle editor only when the current subtitle view has an action container
        // with children, binding it with the converter's subtitle; otherwise the tap does nothing.
        subtitleStartTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RelativeLayout selectSubtitleViewAction = mSubtitleView.getCurOnlyChildView().getRlActionContainer();
                if (selectSubtitleViewAction != null && selectSubtitleViewAction.getChildCount() > 0) {
                    FragmentSubtitleEdit fragmentSubtitleEdit = FragmentSubtitleEdit.newInstance();
                    fragmentSubtitleEdit.bind(selectSubtitleViewAction,null,templateFileConverter.getFcSubtitle());
                    fragmentSubtitleEdit.show(getChildFragmentManager(), "FragmentSubtitleEdit");
                }

            }
        });


        picEditStartImage.setRadius(corner);
        textEditStartImage.setRadius(corner);

        // The two tabs are exclusive: each shows its own edit layout and highlight frame and hides
        // the other pair.
        picEditStartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picEditLayout.setVisibility(View.VISIBLE);
                textEditLayout.setVisibility(View.GONE);

                picEditFront.setVisibility(View.VISIBLE);
                textEditFront.setVisibility(View.GONE);

            }
        });

        textEditStartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picEditLayout.setVisibility(View.GONE);
                textEditLayout.setVisibility(View.VISIBLE);

                picEditFront.setVisibility(View.GONE);
                textEditFront.setVisibility(View.VISIBLE);


                // The overlay helper is created on the first text-tab tap and reused. Each tap
                // re-binds it to mSubtitleView and calls addSubtitle with the converter's
                // subtitle.
                if (mSubtitleHelper == null) {
                    mSubtitleHelper = new SubtitleOverlay();
                }
                mSubtitleHelper.setSubtitleView(mSubtitleView);
                mSubtitleHelper.addSubtitle(templateFileConverter.getFcSubtitle());
            }
        });

        // Selects the picture tab on entry; this runs before mSubtitleView is assigned, which the
        // picture-tab handler does not use.
        picEditStartImage.performClick();

        mSubtitleView = rootView.findViewById(R.id.subtitleView);

        // Decoded synchronously because its size is needed below for the layout ratio and later
        // for the scale factors.
        coverBmp = Tools.getBitmapFromPath(coverPicPath);

        coverImage.setImageBitmap(coverBmp);

        // The text background is loaded only when its path is non-empty.
        if (!TextUtils.isEmpty(textPicPath)) {
            ImageUtils.loadImageKeepPlaceholder(getContext(), textPicPath, textEditBg, 0);
        }


        Bitmap question_bmp = Tools.getBitmapFromPath(templateFileConverter.getFCPresetNotifyPath());
        questionView.setImageBitmap(question_bmp);

        picEditStartImage.setImageBitmap(Tools.getBitmapFromPath(coverButtonPicPath));


        // Without a subtitle thumbnail the whole text section is hidden, leaving only the picture
        // tab.
        Bitmap tx_bmp = Tools.getBitmapFromPath(textButtonPicPath);
        if(tx_bmp==null){
            this.rootView.findViewById(R.id.text_layout).setVisibility(View.GONE);
        } else {
            textEditStartImage.setImageBitmap(tx_bmp);
        }


        Bitmap empty_bmp = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);

        // A tap on the attacher's touch area and a click on the cover both open the picker.
        SMRViewAttacher attacher = new SMRViewAttacher(editImage,rootView.findViewById(R.id.touch_msc),coverImage);
        attacher.setOnTapListener(new SMRViewAttacher.OnTapListener() {
            @Override
            public void onTap(View view, float x, float y) {

                startSelect();
            }
        });

        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSelect();
            }
        });


        // Passes the cover's width-to-height ratio to the layout, e.g. 1080x1920 gives 0.5625;
        // skipped when the cover failed to decode.
        final ChangeFaceOutRelative changeFaceOutRelative= this.rootView.findViewById(R.id.edit_layout);
        if(coverBmp != null){
            float per=(float)coverBmp.getWidth()/(float)coverBmp.getHeight();
            changeFaceOutRelative.setImagePer(coverImage,textEditLayout,per);
        }

    }


    /**
     * Key-downs are never consumed.
     */
    @Override
    public boolean OnKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Any key-up, not only back, runs dealBack; returning false leaves the event unconsumed.
     */
    @Override
    public boolean OnKeyUp(int keyCode, KeyEvent event) {
        dealBack();
        return false;
    }

    /**
     * Only the first picked item is used. An empty list throws at get(0), and that failure, like
     * any other here, is caught and only printed.
     */
    @Override
    public void OnAddResList(List<MediaBean> mediaBeanList, ArrayList<SelectGridHelper.SelectResultItem> addWoHAOResultItem) {

        Logger2.d("dev02", TAG + "-OnAddResList-01->");

        try {

            questionView.setVisibility(View.GONE);

            resumeEditImage();

            editImage.setImageBitmap(Tools.getBitmapFromPath(mediaBeanList.get(0).path));

            // The direction value from QhMediaInfo is applied as the view rotation in degrees.
            QhMediaInfo qhMediaInfo=new QhMediaInfo(mediaBeanList.get(0).path);
            editImage.setRotation(qhMediaInfo.getDirect());



            // Disabling the cover stops its click listener from opening the picker again once a
            // photo is placed.
            coverImage.setEnabled(false);
            coverImage.setFocusableInTouchMode(false);

            int TranslateX = templateFileConverter.translateX_pre;
            int TranslateY = templateFileConverter.translateY_pre;

            // Same cover-to-view scale as dealNext; the region centre in view pixels becomes the
            // target for the photo's centre.
            float per = (float) coverImage.getWidth() / coverBmp.getWidth();

            TranslateX = (int) (TranslateX * per);
            TranslateY = (int) (TranslateY * per);

            // After resumeEditImage, editImage fills picEditParentView, so its centre starts at
            // the parent's centre. Translating by the scaled centre minus half the parent size
            // moves it onto the region; e.g. centre x 300 in a 540-wide parent gives 30.
            int centerTranslateX=TranslateX- picEditParentView.getWidth()/2;
            int centerTranslateY=TranslateY- picEditParentView.getHeight()/2;

            Logger2.d("dev02", "190414face-"+TAG + "-OnAddResList" +
                    "-TranslateX->" + TranslateX  +
                    "-centerTranslateX->" + centerTranslateX  +
                    "-picEditParentView.getWidth()->" + picEditParentView.getWidth() +
                    "-per->" + per );

            editImage.setTranslationX(centerTranslateX);
            editImage.setTranslationY(centerTranslateY);


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Always consumes the back press after running dealBack.
     */
    @Override
    public boolean onBackPressed() {
        Logger2.d("dev02", "VerticalVpCommentFragment-onBackPressed-01->");
        dealBack();
        return true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Teardown resets the shared player and clears all editor_context state, which goes beyond
     * what dealBack resets.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PlayerLayoutControler.getInstance().resetPlayer();
        editor_context.getInstance().clearAll();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onResume() {
        super.onResume();

    }



}
