/*
 * Turns amplitude data into filled waveform shapes. drawSamples and drawWave render into a bitmap
 * held by the instance and return it; they recreate the bitmap when its width changes or the input
 * is empty. The fill methods only build top and bottom Paths passed in by the caller and leave
 * drawing to the caller. Byte data is split in two halves: the first half drives the upper shape,
 * rising from the centre line, and the second half drives the lower shape, falling from it, with
 * each byte read as unsigned 0 to 255. fillWavePathsWithIndex records each sample's x in an int
 * array, and fillWavePathsByWidthScaled reads its x positions from such an array instead of
 * stepping.
 */
package app.wave;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;

import common.log.Logger2;

public class WavePainter {

    /**
     * The bitmap and its canvas are replaced together by drawSamples and drawWave, and are reused
     * across calls while the target width stays the same.
     */
    public Bitmap bitmap;
    public Canvas canvas;
    /**
     * drawSamples uses only the top path and drawWave uses both; the fill methods build into the
     * paths passed to them instead.
     */
    public Path topPath = new Path();
    public Path bottomPath = new Path();
    public Paint framePaint = new Paint();
    public Rect bounds = new Rect();
    public Paint wavePaint = new Paint();
    /**
     * Clears no flags and adds anti-aliasing and bitmap filtering to every draw on a canvas that
     * has this filter set.
     */
    public PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public int waveColor = 0xFF2DA67A;
    public int frameColor = Color.rgb(66, 138, 174);
    public int backgroundColor = 0x14FFFFFF;

    public WavePainter() {
    }

    public WavePainter(int ignored) {
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Draws one filled area rising from the bottom edge, one column per bitmap pixel, taking each
     * sample as a fraction of the usable height.
     */
    public Bitmap drawSamples(Canvas paramsCanvas, double[] p_samples, RectF paramsRect, int p_scale) {
        int h = (int) paramsRect.height();
        int w = (int) paramsRect.width();
        boolean empty = p_samples == null || p_samples.length == 0;
        // The bitmap is never wider than the sample count: 1000 samples on a 400-pixel rect give
        // width 400, while 300 samples give width 300.
        int width = empty ? w : Math.min(p_samples.length, w);
        // Reallocation also repaints the background, and an empty input always gets a fresh
        // background-only bitmap at the full rect width.
        if (bitmap == null || bitmap.getWidth() != width || empty) {
            bitmap = Bitmap.createBitmap(width, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            bounds.set(0, 0, w, h);
            wavePaint.setColor(waveColor);
            framePaint.setColor(frameColor);
            canvas.drawColor(backgroundColor);
        }
        if (empty) return bitmap;

        // p_scale reserves headroom: with height 200 and p_scale 20, maxValue is 180, so a sample
        // of 0.5 gives 90 and a point at y 110.
        int maxValue = ((int) paramsRect.height()) - p_scale;
        // step is samples per pixel; 1000 samples over 400 pixels give 2.5, so index goes 0, 3, 5,
        // 8 and so on as position rounds.
        float step = (float) (p_samples.length) / (float) width;
        float position = 0.0f;
        topPath.reset();
        // Starting and ending on the bottom edge closes the line into a shape that can be filled.
        topPath.moveTo(0, h);
        for (int i = 1, index = 0; i < width; i++) {
            int val = (int) Math.floor(p_samples[index] * maxValue);
            topPath.lineTo(i, h - val);
            position += step;
            index = Math.min(Math.round(position), p_samples.length);
        }
        topPath.lineTo(w, h);
        topPath.close();

        // Clearing and then filling with an opaque colour wipes the previous wave; this fill
        // colour is not the backgroundColor used on reallocation.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawColor(Color.argb(255, 0, 39, 71));

        canvas.save();
        canvas.setDrawFilter(drawFilter);
        canvas.drawPath(topPath, wavePaint);
        canvas.restore();
        return bitmap;
    }

    /**
     * Draws a wave mirrored around the horizontal centre, scaled so that byte 255 reaches the top
     * or bottom edge.
     */
    public Bitmap drawWave(Canvas paramsCanvas, byte[] waveData, RectF paramsRect, int p_scale) {
        if (waveData != null) {
            Logger2.d("wjw02", "WavePainter-draw-waveData.length->" + waveData.length);
        }
        int h = (int) paramsRect.height();
        int w = (int) paramsRect.width();
        boolean empty = waveData == null || waveData.length == 0;
        int width = empty ? w : Math.min(waveData.length, w);
        boolean refresh = bitmap == null || bitmap.getWidth() != width || empty;
        if (refresh) {
            bitmap = Bitmap.createBitmap(width, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            bounds.set(0, 0, w, h);
            wavePaint.setColor(waveColor);
            framePaint.setColor(frameColor);
            canvas.drawColor(backgroundColor);
        }
        if (empty) return bitmap;

        // With an odd length the last byte belongs to neither half and is ignored.
        int half_waveData = waveData.length / 2;
        int stepWidth = half_waveData == 0 ? 0 : width / half_waveData;
        float x = 0, start_zero = 0;
        int halfH = (int) (h / 2);
        topPath.reset();
        // The top shape's base sits one pixel below the bottom shape's base, so the two fills
        // overlap by one row at the centre and leave no gap.
        topPath.moveTo(0, halfH + 1);
        bottomPath.reset();
        bottomPath.moveTo(0, halfH);
        // index walks the second half in step with i, pairing byte i with byte half_waveData + i.
        for (int i = 0, index = half_waveData; i < half_waveData; i++) {
            // x spreads the half across the bitmap width: 800 bytes on a 400-wide bitmap give half
            // 400 and x = i, and 200 bytes give a 200-wide bitmap and x = 2i.
            x = (float) i / half_waveData * width;
            byte value1 = waveData[i];
            byte value2 = waveData[index];
            // start_zero ends as the last pair with any nonzero byte and is only logged.
            if (value1 != 0 || value2 != 0) {
                start_zero = i;
            }
            // Masking reads the byte as unsigned, so -128 becomes 128, which with halfH 100 rises
            // about 50.2 above the centre.
            int value_y1 = value1 & 0xff;
            int value_y2 = value2 & 0xff;
            float value_real_y1 = (float) (value_y1) / 255.0f * (halfH);
            float value_real_y2 = (float) (value_y2) / 255.0f * (halfH) + halfH;
            topPath.lineTo(x, halfH - value_real_y1);
            bottomPath.lineTo(x, value_real_y2);
            index++;
        }
        topPath.lineTo(x + 1, halfH + 1);
        topPath.close();
        bottomPath.lineTo(x + 1, halfH);
        bottomPath.close();

        Logger2.d("wjw02", "WavePainter-draw-x->" + x + "-w->" + width
                + "-start_zero->" + start_zero);
        // Clearing before repainting the partly transparent background keeps the previous wave
        // from showing through.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawColor(backgroundColor);

        canvas.save();
        canvas.setDrawFilter(drawFilter);
        canvas.drawPath(topPath, wavePaint);
        canvas.drawPath(bottomPath, wavePaint);
        canvas.restore();
        return bitmap;
    }

    /**
     * Builds the same mirrored shapes as drawWave into the given paths without drawing, spacing
     * samples per_step_width pixels apart instead of fitting them to a width; a null array leaves
     * the paths untouched.
     */
    public void fillWavePaths(byte[] waveData, Path topPath, Path bottomPath, float height, float per_step_width) {
        Logger2.d("wjw02", "WavePainter-drawReal-01-time->" + System.currentTimeMillis());
        if (waveData == null) return;

        float halfH = height / 2;
        int half_waveData = waveData.length / 2;

        topPath.reset();
        topPath.moveTo(0, halfH + 1);
        bottomPath.reset();
        bottomPath.moveTo(0, halfH);

        float start_zero = 0.0f, real_value = 0.0f;
        // x is a float, so a fractional step such as 2.5 is kept exactly.
        float x = 0;
        for (int i = 0, index = half_waveData; i < half_waveData; i++) {

            float value_real_y1 = 0.0f, value_real_y2 = 0.0f;

            // x advances before the first point, so with step 2.5 the points fall at 2.5, 5, 7.5
            // and so on, and the shapes close one pixel past the last point.
            x += per_step_width;
            byte value1 = waveData[i];
            byte value2 = waveData[index];
            if (value1 != 0 || value2 != 0) start_zero = i;

            int value_y1 = value1 & 0xff;
            int value_y2 = value2 & 0xff;

            value_real_y1 = (float) (value_y1) / 255.0f;
            value_real_y2 = (float) (halfH) + ((float) (value_y2) / 255.0f * halfH);
            topPath.lineTo(x, halfH - (value_real_y1 * halfH));
            bottomPath.lineTo(x, value_real_y2);

            real_value = value_real_y1 > 0 ? value_real_y1 : -1.0f * value_real_y1;
            index++;
        }

        Logger2.d("wjw02", "WavePainter-draw-x->" + x + "-halp_waveData->" + half_waveData
                + "-start_zero->" + start_zero);
        topPath.lineTo(x + 1, halfH + 1);
        topPath.close();
        bottomPath.lineTo(x + 1, halfH);
        bottomPath.close();

        Logger2.d("wjw02", "WavePainter-drawReal-last-time->" + System.currentTimeMillis());
    }

    /**
     * Works like fillWavePaths and also records each sample's rounded x in indexList, in both its
     * upper and lower slot, so indexList needs at least twice half_waveData entries.
     */
    public void fillWavePathsWithIndex(byte[] waveData, int[] indexList,
            Path topPath, Path bottomPath, float height, float per_step_width) {
        Logger2.d("wjw02", "WavePainter-drawReal-01-time->" + System.currentTimeMillis());
        if (waveData == null) return;

        float halfH = height / 2;
        int half_waveData = waveData.length / 2;

        topPath.reset();
        topPath.moveTo(0, halfH + 1);
        bottomPath.reset();
        bottomPath.moveTo(0, halfH);

        float start_zero = 0.0f, real_value = 0.0f;
        float x = 0;
        for (int i = 0, index = half_waveData; i < half_waveData; i++) {

            float value_real_y1 = 0.0f, value_real_y2 = 0.0f;

            x += per_step_width;
            byte value1 = waveData[i];
            byte value2 = waveData[index];
            if (value1 != 0 || value2 != 0) start_zero = i;

            int value_y1 = value1 & 0xff;
            int value_y2 = value2 & 0xff;

            value_real_y1 = (float) (value_y1) / 255.0f;
            value_real_y2 = (float) (halfH) + ((float) (value_y2) / 255.0f * halfH);

            // Math.round turns 2.5, 5 and 7.5 into 3, 5 and 8.
            indexList[i] = Math.round(x);
            indexList[index] = Math.round(x);

            topPath.lineTo(x, halfH - (value_real_y1 * halfH));
            bottomPath.lineTo(x, value_real_y2);

            real_value = value_real_y1 > 0 ? value_real_y1 : -1.0f * value_real_y1;
            index++;
        }

        Logger2.d("wjw02", "WavePainter-draw-x->" + x + "-halp_waveData->" + half_waveData
                + "-start_zero->" + start_zero);
        topPath.lineTo(x + 1, halfH + 1);
        topPath.close();
        bottomPath.lineTo(x + 1, halfH);
        bottomPath.close();

        Logger2.d("wjw02", "WavePainter-drawReal-last-time->" + System.currentTimeMillis());
    }

    /**
     * Builds shapes for a horizontal window only: startIndex is a pixel offset turned into the
     * first sample, and the loop stops after the first point past startIndex plus width.
     */
    public static void fillWavePathsByWidth(byte[] waveData, Path topPath, Path bottomPath,
            float height, float per_step_width, int width, int startIndex) {
        int endIndex = 0;
        if (startIndex < 0) startIndex = 0;
        Logger2.d("wjw02", "WavePainter-drawRealByWidth-startX->" + startIndex + "-width->" + width);
        Logger2.d("wjw02", "WavePainter-drawReal-01-time->" + System.currentTimeMillis());
        if (waveData == null) return;

        float halfH = height / 2;
        int half_waveData = waveData.length / 2;

        topPath.reset();
        topPath.moveTo(0, halfH + 1);
        bottomPath.reset();
        bottomPath.moveTo(0, halfH);

        float start_zero = 0.0f, real_value = 0.0f;
        // With startIndex 100 and step 2.5 the window begins at sample 40.
        int startI = (int) (startIndex / per_step_width);
        endIndex = (startIndex + width);
        // Because x is an int, x += per_step_width truncates each time: a step of 2.5 gives 2, 4,
        // 6 and so on, dropping the fraction at every sample.
        int x = 0;
        // x restarts from 0, so the window's samples are laid out from the left edge of the paths.
        for (int i = startI, index = half_waveData + startI; i < half_waveData; i++) {
            float value_real_y1 = 0.0f, value_real_y2 = 0.0f;

            x += per_step_width;
            byte value1 = waveData[i];
            byte value2 = waveData[index];
            if (value1 != 0 || value2 != 0) start_zero = i;

            int value_y1 = value1 & 0xff;
            int value_y2 = value2 & 0xff;

            value_real_y1 = (float) (value_y1) / 255.0f;
            value_real_y2 = (float) (halfH) + ((float) (value_y2) / 255.0f * halfH);
            topPath.lineTo(x, halfH - (value_real_y1 * halfH));
            bottomPath.lineTo(x, value_real_y2);

            real_value = value_real_y1 > 0 ? value_real_y1 : -1.0f * value_real_y1;
            // The point that crosses the limit is added before the break, so the shapes reach just
            // past it.
            if (x > endIndex) {
                break;
            }
            index++;
        }

        Logger2.d("wjw02", "WavePainter-draw-x->" + x + "-halp_waveData->" + half_waveData
                + "-start_zero->" + start_zero);
        topPath.lineTo(x + 1, halfH + 1);
        topPath.close();
        bottomPath.lineTo(x + 1, halfH);
        bottomPath.close();

        Logger2.d("wjw02", "WavePainter-drawReal-last-time->" + System.currentTimeMillis());
    }

    /**
     * Window variant that takes its x positions from indexList, for example one filled by
     * fillWavePathsWithIndex, and multiplies amplitudes around the centre line by deltaAmpScale.
     */
    public static void fillWavePathsByWidthScaled(byte[] waveData, int[] indexList, Path topPath,
            Path bottomPath, float height, float per_step_width, int width, int startIndex,
            float waveformMax, float deltaAmpScale) {
        int endIndex = 0;
        if (startIndex < 0) startIndex = 0;

        Logger2.d("wjw02", "WavePainter-drawRealByWidth-01-time->" + System.currentTimeMillis());
        Logger2.d("wjw02", "WavePainter-drawRealByWidth-startX->" + startIndex + "-width->" + width);
        if (waveData == null || indexList == null) return;

        float halfH = height / 2;
        int half_waveData = waveData.length / 2;
        // Three extra pixels past the window let the shapes run slightly beyond its right edge.
        endIndex = (startIndex + width + 3);
        float start_zero = 0.0f, real_value = 0.0f;

        // sample index at startIndex, one sample earlier
        int startI = (int) (startIndex / waveformMax * (waveData.length / 2));
        // waveformMax is the pixel span covering all half_waveData samples: startIndex 300,
        // waveformMax 1200 and 400 samples per half give 100, then 99.
        startI -= 1;
        if (startI < 0) startI = 0;

        int x = 0;
        for (int i = startI, index = half_waveData + startI; i < half_waveData; i++) {
            float value_real_y1 = 0.0f, value_real_y2 = 0.0f;
            x = indexList[i];

            // The paths start at the first sample's own x rather than at 0, because these x values
            // are absolute.
            if (i == startI) {
                topPath.reset();
                topPath.moveTo(x, halfH + 1);
                bottomPath.reset();
                bottomPath.moveTo(x, halfH);
            }

            byte value1 = waveData[i];
            byte value2 = waveData[index];
            if (value1 != 0 || value2 != 0) start_zero = i;

            int value_y1 = value1 & 0xff;
            int value_y2 = value2 & 0xff;

            value_real_y1 = (float) (value_y1) / 255.0f;
            // deltaAmpScale scales only the offset from the centre: byte 255 with halfH 100 and
            // scale 0.5 lands at y 50 above the centre and y 150 below it.
            value_real_y2 = (float) (halfH) + ((float) (value_y2) / 255.0f
                    * halfH) * deltaAmpScale;

            topPath.lineTo(x, halfH - (value_real_y1 * halfH) * deltaAmpScale);
            bottomPath.lineTo(x, value_real_y2);

            real_value = value_real_y1 > 0 ? value_real_y1 : -1.0f * value_real_y1;
            if (x > endIndex) {
                break;
            }
            index++;
        }

        Logger2.d("wjw02", "WavePainter-drawRealByWidth-x->" + x + "-halp_waveData->"
                + half_waveData + "-start_zero->" + start_zero + "-endX->" + endIndex);
        topPath.lineTo(x + 1, halfH + 1);
        topPath.close();
        bottomPath.lineTo(x + 1, halfH);
        bottomPath.close();

        Logger2.d("wjw02", "WavePainter-drawRealByWidth-last-time->" + System.currentTimeMillis());
    }
}
