/*
 * Holds encode options as public fields that the setters fill, and works out encoder frame sizes
 * from them. Both size methods return {width, height}. The sizes are rounded up to a 16-pixel grid
 * when align16 is set, or else to the codec's reported alignment. In passthrough mode both methods
 * only align the input size. The tier flags set the target size, so they must be set before a size
 * method is called.
 */
package app.media.transcode;

import com.qihoo.recorder.codec.BaseQHCodec;

public abstract class EncodeSettings {
    public int width;
    public int height;
    public String outputPath;
    public boolean finished;
    /**
     * These defaults span every long value, so there is no trim until setTimeRange narrows them.
     */
    public long startTime = Long.MIN_VALUE;
    public long endTime = Long.MAX_VALUE;
    public boolean audioEnabled = false;
    public boolean audioSet = false;
    public int frameRate = 0;
    public boolean recording = false;
    public int bitRate = 3145728;
    public boolean align16 = false;
    public boolean hd720 = false;
    public boolean fullHd = false;
    public int orientation = 0;
    public boolean passthrough = false;
    public boolean cancelled = false;
    public boolean released = false;

    // Rounds x up to the next multiple of a (a must be a power of two).
    public static int alignUp(int x, int a) {
        // Adding a-1 and then clearing the low bits rounds x up. For example, x=1080 and a=16 give
        // 1095 & ~15 = 1088, and an aligned value stays the same. Addition binds tighter than &,
        // so the expression needs no extra parentheses.
        return x + a - 1 & ~(a - 1);
    }

    public void prepare() {
    }

    public void cancel() {
        this.cancelled = true;
    }

    public void release2() {
        this.released = true;
    }

    /**
     * Both bounds are stored 1000 times larger than given, so 1500 becomes 1500000.
     */
    public void setTimeRange(long start, long end) {
        this.startTime = start * 1000;
        this.endTime = end * 1000;
    }

    public void setFrameRate(int fps) {
        this.frameRate = fps;
    }

    public void setBitRate(int bitrate) {
        this.bitRate = bitrate;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setSpeed(double speed) {
    }

    /**
     * Clears the hd720 and align16 flags but leaves fullHd as it was. Call enable720p and
     * enableAlign16 after this, not before.
     */
    public void setInputSize(int width, int height) {
        this.hd720 = false;
        this.align16 = false;
        this.width = width;
        this.height = height;
    }

    public void enable720p() {
        this.hd720 = true;
    }

    public void enable1080p() {
        this.fullHd = true;
    }

    public void enableAudio() {
        this.audioEnabled = true;
    }

    public void setAudioEnabled(boolean enabled) {
        this.audioEnabled = enabled;
        this.audioSet = true;
    }

    public void enableAlign16() {
        this.align16 = true;
    }

    public void markFinished() {
        this.finished = true;
    }

    public void setOutputPath(String path) {
        this.outputPath = path;
    }

    public void enablePassthrough() {
        this.passthrough = true;
    }

    public int[] computeOutputSize(int width, int height) {
        int outputWidth;
        int outputHeight;
        int bestWidth;
        int bestHeight;
        if (!this.passthrough) {
            float ratio;
            // ratio is always the short side over the long side, so it is at most 1 and portrait
            // or landscape picks the same band.
            if (height > width) {
                ratio = (float) width / height;
            } else {
                ratio = (float) height / width;
            }
            // fullHd takes priority over hd720, and with neither flag set the target is 960x540.
            if (this.fullHd) {
                bestWidth = 1920;
                bestHeight = 1080;
            } else if (this.hd720) {
                bestWidth = 1280;
                bestHeight = 720;
            } else {
                bestWidth = 960;
                bestHeight = 540;
            }
            // Below 0.6 (16:9 gives 0.5625) the tier's 16:9 size is used, with its sides swapped
            // for portrait input.
            if (ratio < 0.6d) {
                if (width >= height) {
                    outputWidth = bestWidth;
                    outputHeight = bestHeight;
                } else {
                    outputHeight = bestWidth;
                    outputWidth = bestHeight;
                }
            } else if (ratio < 0.85d) {
                if (width >= height) {
                    outputHeight = bestHeight;
                    outputWidth = (bestHeight * 4) / 3;
                } else {
                    outputHeight = (bestHeight * 4) / 3;
                    outputWidth = bestHeight;
                }
            } else {
                // At 0.85 and above, the output is square with both sides equal to the tier
                // height, for example 540x540.
                outputHeight = bestHeight;
                outputWidth = bestHeight;
            }
        } else {
            outputWidth = width;
            outputHeight = height;
        }
        return new int[]{alignUp(outputWidth, this.align16 ? 16 : BaseQHCodec.getVideoEncodeAlignmentSize()[0]), alignUp(outputHeight, this.align16 ? 16 : BaseQHCodec.getVideoEncodeAlignmentSize()[1])};
    }

    // Scales the short side to 1080/720 while keeping the aspect ratio, capping the long side.
    public int[] computeScaledSize(int inputWidth, int inputHeight) {
        int scaledWidth;
        int scaledHeight;
        if (!this.passthrough) {
            float aspectRatio;
            if (inputHeight > inputWidth) {
                // Here the ratio is the long side over the short side, so it is at least 1.
                aspectRatio = (float) inputHeight / inputWidth;
            } else {
                aspectRatio = (float) inputWidth / inputHeight;
            }
            float longSide;
            float shortSide;
            if (this.fullHd) {
                shortSide = 1080.0f;
                longSide = 1080.0f * aspectRatio;
                // When the long side would pass 2700, it is capped there and the short side
                // shrinks to keep the ratio. A ratio of 3 gives 900x2700.
                if (longSide > 2700.0f) {
                    shortSide = 2700.0f / aspectRatio;
                    longSide = 2700.0f;
                }
            } else if (this.hd720) {
                shortSide = 720.0f;
                longSide = 720.0f * aspectRatio;
                if (longSide > 1800.0f) {
                    shortSide = 1800.0f / aspectRatio;
                    longSide = 1800.0f;
                }
            } else {
                // With neither tier flag set, this returns the stored width and height, not the
                // arguments, and skips alignment.
                return new int[]{this.width, this.height};
            }
            if (inputHeight > inputWidth) {
                scaledHeight = (int) longSide;
                scaledWidth = (int) shortSide;
            } else {
                scaledWidth = (int) longSide;
                scaledHeight = (int) shortSide;
            }
            // Odd results, which come from truncating the float sides, drop by one to become even
            // before alignment, so 607 becomes 606.
            inputHeight = scaledHeight % 2 == 1 ? scaledHeight - 1 : scaledHeight;
            inputWidth = scaledWidth % 2 == 1 ? scaledWidth - 1 : scaledWidth;
        }
        return new int[]{alignUp(inputWidth, this.align16 ? 16 : BaseQHCodec.getVideoEncodeAlignmentSize()[0]), alignUp(inputHeight, this.align16 ? 16 : BaseQHCodec.getVideoEncodeAlignmentSize()[1])};
    }
}
