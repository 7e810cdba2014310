/*
 * Shows a horizontal strip of aspect-ratio tiles under a preview frame and applies the chosen
 * output resolution to the video editor. onViewCreated converts dp sizes, builds the tile list
 * with initScales, creates one view per tile in initScaleView, and highlights the current tile
 * with updateScaleViews. Each step reads fields that the one before it fills. Tapping a tile calls
 * setScale, which restyles the tiles, reshapes the preview frame, writes the resolution to
 * VideoSettingController and to Fragment_SimpleEdit's static fields, resets mediaData's scale and
 * centre, and restarts the engine. One instance is kept in a static field and cleared on destroy.
 * defaultSelected is also static, so the last choice carries over to later instances.
 */
package com.media.editor.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import common.log.Logger2;
import app.cloud.config.ResourceUtils;
import app.fragment.KeyEventHandler;

import com.media.editor.Course.Tools;
import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.fragment.Fragment_Edit;
import com.media.editor.scan.MediaBean;
import com.media.editor.simpleEdit.Fragment_SimpleEdit;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.video.PlayerLayoutControler;
import com.media.editor.video.VideoSettingController;
import com.qihoo.vue.QhMediaInfo;

import java.util.ArrayList;
import java.util.List;

public class RatioFragment extends Fragment implements KeyEventHandler {
    /**
     * Filled lazily by getInstance and set to null in onDestroy, so the next getInstance call
     * builds a fresh fragment.
     */
    public static RatioFragment instance;
    public static RatioFragment pendingFragment;
    /**
     * True only when the latest getInstance call created the instance, false when it returned an
     * existing one.
     */
    public boolean freshlyCreated = false;
    public Fragment_Edit editFragment = null;
    /**
     * Bound to the looper of the thread that constructs the fragment. Scroll and refresh work is
     * posted here.
     */
    public Handler handler = new Handler(Looper.myLooper());

    public HorizontalScrollView scrollView;

    public MediaData mediaData;
    public ConstraintLayout outLayout;
    public ConstraintLayout editLayout;
    public RelativeLayout.LayoutParams bottomLayoutParams;
    public ConstraintLayout.LayoutParams editLayoutParams;
    /**
     * One ratio tile. resWidth and resHeight are the output resolution it selects. layoutWidth and
     * layoutHeight size its slot in the strip, and innerWidth and innerHeight size its bordered
     * box. index is its position in scales, set in initScaleView.
     */
    public class ScaleBean{
        public FrameLayout frameOut;
        public String label;
        public TextView labelView;
        public int resWidth, resHeight;
        public int layoutWidth, layoutHeight;
        public int innerWidth, innerHeight;
        public Drawable normalBackground;
        public Drawable selectedBackground;
        public int index;
    }
    /**
     * True while the default tile is chosen. Being static, it outlives the fragment, and
     * updateScaleViews uses it to pick the default tile over a resolution match.
     */
    public static boolean defaultSelected = true;
    public String defaultScaleName = ResourceUtils.getString(R.string.selectResScale_default);
    /**
     * Resolution for the default tile. If either value is zero, initScales uses 720x720 instead.
     */
    public static int defaultWidth, defaultHeight;
    private void setScale(ScaleBean target){
        // Tapping the tile that is already current does nothing, so the engine is not reset a
        // second time.
        if(target == curScale){
            return;
        }else{
            curScale = target;
            if(defaultScale == target){
                defaultSelected = true;
            }else{
                defaultSelected = false;
            }
            // The scroll is posted so it runs after the click handling returns. Tiles with index
            // above 2 (1:1, 9:16 and 6:7) scroll the strip as far right as it goes, and the others
            // scroll it back to the start.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(target.index > 2){
                            scrollView.smoothScrollTo(1000000, 0);
                        }else{
                            scrollView.smoothScrollTo(0, 0);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
        // Only the target tile gets the bordered background and full opacity. Every other tile is
        // dimmed to half opacity.
        for (ScaleBean item: scales
             ) {
            if(item == target){
                item.frameOut.setBackground(item.selectedBackground);
                item.labelView.setAlpha(1f);
            }else{
                item.frameOut.setBackground(item.normalBackground);
                item.labelView.setAlpha(0.5f);
            }
        }
        curScale = target;

        // The tile label is used as ConstraintLayout's ratio string, so the preview frame takes
        // the tile's shape, for example "16:9". requestLayout applies it.
        editLayoutParams.dimensionRatio=target.label;
        editLayout.requestLayout();
        Logger2.d("log02","200426r-RatioFragment-setCurItem-curScaleBean.width->"+curScale.resWidth+"-curScaleBean.height->"+curScale.resHeight);
        // The values are read back from the controller, so Fragment_SimpleEdit holds what the
        // controller stored rather than the raw tile numbers.
        VideoSettingController.getInstance().setResolution(curScale.resWidth, curScale.resHeight);
        Fragment_SimpleEdit.resolutionWidth = VideoSettingController.getInstance().getResolutionWidth();
        Fragment_SimpleEdit.resolutionHeight = VideoSettingController.getInstance().getResolutionHeight();
        Fragment_SimpleEdit.aspectRatio = Fragment_SimpleEdit.resolutionWidth / Fragment_SimpleEdit.resolutionHeight;
        // The fit box is cleared before the rotated case recomputes it. It is cleared again
        // afterwards, so it never outlives this call.
        mediaData.height_to_HuaFu = -1;
        mediaData.width_to_HuaFu = -1;
        // With a scale of 1, clips that are not turned a quarter turn keep their full size.
        float scaleW = 1;
        // This is 1 for quarter-turn angles. For 90: 90 % 360 + 360 = 450, and 450 / 90 = 5, so 5
        // % 2 = 1. For -90: (-90 + 360) / 90 = 3, so 3 % 2 = 1. For 180: 540 / 90 = 6, so 6 % 2 =
        // 0.
        int frame_angle = ((int)mediaData.mAngle % 360 + 360) / 90 % 2;
        if ( frame_angle== 1 ) {//旋转90或270度
            mediaData.setWH_TO_HuaFu(Fragment_SimpleEdit.resolutionWidth,Fragment_SimpleEdit.resolutionHeight);
            int direct = mediaData.getDirect();
            // For a quarter-turn angle the frame's width and height are swapped. When the clip's
            // own direction is already 90 or 270, the two turns cancel and the original order is
            // kept.
            float w = mediaData.frame_height;
            float h = mediaData.frame_width;
            if(direct == 90 || direct == 270){
                w = mediaData.frame_width;
                h = mediaData.frame_height;
            }
            // The clip is first fitted to the box width, and fitted to the box height if that
            // makes it too tall. Example: a 1920x1080 clip in a 720x1280 box gives 720/1920 =
            // 0.375, and 0.375*1080 = 405 fits within 1280, so 0.375 is kept.
            scaleW = mediaData.width_to_HuaFu / w;
            if (!(scaleW * h <= mediaData.height_to_HuaFu)) {
                scaleW = mediaData.height_to_HuaFu / h;
            }

            mediaData.height_to_HuaFu = -1;
            mediaData.width_to_HuaFu = -1;
        }
        // One factor is used on both axes, so the clip keeps its proportions. The centre is reset
        // to the middle of the frame.
        mediaData.scale_w = scaleW;
        mediaData.scale_h = scaleW;
        mediaData.centreY_Per = 0.5f;
        mediaData.centreX_Per = 0.5f;

        // The surface is resized before the engine reset. After the reset finishes, the player and
        // editor refresh 200 ms later on this fragment's handler.
        PlayerLayoutControler.getInstance().setSurfaceView(curScale.resWidth, curScale.resHeight);
        editor_context.getInstance().resetEngineAndRun(true, null, false, new Runnable() {
            @Override
            public void run() {
                RatioFragment.this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PlayerLayoutControler.getInstance().refresh();
                        editor_context.getInstance().refresh();
                    }
                }, 200);

            }
        });
        // Builds a log-only dump of mediaData's clip geometry. Nothing here changes state.
        String strclip =
                "200426r-RatioFragment-setCurItem-b\n"+
                "-mMediaData.transform_clip_left->"+mediaData.transform_clip_left+
                "\n-mMediaData.transform_clip_top->"+mediaData.transform_clip_top+
                "\n-mMediaData.transform_clip_right->"+mediaData.transform_clip_right+
                "\n-mMediaData.transform_clip_bottom->"+mediaData.transform_clip_bottom+
                "\n-mMediaData.transform_clip_center_x->"+mediaData.transform_clip_center_x+
                "\n-mMediaData.transform_clip_center_y->"+mediaData.transform_clip_center_y+
                "\n-mMediaData.clipPointLeftTop_x->"+mediaData.clipPointLeftTop_x+
                "\n-mMediaData.clipPointLeftTop_y->"+mediaData.clipPointLeftTop_y+
                "\n-mMediaData.clipPointRightTop_x->"+mediaData.clipPointRightTop_x+
                "\n-mMediaData.clipPointRightTop_y->"+mediaData.clipPointRightTop_y+
                "\n-mMediaData.clipPointRightBottom_x->"+mediaData.clipPointRightBottom_x+
                "\n-mMediaData.clipPointRightBottom_y->"+mediaData.clipPointRightBottom_y+
                "\n-mMediaData.clipPointLeftBottom_x->"+mediaData.clipPointLeftBottom_x+
                "\n-mMediaData.clipPointLeftBottom_y->"+mediaData.clipPointLeftBottom_y+
                "\n-mMediaData.clipWidth->"+mediaData.clipWidth+
                "\n-mMediaData.clipHeight->"+mediaData.clipHeight+
                "\n-mMediaData.transform_clip_width_origin->"+mediaData.transform_clip_width_origin+
                "\n-mMediaData.transform_clip_height_origin->"+mediaData.transform_clip_height_origin+
                "-mMediaData.scale_w->"+mediaData.scale_w+
                "-mMediaData.scale_h->"+mediaData.scale_h
                ;
        Logger2.d("log02", strclip);




    }
    /**
     * List order sets each tile's strip position and index, and the index above 2 scroll rule
     * depends on this order.
     */
    public List<ScaleBean> scales = new ArrayList<>();
    /**
     * Always the first entry in scales. setScale and updateScaleViews compare tiles against it by
     * reference.
     */
    public ScaleBean defaultScale = null;
    /**
     * Set by updateScaleViews or setScale. It stays null until one of them runs.
     */
    public ScaleBean curScale;
    /**
     * These pixel sizes are filled in onViewCreated before initScales, which copies them into the
     * tiles.
     */
    public int itemHeight;
    public int bottomMargin;
    public int iconSize;
    public int smallWidth;
    public int width34;
    public int itemLeftMargin;
    public int drawablePadding;
    public int borderWidth;
    /**
     * In onViewCreated the plain fields are overwritten with the "on" variants, so every tile icon
     * shows its highlighted image.
     */
    public Drawable tiktokIcon, tiktokOnIcon, ratio11Icon, ratio11OnIcon, ratio169Icon, ratio169OnIcon;
    public Context context;
    /**
     * Builds six tiles in a fixed order: default, 16:9, 3:4, 1:1, 9:16 and 6:7. Each tile gets an
     * output resolution and slot sizes taken from the dp fields.
     */
    private void initScales() {
        ScaleBean defaultS = new ScaleBean();
        defaultS.label = defaultScaleName;
        int w = defaultWidth;
        int h = defaultHeight;
        // Either dimension being zero falls back to a square default, so a default of 0x1080
        // becomes 720x720.
        if(defaultWidth == 0 || defaultHeight == 0){
            w = 720;
            h = 720;
        }
        defaultS.resWidth = w;
        defaultS.resHeight = h;
        defaultS.layoutHeight = defaultS.layoutWidth = itemHeight;
        defaultS.innerHeight = defaultS.innerWidth = itemHeight;
        defaultScale = defaultS;
        scales.add(defaultS);
        ScaleBean s169 = new ScaleBean();
        s169.label = "16:9";
        s169.layoutHeight = s169.layoutWidth = itemHeight;
        // The 16:9 tile is full width but only smallWidth tall inside, 45dp against 80dp, so the
        // box looks landscape.
        s169.innerHeight = smallWidth;
        s169.innerWidth = itemHeight;
        s169.resWidth = 1280;
        s169.resHeight = 720;
        scales.add(s169);
        ScaleBean s34 = new ScaleBean();
        s34.label = "3:4";
        s34.layoutHeight = itemHeight;
        s34.layoutWidth = width34;
        s34.innerHeight = itemHeight;
        s34.innerWidth = width34;
        s34.resWidth = 720;
        s34.resHeight = 960;
        scales.add(s34);
        ScaleBean s11 = new ScaleBean();
        s11.label = "1:1";
        s11.layoutHeight = s11.layoutWidth = itemHeight;
        s11.innerHeight = s11.innerWidth = itemHeight;
        s11.resWidth = 720;
        s11.resHeight = 720;
        scales.add(s11);
        ScaleBean s916 = new ScaleBean();
        s916.label = "9:16";
        s916.layoutHeight = itemHeight;
        s916.layoutWidth = smallWidth;
        s916.innerHeight = itemHeight;
        s916.innerWidth = smallWidth;
        s916.resWidth = 720;
        s916.resHeight = 1280;
        scales.add(s916);
        ScaleBean s67 = new ScaleBean();
        s67.label = "6:7";
        s67.layoutHeight = itemHeight;
        // The 6:7 tile's width comes from bottomMargin, which is 68dp.
        s67.layoutWidth = bottomMargin;
        s67.innerHeight = itemHeight;
        s67.innerWidth = bottomMargin;
        s67.resWidth = 720;
        s67.resHeight = 840;
        scales.add(s67);
    }
    /**
     * Returns the single shared instance, creating it on first use, and records in freshlyCreated
     * whether this call created it.
     */
    public static RatioFragment getInstance() {
        if (instance == null) {
            instance = new RatioFragment();
            instance.freshlyCreated = true;
        } else {
            instance.freshlyCreated = false;
        }
        return instance;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ratio_frament, container, false);
    }
    @Override
    public void onDestroy() {
        // Clearing both statics lets a later getInstance build a new fragment. An exception from
        // removing the key listener is only printed.
        super.onDestroy();
        instance = null;
        pendingFragment = null;
        try {
            Fragment_Edit.removeOnKeyDownListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = view.getContext();
        // All tile sizes are converted from dp to pixels here, so they must be set before
        // initScales and initScaleView run.
        itemHeight = Tools.dip2px(context, 80);
        bottomMargin = Tools.dip2px(context, 68);
        iconSize = Tools.dip2px(context, 12);
        smallWidth = Tools.dip2px(context, 45);
        width34 = Tools.dip2px(context, 60);
        drawablePadding = Tools.dip2px(context, 8);
        borderWidth = Tools.dip2px(context, 2);
        itemLeftMargin = Tools.dip2px(context, 10);

        tiktokIcon = Tools.getDrawable(view.getResources(), R.drawable.videoedit_ratio_tiktok);
        tiktokOnIcon = Tools.getDrawable(view.getResources(), R.drawable.videoedit_ratio_tiktok_on);
        ratio11Icon = Tools.getDrawable(view.getResources(), R.drawable.videoedit_ratio_1_1);
        ratio11OnIcon = Tools.getDrawable(view.getResources(), R.drawable.videoedit_ratio_1_1_on);
        ratio169Icon = Tools.getDrawable(view.getResources(), R.drawable.videoedit_ratio_16_9);
        ratio169OnIcon = Tools.getDrawable(view.getResources(), R.drawable.videoedit_ratio_16_9_on);
        tiktokIcon = tiktokOnIcon;
        ratio11Icon = ratio11OnIcon;
        ratio169Icon = ratio169OnIcon;
        // The empty listener makes the root clickable, so taps on it are taken here and do not
        // reach the views beneath.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        outLayout = view.findViewById(R.id.imgae_out);
        editLayout = view.findViewById(R.id.imgae_edit);
        // The cast requires the edit frame's parent to be a ConstraintLayout. setScale later
        // changes this same params object.
        editLayoutParams=(ConstraintLayout.LayoutParams) editLayout.getLayoutParams();
        imageView = view.findViewById(R.id.image);
        bottomLayout = view.findViewById(R.id.bottomLayout);
        bottomLayoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();

        cutLine = view.findViewById(R.id.cutline);

        editLayout.setBackgroundColor(0x22000000);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Order matters. Tiles must exist before their views are created, and views must exist
        // before updateScaleViews sets their backgrounds.
        initScales();
        initScaleView((ViewGroup) bottomLayout);
        updateScaleViews();
    }

    public void onEditBackCreateOk() {
        Logger2.d("log02","190526s-SelectResScaleFragment-deal_EditBackCreateOk-01->");
        // Clears the static pending reference. The shown code never sets it to anything else.
        pendingFragment = null;
    }

    public ImageView imageView;
    public RelativeLayout bottomLayout;
    public View cutLine;

    /**
     * Highlights the tile that matches the controller's current resolution, or the default tile
     * when defaultSelected is true. If neither applies, curScale keeps its previous value. If that
     * value is null, the posted scroll throws, and the exception is caught and printed.
     */
    public void updateScaleViews() {
        int w = VideoSettingController.getInstance().getResolutionWidth();
        int h = VideoSettingController.getInstance().getResolutionHeight();
        boolean resolModified = true;
        if(defaultSelected){
            resolModified = false;
            curScale = defaultScale;
            defaultScale.frameOut.setBackground(curScale.selectedBackground);
            defaultScale.labelView.setAlpha(1.0f);
        }
        // Index 0 is the default tile, handled above. While the default is selected, resolModified
        // is false, so a matching tile such as 1:1 at 720x720 is still shown unselected.
        for(int i = 1; i < scales.size(); i++){
            ScaleBean s = scales.get(i);
            if(s.resWidth == w && s.resHeight == h && resolModified){
                curScale = s;
                s.frameOut.setBackground(curScale.selectedBackground);
                s.labelView.setAlpha(1.0f);
            }else{
                s.frameOut.setBackground(s.normalBackground);
                s.labelView.setAlpha(0.5f);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if(curScale.index > 2){
                        scrollView.smoothScrollTo(1000000, 0);
                    }else{
                        scrollView.smoothScrollTo(0, 0);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    private void initScaleView(ViewGroup container) {
        scrollView = new HorizontalScrollView(container.getContext());
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight);
        scrollParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        scrollParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        scrollParams.bottomMargin = bottomMargin;
        scrollView.setLayoutParams(scrollParams);
        LinearLayout layout = new LinearLayout(container.getContext());
        scrollView.addView(layout);
        container.addView(scrollView);
        // The layout params exist only after addView, which assigns default ones. Reading them
        // earlier would return null.
        layout.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
        layout.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
        for (int i = 0; i < scales.size(); i++) {
            final ScaleBean hScaleBean = scales.get(i);
            // The view is inflated without a root. layout.addView then gives it LinearLayout
            // params, which the cast below relies on.
            View v = View.inflate(container.getContext(), R.layout.item_split_scale, null);

            hScaleBean.index = i;
            layout.addView(v);
            hScaleBean.frameOut = v.findViewById(R.id.type_out);
            hScaleBean.labelView = v.findViewById(R.id.type);
        LinearLayout.LayoutParams itemParams = (LinearLayout.LayoutParams)v.getLayoutParams();
        itemParams.width = hScaleBean.layoutWidth;
        itemParams.height = hScaleBean.layoutHeight;
        itemParams.leftMargin = itemLeftMargin;
            // Only the last tile gets a right margin of iconSize, 12dp, so the strip does not end
            // flush with the edge.
            if(i == scales.size()-1){
                itemParams.rightMargin = iconSize;
            }
            Logger2.d("log02","SelectResScaleFragment-initScaleView-onClick-hScaleBean.w_out->"+hScaleBean.layoutWidth);
            hScaleBean.frameOut.getLayoutParams().width = hScaleBean.innerWidth;
            hScaleBean.frameOut.getLayoutParams().height = hScaleBean.innerHeight;

            hScaleBean.labelView.setText(hScaleBean.label);
            hScaleBean.labelView.setTextColor(0xffffffff);
            hScaleBean.labelView.setAlpha(0.5f);
            // Each tile gets its own pair of backgrounds. The selected one adds a border
            // borderWidth wide.
            hScaleBean.normalBackground = Tools.createShapeDrawable(0x14ffffff, 0);
            hScaleBean.selectedBackground = Tools.createShapeDrawable(0x14ffffff, 0, borderWidth, 0xfffa323c);
            hScaleBean.frameOut.setBackground(hScaleBean.normalBackground);
            // The 9:16 tile always gets a top icon. Its padding is borderWidth on overseas builds
            // and drawablePadding otherwise.
            if (hScaleBean.label.equals("9:16")) {
                tiktokIcon.setBounds(0, 0, iconSize, iconSize);
                if(MediaApplication.isOverseas()) {
                    hScaleBean.labelView.setCompoundDrawablePadding(borderWidth);
                } else {
                    hScaleBean.labelView.setCompoundDrawablePadding(drawablePadding);
                }
                hScaleBean.labelView.setCompoundDrawables(null, tiktokIcon, null, null);
            }
            // Overseas builds also put top icons on the 1:1 and 16:9 tiles.
            if (MediaApplication.isOverseas()) {
                if (hScaleBean.label.equals("1:1")) {
                    ratio11Icon.setBounds(0, 0, iconSize, iconSize);
                    hScaleBean.labelView.setCompoundDrawablePadding(borderWidth);
                    hScaleBean.labelView.setCompoundDrawables(null, ratio11Icon, null, null);
                } else if (hScaleBean.label.equals("16:9")) {
                    ratio169Icon.setBounds(0, 0, iconSize, iconSize);
                    hScaleBean.labelView.setCompoundDrawablePadding(borderWidth);
                    hScaleBean.labelView.setCompoundDrawables(null, ratio169Icon, null, null);
                }
            }
            // Each tile's bean is stored in the tags so the shared click handler can find the tile
            // from whichever view was tapped.
            hScaleBean.labelView.setTag(hScaleBean);
            hScaleBean.frameOut.setTag(hScaleBean);
            v.setTag(hScaleBean);
            hScaleBean.frameOut.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    Logger2.d("log02","SelectResScaleFragment-initScaleView-onClick-v->"+v);
                    ScaleBean hb=null;
                    // If the tag is missing or not a ScaleBean, the tap is ignored and the
                    // selection stays as it was.
                    try {
                        hb = (ScaleBean) v.getTag();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if(hb!=null){
                        setScale(hb);
                        Logger2.d("log02","SelectResScaleFragment-initScaleView-onClick-last->");
                    }
                }
            });
        }
    }


    /**
     * Returns the display aspect ratio of a media file. A positive display-aspect numerator is
     * used directly, divided by its denominator. Otherwise the width is divided by the height,
     * swapped when the file's direction is 90 or 270. For example, 1920x1080 at 90 gives 1080/1920
     * = 0.5625. A null bean or a zero dimension returns 0.
     */
    private float getRatio(MediaBean b) {
        if(b==null) {
            return 0f;
        }
        QhMediaInfo mediaInfo = new QhMediaInfo(b.path);
        if(mediaInfo.getDarNum()>0){
            return mediaInfo.getDarNum()/(float)mediaInfo.getDarDen();
        }

        int r_h = mediaInfo.getHeight();
        int r_w = mediaInfo.getWidth();
        Logger2.d("log02","SelectResScaleFragment-getRatio-width->"+r_w+"-height->"+r_h+
                "-info.getDirect()->"+mediaInfo.getDirect()+"-bean.direct->"+b.direct+
                "-bean.direct_ori->"+b.direct_ori
                );
        if(r_w==0 || r_h==0){
            return 0f;
        }

        float ratio;

        if(mediaInfo.getDirect() == 90 || mediaInfo.getDirect() == 270) {
            ratio=r_h/(float)r_w;
        } else {
            ratio=(float)r_w/(float)r_h;
        }
        return ratio;
    }

    /**
     * Both key callbacks return true for every key without acting on it.
     */
    @Override
    public boolean OnKeyDown(int keyCode, KeyEvent keyEvent) {
        return true;
    }

    @Override
    public boolean OnKeyUp(int keyCode, KeyEvent keyEvent) {
        return true;
    }
}
