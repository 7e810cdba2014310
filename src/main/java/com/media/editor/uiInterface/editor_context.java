package com.media.editor.uiInterface;

import android.app.Activity;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.editor.material.AudioStickerEditor;
import app.clip.AiSubtitleClipBuilder;
import app.clip.BasePlaylistEditor;
import app.clip.ClipEditor;
import app.clip.DynamicWatermarkEditor;
import app.clip.FlowLogToFile;
import app.clip.PipStickerComposer;
import app.clip.VolumeLevel;
import app.media.core.log.DebugLog;
import app.media.core.util.LogUploader;
import app.cloud.config.ResourceUtils;
import app.media.core.util.ToastUtils;
import com.media.editor.Course.Tools;
import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.material.BaseAudioBean;
import com.media.editor.material.audio.record.RecordBean;
import com.media.editor.scan.MediaBean;
import com.media.editor.util.FileUtil;
import com.media.editor.video.IEditorControl;
import com.media.editor.video.IFrameControl;
import com.media.editor.video.IPlayerControl;
import com.media.editor.video.ISettingControl;
import com.media.editor.video.IStickersControl;
import com.media.editor.video.OnComposeListener;
import com.media.editor.video.OnPreviewListener;
import com.media.editor.video.data.BaseSticker;
import com.media.editor.video.data.BothAudioSticker;
import com.media.editor.video.data.ChartletSticker;
import com.media.editor.video.data.EffectSticker;
import com.media.editor.video.data.PIPPICSticker;
import com.media.editor.video.data.PIPVideoSticker;
import com.media.editor.video.data.QEMediaCredit;
import com.media.editor.video.data.QEWaterMark;
import com.media.editor.video.data.StickerObject;
import com.media.editor.video.data.SubtitleSticker;
import com.media.editor.video.data.XunfeiSubtitleSticker;
import com.media.editor.video.template.TemplateData;
import com.media.editor.xunfei.record.XFSubtitleTypeEnum;
import com.qihoo.qme_glue.ChangePreviewCallback;
import com.qihoo.qme_glue.Clip;
import com.qihoo.qme_glue.Filter;
import com.qihoo.vue.QhComposerCallback;
import com.qihoo.vue.QhEditorCallback;
import com.qihoo.vue.QhException;
import com.qihoo.vue.QhVideoEditor;
import com.qihoo.vue.QhVideoMaker;
import com.qihoo.vue.configs.QhAss;
import com.qihoo.vue.configs.QhClipGroup;
import com.qihoo.vue.configs.QhClipMapGroup;
import com.qihoo.vue.configs.QhDisplayMode;
import com.qihoo.vue.configs.QhEffectFilter;
import com.qihoo.vue.configs.QhElement;
import com.qihoo.vue.configs.QhLayerAdjustWrapper;
import com.qihoo.vue.configs.QhLut;
import com.qihoo.vue.configs.QhStickerGroup;
import com.qihoo.vue.configs.QhTransition;
import com.qihoo.vue.configs.QhTransitionClip;
import com.qihoo.vue.configs.QhVideoSettings;
import com.qihoo.vue.internal.utils.ConvertDataUtils;
import com.solradex.framework.util.tools.Utils;

import async.DelayedExecutor;
import async.log.Logger2;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑器 总功能交互类
 */
public class editor_context implements IPlayerControl, IEditorControl,IStickersControl,IFrameControl,ISettingControl,AudioStickerEditor {
	public static final String TAG = "editor_context";
	public final int capacity = 2;
	public static final String DEFAULT_TRACK_COLOR = "#ff70442f";

	/**
	 * getInstance and getEditor both create the shared instance on first use and return the same
	 * object.
	 */
	public static editor_context sInstance;
	public static editor_context sCachedInstance;
	public static editor_context getInstance(){
		if(sInstance==null){
			sInstance = new editor_context();
		}

		return sInstance;
	}

	public Activity activity;
	public int peVersion = 0;
	public List<MediaData> mediaList // 媒体文件列表
			= new ArrayList<MediaData>();
	public List<BaseAudioBean> audioList = new ArrayList<BaseAudioBean>();// 音乐文件列表

	public QhClipGroup clipGroup = new QhClipGroup();
	public List<PIPVideoSticker> pipStickers = new ArrayList<>();


	public List<QhAss> assList = new ArrayList<>();

	/**
	 * Insertion order is kept, so clips are built in the order stickers were added.
	 */
	public Map<Integer, BaseSticker> stickerMap = new LinkedHashMap<>(); // 单独维护所有贴纸
	public QhStickerGroup stickerGroup = new QhStickerGroup();
	public QhClipGroup clipGroup2 = new QhClipGroup();
	public QhClipGroup clipGroupK = new QhClipGroup();
	public QhClipMapGroup clipMapGroup = new QhClipMapGroup();
	public String templateInfo;
	public TemplateData template;

	public List<QhTransitionClip> transitionClips = new ArrayList<>();
	public boolean watermarkCreditConsumed;
	public QhLut lut = new QhLut();
	public QhLayerAdjustWrapper layerAdjust = new QhLayerAdjustWrapper();

	public QEWaterMark waterMark = new QEWaterMark();
	public QEMediaCredit mediaCredit;

	public QhVideoMaker videoMaker = null;
	public QhVideoEditor videoEditor = null;
	public OnPreviewListener previewListener = null;
	public ChangePreviewCallback changePreviewCallback = null;
	public OnComposeListener composeListener = null;
	public List<MediaBean> mediaBeans = new ArrayList<>();
	public List<TimedLabel> timedLabels = new ArrayList<>();
	public int backgroundColor;
	public String projectTitle;
	public String courseId;
	public Runnable completionCallback;
	public String courseName;
	public String guideCourseName;
	public boolean isGuideCourse;
	public int selectedTrack;

	public QhVideoSettings videoSettings;
	public QhEditorCallback editorCallback = new QhEditorCallback() {

		@Override
		public void onMltPrepared() {
			// Each callback is posted to DelayedExecutor. The listener is read when the post runs,
			// so a listener cleared in between is not called.
			DelayedExecutor.post(new Runnable() {
				@Override
				public void run() {
					if(previewListener!=null){
						previewListener.onMltPrepared();
					}

				}
			});

		}

		@Override
		public void onPreviewPrepared() {
			DelayedExecutor.post(new Runnable() {
				@Override
				public void run() {
					if(previewListener!=null){
						previewListener.onPreviewPrepared();
					}
				}
			});

		}

		@Override
		public void onPreviewProgress(int index, long time) {
			DelayedExecutor.post(new Runnable() {
				@Override
				public void run() {
					if (previewListener != null) {
						previewListener.onPreviewUpdateProgress(index, time);
					}
				}
			});
		}

		@Override
		public void onPreviewError(final QhException error) {
			DelayedExecutor.post(new Runnable() {
				@Override
				public void run() {
					String errorMsg = "" + error.getErrorCode();
					if(!TextUtils.isEmpty(error.getMessage())){
						errorMsg += " " + error.getMessage();
					}
					Logger2.error("Jordan", "====onPreviewError "+errorMsg);
					if(previewListener!=null){
						previewListener.onPreviewError(error.getErrorCode());
					}

				}
			});

		}

		// Completion is only logged and is not forwarded to the preview listener.
		@Override
		public void onPreviewCompleted() {
			Logger2.debug("Jordan", "====onPreviewCompleted");

		}

		@Override
		public void onPreviewStarted() {
			DelayedExecutor.post(new Runnable() {
				@Override
				public void run() {
					if(previewListener!=null){
						previewListener.onPreviewStarted();
					}
				}
			});
			
		}

		@Override
		public void onPreviewPaused() {
			DelayedExecutor.post(new Runnable() {
				@Override
				public void run() {
					if(previewListener!=null){
						previewListener.onPreviewPaused();
					}
				}
			});

		}

		@Override
		public void onPreviewStoped() {
		}

	};
	
	public QhComposerCallback composerCallback = new QhComposerCallback() {

		@Override
		public void onComposeProgress(int progress) {
			// 导出进度
			final int f  =progress;
			DelayedExecutor.post(new Runnable() {
				@Override
				public void run() {
					Logger2.debug("editor_context", "onComposeProgress:" + f);
					if(composeListener!=null){
						composeListener.onComposeProgress(f);
					}
				}
			});

		}

		@Override
		public void onComposeError(final QhException error) {
			DelayedExecutor.post(new Runnable() {
				@Override
				public void run() {
					// The user sees the error code in a toast before listeners are told.
					String content = ResourceUtils.getString(R.string.export_error_retry) + error.getErrorCode();
					ToastUtils.showLong(content);
					Logger2.error(TAG, error.getErrorCode() + " errorMsg:" + error.getMessage());
					if(composeListener!=null){
						composeListener.onComposeError(error);
					}

					// Logs are flushed first so the files checked and uploaded below include this
					// error. Upload is attempted only when the log directory is not empty.
					Logger2.flush();
					String m2 = Utils.getM2(MediaApplication.getAppContext());
					boolean result = FileUtil.isDirEmpty(LogUploader.LOG_DIR);

					if (!result) {
						LogUploader.prepareLogs();
						//上传log
						LogUploader.upload(LogUploader.getLogPath(),m2, new LogUploader.UploadCallback() {
							@Override
							public void onFailure(String ennrMsg) {
								Log.e(TAG, "上传失败");
							}
							@Override
							public void onProgress(long j, long j2, boolean isComplete) {
								if(isComplete){
									Log.d(TAG, "上传成功");
								}
							}
						});
					}

				}
			});

		}

		@Override
		public void onComposeCompleted(final String path) {
			DelayedExecutor.post(new Runnable() {
				@Override
				public void run() {
					if(composeListener!=null){
						composeListener.onComposeCompleted(path);
						// Returning to preview happens only when a compose listener is set.
						videoEditor.returnToPreview();
					}
				}
			});

		}
	};
	/**
	 * Unlike the editor callbacks, these forward directly on the calling thread.
	 */
	public ChangePreviewCallback previewCallback = new ChangePreviewCallback() {

		@Override
		public void onPreviewLoading() {
			if(changePreviewCallback!=null){
				changePreviewCallback.onPreviewLoading();
			}

		}

		@Override
		public void onPreviewLoaded() {
			if(changePreviewCallback!=null){
				changePreviewCallback.onPreviewLoaded();
			}
		}
	};

	public Handler mainHandler = new Handler(Looper.getMainLooper());
	public BasePlaylistEditor assController;
	public ClipEditor clipController;
	public PIPEditor pipEditor;
	public VolumeLevel audioController;
	public DynamicWatermarkEditor controlHelper;
	public PipStickerComposer mediaHelper;
	public AiSubtitleClipBuilder adjustController;
	public String hashTag;
	public String pendingPath;
	public int pendingIndex;
	public String pendingTitle;
	public String pendingSubtitle;
	public boolean autoSave;
	public boolean courseChallenge;
	public int materialType = 0;
	public boolean editable = false;
	public String snapshotText;
	public String videoTitle;
	public boolean uploadCourse;
	public String courseVideoId;

	public int currentIndex = -1;
	public boolean loading = false;
	public String projectName = "";

	public boolean watermarkOpen = true;

	public boolean isRunning = false;
	public ArrayList<EffectSticker>[] clipArrays = null;
	public Map<Long, EffectSticker> effectStickerMap = new LinkedHashMap<>();
	public int currentTrack = -1;
	public QhTransitionClip currentTransition = null;
	public boolean previewPaused = true;
	public boolean locked = true;
	public Boolean cachedFlag = null;


	public StickerList subtitleStickerList = null;
	public StickerList chartletStickerList = null;

	public String bgTrackColor = "#ff70442f";
	public static String sCurrentId;
	public ArrayList<QEMediaCredit> mediaCredits = null;
	public ArrayList<QEWaterMark> waterMarks = null;
	public BaseSticker keyframeSticker = null;
	public Handler delayHandler = new Handler(Looper.getMainLooper());
	public String playCourseTagName;
	public BaseSticker newestSticker = null;
	public String pendingTag = "";

	// 用以存放ComposeStickers，Undo/Redo时需要删除和重新添加
	public List<StickerObject> bindingStickers = new ArrayList<>();
	
	public long deleteStickerAudioStartTime = 0L;
	public editor_context() {
		initSettings();
	}

	public static editor_context getEditor(){
		if(sInstance ==null){
			sInstance = new editor_context();
		}
		return sInstance;
	}


	/**
	 * Restores per-project state to defaults. The track color matches DEFAULT_TRACK_COLOR.
	 */
	private void clearAll2() {
	    setBgTrackColor("#ff70442f","clearAll2");

	    materialType = 0;
	    template = null;
	    templateInfo = "";

		// 单独维护所有贴纸
	    stickerMap.clear();
	    stickerGroup.clear();

	    mediaList.clear();
	    audioList.clear();
	    clipGroup.clear();
	    pipStickers.clear();
	    transitionClips.clear();
	    mediaBeans.clear();
	    waterMark.setResource(null);
	    lut.clear();
	    layerAdjust.clear();
	    clipGroup2.clear();
	    clipGroupK.clear();
	    clipMapGroup.clear();
	    assList.clear();
	    projectName = "";
	    peVersion = 0;
	    playCourseTagName ="";
		watermarkCreditConsumed = false;
		watermarkOpen = true;
		
		selectedTrack = 0;
	}

	private List<Clip> buildClipList() {
		long a, b, c;

		List<Clip> clips = new ArrayList<Clip>();
		for (Map.Entry<Integer, BaseSticker> es : stickerMap.entrySet()) {
			BaseSticker s = es.getValue();
			if (s instanceof PIPVideoSticker || s == null) {
				continue;
			}

			Clip clip = null;
			int startT = (int) s.getPlayOffsetTime();
			// Times are in milliseconds and are cast to int, so a long play offset or duration
			// past the int range wraps before any check below.
			int endT = (int) ((int) s.getPlayOffsetTime() + s.getDuration());
			int bTime = (int) s.getStartTime();
			long maxDuration = videoEditor.getJniPlayList() != null ? videoEditor
					.getJniPlayList().getDuration() : 0;

			// 超出播放列表时长的贴纸不添加
			if (startT > maxDuration || maxDuration == 0 || bTime > maxDuration) {
				continue;
			}
			// An end beyond the playlist is clamped to the playlist end rather than dropping the
			// sticker.
			if (endT > maxDuration) {
				endT = (int) maxDuration;
			}
			a = QhElement.ms_to_frame(startT, QhElement.FPS);
			b = QhElement.ms_to_frame(endT, QhElement.FPS);
			c= QhElement.ms_to_frame(bTime, QhElement.FPS);
			
			double curFPS = QhElement.speed_to_fps(1, QhElement.FPS);
			a = QhElement.frame_to_frame(a, QhElement.FPS, curFPS);
			b = QhElement.frame_to_frame(b, QhElement.FPS, curFPS);
			c = QhElement.frame_to_frame(c, QhElement.FPS, curFPS);

			// The end frame is treated as inclusive. When start and end fall on the same frame,
			// the end is raised first so the sticker still covers one frame. For example, a=b=10
			// gives b=11 and then b=10 again.
			if (b == a) {
				b +=1;
			}
			if(b>0){
				b-=1;
			}

			// Recorded-audio subtitles replace the start, end and begin frames computed above with
			// their own export times. The same one-frame rule then applies to them.
			if (s instanceof XunfeiSubtitleSticker && ((XunfeiSubtitleSticker) s).xfType == XFSubtitleTypeEnum.AUDIO_RECORD.getId()) {
				XunfeiSubtitleSticker sticker = (XunfeiSubtitleSticker) s;
				int c3 = (int) (sticker).exportStartT;

				int a3 = (int) (sticker).exportClipStart;
				int b3 = (int) (sticker).exportClipEnd;

				a= QhElement.ms_to_frame(a3, QhElement.FPS);
				double curFPS3 = QhElement.speed_to_fps(1, QhElement.FPS);
				a = QhElement.frame_to_frame(a, QhElement.FPS, curFPS3);


				b = QhElement.ms_to_frame(b3, QhElement.FPS);
				b = QhElement.frame_to_frame(b, QhElement.FPS, curFPS3);
				if (b == a) {
					b +=1;
				}
				if(b>0){
					b-=1;
				}


				c= QhElement.ms_to_frame(c3, QhElement.FPS);
				c = QhElement.frame_to_frame(c, QhElement.FPS, curFPS3);
				Log.d("mtest","a: " + startT + "  b: " + endT);
			}
			boolean isSubtitle = s instanceof SubtitleSticker;
			// Animated subtitles get the animation instead of the transform filter. The continue
			// skips the transform block below.
			if (isSubtitle && s.applyAnimaAble_mark) {
				clip = videoEditor.addComposeStickersToPlayList(s.getSdcardPath(), false, false);
				setClipFrames(((int) a), ((int) b),
						(int) c, s.mediaStyle, clip);
				mediaHelper.applyStickerAnimation(clip, s, false);
				clips.add(clip);
				continue;
			} else if (isSubtitle || s instanceof ChartletSticker || s instanceof PIPPICSticker) {
				clip = videoEditor.addComposeStickersToPlayList(s.getSdcardPath(), false, false);
			} else {
				continue;
			}

			clips.add(clip);

			setClipFrames(((int) a), ((int) b),
					(int) c, s.mediaStyle, clip);

			// 根据当前贴纸处理设置transform
			Filter trsnFilter = clip.findFilter("movit.transform");
			if (trsnFilter == null) {
				trsnFilter = clip.createFilter("movit.transform");
				clip.addFilter(trsnFilter);
			}

			if (trsnFilter != null) {
				RectF rf = s.getPosition();
				RectF rf2 = new RectF();
				rf2.set(rf);

				// 从左上和右下坐标计算出中心点坐标，以及width,height
				rf2.left = (rf.right + rf.left) / 2.0f;
				rf2.top = (rf.bottom + rf.top) / 2.0f;

				float width = rf.right - rf.left;
				float height = rf.bottom - rf.top;

				// 宽高取两者中较大的值
				if (width > height) {
					rf2.bottom = width;
					rf2.right = width;
				}
				else {
					rf2.bottom = height;
					rf2.right = height;
				}

				rf2=ConvertDataUtils.convertOffsetP2P(rf2);
				trsnFilter.set("transform_rect", rf2);
			}
		}

		return clips;
	}

	/**
	 * Re-adds stickers kept for undo/redo. Stickers with an empty binding id are added on their
	 * own. A failure on one sticker is caught so the rest are still restored. The list is emptied
	 * afterwards, so a second call adds nothing.
	 */
	private void dealRecoverBindingSticker() {
		DebugLog.print("dev02", "191119q-editor_context-dealRecoverBindingSticker-01->");
		for (StickerObject object : bindingStickers) {
			if (object instanceof BothAudioSticker) {
				try {
					BothAudioSticker sticker = (BothAudioSticker) object;
					// 未绑定的贴纸单独添加
					if (sticker.getBindingId().equals("")) {
						addAudioSticker(sticker);
						continue;
					}
					addBindingSticker((StickerObject) sticker);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		bindingStickers.clear();
	}

	/**
	 * Nothing is reset when the media list is already empty.
	 */
	private void resetIfNotEmpty() {
		if (mediaList.size() == 0) {
			return;
		}

		reset(false);
	}


	/**
	 * Defaults: fit display, 25 fps, 1280x720.
	 */
	private void initSettings() {
		videoSettings = new QhVideoSettings(MediaApplication.getAppContext());
		videoSettings.setDisplayMode(QhDisplayMode.Fit);
		videoSettings.setFrameRate(25);
		videoSettings.setResolution(1280, 720);
	}

	/**
	 * The first two loops only log. Transitions are rebuilt only from the third.
	 */
	private void rebuildTransitions() {
		transitionClips.clear();
		for (int i = 1; i < mediaList.size(); i++) {
			if (mediaList.get(i).mStartTransition != QhTransition.qh_transtion_end) {
				Log.d("trace16", "转场" + i + "  帧数：" + mediaList.get(i).mFrametransition);
			}
		}
		for (int i = 0; i < mediaList.size(); i++) {
			Log.d("trace16", "视频" + i + "  时长：" + (mediaList.get(i).endTime - mediaList.get(i).beginTime));
		}
		// 第一个片段之前没有转场
		for (int i = 1; i < mediaList.size(); i++) {
			if (mediaList.get(i).mStartTransition != QhTransition.qh_transtion_end) {
				addTransition(i, mediaList.get(i).mStartTransition, mediaList.get(i).mFrametransition);
			}
		}
	}

	/**
	 * Only recordings whose speed is not 1.0 are updated. The update goes through getInstance(),
	 * which acts on the shared instance rather than necessarily this one.
	 */
	private void resetRecordBeanSpeed() {
		List<BaseAudioBean> list = this.audioList;
		if (list != null && list.size() != 0) {
			for (int i = 0; i < this.audioList.size(); i++) {
				BaseAudioBean bean = this.audioList.get(i);
				if (bean instanceof RecordBean && bean.dbSpeed != 1.0) {
					getInstance().updateAudioSpeed(bean, false);
					Log.d("mtest", "resetRecordBeanSpeed startT: " + bean.getStartTime() + "  endT: " + bean.getEndTime());
				}
			}
		}
	}

	/**
	 * Video subtitles still pointing at a media item's previous id are moved to its current id.
	 * invariantId is then set to the current id, so the next call matches against it.
	 */
	private void syncSubtitleMediaIds() {
		List<MediaData> list = this.mediaList;
		if (list != null && list.size() != 0) {
			for (int i = 0; i < this.mediaList.size(); i++) {
				MediaData data = this.mediaList.get(i);
				if (data != null) {
					String invariantId = data.invariantId;
					if (!TextUtils.isEmpty(invariantId)) {
						// 视频字幕跟随媒体的新id
						for (Map.Entry<Integer, BaseSticker> es : stickerMap.entrySet()) {
							BaseSticker s = es.getValue();
							if (s instanceof XunfeiSubtitleSticker
									&& ((XunfeiSubtitleSticker) s).xfType == XFSubtitleTypeEnum.VIDEO.getId()) {
								String mediaId = s.mStrMediaId;
								if (!TextUtils.isEmpty(mediaId) && mediaId.equals(invariantId)
										&& !TextUtils.isEmpty(data.getId())) {
									s.mStrMediaId = data.getId();
								}
							}
						}
						data.invariantId = data.getId();
					}
				}
			}
		}
	}

	private void traverseAudioList() {
		List<BaseAudioBean> list = this.audioList;
		if (list != null && list.size() != 0) {
			for (int i = 0; i < this.audioList.size(); i++) {
				BaseAudioBean bean = this.audioList.get(i);
			}
		}
	}

	private void saveUndoSnapshot() {
		saveSnapshot(1);
	}

	/**
	 * Runs on the main thread, either at once or by posting. The JSON goes to the flow log only
	 * while locked. It becomes an undo snapshot only when loading is set and the type is 1.
	 */
	private void saveSnapshot(final int undoRedoType) {
		Runnable action = new Runnable() {

			@Override
			public void run() {
				boolean[] bushi = new boolean[1];
				bushi[0] = false;
				// The one-element array lets buildProjectJson return a flag besides the JSON.
				String json = buildProjectJson(bushi);
				if (!TextUtils.isEmpty(json)) {
					if(locked) {
						FlowLogToFile.getInstance().writeLogToFile(json,false);
					}
					Log.d("redoundo", "toFile");

					if(loading && undoRedoType==1) {
						pushUndoSnapshot(editor_context.this, json);
					}
				}
			}
		};

		// 在主线程上执行
		if(Tools.isMainThread()) {
			action.run();
		}
		else {
			mainHandler.post(action);
		}
	}


	public int getSelectedTrack() {
		return selectedTrack;
	}

	public String getProjectName() {
		return hashTag;
	}

	public boolean isFilterActive() {
		if (controlHelper != null)
			return controlHelper.isActive();
		else
			return false;
	}
	/**
	 * 刷新所有马赛克的可见性与位置
	 */
	public void refreshPixelationStickers() {
		pipEditor.reverseHide = true;
		assController.reverseDirection = true;
		for (int i = 0; i < pipStickers.size(); i++) {
			PIPVideoSticker pipVideoSticker = pipStickers.get(i);
			if (pipVideoSticker !=null) {
				if (pipVideoSticker.isPixelation()) {
					assController.updatePixelInfo(pipVideoSticker, true);
				} else {
					pipEditor.resetTransform(pipVideoSticker);
				}
			}
		}
	}

	/**
	 * Orders filters by ascending begin time. Equal times compare as 0, so a stable sort keeps
	 * their existing order.
	 */
	public static class EffectFilterBeginTimeComparator implements Comparator<QhEffectFilter> {
		@Override
		public int compare(QhEffectFilter o1, QhEffectFilter o2) {
			if(o1.beginTime < o2.beginTime) {
				return -1;
			}
			else if(o1.beginTime > o2.beginTime) {
				return 1;
			}
			else {
				return 0;
			}
		}
	}
	/**
	 * Pairs a label with a time. The defaults are an empty label and time 0.
	 */
	public class TimedLabel {
		public String label = "";
		public long time = 0;
		public TimedLabel(String l, long t) {
			label = l;
			time = t;
		}
	}

}
