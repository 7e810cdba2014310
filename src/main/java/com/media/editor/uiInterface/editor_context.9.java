package com.media.editor.uiInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import app.editor.material.AudioStickerEditor;
import app.clip.BasePlaylistEditor;
import app.clip.ClipEditor;
import app.clip.VolumeLevel;
import app.cloud.config.BitmapSaver;
import app.media.core.log.Logger2;
import com.media.editor.MediaApplication;
import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.material.BaseAudioBean;
import com.media.editor.video.IEditorControl;
import com.media.editor.video.IFrameControl;
import com.media.editor.video.IPlayerControl;
import com.media.editor.video.ISettingControl;
import com.media.editor.video.IStickersControl;
import com.media.editor.video.OnVideoMakerListener;
import com.media.editor.video.data.BaseSticker;
import com.media.editor.video.data.DynamicPipSticker;
import com.media.editor.video.data.PIPVideoSticker;
import com.media.editor.video.data.XunfeiSubtitleSticker;
import com.qihoo.qme_glue.CaptureCallback;
import com.qihoo.qme_glue.Clip;
import com.qihoo.qme_glue.FrameFilterCallback;
import com.qihoo.qme_glue.PlayList;
import com.qihoo.qme_glue.ScreenCallback;
import com.qihoo.vue.QhException;
import com.qihoo.vue.QhVideoEditor;
import com.qihoo.vue.QhVideoMaker;
import com.qihoo.vue.QhVideoMakerCallback;
import com.qihoo.vue.configs.QhClip;
import com.qihoo.vue.configs.QhClipMapGroup;
import com.qihoo.vue.configs.QhDisplayMode;
import com.qihoo.vue.configs.QhEffectFilter;
import com.qihoo.vue.configs.QhElement;
import com.qihoo.vue.configs.QhKenburns;
import com.qihoo.vue.configs.QhLayerAdjustWrapper;
import com.qihoo.vue.configs.QhLut;
import com.qihoo.vue.configs.QhTransition;
import com.qihoo.vue.configs.QhTransitionClip;
import com.qihoo.vue.configs.QhVideo;
import com.qihoo.vue.configs.QhVideoAnimFilter;
import com.qihoo.vue.configs.QhVideoSettings;
import com.qihoo.vue.internal.utils.ConvertDataUtils;

import lib.event.EventDispatcher;
import lib.log.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class editor_context implements IPlayerControl, IEditorControl, IStickersControl, IFrameControl, ISettingControl, AudioStickerEditor
{
	public static editor_context instance2;
	public int peVersion = 0;
	public final int capacity;

	public List<MediaData> mediaList;
	public List<BaseAudioBean> audioList;

	public ClipEditor clipController;
	public PIPEditor pipEditor;
	public BasePlaylistEditor assController;
	public VolumeLevel audioController;
	/**
	 * pip 素材元数据
	 */
	public List<PIPVideoSticker> pipStickers;
    public Map<Integer, BaseSticker> stickerMap;
	public QhClipMapGroup clipMapGroup;
	/**
	 * findOrCreateTransitionClip keeps this list sorted by videoFirst. Each entry links clip
	 * videoFirst to videoSecond = videoFirst + 1.
	 */
	public List<QhTransitionClip> transitionClips;


	public QhLut qhlut;
	public QhLayerAdjustWrapper layerAdjust;
	public QhVideoMaker videoMaker;
	public QhVideoEditor videoEditor;
	public int materialType;
	public String bgTrackColor;

	public void removeStaleClips(Runnable endAction)
	{
		assController.removeStaleClips(endAction);
	}

	public QhClip buildClip(int index)
	{
		QhVideo hClip = null;
		// Returns null for an empty path or a file that does not exist. Callers must handle a
		// missing clip.
		if (TextUtils.isEmpty(mediaList.get(index).path))
		{
			return null;
		}
		File f = new File(mediaList.get(index).path);
		if (!f.exists())
		{
			return null;
		}

		hClip = new QhVideo();
		hClip.setFilePath(f.getAbsolutePath());

		MediaData hClipData = mediaList.get(index);
		hClip.setPlayback_loop(hClipData.bLoop ? 1 : 0);
		hClip.setId(hClipData.getId());
		hClip.setWidth(hClipData.frame_width);
		hClip.setHeight(hClipData.frame_height);
		// The real speed is applied only after setOriginalInAndOut, below. The speed value here
		// only rescales the in and out frames.
		hClip.setSpeed(1.);
		double speed = QhElement.speed_to_fps(hClipData.dbSpeed, QhElement.FPS);

		int in = (int) QhElement.ms_to_frame(hClipData.beginTime, QhElement.FPS);
		int out = (int) QhElement.ms_to_frame(hClipData.endTime, QhElement.FPS);

		int type = materialType;
		// these material types end one frame earlier
		if (type == 2 || type == 3 || type == 4)
		{
			out = out - 1;
		}
		hClip.setOriginalInAndOut((int) QhElement.frame_to_frame(in, speed, QhElement.FPS), (int) QhElement.frame_to_frame(out, speed, QhElement.FPS));
		hClip.setSpeed(hClipData.dbSpeed);
		hClip.setVolume(hClipData.volume);
		hClip.setPitchshift(hClipData.pitchshift);
		hClip.setTransition(hClipData.mStartTransition);
		hClip.setAngle(hClipData.mAngle);
		hClip.setScale(hClipData.scale_w, hClipData.scale_h);
		hClip.setMirrorDirection(hClipData.mirrorDirection);
		hClip.setCentrePer(hClipData.centreX_Per, hClipData.centreY_Per);
		hClip.setTransition(hClipData.mStartTransition);
		hClip.setFrameTransition(hClipData.mFrametransition);
		hClip.setFocusType(hClipData.focusType);
		hClip.setFocusIntensity(hClipData.focusIntensity);

		// The clip's own LUT is used only when it is flagged as current. Otherwise the
		// project-wide qhlut applies. Layer adjust below follows the same rule.
		if (hClipData.qhlut.is_CurVideo)
		{
			hClip.setLut(hClipData.qhlut);
		}
		else
		{
			hClip.setLut(qhlut);
		}

		if (hClipData.mLayerAdjust.bCurLayerAdjust)
		{
			hClip.setLayerAdjust(hClipData.mLayerAdjust.getMapLayerAdjust());
		}
		else
		{
			hClip.setLayerAdjust(layerAdjust.getMapLayerAdjust());
		}
		hClip.setEffect(hClipData.mlstEffect);
		return hClip;

	}

	public void setRect(int width, int height)
	{
		videoEditor.set_rect(width,height);
	}

	/**
	 * Returns null if the index is out of range, there is no JNI playlist, the clip id is not
	 * numeric, or the transition is too long. In the last case the clip's transition is reset to
	 * none.
	 */
	public QhTransitionClip applyTransition(int index, QhTransition transitionType, int frame, boolean updateUI, boolean isImmediately, boolean isUpdateClip)
	{
		if ( index > -1 && index < mediaList.size() && videoEditor.getJniPlayList() != null) {
			MediaData video = mediaList.get(index);

			QhTransitionClip actualTransition;
			// The numeric clip id anchors createTransition and add/updateTransition. A value of -1
			// is treated as failure.
			int start = parseIntSafe(video.getId());
			if (start == -1)
				return null;
			long transitionLengthMS = ConvertDataUtils.convertTimeStamp(frame);
			// Don't allow transitions longer than either of the two adjacent clips
			if (transitionLengthMS > video.getRealDuration() || transitionLengthMS > mediaList.get(index - 1).getRealDuration()) {
				video.mFrametransition = 0;
				video.mStartTransition = QhTransition.qh_transtion_end;
				return null;
			}
			video.mStartTransition = transitionType;
			video.mFrametransition = frame;
             boolean isnewClip = false;
			actualTransition = findOrCreateTransitionClip(index, transitionType, frame);
			Clip transitionClip;
            // An id above 0 means a JNI clip was made earlier. If the playlist no longer has it, a
            // fresh unattached one is created and flagged new, so it is added instead of updated.
            if (actualTransition.id > 0)
			{
				transitionClip = videoEditor.getJniPlayList().getClip(actualTransition.id);
				if (transitionClip == null)
				{
					transitionClip = videoEditor.getJniPlayList().createTransition(-1);
					actualTransition.id = parseIntSafe(transitionClip.getId());
                    isnewClip = true;
				}
			}
			else
			{
				// With isUpdateClip the transition is created unattached (-1) and added explicitly
				// below. Otherwise it is created at the clip's id and is neither added nor updated
				// here.
				if(isUpdateClip)
				{
					transitionClip = videoEditor.getJniPlayList().createTransition(-1);
				}else{
					transitionClip = videoEditor.getJniPlayList().createTransition(start);
				}
				actualTransition.id = parseIntSafe(transitionClip.getId());
				isnewClip = true;
			}
			transitionClip.setTransitionType(transitionType.ordinal());
			transitionClip.setTransitionFrames(frame);
			if(isUpdateClip)
			{
				if(isnewClip)
				{
					videoEditor.getJniPlayList().addTransition(start, transitionClip);
				}else{
					videoEditor.getJniPlayList().updateTransition(start, transitionClip);
				}
			}

			// An undo snapshot is taken only when updateUI is true.
			if(updateUI)
			{
				saveUndoState();
			}
			return actualTransition;
		}
		return null;
	}

	/*
	 * Get an existing transition clip based on start/end positions
	 *
	 * - Will create the TransitionClip for you if it's not existing
	 *   but will not add it to the videoEditor list
	 */
	private QhTransitionClip findOrCreateTransitionClip(int indexFirst, QhTransition transitionType, int frame)
	{
		// Look for a transition that has been set
		for (QhTransitionClip transition : transitionClips)
		{
			// An existing entry is matched by its second clip and is updated in place, with no
			// length check.
			if (transition.videoSecond == indexFirst) {
				transition.transitionType = transitionType;
				transition.frame = frame;
				transition.dbTime =ConvertDataUtils.convertTimeStamp(frame);
				return transition;
			}
		}
		QhTransitionClip newTransition = new QhTransitionClip();
		newTransition.videoFirst = indexFirst -1;
		newTransition.videoSecond = indexFirst;
		newTransition.transitionType = transitionType;
		newTransition.frame = frame;
		newTransition.dbTime = ConvertDataUtils.convertTimeStamp(frame);
		MediaData video = mediaList.get(newTransition.videoSecond);
		long transitionLengthMS = ConvertDataUtils.convertTimeStamp(frame);
		// Don't allow transitions longer than either of the two adjacent clips
		if ((indexFirst > 0 && transitionLengthMS > video.getRealDuration()) || transitionLengthMS > mediaList.get(newTransition.videoFirst).getRealDuration()) {
			video.mFrametransition = 0;
			video.mStartTransition = QhTransition.qh_transtion_end;
			return null;
		}
		boolean isAdd = false;

		// keep the list sorted by the first clip index
		for (int i = 0; i < transitionClips.size(); i++)
		{
			if (transitionClips.get(i).videoFirst > newTransition.videoFirst)
			{
				transitionClips.add(i, newTransition);
				isAdd = true;
				break;
			}
		}
		if (!isAdd)
		{
			transitionClips.add(newTransition);
		}

		return newTransition;
	}
	/*
     * Remove the transition in front of the clip at the given index
     */
	public boolean removeTransitionAt(int indexSeven , boolean needSync)
	{
		QhTransitionClip transitionClipNeedRemove = null;
		int id = -1;
		for (QhTransitionClip transition : transitionClips)
		{
			if (transition.videoSecond == indexSeven)
			{
				// The JNI transition is removed only when the clip still exists, a playlist is
				// present and the clip id is numeric. The list entry is dropped regardless.
				MediaData video = mediaList.size() > transition.videoSecond ? mediaList.get(transition.videoSecond) : null;
				transitionClipNeedRemove = transition;
				id = transitionClipNeedRemove.id;
                 transitionClips.remove(transitionClipNeedRemove);
				 if(video != null && videoEditor.getJniPlayList() != null && parseIntSafe(video.getId()) != -1)
				 {
					 videoEditor.getJniPlayList().removeTransition(parseIntSafe(video.getId()), id);
				 }
				 // The break is required because the sticker was just removed from transitionClips
				 // inside the for-each loop. Going on with the iteration would throw
				 // ConcurrentModificationException.
				 break;
			}
		}
		boolean result = transitionClipNeedRemove != null;

		// The clip's transition is cleared and undo saved only when a matching transition was
		// found.
		if (result)
		{
            if(indexSeven < mediaList.size())
			{
				mediaList.get(indexSeven).clearTransition();
			}
			saveUndoState();
		}
		return result;
	}

	public void replaceMediaAt(final int index, final MediaData mediaDataNew, boolean updateUI)
	{
		if (mediaList.size() <= index || index < 0)
		{
			return;
		}
		// replaceMedia reads the position from mediaDataOld.index, so it is written here first.
		mediaList.get(index).index = index;
		replaceMedia(mediaList.get(index), mediaDataNew, updateUI);

	}

	public void replaceMedia(final MediaData mediaDataOld, final MediaData mediaDataNew, boolean updateUI)
	{
		final int index = mediaDataOld.index;
		// The new media's id is cleared before assController sees it. assController is called
		// while the old entry is still in mediaList.
		mediaDataNew.setId("");
		if (mediaList.size() <= index || index <= -1)
		{
			return;
		}
		assController.replaceMediaClip(mediaDataOld, mediaDataNew, updateUI);

		mediaList.remove(index);
		mediaList.add(index, mediaDataNew);

		saveUndoState();
	}

	private void resetSubtitlesWithMedia(MediaData mediaDataOld, MediaData mediaDataNew)
	{
		if (mediaDataOld == null || mediaDataNew == null)
			return;
        if ( mediaDataOld.mlstXunfeiSubtilteIds == null || mediaDataOld.mlstXunfeiSubtilteIds.size() == 0) {
            return;
        }
        if(stickerMap == null || stickerMap.size() == 0)
		{
			LogHelper.error("editor_context", " resetXFSubtitleWithMedia() 拆分片段重新设置讯飞语音字幕片段有字幕但stickerMap为空或size为0 "
					+ "stickerMap: " + (stickerMap == null ? "null" : stickerMap.size()));
            return;
        }
		if(TextUtils.isEmpty(mediaDataNew.getId()))
		{
			LogHelper.error("editor_context", " resetXFSubtitleWithMedia() 新拆分出的片段的id为空 "
					+ "mediaDataNew.getId(): " + mediaDataNew.getId());
			return;
		}
		Log.d("mtest"," mediaDataOld.mlstXunfeiSubtilteIds.size(): "+mediaDataOld.mlstXunfeiSubtilteIds.size());
		long oldEndT = mediaDataOld.endTime;
		long newBeginT = mediaDataNew.beginTime;
		Log.d("mtest", "resetXFSubtitleWithMedia "
				+ " oldEndT: " + oldEndT
				+ " newBeginT: " +newBeginT);

		List<Integer> oldXFList = new ArrayList<>();
		List<Integer> newXFList = new ArrayList<>();
		Log.d("mtest"," before mediaDataNew.mlstXunfeiSubtilteIds: "+  Arrays.toString(mediaDataNew.mlstXunfeiSubtilteIds.toArray()));

		Log.d("mtest","mediaDataOld.dbSpeed: "+mediaDataOld.dbSpeed
		+" mediaDataNew.dbSpeed: "+mediaDataNew.dbSpeed);
		mediaDataNew.invariantId = mediaDataNew.getId();
		for(int i=0;i<mediaDataOld.mlstXunfeiSubtilteIds.size();i++){
			int id = mediaDataOld.mlstXunfeiSubtilteIds.get(i);
			BaseSticker sticker = stickerMap.get(id);
			if(sticker != null && sticker instanceof XunfeiSubtitleSticker)
			{
				long startT = sticker.getStartTime();
				long endT = sticker.getEndTime();
				double speed = mediaDataOld.dbSpeed;
				// Sticker times are divided by the old clip's speed so they compare with the
				// clip's own times. For example, a subtitle at 2000–4000 ms on a 2x clip becomes
				// 1000–2000.
				startT = (long) (startT / speed);
				endT = (long) (endT / speed);
				Log.d("mtest"," 拆分前： " + sticker.getIndex() + "  " + sticker.getText()+ "   startT: " + startT +
						"  endT: "+ endT + "  ");

				// A subtitle ending at or before the split stays with the old segment, and one
				// starting at or after newBeginT moves to the new one. With oldEndT = newBeginT =
				// 1500, a 1000–2000 subtitle straddles the split and is cut in two. A subtitle
				// lying wholly between oldEndT and newBeginT matches no branch and ends up in
				// neither list.
				if(endT <= oldEndT){//旧
					oldXFList.add(id);
				}else{
					if(startT >= newBeginT){//新的
						newXFList.add(id);
						sticker.mStrMediaId = mediaDataNew.getId();
					}else if(startT < oldEndT  && endT > newBeginT){
						//条款覆盖在拆分线上的情况拆分
						sticker.setEndTime(oldEndT);
						((XunfeiSubtitleSticker) sticker).lEndTimeInClip = oldEndT;
						oldXFList.add(id);
						// The copy is made by a JSON round trip so it carries the same settings.
						// Its times, media id and invariant id are set only after addSticker, and
						// its index is read only after that call.
						JSONObject jsonObj = new JSONObject();
						((XunfeiSubtitleSticker) sticker).buildJSON(jsonObj);
						XunfeiSubtitleSticker newSticker = new XunfeiSubtitleSticker();
						newSticker.parseJSON(jsonObj);
						addSticker(newSticker, true, true);

						newSticker.lStartTimeInClip = oldEndT;
						newSticker.lEndTimeInClip = endT;

						newSticker.mStrMediaId = mediaDataNew.getId();
						newSticker.setInvariantId(newSticker.getIndex());
						newXFList.add(newSticker.getIndex());
						EventbusEvents.SubtitleStickerEvent subtitleStickerEvent = new EventbusEvents.SubtitleStickerEvent();
						subtitleStickerEvent.subtitleSticker = newSticker;
						EventDispatcher.post(subtitleStickerEvent);
					}
				}
			}
		}
		Log.d("mtest"," 拆分后 oldXFList: "+  Arrays.toString(oldXFList.toArray()));
		Log.d("mtest"," 拆分后 newXFList: "+  Arrays.toString(newXFList.toArray()));
		// The lists are cleared and refilled rather than reassigned, so anything else holding
		// these same list objects sees the new contents.
		mediaDataOld.mlstXunfeiSubtilteIds.clear();
		mediaDataOld.mlstXunfeiSubtilteIds.addAll(oldXFList);
		mediaDataNew.mlstXunfeiSubtilteIds.clear();
		mediaDataNew.mlstXunfeiSubtilteIds.addAll(newXFList);
		Log.d("mtest"," 拆分后 mediaDataOld.mlstXunfeiSubtilteIds: "+
				Arrays.toString(mediaDataOld.mlstXunfeiSubtilteIds.toArray()));
		Log.d("mtest"," 拆分后 mediaDataNew.mlstXunfeiSubtilteIds: "+
				Arrays.toString(mediaDataNew.mlstXunfeiSubtilteIds.toArray()));
	}

	public boolean addMedia(final MediaData mediaData, final int index, final boolean bFrom_MagicFastTempate)
	{
		if (!TextUtils.isEmpty(mediaData.path))
		{
			if (index >= 0 && index < mediaList.size())
			{
				mediaList.add(index, mediaData);
			}
			else
			{
				// An index equal to the size appends. Any other out-of-range index returns false
				// without changing anything. An empty path skips insertion but still runs
				// listToFile and addMediaClip and returns true.
				if (index == mediaList.size())
				{
					mediaList.add(mediaData);
				}
				else
				{
					Logger2.d("dev02", "190617s-Fragment_FrameSlide-AddResList-index-error->");
					return false;
				}
			}
		}
		listToFile();
		assController.addMediaClip(mediaData, index, bFrom_MagicFastTempate, new boolean[0]);
		return true;
	}

    public void runOnEditorThread(Runnable runnable)
	{
		assController.runOnEditorThread(runnable);
	}

    public void addStickerVideo(int videoMediaIndex, BaseSticker sticker, boolean updateUI)
	{
		if (sticker == null) {
			return;
		}
		Logger2.d("dev02", "editor_context-addStickerVideo-videoIndex->" + videoMediaIndex +
				"-mSubtitleStickerGroup.size()->" +clipMapGroup.size());
		toQhVideo(sticker);
		// Unlike the other methods here, the undo state is saved only when updateUI is false.
		if (!updateUI)
		{
			saveUndoState();
		}
	}

	public void addStickerWithBitmap(BaseSticker sticker, boolean updateUI)
	{
		BitmapSaver.save(sticker.getBitmap(), sticker.getSdcardPath());
		addStickerVideo(sticker.getIndex(), sticker, updateUI);
		clipMapGroup.notifyPropertyChanged();
	}

    public void getBitmapFromVideo(String mVideoCut, long position, int i, int surfaceWidth, int proportion_count, int split_count, ScreenCallback screenCallback)
	{
		videoEditor.getBmpFromVideo(mVideoCut, position, i, surfaceWidth, proportion_count, split_count, screenCallback);

	}

	public void getBitmapFromLuts(String videoPath, String timeLines, String[] lutsPath, FrameFilterCallback bmpLutsCallback)
	{
		videoEditor.getBmpFromLuts(videoPath,timeLines, lutsPath, bmpLutsCallback);
	}

	public void getCaptureImage(int wishheight,CaptureCallback screen_call)
	{
		videoEditor.getCaptureImage(wishheight,screen_call);

	}

	public void makeVideo(Bitmap bitmap, String filePath, int width, int height, long duration, QhKenburns kenburns, OnVideoMakerListener listener)
	{
		// Each call replaces videoMaker with a new maker. A null listener just drops callbacks.
		videoMaker = new QhVideoMaker(new QhVideoMakerCallback()
		{
			@Override
			public void onMakeCompleted(String outputFile)
			{
				if (listener != null)
				{
					listener.onMakeCompleted(outputFile);
				}
			}

			@Override
			public void onMakeError(QhException error)
			{
				if (listener != null)
				{
					listener.onMakeError(error);
				}
			}

			@Override
			public void onMakeProgress(int progress)
			{
				if (listener != null)
				{
					listener.onMakeProgress(progress);
				}
			}
		});

		QhVideoSettings videoSettings = new QhVideoSettings(MediaApplication.getAppContext());
		// Output is always 10 fps in Fit display mode at the requested size.
		videoSettings.setFrameRate(10);
		videoSettings.setResolution(width, height);
		videoSettings.setOutputFilePath(filePath);
		videoSettings.setDisplayMode(QhDisplayMode.Fit);
		videoMaker.make(videoSettings, bitmap, duration, kenburns);
	}

	public void setBgTrackColorUpdate(String colorstr, boolean... updateUI)
	{
		Logger2.d("dev02","190409btc-editor_context-setBgTrackColor-01-color->"+colorstr+"-update->"+updateUI);
		bgTrackColor = colorstr;
		// Color.parseColor throws IllegalArgumentException on an unparseable string. Here that
		// escapes, but inside the try below it is caught. bgTrackColor is already stored either
		// way.
		if(videoEditor != null){
			videoEditor.setBgTrackColor(Color.parseColor(colorstr));
			PlayList hPlayList = videoEditor.getJniPlayList();
			Logger2.d("dev02","190409btc-editor_context-setBgTrackColor-hPlayList->"+hPlayList);
			if(hPlayList != null)
			{
				try
				{
					// Only the first optional flag is used, and it defaults to true when none is
					// given.
					if (updateUI != null && updateUI.length>0)
					{
						hPlayList.setBgColor(Color.parseColor(colorstr),updateUI[0]);
					}
					else
					{
						hPlayList.setBgColor(Color.parseColor(colorstr),true);
					}
					Logger2.d("dev02","190409btc-editor_context-setBgTrackColor-99->");
				}
				catch(Exception e){
					Logger2.d("dev02","190409btc-editor_context-setBgTrackColor-Exception->"+e.getMessage());
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void insertSticker(int id, PIPVideoSticker pipVideoSticker, boolean updateUI, boolean save)
	{
		if (pipVideoSticker == null)
		{
			return;
		}
        //if pipVideoSticker is a dynamic pip sticker, check if the resource is available.
        if(pipVideoSticker instanceof DynamicPipSticker){
		    String stickerPath = pipVideoSticker.getPath();
		    // A dynamic sticker whose file path is empty or missing is dropped from stickerMap and
		    // never inserted.
		    if(TextUtils.isEmpty(stickerPath) ||
                    (!TextUtils.isEmpty(stickerPath) && !new File(pipVideoSticker.getPath()).exists())){
		        if(stickerMap != null && stickerMap.containsKey(pipVideoSticker.getIndex())){
		            stickerMap.remove(pipVideoSticker.getIndex());
                }
		        return;
            }
        }

        // other stickers go in front of the first dynamic pip sticker
        if(!(pipVideoSticker instanceof DynamicPipSticker)) {
            // For example, [A, B, D1, D2] with a new non-dynamic C becomes [A, B, C, D1, D2].
            int index = 0;
            while (index < pipStickers.size()) {
                if (pipStickers.get(index) instanceof DynamicPipSticker) {
                    break;
                }
                index ++;
            }
            if (index >= pipStickers.size()) {
                pipStickers.add(pipVideoSticker);
                Logger2.d("dev02", "editor_context-addPIPVideo-DynamicPipSticker-append-");
            } else {
                Logger2.d("dev02", "editor_context-addPIPVideo-DynamicPipSticker-insert-");
                pipStickers.add(index, pipVideoSticker);
            }
        }else{
            pipStickers.add(pipVideoSticker);
        }

		// Transform keyframes or pixel info are built, and undo is saved, only when updateUI is
		// false.
		if (!updateUI)
		{
			if (pipVideoSticker.isPixelation())
			{
				assController.updatePixelInfo(pipVideoSticker, true);
			}
			else
			{
				pipEditor.buildTransformKeyframes(pipVideoSticker, true);
			}
			if (save)
			{
				saveUndoState();
			}
		}

	}

	/**
	 * 根据media id 找到这个片段之前所有片段的时长(毫秒),减去转场时长,
	 * 如果不存在返回0
	 */
	public long getDurationBeforeClip(String iMediaId)
	{
		int index = indexOfMediaId(iMediaId);
		long durationMS = 0;
		// Returns 0 when the id is not found.
		if (index == -1 || mediaList.size() <= index)
		{
			return durationMS;
		}

		// This sums the lengths of all clips before the target and subtracts every transition up
		// to and including the target's own. For example, clips of 3000 and 2000 ms with
		// transitions of 400 ms on clip 1 and 300 ms on the target give 5000 - 700 = 4300.
		for (int i = 0; i < mediaList.size(); i++)
		{
			if (i < index)
			{
				durationMS += mediaList.get(i).endTime - mediaList.get(i).beginTime;
			}
			if (i <= index)
			{
				if (mediaList.get(i).mStartTransition != QhTransition.qh_transtion_end)
				{
					durationMS -= ConvertDataUtils.convertTimeStamp(mediaList.get(i).mFrametransition);
				}
			}

		}
		return durationMS;
	}

	private void logEffectTimes(MediaData video, String s)
	{
		String log = "";
		for (int i = 0; i < video.mlstEffect.size(); i++)
		{
			log += " " + i + ": " + video.mlstEffect.get(i).beginTime + "--" + video.mlstEffect.get(i).endTime;
		}
		LogHelper.log(s, log);
	}

	/**
	 * 删除指定特效效果
	 * 如果video为null或rangeEffect为null则没有任何效果
	 */
	public void removeEffect(MediaData video, QhEffectFilter rangeEffect)
	{
		if (video == null || rangeEffect == null)
		{
			return;
		}
		// Removes the first effect equal to rangeEffect, then always refreshes the effects.
		video.mlstEffect.remove(rangeEffect);
		clipController.updateEffects(video, true);
	}

	/**
	 * 添加动画滤镜到指定的视频
	 */
	public void setAnimFilter(MediaData video, QhVideoAnimFilter rangeEffect)
	{
		if (video == null || rangeEffect == null)
		{
			return;
		}
		clipController.setAnimFilter(video, rangeEffect);
	}

	public void updateAudio(BaseAudioBean audio, boolean updateUI)
	{
		if (audio == null)
		{
			return;
		}
		// Audio not already in the list is ignored. The controller update always runs, but undo is
		// saved only when updateUI is true.
		int ret = audioList.indexOf(audio);
		if (ret == -1)
		{
			return;
		}
		audioList.set(ret, audio);
		audioController.updateAudio(audio, true);
		if (updateUI)
		{
			saveUndoState();
		}
	}

	@Override
	public void removeAudio(BaseAudioBean audio)
	{
		if (audio == null)
		{
			return;
		}
		// Audio not in the list is ignored, and no undo state is saved.
		int ret = audioList.indexOf(audio);
		if (ret == -1)
		{
			return;
		}
		audioList.remove(audio);
		audioController.removeAudio(audio);
		saveUndoState();
	}

	@Override
	public List<BaseAudioBean> getAudioList()
	{
		return audioList;
	}
}
