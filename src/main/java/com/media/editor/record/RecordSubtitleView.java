/*
 * Hosts subtitle stickers over the video preview and keeps one of them as the current sticker that
 * text edits apply to. Each sticker is tracked in childViews as a BaseChildView keyed by its
 * index, while the sticker's own view is the one added to this layout. applyText puts new text
 * into every text view of the current sticker, sizes them to fit the screen, posts a
 * ThumbnailEvent, and can capture the laid-out view to a PNG. onMessageEvent receives thumbnail
 * events on the main thread and stores the bitmap and size on the matching child. Event
 * subscriptions run only while the view is attached, and captured bitmaps are held in bitmapCache
 * until the next capture replaces them.
 */
package com.media.editor.record;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.editor.helper.WordartCreate2Helper;
import app.cloud.config.BitmapSaver;
import app.cloud.config.DensityUtil;
import app.cloud.config.ResourceUtils;

import com.media.editor.Course.Tools;
import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.material.bean.MaterialTypeEnum;
import com.media.editor.material.view.BaseSubtitleRelativeView;
import com.media.editor.material.view.BaseSubtitleTextView;
import com.media.editor.video.PlayerLayoutControler;
import com.media.editor.video.data.BaseSticker;
import com.media.editor.video.data.SubtitleSticker;

import base.event.EventBusUtil;
import common.log.Logger2;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordSubtitleView extends FrameLayout {
    public Context context;
    public int defaultPadding;
    public int parentHeight;
    public int parentWidth;
    /**
     * Keys are sticker indexes. Each value is the BaseChildView built for that sticker, and the
     * map keeps insertion order for updateChildSizes.
     */
    public LinkedHashMap<Integer, BaseChildView> childViews;
    /**
     * Key of the current sticker in childViews. It is -1 after removeChild, and getCurImageView
     * then returns null.
     */
    public int currentIndex;
    public final String TAG = "SubtitleView";

    public interface NotifyCaptureHeightListener {
        void onHeightChanged(float height);
        void onNoSticker();
    }

    /**
     * Static, so one listener is shared by every instance and stays set until it is replaced.
     */
    public static NotifyCaptureHeightListener captureListener;

    /**
     * Fills an existing child again from a recovered sticker: the sticker's view goes into the
     * child's action container only while it has no parent. Unknown indexes and a null map are
     * ignored.
     */
    public void refreshSticker(BaseSticker baseSticker) {
        if (childViews == null) {
            return;
        }
        final int stickerID = baseSticker.getIndex();

        if (!childViews.containsKey(stickerID)) {
            return;
        }
        final BaseChildView childView = childViews.get(stickerID);
        // This cast assumes every sticker that reaches here is a SubtitleSticker;
        // onEventBaseStickerRecover only forwards SUBTITLE events.
        if (((SubtitleSticker) baseSticker).getView().getParent() == null) {
            childView.setView(((SubtitleSticker) baseSticker).getView());
        }
        childView.setStickerId(stickerID);
    }

    public static void setNotifyCaptureHeightListener(NotifyCaptureHeightListener listener) {
        captureListener = listener;
    }

    public void setParentHeight(int parentHeight) {
        this.parentHeight = parentHeight;
    }

    public void setParentWidth(int parentWidth) {
        this.parentWidth = parentWidth;
    }

    public void addSticker(BaseSticker baseSticker) {
        createChildView(baseSticker, baseSticker.getIndex());
    }

    private void addStickerWithBitmap(BaseSticker baseSticker, int index, Bitmap btBitmap) {
        createChildView(baseSticker, index);
    }

    /**
     * clearCurrent drops only the current entry from childViews, and removeAllViews then detaches
     * every view from this layout. The bitmap argument is passed on, but createChildView does not
     * take it.
     */
    private void resetAndAddSticker(int index, Bitmap btBitmap, BaseSticker baseSticker) {
        clearCurrent();
        removeAllViews();
        addStickerWithBitmap(baseSticker, index, btBitmap);
    }

    /**
     * Looks up currentIndex in childViews. It returns null when the index is -1, when the map is
     * empty, or when no child has that key.
     */
    public BaseChildView getCurImageView() {
        if (currentIndex == -1) {
            return null;
        }
        BaseChildView imageView = (childViews != null && childViews.size() != 0) ? childViews.get(currentIndex) : null;
        if (imageView == null) {
            return null;
        }
        return imageView;
    }

    public boolean hasSubtitleSticker() {
        if( getCurImageView() == null){
            return false;
        }

        SubtitleSticker sticker = (SubtitleSticker) getCurImageView().getBaseSticker();

        if( sticker == null){
            return false;
        }else{
            return true;
        }
    }


    /**
     * Captures the child's action container at scale 1.0. A null capture leaves the previously
     * stored bitmap in place.
     */
    private void updateBitmap(final BaseChildView imageView) {
        if (imageView == null) {
            return;
        }
        float offset = 1.0f;
        Bitmap desBitmap =  BitmapSaver.captureView(imageView.getRlActionContainer(), offset);
        if (desBitmap != null) {
            imageView.setBitmap(desBitmap);
        }
    }


    /**
     * The file name is elapsedRealtime in milliseconds, so two calls within the same millisecond
     * give the same path.
     */
    public String getSavePath() {
        String time = SystemClock.elapsedRealtime() + "";
        String name = "ai_sticker" + File.separator + time + ".png";
        return Environment.getExternalStorageDirectory() + "/Android/data/" + MediaApplication.getAppContext().getPackageName() + "/cache/" + name;
    }

    @Override
    public void onAttachedToWindow() {
        // Registration is paired with the unregister in onDetachedFromWindow, so events are
        // delivered only while this view is attached.
        super.onAttachedToWindow();
        EventBusUtil.register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtil.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBaseStickerRecover(EventbusEvents.StickerTypeEvent event) {
        if (event != null && event.sticker != null && event.type == MaterialTypeEnum.SUBTITLE) {
            refreshSticker(event.sticker);
        }
    }

    /**
     * If the event's index has no child, the bitmap goes to the current child instead. With
     * neither present the event is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventbusEvents.ThumbnailEvent event) {
        if (event == null) {
            return;
        }
        BaseChildView imageView = childViews.get(event.index);

        if (imageView == null) {
            imageView = childViews.get(currentIndex);
        }

        if (imageView == null) {
            return;
        }

        imageView.setBitmap(event.bitmap);
        // Non-positive width or height leaves that axis unchanged in resizeChild.
        resizeChild(imageView, event.width, event.height);
    }

    public RecordSubtitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The density must be set before applyText runs, because it converts each text view's
        // offset into pixels.
        density = MediaApplication.getAppContext().getResources().getDisplayMetrics().density;
        init(context);
    }

    private void init( final Context ctx) {
        defaultPadding = Tools.dipToPx(getContext(), 28);
        context = ctx;
        childViews = new LinkedHashMap<>();
        // Starts at 0 rather than -1. Because the map is still empty, getCurImageView returns null
        // until a sticker is added.
        currentIndex = 0;
    }

    public float defaultScale;

    /**
     * Reads the surface size from PlayerLayoutControler and then captures a new bitmap for every
     * child through updateBitmap.
     */
    public void updateChildSizes() {
        this.parentWidth = PlayerLayoutControler.getInstance().getSurfaceViewWidth();
        this.parentHeight = PlayerLayoutControler.getInstance().getSurfaceViewHeight();

        Logger2.log(TAG, " parentWidth: " + parentWidth + " parentHeight: " + parentHeight);

        for (Map.Entry<Integer, BaseChildView> item : childViews.entrySet()) {
            BaseChildView imageView = item.getValue();
            if (imageView == null) {
                continue;
            }

            updateBitmap(imageView);

            if (imageView == null || imageView.getBitmap() == null) {
                continue;
            }

            Bitmap bitmapNew = imageView.getBitmap();

            if (bitmapNew == null || bitmapNew.isRecycled()) {
                continue;
            }
        }
    }

    /**
     * Wraps the text in a new sticker object and applies it without saving a bitmap. If no current
     * child exists, the listener gets onNoSticker.
     */
    public void addSubtitleText(String text){

        RecordSubtitleStickerNew subtitleStickerNew = new RecordSubtitleStickerNew();
        subtitleStickerNew.strText = text;
        applyText(subtitleStickerNew,false,null);
    }


    /**
     * Replaces what is shown with this sticker. A null sticker is only logged, and visibility
     * changes only when isNeedShowView is true.
     */
    public void showPreview(BaseSticker sticker, boolean isNeedShowView) {
        if (sticker != null) {
            resetAndAddSticker(sticker.getIndex(), sticker.getBitmap(), sticker);
            if (isNeedShowView) {
                setVisibility(VISIBLE);
            }
        } else {
            Logger2.log(RecordSubtitleView.class.getName(), " previewView sticker is null: " + sticker );
        }
    }

    /**
     * Empties the current sticker's view of its text children before removing the child. The view
     * is cast to RelativeLayout, so a sticker view of any other type throws here.
     */
    public void clearCurrent() {
        if( getCurImageView() != null ){
            SubtitleSticker sticker= (SubtitleSticker)getCurImageView().getBaseSticker();
            if(sticker != null){
                View view = sticker.getView();
                ((RelativeLayout)view).removeAllViews();
            }
        }
        removeChild(currentIndex);
    }

    /**
     * Removes the sticker's view from this layout and the entry from childViews, then clears the
     * current selection whichever index was removed.
     */
    public void removeChild(int index) {
        if (index == -1) {
            return;
        }
        if (childViews == null || childViews.size() <= 0) {
            return;
        }
        View view = childViews.get(index);
        if (view == null) {
            return;
        }
        removeView(((SubtitleSticker) childViews.get(index).getBaseSticker()).getView());
        childViews.remove(index);
        currentIndex = -1;
    }

    /**
     * Builds the wrapper child, fills in a missing sticker size from the subtitle view's JSON
     * size, then adds the sticker's own view and makes this index current.
     */
    private void createChildView(BaseSticker baseSticker, int index) {
        BaseChildView imageView = new BaseChildView(context, baseSticker, baseSticker.getPath(), baseSticker.getWidth(), baseSticker.getHeight());
        if( ((SubtitleSticker)baseSticker).getView() != null ){
            BaseSubtitleRelativeView textView = (BaseSubtitleRelativeView)((SubtitleSticker)baseSticker).getView();

            int widthSubtitleMax = -1;
            int heightSubtitleMax = -1;

            if( textView != null){

                for (int i = 0; i < textView.getChildCount(); i++) {
                    BaseSubtitleTextView subtitleTextView = (BaseSubtitleTextView)textView.getChildAt(i);
                    // Each child of the subtitle view is cast to BaseSubtitleTextView. A child of
                    // any other type throws ClassCastException.
                    subtitleTextView.setGravity( Gravity.CENTER_HORIZONTAL) ;
                }

                widthSubtitleMax = textView.getJsonWidth();
                heightSubtitleMax = textView.getJsonHeight();


                // The JSON size is used only when both values are positive and the sticker still
                // lacks a width or a height. The two values are always replaced together.
                if( widthSubtitleMax > 0 && heightSubtitleMax > 0 ){
                    if( baseSticker.getWidth() == 0 || baseSticker.getHeight() == 0){
                        baseSticker.setWidth(widthSubtitleMax);
                        baseSticker.setHeight(heightSubtitleMax);
                    }
                }
            }
        }

        if( baseSticker.getWidth() > 0 && baseSticker.getHeight() > 0) {

            // Adds the margin of both sides to each axis. For example, a 300x100 sticker at
            // density 3 has a margin of 2*42=84 and gets 384x184.
            LayoutParams layoutParams = new LayoutParams(baseSticker.getWidth() + imageView.getMargin(), baseSticker.getHeight() + imageView.getMargin());
            layoutParams.gravity = Gravity.CENTER;
            imageView.setLayoutParams(layoutParams);
        }else{

            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            imageView.setLayoutParams(layoutParams);
        }

        View view = ((SubtitleSticker)baseSticker).getView();

        if( view == null){
            return;
        }

        if( view.getParent() != null){//避免在recover的时候重复addView
            return;
        }

        addView(view);
        // The entry is recorded only after the view is added. An early return above leaves
        // childViews and currentIndex unchanged.
        childViews.put(index, imageView);
        currentIndex = index;
    }

    /**
     * The inner action container takes the exact content size, and the outer child takes the
     * content size plus both margins, so the content stays inset by baseMargin on each side.
     */
    private void resizeChild(BaseChildView imageView, int width, int height) {
        if (imageView == null) {
            return;
        }

        if (imageView.getRlActionContainer()!= null) {
            // Assumes the action container sits in a RelativeLayout parent, which BaseChildView's
            // inflated layout gives it.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getRlActionContainer().getLayoutParams();
            if (width > 0) {
                params.width = width;
            }
            if (height > 0) {
                params.height = height;
            }

            imageView.getRlActionContainer().setLayoutParams(params);

            Logger2.log(TAG, " 内容： width: " + width);
        }

        LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
        if (width > 0) {
            layoutParams.width = (int) (width * 1.0f + imageView.getMargin());
        }
        if (height > 0) {
            layoutParams.height = (int) (height * 1.0f + imageView.getMargin());
        }

        imageView.setLayoutParams(layoutParams);
        imageView.requestLayout();
        imageView.invalidate();
    }

    public float density;

    /**
     * Puts the text into every text view of the current sticker and limits each width to the
     * screen width minus the spread of the offsets. It then resizes the container, posts a
     * ThumbnailEvent, and can capture a bitmap after the next layout pass.
     */
    public void applyText(final RecordSubtitleStickerNew textSticker, boolean isNeedSaveBitmap, final Runnable loadFunc) {
        String text = textSticker.strText;
        int screenWidth = DensityUtil.getScreenWidth(context);
        if( getCurImageView() == null){
            if (captureListener != null) {
                captureListener.onNoSticker();
            }
            return;
        }
        final SubtitleSticker sticker = (SubtitleSticker) getCurImageView().getBaseSticker();

        RelativeLayout relativeLayout = (RelativeLayout) sticker.getView();

        float start = 0;
        float end = 0;

        try {
            // Finds the most negative and most positive X offsets in pixels. For example, offsets
            // of -2dp and 3dp at density 3 give start=-6 and end=9.
            for (int i = 0; i < relativeLayout.getChildCount(); i++) {
                BaseSubtitleTextView textView = (BaseSubtitleTextView)relativeLayout.getChildAt(i);
                float x = textView.getOffsetX() * density;
                if( x < 0){
                    if(x < start){
                        start = x;
                    }
                }else{
                    if( x > end){
                        end = x;
                    }
                }
            }

            // With the example above, realPadding is 6+9=15, and on a 1080px screen widthPadding
            // is 1065.
            float realPadding =Math.abs(start) + end;

            int widthPadding = screenWidth - (int) realPadding;

            int widthNew = 0;

            for (int i = 0; i < relativeLayout.getChildCount(); i++) {
                TextView textView = (TextView)relativeLayout.getChildAt(i);
                textView.setText(text);
                // Only the first text view updates the sticker's stored text, and only when it
                // already holds a different non-null text.
                if( sticker != null && i==0 && sticker.getText() != null && !sticker.getText().equals(text)){
                    sticker.setText(text);
                }
                int padding = textView.getPaddingLeft();
                int contentWidth  = (int) Layout.getDesiredWidth(text,textView.getPaint()) + WordartCreate2Helper.PADDING_PX;

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)textView.getLayoutParams();

                // For example, with left padding 10, a measured text width of 390 and PADDING_PX
                // added, the width is 10 plus the smaller of that sum and widthPadding, so long
                // text wraps instead of passing the screen edge.
                int widthTmp = padding + Math.min(widthPadding,contentWidth);

                // All text views get the same text, so the last child's width is used for the
                // container.
                widthNew = widthTmp;
                layoutParams.width = widthTmp;
                layoutParams.height = LayoutParams.WRAP_CONTENT;
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

                textView.setGravity(Gravity.CENTER);
                textView.setLayoutParams(layoutParams);

                textView.setSingleLine(false);
            }

            ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();

            layoutParams.width = widthNew;
            layoutParams.height =  ViewGroup.LayoutParams.WRAP_CONTENT;

            relativeLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            relativeLayout.setLayoutParams(layoutParams);

            EventbusEvents.ThumbnailEvent event = new EventbusEvents.ThumbnailEvent();
            event.width = widthNew;
            // This is the height from the last layout pass, taken before the new parameters have
            // been laid out.
            event.height = relativeLayout.getHeight();

            if (!text.isEmpty() && text.equals(ResourceUtils.getString(R.string.talk_to_subtitle_drag_change_pos)) && captureListener != null) {
                // This one-shot listener removes itself on the first layout pass and reports the
                // new height. It is added only for the drag hint string and only when a listener
                // is set.
                relativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        relativeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        captureListener.onHeightChanged(relativeLayout.getHeight());
                    }
                });
            }
            if (isNeedSaveBitmap) {
                // The path is stored on the sticker first, because the layout callback and
                // saveBitmapLater both read it from there.
                textSticker.strSubtitleBmpPath = getSavePath();
                RelativeLayout finalRelativeLayout = relativeLayout;
                relativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        finalRelativeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        String bitmapKey = textSticker.strSubtitleBmpPath;
                        // Any bitmap already cached under this path is recycled before a new
                        // capture takes its place.
                        Bitmap bitmapTmp = getBitmap(bitmapKey);

                        if (bitmapTmp != null && !bitmapTmp.isRecycled()) {
                            bitmapTmp.recycle();
                        }

                        saveBitmapLater(textSticker, finalRelativeLayout, textSticker.strSubtitleBmpPath);
                        if (loadFunc != null) {
                            // loadFunc runs right after the delayed save is scheduled, not after
                            // the file has been written.
                            loadFunc.run();
                        }
                    }
                });
            }

            EventBusUtil.post(event);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Captures the container on the main thread 20ms later, keeps it as the only cached bitmap,
     * and writes it to path on a background thread.
     */
    public void saveBitmapLater(final RecordSubtitleStickerNew subtitleSticker, final RelativeLayout container, String path) {

        if (container == null) {
            return;
        }
        Handler handleRemoveSubtitle = new Handler(Looper.getMainLooper());
        handleRemoveSubtitle.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap =  BitmapSaver.captureView(container,  1.0f);
                if (bitmap != null) {
                    String bitmapKey = subtitleSticker.strSubtitleBmpPath;
                    // Every other cached bitmap is recycled and the cache is cleared, so it holds
                    // at most one entry, keyed by the latest save path.
                    for (Bitmap cached : bitmapCache.values()) {
                        if (cached != null && cached != bitmap && !cached.isRecycled()) {
                            cached.recycle();
                        }
                    }
                    bitmapCache.clear();
                    putBitmap(bitmapKey, bitmap);
                    final String finalPath = path;

                    new Thread() {
                        @Override
                        public void run() {
                            // A later capture may already have recycled this bitmap.
                            if (!bitmap.isRecycled()) {
                                BitmapSaver.saveBitmap(bitmap, finalPath);
                            }
                        }
                    }.start();
                }
            }

        }, 20);

    }

    /**
     * Wrapper that records a sticker's state: the sticker, its last captured bitmap and its id.
     * The sticker's view can be hosted inside actionContainer.
     */
    public class BaseChildView extends RelativeLayout {
        /**
         * Inset on each side in pixels. It is 14dp, so 42px at density 3.
         */
        public int baseMargin = DensityUtil.dipToPx(MediaApplication.getAppContext(), 14.0f);
        public RelativeLayout childContainer;
        public RelativeLayout actionContainer;
        public Bitmap bitmap;
        public BaseSticker sticker;

        public int stickerId;

        public BaseChildView(Context context, BaseSticker baseSticker, String path, int width, int height) {
            super(context);
            sticker = baseSticker;

            // The layout is inflated with no parent, so the LayoutParams read on the next lines
            // are the ones addView supplies.
            childContainer = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.subtitle_base_child_view, null);

            addView(childContainer);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) childContainer.getLayoutParams();
            // Pinning all four edges makes the inflated container fill this child whatever size
            // resizeChild sets.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

            childContainer.setLayoutParams(layoutParams);

            actionContainer = childContainer.findViewById(R.id.rlActionContainer);

            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) actionContainer.getLayoutParams();
            // Margins are zeroed so the action container begins at the container's edge, and the
            // inset comes from getMargin instead.
            param.leftMargin = 0;
            param.topMargin = 0;
            param.rightMargin = 0;
            param.bottomMargin = 0;
            actionContainer.setLayoutParams(param);

        }

        public BaseSticker getBaseSticker() {
            return sticker;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        /**
         * Returns the inset for both sides of one axis, which is added to the content width and
         * height.
         */
        public int getMargin() {
            return baseMargin * 2;
        }

        public RelativeLayout getRlActionContainer() {
            return actionContainer;
        }

        public int getStickerID() {
            return stickerId;
        }

        /**
         * Ignores null and any view that already has a parent, since a view can belong to only one
         * parent.
         */
        public void setView(View view) {
            if(view == null){
                return;
            }
            if(view.getParent() != null){
                return;
            }
            actionContainer.addView(view);
        }

        public Bitmap setBitmap(Bitmap newBitmap) {
            bitmap = newBitmap;
            return newBitmap;
        }

        public int setStickerId(int id) {
            stickerId = id;
            return id;
        }
    }


    /**
     * Keyed by save path. saveBitmapLater clears it before each insert.
     */
    public HashMap<String, Bitmap> bitmapCache = new HashMap<>();

    public Bitmap getBitmap(String key) {
        if (bitmapCache.containsKey(key)) {
            return bitmapCache.get(key);
        }
        return null;
    }


    public void putBitmap(String key, Bitmap bitmap) {
        bitmapCache.put(key, bitmap);
    }

    /**
     * Absolute path of a segments folder at the root of external storage.
     */
    public String segmentsDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/segments";

}
