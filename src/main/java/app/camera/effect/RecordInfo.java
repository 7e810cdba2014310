/*
 * Plain holder for a recording's yRatio, preview size, bitmap path and start/end times; toString
 * prints every field on one line.
 */
package app.camera.effect;

public class RecordInfo {

    public int yRatio;
    public int previewWidth;
    public int previewHeight;
    public String bmpPath;
    public long startTimeMs;
    public long endTimeMs;

    @Override
    public String toString() {
        return String.format("yRatio=%d previewWidth=%d previewHeigh=%d bmpPath=%s startTimeMs=%d endTimeMs=%d",
                yRatio, previewWidth, previewHeight, bmpPath, startTimeMs, endTimeMs);
    }

}
