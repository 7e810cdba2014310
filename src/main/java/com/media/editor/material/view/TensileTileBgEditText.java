/*
 * An editable subtitle view that paints a three-part image background behind its text: a left cap,
 * a middle section that is stretched or tiled, and a right cap. setData stores the sizing values
 * and then takes one of two paths. With an existing image file it cuts the file into three bitmaps
 * and sizes the view in applyLayout; otherwise it clears the bitmaps and sizes the view once,
 * after the next global layout. The shared step is layoutForHeight: from a height and the measured
 * text width, it places startRect, tileRect and endRect side by side and sets the layout width and
 * the matching side padding. onDraw paints the three bitmaps into those rectangles under the text
 * and reports through OnDrawDoneListener, and text changes rerun the sizing and resize the parent
 * container.
 */
package com.media.editor.material.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.cloud.config.ResourceUtils;
import app.ui.tablayout.ImageCutter;
import app.ui.tablayout.TextLayoutMeasurer;
import app.editor.helper.SubtitleTextHelper;

import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.eventbus.EventbusEvents;

import base.event.EventBus;
import common.log.Logger2;

import java.io.File;

/**
 * 可以使用拉伸或者平铺的方式，设置字符串的背景
 */
public class TensileTileBgEditText extends BaseSubtitleTextView {

    /**
     * Pixels per dp, used in layoutForHeight to add a small fixed margin to the computed width.
     */
    public float density  = MediaApplication.getAppContext().getResources().getDisplayMetrics().density;

    public final String TAG = "CreateLayoutByJson";
    public Paint paint;
    public ImageCutter mImageCutter;
    /**
     * Bitmaps are filled from bmps[0], bmps[1] and bmps[2] of a successful cut, and set back to
     * null when setData has no existing file.
     */
    public Bitmap startBitmap = null;//左边
    public Bitmap endBitmap = null;//右边
    public Bitmap tileBitmap = null;//中间
    /**
     * Chooses how the middle bitmap is drawn; a null value draws no middle section at all.
     */
    public Type type;
    /**
     * Reference height at which leftWidth and rightWidth are given. Without bitmaps, the cap
     * widths scale by height/baseHeight, and single-line text uses it as the view height.
     */
    public int baseHeight;
    public int lastHeight;
    /**
     * Cleared at the start of setData and set only after applyLayout finishes on the cut-success
     * path.
     */
    public boolean ready;
    public String mMediaPath;
    public OnDrawDoneListener drawDoneListener;
    public String drawDoneTag;
    /**
     * The three rectangles sit left to right, each spanning the full view height from y = 0.
     */
    public RectF startRect;
    public RectF tileRect;
    public RectF endRect;
    public int extraWidth;
    public int extraHeight;
    /**
     * Cap widths: passed to the cutter, and used as the cap widths when there is no bitmap.
     */
    public int leftWidth;
    public int rightWidth;
    /**
     * Vertical padding, applied through setPadding and also passed to every height measurement.
     */
    public int paddingTop;
    public int paddingBottom;

    /**
     * The placeholder text set here gives the view content to measure before the user types.
     */
    private void initViews() {
        paint = new Paint();
        mImageCutter = new ImageCutter();
        startRect = new RectF();
        tileRect = new RectF();
        endRect = new RectF();
        setText(ResourceUtils.getString(R.string.click_input));
    }

    public TensileTileBgEditText(Context context) {
        super(context);
        initViews();
    }

    public TensileTileBgEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TensileTileBgEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setData(Type type, int baseHeight, String path, int extraWidth, int extraHeight, int leftWidth, int rightWidth, int paddingTop, int paddingBottom, int minEms, String drawDoneTag) {
        Logger2.debug("CreateLayoutByJson", " setData ", new Object[0]);
        ready = false;
        this.type = type;
        this.baseHeight = baseHeight;
        this.extraWidth = extraWidth;
        this.extraHeight = extraHeight;
        this.leftWidth = leftWidth;
        this.paddingTop = paddingTop;
        this.rightWidth = rightWidth;
        this.paddingBottom = paddingBottom;
        this.mMediaPath = path;
        this.drawDoneTag = drawDoneTag;
        setMinEms(minEms);
        // Only a non-empty path naming an existing file takes the cutting path; anything else
        // falls through and clears the bitmaps.
        if (!TextUtils.isEmpty(path)) {
            if (new File(path).exists()) {
                mImageCutter.cut(path, this.leftWidth, this.rightWidth, new ImageCutter.CutCallback() {
                    @Override
                    public void onCutSuccess(Bitmap[] bmps) {
                        Logger2.debug("CreateLayoutByJson", " cutSuccess ", new Object[0]);
                        startBitmap = bmps[0];
                        tileBitmap = bmps[1];
                        endBitmap = bmps[2];
                        applyLayout();
                    }

                    @Override
                    public void onCutFail(String error) {
                        // On failure the error is only logged: bitmaps from an earlier setData
                        // stay in place and no layout is redone.
                        Logger2.error("CreateLayoutByJson", "cutFail error " + path);
                    }
                });
                // Returning here skips both the clearing and the one-shot layout listener below.
                return;
            }
        }
        startBitmap = null;
        tileBitmap = null;
        endBitmap = null;
        // Waits for a layout pass so that getHeight and getLayoutParams hold real values.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so this sizing runs once per setData call.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);

                layoutForHeight(getHeight());
                // Overrides the scaled padding that layoutForHeight just set with the unscaled cap
                // widths.
                setPadding(TensileTileBgEditText.this.leftWidth, paddingTop, TensileTileBgEditText.this.rightWidth, paddingBottom);
                ViewGroup.LayoutParams lp = getLayoutParams();
                int tvWidth = TextLayoutMeasurer.measureWidth(TensileTileBgEditText.this, getLineFeedWidth(), getMinEms(), getText().toString());
                int tvHeight = TextLayoutMeasurer.measureHeight(TensileTileBgEditText.this, getLineFeedWidth(), getLines(), paddingTop, paddingBottom);
                // Example: text width 200 with caps of 20 and 20 gives a layout width of 240.
                lp.width = tvWidth + TensileTileBgEditText.this.leftWidth + TensileTileBgEditText.this.rightWidth;
                lp.height = tvHeight + paddingTop + paddingBottom;
                setLayoutParams(lp);
                int[] maxSize = SubtitleTextHelper.getMaxChildSize(TensileTileBgEditText.this);
                if (maxSize != null && maxSize[0] > 0 && maxSize[1] > 0) {
                    setParentSize(maxSize[0], maxSize[1]);
                }
                // onDraw skips the listener when all bitmaps are null, so this path gives its
                // notice here instead.
                if (drawDoneListener != null) {
                    drawDoneListener.onDrawDone(drawDoneTag);
                }
            }
        });
    }

    private void applyLayout() {

        // A zero measurement falls back to the current view height.
        int height = TextLayoutMeasurer.measureHeight(TensileTileBgEditText.this, getLineFeedWidth(), getLines(), paddingTop, paddingBottom);
        if (height == 0) {
            height = getHeight();
        }
        // Single-line text always uses baseHeight: a measured 96 with baseHeight 80 and one line
        // becomes 80.
        if (getLines() < 2) {
            height = baseHeight;
        }
        layoutForHeight(height);
        setHeight(height);
        // Padding equals the cap rectangle widths, so the text begins right after the left cap and
        // ends before the right one.
        setPadding((int) startRect.width(), paddingTop, (int) endRect.width(), paddingBottom);
        int[] maxSize = SubtitleTextHelper.getMaxChildSize(TensileTileBgEditText.this);
        if (maxSize != null && maxSize[0] > 0 && maxSize[1] > 0) {
            setParentSize(maxSize[0], maxSize[1]);
        }

        ready = true;
    }

    public void setDrawDoneInf(OnDrawDoneListener l) {
        drawDoneListener = l;
    }

    public void setMinWidthTextLength(int minEms) {
        setMinEms(minEms);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        Logger2.debug("CreateLayoutByJson", " onTextChanged :" + getText().toString(), new Object[0]);
        // A zero measurement means nothing can be laid out yet, so the change is ignored.
        int height = TextLayoutMeasurer.measureHeight(this, getLineFeedWidth(), getLines(), paddingTop, paddingBottom);
        if (height == 0) {
            return;
        }
        layoutForHeight(height);
        int[] maxSize = SubtitleTextHelper.getMaxChildSize(TensileTileBgEditText.this);
        if (maxSize != null && maxSize[0] > 0 && maxSize[1] > 0) {
            setParentSize(maxSize[0], maxSize[1]);
            // Announces the new container size to subscribers after the parent has been resized.
            EventbusEvents.FrameEvent event = new EventbusEvents.FrameEvent();
            event.width = maxSize[0];
            event.height = maxSize[1];
            event.flag = true;
            EventBus.post(event);
        }
    }

    private void setParentSize(int width, int height) {
        // With no parent there is nothing to resize; otherwise the parent's existing layout params
        // are reused.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            return;
        }
        ViewGroup.LayoutParams pp = parent.getLayoutParams();
        pp.width = width;
        pp.height = height;
        parent.setLayoutParams(pp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is reported as unhandled, and the MOVE case has no effect.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                break;
        }
        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Logger2.debug("CreateLayoutByJson", "onDraw height :" + getHeight() + " startBmp: " + startBitmap, new Object[0]);

        // The background is drawn before super.onDraw, so the text is painted on top of the caps
        // and the middle.
        if (startBitmap != null) {
            canvas.drawBitmap(startBitmap, null, startRect, null);
        }
        if (tileBitmap != null && !tileBitmap.isRecycled()) {
            // TENSILE scales the whole middle bitmap into tileRect; TILE repeats it at its own
            // aspect ratio.
            if (type == Type.TENSILE) {
                canvas.drawBitmap(tileBitmap, null, tileRect, null);
            } else if (type == Type.TILE) {
                // The target width is in source-bitmap pixels: a 200x50 tileRect with a
                // 100-pixel-high bitmap gives a 400-pixel-wide strip, which is then drawn scaled
                // by half into the rect.
                Bitmap temp = createTiledBitmap(((int) (tileRect.width() * tileBitmap.getHeight() / (tileRect.height()))), tileBitmap);
                if (temp != null) {
                    canvas.drawBitmap(temp, null, tileRect, null);
                }
            }
        }
        if (endBitmap != null) {
            canvas.drawBitmap(endBitmap, null, endRect, null);


            Logger2.debug("CreateLayoutByJson", " onDraw  rectFRight.width(): " + endRect.width() + "  rectFRight.height(): " + endRect.height(), new Object[0]);
        }
        super.onDraw(canvas);
        // The listener fires on each draw that has at least one bitmap, not just the first.
        if (startBitmap == null && tileBitmap == null && endBitmap == null) {
            return;
        }
        if (drawDoneListener != null) {
            drawDoneListener.onDrawDone(drawDoneTag);
        }
    }

    /**
     * Returns the new layout width, or 0 when the height is zero or the view has no layout params
     * yet.
     */
    private int layoutForHeight(int height) {
        if (height == 0) {
            return 0;
        }
        int width = TextLayoutMeasurer.measureWidth(TensileTileBgEditText.this, getLineFeedWidth(), getMinEms(), getText().toString());
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            return 0;
        }
        if (height == 0) {
            height = getHeight();
        }
        // startRect is recomputed only when its width is zero or the height differs from
        // lastHeight.
        if (startRect.width() == 0 || height != lastHeight) {
            int widthLeft = 0;
            if (startBitmap != null) {
                // Integer math keeps the cap's aspect ratio: a 40x80 bitmap at height 120 gives
                // 40*120/80 = 60.
                widthLeft = startBitmap.getWidth() * height / startBitmap.getHeight();
            } else {
                if (baseHeight > 0) {
                    // Without a bitmap the cap scales from baseHeight: leftWidth 20, baseHeight
                    // 40, height 80 gives 40.
                    widthLeft = leftWidth * height / baseHeight;
                } else {
                    widthLeft = leftWidth;
                }

            }
            startRect.set(0, 0, widthLeft, height);
        }
        // The middle spans exactly the measured text width, starting where the left cap ends.
        tileRect.set(startRect.right, 0, startRect.right + width, height);
        int widthRight = 0;
        if (endBitmap != null) {
            widthRight = endBitmap.getWidth() * height / endBitmap.getHeight();
        } else {
            if (baseHeight > 0) {
                widthRight = rightWidth * height / baseHeight;
            } else {
                widthRight = rightWidth;
            }
        }

        endRect.set(tileRect.right, 0, tileRect.right + widthRight, height);
        // Example: text 200, caps 60 and 60, density 2 gives 200+60+60+6 = 326.
        lp.width = (int) (width + startRect.width() + endRect.width() + 3 * density);
        lp.height = height;
        setLayoutParams(lp);
        // Side padding is only changed for caps with positive width, so a zero-width cap keeps the
        // current padding.
        if (startRect.width() > 0) {
            setPadding((int) startRect.width(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
        if (endRect.width() > 0) {
            setPadding(getPaddingLeft(), getPaddingTop(), (int) endRect.width(), getPaddingBottom());
        }
        return lp.width;
    }

    private Bitmap createTiledBitmap(int width, Bitmap bitmap) {

        // Returns null for a non-positive width or a null bitmap; onDraw then draws no middle
        // section.
        if (width <= 0 || bitmap == null) {
            return null;
        }
        int n = 0;
        // Rounds the copy count up: width 250 with a 100-pixel tile gives 3 copies, at x = 0, 100
        // and 200.
        if (width % bitmap.getWidth() > 0) {
            n = width / bitmap.getWidth() + 1;
        } else {
            n = width / bitmap.getWidth();
        }
        // The strip keeps the source height, and ARGB_8888 preserves transparency; the last copy
        // is clipped at the strip edge.
        Bitmap newbmp = Bitmap.createBitmap(width, bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newbmp);
        for (int i = 0; i < n; i++) {
            canvas.drawBitmap(bitmap, i * bitmap.getWidth(), 0, null);
        }
        return newbmp;
    }

    /**
     * Receives the drawDoneTag passed to setData, so one listener can tell several views apart.
     */
    public interface OnDrawDoneListener {
        void onDrawDone(String flag);
    }

    /**
     * TENSILE stretches the middle bitmap; TILE repeats it horizontally.
     */
    public enum Type {
        TENSILE,
        TILE;

        Type() {
        }
    }
}
