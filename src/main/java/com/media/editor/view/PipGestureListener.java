/*
 * Turns picture-in-picture gesture callbacks into edits of the selected SubtitleView child. Down
 * selects the child, move translates it with its center held near the parent, scale resizes its
 * action box at the original aspect with a minimum size, rotate adds to its angle, and clip drags
 * shift the action box margins. Most handlers act only on PIP_VIDEO children and do nothing while
 * selectedView is null. The selection is not cleared on up, so it lasts past the gesture. After
 * move, scale and clip, dealClipData stores the crop, pivot and corner handles in the child's clip
 * info as fractions, and the PIP touch listener is told of the change.
 */
package com.media.editor.view;

import android.view.View;
import android.widget.RelativeLayout;

import common.log.Logger2;
import base.DelayedExecutor;

import com.media.editor.material.bean.MaterialTypeEnum;
import com.media.editor.uiInterface.MediaStyle;
import com.media.editor.video.GestureDetector;
import com.media.editor.video.PlayerLayoutControler;

/**
 * Holds no layout state of its own beyond the selection and five reusable location buffers;
 * everything it edits lives on SubtitleView and its BaseChildView children and is reached through
 * SubtitleView's static accessors.
 */
public class PipGestureListener implements GestureDetector.GestureListenerPIP
{
    /**
     * Child the current gesture acts on; set by either onDown overload and never cleared in this
     * class.
     */
    public SubtitleView.BaseChildView selectedView;
    public final SubtitleView subtitleView;

    /**
     * Static accessor for outside callers; returns null until an onDown has made a selection.
     */
    public static SubtitleView.BaseChildView getSelectedView(PipGestureListener listener) {
        return listener.selectedView;
    }

    public PipGestureListener(SubtitleView subtitleView) {
        this.subtitleView = subtitleView;
        // The screen-location buffers are allocated once here and overwritten on each dealClipData
        // call, so the frequent clip update allocates none.
        this.viewLocation = new int[2];
        this.leftTopLocation = new int[2];
        this.rightTopLocation = new int[2];
        this.rightBottomLocation = new int[2];
        this.leftBottomLocation = new int[2];
    }

    @Override
    public void setRawXY(float rawX, float rawY) {
        // Stores the raw touch position on the subtitle view; onMoved later hands the view's last
        // X/Y to the guide-line helper.
        SubtitleView.setRawXOf(this.subtitleView, rawX);
        SubtitleView.setRawYOf(this.subtitleView, rawY);
        Logger2.d("wjw02", "190820s-SubtitleView-GestureListenerPIP-setRawXY-rawX->" + SubtitleView.getLastXOf(this.subtitleView) + "-rawY->" + SubtitleView.getLastYOf(this.subtitleView));
    }

    @Override
    public void onDown(float x, float y, long pointerId) {
        // With the current index at -1 the call returns at once, leaving any earlier selectedView
        // in place.
        if (SubtitleView.getCurrentIndexOf(this.subtitleView) == -1){
            return;
        }
        // The selection is replaced only when the map has entries; with a null or empty map the
        // earlier selectedView stays, and a lookup with no entry for the current index can leave
        // it null.
        if (SubtitleView.getImageViewMapOf(subtitleView) != null && SubtitleView.getImageViewMapOf(subtitleView).size()!=0) {
            this.selectedView = (SubtitleView.BaseChildView) SubtitleView.getImageViewMapOf(subtitleView).get(SubtitleView.getCurrentIndexOf(this.subtitleView));
        }

        // Only PIP video children are brought to full opacity and refreshed; a child of another
        // type is still stored as the selection but otherwise left alone.
        if (this.selectedView != null && this.selectedView.getType() == MaterialTypeEnum.PIP_VIDEO) {
            this.selectedView.setAlpha(1.0f);
            // -1 marks an unset image size; the first touch seeds it from the image view's current
            // laid-out width and height, so scaling has a starting size.
            if (SubtitleView.BaseChildView.getImageWidth(this.selectedView) == -1.0f) {
                SubtitleView.BaseChildView.assignImageWidth(selectedView, (float) selectedView.getIv().getWidth());
                SubtitleView.BaseChildView.assignImageHeight(selectedView, selectedView.getIv().getHeight());
            }
            Logger2.d( "wjw02","SubtitleView-onDown-01->");
            SubtitleView.refreshChildOf(subtitleView, this.selectedView);
        }
    }
    @Override
    public void onDown(SubtitleView.BaseChildView baseChildView, float x, float y, long pointerId) {
        // Selects the given child directly, without the index lookup or type check of the other
        // overload; the argument is dereferenced at once, so it must be non-null.
        this.selectedView = baseChildView;
        baseChildView.setAlpha(1.0f);
        if (SubtitleView.BaseChildView.getImageWidth(selectedView) == -1.0f) {
            SubtitleView.BaseChildView.assignImageWidth(this.selectedView, (float) this.selectedView.getIv().getWidth());
            SubtitleView.BaseChildView.assignImageHeight(this.selectedView, this.selectedView.getIv().getHeight());
        }
        Logger2.d("wjw02","SubtitleView-onDown-appoint-01->");
        SubtitleView.refreshChildOf(this.subtitleView, this.selectedView);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onScaled(float xRatio, float yRatio, float deltaScaledDistance, long pointerId) {
        if (this.selectedView != null && this.selectedView.getType() == MaterialTypeEnum.PIP_VIDEO) {
            Logger2.d( "wjw02","SubtitleView-onScaled-deltaScaledDistance->" + deltaScaledDistance + "-deltaMilliseconds->" + pointerId);
            if (this.selectedView.getIv() != null) {
                // A pointerId of -1314 switches the view's special-gesture flag on and any other
                // id switches it off, so the flag is reset on every scale event.
                if (pointerId == -1314) {
                    SubtitleView.setSpecialGestureOf(subtitleView, true);
                } else {
                    SubtitleView.setSpecialGestureOf(subtitleView, false);
                }
                int width = this.selectedView.getIv().getWidth();
                int height = this.selectedView.getIv().getHeight();
                // The pinch distance change is taken relative to the current image width: width
                // 400 with delta +100 gives 1.25, and delta -100 gives 0.75. A delta below minus
                // the width would make the ratio negative, so it becomes 0.1.
                float xRatio2 = (deltaScaledDistance / ((float) width)) + 1.0f;
                if (xRatio2 < 0.0f) {
                    xRatio2 = 0.1f;
                }
                // Clips whose media style is tail never scale: the ratio is forced to 1, so the
                // box is laid out again at its current height.
                if (SubtitleView.BaseChildView.getClipInfo(this.selectedView) != null && MediaStyle.tail == SubtitleView.BaseChildView.getClipInfo(this.selectedView).mediaStyle){
                    xRatio2 = 1f;
                }
                // The new height is the image height times the ratio, and the width follows from
                // the child's origin aspect. Example: height 300, ratio 1.25 and origin 1920x1080
                // give height 375 and width 375*1920/1080 ≈ 666.7, truncated to 666;
                // actionBoxScaleY holds that unrounded width.
                float imageScale = (float) height * xRatio2;
                float actionBoxScaleY = imageScale * this.selectedView.originWidth / this.selectedView.originHeight;
                int actionBoxScaleX = (int) actionBoxScaleY;
                int actionBoxScaleY2 = (int) imageScale;

                // The action box margins stay fixed fractions of the new size, top and bottom from
                // the height and left and right from the width, so the crop scales with the
                // picture.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.selectedView.getRlActionBox().getLayoutParams();
                layoutParams.topMargin = (int) (this.selectedView.topMarginPer * ((float) actionBoxScaleY2));
                layoutParams.bottomMargin = (int) (this.selectedView.bottomMarginPer * ((float) actionBoxScaleY2));
                layoutParams.leftMargin = (int) (this.selectedView.leftMarginPer * ((float) actionBoxScaleX));
                layoutParams.rightMargin = (int) (this.selectedView.rightMarginPer * ((float) actionBoxScaleX));
                Logger2.d("wjw02","SubtitleView-onScaled-topMarginPer->"+selectedView.topMarginPer+"-bottomMarginPer->"+selectedView.bottomMarginPer);
                Logger2.d("wjw02","SubtitleView-onScaled-leftMarginPer->"+selectedView.leftMarginPer+"-rightMarginPer->"+selectedView.rightMarginPer);

                // A minimum size is enforced on the shorter side of the line-out view: when it is
                // wider than tall, the height must reach minActionBoxSize plus the current top and
                // bottom margins.
                if (this.selectedView.getLineOutView().getWidth() > this.selectedView.getLineOutView().getHeight()) {
                    int maxTopMargin = this.subtitleView.minActionBoxSize + (layoutParams.topMargin + layoutParams.bottomMargin);
                    float imageHormalWidth;
                    // A height below that minimum is raised to it, and the width is rescaled to
                    // keep the aspect: with 16:9 and a minimum of 200 the width becomes
                    // 200*666.7/375 ≈ 355. The margins are then recomputed from the raised size,
                    // though the minimum was measured with the margins of the smaller one.
                    if (actionBoxScaleY2 < maxTopMargin) {
                        imageHormalWidth = (float) maxTopMargin;
                        actionBoxScaleX = (int) (actionBoxScaleY / imageScale * imageHormalWidth);
                        layoutParams.topMargin = (int) (this.selectedView.topMarginPer * imageHormalWidth);
                        layoutParams.bottomMargin = (int) (this.selectedView.bottomMarginPer * imageHormalWidth);
                        layoutParams.leftMargin = (int) (this.selectedView.leftMarginPer * ((float) actionBoxScaleX));
                        layoutParams.rightMargin = (int) (this.selectedView.rightMarginPer * ((float) actionBoxScaleX));
                        actionBoxScaleY2 = maxTopMargin;
                    }
                } else {
                    // Mirror case for a line-out view at least as tall as wide: the width must
                    // reach minActionBoxSize plus the left and right margins, and when it is
                    // raised the height follows by the inverse aspect.
                    int maxLeftMargin = this.subtitleView.minActionBoxSize + (layoutParams.leftMargin + layoutParams.rightMargin);
                    if (actionBoxScaleX < maxLeftMargin) {
                        float imageHormalHeight = (float) maxLeftMargin;
                        actionBoxScaleY2 = (int) (imageScale / actionBoxScaleY * imageHormalHeight);
                        layoutParams.topMargin = (int) (this.selectedView.topMarginPer * ((float) actionBoxScaleY2));
                        layoutParams.bottomMargin = (int) (this.selectedView.bottomMarginPer * ((float) actionBoxScaleY2));
                        layoutParams.leftMargin = (int) (this.selectedView.leftMarginPer * imageHormalHeight);
                        layoutParams.rightMargin = (int) (this.selectedView.rightMarginPer * imageHormalHeight);
                        actionBoxScaleX = maxLeftMargin;
                    }
                }
                // The final size, after any minimum-size raise, is stored on the child as its
                // image size and passed to applyChildLayout with the flag set to true.
                SubtitleView.BaseChildView.assignImageWidth(this.selectedView, (float) actionBoxScaleX);
                SubtitleView.BaseChildView.assignImageHeight(this.selectedView, actionBoxScaleY2);
                SubtitleView.applyChildLayout(this.subtitleView, this.selectedView, true, actionBoxScaleX, actionBoxScaleY2);
            }
            // Listener side effects run only when a PIP touch listener is set. The sticker is
            // synced, the child refreshed, and the clip fractions recomputed for the new size with
            // clipMark false, so the saved pivot is not changed. The scale callback is withheld
            // while the view reports dragging.
            if (SubtitleView.getPIPTouchListenerOf(this.subtitleView) != null) {
                SubtitleView.syncSelectedSticker(this.subtitleView,this.selectedView, false, false);
                Logger2.d("wjw02", "SubtitleView-onRotated-01->");
                SubtitleView.refreshChildOf(this.subtitleView, this.selectedView);
                dealClipData(false,0,0,0,0);
                if (!SubtitleView.isDraggingOf(this.subtitleView)) {
                    SubtitleView.getPIPTouchListenerOf(this.subtitleView).onScaleChanged(SubtitleView.BaseChildView.getStickerIdStatic(selectedView), this.selectedView.getScaleX());
                }
            }
            SubtitleView.updateTouchStateOf(this.subtitleView);
        }
    }
    /**
     * Reusable buffers for getLocationOnScreen in dealClipData: the subtitle view's own position
     * and the four corner handles of the selected child.
     */
    public int[] viewLocation;
    public int[] leftTopLocation;
    public int[] rightTopLocation;
    public int[] rightBottomLocation;
    public int[] leftBottomLocation;
    @Override
    public void onMoved(float deltaX, float deltaY, long pointerId) {
        if (this.selectedView != null && this.selectedView.getType() == MaterialTypeEnum.PIP_VIDEO) {
            // Same -1314 rule as in onScaled for the special-gesture flag.
            if (pointerId == -1314) {
                SubtitleView.setSpecialGestureOf(this.subtitleView, true);
            } else {
                SubtitleView.setSpecialGestureOf(this.subtitleView, false);
            }
            // On each move the clamp bounds are taken from the player surface size, not from this
            // view's own size.
            SubtitleView.setParentWidthOf(this.subtitleView, (float) PlayerLayoutControler.getInstance().getSurfaceViewWidth());
            SubtitleView.setParentHeightOf(this.subtitleView, PlayerLayoutControler.getInstance().getSurfaceViewHeight());
            int[] centerLocation = new int[2];
            // Without the center marker there is no position to clamp against, so the move is
            // dropped; the gesture flag and parent size set above remain.
            if (selectedView.getPIPCenterShowView() == null) {
                return;
            }
            float moveY = deltaY;
            float moveX = deltaX;
            // Tail-style clips get a zero delta, though the clamp below can still shift one whose
            // center is already out of range.
            if (SubtitleView.BaseChildView.getClipInfo(selectedView)!=null &&MediaStyle.tail == SubtitleView.BaseChildView.getClipInfo(this.selectedView).mediaStyle) {
                moveX = 0;
                moveY = 0f;
            }
            selectedView.getPIPCenterShowView().getLocationOnScreen(centerLocation);
            int[] ownLocation = new int[2];
            this.subtitleView.getLocationOnScreen(ownLocation);
            // The marker's screen position minus this view's screen position gives the center in
            // this view's coordinates, and adding the delta gives the center the move would
            // produce.
            float pipCenterCheckPointX = (float) (centerLocation[0] - ownLocation[0]);
            float pipCenterCheckPointY = (float) (centerLocation[1] - ownLocation[1]);
            pipCenterCheckPointX += moveX;
            pipCenterCheckPointY += moveY;
            int lineOutHeight = this.selectedView.getLineOutView().getHeight();
            int lineOutWidth = this.selectedView.getLineOutView().getWidth();
            // The allowed overflow is half the line-out diagonal: a 300 by 400 line-out has
            // diagonal 500, so the center may go 250 past each edge.
            int diagonalSquared = (lineOutHeight * lineOutHeight) + (lineOutWidth * lineOutWidth);
            float maxDistanceBetweenPips2 = 0.0f;
            try {
                maxDistanceBetweenPips2 = ((float) Math.sqrt((double) Math.abs(diagonalSquared))) / 2.0f;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // keep the PIP center inside the parent, allowing half the diagonal to overflow
            float leftBoundary = 0.0f - maxDistanceBetweenPips2;
            // Each clamp adds the overshoot back to the delta, so the center lands exactly on the
            // bound; the same negative bound is reused below for the top edge.
            if (pipCenterCheckPointX < leftBoundary) {
                moveX += leftBoundary - pipCenterCheckPointX;
            }
            // Example: parent width 1080 with overflow 250 caps x at 1330, so a proposed center of
            // 1400 changes moveX by -70.
            if (pipCenterCheckPointX > SubtitleView.getParentWidthOf(this.subtitleView) + maxDistanceBetweenPips2) {
                moveX += (SubtitleView.getParentWidthOf(this.subtitleView) + maxDistanceBetweenPips2) - pipCenterCheckPointX;
            }
            if (pipCenterCheckPointY < leftBoundary) {
                moveY += leftBoundary - pipCenterCheckPointY;
            }
            if (pipCenterCheckPointY > SubtitleView.getParentHeightOf(this.subtitleView) + maxDistanceBetweenPips2) {
                moveY += (SubtitleView.getParentHeightOf(this.subtitleView) + maxDistanceBetweenPips2) - pipCenterCheckPointY;
            }
            // The clamped delta accumulates into the child's stored translation, which is then
            // applied to the view, so the stored value and the on-screen translation stay equal.
            SubtitleView.BaseChildView.assignTranslateX(selectedView, selectedView.getTranslateX() + moveX);
            SubtitleView.BaseChildView.assignTranslateY(selectedView, selectedView.getTranslateY() + moveY);
            selectedView.setTranslationX(selectedView.getTranslateX());
            selectedView.setTranslationY(selectedView.getTranslateY());
            // With a listener set, dealClipData runs with clipMark true, so the action box pivot
            // is saved again as a fraction of the child; the new translation is reported unless
            // the view is dragging.
            if (SubtitleView.getPIPTouchListenerOf(this.subtitleView) != null) {
                SubtitleView.syncSelectedSticker(this.subtitleView,this.selectedView, false, false);
                Logger2.d("wjw02", "SubtitleView-onMoved-01->");
                SubtitleView.refreshChildOf(this.subtitleView, this.selectedView);
                dealClipData(true,0,0,0,0);
                if (!SubtitleView.isDraggingOf(this.subtitleView)) {
                    SubtitleView.getPIPTouchListenerOf(this.subtitleView).onTranslateChanged(SubtitleView.BaseChildView.getStickerIdStatic(selectedView), selectedView.getTranslationX(), selectedView.getTranslationY());
                }
            }
            // Guide lines and the moving flag are updated only when not dragging; the lines take
            // the view's line anchor and last touch position, and the outer view is invalidated to
            // redraw them.
            if (!SubtitleView.isDraggingOf(this.subtitleView)) {
                if (SubtitleView.getLineHelperOf(this.subtitleView) != null) {
                    SubtitleView.getLineHelperOf(this.subtitleView).updateLines(this.selectedView, SubtitleView.getCurrentIndexOf(this.subtitleView), this.subtitleView.lineAnchor[0], this.subtitleView.lineAnchor[1], SubtitleView.getLastXOf(this.subtitleView), SubtitleView.getLastYOf(this.subtitleView));
                }
                SubtitleView.setMovingFlagOf(this.subtitleView,true);
                SubtitleView.getOuterSubtitleViewOf(this.subtitleView).invalidate();
            }
            SubtitleView.updateTouchStateOf(this.subtitleView);
        }
    }

    @Override
    public void onRotated(float deltaAngle, long pointerId, boolean flag) {
        if (this.selectedView != null && this.selectedView.getType() == MaterialTypeEnum.PIP_VIDEO) {
            // Rotation accumulates: the delta is added to the stored angle and the total becomes
            // the view rotation in degrees, so both agree. Each step then passes the child to
            // deselectView with the caller's flag; unlike move and scale, no listener is told and
            // no clip data is recomputed.
            SubtitleView.BaseChildView.assignRotateDeg(this.selectedView, SubtitleView.BaseChildView.getRotateDegStatic(this.selectedView) + deltaAngle);
            this.selectedView.setRotation(SubtitleView.BaseChildView.getRotateDegStatic(this.selectedView));
            if (selectedView.getType() == MaterialTypeEnum.PIP_VIDEO) {
                this.subtitleView.deselectView(selectedView, flag);
            }
            SubtitleView.updateTouchStateOf(this.subtitleView);
        }
    }

    /**
     * Writes the crop and placement of the selected PIP child into its clip info, as fractions of
     * this view's size or of the child's inner size. It does nothing without a selection, for a
     * non-PIP child, without a PIP touch listener, or without clip info.
     */
    @Override
    public void dealClipData(boolean clipMark,float clip_left,float clip_top,float clip_right,float clip_bottom){
        if (this.selectedView == null){
            return;
        }
        if (selectedView.getType() == MaterialTypeEnum.PIP_VIDEO && SubtitleView.getPIPTouchListenerOf(this.subtitleView) != null) {
//            pip
            View actionBox = this.selectedView.getRlActionBox();
            View lineOutView = this.selectedView.getLineOutView();
            RelativeLayout.LayoutParams actionBoxlp = (RelativeLayout.LayoutParams) actionBox.getLayoutParams();

            if (SubtitleView.BaseChildView.getClipInfo(selectedView)==null)
                return;

            // The crop is read in pixels from the action box margins inside the child.
            float clip_left1 = actionBoxlp.leftMargin;
            float clip_top1 = actionBoxlp.topMargin;
            float clip_right1 = actionBoxlp.rightMargin;
            float clip_bottom1 = actionBoxlp.bottomMargin;

            // The margins are copied unscaled into the clip info as the PIP margins before the
            // check below, so they are stored even when the rest is skipped.
            SubtitleView.BaseChildView.getClipInfo(selectedView).leftMarginPIP = actionBoxlp.leftMargin;
            SubtitleView.BaseChildView.getClipInfo(selectedView).topMarginPIP = actionBoxlp.topMargin;
            SubtitleView.BaseChildView.getClipInfo(selectedView).rightMarginPIP = actionBoxlp.rightMargin;
            SubtitleView.BaseChildView.getClipInfo(selectedView).bottomMarginPIP = actionBoxlp.bottomMargin;

            Logger2.d("wjw02","1906245pip-SubtitleView-------------------------start--clipMark->"+clipMark);
            Logger2.d("wjw02","1906245pip-SubtitleView-dealClipData-clip_left->"+clip_left1+"-clip_top->"+clip_top1+"-clip_right->"+clip_right1+"-clip_bottom->"+clip_bottom1
                    +"\n-lineOutView.getWidth()->"+lineOutView.getWidth()+"-lineOutView.getHeight()->"+lineOutView.getHeight()+"-actionBox.getWidth()->"+actionBox.getWidth()+"-actionBox.getHeight()->"+actionBox.getHeight());
            // Example: a line-out 300 wide with margins 20 and 30 matches only an action box 350
            // wide. On a mismatch the clip info keeps the PIP margins copied above but the
            // fractions from the previous call.
            if (this.selectedView.getRlActionWindow().getVisibility() != View.VISIBLE && ((lineOutView.getWidth() + clip_left1 + clip_right1 != actionBox.getWidth()) ||
                    (lineOutView.getHeight() + clip_top1 + clip_bottom1 != actionBox.getHeight()))){
                // with the clip window hidden, margins that do not add up to the action box size are not used
                Logger2.error("wjw02","1906245pip-SubtitleView-dealClipData-error-margin不合->");
                return;
            }

            // With clipMark set, the pivot of the action box is saved as a fraction of the child:
            // action box x 20 plus pivot 150 in a child 340 wide gives 0.5. Scale passes false, so
            // a resize keeps the saved pivot.
            if(clipMark){
                float pivotX = actionBox.getPivotX()+actionBox.getX();
                float pivotY = actionBox.getPivotY()+actionBox.getY();
                float pivotPerX = pivotX/selectedView.getWidth();
                float pivotPerY = pivotY/selectedView.getHeight();
                this.selectedView.getBaseSticker().pivotPerX = pivotPerX;
                this.selectedView.getBaseSticker().pivotPerY = pivotPerY;
                Logger2.d("wjw02","1906245pip-SubtitleView-dealClipData-pivotPerX->"+pivotPerX+"-pivotPerY->"+pivotPerY);
            }
            // The same pivot in this view's coordinates, found by adding the child's own position,
            // becomes the crop center fraction below.
            float pipX = actionBox.getPivotX()+actionBox.getX()+selectedView.getX();
            float pipY = actionBox.getPivotY()+actionBox.getY()+selectedView.getY();
            // Crop edges are divided by the child size less the border: a child 420 wide with a
            // border of 20 gives 400, so a left margin of 40 becomes 0.1.
            float transform_clip_width_origin = selectedView.getWidth() - subtitleView.childBorderSize;
            float transform_clip_height_origin = selectedView.getHeight() - subtitleView.childBorderSize;
            SubtitleView.BaseChildView.getClipInfo(selectedView).transform_clip_left = clip_left1 / transform_clip_width_origin;
            SubtitleView.BaseChildView.getClipInfo(selectedView).transform_clip_top = clip_top1 / transform_clip_height_origin;
            SubtitleView.BaseChildView.getClipInfo(selectedView).transform_clip_right = clip_right1 / transform_clip_width_origin;
            SubtitleView.BaseChildView.getClipInfo(selectedView).transform_clip_bottom = clip_bottom1 / transform_clip_height_origin;
            SubtitleView.BaseChildView.getClipInfo(selectedView).transform_clip_center_x = pipX / subtitleView.getWidth();
            SubtitleView.BaseChildView.getClipInfo(selectedView).transform_clip_center_y = pipY / subtitleView.getHeight();

            float width_f = subtitleView.getWidth();
            float height_f =subtitleView.getHeight();

            Logger2.d("wjw02","1906245pip-SubtitleView-onClip-baseChildView.getPIPLeftTop().getX()->"+selectedView.getPIPLeftTop().getX());
            Logger2.d("wjw02","1906245pip-SubtitleView-onClip-baseChildView.getLineOutView().getX()->"+selectedView.getLineOutView().getX());
            Logger2.d("wjw02","1906245pip-SubtitleView-onClip-actionBox.getX()->"+actionBox.getX());
            Logger2.d("wjw02","1906245pip-SubtitleView-onClip-abaseChildView.getX()->"+selectedView.getX());
            Logger2.d("wjw02","1906245pip-SubtitleView-onClip-width_f->"+width_f);

            // Corner handle positions are read on screen, made relative to this view's screen
            // position, then divided by this view's width or height, so a handle on this view's
            // right edge gets an x of 1.
            subtitleView.getLocationOnScreen(viewLocation);

            selectedView.getPIPLeftTop().getLocationOnScreen(leftTopLocation);
            selectedView.getPIPRightTop().getLocationOnScreen(rightTopLocation);
            selectedView.getPIPRightBottom().getLocationOnScreen(rightBottomLocation);
            selectedView.getPIPLeftBottom().getLocationOnScreen(leftBottomLocation);

            SubtitleView.BaseChildView.getClipInfo(selectedView).clipPointLeftTop_x = (leftTopLocation[0] - viewLocation[0])/width_f;
            SubtitleView.BaseChildView.getClipInfo(selectedView).clipPointLeftTop_y = (leftTopLocation[1] - viewLocation[1])/height_f;
            SubtitleView.BaseChildView.getClipInfo(selectedView).clipPointRightTop_x = (rightTopLocation[0] - viewLocation[0])/width_f;
            SubtitleView.BaseChildView.getClipInfo(selectedView).clipPointRightTop_y = (rightTopLocation[1] - viewLocation[1])/height_f;
            SubtitleView.BaseChildView.getClipInfo(selectedView).clipPointRightBottom_x = (rightBottomLocation[0] - viewLocation[0])/width_f;
            SubtitleView.BaseChildView.getClipInfo(selectedView).clipPointRightBottom_y = (rightBottomLocation[1] - viewLocation[1])/height_f;
            SubtitleView.BaseChildView.getClipInfo(selectedView).clipPointLeftBottom_x = (leftBottomLocation[0] - viewLocation[0])/width_f;
            SubtitleView.BaseChildView.getClipInfo(selectedView).clipPointLeftBottom_y = (leftBottomLocation[1] - viewLocation[1])/height_f;
            // The line-out size and the child's inner size are stored as fractions of this view
            // too; a zero-sized view here gives non-finite values.
            SubtitleView.BaseChildView.getClipInfo(selectedView).clipWidth = lineOutView.getWidth()/width_f;
            SubtitleView.BaseChildView.getClipInfo(selectedView).clipHeight = lineOutView.getHeight()/height_f;
            SubtitleView.BaseChildView.getClipInfo(selectedView).transform_clip_width_origin = transform_clip_width_origin/width_f;
            SubtitleView.BaseChildView.getClipInfo(selectedView).transform_clip_height_origin = transform_clip_height_origin/height_f;

            Logger2.d("wjw02","1906245pip-SubtitleView-onClip-transform_clip_left->"+SubtitleView.BaseChildView.getClipInfo(selectedView).transform_clip_left);
            Logger2.d("wjw02","1906245pip-SubtitleView-onClip-transform_clip_top->"+SubtitleView.BaseChildView.getClipInfo(selectedView).transform_clip_top);
            Logger2.d("wjw02","1906245pip-SubtitleView-onClip-transform_clip_right->"+SubtitleView.BaseChildView.getClipInfo(selectedView).transform_clip_right);
            Logger2.d("wjw02","1906245pip-SubtitleView-onClip-transform_clip_bottom->"+SubtitleView.BaseChildView.getClipInfo(selectedView).transform_clip_bottom);

            Logger2.d("wjw02","1906245pip-SubtitleView-onClip-clipPointLeftTop_x->"+SubtitleView.BaseChildView.getClipInfo(selectedView).clipPointLeftTop_x);
            Logger2.d("wjw02","1906245pip-SubtitleView-onClip-clipPointLeftTop_y->"+SubtitleView.BaseChildView.getClipInfo(selectedView).clipPointLeftTop_y);
            Logger2.d("wjw02","1906245pip-SubtitleView-onClip-clipPointRightTop_x->"+SubtitleView.BaseChildView.getClipInfo(selectedView).clipPointRightTop_x);
            Logger2.d("wjw02","1906245pip-SubtitleView-onClip-clipPointRightTop_y->"+SubtitleView.BaseChildView.getClipInfo(selectedView).clipPointRightTop_y);
            Logger2.d("wjw02","1906245pip-SubtitleView-onClip-clipPointRightBottom_x->"+SubtitleView.BaseChildView.getClipInfo(selectedView).clipPointRightBottom_x);
            Logger2.d("wjw02","1906245pip-SubtitleView-onClip-clipPointRightBottom_y->"+SubtitleView.BaseChildView.getClipInfo(selectedView).clipPointRightBottom_y);
            Logger2.d("wjw02","1906245pip-SubtitleView-onClip-clipPointLeftBottom_x->"+SubtitleView.BaseChildView.getClipInfo(selectedView).clipPointLeftBottom_x);
            Logger2.d("wjw02","1906245pip-SubtitleView-onClip-clipPointLeftBottom_y->"+SubtitleView.BaseChildView.getClipInfo(selectedView).clipPointLeftBottom_y);
            Logger2.d("wjw02","1906245pip-SubtitleView-onClip-clipWidth->"+SubtitleView.BaseChildView.getClipInfo(selectedView).clipWidth);
            Logger2.d("wjw02","1906245pip-SubtitleView-onClip-clipHeight->"+SubtitleView.BaseChildView.getClipInfo(selectedView).clipHeight);
            Logger2.d("wjw02","1906245pip-SubtitleView-onClip-transform_clip_width_origin->"+SubtitleView.BaseChildView.getClipInfo(selectedView).transform_clip_width_origin);
            Logger2.d("wjw02","1906245pip-SubtitleView-onClip-transform_clip_height_origin->"+SubtitleView.BaseChildView.getClipInfo(selectedView).transform_clip_height_origin);
        }
    }
    @Override
    public void onClip(float clip_left, float clip_top, float clip_right, float clip_bottom) {
        // Acts on any selected child, with no type check; the PIP touch listener is called at the
        // end without a null check, so one must be set.
        if (this.selectedView == null){
            return;
        }
        Logger2.d("wjw02","SubtitleView-onClip-clip_left->"+clip_left+"-clip_top->"+clip_top+"-clip_right->"+clip_right+"-clip_bottom->"+clip_bottom);
        // The handle's drag moves its side of the action box: its margins inside the child are the
        // crop, and the child keeps its size and place. A side is not pulled out past the picture.
        View actionBox = this.selectedView.getRlActionBox();
        RelativeLayout.LayoutParams actionBoxlp = (RelativeLayout.LayoutParams) actionBox.getLayoutParams();
        // Positive clip_left and clip_top move those edges inward, while positive clip_right and
        // clip_bottom move theirs outward; each margin is rounded and floored at 0. Example:
        // leftMargin 30 with clip_left -50 gives max(0, -20) = 0.
        actionBoxlp.leftMargin = Math.max(0, actionBoxlp.leftMargin + Math.round(clip_left));
        actionBoxlp.topMargin = Math.max(0, actionBoxlp.topMargin + Math.round(clip_top));
        actionBoxlp.rightMargin = Math.max(0, actionBoxlp.rightMargin - Math.round(clip_right));
        actionBoxlp.bottomMargin = Math.max(0, actionBoxlp.bottomMargin - Math.round(clip_bottom));
        actionBox.setLayoutParams(actionBoxlp);
        // laid out in place now, so the crop below reads the new line-out size
        selectedView.layoutInPlace();
        // dealClipData can still return early on margins that do not add up, yet onClipChanged is
        // sent either way.
        dealClipData(true,clip_left,clip_top,clip_right,clip_bottom);
        SubtitleView.getPIPTouchListenerOf(this.subtitleView).onClipChanged(SubtitleView.BaseChildView.getStickerIdStatic(selectedView));
    }

    @Override
    public void onUp(float x, float y, long pointerId, float deltaX, float deltaY) {
        // Ends a PIP gesture: guide lines are cleared, the moving flag reset and the outer view
        // redrawn, then the listener is told the touch finished. selectedView is kept for later
        // events.
        if (this.selectedView != null && this.selectedView.getType() == MaterialTypeEnum.PIP_VIDEO) {
            DelayedExecutor.post(new Runnable() {
                @Override
                public void run() {
                }
            });
            if (SubtitleView.getLineHelperOf(this.subtitleView) != null) {
                SubtitleView.getLineHelperOf(this.subtitleView).clearLines();
            }
            SubtitleView.setMovingFlagOf(this.subtitleView,false);
            SubtitleView.getOuterSubtitleViewOf(this.subtitleView).invalidate();
            SubtitleView.updateTouchStateOf(this.subtitleView);
            if (this.selectedView.getType() == MaterialTypeEnum.PIP_VIDEO && SubtitleView.getPIPTouchListenerOf(this.subtitleView) != null) {
                SubtitleView.getPIPTouchListenerOf(this.subtitleView).onTouchFinished(SubtitleView.BaseChildView.getStickerIdStatic(selectedView));
            }
        }
    }
}
