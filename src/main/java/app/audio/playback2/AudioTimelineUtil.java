/*
 * Puts a chosen audio item onto the editing timeline and keeps a comma-separated list of audio ids
 * in preferences. addToTimeline releases the preview player, clamps the item's end to the player
 * duration, stops playback, seeks to the item's start and inserts it through AudioStickerManager.
 * It then clears the pending audio held by AudioTrackManager and posts an empty event. saveAudioId
 * appends an id only when it is not already stored, and getAudioIds returns the raw stored string.
 */
package app.audio.playback2;

import android.content.Context;
import android.text.TextUtils;

import app.cloud.config.PrefUtil;
import app.config3.MediaPlayerHelper;

import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.material.BaseAudioBean;
import com.media.editor.video.PlayerLayoutControler;

import app.editor.material.AudioStickerManager;
import app.audio.track.AudioTrackManager;
import org.greenrobot.eventbus.EventBus;

/**
 * 添加到时间轴公用类
 */
public class AudioTimelineUtil {

    public static final String audioIdsKey = "audio_ids";

    public static void addToTimeline(Context context, BaseAudioBean audioBean) {
        MediaPlayerHelper.getInstance().release();
        if (audioBean != null) {
            if (audioBean.getStartTime() + audioBean.getDuration() > PlayerLayoutControler.getInstance().getDuration()) {
                // When start plus duration runs past the timeline, the end is pulled back to 40
                // below the timeline duration; for example, start 9000, duration 2000 and timeline
                // 10000 give end 9960.
                audioBean.setEndTime(PlayerLayoutControler.getInstance().getDuration() - 40L);
            }
            PlayerLayoutControler.getInstance().stop();
            PlayerLayoutControler.getInstance().needSeek(audioBean.getStartTime());
            AudioStickerManager.getInstance().insertAudio(audioBean);
        }
        // This runs even when audioBean is null, so the pending audio is dropped and the event is
        // posted in every case.
        AudioTrackManager.getInstance().clear();
        EventBus.getDefault().post(new EventbusEvents.EmptyEvent());
    }

    public static void saveAudioId(Context context, String audioId) {
        if (TextUtils.isEmpty(audioId)) {
            return;
        }
        // The ids are stored as one string, for example "a,b". Saving "c" stores "a,b,c", while
        // saving "b" again returns early and changes nothing.
        String ids = (String) PrefUtil.get(context, audioIdsKey, "");
        if (!TextUtils.isEmpty(ids)) {
            String[] idArray = ids.split(",");
            for (String id : idArray) {
                if (audioId.equals(id)) {
                    return;
                }
            }
            audioId = ids + "," + audioId;
        }
        // When no ids are stored yet, the new id is written alone, with no leading comma.
        PrefUtil.put(context, audioIdsKey, audioId);
    }

    public static String getAudioIds(Context context) {
        return (String) PrefUtil.get(context, audioIdsKey, "");
    }

}
