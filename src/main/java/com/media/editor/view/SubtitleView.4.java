package com.media.editor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import base.common.app.log.PrintLog;
import app.editor.helper.SubtitleStickerLoader;
import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.material.bean.MaterialTypeEnum;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.uiInterface.MediaStyle;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.video.EditorController;
import com.media.editor.video.GestureDetector;
import com.media.editor.video.data.BaseSticker;
import com.media.editor.video.data.PIPVideoSticker;
import com.media.editor.video.data.SubtitleSticker;
import com.media.editor.video.data.XunfeiSubtitleSticker;

import lib.event.EventBus;
import lib.log.LogUtil;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Overlay that holds one child view per sticker, keyed by sticker id in insertion order, and
 * tracks which one is selected. Subtitle, PIP and Xunfei subtitle stickers all live in the same
 * map.
 */
public class SubtitleView extends FrameLayout {

    public final String TAG;
    public Context context;

    /**
     * 传入的是imageView容器的id与返回id的map
     */
    public LinkedHashMap<Integer,BaseChildView> childViews;

    public int previousIndex;

    //当前选中的index
    public int selectedIndex;

    public SubtitleView parentView;

    public boolean editable;

    public boolean stateFlag;

    public GestureDetector gestureDetector;

    public SubtitleActionListener actionListener;

    public ControlActionView controlActionView;

    public SubtitleStickerLoader helper;

    public BaseChildView selectedView;

    /**
     * Subtracted from each child's width and height to get its content size in the PIP position
     * math below.
     */
    public int borderInset;
    public GestureDetector.GestureListenerPIP gestureListener;

    public interface RectChangeListener {
        void onRectChanged(Rect newRect, float scaleH, float scaleV);
    }

    /**
     * 恢复当前画中画原始形状
     */
    public void resetCurrentView(){
        BaseChildView found=getCurBaseChildView();
        adjustPipOnSizeChanged(found,getWidth(), getHeight(),-1,-1,1,1);
    }

    /**
     * Shows each child whose sticker time range contains currentTime and hides the rest. Xunfei
     * stickers are skipped here; updateClipSubtitlesWithEvent shows and hides them per clip.
     */
    public void refreshVisibilityAt(long currentTime) {
        if (childViews == null) return;
        boolean showNow;
        // While undo/redo is active, the last 3000 ms of the timeline is kept for tail stickers.
        // With a total of 20000 ms, only tail-style stickers show from 17000 ms on.
        boolean bDealTailInfo = editor_context.getInstance().isUndoRedoActive();
        long lTailStart_0 = 0;
        if (bDealTailInfo) {
            lTailStart_0 = editor_context.getInstance().getTotalDuration() - 3000L;
        }

        // Hidden first and shown again only if a visible, selected, non-PIP child is found, so the
        // control does not stay up after its child is hidden.
        controlActionView.setVisibility(View.INVISIBLE);

        Iterator<Map.Entry<Integer, BaseChildView>> entries = childViews.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<Integer, BaseChildView> entry = entries.next();
            BaseChildView childView = entry.getValue();
            long startTime = -1;
            long endTime = 0;
            if (childView == null) continue;
            if (BaseChildView.getStickerStatic(childView) == null) {
                startTime = -1;
                endTime = 0;
            } else if (BaseChildView.getStickerStatic(childView) instanceof XunfeiSubtitleSticker) {
                continue;
            } else {
                startTime = BaseChildView.getStickerStatic(childView).getStartTime();
                endTime = BaseChildView.getStickerStatic(childView).getEndTime();
            }
            // A child with no sticker stops the loop, and entries after it in the map keep
            // whatever visibility they had.
            if(startTime==-1) {
                break;
            }
            // Both ends of the range are inclusive. Once the tail window starts, only stickers
            // whose mediaStyle is tail pass.
            showNow = currentTime >= startTime && currentTime <= endTime
                    && (!bDealTailInfo || (BaseChildView.getStickerStatic(childView) != null &&
                    (MediaStyle.tail == BaseChildView.getStickerStatic(childView).mediaStyle) || currentTime < lTailStart_0)) ;
            if (showNow) {
                // A zero scale is reset to 1.0 before the child is shown.
                if (BaseChildView.getScaleBase(childView) == 0) {
                    BaseChildView.assignScaleFactor(childView, 1.0f);
                    LogUtil.log(SubtitleView.class.getName(), " imageView.scaleFactor == 0 " +childView.getStickerID(), new Object[0]);
                }
                if(childView.getVisibility() != VISIBLE) {
                    childView.setVisibility(VISIBLE);
                }
                if (BaseChildView.isSelectedStatic(childView) && childView.getType() != MaterialTypeEnum.PIP_VIDEO) {
                    controlActionView.setVisibility(VISIBLE);
                }
                // Only subtitles get the time-driven animation, and it runs only while the child
                // is inside its range.
                if(childView.getType() == MaterialTypeEnum.SUBTITLE)
                    childView.getBaseSticker().applyAnima(childView,startTime, endTime, currentTime);
            } else {
                childView.setVisibility(INVISIBLE);
            }
        }
    }

    public void scaleSelectedSubtitle(float scaleFactor) {
        scaleSubtitleView(null, scaleFactor);
    }

    /**
     * Target order: the given view, then the cached selectedView if its id still equals
     * selectedIndex, then a lookup by selectedIndex. The cache is not updated here, and childViews
     * must be non-null.
     */
    public void scaleSubtitleView(BaseChildView subtitleView, float scaleFactor) {
        BaseChildView foundView = subtitleView;
        if (foundView == null) {
            foundView = selectedView;
            if (foundView == null) {
                foundView = childViews.get(selectedIndex);
            } else if (BaseChildView.getStickerIdStatic(foundView) != selectedIndex) {
                foundView = childViews.get(selectedIndex);
            }
        }

        // Anything that is not a subtitle backed by a SubtitleSticker is ignored without notice.
        if (foundView != null && foundView.getType() == MaterialTypeEnum.SUBTITLE) {
            if (foundView.getBaseSticker() instanceof SubtitleSticker) {
                SubtitleSticker resumedSticker = (SubtitleSticker) foundView.getBaseSticker();
                applySubtitleAnimation(foundView, resumedSticker, scaleFactor,foundView.getRotateDeg());
            }
        }
    }

    /**
     * Does nothing if the child is not selected. selectedIndex goes to -1 only when a selected
     * child is cleared; selectedView is left as it was.
     */
    public void unselectIndex(int index) {
        if (childViews != null) {
            BaseChildView childView = childViews.get(index);
            if (childView == null) {
                LogUtil.log(SubtitleView.class.getName(), "unSelectedView() imageViewList.get(index)"+index+" null", new Object[0]);
                return;
            }
            if (BaseChildView.isSelectedStatic(childView)) {
                if (childView.getRlActionWindow() != null)
                    childView.getRlActionWindow().setVisibility(View.GONE);
                if(controlActionView!=null) controlActionView.setVisibility(View.GONE);
                BaseChildView.assignSelected(childView, false);
                BaseChildView.assignPending(childView, false);
                selectedIndex = -1;
            }
        }
    }

    /**
     * Unlike scaleSubtitleView, this writes the resolved view back into selectedView.
     */
    public void focusCurrentPip() {
        BaseChildView foundView = selectedView;
        if (foundView == null) {
            selectedView = childViews.get(selectedIndex);
        } else if (BaseChildView.getStickerIdStatic(foundView) != selectedIndex) {
            selectedView = childViews.get(selectedIndex);
        }

        if (selectedView != null && selectedView.getType() == MaterialTypeEnum.PIP_VIDEO) {

            //点击画中画时，让缺省框生效
            //点 并且移动一个距离，系统就识别是 画框
            final boolean bInclockwise = true;
            float fRotation = 1;
            // The down event followed by a -1 and then a +1 rotation nets zero change in angle. It
            // only makes the gesture code treat this as a framing gesture, so the default frame
            // takes effect.
            gestureListener.onDown(0, 0, 0);

            float fRotationX = -fRotation;
            gestureListener.onRotated(fRotationX, 0, bInclockwise);
            fRotationX = fRotation;
            gestureListener.onRotated(fRotationX, 0, bInclockwise);

        }
    }

    /**
     * Builds the PIP's start and end clip snapshots, rotated +90 and -90 degrees. Fresh 18-float
     * arrays are made each time, so earlier snapshots are never changed. The layout is the one
     * filled in updatePipPosition.
     */
    public void applyRotateAnimation(){
        BaseChildView foundView = selectedView;
        if (foundView == null) {
            selectedView = childViews.get(selectedIndex);
        } else if (BaseChildView.getStickerIdStatic(foundView) != selectedIndex) {
            selectedView = childViews.get(selectedIndex);
        }
        if (selectedView != null && selectedView.getType() == MaterialTypeEnum.PIP_VIDEO) {
            BaseSticker sticker = selectedView.getBaseSticker();
            float screen_w = (float) getWidth();
            float screen_h = (float) getHeight();
            sticker.clip_anmia_start = new float[18];
            copyClipState(sticker.clip_anmia_start, sticker);
            rotateAndScaleClip(sticker.clip_anmia_start, screen_w, screen_h, 90);

            sticker.clip_anmia_end = new float[18];
            copyClipState(sticker.clip_anmia_end, sticker);
            rotateAndScaleClip(sticker.clip_anmia_end, screen_w, screen_h, -90);
        }
    }

    /**
     * Runs only when an actionListener is set. The sticker is synced from the view and its
     * position and clip data are settled before the listener sees the rotation. gestureListener
     * must be non-null.
     */
    public void deselectView(BaseChildView currentView,boolean isMoveEnd){
            if (actionListener != null) {
                syncStickerFromView(currentView,false,false);
                dealPipPosition(currentView);
                gestureListener.dealClipData(true, 0, 0, 0, 0);
                actionListener.onPIPRotated(BaseChildView.getStickerIdStatic(currentView),
                        currentView.getRotateDeg(),isMoveEnd);
            }
    }

    public void updateSubtitleWidth(float newWidth) {
        updateSubtitleWidthOf(null, newWidth);
    }

    /**
     * Resolves its target the same way scaleSubtitleView does.
     */
    public void updateSubtitleWidthOf(BaseChildView subtitleView, float newWidth) {
        BaseChildView foundView = subtitleView;
        if (foundView == null) {
            foundView = selectedView;
            if (foundView == null) {
                foundView = childViews.get(selectedIndex);
            } else if (BaseChildView.getStickerIdStatic(foundView) != selectedIndex) {
                foundView = childViews.get(selectedIndex);
            }
        }

        //动画生效
        if (foundView != null && foundView.getType() == MaterialTypeEnum.SUBTITLE) {
            if (foundView.getBaseSticker() instanceof SubtitleSticker) {
                SubtitleSticker resumedSticker = (SubtitleSticker) foundView.getBaseSticker();
                // The move runs from the left edge to the right edge of the view at its current
                // vertical offset. difference uses integer division: a width of 301 gives 150.
                Point indexCenter = new Point((int)foundView.getTranslateX(), (int)foundView.getTranslateY());
                Point screenCenter = new Point((int)foundView.getTranslateX() - foundView.getWidth() / 2, (int)foundView.getTranslateY());
                Point endCenter = new Point((int)foundView.getTranslateX() + foundView.getWidth() / 2, (int)foundView.getTranslateY());
                buildMoveAnimation(foundView, resumedSticker, newWidth, screenCenter, endCenter, indexCenter,true);
                resumedSticker.difference = foundView.getWidth() / 2;
            }
        }
    }

    public void updateClipSubtitles(long curPlayTime, int curClipIndex, long totalTime){
        updateClipSubtitlesWithEvent(curPlayTime, curClipIndex, totalTime,false);
    }

    /**
     * Syncs the view back to its sticker in the same order as deselectView, then reports it
     * through onItemLocked. The entry stays in childViews.
     */
    public void removeChildView(BaseChildView view) {
            if (actionListener != null) {
                syncStickerFromView(view,false,false);
                dealPipPosition(view);
                gestureListener.dealClipData(true, 0, 0, 0, 0);
                actionListener.onItemLocked(BaseChildView.getStickerIdStatic(view));
            }
    }
    /**
     * Returns early if the clip index is out of range or the clip is null. Pass one hides every
     * child with no sticker and every Xunfei child. Pass two shows only the Xunfei ids listed on
     * this clip.
     */
    public void updateClipSubtitlesWithEvent(long curPlayTime, int curClipIndex, long totalTime,boolean bForceSelectXunfei) {
        if (childViews == null) return;
        if (EditorController.getInstance().getClipList() == null || EditorController.getInstance().getClipList().size() <= curClipIndex || curClipIndex < 0)
            return;
        MediaData defaultClip = (MediaData) EditorController.getInstance().getClipList().get(curClipIndex);
        if (defaultClip == null) return;
        boolean showNow;



        Iterator<Map.Entry<Integer, BaseChildView>> entries = childViews.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<Integer, BaseChildView> entry = entries.next();
            BaseChildView childView = entry.getValue();

            if (childView == null) continue;
            if (BaseChildView.getStickerStatic(childView) == null) {
                childView.setVisibility(INVISIBLE);
            } else if (BaseChildView.getStickerStatic(childView) instanceof XunfeiSubtitleSticker) {
                childView.setVisibility(INVISIBLE);
            }
        }



        List<Integer> lst = defaultClip.mlstXunfeiSubtilteIds;
        if (lst == null || lst.size() == 0) {
            return;
        }
        for (int n = 0; n < lst.size(); n++) {
            BaseChildView childView = childViews.get(lst.get(n));
            if (childView == null) continue;
            if (BaseChildView.getStickerStatic(childView) == null) continue;
            if (!(BaseChildView.getStickerStatic(childView) instanceof XunfeiSubtitleSticker)) continue;
            long startTime = -1;
            startTime = BaseChildView.getStickerStatic(childView).getStartTime();

            // Maps the play position into the clip's own time. With curPlayTime 12500, totalTime
            // 10000 and beginTime 2000, this gives 4500, which is compared with the sticker's
            // in-clip range.
            long curTime_0 = curPlayTime - totalTime + defaultClip.beginTime;//当前播放时间
            long begin_0,end_0;
            begin_0 = ((XunfeiSubtitleSticker)BaseChildView.getStickerStatic(childView)).lStartTimeInClip;
            end_0 = ((XunfeiSubtitleSticker)BaseChildView.getStickerStatic(childView)).lEndTimeInClip;


            showNow = curTime_0 >= begin_0 && curTime_0 <= end_0;//当前在clip中时间范围之间



            // The track event is posted before the -1 check and before any visibility change.
            // Every sticker that is showing posts one, so several events may be posted in one
            // call.
            if(bForceSelectXunfei){
                if(showNow) {
                    EventbusEvents.TrackIndexEvent trackIndexEvent = new EventbusEvents.TrackIndexEvent();
                    trackIndexEvent.index = BaseChildView.getStickerStatic(childView).getIndex();
                    EventBus.post(trackIndexEvent);
                }
            }

            // Stops the remaining ids in the list, which stay hidden from pass one.
            if(startTime==-1) {
                break;
            }
            if (showNow) {
                if (BaseChildView.getScaleBase(childView) == 0) {
                    BaseChildView.assignScaleFactor(childView, 1.0f);
                }
                if(childView.getVisibility() != VISIBLE) {
                    childView.setVisibility(VISIBLE);
                }
                if (BaseChildView.isSelectedStatic(childView) && childView.getType() != MaterialTypeEnum.PIP_VIDEO) {
                    // This method never hides controlActionView itself; only refreshVisibilityAt
                    // resets it.
                    controlActionView.setVisibility(VISIBLE);
                }
            } else {
                childView.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Places a PIP child so its centre sits at centrePerX/Y of the parent. It then stores the crop
     * margins, the normalized clip geometry and the scale on its sticker and refreshes the
     * keyframe. The parent size and the child size minus borderInset must be non-zero, or the
     * ratios become Inf or NaN.
     */
    public void updatePipPosition(float width_parent, float height_parent, BaseChildView pip_View) {

        //获取中心点位置 比例乘以父窗口大小获取
        float centreX_show = width_parent * pip_View.centrePerX;
        float centreY_show = height_parent * pip_View.centrePerY;

        //子View 大小
        View childCurrent = pip_View.getLineOutView();
        float width_pip = pip_View.getWidth()-borderInset;
        float height_pip = pip_View.getHeight()-borderInset;

        PrintLog.printLog("dev02", "200426r-SubtitleView-"
                + "updatePosPip"
                + "-width_parent->" + width_parent
                + "-height_parent->" + height_parent
                + "-width_pip->" + width_pip
                + "-height_pip->" + height_pip
                + "-centreX->" + centreX_show
                + "-centreY->" + centreY_show
        );

        // Translation is measured from the parent's centre. On a 1080 px parent with centrePerX
        // 0.25, the centre is 270 and translateX is -270.
        float translateX = (centreX_show - width_parent / 2.0f);
        float translateY = (centreY_show - height_parent / 2.0f);
        pip_View.setTranslateX(translateX);
        pip_View.setTranslateY(translateY);

        // The child's own stored translation and the View property are set together so they stay
        // in step.
        pip_View.setTranslationX(translateX);
        pip_View.setTranslationY(translateY);
        pip_View.requestLayout();

        //相对parent的裁剪框位置，这里不需要rlActionWindow
        RelativeLayout rlActionBox = pip_View.getRlActionBox();
        RelativeLayout.LayoutParams layoutParams_action = (RelativeLayout.LayoutParams) rlActionBox.getLayoutParams();
        float left, top, right, bottom;
        // Each margin is saved on the sticker and kept locally in one step.
        left = BaseChildView.getStickerStatic(pip_View).leftMarginPIP = layoutParams_action.leftMargin;
        top = BaseChildView.getStickerStatic(pip_View).topMarginPIP = layoutParams_action.topMargin;
        right = BaseChildView.getStickerStatic(pip_View).rightMarginPIP = layoutParams_action.rightMargin;
        bottom = BaseChildView.getStickerStatic(pip_View).bottomMarginPIP = layoutParams_action.bottomMargin;

        float width_out,height_out;
        width_out= pip_View.getWidth()-borderInset;
        height_out = pip_View.getHeight()-borderInset;

        float[] clipData = new float[18];

        //裁剪框四边的比例
        clipData[0] = left / width_out;
        clipData[1] = top / height_out;
        clipData[2] = right / width_out;
        clipData[3] = bottom / height_out;

        float clip_center_Per_x = centreX_show;
        float clip_center_Per_y = centreY_show;

        float pivotX = rlActionBox.getPivotX();
        float pivotY = rlActionBox.getPivotY();
        // Centre of the action box in parent pixels, then as a fraction of the parent.
        clip_center_Per_x = (rlActionBox.getX()+pivotX+ (centreX_show - (borderInset + width_pip) / 2.0f));
        clip_center_Per_y = (rlActionBox.getY()+pivotY +(centreY_show - (borderInset + height_pip) / 2.0f));

        clip_center_Per_x=clip_center_Per_x/width_parent;
        clip_center_Per_y=clip_center_Per_y/height_parent;

        clipData[4] = clip_center_Per_x;
        clipData[5] = clip_center_Per_y;

        float fLeftTops_x = centreX_show - width_pip / 2.0f + left;
        float fLeftTops_y = centreY_show - height_pip / 2.0f + top;

        float fRightTops_x = centreX_show + width_pip / 2.0f - right;
        float fRightTops_y = centreY_show - height_pip / 2.0f + top;
        float fLeftBottoms_x = centreX_show - width_pip / 2.0f + left;
        float fLeftBottoms_y = centreY_show + height_pip / 2.0f - bottom;
        float fRightBottoms_x = centreX_show + width_pip / 2.0f - right;
        float fRightBottoms_y = centreY_show + height_pip / 2.0f - bottom;


        clipData[6] = fLeftTops_x / width_parent;
        clipData[7] = fLeftTops_y / height_parent;
        clipData[8] = fRightTops_x / width_parent;
        // Corners on the same edge share a coordinate, so reusing the left-top y and x here gives
        // the same values as the right-top y and left-bottom x.
        clipData[9] = fLeftTops_y / height_parent;
        clipData[10] = fLeftTops_x / width_parent;
        clipData[11] = fLeftBottoms_y / height_parent;

        clipData[12] = fRightBottoms_x / width_parent;
        clipData[13] = fRightBottoms_y / height_parent;


        // Visible crop size and full content size, both as fractions of the parent.
        clipData[14] = (width_pip - left - right) / width_parent;
        clipData[15] = ((height_pip - top - bottom)) / height_parent;

        clipData[16 + 0] = (width_pip) / width_parent;
        clipData[16 + 1] = (height_pip) / height_parent;

        //可见裁剪区域的宽高
        float width_show = fRightTops_x - fLeftTops_x;
        float height_show = fLeftBottoms_y - fLeftTops_y;

        PrintLog.printLog("dev02", "200426r-SubtitleView-updatePosPip"
                        + "-centreX_show->" + width_show
                        + "-centreY_show->" + height_show
        );

        float centreX_show_0,centreY_show_0;
        float[] t=rotatePoint(centreX_show,centreY_show
                ,width_show,height_show,BaseChildView.getStickerStatic(pip_View).getRotateDeg());
        centreX_show_0=t[0];
        centreY_show_0=-t[1];

        PrintLog.printLog("dev02", "200426r-SubtitleView-updatePosPip"
                        + "-2-centreX_show->" + centreX_show_0
                        + "-centreY_show->" + centreY_show_0
        );

        // Rotates clipData in place. It has to run before the values are copied onto the sticker.
        rotateAndScaleClip(clipData,width_parent,height_parent
                ,BaseChildView.getStickerStatic(pip_View).getRotateDeg());

        BaseChildView.getStickerStatic(pip_View).transform_clip_left = clipData[0];
        BaseChildView.getStickerStatic(pip_View).transform_clip_top = clipData[1];
        BaseChildView.getStickerStatic(pip_View).transform_clip_right = clipData[2];
        BaseChildView.getStickerStatic(pip_View).transform_clip_bottom = clipData[3];

        BaseChildView.getStickerStatic(pip_View).transform_clip_center_x = clipData[4];
        BaseChildView.getStickerStatic(pip_View).transform_clip_center_y = clipData[5];

        BaseChildView.getStickerStatic(pip_View).clipPointLeftTop_x = clipData[6];
        BaseChildView.getStickerStatic(pip_View).clipPointLeftTop_y = clipData[7];

        BaseChildView.getStickerStatic(pip_View).clipPointRightTop_x = clipData[8];
        BaseChildView.getStickerStatic(pip_View).clipPointRightTop_y = clipData[9];

        BaseChildView.getStickerStatic(pip_View).clipPointLeftBottom_x = clipData[10];
        BaseChildView.getStickerStatic(pip_View).clipPointLeftBottom_y = clipData[11];

        BaseChildView.getStickerStatic(pip_View).clipPointRightBottom_x = clipData[12];
        BaseChildView.getStickerStatic(pip_View).clipPointRightBottom_y = clipData[13];
        //裁剪宽 高
        BaseChildView.getStickerStatic(pip_View).clipWidth = clipData[14];
        BaseChildView.getStickerStatic(pip_View).clipHeight = clipData[15];
        BaseChildView.getStickerStatic(pip_View).transform_clip_width_origin = clipData[16 + 0];
        BaseChildView.getStickerStatic(pip_View).transform_clip_height_origin = clipData[16 + 1];


        ///关键数据是centreX_Per和centreY_per
        float centreX_Per = centreX_show / width_parent;
        float centreY_Per = centreY_show / height_parent;
        BaseChildView.getStickerStatic(pip_View).setCentreX_Per(centreX_Per);
        BaseChildView.getStickerStatic(pip_View).setCentreY_Per(centreY_Per);


        ///根据图片和父窗口大小 决定缩放比例计算方法
        float fImageRate = width_parent / height_parent;
        float scalePIP = fImageRate > width_pip / height_pip ? height_pip / height_parent
                : width_pip / width_parent;
        BaseChildView.getStickerStatic(pip_View).setScalePIP(scalePIP);

        // Runs after every sticker field is set, and needs the sticker to be a PIPVideoSticker.
        editor_context.getInstance().updatePipKeyFrame((PIPVideoSticker) pip_View.getBaseSticker());

        PrintLog.printLog("dev02", "200426r-SubtitleView-updatePosPip"
                + "-99");

    }

    /**
     * Builds start and end snapshots shifted left and right by half the line-out view's width. If
     * that lookup throws, half this view's width is used, with integer division. The vertical
     * shift is always 0.
     */
    public void addLeftInAnimation() {
        BaseChildView foundView = selectedView;
        if (foundView == null) {
            selectedView = childViews.get(selectedIndex);
        } else if (BaseChildView.getStickerIdStatic(foundView) != selectedIndex) {
            selectedView = childViews.get(selectedIndex);
        }

        if (selectedView != null && selectedView.getType() == MaterialTypeEnum.PIP_VIDEO) {
            BaseSticker sticker = selectedView.getBaseSticker();
            float screen_w = (float) getWidth();
            float screen_h = (float) getHeight();

            float x_differ;
            int y_differ;
            x_differ=getWidth()/2;
            y_differ=0;

            try {
                x_differ = selectedView.getLineOutView().getWidth() / 2.0f;
            } catch (Exception e) {

                PrintLog.printLog("dev02", "190423pip-SubtitleView-addLeftIn"
                        +"-Exception->"+e.getMessage()

                );
                e.printStackTrace();
            }

            PrintLog.printLog("dev02", "190423pip-SubtitleView-addLeftIn"
                    +"-x_differ->"+x_differ
            );



            sticker.clip_anmia_start = new float[18];
            copyClipState(sticker.clip_anmia_start, sticker);
            scaleAndTranslateClip(sticker.clip_anmia_start, screen_w, screen_h,-x_differ,y_differ);

            sticker.clip_anmia_end = new float[18];
            copyClipState(sticker.clip_anmia_end, sticker);
            scaleAndTranslateClip(sticker.clip_anmia_end, screen_w, screen_h,x_differ,-y_differ);
        }
    }

    //*********************************************************字幕处理**********************************************************************//
    public void addSticker(BaseSticker baseSticker){

        // Passes the sticker's scale through as is, without the non-positive check that
        // addStickerWithParams applies.
        MaterialTypeEnum type_m = getMaterialTypeForSticker(baseSticker);
        addStickerView(baseSticker,
                baseSticker.getIndex(),
                baseSticker.getBitmap(),
                baseSticker.getRotateDeg(),
                baseSticker.getScaleFactor(),
                baseSticker.getTranslateX(),
                baseSticker.getTranslateY(),
                baseSticker.getStartTime(),
                baseSticker.getEndTime(), type_m,true);

    }


    private void addStickerWithParams(BaseSticker baseSticker,
                                      int stickerID,
                                      Bitmap bitmap,
                                      float scaleFactor,
                                      MaterialTypeEnum materialType,
                                      float rotation,
                                      float translateX,
                                      float translateY) {
        float sF;
        //入参检测
        if (scaleFactor <= 0.0f || scaleFactor == Float.NaN) {
            sF = 1.0f;
        } else {
            sF = scaleFactor;
        }
        addStickerView(baseSticker, stickerID, bitmap, rotation, sF, translateX, translateY, baseSticker.getStartTime(), baseSticker.getEndTime(), materialType,true);
    }


    /**
     * Like updatePipPosition, but starts from clipCentreX/Y, the centre of the visible crop, and
     * works back to where the whole child must sit.
     */
    public void updatePipPositionRotated(float width_parent, float height_parent, BaseChildView pip_View) {

        PrintLog.printLog("dev02", "200426r-SubtitleView-"
                + "updatePosPip"
                + "-width_parent->" + width_parent
                + "-height_parent->" + height_parent
                + "-centreX_show->" + pip_View.clipCentreX * width_parent
                + "-centreY_show->" + pip_View.clipCentreY * height_parent
                + "\n"
                + "-.centrePerX_show->" + pip_View.clipCentreX
                + "-.centrePerY_show->" + pip_View.clipCentreY
                + "-.centrePerX->" + pip_View.centrePerX
                + "-.centrePerY->" + pip_View.centrePerY
                + "-.getRotateDeg->" + BaseChildView.getStickerStatic(pip_View).getRotateDeg()

        );
        //获取中心点位置 比例乘以父窗口大小获取
        float centreX_show = width_parent * pip_View.clipCentreX;
        float centreY_show = height_parent * pip_View.clipCentreY;


        //相对parent的裁剪框位置，这里不需要rlActionWindow
        RelativeLayout rlActionBox = pip_View.getRlActionBox();
        RelativeLayout.LayoutParams layoutParams_action = (RelativeLayout.LayoutParams) rlActionBox.getLayoutParams();
        float left, top, right, bottom;
        left = BaseChildView.getStickerStatic(pip_View).leftMarginPIP = layoutParams_action.leftMargin;
        top = BaseChildView.getStickerStatic(pip_View).topMarginPIP = layoutParams_action.topMargin;
        right = BaseChildView.getStickerStatic(pip_View).rightMarginPIP = layoutParams_action.rightMargin;
        bottom = BaseChildView.getStickerStatic(pip_View).bottomMarginPIP = layoutParams_action.bottomMargin;

        //子View 大小
        float width_out,height_out;
        width_out= pip_View.getWidth()-borderInset;
        height_out = pip_View.getHeight()-borderInset;


        float width = width_out;
        float height = height_out;
        // Example: on a 1080 px parent with clipCentreX 0.5, width_out 600, left 50 and right 150,
        // the visible width is 400 and left_x is 340.
        float width_show=width-left-right;
        float height_show=height-top-bottom;

        //xy
        float left_x,right_x,top_y,bottom_y;
        left_x=centreX_show-width_show/2.0f;
        right_x=centreX_show+width_show/2.0f;

        top_y=centreY_show-height_show/2.0f;
        bottom_y=centreY_show+height_show/2.0f;

        //偏移量
        float delta_x,delta_y;
        // Removing the left margin gives the child's origin. In the example, delta_x is 290,
        // centreX_load is 590 and translateX is 50.
        delta_x=left_x-left;
        delta_y=top_y-top;

        //重新计算中心点
        float centreX_load=delta_x+width_out/2.0f;
        float centreY_load=delta_y+height_out/2.0f;

        float pivotX  = delta_x+pip_View.getPivotX();
        float pivotY = delta_y+pip_View.getPivotY();


        PrintLog.printLog("dev02", "200426r-SubtitleView-"
                + "updatePosPip"
                + "-width_parent->" + width_parent
                + "-height_parent->" + height_parent
                + "-centreX_show->" + centreX_show
                        + "-centreY_show->" + centreY_show
                + "\n"
                + "-.centrePerX_show->" + pip_View.clipCentreX
                + "-.centrePerY_show->" + pip_View.clipCentreY
                + "-.centrePerX->" + pip_View.centrePerX
                + "-.centrePerY->" + pip_View.centrePerY
                + "-.getRotateDeg->" + BaseChildView.getStickerStatic(pip_View).getRotateDeg()

        );

        float[] clipData = new float[18];
        //中心点位置
        float clip_center_Per_x = centreX_show;
        float clip_center_Per_y = centreY_show;

        // The centre entries hold the pivot in parent pixels. The crop centre itself is stored
        // from centreX_show below.
        clip_center_Per_x = pivotX;
        clip_center_Per_y = pivotY;

        //由裁剪框左边长度，上边长度，右边长度，下边长度,0到1的值计算
        clipData[0] =left/width_out;
        clipData[1] =top/height_out;
        clipData[2] =right/width_out;
        clipData[3] =bottom/height_out;

        clipData[4] = clip_center_Per_x;
        clipData[5] = clip_center_Per_y;

        // Corners are kept in parent pixels here and divided by the parent size only after the
        // rotation.
        clipData[6] = left_x;
        clipData[7] = top_y;

        clipData[8] = right_x;
        clipData[9] = top_y;

        clipData[10] = left_x;
        clipData[11] = bottom_y;

        clipData[12] = right_x;
        clipData[13] = bottom_y;

        //裁剪矩形大小
        clipData[14] =width_show/width_parent;
        clipData[15] =height_show/height_parent;

        //原始图片的大小
        clipData[16 + 0] = width_out / width_parent;
        clipData[16 + 1] = height_out / height_parent;

        float[] clip=clipData;
        // Rotates by the negative sticker angle, in place. The rotated clip[4] and clip[5] are not
        // copied to the sticker.
        rotateClipPoints(clip, -BaseChildView.getStickerStatic(pip_View).getRotateDeg());

        BaseChildView.getStickerStatic(pip_View).transform_clip_left = clip[0];
        BaseChildView.getStickerStatic(pip_View).transform_clip_top = clip[1];
        BaseChildView.getStickerStatic(pip_View).transform_clip_right = clip[2];
        BaseChildView.getStickerStatic(pip_View).transform_clip_bottom = clip[3];

        BaseChildView.getStickerStatic(pip_View).transform_clip_center_x = centreX_show/width_parent;
        BaseChildView.getStickerStatic(pip_View).transform_clip_center_y = centreY_show/height_parent;

        BaseChildView.getStickerStatic(pip_View).clipPointLeftTop_x = clip[6]/width_parent;
        BaseChildView.getStickerStatic(pip_View).clipPointLeftTop_y = clip[7]/height_parent;

        BaseChildView.getStickerStatic(pip_View).clipPointRightTop_x = clip[8]/width_parent;
        BaseChildView.getStickerStatic(pip_View).clipPointRightTop_y = clip[9]/height_parent;

        BaseChildView.getStickerStatic(pip_View).clipPointLeftBottom_x = clip[10]/width_parent;
        BaseChildView.getStickerStatic(pip_View).clipPointLeftBottom_y = clip[11]/height_parent;

        BaseChildView.getStickerStatic(pip_View).clipPointRightBottom_x = clip[12]/width_parent;
        BaseChildView.getStickerStatic(pip_View).clipPointRightBottom_y = clip[13]/height_parent;
        //裁剪宽 高
        BaseChildView.getStickerStatic(pip_View).clipWidth = clip[14];
        BaseChildView.getStickerStatic(pip_View).clipHeight = clip[15];
        BaseChildView.getStickerStatic(pip_View).transform_clip_width_origin = clip[16 + 0];
        BaseChildView.getStickerStatic(pip_View).transform_clip_height_origin = clip[16 + 1];



        float translateX = (centreX_load - width_parent / 2.0f);
        float translateY = (centreY_load - height_parent / 2.0f);
        pip_View.setTranslateX(translateX);
        pip_View.setTranslateY(translateY);

        pip_View.setTranslationX(translateX);
        pip_View.setTranslationY(translateY);
        pip_View.requestLayout();

        float centreX_show_0,centreY_show_0;
        // The stored centre comes from this rotated point, not from centreX_load, and its second
        // coordinate is negated.
        float[] t=rotatePoint(pip_View.clipCentreX * width_parent
                ,pip_View.clipCentreY * height_parent
                ,centreX_load,centreY_load,-BaseChildView.getStickerStatic(pip_View).getRotateDeg());
        centreX_show_0=t[0];
        centreY_show_0=-t[1];

        ///关键数据是centreX_Per和centreY_per
        float centreX_Per = centreX_show_0 / width_parent;
        float centreY_Per = centreY_show_0 / height_parent;
        BaseChildView.getStickerStatic(pip_View).setCentreX_Per(centreX_Per);
        BaseChildView.getStickerStatic(pip_View).setCentreY_Per(centreY_Per);


        ///根据图片和父窗口大小 决定缩放比例计算方法
        float fImageRate = width_parent / height_parent;
        // Same rule as in updatePipPosition, but it compares the full content size rather than the
        // child size minus borderInset.
        float scalePIP = fImageRate > width_out / height_out ? height_out / height_parent
                : width_out / width_parent;

        BaseChildView.getStickerStatic(pip_View).setScalePIP(scalePIP);

        editor_context.getInstance().updatePipKeyFrame((PIPVideoSticker) pip_View.getBaseSticker());

        PrintLog.printLog("dev02", "200426r-SubtitleView-updatePosPip"
                + "-99");


    }

}
