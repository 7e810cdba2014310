/*
 * Keeps the one audio item currently picked for the timeline and turns it into music, sound or
 * record beans placed at a given start time. A lazily created singleton holds currentAudio:
 * callers set it first, then call a create method, which returns null when nothing is set. Every
 * create method fills the shared fields through fillBean. fillBean takes the file path from
 * qme_path or from a per-type download directory under the app's external Downloads folder.
 * clear() drops the pending item once it has been placed.
 */
package app.audio.track;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.media.editor.MediaApplication;
import com.media.editor.material.BaseAudioBean;
import com.media.editor.material.audio.music.MusicBean;
import com.media.editor.material.audio.record.RecordBean;
import com.media.editor.material.audio.sound.SoundBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 时间轴音频管理类
 * <p>
 * 暂存添加到时间轴的音频
 */
public class AudioTrackManager {

    /**
     * This is a public static field that getInstance assigns on its first call.
     */
    public static AudioTrackManager instance;

    /**
     * Null means nothing is pending; each create method then returns null, and clear() puts it
     * back to null.
     */
    public BaseAudioBean.AudioBean currentAudio; // 当前要加入到时间轴的音频

    public static AudioTrackManager getInstance() {
        if (instance == null) {
            instance = new AudioTrackManager();
        }
        return instance;
    }

    public void setCurrentAudio(BaseAudioBean.AudioBean currentAudio) {
        this.currentAudio = currentAudio;
    }

    public String getVideoDir(Context context) {
        // This needs a non-null context, unlike getTtsDir and getMusicDir, which fall back to the
        // application context.
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + "video" + File.separator;
    }

    public MusicBean createMusicBean(Context context, long startTs, long[] marks) {
        if (currentAudio == null) {
            return null;
        }
        MusicBean musicBean = new MusicBean();
        // The type codes used in this class are 0 for music, 1 for sound and 2 for record.
        musicBean.setType(0);
        musicBean.setmType(currentAudio.mType);
        musicBean.setVip(currentAudio.vip);
        fillBean(context, startTs, musicBean);
        // fillBean has already added any touchtime marks. A non-empty marks array replaces that
        // list outright, because audioMarkTimes is reassigned rather than appended to.
        if (marks != null && marks.length != 0) {
            List<Long> markList = new ArrayList<>();
            for (int i = 0; i < marks.length; i++) {
                markList.add(marks[i]);
            }
            musicBean.audioMarkTimes = markList;
        }
        return musicBean;
    }

    public boolean isDownloaded(Context context, BaseAudioBean.AudioBean audioBean) {
        if (context == null || audioBean == null) {
            return false;
        }
        // This looks only for title.mp3 in the music directory and has no TTS branch, unlike
        // getAudioFilePath.
        String fPath = getMusicDir(context) + audioBean.title + ".mp3";
        File file = new File(fPath);
        return file.exists();
    }


    public String getTtsDir(Context context) {
        if (context == null) {
            context = MediaApplication.getAppContext();
        }
        // With no context at all it returns an empty string, so getAudioFilePath then yields a
        // bare relative name such as ttsId.mp3.
        if (context == null) {
            return "";
        }
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + "tts" + File.separator;
    }

    /**
     * This copies title, author, start, web id and play offset from currentAudio, so currentAudio
     * must be non-null; every caller checks this first.
     */
    private void fillBean(Context context, long startTs, BaseAudioBean musicBean) {
        musicBean.setTitle(currentAudio.title);
        musicBean.setAuthor(currentAudio.author);
        musicBean.setStartTime(startTs);
        musicBean.webId = currentAudio.id;
        String touchTime = currentAudio.touchtime;//击打点
        musicBean.setPlayOffsetTime(currentAudio.playOffsetTime);
        try {
            // touchtime is parsed as a JSON array of times; for example, "[100,250]" appends 100
            // and 250. A malformed string throws in the constructor, is logged, and adds nothing.
            if (!TextUtils.isEmpty(touchTime)) {
                JSONArray jsonArray = new JSONArray(touchTime);
                if (jsonArray.length() > 0) {
                    for (int c = 0; c < jsonArray.length(); c++) {
                        long time = jsonArray.optLong(c);
                        musicBean.audioMarkTimes.add(time);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A non-empty qme_path wins over the computed download path.
        if (TextUtils.isEmpty(currentAudio.qme_path)) {
            musicBean.setFilePath(getAudioFilePath(context, currentAudio));
        } else {
            musicBean.setFilePath(currentAudio.qme_path);
        }

        // The end subtracts the play offset while the duration keeps the full file length. For
        // example, start 1000, length 5000 and offset 2000 give end 4000 and duration 5000.
        long duration = musicBean.getOriginDuration(musicBean.getFilePath());
        musicBean.setEndTime(startTs + duration - currentAudio.playOffsetTime);
        musicBean.setDuration(duration);
    }

    public RecordBean createRecordBean(Context context, long startTs) {
        if (currentAudio == null) {
            return null;
        }
        RecordBean recordBean = new RecordBean();
        recordBean.setType(2);
        fillBean(context, startTs, recordBean);
        return recordBean;
    }

    public boolean isCurrentAudio(String id) {
        if (id == null) {
            return false;
        }
        // A null id or no pending audio both give false.
        if (currentAudio != null && id.equals(currentAudio.id)) {
            return true;
        }
        return false;
    }

    public void clear() {
        currentAudio = null;
    }

    public String getMusicDir(Context context) {
        if (context == null) {
            context = MediaApplication.getAppContext();
        }
        if (context == null) {
            return "";
        }
        // This is the same Downloads-based layout as the video and tts directories, with a "music"
        // subfolder.
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + "music" + File.separator;
    }

    public String getAudioFilePath(Context context, BaseAudioBean.AudioBean audioBean) {
        if (context == null || audioBean == null) {
            return "";
        }
        // tts == 1 selects the tts directory keyed by ttsId. Any other value uses the music
        // directory keyed by title, for example .../music/song.mp3 for title "song".
        if (audioBean.tts == 1) {
            return getTtsDir(context) + audioBean.ttsId + ".mp3";
        }
        String dirPath = getMusicDir(context);
        String fPath = dirPath + audioBean.title + ".mp3";
        return fPath;
    }

    public SoundBean createSoundBean(Context context, long startTs, int vip) {
        if (currentAudio == null) {
            return null;
        }
        SoundBean soundBean = new SoundBean();
        soundBean.setType(1);
        // The vip value comes from the argument here, whereas createMusicBean copies it from
        // currentAudio.
        soundBean.setVip(vip);
        fillBean(context, startTs, soundBean);
        return soundBean;
    }

}
