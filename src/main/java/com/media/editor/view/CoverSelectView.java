/*
 * Shows a strip of video thumbnails across the view with a square selection frame that the user
 * drags to pick a cover time. Once a cover bitmap is set, the view shows that bitmap, scaled down
 * and centred, instead. onDraw asks FrameCache for each square; on a miss it draws a placeholder
 * and starts a load, and decoded frames come back through the handler and trigger a redraw.
 * Dragging moves scrollOffset, and getCurrentTime turns that offset into a player seek time. The
 * static loadVideoFrame decodes single frames, and while it runs its static frameIdle flag holds
 * back strip loading.
 */
package com.media.editor.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.cloud.config.DensityUtils;
import app.music.frameslide.EditorDrawables;
import app.fragment.ClipRange;
import common.log.Logger2;

import com.media.editor.uiInterface.editor_context;
import com.media.editor.video.PlayerLayoutControler;
import com.qihoo.ffmpegcmd.ClipsTimeData;
import com.qihoo.ffmpegcmd.QhException;
import com.qihoo.ffmpegcmd.QhFrameCallback;
import com.qihoo.ffmpegcmd.QhThumbnail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class CoverSelectView extends View implements View.OnTouchListener {
    public static final int MSG_FRAME_READY = 1006;
    public static final int MSG_SEEK_DONE = 1007;
    /**
     * This map is static and so shared by all instances; it holds single decoded frames keyed by
     * clip key, filled by loadVideoFrame and read only when that method is called with -1 for both
     * sizes.
     */
    public static HashMap<String, Bitmap> bitmapCache = new HashMap<>();
    public FrameCache frameCache = new FrameCache();
    public FrameCache spareFrameCache = new FrameCache();
    /**
     * Left edge in pixels of the selection square, kept between 0 and the width minus the frame
     * size by onTouch; a value of -1 makes onDraw centre it.
     */
    public int scrollOffset = 0;
    public Bitmap coverBitmap;
    /**
     * Finger x and scrollOffset at the last press inside the hit area; drag moves are measured
     * from them.
     */
    public float touchDownX = 0;
    public int  startOffset;
    public boolean dragging = false;
    public boolean moved = false;
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FRAME_READY:
                    FrameMessage fm = (FrameMessage) msg.obj;
                    // The message carries its own cache, so each frame is stored in the cache that
                    // asked for it.
                    fm.cache.storeFrame(fm.timeData, fm.bitmap);
                    invalidate();
                    lastFrame = fm.bitmap;
                    break;
                case MSG_SEEK_DONE:
                    // An active load is marked stopped and the strip redrawn, so a later
                    // getFrameAt miss can start a new load.
                    if (frameCache.isLoading()) {
                        frameCache.stopLoading();
                        invalidate();
                    }
                    break;
            }
        }
    };
    /**
     * coverView is the view that loadVideoFrame's callbacks redraw, set by acquireView; targetView
     * is the view on whose Activity thread the listener is called. The casts there need both
     * contexts to be Activities.
     */
    public static View coverView;
    public static View targetView;
    public Bitmap lastFrame;

    public static Handler getHandler(CoverSelectView v) {
        return v.handler;
    }

    public static View getCoverView() {
        return coverView;
    }

    public static View getTargetView() {
        return targetView;
    }

    public static HashMap getBitmapCache() {
        return bitmapCache;
    }

    /**
     * Bitmaps are keyed by the pixel x of each thumbnail square, not by time. frameTimes lists the
     * requested positions in order, framesByTime holds the bitmaps received so far, and timeByKey
     * maps a clip key back to a position so that a decoded frame can be filed.
     */
    public class FrameCache implements QhFrameCallback {
        public HashMap<Long, Bitmap> framesByTime = new HashMap<>();
        public List<Long> frameTimes = new ArrayList<>();
        public HashMap<String, Long> timeByKey = new HashMap<>();
        public boolean loading;

        /**
         * Each pixel position is turned into a time. A thumbnail that editor_context already holds
         * is stored at once, and the others are gathered into one decode request for square w by h
         * frames, with this cache as the callback.
         */
        public void loadFrames(List<Integer> framePositions, int w, int h) {
            clearFrames();
            loading = true;
            List<ClipsTimeData> noFrameYet = new ArrayList<>();
            for (int i = 0; i < framePositions.size(); i++) {
                frameTimes.add((long) framePositions.get(i));
                long timePos = positionToTime(framePositions.get(i));
                Bitmap tnFrame = editor_context.getInstance().getThumbnailAtTime(timePos);
                ClipsTimeData clipTime = editor_context.getInstance().findClipAt(timePos);
                if (tnFrame != null) {
                    framesByTime.put((long) framePositions.get(i), tnFrame);
                    // When two positions fall under the same clip key, the later one overwrites
                    // the mapping, so a decoded frame for that key is filed only under the later
                    // position.
                    timeByKey.put(clipTime.getKey(), (long) framePositions.get(i));
                } else if (clipTime != null) {
                    noFrameYet.add(clipTime);
                    timeByKey.put(clipTime.getKey(), (long) framePositions.get(i));
                }
            }
            QhThumbnail.getInstance().getVideoThumbnail(noFrameYet, w, h, this,false);
        }

        public void stopLoading() {
            this.loading = false;
        }

        public boolean isLoading() {
            return loading;
        }

        public boolean hasFrames() {
            // Returns false during a load even if some frames are already stored.
            return !isLoading() && framesByTime.size() > 0;
        }

        @Override
        public void onError(QhException qHMediaException) {
            Logger2.d("cover02","Fragment_packaging_cover-VideosFrameCache-onError-QhException->"+qHMediaException);
            // Clearing the flag on error lets the next getFrameAt miss start a fresh request.
            this.loading = false;
        }

        @Override
        public void onFrameAvailable(Bitmap bmp, ClipsTimeData frameTime) {
            Logger2.d("cover02","Fragment_packaging_cover-VideosFrameCache-onFrameAvailable-bmp->"+bmp);
            FrameMessage fm = new FrameMessage();
            fm.bitmap = bmp;
            fm.cache = this;
            fm.timeData = frameTime;
            Message msg = new Message();
            msg.what = MSG_FRAME_READY;
            msg.obj = fm;
            getHandler(CoverSelectView.this).sendMessage(msg);
        }

        public void storeFrame(ClipsTimeData frameTime, Bitmap bitmap) {
            // A frame whose key was not mapped by loadFrames, for example after clearFrames
            // emptied timeByKey, is dropped, but the completion check still runs.
            if (timeByKey.containsKey(frameTime.getKey())) {
                long time = timeByKey.get(frameTime.getKey());
                framesByTime.put(time, bitmap);

            }
            // The count includes only entries of the current load, since clearFrames empties
            // framesByTime.
            if (framesByTime.size() >= frameTimes.size()) {
                loading = false;
            }
        }

        /**
         * Empties the position list, the bitmaps and the key mappings from an earlier load.
         */
        public void clearFrames() {
            loading = false;
            if (frameTimes != null)
                frameTimes.clear();
            framesByTime.clear();
            timeByKey.clear();
        }

        /**
         * Only exact matches return a bitmap. With frames loaded at 0, 120 and 240, position 120
         * finds its bitmap, while 130 or 400 gives null, and a listed position not yet decoded
         * also gives null.
         */
        public Bitmap getFrame(int position) {
            long keyTime = position;
            if (framesByTime.size() == 0 || frameTimes.size() == 0 || keyTime < frameTimes.get(0) || keyTime > frameTimes.get(frameTimes.size() - 1))
                return null;
            Bitmap bmp = null;
            for (int i = 0; i < frameTimes.size(); i++) {
                if (keyTime == frameTimes.get(i)) {
                    if (framesByTime.containsKey(frameTimes.get(i)))
                        bmp = framesByTime.get(frameTimes.get(i));
                    break;
                }
            }
            return bmp;
        }
    }

    public Paint paint;

    public CoverSelectView(Context context) {
        super(context);
        init(null, 0);
    }

    public CoverSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public TreeMap<Integer, ClipRange> framesData;

    /**
     * Always records v as coverView, so loadVideoFrame's callbacks redraw it, and returns whether
     * no single-frame decode is in flight.
     */
    public boolean acquireView(View v) {
        coverView = v;
        if (frameIdle) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps pixel x linearly onto the duration: a width of 1000 and a duration of 10000 give 5000
     * for x 500. An x at or past the width is pulled back to the duration minus 40, and x 0
     * becomes 41 when the duration exceeds 80.
     */
    public long positionToTime(int x) {
        int w = getWidth();
        long lTime = PlayerLayoutControler.getInstance().getDuration();
        int frameW = getVideoFrameHeight();
        long lCurTime = (long) x * lTime / w;
        if (lCurTime >= lTime)
            lCurTime = lTime - 40;
        // very short videos always map to the start
        if (lTime > 80) {
            if (lCurTime == 0)
                lCurTime = 41;
        } else {
            lCurTime = 0;
        }
        return lCurTime;
    }

    /**
     * Squares are as wide as the view is tall, so a width of 1000 and a height of 120 give the
     * nine positions 0, 120, ... 960. While a single-frame decode runs, the load is put off and
     * the strip keeps its placeholders.
     */
    public void requestFrames() {
        List<Integer> positions = new ArrayList<>();
        boolean res = acquireView(this);
        if (!res) {
            frameCache.stopLoading();
            return;
        }
        int w = getWidth();
        int frameW = getVideoFrameHeight();
        for (int x = 0; x < w; x += frameW) {
            positions.add(x);
        }
        frameCache.clearFrames();
        frameCache.loadFrames(positions, frameW, frameW);
    }

    public static boolean frameIdle = true;

    /**
     * Maps the square's left edge over the travel width, which is the width minus the frame size,
     * onto the duration. With width 1000, frame 100 and duration 10000, offset 450 gives 5000, and
     * offset 900 reaches 10000 and is pulled back to 9996.
     */
    public long getCurrentTime() {
        int nLen = getWidth();
        int frameW = getVideoFrameHeight();
        long lTime = PlayerLayoutControler.getInstance().getDuration();
        long lCurTime = (long) scrollOffset * lTime / (nLen - frameW);
        if (lCurTime >= lTime)
            lCurTime = lTime - 4;
        Logger2.d("cover02","Fragment_packaging_cover-getCurrentTime-frame->"+frameW+"-w->"+(nLen - frameW)+"-mnOffsetsX->"+scrollOffset+"-lTime->"+lTime);
        return lCurTime;
    }

    /**
     * Static listener of the latest loadVideoFrame call; its callbacks read this field when they
     * fire, not the listener that was passed in.
     */
    public static FrameListener frameListener;

    public void drawCover(Canvas canvas) {
        Rect destRect = getGridRect();
        canvas.drawBitmap(coverBitmap, null, destRect, paint);
    }

    /**
     * Fits the cover bitmap inside the view at its own aspect ratio, then scales the fitted size
     * to two thirds and centres it. For a 300x200 view and a 400x200 bitmap, the bitmap is wider,
     * so the fit is 300x150; two thirds of that is 200x100, placed at left 50, top 50, right 250,
     * bottom 150.
     */
    public Rect getGridRect() {
        float nLen = getHeight();
        float nWid = getWidth();
        Rect destRect = new Rect();
        float bw = coverBitmap.getWidth();
        float bh = coverBitmap.getHeight();
        boolean bWide = bw / bh > nWid / nLen;
        if (bWide) {
            float newH = nWid * bh / bw;
            destRect.right = (int) nWid;
            destRect.top = (int) (nLen / 2 - newH / 2);
            destRect.bottom = (int) (destRect.top + (int) newH);
        } else {
            float newW = nLen * bw / bh;
            destRect.left = (int) (nWid / 2 - newW / 2);
            destRect.right = (int) (destRect.left + (int) newW);
            destRect.bottom = (int) nLen;
        }
        // move the fitted rect to the origin, shrink it to two thirds and center it in the view
        destRect.right -= destRect.left;
        destRect.bottom -= destRect.top;
        destRect.left = 0;
        destRect.top = 0;
        destRect.bottom = (int) (destRect.bottom * 2 / 3);
        destRect.right = (int) (destRect.right * 2 / 3);
        int w = destRect.width();
        int h = destRect.height();
        destRect.left = (int) (nWid / 2 - destRect.width() / 2);
        destRect.right = destRect.left + w;
        destRect.top = (int) (nLen / 2 - h / 2);
        destRect.bottom = destRect.top + h;
        if (destRect.right < destRect.left) {
            int left = destRect.left;
            destRect.left = destRect.right;
            destRect.right = left;
        }
        if (destRect.bottom < destRect.top) {
            int top = destRect.top;
            destRect.top = destRect.bottom;
            destRect.bottom = top;
        }
        return destRect;
    }

    public int getVideoFrameHeight() {
        return getHeight();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (coverBitmap != null && !coverBitmap.isRecycled()) {
            drawCover(canvas);
            return;
        }
        int nLen = getWidth();
        int nHig = getHeight();
        Rect destRect = new Rect();
        Rect clipRect = new Rect();
        int frameW = getVideoFrameHeight();
        // The squares start at the top left and step right by the view height, which are the same
        // positions that requestFrames loaded, so getFrameAt's exact-match lookup finds them.
        destRect.bottom = destRect.top + frameW;
        destRect.right = destRect.left + frameW;
        for (int i = 0; i < nLen; i += frameW) {
            Bitmap bmp = getFrameAt(i);

            if (bmp != null && !bmp.isRecycled()) {
                canvas.drawBitmap(bmp, null, destRect, null);
            }
            destRect.left += frameW;
            destRect.right += frameW;
        }
        destRect.left = 0;
        destRect.right = nLen;

        // A scrollOffset of -1 marks the offset as unset: the square is centred, for example at
        // 450 for width 1000 and height 100, and the player seeks there.
        if (scrollOffset == -1) {
            scrollOffset = nLen / 2 - frameW / 2;
            seekToCurrent();
        }
        clipRect.top = destRect.top;
        clipRect.bottom = destRect.bottom;
        clipRect.left = scrollOffset;
        clipRect.right = clipRect.left + frameW;
        // dim everything outside the selected frame
        canvas.save();
        canvas.clipRect(destRect);
        // API 28 and above use clipOutRect, while older versions get the same cut-out from the XOR
        // region op, so only the strip outside the selected square is dimmed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            canvas.clipOutRect(clipRect);
        } else {
            canvas.clipRect(clipRect, Region.Op.XOR);
        }
        paint.setStyle(Paint.Style.FILL);
        // Half-transparent black dims the unselected thumbnails.
        paint.setColor(0x80000000);
        canvas.drawRect(destRect, paint);
        canvas.restore();
        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 1.5f));
        paint.setColor(0xfffecc02);
        // The border rect is pulled in by 1dp on each side, so the 1.5dp stroke, which is centred
        // on the rect's edge, stays inside the selected square.
        clipRect.bottom -= DensityUtils.dpToPx(getContext(), 1.0f);
        clipRect.right -= DensityUtils.dpToPx(getContext(), 1.0f);
        clipRect.left += DensityUtils.dpToPx(getContext(), 1.0f);
        clipRect.top += DensityUtils.dpToPx(getContext(), 1.0f);
        canvas.drawRect(clipRect, paint);
        canvas.restore();
    }

    /**
     * A miss returns the shared placeholder. If no load is running and no single-frame decode is
     * in flight, it also starts a load of the whole strip, and the redraws caused by arriving
     * frames then pick up the real bitmaps.
     */
    public Bitmap getFrameAt(int left) {
        Bitmap frameBmp = frameCache.getFrame(left);
        if (frameBmp != null && !frameBmp.isRecycled())
            return frameBmp;
        frameBmp = EditorDrawables.placeholderBitmap;
        boolean res = acquireView(this);
        if (!res) {
            frameCache.stopLoading();
        }
        if (!frameCache.isLoading()) {
            requestFrames();
        }
        return frameBmp;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While a cover bitmap is shown, touches are not consumed, so the strip cannot be
        // scrubbed.
        if (coverBitmap != null && !coverBitmap.isRecycled())
            return false;
        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                int frameW = getVideoFrameHeight();
                int frameH = getHeight();
                float x = event.getX();
                float y = event.getY();
                // The hit area is the selected square grown by a third of its size on each side;
                // with height 90 and offset 100, x must lie between 70 and 220.
                if (x > scrollOffset - frameW / 3 && x < scrollOffset + frameW + frameW / 3 && y > frameH / 2 - frameW / 2 - frameW / 3 && y < frameH / 2 + frameW / 2 + frameW / 3) {
                    dragging = true;
                    touchDownX = x;
                    startOffset = scrollOffset;
                } else {
                    dragging = false;
                }
                // the offset is recomputed on every press, also outside the selection frame
                int viewWidth = getWidth();
                // On a hit, x equals touchDownX, so the offset stays at startOffset. A press
                // outside the hit area uses the touchDownX and startOffset from the last hit.
                scrollOffset = startOffset + (int) (x - touchDownX);
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                }
                if (scrollOffset > viewWidth - frameW) {
                    scrollOffset = viewWidth - frameW;
                }
                // Every press and every drag step seeks the player, so the preview follows the
                // square.
                seekToCurrent();
                moved = true;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    float curX = event.getX();
                    int nLen = getWidth();
                    frameW = getVideoFrameHeight();
                    // The offset follows the finger's travel since the press, clamped so that the
                    // square stays inside the view.
                    scrollOffset = startOffset + (int) (curX - touchDownX);
                    if (scrollOffset < 0) {
                        scrollOffset = 0;
                    }
                    if (scrollOffset > nLen - frameW) {
                        scrollOffset = nLen - frameW;
                    }
                    seekToCurrent();
                    moved = true;
                    invalidate();
                    break;
                }
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                invalidate();
                break;
        }
        // The touch is consumed only while dragging, meaning a press inside the hit area and the
        // moves that follow it.
        if (dragging) {
            return true;
        } else {
            return false;
        }
    }

    public void seekToCurrent() {
        long lCurTime = getCurrentTime();
        // A playing player is paused before the seek, while a stopped one has its seek vector
        // cleared first.
        if(!PlayerLayoutControler.getInstance().isPlaying()){
            Logger2.d("cover02","Fragment_packaging_cover-SeekToCurrent-01-lCurTime->"+lCurTime);
            PlayerLayoutControler.getInstance().clearSeekVector();
            PlayerLayoutControler.getInstance().seekTo(lCurTime);
        }else{
            Logger2.d("cover02","Fragment_packaging_cover-SeekToCurrent-02-lCurTime->"+lCurTime);
            PlayerLayoutControler.getInstance().pause();
            PlayerLayoutControler.getInstance().seekTo(lCurTime);
        }
    }

    private void init(AttributeSet attrs, int defStyle) {
        paint = new TextPaint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.LEFT);
        initHook();
        setOnTouchListener(this);
    }

    private void initHook() {
    }

    public void setCoverBitmap(Bitmap coverBitmap) {
        this.coverBitmap = coverBitmap;
        invalidate();
    }

    public void setFramesData(TreeMap<Integer, ClipRange> framesData) {
        this.framesData = framesData;
    }

    /**
     * Fetches one frame at lTime. When both sizes are -1, a bitmapCache hit by the clip key at
     * that time is served at once; otherwise editor_context may serve the frame. Only if neither
     * does is a decode started, with frameIdle false until it ends. target and l go into static
     * fields, so a later call replaces the target and listener of an earlier one that is still
     * decoding.
     */
    public static void loadVideoFrame(int targetW, int targetH, FrameListener l, View target, long lTime) {
        Logger2.d("cover02","Fragment_packaging_cover-CoverSelectView-getVideoFrame-getVideoFrame-lTime>"+lTime);
        targetView = target;
        frameListener = l;
        ClipsTimeData data = editor_context.getInstance().findClipAt(lTime);
        if (data != null) {
            if (targetW == -1 && targetH == -1 && bitmapCache.containsKey(data.getKey())) {
                Bitmap bitmap = bitmapCache.get(data.getKey());
                if (bitmap != null) {
                    if (frameListener != null) {
                        frameListener.onFrameReady(bitmap);
                    }
                    return;
                }
            }
        }
        // 编辑上下文已处理该时间点时直接返回
        if(editor_context.getInstance().showFrameAtTime(lTime,frameListener)) {
            return;
        }
        // Strip loads in every CoverSelectView wait while this is false, since acquireView returns
        // it.
        frameIdle = false;
        // 解码该时间点的封面缩略图
        QhFrameCallback cb = new QhFrameCallback() {
            @Override
            public void onError(QhException e) {
                Logger2.d("cover02","Fragment_packaging_cover-QhVideoFrameCallback-onError-QhException->"+e);
                frameIdle = true;
                // Resetting frameIdle and redrawing coverView lets a strip that put off its load
                // try again.
                if (getCoverView() != null) {
                    ((Activity) getCoverView().getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getCoverView().invalidate();
                        }
                    });
                }
                if (frameListener != null) {
                    frameListener.onError();
                }
            }

            @Override
            public void onFrameAvailable(Bitmap bmp, ClipsTimeData frameTime) {
                Logger2.d("cover02","Fragment_packaging_cover-QhVideoFrameCallback-bmp->"+bmp);
                frameIdle = true;
                if (getCoverView() != null) {
                    ((Activity) getCoverView().getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getCoverView().invalidate();
                        }
                    });
                }
                // The bitmap is stored in the runnable's own field through withBitmap and then
                // posted to the target's Activity thread, where it is cached and passed to the
                // listener; with no target, both steps happen on the callback thread.
                Runnable r = new Runnable() {
                    Bitmap bitmap;

                    public Runnable withBitmap(Bitmap b) {
                        bitmap = b;
                        return this;
                    }

                    @Override
                    public void run() {
                        getBitmapCache().put(frameTime.getKey(), bitmap);
                        if (frameListener != null)
                            frameListener.onFrameReady(bitmap);
                    }
                }.withBitmap(bmp);
                if (getTargetView() != null)
                    ((Activity) getTargetView().getContext()).runOnUiThread(r);
                else {
                    getBitmapCache().put(frameTime.getKey(), bmp);
                    if (frameListener != null)
                        frameListener.onFrameReady(bmp);
                }
            }
        };

        // A null clip gives an empty request list.
        List<ClipsTimeData> dataList = new ArrayList<>();
        if (data != null) {
            dataList.add(data);
        }
        QhThumbnail.getInstance().getVideoThumbnail(dataList, targetW, targetH, cb,false);
        Logger2.d("cover02","Fragment_packaging_cover-QhVideoFrameCallback-99->");

    }

    public interface FrameListener {
        void onFrameReady(Bitmap bitmap);

        void onError();
    }

    /**
     * Carries a decoded bitmap, its clip data and the cache that asked for it from the decoder
     * callback to the handler.
     */
    public class FrameMessage {
        public Bitmap bitmap;
        public ClipsTimeData timeData;
        public FrameCache cache;
    }

}
