/*
 * Lays a scale-and-move editing overlay over a given container. The overlay has a 44 dp top bar
 * with cancel, confirm and two scale-mode buttons, plus a tinted bottom panel carrying a hint.
 * Opening it pauses playback and obtains from PlayerLayoutControler the PlayerScaleMoveView that
 * edits the current MediaData. The overlay views are built on the first dealScale and reused;
 * later calls only re-add them if they were removed. Cancel and confirm both go through
 * dismissScale, and confirm also records an undo step and runs the OK runnable.
 */
package com.media.editor.video;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.log.Logger2;
import app.cloud.config.ResourceUtils;
import app.config3.AnalyticsHelper;

import com.media.editor.Course.Tools;
import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.uiInterface.editor_context;
import com.qihoo.vue.configs.QhDisplayMode;

import java.util.HashMap;

public class PlayerScaleMoveViewHelper {
    public Runnable sureRunable;
    public RelativeLayout bottomView;
    public ViewGroup parentViewRelative;
    public TextView hintTextView;
    public View topView;
    public View scaleOut;
    public View scaleIn;
    /**
     * Black at alpha 178 of 255, behind the bottom panel.
     */
    public int frontBg = Color.argb(178, 0, 0, 0);
    public PlayerScaleMoveView mPlayerScaleMoveView;
    public MediaData curMediaData;
    public PlayerScaleMoveViewHelper(Runnable _sureRunable,Runnable _cannelRunable){
        sureRunable=_sureRunable;
        cannelRunable=_cannelRunable;

    }
    public void dealScale(ViewGroup _relative,MediaData md){
        dealScale(_relative, md, false);
    }
    /**
     * Applied to a scale button when it is clicked. With these defaults (alpha 1, enabled true), a
     * click leaves the button's look and state unchanged.
     */
    public static boolean in_out_unable = true;
    public static float in_out_alpha_0_3 = 1;
    public static float in_out_alpha_0 = 1;
    public Runnable cannelRunable;
    public Runnable mRunable;
    public void setOKRunable(Runnable _runable){
        mRunable=_runable;
    }
    /**
     * Needs a prior dealScale with non-null MediaData, which sets parentViewRelative. Returns true
     * only if the top bar was still attached; it then removes the bottom panel, hands both scale
     * buttons back to the controller with isSure, and runs cannelRunable on both the confirm and
     * cancel paths. The subtitle full-touch flag is restored even when it returns false.
     */
    public boolean dismissScale(boolean isSure){
        PlayerLayoutControler.getInstance().getSubtitleView().setSubtitleViewTouchFullTouchMark(true);
        if(parentViewRelative.indexOfChild(topView)!=-1) {
            parentViewRelative.removeView(topView);
            if (parentViewRelative.indexOfChild(bottomView) != -1) {
                parentViewRelative.removeView(bottomView);
            }
            PlayerLayoutControler.getInstance().setPlayerControlBarVisible(null, scaleIn, scaleOut, true,isSure);
            cannelRunable.run();
            return true;
        }
        return false;
    }
    /**
     * The cancel path records no undo step and does not run the OK runnable.
     */
    public void cannelScale(){
        Logger2.debug("dev02", "Fragment_Edit--cannelScale--01->");
        dismissScale(false);
    }
    /**
     * The undo step, the OK runnable and analytics run even if the overlay was already gone.
     */
    public void sureScale(){
        Logger2.debug("dev02", "Fragment_Edit--sureScale--01->");
        dismissScale(true);
        editor_context.getInstance().recordUndoStep();
        if (mRunable!=null){
            mRunable.run();
        }
        if (!MediaApplication.isOverseas()) AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_video_edit_clip_scale_sure");
    }
    /**
     * A null MediaData returns before any state changes, so the previous overlay, views and media
     * stay as they were.
     */
    public void dealScale(ViewGroup _relative,MediaData md,boolean forceSize){
        Logger2.debug("dev02", "Fragment_SimpleEdit--dealScale--01->");
        if(md==null)return;
        curMediaData=md;
        parentViewRelative=_relative;
        if (topView==null){
            // The layout is inflated without a parent, so the root's XML layout params are
            // dropped; explicit params are set on it further down.
            topView= LayoutInflater.from(_relative.getContext()).inflate(R.layout.frgment_edit_scale_sure, null, false);
            topView.findViewById(R.id.cannel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   cannelScale();
                }
            });
            topView.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sureScale();
                }
            });
            scaleOut = topView.findViewById(R.id.scale_out);
            scaleOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clip mode sets scale_type and lets editor_context recompute rotation and
                    // scale for the clip. It then re-centres and refreshes the PlayerScaleMoveView
                    // obtained by the latest dealScale. Analytics tags this with type "0", while
                    // Fit sends "1".
                    scaleOut.setAlpha(in_out_alpha_0_3);
                    scaleOut.setEnabled(in_out_unable);
                    curMediaData.scale_type = QhDisplayMode.Clip;
                    editor_context.getInstance().dealRotateScaleByClip(curMediaData);
                    mPlayerScaleMoveView.sureCentrePerScope();
                    mPlayerScaleMoveView.updateScaleState();
                    if (!MediaApplication.isOverseas()) {
                        HashMap<String, String> item = new HashMap<>();
                        item.put("type", "0");
                        AnalyticsHelper.logEventWithParams(MediaApplication.getAppContext(), "qhme_video_edit_clip_scalingmode", item);
                    }
                }
            });
            scaleIn = topView.findViewById(R.id.scale_in);
            scaleIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scaleIn.setAlpha(in_out_alpha_0_3);
                    scaleIn.setEnabled(in_out_unable);
                    curMediaData.scale_type = QhDisplayMode.Fit;
                    editor_context.getInstance().dealRotateScaleByFit(curMediaData);
                    mPlayerScaleMoveView.sureCentrePerScope();
                    mPlayerScaleMoveView.updateScaleState();
                    if (!MediaApplication.isOverseas()) {
                        HashMap<String,String> item=new HashMap<>();
                        item.put("type","1");
                        AnalyticsHelper.logEventWithParams(MediaApplication.getAppContext(), "qhme_video_edit_clip_scalingmode",item);
                    }
                }
            });
            // The top bar is 44 dp tall and pinned to the top. The bottom panel is aligned to the
            // bottom with its height taken from the edit_bottom_content_height dimension.
            RelativeLayout.LayoutParams p=new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,Tools.dpToPx(topView.getContext(),44));
            p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            topView.setLayoutParams(p);
            bottomView=new RelativeLayout(_relative.getContext());
            bottomView.setBackgroundColor(frontBg);
            p=new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
            p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            p.height=_relative.getResources().getDimensionPixelOffset(R.dimen.edit_bottom_content_height);
            bottomView.setLayoutParams(p);
            // Added here on first creation, so the indexOfChild checks below skip them in the same
            // call.
            _relative.addView(topView);
            _relative.addView(bottomView);
            hintTextView=new TextView(_relative.getContext());
            p=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            p.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
            p.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
            p.topMargin= Tools.dpToPx(_relative.getContext(),40);
            hintTextView.setLayoutParams(p);
            int padding=Tools.dpToPx(_relative.getContext(),6);
            int pad2=Tools.dpToPx(_relative.getContext(),24);
            hintTextView.setPadding(pad2,padding,pad2,padding);
            hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,Tools.dpToPx(_relative.getContext(), 11f));
            hintTextView.setText(ResourceUtils.getString(R.string.finger_scale_drag));
            hintTextView.setTextColor(0xFF1F1F1F);
            hintTextView.setBackgroundResource(R.drawable.bg_video_scale_hint_bg);
            bottomView.addView(hintTextView);
            // An empty click listener makes the top bar clickable, so taps on it are consumed
            // instead of reaching views underneath.
            topView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // A tap anywhere on the bottom panel confirms, just like the sure button.
            bottomView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger2.debug("dev02", "Fragment_Edit--bottomView.setOnClickListener--01->");
                    sureScale();
                }
            });
        }
        // forceSize only picks the top bar background. The int 789517 has no alpha byte, so it is
        // fully transparent, whereas 0xff0c0c0d is opaque.
        if(forceSize){
            topView.setBackgroundColor(0xff0c0c0d);
        }else{
            topView.setBackgroundColor(789517);
        }
        // The views are re-attached after an earlier dismissScale removed them, keeping their
        // listeners.
        if(_relative.indexOfChild(topView)==-1) {
            _relative.addView(topView);
        }
        if(_relative.indexOfChild(bottomView)==-1) {
            _relative.addView(bottomView);
        }
        //先暂停---
        PlayerLayoutControler.getInstance().pause();
        // Called on every dealScale, so the Clip and Fit handlers always act on the view returned
        // for the current media.
        mPlayerScaleMoveView=PlayerLayoutControler.getInstance().setPlayerControlBarVisible(curMediaData,scaleIn ,scaleOut,false,null);
    }
}
