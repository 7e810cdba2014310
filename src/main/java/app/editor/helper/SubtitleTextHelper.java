/*
 * Builds subtitle overlay views and helps size their parent container to its children.
 * addSubtitleWithText creates a SubtitleLayoutBuilder from the bean's JSON and background paths,
 * registers a layout-done callback that posts a size event over the event bus, builds the view
 * with the given text, and passes the view with a sanitized scale to the SubtitleTextListener. The
 * static getMaxChildSize measures the furthest right and bottom edges among the parent's children,
 * and resizeParent writes a width and height into the parent's layout params, so callers can
 * measure and then resize.
 */
package app.editor.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.material.bean.SubtitleBean;
import com.media.editor.material.view.BaseSubtitleRelativeView;
import com.media.editor.video.data.SubtitleSticker;

import app.material.callback.SubtitleTextListener;
import app.ui.tablayout.SubtitleLayoutBuilder;

import base.event.EventBusUtil;
import common.log.Logger2;

public class SubtitleTextHelper {
    public final String tag = "MultiSubtitleTextViewHelper";
    public SubtitleTextListener subtitleListener;

    /**
     * create and add multiple text to overlay
     */
    public void addSubtitle(Context context,final SubtitleBean subtitleBean) {
        // Starts the subtitle with empty text.
        String text = "";
        addSubtitleWithText(context,subtitleBean, text);
    }
    /**
     * create and add multiple text to overlay
     */
    public void addSubtitleWithText(Context context, final SubtitleBean subtitleBean, String text) {
        SubtitleLayoutBuilder layoutBuilder = new SubtitleLayoutBuilder(context,subtitleBean.getJsonFilePath(),subtitleBean.getBgFilePath(),subtitleBean);
        // The callback is set before buildView is called; a null view is ignored.
        layoutBuilder.setListener(new SubtitleLayoutBuilder.LayoutDoneListener() {
            @Override
            public void onLayoutDone(BaseSubtitleRelativeView outView) {
                if(outView == null){
                    return;
                }
                // AI subtitles post a ThumbnailEvent and others a FrameEvent, both carrying the
                // laid-out width, height and the view's sticker id as index.
                if(subtitleBean.isAISubtitle) {
                    EventbusEvents.ThumbnailEvent thumbnailEvent = new EventbusEvents.ThumbnailEvent();
                    thumbnailEvent.width = outView.getLayoutParams().width;
                    thumbnailEvent.height = outView.getLayoutParams().height;
                    thumbnailEvent.index = outView.getStickerId();
                    EventBusUtil.post(thumbnailEvent);
                }else{
                    EventbusEvents.FrameEvent frameEvent = new EventbusEvents.FrameEvent();
                    frameEvent.width = outView.getLayoutParams().width;
                    frameEvent.height = outView.getLayoutParams().height;
                    frameEvent.index = outView.getStickerId();
                    EventBusUtil.post(frameEvent);
                }
            }
        });
        BaseSubtitleRelativeView subtitleView = layoutBuilder.buildView(text);
        float scale = layoutBuilder.getScale();
        if (subtitleListener != null) {
            // A NaN or non-positive scale is replaced by 1, so a builder scale of 0 reaches the
            // listener as 1 while 0.8 passes unchanged; the third argument is always null.
            subtitleListener.subtitleTVSuccess(SubtitleSticker.class.getName(),
                    subtitleBean.getBgFilePath(), null,
                    (Float.isNaN(scale) || scale <= 0) ? 1F : scale, subtitleView, subtitleBean);
        }
    }
    /**
     * set  listener
     */
    public void setSubtitleListener(SubtitleTextListener listener) {
        this.subtitleListener = listener;
    }

    /**
     * Returns {0, 0} when the view is null or has no parent, so a detached view cannot drive a
     * resize.
     */
    public static int[] getMaxChildSize(View view) {
        int[] maxSize = new int[2];
        if(view == null || view.getParent() == null){
            return maxSize;
        }
        ViewGroup parentView = (ViewGroup) view.getParent();
        int maxWidth = 0;
        int maxHeight = 0;
        Logger2.debug("invalidateParentWidth"," childCount : " + ((ViewGroup) view.getParent()).getChildCount());
        for (int i = 0; i < parentView.getChildCount(); i++) {
            View child = parentView.getChildAt(i);
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            // Only left and top margins count; children with other LayoutParams types are measured
            // from 0, and right and bottom margins are ignored.
            int l = 0,t = 0,r = 0,b = 0;
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                l = ((RelativeLayout.LayoutParams) layoutParams).leftMargin;
                t = ((RelativeLayout.LayoutParams) layoutParams).topMargin;
            }else if (layoutParams instanceof FrameLayout.LayoutParams) {
                l = ((FrameLayout.LayoutParams) layoutParams).leftMargin;
                t = ((FrameLayout.LayoutParams) layoutParams).topMargin;
            }else if (layoutParams instanceof LinearLayout.LayoutParams) {
                l = ((LinearLayout.LayoutParams) layoutParams).leftMargin;
                t = ((LinearLayout.LayoutParams) layoutParams).topMargin;
            }
            // Raw layout widths and heights are used, so MATCH_PARENT (-1) or WRAP_CONTENT (-2)
            // gives an edge below the margin. Example: a child at (10,20) sized 100x50 reaches
            // (110,70), and one at (0,60) sized 80x40 reaches (80,100), giving {110, 100}.
            r = l + layoutParams.width;
            b = t + layoutParams.height;
            // The maxima start at 0, so negative extents never lower the result below zero.
            if(r > maxWidth){
                maxWidth = r;
            }
            if(b > maxHeight){
                maxHeight = b;
            }
        }
        maxSize[0] = maxWidth;
        maxSize[1] = maxHeight;
        return maxSize;
    }

    /**
     * Does nothing when the view is null or detached; otherwise it resizes the view's parent, not
     * the view itself.
     */
    public static void resizeParent(View view,int width,int height){
        if(view == null){
            return;
        }
        ViewGroup parentView = (ViewGroup) view.getParent();
        if(parentView == null){
            return;
        }
        ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        // Writing the params back through setLayoutParams makes the new size take effect on the
        // next layout pass.
        parentView.setLayoutParams(layoutParams);
    }
}
