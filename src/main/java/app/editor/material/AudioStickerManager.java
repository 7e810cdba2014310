/*
 * Acts as a process-wide facade over the material editor taken from editor_context. Nearly every
 * call is forwarded unchanged, while insertSticker, addAudio and insertAudio also report the new
 * item to the registered PipListener. splitAudio alone has its own logic: it cuts a clip in two
 * and re-adds both halves.
 */
package app.editor.material;

import com.media.editor.material.BaseAudioBean;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.video.data.PIPVideoSticker;

import common.log.AppLog;

import java.util.List;

/**
 * 管理音频贴纸
 */
public class AudioStickerManager implements AudioStickerEditor {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance; the
     * lock is taken only while instance is null.
     */
    public static volatile AudioStickerManager instance;

    public AudioStickerEditor editor;
    public PipListener listener;

    public AudioStickerManager() {
        editor = editor_context.getMaterialEditor();
    }

    public static AudioStickerManager getInstance() {
        if (instance==null) {
            synchronized (AudioStickerManager.class) {
                if (instance == null) {
                    instance = new AudioStickerManager();
                }
            }
        }
        return instance;
    }

    @Override
    public List<PIPVideoSticker> getStickerList() {
        return editor.getStickerList();
    }

    @Override
    public void setAudioList(List<BaseAudioBean> audioList) {
    }

    @Override
    public List<BaseAudioBean> getAudioList() {
        return editor.getAudioList();
    }

    @Override
    public void trimAudio(BaseAudioBean audio) {
        editor.trimAudio(audio);
    }

    @Override
    public void replaceSticker(int idx, PIPVideoSticker s, boolean needUpdate,
                               boolean fromCopy) {
        editor.replaceSticker(idx, s, needUpdate, fromCopy);
    }

    @Override
    public void updateAudioInflexion(BaseAudioBean baeb) {
        AppLog.d("wjw02", "updateAudioInflexion--updateAudioInflexion--mVolume->" + baeb.getVolume() + "-pitchshift->" + baeb.getPitchshift());
        editor.updateAudioInflexion(baeb);
    }

    @Override
    public PIPVideoSticker getStickerAt(long time) {
        return editor.getStickerAt(time);
    }

    @Override
    public void updateAudio(BaseAudioBean audio) {
        editor.updateAudio(audio);
    }

    @Override
    public void insertSticker(int start, PIPVideoSticker obj, boolean needUpdate, boolean fromCopy) {
        // A null sticker is dropped before it reaches the editor, so neither the editor nor the
        // listener sees it.
        if (obj == null) {
            return;
        }
        editor.insertSticker(start, obj, needUpdate, fromCopy);
        if (listener != null) {
            listener.onStickerAdded(obj);
        }
    }

    @Override
    public BaseAudioBean splitAudio(BaseAudioBean audio, long time) {
        BaseAudioBean tmp = audio.deepCopy();
        // Only a time strictly inside (start, end) splits; at either edge null is returned and the
        // clip is left untouched.
        if (time >= audio.getEndTime()) {
            return null;
        }
        if (time <= audio.getStartTime()) {
            return null;
        }

        audio.setEndTime(time);
        // Example: start 1000, offset 200, time 3000 gives an original that now ends at 3000 and a
        // copy that starts at 3001 with offset 200 + 3000 - 1000 = 2200.
        tmp.setPlayOffsetTime(audio.getPlayOffsetTime() + time - audio.getStartTime());
        tmp.setStartTime(time + 1);
        // Removing and re-inserting the shortened clip makes the editor take its new end; each
        // insertAudio also fires onAudioAdded.
        removeAudio(audio);
        insertAudio(audio);
        insertAudio(tmp);
        // Inflexion is reapplied only to the original clip, and only when its type is not -1 or
        // its pitch shift is not 1.
        if ((audio.getInflexionType() != -1) || (audio.getPitchshift() != 1)) {
            editor.updateAudioInflexion(audio);
        }
        return tmp;
    }

    @Override
    public void removeAudio(BaseAudioBean audio) {
        editor.removeAudio(audio);
    }

    @Override
    public void removePipSticker(PIPVideoSticker sticker) {
        editor.removePipSticker(sticker);
    }

    @Override
    public void updatePipBlend(PIPVideoSticker s, boolean keyFrames) {
        editor.updatePipBlend(s, keyFrames);
    }

    @Override
    public void addAudio(BaseAudioBean audio) {
        editor.addAudio(audio);
        if (listener != null) {
            listener.onAudioAdded(audio);
        }
    }

    /**
     * 插入音频
     */
    @Override
    public void insertAudio(BaseAudioBean audio) {
        if (audio == null) {
            return;
        }
        editor.insertAudio(audio);
        if (listener != null) {
            listener.onAudioAdded(audio);
        }
    }

    public void setListener(PipListener l) {
        listener = l;
    }

    public void clearAll() {
        // Clears, in place, whatever lists the editor returns; the editor is not called to remove
        // items and no listener is told.
        List<BaseAudioBean> audios = this.getAudioList();
        if (audios != null) {
            audios.clear();
        }

        List<PIPVideoSticker> stickers = this.getStickerList();
        if (stickers != null) {
            stickers.clear();
        }
    }

    @Override
    public void updatePipVideo(PIPVideoSticker sticker) {
        editor.updatePipVideo(sticker);
    }
}
