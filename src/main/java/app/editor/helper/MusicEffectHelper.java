/*
 * Fragment helper tagged with the music-effect key. getClipDuration returns the video length in
 * seconds capped at 60, capped further by a positive clipEndRatio.
 */
package app.editor.helper;

import androidx.fragment.app.Fragment;

import app.editor.material.PathManager;

public class MusicEffectHelper extends BaseEffectHelper {
    public MusicEffectHelper(Fragment fragment) {
        super(fragment);
        this.type = PathManager.MUSIC_EFFECT;
    }

    public static float getClipDuration(float clipEndRatio, long videoDuration) {
        // For example, videoDuration 90000 gives 60, and a clipEndRatio of 12.5 then gives 12.5. A
        // ratio of zero or below keeps 60.
        float videoDurationSecond = Math.min(60f, videoDuration * 1.0f / 1000);
        return clipEndRatio > 0 ? Math.min(videoDurationSecond, clipEndRatio * 1.0f) : videoDurationSecond;
    }
}
