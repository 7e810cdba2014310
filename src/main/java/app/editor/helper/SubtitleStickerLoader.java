/*
 * Builds a subtitle sticker bitmap from a background image and a JSON style description. load
 * checks the bean's image and JSON paths. parseConfig then reads the first style item and scales
 * its paddings and cap widths from design size to the real image height, and applyTextStyle pushes
 * them onto a new SubtitleTextView. A CutTask decodes the background off the main thread and
 * slices it into left, middle and right strips. Its onPostExecute hands these to the view, renders
 * the view into a bitmap and reports success or failure to the listener, so setListener must be
 * called before the task finishes.
 */
package app.editor.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;

import app.cloud.config.JsonUtils;
import app.cloud.config.ResourceUtils;

import app.material.callback.SubtitleTextListener;

import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.material.bean.SubtitleBean;
import com.media.editor.material.bean.SubtitleTextViewBean;
import com.media.editor.material.view.SubtitleTextView;
import com.media.editor.util.FileUtil;
import com.media.editor.video.data.SubtitleSticker;

import common.log.Logger2;

import java.io.File;
import java.util.List;

public class SubtitleStickerLoader {
    private SubtitleTextListener listener;
    private Context context;
    private SubtitleTextView subtitleView;
    private float scaledDensity;
    private SubtitleTextViewBean textBean;

    /**
     * Widths of the background's left and right caps, first in design pixels from the padding
     * string and then multiplied to image pixels; they become x1 and x2 of the split.
     */
    private int leftCurPos;
    private int rightCurPos;
    /**
     * Vertical text paddings, scaled like the caps and passed to the view only when positive.
     */
    private int topPadding;
    private int bottomPadding;
    private String color;    //字体颜色
    private boolean isBold;    //是否加粗
    private String horizontalAlignment;  //left_top center right ...
    private float textSize;
    private String bgFilePath;
    /**
     * Measured height of the view at its last capture, set by captureView.
     */
    private int measuredHeight;
    private int backgroundHeight;   //设计图片的高度
    /**
     * Real image height divided by the design height, as returned by measureImageHeight.
     */
    private float scaleMultiple;   //缩放的倍数
    /**
     * Output size factor sent to the listener; stays 1 unless parseConfig reaches its final step.
     */
    private float scale = 1f;
    /**
     * Extra font size factor from load, never below 1.
     */
    private float scaleRatio = 1;

    /**
     * Carries the background path and the two cap widths into CutTask.
     */
    public class CutParams {
        public String path;
        public int x1;
        public int x2;

        public CutParams(String path, int x1, int x2) {
            this.path = path;
            this.x1 = x1;
            this.x2 = x2;
        }

        public CutParams() {
        }
    }

    /**
     * Returns without any listener callback when context or bean is null or either file is
     * missing, so the caller hears back only once the cut task runs.
     */
    public void load(Context context, String text, SubtitleBean bean, float scaleRatio) {

        if (context == null || bean == null) {
            return;
        }
        this.scaleRatio = scaleRatio;
        // Values of 1 or less, including 0 and negatives, are clamped to 1, so this factor never
        // shrinks the font scale.
        if (this.scaleRatio <= 1) {
            this.scaleRatio = 1;
        }
        this.context = context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        scaledDensity = metrics.scaledDensity;  //文本挟带的缩放比
        bgFilePath = bean.getBgFilePath();
        if (TextUtils.isEmpty(bgFilePath) || !new File(bgFilePath).exists()) {
            return;
        }

        String jsonFilePath = bean.getJsonFilePath();
        if (TextUtils.isEmpty(jsonFilePath) || !new File(jsonFilePath).exists()) {
            return;
        }

        // Config must be parsed first, because applyTextStyle and the CutParams below read the
        // fields it fills.
        parseConfig(jsonFilePath, bgFilePath);
        subtitleView = new SubtitleTextView(context);
        if (subtitleView != null) {
            applyTextStyle(text);

            final CutParams cutParams = new CutParams(bgFilePath, leftCurPos, rightCurPos);
            // Cap widths are read now, so the task sees whatever parseConfig left even after an
            // early return; a zero width makes the split yield null.
            new CutTask().execute(cutParams);
        }
    }

    /**
     * Copies the parsed style onto subtitleView. Alignment is matched case-insensitively against
     * left_top, center and right, and any other value leaves the view's alignment unchanged.
     */
    private void applyTextStyle(String text) {
        if (subtitleView != null) {
            subtitleView.setSubtitleText(text);
            subtitleView.setBold(isBold);
            subtitleView.setColorString(color);

            if (!TextUtils.isEmpty(horizontalAlignment)) {
                if (horizontalAlignment.toLowerCase().equals("left_top")) { // 左
                    subtitleView.setAlignment(Gravity.LEFT);
                } else if (horizontalAlignment.toLowerCase().equals("center")) { // 水平居中
                    subtitleView.setAlignment(Gravity.CENTER);
                } else if (horizontalAlignment.toLowerCase().equals("right")) { // 右
                    subtitleView.setAlignment(Gravity.RIGHT);
                }
            }

            // Zero means unset here, as it does for the font size below, since parseConfig leaves
            // these at 0 when it returns early.
            if (topPadding > 0) {
                subtitleView.setTopPadding(topPadding, scaledDensity);
            }

            if (bottomPadding > 0) {
                subtitleView.setBottomPadding(bottomPadding, scaledDensity);
            }

            if (textSize > 0) {
                subtitleView.setFontSize(textSize);
            }
        }
    }

    /**
     * Reads the JSON, uses only the first item and fills the style fields. Any early return leaves
     * the remaining fields at their previous values, including values from an earlier load on the
     * same instance.
     */
    public void parseConfig(String jsonFilePath, String bgFilePath) {
        String content = FileUtil.readFileContent(new File(jsonFilePath));
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(bgFilePath)) {
            return;
        }
        textBean = JsonUtils.parseObject(content, SubtitleTextViewBean.class);

        if (textBean == null) {
            return;
        }

        //文字区域的基于original的高度
        int seatHeight = textBean.getBackgroundHeight();

        if (seatHeight > 0) {
            backgroundHeight = seatHeight;
        }

        List<SubtitleTextViewBean.ItemsBean> itemsBeans = textBean.getItems();
        if (itemsBeans == null || itemsBeans.size() == 0) {
            return;
        }

        SubtitleTextViewBean.ItemsBean itemsBean = itemsBeans.get(0);
        isBold = itemsBean.isBold();
        color = itemsBean.getColor();
        horizontalAlignment = itemsBean.getHorizontalAlignment();

        String padding = itemsBean.getPadding();
        // The padding string must be at least 9 characters and contain a comma. Its first and last
        // characters are dropped as brackets before splitting, e.g. [10,20,10,20] becomes
        // 10,20,10,20.
        if (TextUtils.isEmpty(padding) || padding.length() < 9 || !padding.contains(",")) {
            return;
        }

        String substring = padding.substring(1, padding.length() - 1);
        String[] split = substring.split(",");
        if (split.length < 4) {
            return;
        }

        // #top left  bottom right
        try {
            // Each value is parsed separately, so a failure returns with earlier values set but
            // not yet scaled; a value with a space, such as " 20", throws NumberFormatException.
            topPadding = Integer.valueOf(split[0]);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            leftCurPos = Integer.valueOf(split[1]);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            bottomPadding = Integer.valueOf(split[2]);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            rightCurPos = Integer.valueOf(split[3]);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Zero caps stop here before scaling, so textSize stays 0 and scale keeps its prior value.
        if (leftCurPos == 0 || rightCurPos == 0) {
            return;
        }

        // All four distances go from design pixels to image pixels. Example: an image 240 high
        // with backgroundHeight 120 gives 2.0, which turns a left cap of 20 into 40.
        float multiple = measureImageHeight(bgFilePath, seatHeight);
        scaleMultiple = multiple;
        topPadding = (int) (topPadding * multiple);
        leftCurPos = (int) (leftCurPos * multiple);
        rightCurPos = (int) (rightCurPos * multiple);
        bottomPadding = (int) (bottomPadding * multiple);

        Logger2.log(SubtitleTextView.class.getName(), " multiple: " + scaleMultiple, new Object[0]);
        Logger2.log(SubtitleTextView.class.getName(), " top: " + topPadding + "  bottom: " + bottomPadding + " leftCurPos: " + leftCurPos + "  rightCurPos: " + rightCurPos, new Object[0]);

        // Covers a direct call to parseConfig made before load has read the display metrics.
        if (scaledDensity == 0) {
            scaledDensity = MediaApplication.getAppContext().getResources().getDisplayMetrics().scaledDensity;;
        }
        float exactFontSize = itemsBean.getFontSize(); //设计图的fontsize
        float originFontSize = exactFontSize * multiple * scaleRatio;
        float standardSize = 40;  //标准大小
        // The view always renders at this fixed size, and the real size travels in scale instead.
        textSize = standardSize;
        // This simplifies to fontSize × scaleRatio / 40, because multiple cancels out. Example:
        // font 30 and scaleRatio 1.5 give 45 / 40 = 1.125. A font size of 0 gives 0, which
        // onPostExecute replaces with 1.
        scale = 1 / (standardSize/originFontSize) / multiple;   //缩小后的原始尺寸输出
        Logger2.log(SubtitleTextView.class.getName(), " scale: " + scale, new Object[0]);
    }

    public float getScale() {
        return scale;
    }

    public float getScaledDensity() {
        return scaledDensity;
    }

    public float getTextSize() {
        return textSize;
    }

    private float measureImageHeight(String originFilePath, int seatHeight) {
        // Returns 2 as a fallback when the path is empty, the design height is not positive or the
        // file is missing.
        if (TextUtils.isEmpty(originFilePath) || seatHeight <= 0) {
            return 2;
        }

        File file = new File(originFilePath);
        if (!file.exists()) {
            return 2;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the image header, so the height is known without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(originFilePath, options);
        int bitmapHeight = options.outHeight;
        return bitmapHeight * 1f / seatHeight;
    }


    //捕捉当前控件
    private Bitmap captureView(View view, int width, int height) {
        // UNSPECIFIED specs let the view size itself to its content, so the width and height
        // passed (0 from onPostExecute) are only hints. Laying out at the origin is needed before
        // the drawing cache can be built.
        view.setDrawingCacheEnabled(true);
        //支持 wrapcontent 挟带一些大小
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        // The capture is the view's drawing cache and is null if the cache could not be built.
        Bitmap captureBitmap = view.getDrawingCache();
        if (captureBitmap == null) {
            return null;
        }

        int byteCount = captureBitmap.getByteCount();
        Logger2.log(SubtitleStickerLoader.class.getName(), "  bitmap size kb " + byteCount / 1024, new Object[0]);
        Logger2.log(SubtitleStickerLoader.class.getName(), "  width: " + captureBitmap.getWidth() + "   height: " + captureBitmap.getHeight(), new Object[0]);
        measuredHeight = view.getMeasuredHeight();

        return captureBitmap;
    }

    private Bitmap decodeBitmap(String bgFilePath) {

        if (TextUtils.isEmpty(bgFilePath)) {
            return null;
        }

        File file = new File(bgFilePath);
        if (!file.exists() || !file.isFile()) {
            return null;
        }

        return BitmapFactory.decodeFile(bgFilePath);
    }

    /**
     * Cuts the image into a left strip x1 wide, a middle strip and a right strip x2 wide. Example:
     * width 300, x1 40 and x2 60 give a 200-wide middle starting at x 40 and a right strip from x
     * 240. Returns null if either cap is out of range or the two caps together fill the width.
     */
    private Bitmap[] splitBitmap(Bitmap originInputBitmap, int x1, int x2) {

        if (originInputBitmap == null) {
            return null;
        }
        int width = originInputBitmap.getWidth();
        int height = originInputBitmap.getHeight();
        if (x1 < 0 || x1 >= width || x2 < 0 || x2 >= width || width == 0 || height == 0) {
            Logger2.log(SubtitleStickerLoader.class.getName(), " cutBitmap failed  width: " + width + "  height: " + height + "  x1: " + x1 + " x2: " + x2, new Object[0]);
            return null;
        }

        //剩余中间部分
        int middleRemainWidth = width - x1 - x2;
        if (middleRemainWidth <= 0) {
            Logger2.log(SubtitleStickerLoader.class.getName(), " cutBitmap failed  width - x1 - x2 <= 0: " + width + "  x1: " + x1 + " x2: " + x2, new Object[0]);
            return null;
        }
        int rightStartX = width - x2;
        if (rightStartX <= 0) {
            Logger2.log(SubtitleStickerLoader.class.getName(), " cutBitmap failed  width  - x2 <= 0: " + width + " x2: " + x2, new Object[0]);
            return null;
        }

        // Zero-width caps pass the range checks above and are refused here.
        if (x1 > 0 && x2 > 0 && height > 0) {
            Bitmap[] bitmapArr = new Bitmap[3];
            Bitmap leftBitmap = Bitmap.createBitmap(originInputBitmap, 0, 0, x1, height);
            Bitmap midBitmap = Bitmap.createBitmap(originInputBitmap, x1, 0, middleRemainWidth, height);
            Bitmap rightBitmap = Bitmap.createBitmap(originInputBitmap, rightStartX, 0, x2, height);
            bitmapArr[0] = leftBitmap;
            bitmapArr[1] = midBitmap;
            bitmapArr[2] = rightBitmap;
            return bitmapArr;
        } else {
            Logger2.log(SubtitleStickerLoader.class.getName(), " cutBitmap failed x1: " + x1 + " x2: " + x2 + "  height: " + height, new Object[0]);
            return null;
        }
    }

    public void setListener(SubtitleTextListener listener) {
        this.listener = listener;
    }

    /**
     * As an inner class it reads subtitleView, listener, scale and bgFilePath from the loader at
     * the moment each step runs.
     */
    public class CutTask extends AsyncTask<CutParams, Integer, Bitmap[]> {

        @Override
        public Bitmap[] doInBackground(CutParams... cutParams) {

            // Runs off the main thread, decoding the full background and splitting it; any failure
            // gives null.
            if (cutParams == null || cutParams[0] == null) {
                return null;
            }

            CutParams temp = cutParams[0];

            if (TextUtils.isEmpty(temp.path)) {
                return null;
            }

            Bitmap inputBitmap = decodeBitmap(temp.path);
            if (inputBitmap == null) {
                return null;
            }
            return splitBitmap(inputBitmap, temp.x1, temp.x2);
        }

        @Override
        public void onPostExecute(Bitmap[] bitmaps) {
            // Runs on the main thread. The strips are handed over even when null, and the view is
            // still captured.
            subtitleView.setBackgroundBitmaps(bitmaps);
            Bitmap captureBitmap = captureView(subtitleView, 0, 0);

            if (captureBitmap != null) {

                if (listener != null) {

                    // A NaN or non-positive scale, e.g. from a font size of 0, is reported as 1.
                    if (Float.isNaN(scale) || scale <= 0) {
                        scale = 1;
                    }

                    //取得原始高度，缩小系数
                    listener.subtitleTVSuccess(SubtitleSticker.class.getName(), bgFilePath, captureBitmap, scale, null, null);
                    Logger2.log(SubtitleStickerLoader.class.getName(), "  original scale " + scale, new Object[0]);
                }
            } else {
                // Only a failed capture reports failure; a failed cut alone still ends in success
                // if the capture works.
                if (listener != null) {
                    listener.subtitleTVFail(ResourceUtils.getString(R.string.generate_bitmap_fail));
                }
            }
        }
    }
}
