/*
 * Listener told, per share type, when a share starts, what integer result it got, and when it
 * finishes.
 */
package app.share;

import com.media.editor.overseashare.OverSeaShareTypeEnum;

public interface ShareCallback {
    void onShareStart(OverSeaShareTypeEnum type, Object... obj);
    void onShareResult(OverSeaShareTypeEnum type, int result, Object... obj);
    void onShareFinish(OverSeaShareTypeEnum type, Object... obj);
}
