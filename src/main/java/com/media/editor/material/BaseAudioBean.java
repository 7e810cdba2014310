/*
 * Holds one audio clip on the editor timeline: its source file, the clip window
 * (startTime/endTime), the offset into the source, volume, fades, pitch, speed, mark times and
 * links to TTS and subtitles. A static counter hands each new instance an identity value, and that
 * value is kept at or above the editor's current audio count. parseJSON and toJSONObject read and
 * write the same key set, and deepCopy rebuilds a clip of the same subclass through the setters.
 * Nested classes extending NetworkStub carry category and audio-item fields, and the StickerObject
 * tree methods return empty values.
 */
package com.media.editor.material;

import android.text.TextUtils;

import common.log.Logger2;
import app.network2.NetworkStub;

import com.alibaba.fastjson.JSON;
import com.media.editor.material.audio.music.MusicBean;
import com.media.editor.material.audio.record.RecordBean;
import com.media.editor.material.audio.sound.SoundBean;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.video.data.BothAudioSticker;
import com.media.editor.video.data.StickerObject;
import com.qihoo.qmeengine.core.element;
import com.qihoo.vue.QhMediaInfo;
import com.qihoo.vue.configs.QhClip;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音频基类
 */
public class BaseAudioBean extends BothAudioSticker implements StickerObject, Serializable {
    /**
     * Shared by every instance and changed only in the constructor. Example: counter 3, audio
     * count 7 gives 3 then 4, which is below 7, so the counter jumps to 7 and the bean gets
     * identity 7; the next bean gets 8.
     */
    public static int _identity = 0;   //标识，相同素材之间区分

    public String title;
    public String author;
    public String mId;
    public long startTime;
    public long endTime;
    /**
     * Stored, serialized and copied, but getDuration ignores it and computes endTime - startTime.
     */
    public long duration;
    public int volume = 100;
    public boolean easeIn = false;
    public boolean easeOut = false;
    /**
     * Duration of the whole source media. A value of 0 means it is not known yet, and
     * getOrgDuration then falls back to the clip length.
     */
    public long lOrgTime;
    public int isTTS;

    /**
     * Starts at 0 and is incremented once in the constructor, so each bean holds 1. getIndex does
     * not read this field.
     */
    public int index;
    public int identity;
    public float pitchshift = 1.0f;
    public int inflexionType = -1;
    public String filePath;
    public int type;
    public int mType;

    public static final int TYPE_MUSIC = 0;
    public static final int TYPE_SOUND = 1;
    public static final int TYPE_RECORD = 2;
    public static final int TYPE_VIDEO_SEPARATION = 3;

    /**
     * The counter is raised before it is copied into identity, so a fresh bean never gets a value
     * below editor_context's audio count at construction time.
     */
    public BaseAudioBean(){
        index++;

        _identity++;
        if (_identity<editor_context.getInstance().getAudioCount()){
            _identity = editor_context.getInstance().getAudioCount();
        }
        this.identity = _identity;
    }

    /**
     * Static and stateless: returns 0 for a null or empty path, otherwise the QhMediaInfo duration
     * cast down to long.
     */
    public static long obtainDuration(String filePath){
        if ( TextUtils.isEmpty(filePath) ){
            return 0;
        }
        QhMediaInfo mediaInfo = new QhMediaInfo(filePath);
        return (long)mediaInfo.getDuration();
    }

    /**
     * Chooses MusicBean, SoundBean or RecordBean by runtime type; any other subclass is copied as
     * a plain BaseAudioBean. The copy gets a new identity from its constructor, and mId, author,
     * mType, vip, bLoop and audioMarkPoints are not carried over.
     */
    public BaseAudioBean deepCopy(){
        BaseAudioBean baseAudioBean;
        if (this instanceof MusicBean){
            baseAudioBean = new MusicBean();
        }else if (this instanceof SoundBean){
            baseAudioBean = new SoundBean();
        }else if (this instanceof RecordBean){
            baseAudioBean = new RecordBean();
        }else {
            baseAudioBean = new BaseAudioBean();
        }
        baseAudioBean.setEndTime(getEndTime());
        baseAudioBean.setStartTime(getStartTime());
        // getDuration() is the computed clip length, so the copy's duration field becomes endTime
        // - startTime (for example 1000..4000 gives 3000), not the source's stored duration.
        baseAudioBean.setDuration(getDuration());
        baseAudioBean.setFilePath(getFilePath());
        baseAudioBean.setText(getText());
        baseAudioBean.setTitle(getTitle());
        baseAudioBean.setType(getType());
        baseAudioBean.setVolume(getVolume());
        baseAudioBean.setEaseIn(getEaseIn());
        baseAudioBean.setEaseOut(getEaseOut());
        baseAudioBean.fadeInTime = this.fadeInTime;
        baseAudioBean.fadeOutTime = this.fadeOutTime;
        baseAudioBean.fadeInTimeStr = this.fadeInTimeStr;
        baseAudioBean.fadeOutTimeStr = this.fadeOutTimeStr;
        baseAudioBean.fadeStartTime = this.fadeStartTime;
        baseAudioBean.fadeEndTime = this.fadeEndTime;
        baseAudioBean.setPitchshift(getPitchshift(),"BaseAudioBean-deepCopy");
        baseAudioBean.setInflexionType(getInflexionType(),"BaseAudioBean-deepCopy");
        // Runs after setFilePath, so the copy re-reads the media length from its own file instead
        // of taking lOrgTime from this bean.
        baseAudioBean.setOrgTime();
        baseAudioBean.setPlayOffsetTime(getPlayOffsetTime());
        // The value is computed from this bean's lOrgTime. The copy recomputes it on its next
        // getPlayOffSetEndTime call anyway.
        baseAudioBean.setPlayOffSetEndTime(getPlayOffSetEndTime());
        baseAudioBean.dbSpeed = this.dbSpeed;
        baseAudioBean.webId = this.webId;

        baseAudioBean.isTTS = isTTS;
        baseAudioBean.subtitleId = this.subtitleId;
        baseAudioBean.subtitleText = this.subtitleText;

        // Elements are copied into the copy's own list, so adding or removing marks on one bean
        // does not change the other.
        if ( this.audioMarkTimes != null ){
            baseAudioBean.audioMarkTimes.clear();
            for ( int nIndex = 0; nIndex < this.audioMarkTimes.size(); ++nIndex ){
                baseAudioBean.audioMarkTimes.add(this.audioMarkTimes.get(nIndex));
            }
        }

        return baseAudioBean;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    @Override
    public long getDuration() {
        // Example: start 2000, end 5000 gives 3000; an end before the start is clamped to 0.
        long size = endTime - startTime;
        if (size < 0) {
            size = 0;
        }
        return size;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean getEaseIn() {
        return easeIn;
    }

    public void setEaseIn(boolean easein) {
        this.easeIn = easein;
    }

    public boolean getEaseOut() {
        return easeOut;
    }

    public void setEaseOut(boolean easeout) {
        this.easeOut = easeout;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }
    public int getIdentity(){
        return identity ;
    }

    @Override
    public  String getId()
    {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    @Override
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public float getPitchshift() {
        return pitchshift;
    }

    /**
     * The from tag only labels the log line written on every call; it does not affect the stored
     * value.
     */
    public void setPitchshift(float pitchshift,String from) {
        this.pitchshift = pitchshift;
        Logger2.d("wjw02", "100501if-" + "BaseAudioBean" + "-" + "setPitchshift" + "-" + "this->"+this+ "\n"+"-inflexionType->"+ inflexionType+"-pitchshift->" + pitchshift+"-from->"+from);
    }

    public int getInflexionType() {
        return inflexionType;
    }

    public void setInflexionType(int inflexionType,String from) {
        this.inflexionType = inflexionType;
        Logger2.d("wjw02", "100501if-" + "BaseAudioBean" + "-" + "setInflexionType" + "-" + "inflexionType->"+inflexionType+ "-pitchshift->" + pitchshift+"-from->"+from);
    }

    @Override
    public int getIndex() {
        // Returns the object's hash code, not the index field.
        return hashCode();
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public String getText() {
        // Text and title are the same field, so setText overwrites the title.
        return title;
    }

    @Override
    public void setText(String text) {
        this.title = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getmType() {
        return mType;
    }

    /**
     * Returns this so calls can be chained after construction.
     */
    public BaseAudioBean setmType(int mType) {
        this.mType = mType;
        return this;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    @Override
    public long getOrgDuration() {
        // Lazy fallback: a 0 lOrgTime is replaced by the current clip length. If that length is
        // also 0, the fallback runs again on every call.
        if (lOrgTime == 0){
            lOrgTime = getDuration();
        }
        return lOrgTime;
    }

    /**
     * An empty path leaves lOrgTime unchanged. Otherwise getOriginDuration already stores the
     * value, and the assignment here stores the same number again.
     */
    public void setOrgTime() {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        lOrgTime = getOriginDuration(filePath);
    }

    /**
     * Updates lOrgTime as a side effect when the path is non-empty. An empty path returns 0
     * without touching it.
     */
    public long getOriginDuration(String filePath) {
        if (TextUtils.isEmpty(filePath)){
            return 0;
        }
        QhMediaInfo mediaInfo = new QhMediaInfo(filePath);
        long duration = (long) mediaInfo.getDuration();
        lOrgTime = duration;
        return duration;
    }

    /**
     * Cache for getPlayOffSetEndTime, which overwrites it on every read, so a value passed to the
     * setter lasts only until the next get.
     */
    public long playOffSetEndTime = 0;
    public long playOffsetTime = 0;


    /**
     * errno and errmsg are kept as strings, not numbers.
     */
    public static class CategoryData extends NetworkStub {

        public String errno;
        public String errmsg;
        public List<CategoryBean> data;

    }

    public static class CategoryBean extends NetworkStub implements Serializable {
        public String id;
        public String title;
        public String thumb;
        public String shortname;
        public String showindex;
        public String flag;
        public String file;         // 下载文件链接
        public String filemd5;
        public String filesize;
    }

    public static class AudioData extends NetworkStub{
        public List<AudioBean> data;
    }

    public static class AudioBean extends NetworkStub{

        public String id;
        public String title;
        public String thumb;
        public String author;
        public String url;
        public String duration;
        public String durationformat;
        public String album;
        public String qme_path;//qme存储的位置
        public String touchtime;
        public String showindex;
        public String categoryid;
        public long playOffsetTime = 0;
        public long playOffsetEndTime = 0;
        public int mType;
        public int vip = 0;
        public String ttsId = "";
        public int tts = 0;

    }

    ////////////////////////////////////JSON/////////////////////////
    public String strJsonMarkTimes;
    /**
     * Required keys are read with get* and throw on absence. The outer catch then stops parsing
     * silently: fields assigned before the failing key keep their new values, and later ones keep
     * their old ones. Keys read with opt* or behind has() cannot stop parsing.
     */
    public void parseJSON(JSONObject json) {
        try {
            startTime = json.getLong("startTime");
            endTime = json.getLong("endTime");
            duration = json.getLong("duration");
            title = json.optString("title", "");
            volume = json.getInt("volume");
            easeIn = json.getBoolean("easeIn");
            easeOut = json.getBoolean("easeOut");
            // Has its own catch, so a missing pitchshift keeps the previous value and parsing
            // continues to inflexionType.
            try{
                this.pitchshift= (float) json.getDouble("pitchshift");
                Logger2.d("wjw02", "100501if-" + "BaseAudioBean" + "-" + "pitchshift" + "->"+pitchshift);
            }catch (JSONException e)
            {
                e.printStackTrace();
                Logger2.d("wjw02", "100501if-" + "BaseAudioBean" + "-" + "parseJSON-JSONException" + "->"+e);
            }
            this.inflexionType= json.getInt("inflexionType");
            filePath = json.optString("filePath", "");
            type = json.getInt("type");
            playOffsetTime = json.getLong("playOffsetTime");
            playOffSetEndTime = json.getLong("playOffSetEndTime");
            webId = json.optString("webId", "-1");

            try {
                // If parsing yields null or throws, the existing mark list is kept. The raw string
                // below is stored either way.
                List<Long> marks = JSON.parseArray( json.optString("strJsonMarkTimes", ""), Long.class);
                if (marks != null) {
                    this.audioMarkTimes = marks;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.strJsonMarkTimes = json.optString("strJsonMarkTimes", "");

            fadeInTime = json.getInt("fadeInTime");
            fadeOutTime = json.getInt("fadeOutTime");
            fadeInTimeStr = json.optString("fadeInTimeStr", "");
            fadeOutTimeStr = json.optString("fadeOutTimeStr", "");
            fadeStartTime = json.getLong("fadeStartTime");
            fadeEndTime = json.getLong("fadeEndTime");

            try {
                // Defaults to 1 when the key is absent, so saves made without a speed play at
                // normal rate.
                dbSpeed = json.optDouble("dbSpeed", 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Replaces the constructor-assigned identity only when the key exists. The static
                // counter is not adjusted to match.
                if (json.has("identity")) {
                    identity = json.getInt("identity");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (json.has("vip")) {
                    vip = json.getInt("vip");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (json.has("isTTS")) {
                    isTTS = json.getInt("isTTS");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (json.has("subtitleId")) {
                    subtitleId = json.getString("subtitleId");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (json.has("subtitleText")) {
                    subtitleText = json.getString("subtitleText");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger2.d("wjw02", "100501if-" + "BaseAudioBean" + "-" + "99" + "->");
            // Sits outside any inner try, so a non-integer mType lands in the outer catch. Because
            // it is the last field, no other field is skipped.
            if (json.has("mType")) {
                mType = json.getInt("mType");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes every key that parseJSON reads. With org.json, a null title or filePath leaves the
     * key out, and parseJSON reads it back as an empty string.
     */
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("startTime", startTime);
            json.put("endTime", endTime);
            json.put("duration", duration);
            json.put("title", title);
            json.put("volume", volume);
            json.put("easeIn", easeIn);
            json.put("easeOut", easeOut);
            json.put("pitchshift", pitchshift);
            json.put("inflexionType", inflexionType);
            json.put("filePath", filePath);
            json.put("type", type);
            json.put("playOffsetTime", playOffsetTime);
            // Uses the getter, so the saved value is freshly recomputed from lOrgTime and the clip
            // window rather than taken from the cached field.
            json.put("playOffSetEndTime", getPlayOffSetEndTime());
            json.put("webId", webId);
            // Refreshes strJsonMarkTimes from the live list on every save, so the field matches
            // the list only right after a save or a load.
            this.strJsonMarkTimes = JSON.toJSONString( this.audioMarkTimes );
            json.put("strJsonMarkTimes", strJsonMarkTimes);

            json.put("fadeInTime", fadeInTime);
            json.put("fadeOutTime", fadeOutTime);
            json.put("fadeInTimeStr", fadeInTimeStr);
            json.put("fadeOutTimeStr", fadeOutTimeStr);
            json.put("fadeStartTime", fadeStartTime);
            json.put("fadeEndTime", fadeEndTime);

            json.put("identity", identity);
            json.put("dbSpeed", dbSpeed);
            json.put("mType", mType);

            json.put("vip", vip);

            json.put("isTTS", isTTS);
            json.put("subtitleId", subtitleId);
            json.put("subtitleText", subtitleText);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public long getPlayOffsetTime() {
        return playOffsetTime;
    }

    public void setPlayOffsetTime(long playOffsetTime) {
        this.playOffsetTime = playOffsetTime;
    }

    public long getPlayOffSetEndTime() {
        // Length of source left after the clip ends. Example: lOrgTime 10000, offset 2000, window
        // 1000..4000 gives 10000 - 2000 - 3000 = 5000. With lOrgTime still 0 the same inputs give
        // -5000.
        playOffSetEndTime = lOrgTime - playOffsetTime - (endTime - startTime);
        return playOffSetEndTime;
    }

    public void setPlayOffSetEndTime(long playOffSetEndTime) {
        this.playOffSetEndTime = playOffSetEndTime;
    }
    ////////////////fade////////////////////////
    public int fadeInTime = 25;
    public int fadeOutTime = 25;
    public String fadeInTimeStr = "";
    public String fadeOutTimeStr = "";
    /**
     * Both default to -1 and are copied and serialized as they are.
     */
    public long fadeStartTime = -1, fadeEndTime = -1;

    public int getFadeInTime() {
        return fadeInTime;
    }

    public void setFadeInTime(int fadeInTime) {
        this.fadeInTime = fadeInTime;
    }

    public int getFadeOutTime() {
        return fadeOutTime;
    }

    public void setFadeOutTime(int fadeOutTime) {
        this.fadeOutTime = fadeOutTime;
    }

    public String getFadeInTimeStr() {
        return fadeInTimeStr;
    }

    public void setFadeInTimeStr(String fadeInTimeStr) {
        this.fadeInTimeStr = fadeInTimeStr;
    }

    public String getFadeOutTimeStr() {
        return fadeOutTimeStr;
    }

    public void setFadeOutTimeStr(String fadeOutTimeStr) {
        this.fadeOutTimeStr = fadeOutTimeStr;
    }

    public long getFadeStartTime() {
        return fadeStartTime;
    }

    public void setFadeStartTime(long fadeStartTime) {
        this.fadeStartTime = fadeStartTime;
    }

    public long getFadeEndTime() {
        return fadeEndTime;
    }

    public void setFadeEndTime(long fadeEndTime) {
        this.fadeEndTime = fadeEndTime;
    }

    ////////////////dbSpeed////////////////////////
    public double dbSpeed = 1.0f;
    /**
     * Same "-1" default that parseJSON uses when webId is absent.
     */
    public String webId = "-1";
    public boolean bLoop = false;//是否循环
    ////////////////audioMarkTimes////////////////////////
    //音频打点的时间集合
    public List<Long> audioMarkTimes = new ArrayList<>();
    /**
     * Neither serialized nor copied by deepCopy, and it stays null unless set from outside.
     */
    public List<Integer> audioMarkPoints;

    //会员
    public int vip=0;

    /**
     * This bean supplies no engine clip, so callers receive null.
     */
    @Override
    public QhClip toClip() {
        return null;
    }

    @Override
    public element toElement() {
        return null;
    }

    /**
     * The tree methods report no children, index -1 and no parent or root, so the bean acts as a
     * standalone leaf.
     */
    @Override
    public int count() {
        return 0;
    }

    @Override
    public StickerObject at(int i) {
        return null;
    }

    @Override
    public int index() {
        return -1;
    }

    @Override
    public StickerObject parent() {
        return null;
    }

    @Override
    public StickerObject root() {
        return null;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    //是否是TTS处理后的音频
    public int isTTS() {
        return isTTS;
    }

    public void setIsTTS(int isTTS) {
        this.isTTS = isTTS;
    }

    //字幕的id
    public String subtitleId = "";
    public String getSubtitleId() {
        return subtitleId;
    }
    public void setSubtitleId(String subtitleId) {
        this.subtitleId = subtitleId;
    }

    //字幕的文本
    public String subtitleText = "";
    public String getSubtitleText() {
        return subtitleText;
    }
    public void setSubtitleText(String subtitleText) {
        this.subtitleText = subtitleText;
    }

}
