/*
 * Holds a mutable pairing of a selection flag with the audio item bound to a track. Both fields
 * are public and are also exposed through plain getters and setters.
 */
package app.audio.state;

import com.media.editor.material.BaseAudioBean;

/**
 * 音轨状态
 */
public class AudioTrackState {

    public boolean selected; // 是否选中

    public BaseAudioBean.AudioBean audioBean; // 音轨绑定的音频

    public AudioTrackState() {
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The no-argument constructor leaves selected false and audioBean null.
     */
    public AudioTrackState(boolean selected, BaseAudioBean.AudioBean audioBean) {
        this.selected = selected;
        this.audioBean = audioBean;
    }

    public BaseAudioBean.AudioBean getAudioBean() {
        return audioBean;
    }

    public void setAudioBean(BaseAudioBean.AudioBean audioBean) {
        this.audioBean = audioBean;
    }

}
