package com.media.editor.uiInterface;
import android.text.TextUtils;
import app.clip.PipStickerComposer;
import app.editor.material.AudioStickerEditor;
import app.log.Logger2;
import com.media.editor.fragment.Fragment_FrameSlide;
import com.media.editor.material.BaseAudioBean;
import com.media.editor.scan.MediaBean;
import com.media.editor.video.IEditorControl;
import com.media.editor.video.IFrameControl;
import com.media.editor.video.IPlayerControl;
import com.media.editor.video.ISettingControl;
import com.media.editor.video.IStickersControl;
import com.media.editor.video.OnComposeListener;
import com.media.editor.video.data.BaseSticker;
import com.media.editor.video.data.BothAudioSticker;
import com.media.editor.video.data.ChartletSticker;
import com.media.editor.video.data.EffectSticker;
import com.media.editor.video.data.QEMediaCredit;
import com.media.editor.video.data.StickerObject;
import com.media.editor.video.data.SubtitleSticker;
import com.qihoo.vue.configs.QhBeauty;
import com.qihoo.vue.configs.QhClipGroup;
import com.qihoo.vue.configs.QhEffectFilter;
import com.qihoo.vue.configs.QhTransition;
import com.qihoo.vue.configs.QhVideoSettings;
import com.qihoo.vue.internal.data.ConfigsCallback;
import com.qihoo.vue.internal.utils.ConvertDataUtils;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class editor_context implements IPlayerControl, IEditorControl, IStickersControl, IFrameControl, ISettingControl,
		 AudioStickerEditor {
	
	public static editor_context instance2;
	public void onPause(){
	}

	public void activateEditor(){
	}

	@Override
	public void reset(boolean z){
	}

	public void release(){
	}

	public PipStickerComposer pipStickerComposer;
	public int peVersion = 0;
	public final int videoTracks;
	public List<MediaData> mediaList;
	public List<BaseAudioBean> audioList;
	public QhClipGroup clipGroup;
	public Map<Integer, BaseSticker> stickerMap;
	public QhClipGroup clipGroup2;
	public OnComposeListener composeListener;
	public QhVideoSettings videoSettings;
	public List<MediaBean> mediaBeans;
	public List<TimedLabel> markers;
	public int runableMdId;
	public boolean loading;
	public int mloadFilterCount;
	public boolean mLoadingEditor;
	public long deleteStickerAudioStartTime;

	@Override
	public void checkTransition(int index){
	}

	@Override
	public void stop() {
	}

	@Override
	public void flip(){
	}

	@Override
	public void rotate(){
	}

	@Override
	public void updateBeauty(int position, QhBeauty beauty) {
	}

	@Override
	public void setMediaTrailer(QEMediaCredit mediaTailer) {
	}

	@Override
	public QEMediaCredit getMediaTailer() {
        return null;
    }


	@Override
	public void updateTransitionNotifyAll() {
	}


	@Override
	public long position() {
		return 0;
	}

	@Override
	public void removeSufaceView() {
	}


	public enum UpdateBindingPositionType //Binding更新的位置类型
	{
		Normal, //默认
		MdClip, //裁剪
		MdExchange,//换位
		MdSplit,//裁剪(切割)
		MdCopy,//裁剪(复制)
		MdDelete, //裁剪(删除)
		CutTo,
		SpeedChange,
		SubtitleClip,//拖拉改变持续时间
		SubtitleSplit,//拆分
		SubtitleMove //移动
	}

	public enum BindingType //Binding类型
	{
		NewAdd,
		SubtitleMove,
		MdClip,
		Recover,
		SpeedChange,
		/**
		 * recoverBinding picks TargetMd, Recover or SpeedChange from this set.
		 */
		TargetMd,
	}

	/**
	 * Binds an audio sticker to one clip and returns after the first match. A non-empty targetMdId
	 * matches by clip id only; otherwise clips are matched by binding id, and appointBinding is
	 * tried when nothing matches. Only an explicit false first flag clears mark, and other sticker
	 * types are ignored.
	 */
	public void recoverBinding(StickerObject hStickerObject, String targetMdId, UpdateBindingPositionType type, boolean... fileTolist_mark) {
        Logger2.d("dbg02", "191119q-editor_context-recoverBinding-01-hStickerObject->" + hStickerObject + "-targetMdId->" + targetMdId);
		boolean mark = true;
		if (fileTolist_mark != null && fileTolist_mark.length > 0) {
			if (!fileTolist_mark[0]) {
				mark = false;
			}
		}
		if (!(hStickerObject instanceof BothAudioSticker)) {
			return;
		}

		BothAudioSticker sticker = (BothAudioSticker) hStickerObject;
		Logger2.d("dbg02", "191119q-editor_context-recoverBinding-fileTolist_mark->" + mark + "-getBindingId->" + sticker.getBindingId());
		long lastEndTimeAtAxis = 0;
		long lastStartTimeAtAxis = 0;
		int index = -1;
		long temp_startTime_to_axis = sticker.getStartTime();

		long startTimeAtAxis = 0;
		long endTimeAtAxis = 0;

		for (MediaData hMediaData : mediaList) {
			index++;

			lastStartTimeAtAxis = startTimeAtAxis;
			lastEndTimeAtAxis = endTimeAtAxis;

			long[] temp_time = {lastStartTimeAtAxis, lastEndTimeAtAxis};
			// The same array carries the previous clip's end in and this clip's span out, so clips
			// must be visited in list order.
			getInstance().computeTimeAxis(index, hMediaData, temp_time);
			lastStartTimeAtAxis = temp_time[0];
			lastEndTimeAtAxis = temp_time[1];
			startTimeAtAxis = lastStartTimeAtAxis;
			endTimeAtAxis = lastEndTimeAtAxis;

			logMediaData(hMediaData,null);

            Logger2.d("dbg02", "191119q-editor_context-recoverBinding-startTime_to_axis->" + startTimeAtAxis + "-endTime_to_axis->" + endTimeAtAxis + "-hMediaData.getBindingId()->" + hMediaData.getBindingId() + "-sticker.getBindingId()->" + sticker.getBindingId());
			// With a target id the binding-id branches below are never tried, even when no clip
			// has that id.
			if (targetMdId != null && !targetMdId.equals("")) //按目标媒体匹配
			{
				if (targetMdId.equals(hMediaData.getId())) {
					BindingType willBindingType = BindingType.TargetMd;
					{
						lastStartTimeAtAxis = startTimeAtAxis;
					}
					if (temp_startTime_to_axis < lastStartTimeAtAxis) {
						temp_startTime_to_axis = lastStartTimeAtAxis;
					}
					// The sticker is added to the clip before its binding times are updated, and
					// the return keeps it to a single clip.
					hMediaData.add_binding(sticker);
					updateBindingToSticker(willBindingType, sticker, hMediaData, startTimeAtAxis, endTimeAtAxis);
					return;
				}
			} else if (!TextUtils.isEmpty(hMediaData.getBindingId()) && hMediaData.getBindingId().equals(sticker.getBindingId()))
			{

				BindingType willBindingType = null;
				if (mLoadingEditor) {
					willBindingType = BindingType.SpeedChange;
				} else if (temp_startTime_to_axis >= startTimeAtAxis - 3 && temp_startTime_to_axis < endTimeAtAxis + 2) {
					willBindingType = BindingType.Recover;
				}
                Logger2.d("dbg02", "191119q-editor_context-recoverBinding-willBindingType->" + willBindingType);

				if (willBindingType != null) {
					{
						lastStartTimeAtAxis = startTimeAtAxis;
					}
					if (temp_startTime_to_axis < lastStartTimeAtAxis) {
						temp_startTime_to_axis = lastStartTimeAtAxis;
					}
					hMediaData.add_binding(sticker);
					updateBindingToSticker(willBindingType, sticker, hMediaData, startTimeAtAxis, endTimeAtAxis);
					return;
				}
			} else if (type != null && type == UpdateBindingPositionType.MdSplit && (temp_startTime_to_axis < startTimeAtAxis || temp_startTime_to_axis > endTimeAtAxis)) {
				break;
			} else if (mLoadingEditor || !mark) {
				if (!TextUtils.isEmpty(hMediaData.getId()) && hMediaData.getId().equals(sticker.getBindingId())) {
					BindingType willBindingType = BindingType.SpeedChange;
					{
						lastStartTimeAtAxis = startTimeAtAxis;
					}
					if (temp_startTime_to_axis < lastStartTimeAtAxis) {
						temp_startTime_to_axis = lastStartTimeAtAxis;
					}
					hMediaData.add_binding(sticker);
					updateBindingToSticker(willBindingType, sticker, hMediaData, startTimeAtAxis, endTimeAtAxis);
					return;
				}
			}
		}
        Logger2.e("dbg02", "191119q-editor_context-recoverBinding-error");
		if (!appointBinding(sticker)) {
            Logger2.e("dbg02", "191119q-editor_context-recoverBinding-last-error");

		}

	}

	/**
	 * Moves a sticker's effect filter onto the clip whose id equals the sticker's binding id,
	 * using only the first such clip. Null stickers or filters change nothing.
	 */
	public void updateEffectSticker(Fragment_FrameSlide fragment_frameSlide, EffectSticker hEffectSticker) {
        Logger2.d("dbg02", "191119q-editor_context-updateEffectSticker-mEffectSticker->" + hEffectSticker);
		if (hEffectSticker == null) {
			return;
		}
		if (hEffectSticker.getQhEffectFilter() == null) {
            Logger2.e("dbg02", "191119q-editor_context-updateEffectSticker-error11-(mQhEffectFilter == null)->");
			return;
		}
		int index = -1;
		long lastEndTimeAtAxis = 0;
		long lastStartTimeAtAxis = 0;
		long startTimeAtAxis = 0;
		long endTimeAtAxis = 0;

		for (MediaData hMediaData : mediaList) {
			index++;
			lastStartTimeAtAxis = startTimeAtAxis;
			lastEndTimeAtAxis = endTimeAtAxis;
			long[] temp_time = {lastStartTimeAtAxis, lastEndTimeAtAxis};
			getInstance().computeTimeAxis(index, hMediaData, temp_time);
			lastStartTimeAtAxis = temp_time[0];
			lastEndTimeAtAxis = temp_time[1];
			startTimeAtAxis = lastStartTimeAtAxis;
			endTimeAtAxis = lastEndTimeAtAxis;
			if (!TextUtils.isEmpty(hMediaData.getId()) && hMediaData.getId().equals(hEffectSticker.getBindingId())) {
				QhEffectFilter mQhEffectFilter = hEffectSticker.getQhEffectFilter();
				if (mQhEffectFilter == null) {
                    Logger2.e("dbg02", "191119q-editor_context-updateEffectSticker-error-(mQhEffectFilter == null)->");
					return;
				}
				// This converts timeline time into source time within the clip. For example, a
				// sticker at 6000 on a clip that starts at 4500 with beginTime 1000 gives 2500,
				// and the end adds the sticker's duration.
				mQhEffectFilter.beginTime = hEffectSticker.getStartTime() - startTimeAtAxis + hMediaData.beginTime;
				mQhEffectFilter.endTime = mQhEffectFilter.beginTime + hEffectSticker.getDuration();
				mQhEffectFilter.effectSticker = hEffectSticker;
				// The selection in the frame slide is cleared before the filter is reapplied.
				if (fragment_frameSlide != null) {
					fragment_frameSlide.setSelectedSticker(null);
				}
				applyEffectFilter(hMediaData, mQhEffectFilter);
				return;
			}

		}
        Logger2.d("dbg02", "191119q-editor_context-updateEffectSticker-99-error->");
	}

	/**
	 * Each clip restores its own effect stickers from binding ids.
	 */
	private void recoverFilterSticker(boolean bNeedPlay, String logMark) {
        Logger2.e("dbg02", "191119q-editor_context-recoverEffectSticker-mark->" + logMark);
		new ArrayList<>();
		for (MediaData mediaData : mediaList) {
			mediaData.recoverEffectSticker_BindingId(bNeedPlay);
		}
	}

    public void deleteNoNeedRedo(String beBindId, long... hPosition){
        Logger2.d("dbg02", "191279q-editor_context-deleteNoNeed_Redo-from->" + beBindId);
        boolean deleteStickerAudio_mark = false;
        // A pending sticker-audio delete time takes precedence, and zero means none is pending.
        if(deleteStickerAudioStartTime > 0){
            deleteStickerAudio_mark = true;
            trimUndoRedoFrom(deleteStickerAudioStartTime);
        }
        // It is always reset, so a pending time is used once only.
        deleteStickerAudioStartTime = 0;

        // The caller's position is used only when no pending time was used and it is above zero.
        if(!deleteStickerAudio_mark && hPosition != null && hPosition.length > 0 && hPosition[0] > 0){
            trimUndoRedoFrom(hPosition[0]);
        }

    }

	private void removeSubtitleId(MediaData mediaData, int subtitleId) {
		// -1 means no subtitle id, and nothing happens.
		if(mediaData == null || subtitleId == -1){
			return;
		}
		if(mediaData.mlstXunfeiSubtilteIds != null && mediaData.mlstXunfeiSubtilteIds.size() > 0){
			// Boxing to Integer makes this remove by value; a bare int would call List.remove(int)
			// and drop whatever subtitle id sits at that position.
			mediaData.mlstXunfeiSubtilteIds.remove(Integer.valueOf(subtitleId));
		}
	}

	/**
	 * Computes a clip's start and end on the timeline from the previous clip's end
	 * (times[1]), pulling the start back by the clip's transition overlap.
	 */
	public void computeTimeAxis(int index, MediaData mediaData, long[] times) {
		// Each clip starts where the previous one ended, so the caller must pass the previous
		// clip's times and walk clips in order. For example, a previous end of 5000, a converted
		// overlap of 500 and a real duration of 3000 give start 4500 and end 7500.
		long startTimeAtAxis = times[1];
		// The first clip never overlaps anything, and an overlap is pulled back only when the
		// clip's start transition is not qh_transtion_end.
		if (index > 0) {
			int frameTransition = mediaData.mFrametransition;
			if (frameTransition > 0 && mediaData.mStartTransition != QhTransition.qh_transtion_end) {
				startTimeAtAxis -= ConvertDataUtils.convertTimeStamp(frameTransition);
			}
		}
		// A long overlap near the head of the timeline could push the start negative, so it is
		// clamped to 0.
		if (startTimeAtAxis < 0) {
			startTimeAtAxis = 0;
		}
		long endTimeAtAxis = mediaData.getRealDuration() + startTimeAtAxis;
		times[0] = startTimeAtAxis;
		times[1] = endTimeAtAxis;
	}

	private void logMediaData(MediaData hMediaData, BothAudioSticker sticker) {
		try {
			Logger2.d("dbg02", "191119q-editor_context-log_MediaData->\n-getBindingId->" + hMediaData.getBindingId() + "-beginTime->" + hMediaData.beginTime + "-endTime->" + hMediaData.endTime + "-getRealDuration->" + hMediaData.getRealDuration() + "\n");
			if (sticker != null) {
				Logger2.d("dbg02", "191119q-editor_context-log_MediaData-->\n-getStartTime->" + sticker.getStartTime() + "-getEndTime->" + sticker.getEndTime() + "-getPlayOffsetTime->" + sticker.getPlayOffsetTime() + "-getBindingId->" + sticker.getBindingId() + "\n-self_startTime_to_md->" + sticker.getBinding_self_startTime_to_md() + "-self_endTime_to_md->" + sticker.getBinding_self_endTime_to_md() + "-self_startTime_to_axis->" + sticker.getBinding_self_startTime_to_axis() + "-self_endTime_to_axis->" + sticker.getBinding_self_endTime_to_axis() + "-self_startTime_to_self->" + sticker.getBinding_self_startTime_to_self() + "-self_endTime_to_self->" + sticker.getBinding_self_endTime_to_self() + "\n-md_startTime_to_md->" + sticker.getBinding_md_startTime_to_md() + "-md_endTime_to_md->" + sticker.getBinding_md_endTime_to_md() + "-md_startTime_to_axis->" + sticker.getBinding_md_startTime_to_axis() + "-md_endTime_to_axis->" + sticker.getBinding_md_endTime_to_axis());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Orders filters by beginTime ascending. Comparing directly avoids narrowing a long difference
     * to int, which could overflow and flip the sign.
     */
    public static class EffectFilterBeginTimeComparator implements Comparator<QhEffectFilter> {

		@Override
		public int compare(QhEffectFilter p1, QhEffectFilter p2) {
			if(p1.beginTime < p2.beginTime) {
				return -1;
			}
			else if(p1.beginTime > p2.beginTime) {
				return 1;
			}
			else {
				return 0;
			}
		}

	}

	/**
	 * A filtered view of a shared index-to-sticker map: mode 0 keeps subtitle stickers, mode 1
	 * chartlet stickers, and any other mode gives an empty list. The map is held, not copied, so
	 * add, set and remove write through to it. List order follows the map's iteration order.
	 */
	public class StickerIndexList extends AbstractList<BaseSticker> {

		public Map<Integer, BaseSticker> indexMap;
		public List<BaseSticker> stickers;

		public int mode; // 0 for subtitle, 1 for chartlet

		public StickerIndexList(Map<Integer, BaseSticker> map, int mode) {
			stickers = new LinkedList<>();
			indexMap = map;
			this.mode = mode;
			for(Map.Entry<Integer, BaseSticker> entry : map.entrySet()) {
				Object obj = entry.getValue();
				if((mode == 0 && obj instanceof SubtitleSticker)) {
					stickers.add(entry.getValue());
				}
				else if(mode == 1 && obj instanceof ChartletSticker) {
					stickers.add(entry.getValue());
				}
			}
		}

		@Override
		public void add(int location, BaseSticker object) {
			// A sticker whose index is already in the map replaces that entry there, while both
			// stay in the list.
			stickers.add(location, object);
			Integer index = object.getIndex();
			if(indexMap.containsKey(index)) {
				indexMap.remove(index);
			}
			indexMap.put(index, object);
		}

		@Override
		public BaseSticker set(int location, BaseSticker object) {
			BaseSticker ret = stickers.get(location);
			stickers.set(location, object);
			Integer index = object.getIndex();
			// Only the entry under the new sticker's index is replaced; the old sticker's own key
			// is left in the map.
			if(indexMap.containsKey(index)) {
				indexMap.remove(index);
			}
			indexMap.put(index, object);
			return ret;
		}

		@Override
		public int size() {
			return stickers.size();
		}

		@Override
		public BaseSticker get(int location) {
			return stickers.get(location);
		}

		@Override
		public BaseSticker remove(int location) {
			BaseSticker ret = null;
			// An out-of-range location returns null instead of throwing, and leaves both list and
			// map unchanged.
			if(location >= 0 && location < size()) {
				ret = stickers.get(location);
				// A null element is removed from the list without touching the map.
				if(ret != null) {
					indexMap.remove(Integer.valueOf(ret.getIndex()));
				}
				stickers.remove(location);
			}
			return ret;
		}
	}

	/**
	 * A text label with a time value. Both fields are public and mutable.
	 */
	public class TimedLabel {
		public String label = "";
		public long time = 0L;

		public TimedLabel(String label, long time) {
			this.label = label;
			this.time = time;
		}
	}


	public boolean isUndoRedoActive(){
		return false;
	}

	/**
	 * Writes the timeline, each clip's bindings and effects, the stickers and the audio to the
	 * log, and changes no state.
	 */
	public void dumpState(final Fragment_FrameSlide mFrameSlideView) {
        Logger2.e("dbg02", "191119q-editor_context-test_a-01-------------------------------------------->");
        // A failure reading markers is caught so the rest of the dump still runs.
        try {
            Logger2.d("dbg02", "191279q-editor_context-test_a-mUndoRedo.size()->" + markers.size());

        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger2.i("dbg02", "191119q-editor_context-test_a--------------------------------------------->\n\n");
        Logger2.d("dbg02", "191119q-editor_context-test_a->-getTotalDuration->" + getTotalDuration());
		int index = -1;
		long lastEndTimeAtAxis = 0;
		long lastStartTimeAtAxis = 0;
		long startTimeAtAxis = 0;
		long endTimeAtAxis = 0;
        int i = 0;
		for (final MediaData hMediaData : mediaList) {
			index++;
			lastStartTimeAtAxis = startTimeAtAxis;
			lastEndTimeAtAxis = endTimeAtAxis;
			long[] temp_time = {lastStartTimeAtAxis, lastEndTimeAtAxis};
			getInstance().computeTimeAxis(index, hMediaData, temp_time);
			lastStartTimeAtAxis = temp_time[0];
			lastEndTimeAtAxis = temp_time[1];
			startTimeAtAxis = lastStartTimeAtAxis;
			endTimeAtAxis = lastEndTimeAtAxis;
            Logger2.d("dbg02", "191119q-editor_context-test_a-MediaData-index->" + (i++) + "--------------------------------------------->>\n-startTime_to_axis->" + startTimeAtAxis + "-endTime_to_axis->" + endTimeAtAxis + "-cutToFrameNum->" + hMediaData.cutToFrameNum + "-hMediaData.cutToType->" + (hMediaData.cutToType >= 0) + "\n-beginTime->" + hMediaData.beginTime + "-endTime->" + hMediaData.endTime + "-in->" + hMediaData.in + "-out->" + hMediaData.out + "-time->" + hMediaData.time + "-index->" + hMediaData.index + "-mId->" + hMediaData.getId() + "-getBindingId->" + hMediaData.getBindingId());
			Logger2.i("dbg02", "191119q-editor_context-test_a-MediaData-get_bindingList().size()->" + hMediaData.get_bindingList().size());
			int index_in = 0;
			for (StickerObject hStickerObject : hMediaData.get_bindingList()) {
                Logger2.i("dbg02", "191119q-editor_context-test_a-MediaData-index_in->" + index_in + "-hStickerObject.getBindingId()->" + hStickerObject.getBindingId() + "\n-hStickerObject.getId()->" + hStickerObject.getId());

                index_in++;
            }
            Logger2.i("dbg02", "191119q-editor_context-test_a-MediaData-mlstEffect.size()->" + hMediaData.mlstEffect.size());
        }
        {
            Logger2.i("dbg02", "191119q-editor_context-test_a--------------------------------------------->");
            // The counter is not reset, so audio entries are numbered after the stickers.
            int a = 0;
            for (Iterator<Map.Entry<Integer, BaseSticker>> it = stickerMap.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<Integer, BaseSticker> entry = it.next();
                BaseSticker baseSticker = entry.getValue();
                {
                    Logger2.d("dbg02", "191119q-editor_context-test_a-BaseSticker-index->" + a + "\n-getStartTime->" + baseSticker.getStartTime() + "-getEndTime->" + baseSticker.getEndTime() + "-getPlayOffsetTime->" + baseSticker.getPlayOffsetTime() + "-getBindingId->" + baseSticker.getBindingId() + "-getIndex->" + baseSticker.getIndex() + "-getId->" + baseSticker.getId() + "\n-self_startTime_to_md->" + baseSticker.getBinding_self_startTime_to_md() + "-self_endTime_to_md->" + baseSticker.getBinding_self_endTime_to_md() + "-self_startTime_to_axis->" + baseSticker.getBinding_self_startTime_to_axis() + "-self_endTime_to_axis->" + baseSticker.getBinding_self_endTime_to_axis() + "-self_startTime_to_self->" + baseSticker.getBinding_self_startTime_to_self() + "-self_endTime_to_self->" + baseSticker.getBinding_self_endTime_to_self()+ "\n-md_startTime_to_md->" + baseSticker.getBinding_md_startTime_to_md() + "-md_endTime_to_md->" + baseSticker.getBinding_md_endTime_to_md() + "-md_startTime_to_axis->" + baseSticker.getBinding_md_startTime_to_axis() + "-md_endTime_to_axis->" + baseSticker.getBinding_md_endTime_to_axis());
                }
                a++;

            }
            Logger2.i("dbg02", "191119q-editor_context-test_a--------------------------------------------->");
            for (Iterator<BaseAudioBean> it = audioList.iterator(); it.hasNext(); ) {
                BaseAudioBean baseSticker = it.next();
                {
                    Logger2.d("dbg02", "191119q-editor_context-test_a-BaseAudioBean-index->" + a + "\n-getStartTime->" + baseSticker.getStartTime() + "-getEndTime->" + baseSticker.getEndTime() + "-getPlayOffsetTime->" + baseSticker.getPlayOffsetTime() + "-getBindingId->" + baseSticker.getBindingId() + "-getIndex->" + baseSticker.getIndex() + "-getId->" + baseSticker.getId() + "\n-self_startTime_to_md->" + baseSticker.getBinding_self_startTime_to_md() + "-self_endTime_to_md->" + baseSticker.getBinding_self_endTime_to_md() + "-self_startTime_to_axis->" + baseSticker.getBinding_self_startTime_to_axis() + "-self_endTime_to_axis->" + baseSticker.getBinding_self_endTime_to_axis() + "-self_startTime_to_self->" + baseSticker.getBinding_self_startTime_to_self() + "-self_endTime_to_self->" + baseSticker.getBinding_self_endTime_to_self()+ "\n-md_startTime_to_md->" + baseSticker.getBinding_md_startTime_to_md() + "-md_endTime_to_md->" + baseSticker.getBinding_md_endTime_to_md() + "-md_startTime_to_axis->" + baseSticker.getBinding_md_startTime_to_axis() + "-md_endTime_to_axis->" + baseSticker.getBinding_md_endTime_to_axis());
                }
                a++;

            }
		}
        Logger2.i("dbg02", "191119q-editor_context-test_a--------------------------------------------->");
        Logger2.i("dbg02", "191119q-editor_context-test_a--------------------------------------------->");
        Logger2.d("dbg02", "191119q-editor_context-test_a->-mbUndoRedo->" + loading + "-start_time_deleteStickerAudio->" + deleteStickerAudioStartTime + "-mUndoRedo.size()->" + markers.size());
        Logger2.e("dbg02", "191119q-editor_context-test_a-99-------------------------------------------->");
	}


	@Override
	public BaseAudioBean splitAudio( BaseAudioBean tish, long time ) {
		return null;
	}

	public void setConfigsCallback(ConfigsCallback hConfigsCallback) {
	}

	@Override
	public void setAudioList(List<BaseAudioBean> list) {
	}

	public void clearConfigsCallback(ConfigsCallback callback) {
	}

	public void clearAudioList(List<BaseAudioBean> list) {
	}

}
