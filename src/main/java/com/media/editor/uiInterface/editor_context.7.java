package com.media.editor.uiInterface;

import android.text.TextUtils;
import android.util.Log;

import app.clip.BasePlaylistEditor;
import app.clip.ClipEditor;
import app.clip.DynamicWatermarkEditor;
import app.clip.VolumeLevel;
import app.config3.CoverPathProvider;
import app.editor.material.AudioStickerEditor;
import app.log.Logger2;
import util.event.EventPoster;
import util.log.LogHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.media.editor.MediaApplication;
import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.fragment.Fragment_packaging_water_mark;
import com.media.editor.helper.RatioFragment;
import com.media.editor.material.BaseAudioBean;
import com.media.editor.material.audio.music.MusicBean;
import com.media.editor.material.audio.record.RecordBean;
import com.media.editor.material.audio.sound.SoundBean;
import com.media.editor.simpleEdit.Fragment_SimpleEdit;
import com.media.editor.util.FileUtil;
import com.media.editor.video.IEditorControl;
import com.media.editor.video.IFrameControl;
import com.media.editor.video.IPlayerControl;
import com.media.editor.video.ISettingControl;
import com.media.editor.video.IStickersControl;
import com.media.editor.video.VideoSettingController;
import com.media.editor.video.data.BaseSticker;
import com.media.editor.video.data.ChartletSticker;
import com.media.editor.video.data.DynamicPipSticker;
import com.media.editor.video.data.EffectSticker;
import com.media.editor.video.data.PIPPICSticker;
import com.media.editor.video.data.PIPVideoSticker;
import com.media.editor.video.data.StickerObject;
import com.media.editor.video.data.SubtitleSticker;
import com.media.editor.video.data.XunfeiSubtitleSticker;
import com.media.editor.video.template.TemplateData;
import com.qihoo.ffmpegcmd.ClipsTimeData;
import com.qihoo.vue.QhVideoEditor;
import com.qihoo.vue.configs.QhClipGroup;
import com.qihoo.vue.configs.QhClipMapGroup;
import com.qihoo.vue.configs.QhEffectFilter;
import com.qihoo.vue.configs.QhLayerAdjust;
import com.qihoo.vue.configs.QhLayerAdjustWrapper;
import com.qihoo.vue.configs.QhLut;
import com.qihoo.vue.configs.QhTransition;
import com.qihoo.vue.configs.QhVideo;
import com.qihoo.vue.configs.QhVideoSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class editor_context implements IPlayerControl, IEditorControl, IStickersControl, IFrameControl, ISettingControl, AudioStickerEditor {
	public final int capacity;
	public String bgTrackColor;// 用来定义背景轨颜色
	public PIPEditor pipEditor;	//画中画编辑
	public BasePlaylistEditor assController;
	public ClipEditor clipController;
	public VolumeLevel audioController;
	public DynamicWatermarkEditor controlHelper;

	public List<PIPVideoSticker> pipStickers;
	public Map<Integer, BaseSticker> stickerMap;

	public ClipsTimeData findClipAt(long globalFrameTime){ //返回globalFrameTime对应的素材，以及对应的时间
		long duration = 0;
		for (int i = 0; i < mediaList.size(); ++i) {
			MediaData mediaData = mediaList.get(i);
			long durationEnd = (duration + mediaData.getVaildDuration());
			// Both ends are inclusive, and each transition pulls the next clip's start back, so an
			// overlap instant matches the earlier clip. For example, with clips of 5000 and 3000
			// and a 500 transition on the first, the second clip starts at 4500, but times 4500 to
			// 5000 still return the first clip.
			if(globalFrameTime >= duration && globalFrameTime <= durationEnd) {
				ClipsTimeData clipsTimeData = new ClipsTimeData();
				clipsTimeData.strFilePath = mediaData.path;
				clipsTimeData.lTimeDiff = mediaData.beginTime + (globalFrameTime - getDurationUpTo(i));
				return clipsTimeData;
			}

			duration += mediaData.getVaildDuration();
			if (mediaData.mStartTransition != QhTransition.qh_transtion_end &&  mediaData.mFrametransition > 0)
			{
				duration = duration - mediaData.mFrametransition;
			}
		}
		// Null when the time is past the last clip or the list is empty.
		return null;
	}

	/**
	 * Returns the first clip whose non-null id equals mediaId, or -1. Clips with a null id never
	 * match.
	 */
	public int indexOfMediaId(String mediaId) {
		for (int i = 0; i < mediaList.size(); ++i) {
			if(mediaList.get(i).getId() != null && mediaList.get(i).getId().equals(mediaId))
				return i;
		}
		return -1;
	}

	public void reset(boolean clearEngine) {
		clearAll2();
		markers.clear();
		currentIndex = -1;
		// The engine data is wiped and the timeline refreshed only when requested. The two
		// controllers below are reset either way.
		if (clearEngine) {
			videoEditor.cleanMltData(null);
			refreshTimeline();
		}
		assController.reset();
		controlHelper.reset();
	}

	/**
	 * Returns false only for an empty playlist with bNotify set. Any JSONException, such as a
	 * missing "stickerlist", ends loading partway through and still returns true.
	 */
	private boolean loadFromJson(String path, JSONObject jsonObject, boolean bNotify, boolean redo) {
		Logger2.info("xyz02", "191119q-editor_context-toListImpl-01-bNotify->" + bNotify + "-redo->" + redo);
		try{
			// The old state is cleared before parsing, so a failed load leaves an empty or partial
			// media list, never the previous one.
			clearAll2();
			mediaList.clear();
			JSONArray jsonArray = jsonObject.getJSONArray("playlist");
			// An empty playlist without bNotify still loads the rest of the draft, with no clips.
			if((jsonArray == null || jsonArray.length() == 0) && bNotify){ //文件无效
				EventbusEvents.enabled = false;
				EventbusEvents.VideoClipLossEvent videoClipLossEvent = new EventbusEvents.VideoClipLossEvent();
				videoClipLossEvent.path = path;
				videoClipLossEvent.loss = true;
				EventPoster.post(videoClipLossEvent);
				return false;
			}

			materialType = jsonObject.optInt("materialType",0);
			// Only these material types carry template data. For other types, template and
			// templateInfo keep whatever an earlier load left.
			if (materialType==2||materialType==3||materialType==4){
				templateInfo = jsonObject.optString("templateInfo");
				String templateConfig = jsonObject.optString("templateConfig");

				if (!TextUtils.isEmpty(templateConfig)){
					try {
						// A template config that fails to parse leaves template at its previous
						// value.
						TypeReference<TemplateData> t1 = new TypeReference<TemplateData>(){};
						template = com.alibaba.fastjson.JSON.parseObject(templateConfig, t1);
					}catch (Exception e){
						// a malformed template config is skipped
					}
				}
			}

			if(jsonObject.has("PEVersion")){
				peVersion = jsonObject.getInt("PEVersion");
			} else {
				peVersion = 0;
			}
			// Without "lutglobal", lut keeps the value from the previous load.
			if(jsonObject.has("lutglobal")){
				TypeReference<QhLut> t1 = new TypeReference<QhLut>(){};
				lut = com.alibaba.fastjson.JSON.parseObject(jsonObject.getString("lutglobal"),t1);
			}
			if(jsonObject.has("adjust_global")){
				String string = jsonObject.getString("adjust_global");
				try {
					TypeReference<HashMap<QhLayerAdjust, Double>> t1 = new TypeReference<HashMap<QhLayerAdjust, Double>>() {
					};
					HashMap<QhLayerAdjust, Double> hashMap = com.alibaba.fastjson.JSON.parseObject(string, t1);
					if (hashMap != null) {
						layerAdjust.setLayerAdjust(hashMap);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			int len = jsonArray.length();
			int missingClipCount = 0;
			for (int i = 0; i < len; ++i) {
				JSONObject jsonObject1 = jsonArray.getJSONObject(i);
				MediaData mediaData = new MediaData();
				mediaData.parse(jsonObject1, mediaData);
				if(FileUtil.isFileExist(mediaData.path)){ //检测文件未被移动、删除
					mediaList.add(mediaData);
				} else {
					// The warning image is loaded once, on the first missing clip. Every missing
					// clip after that reuses its path and size.
					if(missingClipCount == 0) { //first video clip missing
						Fragment_packaging_water_mark.loadWarningImage(MediaApplication.getAppContext());
						Fragment_SimpleEdit.isDirty = true;
					}
					++missingClipCount;

					// A missing file keeps its slot as a warning-image clip, so clip positions and
					// the later time-axis sums stay aligned with the draft. This rewrites the
					// caller's JSON entry in place.
					jsonObject1.put("path", Fragment_packaging_water_mark.warningImagePath);
					jsonObject1.put("frame_width", Fragment_packaging_water_mark.warningWidth);
					jsonObject1.put("frame_height", Fragment_packaging_water_mark.warningHeight);

					mediaData = new MediaData();
					mediaData.parse(jsonObject1, mediaData);
					mediaList.add(mediaData);
				}

				// This runs on every pass, so it clears the dirty flag until the first missing
				// clip appears, and never after.
				if(missingClipCount == 0)
					Fragment_SimpleEdit.isDirty = false;
			}

			boolean mark = jsonObject.has("bgcolor");
			Logger2.debug("xyz02", "190409btc-editor_context-toList-mark->" + mark);
			if(mark)
			{
				String color_str = jsonObject.getString("bgcolor");
				Logger2.debug("xyz02", "190409btc-editor_context-toList-color_str->" + color_str);
				setBgTrackColor(color_str, "toList"); //时间轴背景颜色选择
			}
			RatioFragment.defaultSelected = jsonObject.optBoolean("originalFrame", false);// 改变比例的时候是否选择默认

			// optInt gives 0 for a missing key. "videoHight" must match the key the draft was
			// saved with.
			videoSettings.setResolution(jsonObject.optInt("videoWidth"), jsonObject.optInt("videoHight"));
			Fragment_SimpleEdit.resolutionWidth = VideoSettingController.getInstance().getResolutionWidth();
			Fragment_SimpleEdit.resolutionHeight = VideoSettingController.getInstance().getResolutionHeight();
			Fragment_SimpleEdit.aspectRatio = Fragment_SimpleEdit.resolutionWidth / Fragment_SimpleEdit.resolutionHeight;
			Logger2.debug("xyz02", "200503r-editor_context-toListImpl--getResolutionWidth()->" + videoSettings.getResolutionWidth() + "-getResolutionHeight()->" + videoSettings.getResolutionHeight());

			// Runs after mediaList is rebuilt, since transitions are set on the loaded clips.
			applyTransitions();

			List<BaseAudioBean> sAudioList = new ArrayList<>();
			JSONArray coverPathsArray = CoverPathProvider.readArray(jsonObject);
			if(coverPathsArray != null){
				for(int i = 0; i < coverPathsArray.length(); ++i){
					BaseAudioBean audioBean = new BaseAudioBean();
					audioBean.parseJSON(coverPathsArray.getJSONObject(i));
					sAudioList.add(audioBean);
				}
			}
			audioList.clear();
			clipGroup.clear();
			for (int i = 0; i < sAudioList.size(); i++) {
				BaseAudioBean item = sAudioList.get(i);
				LogHelper.info("editor_context", "sAudioList path " + item.getFilePath());
				// Audio entries with an empty path are dropped.
				if (TextUtils.isEmpty(item.getFilePath())) {
					continue;
				}
				BaseAudioBean newAudioBean = null;
				if (item.getType() == 0) {
					newAudioBean = new MusicBean();
				} else if (item.getType() == 1) {//音效
					newAudioBean = new SoundBean();
				} else if (item.getType() == 2) {//录音
					newAudioBean = new RecordBean();
				} else if (item.getType() == 3){
					// Type 3 is built as a SoundBean but keeps type 3 through setType. Types
					// outside 0 to 3 are skipped.
					newAudioBean = new SoundBean();//网络音效跟音效一样的，读取的时候还是按SoundBean处理
				} else{
					continue;
				}
				newAudioBean.setType(item.getType());
				newAudioBean.setDuration(item.getDuration());
				newAudioBean.setStartTime(item.getStartTime());
				newAudioBean.setEndTime(item.getEndTime());
				newAudioBean.setFilePath(item.getFilePath());
				newAudioBean.setText(item.getText());

				newAudioBean.setVolume(item.getVolume());
				newAudioBean.setEaseIn(item.getEaseIn());
				newAudioBean.setEaseOut(item.getEaseOut());

				newAudioBean.setFadeInTime(item.getFadeInTime());
				newAudioBean.setFadeOutTime(item.getFadeOutTime());

				newAudioBean.setFadeInTimeStr(item.getFadeInTimeStr());
				newAudioBean.setFadeOutTimeStr(item.getFadeOutTimeStr());
				newAudioBean.setFadeStartTime(item.getFadeStartTime());
				newAudioBean.setFadeEndTime(item.getFadeEndTime());
				newAudioBean.setPitchshift(item.getPitchshift(), "editor_context-toListImpl");//播放时音调
				newAudioBean.setInflexionType(item.getInflexionType(), "editor_context-toListImpl");//播放音效时 变声及语音变声类型
				newAudioBean.setPlayOffsetTime(item.getPlayOffsetTime());//播放时左右滑动点偏移时

				newAudioBean.setOrgTime();
				newAudioBean.dbSpeed = item.dbSpeed;

				newAudioBean.webId = item.webId;
				newAudioBean.mType=item.mType;
				newAudioBean.setVip(item.getVip());
				newAudioBean.setIsTTS(item.isTTS());
				newAudioBean.setSubtitleId(item.getSubtitleId());
				newAudioBean.setSubtitleText(item.getSubtitleText());

				if (item.strJsonMarkTimes != null) {
					newAudioBean.audioMarkTimes = JSON.parseObject(item.strJsonMarkTimes, new TypeReference<List<Long>>() {
					});
				}

				LogHelper.print("Dana", "newAudioBean getPath" + newAudioBean.getFilePath(), new Object[0]);
				audioList.add(newAudioBean);

				if (redo) {
					if (newAudioBean.getBindingId().equals("")) {
						getInstance().addRecoverSticker((StickerObject) newAudioBean);
					} else {//音频跟字幕绑定，跟随字幕
						getInstance().addRecoverSticker((StickerObject) newAudioBean);
					}
				}
			}

			if(jsonObject.has("playCourseTagName")) playCourseTagName = jsonObject.getString("playCourseTagName");
			// Fields whose key is absent keep their previous value. The exception is
			// watermarkOpen, which falls back to false.
			if(jsonObject.has("watermarkCreditIsConsumed")) watermarkCreditConsumed = jsonObject.getBoolean("watermarkCreditIsConsumed");
			if(jsonObject.has("watermarkIsOpen")) watermarkOpen = jsonObject.getBoolean("watermarkIsOpen");
			else watermarkOpen = false;
			if(jsonObject.has("videoTitle")) videoTitle = jsonObject.getString("videoTitle");
			if(jsonObject.has("courseVideoId")) courseVideoId = jsonObject.getString("courseVideoId");
			if(jsonObject.has("courseId")) courseId = jsonObject.getString("courseId");
			if(jsonObject.has("uploadCourse")) uploadCourse = jsonObject.getBoolean("uploadCourse");
			if(jsonObject.has("course_challenge")) courseChallenge = jsonObject.getBoolean("course_challenge");
			if(jsonObject.has("hashTag")) hashTag = jsonObject.getString("hashTag");
			if(jsonObject.has("threepage_vip_pip")) threePageVipPip = jsonObject.getInt("threepage_vip_pip");

			stickerMap.clear();
			JSONArray jstickerArray = jsonObject.getJSONArray("stickerlist");
			for (int i = 0; i < jstickerArray.length(); ++i) {
				JSONObject jsonObject1 = jstickerArray.getJSONObject(i);
				if(jsonObject1.has("type")){
					BaseSticker stickerObject;
					// Types are matched by full class name, so renaming or moving a sticker class
					// breaks old drafts. An unknown name falls back to SubtitleSticker, and an
					// entry with no "type" is ignored.
					if (SubtitleSticker.class.getName().equals(jsonObject1.get("type")))
						stickerObject = new SubtitleSticker();
					else if (XunfeiSubtitleSticker.class.getName().equals(jsonObject1.get("type")))
						stickerObject = new XunfeiSubtitleSticker();
					else if (ChartletSticker.class.getName().equals(jsonObject1.get("type")))
						stickerObject = new ChartletSticker();
					else if (PIPVideoSticker.class.getName().equals(jsonObject1.get("type")))
						stickerObject = new PIPVideoSticker();
					else if (DynamicPipSticker.class.getName().equals(jsonObject1.get("type")))
						stickerObject = new DynamicPipSticker();
					else if (PIPPICSticker.class.getName().equals(jsonObject1.get("type")))
						stickerObject = new PIPPICSticker();
					else stickerObject = new SubtitleSticker();

					stickerObject.parseJSON(jsonObject1);
					// Stickers that share an index overwrite each other here.
					stickerMap.put(stickerObject.getIndex(), stickerObject);
					// PIP video stickers go through their own insert path. All other stickers are
					// added through addSticker.
					if(stickerObject instanceof PIPVideoSticker){
						insertPipSticker((PIPVideoSticker) stickerObject);
					} else {
						addSticker(0, stickerObject, true);
					}


					if (redo) {//跟视频无关的，为StickerObject
						if (stickerObject.getBindingId().equals("")) {// 字幕贴纸
							getInstance().addRecoverSticker((StickerObject) stickerObject);
						} else {// 跟音频绑定的字幕
							getInstance().addRecoverSticker((StickerObject) stickerObject);
						}
					}
				}
			}
			LogHelper.print("mtest", "从草稿恢复  jstickerArray.length()： " + jstickerArray.length() + "  stickerMap.size :" + stickerMap.size(), new Object[0]);

			List<EffectSticker> listEffectSticker = new ArrayList<>();
			long tempDuration = 0;
			long transitionDuration = 0;
			len = mediaList.size();
			for (int i = 0; i < len; ++i) {
				MediaData mediaData = mediaList.get(i);
				long[] arr = {tempDuration, transitionDuration};
				// arr carries the running duration and transition total in and out, so clips must
				// be processed in list order.
				getInstance().computeTimeAxis(i, mediaData, arr);
				tempDuration = arr[0];
				transitionDuration = arr[1];
				mediaData.recoverQhEffectFilterToEffectSticker(listEffectSticker, tempDuration);
			}

			for (EffectSticker effectSticker : listEffectSticker) {
				stickerMap.put(effectSticker.getIndex(), effectSticker);
				// Keyed by start time, so two effects starting at the same time keep only the last
				// one.
				effectStickerMap.put(effectSticker.getStartTime(), effectSticker);
			}

			// Stored subtitle ids are invariant ids from the draft. They are swapped for the
			// current sticker indexes, and each sticker's invariant id becomes its index. Ids with
			// no matching sticker stay unchanged.
			for (int i = 0, count = mediaList.size(); i < count; ++i) {
				MediaData mediaData = mediaList.get(i);
				if (mediaData == null || mediaData.mlstXunfeiSubtilteIds == null || mediaData.mlstXunfeiSubtilteIds.size() == 0)
					continue;
				List<Integer> mlstXid = mediaData.mlstXunfeiSubtilteIds;
				LogHelper.print("mtest", "mediaData.mlstXunfeiSubtilteIds size: " + mlstXid.size(), new Object[0]);
				for (int j = 0; j < mlstXid.size(); ++j) {
					int xid = mlstXid.get(j);
					for (Map.Entry<Integer, BaseSticker> entry : stickerMap.entrySet()) {
						BaseSticker stickerObject = entry.getValue();
						if (stickerObject == null || !(stickerObject instanceof XunfeiSubtitleSticker)) {
							continue;
						}
						XunfeiSubtitleSticker xunfeiSubtitleSticker = (XunfeiSubtitleSticker) stickerObject;
						int a = xunfeiSubtitleSticker.getInvariantId();
						if (a == xid) {
							mlstXid.set(j, stickerObject.getIndex());
							xunfeiSubtitleSticker.setInvariantId(stickerObject.getIndex());
							// Only the first matching sticker in map order is used.
							break;
						}
					}
				}
			}

			Log.d("mtest","toListImpl");

		} catch (JSONException e) {
			// a malformed draft stops loading here
		}
		Logger2.info("xyz02", "191119q-editor_context-toListImpl-99-bNotify->" + bNotify + "-redo->" + redo);
		return true;
	}

	public void applyEffectFilter(MediaData mediaData, QhEffectFilter qhEffectFilter)
	{
		// This filter name goes through the effect update path instead of being applied as a
		// filter.
		if("movit.naitang_effect".equals(qhEffectFilter.filterName))
		{
			clipController.updateEffectImpl(mediaData, true, false);
		}
		else {
			clipController.applyEffectFilter(mediaData, qhEffectFilter, true);
		}
	}

	public void updatePipSticker2(PIPVideoSticker pipSticker, boolean bUpdateShow) {
		if(pipSticker == null) return;
		// indexOf relies on equals. A sticker not in the list, or null, is ignored.
		int index = pipStickers.indexOf(pipSticker);
		if(index == -1) return;
		pipStickers.set(index, pipSticker);
		pipEditor.update(pipSticker, -1, true);
	}

	/**
	 * Only subtitle, chartlet and PIP picture stickers produce a QhVideo. Others return null and
	 * are not registered in clipMapGroup.
	 */
	private QhVideo toQhVideo(BaseSticker stickerObject) {
		if(stickerObject == null) return null;

		QhVideo.Type type;
		if(stickerObject instanceof SubtitleSticker) {
			type = QhVideo.Type.Subtitle;
		}
		else if(stickerObject instanceof ChartletSticker) {
			type = QhVideo.Type.Chartlet;
		}
		else if(stickerObject instanceof PIPPICSticker) {
			type = QhVideo.Type.PipPic;
		}
		else {
			return null;
		}

		QhVideo qhv = new QhVideo(stickerObject.getSdcardPath(), type);
		qhv.setId(stickerObject.getId());
		qhv.setPlayback(stickerObject.getStartTime(), stickerObject.getEndTime());
		// The source range starts at the play offset and spans the sticker duration. For example,
		// offset 1000 and duration 2000 give 1000 to 3000.
		qhv.setRange(stickerObject.getPlayOffsetTime(), stickerObject.getPlayOffsetTime() + stickerObject.getDuration());
		qhv.setAngle(stickerObject.getRotateDeg());
		qhv.setPosition(stickerObject.getPositionPIP());
		qhv.setXMirror(stickerObject.getXMirror());
		qhv.setYMirror(stickerObject.getYMirror());
		qhv.setMirrorDirection(stickerObject.getMirrorDirection());
		// One value feeds both axes, so stickers always scale uniformly.
		qhv.setScale(stickerObject.getScalePIP(), stickerObject.getScalePIP());
		qhv.setCentrePer(stickerObject.getCentreX_Per(),stickerObject.getCentreY_Per());
		qhv.setClipInfo(0,0,0,0, stickerObject.getCentreX_Per(), stickerObject.getCentreY_Per(), -100000, -100000, -100000, -100000, -100000, -100000, -100000, -100000, -100000, -100000, -100000, -100000);
		qhv.setClipAnimaInfo(stickerObject.clip_anmia_frame, stickerObject.clip_anmia_frame_two, stickerObject.template, stickerObject.clip_move_scale_have, null, null, stickerObject.clip_anmia_alpha_frame, stickerObject.clip_anmia_rotate_frame);
		qhv.setPositionAnima(stickerObject.subtitle_rect_anmia_start, stickerObject.subtitle_rect_anmia_end);
		// Replaces any earlier entry for the same sticker index.
		clipMapGroup.put(stickerObject.getIndex(), qhv);
		return qhv;
	}

    @Override
    public void trimAudio(BaseAudioBean audioBean) {
        if(audioBean == null) return;
        // Does nothing unless the bean is already in audioList.
        int index = audioList.indexOf(audioBean);
        if(index == -1) return;
        audioList.set(index, audioBean);
        audioController.update(audioBean, -1, true);
    }

	public void addPipStickers(List<PIPVideoSticker> sPipImageList) {
		for (int i = 0; i < sPipImageList.size(); ++i) {
			addPipSticker(0, sPipImageList.get(i),false, true);
		}
	}

	public void refreshAll(Object UNUSED) {
		// Pushes audio, then PIP stickers, then clips to their editors. This refreshes state
		// without rebuilding lists.
		for (int i = 0; i < audioList.size(); i++) {
			BaseAudioBean audioBean = audioList.get(i);
			audioController.update(audioBean, -1, true);
		}

		for (int i = 0; i < pipStickers.size(); i++) {
			PIPVideoSticker pipSticker = pipStickers.get(i);
			pipEditor.update(pipSticker, -1, true);
		}

		for(int i = 0;i < mediaList.size(); ++i) {
			MediaData mediaData = mediaList.get(i);
			clipController.update(mediaData, -1, true);
		}
	}

	public Runnable completionCallback;
	public void setCompletionCallback(Runnable completionCallback) {
		this.completionCallback = completionCallback;
	}

	public Map<Long, EffectSticker> effectStickerMap;//<start,sticker>，草稿恢复特效滤镜添加悬浮层对象；
	public ArrayList<EffectSticker> clipArrays[];
	public String hashTag; // 官方tag的拼接字符串
	public int threePageVipPip;


	public void setBgTrackColor(String value, String mark)//时间轴背景颜色选择
	{
		Logger2.debug("xyz02", "190409btc-editor_context-setBgTrackColorValue-color->" + value + "-mark->" + mark);
		bgTrackColor = value;
	}

	public void setCourseChallenge(boolean b) {
		courseChallenge = b;
	}

	/**
	 * An inner class, so it can only be created through an editor_context instance.
	 */
	public class TimedLabel {
		public String label = "";
		public long time = 0;
		public TimedLabel(String label, long time) { this.label = label; this.time = time; }
	}

	public static editor_context instance2;

	public List<TimedLabel> markers;
	public int materialType;//草稿类型，正常or（HashTag和模板）--
	public TemplateData template;
	public String templateInfo;
	public List<MediaData> mediaList;
	public List<BaseAudioBean> audioList;
	public QhClipGroup clipGroup;

	public QhClipMapGroup clipMapGroup;
	public QhVideoEditor videoEditor;
	public QhVideoSettings videoSettings;
	public QhLayerAdjustWrapper layerAdjust;
	public QhLut lut;
	public int peVersion = 0;

	public String playCourseTagName;
	public boolean watermarkOpen;
	public boolean watermarkCreditConsumed;
	public String videoTitle;
	public String courseVideoId;
	public String courseId;
	public boolean courseChallenge;
	public boolean uploadCourse;
	public int currentIndex;
}
