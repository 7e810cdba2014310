/*
 * Callback receiving a thumbnail with its saved path and time, or just the path.
 */
package app.material.callback;

import android.graphics.Bitmap;

public interface ThumbnailCallback {
    void onThumbnailReady(String savedPath, Bitmap surface, float thumbTime);
    void onPathReady(String savedPath);
}
