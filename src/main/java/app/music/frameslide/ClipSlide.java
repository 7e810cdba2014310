/*
 * Timeline data for clips: the page count is the content width divided by CutMusicSlideView's
 * bound divisor, and the total duration is the sum of each clip's end minus start.
 */
package app.music.frameslide;

import android.content.Context;

import com.media.editor.view.frameslide.CutMusicSlideView;

public class ClipSlide extends DataController {

    public ClipSlide(Context context) {
        super(context);
    }

    @Override
    public int getPageCount() {
        return contentWidth / CutMusicSlideView.boundDivisor;
    }

    @Override
    public long getTotalDuration() {
        // Computed once: sum of all clip lengths
        if (totalDuration <= 0 && clipList != null) {
            // Recomputed on every call while the total is zero or less, such as an empty list.
            totalDuration = 0;
            for (int i = 0; i < clipList.size(); i++) {
                totalDuration += clipList.get(i).endTime - clipList.get(i).startTime;
            }
        }
        return totalDuration;
    }
}
