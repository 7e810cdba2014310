package app.clip;

import com.media.editor.material.BaseAudioBean;
import com.media.editor.uiInterface.MediaData;
import com.media.editor.video.data.BaseSticker;
import com.qihoo.qme_glue.Clip;
import com.qihoo.qme_glue.Filter;
import com.qihoo.qme_glue.PlayList;
import com.qihoo.vue.QhVideoEditor;
import com.qihoo.vue.internal.utils.ConvertDataUtils;

import java.util.List;

/**
 * Keeps the editor's audio track (music, sound effects, recordings) in the engine: each audio bean
 * is one audio sticker playlist whose clip plays the bean's range at its place on the timeline,
 * with a "volume" filter (level keyframes, fades for ease in/out) and, for voice changes, a
 * "soundtouch" pitch filter. The static getLevel builds the level keyframes for any clip kind.
 */
public class VolumeLevel {
    /** Frames of an ease-in or ease-out fade (1 s). */
    public static final int EASE_FRAMES = 25;

    public final QhVideoEditor editor;

    public VolumeLevel(QhVideoEditor editor) {
        this.editor = editor;
    }

    public static String getLevel(BaseAudioBean bean) {
        return ConvertDataUtils.buildVolumeLevel_SlowTmie(bean.getVolume(),
                ConvertDataUtils.convertFrameIndex(bean.getPlayOffsetTime()),
                ConvertDataUtils.convertFrameIndex(bean.getDuration()),
                bean.getEaseIn(), EASE_FRAMES, bean.getEaseOut(), EASE_FRAMES);
    }

    public static String getLevel(BaseSticker sticker) {
        return ConvertDataUtils.buildVolumeLevel_SlowTmie(sticker.getVolume(), 0,
                ConvertDataUtils.convertFrameIndex(sticker.getDuration()), false, 0, false, 0);
    }

    public static String getLevel(MediaData media) {
        return ConvertDataUtils.buildVolumeLevel_SlowTmie(media.volume,
                ConvertDataUtils.convertFrameIndex(media.beginTime),
                ConvertDataUtils.convertFrameIndex(media.getVaildDuration()), false, 0, false, 0);
    }

    /** Adds the bean's audio to the engine when it has none yet, then applies its settings. */
    public void refreshAudio(BaseAudioBean bean, boolean update) {
        if (editor.getStickerClip(bean.getId()) == null) {
            Clip clip = editor.addStickerToPlayList(bean.getFilePath(), true, false);
            if (clip == null) {
                return;
            }
            bean.setId(clip.getId());
        }
        updateAudio(bean, update);
    }

    /** Puts every bean back after the engine's sticker playlists were cleared. */
    public void updateAudioList(List<BaseAudioBean> beans) {
        for (BaseAudioBean bean : beans) {
            refreshAudio(bean, false);
        }
    }

    /** Range (play offset and duration in the file) and place (start time) of the bean's clip. */
    public void updateAudio(BaseAudioBean bean, boolean update) {
        Clip clip = editor.getStickerClip(bean.getId());
        if (clip == null) {
            return;
        }
        int in = ConvertDataUtils.convertFrameIndex(bean.getPlayOffsetTime());
        clip.setInAndOut(in, in + ConvertDataUtils.convertFrameIndex(bean.getDuration()), false);
        clip.setPlaylistPosition(ConvertDataUtils.convertFrameIndex(bean.getStartTime()), false);
        updateVolume(bean, -1, false);
        if (update) {
            clip.update();
        }
    }

    public void update(BaseAudioBean bean, int newVolume, boolean update) {
        updateAudio(bean, update);
        if (newVolume != -1) {
            bean.setVolume(newVolume);
        }
    }

    /**
     * Writes the bean's volume (and pitch) into its clip's filters; newVolume, unless -1, is
     * stored on the bean afterwards, so a caller can apply a temporary volume and keep the old one.
     */
    public void updateVolume(BaseAudioBean bean, int newVolume, boolean refresh) {
        Clip clip = editor.getStickerClip(bean.getId());
        if (clip != null) {
            Filter volume = clip.findFilter("volume");
            if (volume == null) {
                volume = clip.createFilter("volume");
            }
            if (bean.getVolume() == 0) {
                volume.setInt("gain", 0);
                volume.set("level", "");
            } else {
                volume.set("level", getLevel(bean));
            }
            Filter pitch = null;
            if (bean.getInflexionType() > -1) {
                pitch = clip.findFilter("soundtouch");
                if (pitch == null) {
                    pitch = clip.createFilter("soundtouch");
                }
                pitch.set("pitch", bean.getPitchshift() + "");
                pitch.setInt("disable", bean.getPitchshift() == 1.0f ? 1 : 0);
            }
            if (refresh) {
                volume.update();
                if (pitch != null) {
                    pitch.update();
                }
            }
        }
        if (newVolume != -1) {
            bean.setVolume(newVolume);
        }
    }

    public void removeAudio(BaseAudioBean bean) {
        PlayList playList = editor.getJniStickerPlayList(bean.getId());
        if (playList != null) {
            editor.removePlaylist(playList);
            editor.mStickerPlayList.remove(bean.getId());
        }
    }
}
