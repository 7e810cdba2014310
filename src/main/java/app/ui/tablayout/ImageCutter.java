package app.ui.tablayout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Cuts a stretchable background picture into its start cap (leftWidth wide), middle tile and end
 * cap (rightWidth wide).
 */
public class ImageCutter {
    public interface CutCallback {
        void onCutSuccess(Bitmap[] bitmaps);

        void onCutFail(String error);
    }

    public void cut(String path, int leftWidth, int rightWidth, CutCallback callback) {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            callback.onCutFail("cannot decode " + path);
            return;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        if (leftWidth < 0 || rightWidth < 0 || leftWidth + rightWidth >= width) {
            callback.onCutFail("caps wider than the picture: " + path);
            return;
        }
        Bitmap start = leftWidth > 0 ? Bitmap.createBitmap(source, 0, 0, leftWidth, height) : null;
        Bitmap tile = Bitmap.createBitmap(source, leftWidth, 0, width - leftWidth - rightWidth, height);
        Bitmap end = rightWidth > 0 ? Bitmap.createBitmap(source, width - rightWidth, 0, rightWidth, height) : null;
        callback.onCutSuccess(new Bitmap[]{start, tile, end});
    }
}
