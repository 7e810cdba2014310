/*
 * Holds the editor's whole project model in one shared instance and drives the QhVideoEditor
 * engine from it. The model covers the ordered clip list (mediaList, also reachable as playlist
 * and mlistMdata), audio beans, stickers, picture-in-picture stickers, transitions, and the global
 * LUT and layer adjustment. initEditor builds the engine and the helper editors (ClipEditor,
 * BasePlaylistEditor, PIPEditor, VolumeLevel and others) once a surface exists. Many edits change
 * the model, pass the change to a helper that pushes it into the engine, then call saveUndoState,
 * which serialises the project with buildProjectJson. Drafts and undo snapshots come back through
 * loadFromJson, after which resetEngine clears the engine and resetMltData refills it. Many
 * methods use videoEditor or a helper without a null check, and these stay null until
 * initSurfaceView runs initEditor.
 */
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
import common.log.DebugLog;
import app.media.core.util.LogUploader;
import app.cloud.config.ResourceUtils;
import app.cloud.config.ToastUtils;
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

import base.DelayedExecutor;
import common.log.Logger2;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.cloud.config.BitmapSaver;
import app.cloud.config.CloudConfig;
import app.config3.ProgressDialogHelper;
import com.media.editor.video.EditorController;
import com.media.editor.video.PlayerLayoutControler;
import com.qihoo.qme_glue.UpdateCallback;
import com.qihoo.vue.QhVideoFrameCallback;
import com.qihoo.vue.configs.QhEnhancement;
import com.qihoo.vue.configs.QhFilter;
import com.qihoo.vue.configs.QhIntensityKeyFrame;
import com.qihoo.vue.configs.QhLayerAdjust;
import com.qihoo.vue.internal.controller.ClipTimeData;
import java.util.Iterator;
import app.cloud.config.JsonUtils;
import app.editor.core.util.AppStateUtils;
import app.editor.core.util.TemplateAudioHelper;
import base.event.EventDispatcher;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.helper.RatioFragment;
import com.media.editor.material.audio.music.MusicBean;
import com.media.editor.material.audio.sound.SoundBean;
import com.media.editor.simpleEdit.Fragment_SimpleEdit;
import com.media.editor.video.PreSurfaceView;
import com.media.editor.video.VideoSettingController;
import com.media.editor.video.template.TemplateFileConverter;
import com.qihoo.qme_glue.MainRunner;
import com.qihoo.qme_glue.MediaInfo;
import com.qihoo.qme_glue.UIUpdateCallback;
import java.io.File;
import org.json.JSONArray;
import org.json.JSONObject;
import app.video.editor.log.DebugLogger;
import app.editor.helper.MusicEffectHelper;
import com.media.editor.record.RecordSubtitleStickerNew;
import com.qihoo.vue.configs.QhVideoAnimFilter;
import java.util.Collections;
import java.util.Set;
import app.cloud.config.PrefUtil;
import app.config3.AnalyticsHelper;
import app.config3.GuideSettings;
import base.event.EventBus;
import common.log.LogUtil;
import com.media.editor.homepage.Fragment_MyProject;
import com.media.editor.video.TitleMediaController;
import com.media.editor.video.data.DynamicPipSticker;
import com.qihoo.vue.QhSurfaceView;
import java.util.HashMap;
import org.json.JSONException;
import android.graphics.Bitmap;
import android.view.View;
import app.media.scan.MediaQueries;
import com.qihoo.qme_glue.PlayList;
import com.qihoo.vue.QhMediaInfo;
import com.qihoo.vue.configs.QhLayerCombine;
import java.util.Random;
import app.config3.CoverPathProvider;
import base.event.EventPoster;
import common.log.LogHelper;
import com.media.editor.fragment.Fragment_packaging_water_mark;
import com.qihoo.ffmpegcmd.ClipsTimeData;
import com.qihoo.vue.configs.QhVideo;
import base.event.EventSender;
import android.graphics.Color;
import com.media.editor.video.OnVideoMakerListener;
import com.qihoo.qme_glue.CaptureCallback;
import com.qihoo.qme_glue.FrameFilterCallback;
import com.qihoo.qme_glue.ScreenCallback;
import com.qihoo.vue.QhVideoMakerCallback;
import com.qihoo.vue.configs.QhClip;
import com.qihoo.vue.configs.QhKenburns;
import java.util.Arrays;
import app.cloud.config.ImageUtils;
import core.checks.ObjectChecks;
import core.session.EditSession;
import com.media.editor.fragment.Fragment_Sort;
import com.media.editor.view.CoverSelectView;
import com.media.editor.view.SubtitleView;
import com.qihoo.vue.internal.data.Group;
import com.qihoo.vue.configs.QhSticker;
import com.media.editor.fragment.Fragment_FrameSlide;
import com.qihoo.vue.configs.QhBeauty;
import com.qihoo.vue.internal.data.ConfigsCallback;
import java.util.AbstractList;
import java.util.LinkedList;

/**
 * 编辑器 总功能交互类
 */
public class editor_context implements IPlayerControl, IEditorControl,IStickersControl,IFrameControl,ISettingControl,AudioStickerEditor {
	public static final String TAG = "editor_context";
	/**
	 * Copied into videoTracks by the constructor.
	 */
	public final int capacity = 2;
	/**
	 * Same value the bgTrackColor field starts with and clearAll2 restores; those places write the
	 * literal out instead of using this constant.
	 */
	public static final String DEFAULT_TRACK_COLOR = "#ff70442f";

	/**
	 * The shared instance, created on the first getInstance or getEditor call. Many methods reach
	 * it through getInstance() rather than this, so they act on the shared instance even when
	 * called on another one.
	 */
	public static editor_context sInstance;
	public static editor_context sCachedInstance;
	/**
	 * Creates the shared instance lazily and returns it; getEditor repeats the same check, and
	 * getCurrent, getSimpleEditor and getMaterialEditor call this.
	 */
	public static editor_context getInstance(){
		if(sInstance==null){
			sInstance = new editor_context();
		}

		return sInstance;
	}
    /**
     * Activity the progress dialog is shown over by stopPlayback and clearAll; resetEngineAndRun
     * uses mainActivity instead.
     */
    public Activity activity;
    /**
     * Draft format version read from a draft's PEVersion key, 0 when the key is absent;
     * parsePlaylist forces 2, and buildProjectJson always writes 2 whatever this holds.
     */
    public int peVersion = 0;
	/**
	 * The ordered clip list that every timeline computation walks. The constructor makes playlist
	 * and mlistMdata refer to this same list object, so a change made through any of the three
	 * names is a change to all of them.
	 */
	public List<MediaData> mediaList // 媒体文件列表
			= new ArrayList<MediaData>();
	/**
	 * Music, sound and recording beans in insertion order; resetMltData hands the whole list to
	 * audioController, and snapshots store it under audioList.
	 */
	public List<BaseAudioBean> audioList = new ArrayList<BaseAudioBean>();// 音乐文件列表

	/**
	 * Cleared with the rest of the model by clearAll2, and again by loadFromJson before the audio
	 * is rebuilt.
	 */
	public QhClipGroup clipGroup = new QhClipGroup();
	/**
	 * Picture-in-picture stickers in layering order. insertPip, addPIPVideo and insertSticker keep
	 * each non-dynamic sticker ahead of the first DynamicPipSticker, and resetMltData hands the
	 * whole list to pipEditor.
	 */
	public List<PIPVideoSticker> pipStickers = new ArrayList<>();


	/**
	 * Replaced wholesale by setAssList, which copies each QhAss before passing the list to
	 * assController.
	 */
	public List<QhAss> assList = new ArrayList<>();

	/**
	 * Keyed by getIndex(), so putting a sticker whose index is already present replaces the old
	 * one in place. LinkedHashMap keeps insertion order, which buildClipList, getTailSticker and
	 * buildProjectJson follow when they iterate.
	 */
	public Map<Integer, BaseSticker> stickerMap = new LinkedHashMap<>(); // 单独维护所有贴纸
	/**
	 * Passed to the engine in initEditor through setStickers; emptied by clearAll2.
	 */
	public QhStickerGroup stickerGroup = new QhStickerGroup();
	public QhClipGroup clipGroup2 = new QhClipGroup();
	public QhClipGroup clipGroupK = new QhClipGroup();
	/**
	 * Holds one QhVideo per sticker index, written by toQhVideo; removeSticker deletes the entry
	 * and notifies the group only when an entry was actually there.
	 */
	public QhClipMapGroup clipMapGroup = new QhClipMapGroup();
    // 草稿关联的模版数据
    public String templateInfo;
    /**
     * Template description parsed from templateConfig for material types 2 to 4; buildProjectJson
     * serialises it back under the same key.
     */
    public TemplateData template;

	/**
	 * Transitions between clip pairs. findOrCreateTransitionClip keeps the list ordered by
	 * videoFirst; videoSecond is the clip the transition leads into, and both indices have to
	 * follow clip inserts, removals and moves (updateTransitionID, updateTransitionBySort).
	 */
	public List<QhTransitionClip> transitionClips = new ArrayList<>();
    public boolean watermarkCreditConsumed;
	/**
	 * Global LUT. updateLut copies its path, gray flag and intensity into clips whose
	 * qhlut.is_CurVideo is false; loadFromJson replaces the whole object from the lutglobal key.
	 */
	public QhLut lut = new QhLut();
	/**
	 * Global layer adjustment used by clips whose mLayerAdjust.bCurLayerAdjust is false
	 * (updateLayerAdjust, buildClip); saved under adjust_global.
	 */
	public QhLayerAdjustWrapper layerAdjust = new QhLayerAdjustWrapper();

	/**
	 * Written into the project JSON only while it has a bitmap; addProjectToList replaces the
	 * object when a draft has a waterMark key.
	 */
	public QEWaterMark waterMark = new QEWaterMark();

    /**
     * Title credit; its duration is part of getTotalDuration, and compose passes fromCloud true
     * only when it exists with a non-empty path.
     */
    public QEMediaCredit mediaCredit;

	/**
	 * Maker for single-image videos, replaced on every makeVideo call; cancelCompose and
	 * cancelMakeVideo cancel it.
	 */
	public QhVideoMaker videoMaker = null;
	/**
	 * Preview and export engine; null until initEditor runs from initSurfaceView.
	 */
	public QhVideoEditor videoEditor = null;
	/**
	 * Listener fields are read inside the posted runnables, so a listener set or cleared after an
	 * engine event but before its runnable runs is the one that decides whether it is notified.
	 */
	public OnPreviewListener previewListener = null;
	public ChangePreviewCallback changePreviewCallback = null;
	public OnComposeListener composeListener = null;
	public List<MediaBean> mediaBeans = new ArrayList<>();
	public List<TimedLabel> timedLabels = new ArrayList<>();
	public int backgroundColor;
	public String projectTitle;
    public String courseId;

	/**
	 * Run once by clearAll after the engine has released, then cleared; setCompletionCallback and
	 * setReadyCallback set it.
	 */
	public Runnable completionCallback;
	public String courseName;
	public String guideCourseName;
	public boolean isGuideCourse;
	/**
	 * Reset to 0 by clearAll2; getSelectedTrack returns it.
	 */
	public int selectedTrack;

    /**
     * Created by initSettings with Fit mode, 25 fps and 1280x720 and handed to QhVideoEditor in
     * initEditor; the loaders overwrite its display mode and resolution from drafts and templates.
     */
    public QhVideoSettings videoSettings;
	/**
	 * Engine preview events. Each event that is forwarded is posted through DelayedExecutor first,
	 * and previewListener is read only when the posted runnable runs.
	 */
	public QhEditorCallback editorCallback = new QhEditorCallback() {

		@Override
		public void onMltPrepared() {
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

		// index and time are captured by the runnable and handed on unchanged as the preview
		// progress.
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
					// The log text is the error code followed by the message when that is not
					// empty; the listener receives only the code.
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
	
	/**
	 * Export events, each posted through DelayedExecutor before reaching composeListener.
	 */
	public QhComposerCallback composerCallback = new QhComposerCallback() {

		@Override
		public void onComposeProgress(int progress) {
			// 导出进度
			DelayedExecutor.post(new Runnable() {
				@Override
				public void run() {
					Logger2.debug("editor_context", "onComposeProgress:" + progress);
					if(composeListener!=null){
						composeListener.onComposeProgress(progress);
					}
				}
			});

		}

		// On an export failure the user sees a toast with the error code, the listener is told,
		// the log is flushed, and the log directory is uploaded when it holds anything; the upload
		// result is only logged.
		@Override
		public void onComposeError(final QhException error) {
			DelayedExecutor.post(new Runnable() {
				@Override
				public void run() {
					String content = ResourceUtils.getString(R.string.export_error_retry) + error.getErrorCode();
					ToastUtils.showLong(content);
					Logger2.error(TAG, error.getErrorCode() + " errorMsg:" + error.getMessage());
					if(composeListener!=null){
						composeListener.onComposeError(error);
					}

					Logger2.flush();
					String m2 = Utils.getM2(MediaApplication.getAppContext());
					// isDirEmpty gives true for an empty directory, so the upload below runs only
					// when LogUploader.LOG_DIR has content.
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
							public void onProgress(long current, long total, boolean isComplete) {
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
						// Called only when a listener is registered, right after the listener has
						// received the output path.
						videoEditor.returnToPreview();
					}
				}
			});

		}
	};
	/**
	 * Preview-loading events are forwarded straight to changePreviewCallback without posting, so
	 * they run on whatever thread the engine calls them from.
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

	/**
	 * Main-thread handler that saveSnapshot posts to when it is called from another thread.
	 */
	public Handler mainHandler = new Handler(Looper.getMainLooper());
	/**字幕*/
	public BasePlaylistEditor assController;
    // 视频片段控制类
    public ClipEditor clipController;
    // pip数据
    public PIPEditor pipEditor;
	/**影片音效*/
	public VolumeLevel audioController;
    /**
     * Built in initEditor; reset by resetEngineAndRun and reset, cleared by clearAll and
     * clearWatermark.
     */
    public DynamicWatermarkEditor controlHelper;
	/**
	 * Used by buildClipList to apply animated subtitle stickers to their compose clip.
	 */
	public PipStickerComposer mediaHelper;
    public AiSubtitleClipBuilder adjustController;
	/**
	 * Joined tag string saved under hashTag; getProjectName returns this field.
	 */
	public String hashTag; // 官方tag的拼接字符串
    public String pendingPath;
    public int pendingIndex;
	public String pendingTitle;
	public String pendingSubtitle;
	public boolean autoSave;
    public boolean courseChallenge;
	/**
	 * 0 for a plain project; 2, 3 and 4 mark template projects, for which buildProjectJson saves
	 * the template fields and buildClip ends each clip one frame earlier.
	 */
	public int materialType = 0;
	public boolean editable = false;
	public String snapshotText;
    public String videoTitle;
    public boolean uploadCourse;
    public String courseVideoId;

	/**
	 * Position in markers of the snapshot currently shown, -1 while the history is empty; undo and
	 * redo move it before undoOrRedo restores that snapshot.
	 */
	public int currentIndex = -1;
	/**
	 * Undo tracking switch set by monitorUndoRedo. saveSnapshot appends an undo step only while
	 * this is true and the snapshot type is 1.
	 */
	public boolean loading = false;
	public String projectName = "";

	/**
	 * Saved under watermarkIsOpen; the loaders set it false when the key is absent.
	 */
	public boolean watermarkOpen = true;

	public boolean isRunning = false;
	public ArrayList<EffectSticker>[] clipArrays = null;
	/**
	 * Effect stickers rebuilt from clip effects by loadFromJson, keyed by start time: two effect
	 * stickers starting at the same millisecond leave only the later one here, while stickerMap
	 * keeps both by index.
	 */
	public Map<Long, EffectSticker> effectStickerMap = new LinkedHashMap<>();
	public int currentTrack = -1;
	public QhTransitionClip currentTransition = null;
	public boolean previewPaused = true;
	public boolean locked = true;
	public Boolean cachedFlag = null;


	public StickerIndexList chartletStickerList,subtitleStickerList;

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
		editorType = 0;
		mode = 0;
		videoTracks = capacity;
		markers = new ArrayList<>();
		mUndoRedo = new ArrayList<>();
		playlist = mediaList;
		mlistMdata = mediaList;
		initSettings();
	}

	public static editor_context getEditor(){
		if(sInstance ==null){
			sInstance = new editor_context();
		}
		return sInstance;
	}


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
		long inFrame, outFrame, startFrame;

		List<Clip> clips = new ArrayList<Clip>();
		for (Map.Entry<Integer, BaseSticker> es : stickerMap.entrySet()) {
			BaseSticker s = es.getValue();
			if (s instanceof PIPVideoSticker || s == null) {
				continue;
			}

			Clip clip = null;
			int startT = (int) s.getPlayOffsetTime();
			int endT = (int) ((int) s.getPlayOffsetTime() + s.getDuration());
			int bTime = (int) s.getStartTime();
			long maxDuration = videoEditor.getJniPlayList() != null ? videoEditor
					.getJniPlayList().getDuration() : 0;

			// 超出播放列表时长的贴纸不添加
			if (startT > maxDuration || maxDuration == 0 || bTime > maxDuration) {
				continue;
			}
			if (endT > maxDuration) {
				endT = (int) maxDuration;
			}
			inFrame = QhElement.ms_to_frame(startT, QhElement.FPS);
			outFrame = QhElement.ms_to_frame(endT, QhElement.FPS);
			startFrame= QhElement.ms_to_frame(bTime, QhElement.FPS);
			
			double curFPS = QhElement.speed_to_fps(1, QhElement.FPS);
			inFrame = QhElement.frame_to_frame(inFrame, QhElement.FPS, curFPS);
			outFrame = QhElement.frame_to_frame(outFrame, QhElement.FPS, curFPS);
			startFrame = QhElement.frame_to_frame(startFrame, QhElement.FPS, curFPS);

			// The end frame is treated as inclusive. When start and end fall on the same frame,
			// the end is raised first so the sticker still covers one frame. For example,
			// inFrame=outFrame=10 gives outFrame=11 and then 10 again.
			if (outFrame == inFrame) {
				outFrame +=1;
			}
			if(outFrame>0){
				outFrame-=1;
			}

			if (s instanceof XunfeiSubtitleSticker && ((XunfeiSubtitleSticker) s).xfType == XFSubtitleTypeEnum.AUDIO_RECORD.getId()) {
				XunfeiSubtitleSticker sticker = (XunfeiSubtitleSticker) s;
				int exportStart = (int) (sticker).exportStartT;

				int exportClipStart = (int) (sticker).exportClipStart;
				int exportClipEnd = (int) (sticker).exportClipEnd;

				inFrame= QhElement.ms_to_frame(exportClipStart, QhElement.FPS);
				double curFPS3 = QhElement.speed_to_fps(1, QhElement.FPS);
				inFrame = QhElement.frame_to_frame(inFrame, QhElement.FPS, curFPS3);


				outFrame = QhElement.ms_to_frame(exportClipEnd, QhElement.FPS);
				outFrame = QhElement.frame_to_frame(outFrame, QhElement.FPS, curFPS3);
				if (outFrame == inFrame) {
					outFrame +=1;
				}
				if(outFrame>0){
					outFrame-=1;
				}


				startFrame= QhElement.ms_to_frame(exportStart, QhElement.FPS);
				startFrame = QhElement.frame_to_frame(startFrame, QhElement.FPS, curFPS3);
				Log.d("mtest","a: " + startT + "  b: " + endT);
			}
			boolean isSubtitle = s instanceof SubtitleSticker;
			if (isSubtitle && s.applyAnimaAble_mark) {
				clip = videoEditor.addComposeStickersToPlayList(s.getSdcardPath(), false, false);
				setClipFrames(((int) inFrame), ((int) outFrame),
						(int) startFrame, s.mediaStyle, clip);
				mediaHelper.applySticker(clip, s, false);
				clips.add(clip);
				continue;
			} else if (isSubtitle || s instanceof ChartletSticker || s instanceof PIPPICSticker) {
				clip = videoEditor.addComposeStickersToPlayList(s.getSdcardPath(), false, false);
			} else {
				continue;
			}

			clips.add(clip);

			setClipFrames(((int) inFrame), ((int) outFrame),
					(int) startFrame, s.mediaStyle, clip);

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

				String rectText = ConvertDataUtils.convertOffsetP2P(rf2);
				trsnFilter.set("transform_rect", rectText);
			}
		}

		return clips;
	}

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

	private void resetIfNotEmpty() {
		if (mediaList.size() == 0) {
			return;
		}

		reset(false);
	}


	private void initSettings() {
		videoSettings = new QhVideoSettings(MediaApplication.getAppContext());
		videoSettings.setDisplayMode(QhDisplayMode.Fit);
		videoSettings.setFrameRate(25);
		videoSettings.setResolution(1280, 720);
	}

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

	private void saveSnapshot(final int undoRedoType) {
		Runnable action = new Runnable() {

			@Override
			public void run() {
				boolean[] bushi = new boolean[1];
				bushi[0] = false;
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

    public static class EffectFilterBeginTimeComparator implements Comparator<QhEffectFilter> {
        @Override
        public int compare(QhEffectFilter first, QhEffectFilter second) {
            if (first.beginTime < second.beginTime) {
                return -1;
            }
            return first.beginTime > second.beginTime ? 1 : 0;
        }
	}

    public class TimedLabel {
        public String label = "";
        public long time = 0L;

        public TimedLabel(String label, long time) {
            this.label = "";
            this.time = 0L;
            this.label = label;
            this.time = time;
        }
    }
    public List<TimedLabel> markers;
    public int editMode = 0;
    public static editor_context instance2;

    public boolean isFlagReady() {
        return courseChallenge;
    }

    public boolean isEditModeBelowLimit() {
        return editMode < 2;
    }

    public boolean isGlobalLayerAdjustActive() {
        if (mediaList != null && mediaList.size() > 0) {
            for (int index = 0; index < mediaList.size(); ++index) {
                MediaData mediaData = mediaList.get(index);
                if (mediaData.mLayerAdjust.bCurLayerAdjust) {
                    return false;
                }
            }
            return layerAdjust.isExistLayerAdjustGlobal();
        } else {
            return false;
        }
    }

    public boolean isComposeState() {
        return materialType == 2 || materialType == 3 || materialType == 4;
    }

    public void stopPlayback() {
        PlayerLayoutControler.getInstance().pause();
        ProgressDialogHelper.getInstance().showDialogInChildThread(this.activity);
        assController.removeStaleClips(null);
    }

    public void recordUndoStep() {
        saveUndoState();
    }

    public void notifyStart() {
        if (clipController != null){
            clipController.removeLayerAdjustFilters();
        }
    }

    public void notifyStop() {
        if (clipController != null){
            clipController.removeUnusedLut();
        }
    }

    public void updateClipStates() {
        if (clipController != null) {
            List<MediaData> dataList = EditorController.getInstance().getClipList();
            for (MediaData clipData : dataList) {
                clipController.onDataChanged(clipData);
            }
        }
    }

    public void keepSurfaceView() {
        videoEditor.setNoChageSufaceView();
    }

    public void recordTimestamp() {
        deleteStickerAudioStartTime = System.currentTimeMillis();
    }

    public int getMarkCount() {
        return markers.size();
    }

    public void updatePlayList() {
        if (videoEditor.getJniPlayList() != null) {
            videoEditor.getJniPlayList().update();
        }
    }

    public void refreshStickers() {
        try {
            assController.shiftHorizontal = false;
            pipEditor.hidePip = false;

            for (int i = 0; i < pipStickers.size(); ++i) {
                PIPVideoSticker sticker = pipStickers.get(i);
                if (sticker != null) {
                    if (sticker.isPixelation()) {
                        assController.updatePixelInfo(sticker, true);
                    } else {
                        pipEditor.updateTransform(sticker, true, true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateTailSticker() {
        int tailCount = 0;
        try {
            for (Map.Entry<Integer, BaseSticker> entry : stickerMap.entrySet()) {
                if (entry.getValue().mediaStyle == MediaStyle.tail) {
                    BaseSticker stickerInfo = entry.getValue();
                    long lTotalDuration = this.getTotalDuration();
                    // The tail sticker always covers the last 3 seconds
                    long startTime = lTotalDuration - 3000;
                    long endTime = startTime + 3000;
                    Logger2.d("edt02", "190918t-Fragment_Edit-updateEditTail-pip-hTotalDuration->" + lTotalDuration
                            + "-startTime->" + startTime);
                    if (stickerInfo.getStartTime() != startTime ||
                            stickerInfo.getEndTime() != endTime) {
                        stickerInfo.setStartTime(startTime);
                        stickerInfo.setEndTime(endTime);
                        if (stickerInfo instanceof PIPVideoSticker) {
                            PIPVideoSticker pipSticker = (PIPVideoSticker) stickerInfo;
                            pipEditor.updatePipTime(pipSticker, true);
                        }
                    }
                    ++tailCount;
                    if (tailCount >= 3) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void updatePipAnimation() {
        if (pipStickers != null && pipStickers.size() > 0) {
            Logger2.d("edt04", "editor_context-updatePipAnima-01->");
            int i = 0;
            while (i < pipStickers.size()) {
                PIPVideoSticker pipSticker = pipStickers.get(i);
                pipEditor.updateOpacity(pipSticker, true);
                ++i;
            }
        }
    }

    public void applyCurrentSelection() {
        try {
            if (currentIndex < 0 || currentIndex >= markers.size()) {
                return;
            }
            resetEngine(true, null, false);
        } catch (Exception exception) {
        }
    }

    public QhVideoEditor getVideoEditor() {
        return videoEditor;
    }

    @Override
    public boolean delTransition(int index) {
        return removeTransition(index, true);
    }

    @Override
    public boolean delClipDealTransition(int clipIndex, MediaData transitionClip) {
        Iterator<QhTransitionClip> iterator = transitionClips.iterator();
        boolean isRemoved = false;
        MediaData videoSecondClip = null;
        int transitionId = -1;

        while (iterator.hasNext()) {
            QhTransitionClip transition = iterator.next();
            if (transition.videoSecond == clipIndex || transition.videoFirst == clipIndex) {
                isRemoved = true;
                if (transitionId == -1) {
                    transitionId = transition.id;
                    if (mediaList.size() > transition.videoSecond) {
                        videoSecondClip = mediaList.get(transition.videoSecond);
                    }
                }
                iterator.remove();
            }
        }

        updateTransitionID(clipIndex, false);
        if (isRemoved) {
            if (videoSecondClip != null && videoEditor.getJniPlayList() != null) {
                parseIntSafe(videoSecondClip.getId());
            }

            if (clipIndex < mediaList.size()) {
                MediaData clip = mediaList.get(clipIndex);
                clip.clearTransition();
            }

            resetEngine(true, null, false);
            saveUndoState();
        } else if (transitionClip != null) {
            assController.removeMediaClip(transitionClip);
        }

        return isRemoved;
    }

    @Override
    public void addClip(MediaData data) {
        if (data != null) {
            mediaList.add(data);
            stopPlayback();
            saveUndoState();
        }
    }

    @Override
    public void addEffect(int index, QhEffectFilter filter) {
        if (index > -1 && index < mediaList.size()) {
            MediaData media = mediaList.get(index);
            media.mlstEffect.add(filter);
            clipController.updateEffects(media, true);
            updateEffectCustom(media, "updateEffectCustom_addEffect");
        }
    }

    @Override
    public void addSticker(BaseSticker sticker, boolean applyChanges, boolean saveSnapshot) {
        stickerMap.put(sticker.getIndex(), sticker);
        if (!sticker.isPixelation()) {
            BitmapSaver.saveBitmap(sticker.getBitmap(), sticker.getSdcardPath());
        }
        if (applyChanges) {
            saveSnapshot(!saveSnapshot ? 1 : 0);
        }
    }

    @Override
    public boolean cancelCompose2() {
        return videoEditor.cancel2();
    }

    @Override
    public void clearAll() {
        clearAll2();
        markers.clear();
        currentIndex = -1;
        if (activity != null) {
            ProgressDialogHelper.getInstance().showDialogInChildThread(this.activity);
        }
        videoEditor.release(new UpdateCallback() {
            @Override
            public void onUpdateCallBack_Q(int state, int progress, int total) {
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        delayHandler.removeCallbacksAndMessages(null);
                        if (getPendingTask(editor_context.this) != null) {
                            getPendingTask(editor_context.this).run();
                            setCompletionCallback(null);
                        }
                        if (isFirstRun(editor_context.this)) {
                            ProgressDialogHelper.getInstance().hideInChildThread();
                        }
                    }
                }, 0);
            }
        });
        delayHandler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogHelper.getInstance().hideInChildThread();
                    }
                }, 3000);
        assController.clearClipIds();
        controlHelper.clear();
    }

    @Override
    public void clearEffect(int cutIndex) {
        if (cutIndex >= 0 && cutIndex < mediaList.size()) {
            MediaData mediaBean = mediaList.get(cutIndex);
            mediaBean.mlstEffect.clear();
            clipController.updateEffects(mediaBean, true);
            saveUndoState();
        }
    }

    @Override
    public void clearWatermark() {
        Log.d("editor_context", "clearwater");
        videoEditor.clearDynamicWaterMark();
        controlHelper.clear();
    }

    @Override
    public void compose() {
        waitForPlaylistUpdate(new Runnable() {
            @Override
            public void run() {
                boolean fromCloud = (getCreditInfo(editor_context.this) == null
                        || TextUtils.isEmpty(getCreditInfo(editor_context.this).getPath()) ? false : true);
                boolean saveDraft = CloudConfig.getComposeSpeedOptimization() == 1;
                // the export's stickers and captions go in as their playlists first
                updateStickerPlaylists(new Runnable() {
                    @Override
                    public void run() {
                        editor_context.videoEditorOf(editor_context.this).compose(fromCloud, saveDraft);
                    }
                });
            }
        });
    }

    @Override
    public void composeRelease() {
        videoEditor.composeRelease();
    }

    @Override
    public MediaData copyClip(int clipIndex) {
        MediaData clipData;
        List<QhEffectFilter> effects;
        if (mediaList.size() > clipIndex && clipIndex > -1) {
            String sourceId = assController.copyMediaClip(mediaList.get(clipIndex));
            MediaData originalClip = mediaList.get(clipIndex);
            clipData = originalClip.clone(false);
            clipData.setId(sourceId);
            effects = clipData.mlstEffect;
            if (effects != null) {
                effects.clear();
            }
            mediaList.add(clipIndex + 1, clipData);
            saveUndoState();
            clipData = mediaList.get(clipIndex + 1);
        } else {
            clipData = null;
        }

        return clipData;
    }

    @Override
    public MediaData cropClip(int index, long startTime, long endTime) {
        if (mediaList.size() > index && index > -1) {
            MediaData media = mediaList.get(index);
            long offset = startTime - media.beginTime;
            media.beginTime = startTime;
            media.endTime = endTime;
            clipController.setLoopAndRange(media, true);
            if (offset != 0) {
                media.qhlut.moveKeyFrames(offset);
                media.mLayerAdjust.moveKeyFrames(offset);
            } else {
                media.qhlut.removeDisabledKeyFrames(startTime, endTime);
                media.mLayerAdjust.removeDisabledKeyFrames(startTime, endTime);
            }
            updateTailSticker();
            saveUndoState();
            return media;
        } else {
            return null;
        }
    }

    @Override
    public boolean divideClip(int index, long splitTime, Runnable runnable) {
        Logger2.d("edt02", "191119q-editor_context-divideClip-01-index->" + index + "-divideTime->" + splitTime);
        if (mediaList.size() > index && index > -1) {
            double lastVal;
            MediaData leftData = mediaList.get(index);
            try {
                Logger2.d("edt02", "191119q-editor_context-divideClip-2-media.mlstEffect.size()->" + leftData.mlstEffect.size());
            } catch (Exception e) {
                e.printStackTrace();
            }

            long leftMediaBeginTime = leftData.beginTime;
            long startSecond = splitTime + leftMediaBeginTime;
            if (startSecond < leftData.endTime && startSecond > leftMediaBeginTime) {
                MediaData rightData = mediaList.remove(index);
                MediaData clone = rightData.clone(true);
                // The second half has no id until insertMediaAfter adds its clip.
                clone.setId("");
                long newEndTime = startSecond;
                double lastKeyFrameVal = -1.0d;

                int newEndFrameIndex = ConvertDataUtils.convertFrameIndex(newEndTime);
                long newBeginTime = ConvertDataUtils.convertTimeStamp(newEndFrameIndex + 1);
                // The second half has to start in the frame after the split point
                while (newEndFrameIndex == ConvertDataUtils.convertFrameIndex(newBeginTime)) {
                    newBeginTime++;
                    DebugLog.log("Robin", "divideClip while...", new Object[0]);
                }

                clone.beginTime = newBeginTime;
                clone.beginTimeOld = newBeginTime;

                long cloneEnd = clone.endTime;
                long cloneEndOld = clone.endTimeOld;
                long cloneDuration = cloneEnd - newBeginTime;
                long cloneDurationOld = cloneEndOld - newBeginTime;
                clone.beginTimeOld = newBeginTime;
                clone.endTime = cloneDuration + newBeginTime;
                clone.endTimeOld = cloneDurationOld + newBeginTime;
                clone.cutToType = -2;
                clone.cutToFrameNum = 0;
                clone.mStartTransition = QhTransition.qh_transtion_end;
                clone.mFrametransition = 0;
                mediaList.add(index, clone);

                leftData.endTime = newBeginTime;
                leftData.endTimeOld = newBeginTime;

                if (leftData.qhlut.hasKeyFrame()) {
                    lastVal = leftData.qhlut.getTempKeyFrameDataByTime(newEndTime);
                    leftData.qhlut.removeDisabledKeyFrames(leftData.beginTime, leftData.endTime);
                    if (lastVal != -1.0d) {
                        leftData.qhlut.mapKeyFrameDatas.put(Long.valueOf(leftData.getRealDuration() - 40), Double.valueOf(lastVal));
                    }
                } else {
                    lastVal = -1.0d;
                }
                if (!leftData.mLayerAdjust.getMapLayerAdjustForKeyFrames().isEmpty()) {
                    for (Map.Entry<QhLayerAdjust, QhIntensityKeyFrame> entry : leftData.mLayerAdjust.getMapLayerAdjustForKeyFrames().entrySet()) {
                        QhIntensityKeyFrame value = entry.getValue();
                        if (value != null) {
                            lastKeyFrameVal = value.getTempKeyFrameDataByTime(newEndTime);
                            value.removeDisabledKeyFrames(leftData.beginTime, leftData.endTime);
                            value.addKeyFrameData(leftData.getRealDuration() - 40, lastKeyFrameVal);
                        }
                    }
                }
                if (clone.qhlut.hasKeyFrame()) {
                    clone.qhlut.moveKeyFrames(newEndTime + 1);
                    clone.qhlut.removeDisabledKeyFrames(clone.beginTime, clone.endTime);
                    if (lastVal != -1) {
                        clone.qhlut.mapKeyFrameDatas.put(0L, lastVal);
                    }
                }
                if (!clone.mLayerAdjust.getMapLayerAdjustForKeyFrames().isEmpty()) {
                    for (Map.Entry<QhLayerAdjust, QhIntensityKeyFrame> entry : clone.mLayerAdjust.getMapLayerAdjustForKeyFrames().entrySet()) {
                        QhIntensityKeyFrame value = entry.getValue();
                        if (value != null) {
                            double lastKeyFrameVal2 = value.getTempKeyFrameDataByTime(newEndTime);
                            value.moveKeyFrames(newEndTime + 1);
                            value.removeDisabledKeyFrames(clone.beginTime, clone.endTime);
                            if (lastKeyFrameVal2 != -1.0d) {
                                value.mapKeyFrameDatas.put(0L, lastKeyFrameVal2);
                            }
                        }
                    }
                }
                try {
                    Logger2.d("edt02", "191119q-editor_context-divideClip-3-media.mlstEffect.size()->" + leftData.mlstEffect.size());
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                try {
                    Logger2.d("edt02", "191119q-editor_context-divideClip-4-mbean2.mlstEffect.size()->" + clone.mlstEffect.size());
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                List<QhEffectFilter> existingEffects = leftData.mlstEffect;
                if (existingEffects != null && existingEffects.size() > 0) {
                    Logger2.d("edt02", "191119q-editor_context-divideClip-media.mlstEffect.size()->" + leftData.mlstEffect.size());
                    for (int i = 0; i < leftData.mlstEffect.size(); ++i) {
                        QhEffectFilter effectInfo = leftData.mlstEffect.get(i);
                        if (effectInfo != null) {
                            long effectStart = effectInfo.beginTime;
                            long effectEnd = effectInfo.endTime;
                            if (effectStart < newEndTime && effectEnd > newEndTime) {
                                // Effect spans the split point: cut it at the split
                                effectInfo.endTime = newEndTime;
                                if (effectInfo.effectSticker != null && (effectInfo.effectSticker instanceof EffectSticker)) {
                                    long effectDuration = effectInfo.endTime - effectInfo.beginTime;
                                    long stickerEnd = ((EffectSticker) effectInfo.effectSticker).getStartTime() + effectDuration;
                                    ((EffectSticker) effectInfo.effectSticker).setEndTime(stickerEnd);
                                }
                            } else if (effectStart >= newEndTime) {
                                // Effect lies after the split point: move it to the second half
                                if (effectInfo.effectSticker != null && (effectInfo.effectSticker instanceof EffectSticker)) {
                                    ((EffectSticker) effectInfo.effectSticker).setBindingId(clone.getId());
                                }
                                clone.mlstEffect.add(effectInfo);
                                leftData.mlstEffect.remove(i);
                                --i;
                            }
                        }
                    }
                }


                mediaList.add(index, leftData);

                assController.insertMediaAfter(index, leftData, clone, runnable, new BasePlaylistEditor.InsertCallback() {
                    @Override
                    public void onInsertComplete(MediaData source, MediaData target) {
                        Logger2.d("edt02", "191119q-editor_context-divideClip-back->");
                        // Once the engine holds both halves, the subtitles are shared out between
                        // them and the first half's animation is kept within its shorter length.
                        editor_context.replaceClip(editor_context.this, source, target);
                        removeMedia(editor_context.this, source);
                    }
                });
                saveUndoState();
                Logger2.d("edt02", "191119q-editor_context-divideClip-99->");
                return true;
            }
        }
        return false;
    }

    @Override
    public void fileToList(String filename, String title) {
        loadProject(filename, title);
    }

    @Override
    public void filesToList(List<String> filenames, String title) {
        applyFilesToList(filenames, title);
    }

    @Override
    public QhLayerAdjustWrapper getAdjustWrapper(int index) {
        if (index > -1 && index < mediaList.size()) {
            return mediaList.get(index).mLayerAdjust;
        } else {
            return null;
        }
    }

    @Override
    public String getBgColor() {
        return videoSettings.getBgcolor();
    }

    @Override
    public List<MediaData> getClipList() {
        return mediaList;
    }

    @Override
    public IPlayerControl.DisplayMode getDisplayMode() {
        if (videoSettings.getDisplayMode() == QhDisplayMode.Clip) {
            return IPlayerControl.DisplayMode.Clip;
        } else {
            return IPlayerControl.DisplayMode.Fit;
        }
    }

    @Override
    public List<QhEffectFilter> getEffect(int index) {
        if (index > -1 && index < mediaList.size()) {
            return mediaList.get(index).mlstEffect;
        } else {
            return null;
        }
    }


    @Override
    public float getEnhancement(QhEnhancement enhancement) {
        return videoEditor.getEnhancement(enhancement);
    }

    @Override
    public QhFilter getFilter() {
        return videoEditor.getFilter();
    }

    @Override
    public void getFrameAsync(List<Long> times, int width, int height, QhVideoFrameCallback callback) {
        videoEditor.getVideoFrame(times, width, height, callback);
    }

    @Override
    public void getFrameAsyncEx(List<ClipTimeData> times, int width, int height, QhVideoFrameCallback callback, boolean batchRequest) {
        videoEditor.getVideoFrameEx(times, width, height, callback);
    }

    @Override
    public QhLayerAdjustWrapper getLayerAdjustGlobal() {
        return layerAdjust;
    }

    @Override
    public QhLut getLutGlobal() {
        return lut;
    }

    @Override
    public QEMediaCredit getMediaTitle() {
        return mediaCredit;
    }

    @Override
    public String getOutputFilePath() {
        return videoSettings.getOutputFilePath();
    }

    @Override
    public int getResolutionHeight() {
        return videoSettings.getResolutionHeight();
    }

    @Override
    public int getResolutionWidth() {
        return videoSettings.getResolutionWidth();
    }

    @Override
    public double getSpeed(int index) {
        if (index > -1 && index < mediaList.size()) {
            return mediaList.get(index).dbSpeed;
        } else {
            return 1.0d;
        }
    }

    @Override
    public BaseSticker getSticker(int index) {
        if (stickerMap.containsKey(index)) {
            return stickerMap.get(index);
        }
        return null;
    }

    @Override
    public Map<Integer, BaseSticker> getStickerMap() {
        return stickerMap;
    }

    @Override
    public long getTotalDuration() {
        long duration = 0;
        for (MediaData clip : mediaList) {
            duration += clip.getVaildDuration();
        }
        if (mediaCredit != null) {
            duration += mediaCredit.getDuration();
        }
        return duration;
    }

    @Override
    public List<QhTransitionClip> getTransition() {
        return transitionClips;
    }

    @Override
    public void getWaveAsyncEx(String filePath) {
        videoEditor.getWaveFrameEx(filePath);
    }

    public static editor_context instance;
    public int threePageVipPip;
    public int state = 0;
    public List<MediaData> playlist;
    public QhClipGroup audioClipGroup = new QhClipGroup();
    // 模板加载方式：2 普通，3 带字幕或画中画贴纸，4 带素材列表
    public int templateLoadType;

    @Override
    public void initSurfaceView(PreSurfaceView view) {
        initSurface(view);
    }

    @Override
    public boolean isCanRedo() {
        return markers.size() - 1 > currentIndex;
    }

    @Override
    public boolean isCanUndo() {
        return currentIndex > 0;
    }

    @Override
    public boolean isExistLayerAdjustGlobal() {
        return layerAdjust.isExistLayerAdjustGlobal();
    }

    @Override
    public boolean isExistLutGlobal() {
        return lut.isExistGlobal();
    }

    @Override
    public boolean isPlaying() {
        return videoEditor.isPlaying();
    }

    public void setTimings(int timings) {
        videoEditor.setTimings(timings);
    }

    public BasePlaylistEditor getFrameHelper() {
        return assController;
    }

    @Override
    public void listToFile() {
        saveUndoState();
    }

    @Override
    public void monitorUndoRedo(boolean doing, boolean isFirst) {
        loading = doing;
        if (isFirst) {
            return;
        }
        if (!doing) {
            currentIndex = -1;
            markers.clear();
            DebugLog.d("wjw02", "191279q-editor_context-monitorUndoRedo-mUndoRedo.clear->" + markers.size());
        } else {
            DebugLog.d("wjw02",
                    "191279q-editor_context-monitorUndoRedo-add-mUndoRedo.size()->" + markers.size());
            recordUndoState(toProjectJson());
        }
    }

    @Override
    public MediaData moveLeft(int position) {
        int last = position - 1;
        if (last < 0) {
            return null;
        }
        MediaData data = playlist.get(position);
        playlist.set(position, playlist.get(last));
        playlist.set(last, data);
        syncPlaylist();
        // 需加入到撤销记录
        saveUndoState();
        return data;
    }

    @Override
    public MediaData moveRight(int position) {
        int next = position + 1;
        if (next >= playlist.size()) {
            return null;
        }
        MediaData data = playlist.get(position);
        playlist.set(position, playlist.get(next));
        playlist.set(next, data);
        syncPlaylist();
        // 需加入到撤销记录
        saveUndoState();
        return data;
    }

    public DynamicWatermarkEditor getControlHelper() {
        return controlHelper;
    }

    @Override
    public void notifyBgColor() {
        // 更新背景色
        videoEditor.changeBgColor();
    }

    @Override
    public void notifyClipChanged() {
        // 片段有变化
        syncPlaylist();
    }

    @Override
    public void notifyResolution() {
        // 更新分辨率
        videoEditor.changeResolution();
    }

    public int getLogLevel() {
        return videoEditor.getLogLevel();
    }

    public int getMaxBitRate() {
        int maxBit = 0;
        for (int i = 0; i < playlist.size(); i++) {
            MediaData mediaDatainfo = playlist.get(i);
            if (mediaDatainfo != null && mediaDatainfo.type == 0) {
                MediaInfo info = new MediaInfo(mediaDatainfo.path);
                maxBit = Math.max(info.getBit_rate(), maxBit);
            }
        }
        return maxBit;

    }

    @Override
    public void pause() {
        if (videoEditor.isPlaying()) {
            videoEditor.pause();
        }
    }

    @Override
    public void play(int clipIndex) {
        videoEditor.start();
    }

    @Override
    public void playAll() {
        videoEditor.start();
    }

    @Override
    public void playFromTo(long from, long to) {
        videoEditor.playFromTo(from, to);
    }

    @Override
    public void previewPrepare(int curSelIndex) {
        if (curSelIndex == -1) {
            resetPreview();
        }
    }

    public boolean isEditable() {
        return this.editable;
    }

    public boolean isAppActive() {
        return AppStateUtils.isActive(MediaApplication.getAppContext());
    }

    @Override
    public void redo() {
        currentIndex++;
        undoOrRedo(false);
    }

    @Override
    public void refresh() {
        videoEditor.refresh();
    }

    @Override
    public MediaData removeClip(int position) {
        List<MediaData> playlist = this.playlist;
        if (playlist.size() <= position || position < 0) {
            return null;
        }
        MediaData remove = playlist.remove(position);
        // 需加入到撤销记录
        saveUndoState();
        return remove;
    }

    @Override
    public void removeEffect(int playlistIndex, QhEffectFilter filterEffect) {
        if (playlistIndex > -1 && playlistIndex < playlist.size()) {
            MediaData mediaData = playlist.get(playlistIndex);
            mediaData.mlstEffect.remove(filterEffect);
            clipController.updateEffects(mediaData, true);
        }
    }

    @Override
    public void removeSticker(int index, boolean isRemoveUndo) {
        if (stickerMap.containsKey(Integer.valueOf(index))) {
            EventbusEvents.StickerEvent event = new EventbusEvents.StickerEvent();
            event.sticker = stickerMap.get(Integer.valueOf(index));
            EventDispatcher.post(event);
            BaseSticker removedSticker = stickerMap.get(Integer.valueOf(index));
            if(removedSticker != null){
                String file = removedSticker.getSdcardPath();
                if (!TextUtils.isEmpty(file)) {
                    File f = new File(file);
                    if (f.exists()) {
                        f.delete();
                    }
                }
            }
            stickerMap.remove(Integer.valueOf(index));
            if (clipMapGroup.getStickerQhVideoMap().remove(Integer.valueOf(index)) != null) {
                clipMapGroup.notifyPropertyChanged();
            }
            DebugLog.d("wjw02","191119q-editor_context-removeSticker-移除sticker->");
            toQhVideo(removedSticker);
            if (isRemoveUndo) {
                // 需加入到撤销记录
                saveUndoState();
            }
        }
    }

    @Override
    public void resume() {
        videoEditor.start();
    }

    public QhVideoSettings getVideoSettings() {
        return videoSettings;
    }

    @Override
    public void seekTo(long position) {
        videoEditor.seekTo(position);
    }

    @Deprecated
    @Override
    public void setBgColor(String bgColor) {
        // 设置背景颜色
        videoSettings.setBgColor(bgColor, "");
        // 需加入到撤销记录
        saveUndoState();
    }

    @Override
    public void setBitRate(int rate) {
        // 设置输出文件比特率
        videoSettings.setBitRate(rate);
    }

    @Override
    public void setChangePreviewListener(ChangePreviewCallback changePreviewListener) {
        this.changePreviewCallback = changePreviewListener;
    }

    @Override
    public void setDisplayMode(DisplayMode mode) {
        // 设置显示模式
        if (mode == DisplayMode.Fit) {
            videoSettings.setDisplayMode(QhDisplayMode.Fit);
        } else if (mode == DisplayMode.Clip) {
            videoSettings.setDisplayMode(QhDisplayMode.Clip);
        } else if (mode == DisplayMode.FullSrceen) {
            videoSettings.setDisplayMode(QhDisplayMode.FullScreen);
        }
        if (videoEditor != null) {
            videoEditor.changeFillStyle();
        }
        // 需加入到撤销记录
        saveUndoState();
    }

    @Override
    public void setEnhancement(QhEnhancement enhancement, float enhancementRatio) {
        videoEditor.setEnhancement(enhancement, enhancementRatio);
    }

    @Override
    public void setFilter(QhFilter filter) {
        videoEditor.setFilter(filter);
    }

    @Override
    public void setFrameRate(int rate) {
        // 设置输出文件帧率
        videoSettings.setFrameRate(rate);
    }

    @Override
    public void setLayerAdjustGlobal(QhLayerAdjustWrapper layerAdjust) {
        this.layerAdjust.deepCopy(layerAdjust, false);
    }

    @Override
    public void setLutGlobal(QhLut lut) {
        this.lut.deepCopy(lut);
    }

    @Override
    public void setMediaTitle(QEMediaCredit mediaCredit, boolean isRefresh) {
        this.mediaCredit = mediaCredit;
        String path = "";
        if (mediaCredit != null) {
            path = mediaCredit.getPath();
        }
        videoEditor.setMovieTitle(path, isRefresh, new ResultCallback(this, path, isRefresh));
        // 需加入到撤销记录
        saveUndoState();
    }

    @Override
    public void setOnComposeListener(OnComposeListener composeListener) {
        this.composeListener = composeListener;
    }

    @Override
    public void setOnPreviewListener(OnPreviewListener previewListener) {
        this.previewListener = previewListener;
    }

    @Override
    public void setOutputFilePath(String outPath) {
        // 设置输出文件路径
        videoSettings.setOutputFilePath(outPath);
    }

    @Override
    public void setProjectThumb(String path) {
        // 设置工程缩略图
        videoSettings.setProjectThumb(path);
    }

    @Override
    public void setResolution(int width, int height) {
        // 设置输出视频分辨率
        videoSettings.setResolution(width, height);
        // 需加入到撤销记录
        saveUndoState();
    }

    @Override
    public void setWatermark(String imageFile, int location) {
        // 需加入到撤销记录
        saveUndoState();
    }

    @Override
    public void sortClips(List<Integer> templateIndexList) {
        Logger2.debug("Keivn", "sortList size:" + templateIndexList.size() + " playlist size:" + playlist.size());
        if (templateIndexList == null) {
            return;
        }
        List<MediaData> sortList = new ArrayList<>();
        for (int i = 0; i < templateIndexList.size(); i++) {
            int sortIndex = templateIndexList.get(i);
            for (int playlistIndex = 0; playlistIndex < playlist.size(); playlistIndex++) {
                if (sortIndex == playlist.get(playlistIndex).index) {
                    sortList.add(playlist.get(playlistIndex));
                    break;
                }
            }
        }
        playlist.clear();
        playlist.addAll(sortList);
        syncPlaylist();
        // 需加入到撤销记录
        saveUndoState();
    }

    @Override
    public void start() {
        videoEditor.start();
    }

    public String getQmeKey() {
        return videoEditor.getQmeKey();
    }

    @Override
    public boolean templateToList(TemplateFileConverter converter, SubtitleSticker sticker, List<String> list,
            Runnable onLoaded) {
        String json = converter.getJson();
        String dir = converter.getDir();
        String firstSubtitle = converter.getFirstSubtitle();
        TemplateData templateData = converter.getTemplateData();
        PIPVideoSticker fcPipSticker = converter.getFcPipSticker();
        try {
            DebugLog.d("wjw02", "editor_context-templateToList-01-time->" + System.currentTimeMillis());
            JSONObject object = new JSONObject(json);
            template = templateData;
            templateInfo = json;
            templateLoadType = 2;
            if (sticker == null && fcPipSticker == null) {
                if (list != null && list.size() >= 0) {
                    templateLoadType = 4;
                }
            } else {
                templateLoadType = 3;
            }
            int videoWidth = object.optInt("videoWidth", 0);
            int videoHeight = object.optInt("videoHight", 0);
            // The engine is reset before stickers are inserted; the model keeps the picked clips.
            resetEditor();
            DebugLog.d("wjw02", "editor_context-templateToList-02-time->" + System.currentTimeMillis());
            stickerMap.clear();
            // 模板自带字幕
            JSONArray array = object.optJSONArray("subtitlelist");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    SubtitleSticker subtitleSticker = new SubtitleSticker();
                    subtitleSticker.parseJSON(jsonObject);
                    subtitleSticker.nScaleByScreen = 1;
                    if (i == 0 && !TextUtils.isEmpty(firstSubtitle)) {
                        subtitleSticker.setText(firstSubtitle);
                    }
                    String fontPath = dir + jsonObject.optString("fontPath");
                    String jsonPath = dir + jsonObject.optString("json_path");
                    if (FileUtil.isFileExists(fontPath) && FileUtil.isFileExists(jsonPath)) {
                        subtitleSticker.setFontTypefacePath(fontPath);
                        subtitleSticker.setTextJsonPropertyPath(jsonPath);
                    }
                    stickerMap.put(subtitleSticker.getIndex(), subtitleSticker);
                    insertSticker(0, subtitleSticker, true);
                }
            }
            if (sticker != null) {
                stickerMap.put(sticker.getIndex(), sticker);
                insertSticker(0, sticker, true);
            }
            long templateDuration = -1L;
            if (templateData.templatetype == 5) {
                templateDuration = parseTemplateClipsWithDuration(object, dir, templateData, list);
                // 只有一个片段时铺满模板时长
                if (playlist != null && playlist.size() == 1) {
                    MediaData data = playlist.get(0);
                    data.beginTime = 0L;
                    data.endTime = templateDuration;
                }
            } else {
                parseTemplateClips(object, dir, templateData, list);
            }
            String audioListJson = TemplateAudioHelper.getAudioListJson(object);
            Logger2.info("editor_context", "sAudioList " + audioListJson);
            List<BaseAudioBean> audioBeans = JSON.parseArray(audioListJson, BaseAudioBean.class);
            if (audioBeans != null) {
                audioList.clear();
                audioClipGroup.clear();
                for (int i = 0; i < audioBeans.size(); i++) {
                    BaseAudioBean bean = audioBeans.get(i);
                    Logger2.info("editor_context", "sAudioList path " + bean.getFilePath());
                    if (!TextUtils.isEmpty(bean.getFilePath())) {
                        BaseAudioBean newAudioBean;
                        if (bean.getType() == 0) {
                            newAudioBean = new MusicBean();
                        } else if (bean.getType() == 1) {
                            newAudioBean = new SoundBean();
                        } else {
                            continue;
                        }
                        // 音频短于模板时长时拉长并循环播放
                        boolean loop = false;
                        if (templateDuration > 0L && templateDuration > bean.getDuration()) {
                            bean.setDuration(templateDuration);
                            bean.setEndTime((long) (templateDuration - 25.0));
                            loop = true;
                        }
                        newAudioBean.setType(bean.getType());
                        newAudioBean.setDuration(bean.getDuration());
                        newAudioBean.setStartTime(bean.getStartTime());
                        newAudioBean.setEndTime(bean.getEndTime());
                        newAudioBean.setFilePath(dir + bean.getFilePath());
                        newAudioBean.setText(bean.getText());
                        newAudioBean.setVolume(bean.getVolume());
                        newAudioBean.setEaseIn(bean.getEaseIn());
                        newAudioBean.setEaseOut(bean.getEaseOut());
                        newAudioBean.setFadeInTime(bean.getFadeInTime());
                        newAudioBean.setFadeOutTime(bean.getFadeOutTime());
                        newAudioBean.setFadeInTimeStr(bean.getFadeInTimeStr());
                        newAudioBean.setFadeOutTimeStr(bean.getFadeOutTimeStr());
                        newAudioBean.setFadeStartTime(bean.getFadeStartTime());
                        newAudioBean.setFadeEndTime(bean.getFadeEndTime());
                        newAudioBean.setPitchshift(bean.getPitchshift(), "editor_context-templateToList");
                        newAudioBean.setInflexionType(bean.getInflexionType(), "editor_context-templateToList");
                        newAudioBean.setPlayOffsetTime(bean.getPlayOffsetTime());
                        newAudioBean.setOrgTime();
                        newAudioBean.webId = bean.webId;
                        newAudioBean.dbSpeed = bean.dbSpeed;
                        if (bean.strJsonMarkTimes != null) {
                            newAudioBean.audioMarkTimes = JSON.parseObject(bean.strJsonMarkTimes,
                                    new TypeReference<List<Long>>() {});
                        }
                        Logger2.debug("Kevin", "newAudioBean getPath" + newAudioBean.getFilePath());
                        if (loop) {
                            newAudioBean.bLoop = true;
                        }
                        audioList.add(newAudioBean);
                    }
                }
            }
            DebugLog.d("wjw02", "editor_context-templateToList-03-time->" + System.currentTimeMillis());
            if (fcPipSticker != null) {
                stickerMap.put(fcPipSticker.getIndex(), fcPipSticker);
                insertPipSticker(0, fcPipSticker, true, true);
            }
            videoSettings.setDisplayMode(QhDisplayMode.Clip);
            videoSettings.setResolution(videoWidth, videoHeight);
            RatioFragment.defaultSelected = object.optBoolean("originalFrame", false);
            Fragment_SimpleEdit.resolutionWidth = VideoSettingController.getInstance().getResolutionWidth();
            Fragment_SimpleEdit.resolutionHeight = VideoSettingController.getInstance().getResolutionHeight();
            Fragment_SimpleEdit.aspectRatio = Fragment_SimpleEdit.resolutionWidth / Fragment_SimpleEdit.resolutionHeight;
            DebugLog.d("wjw02",
                    "200503r-editor_context-templateToList--getResolutionWidth()->" + videoSettings.getResolutionWidth()
                    + "-getResolutionHeight()->" + videoSettings.getResolutionHeight());
            projectName = firstSubtitle;
            if (object.has("projectName")) {
                projectName = object.getString("projectName");
            }
            // 引擎更新完成后回调一次，并将所有片段设为裁剪模式
            setUIUpdateCallback(new UIUpdateCallback() {
                @Override
                public void onMltUpdateCallBack(int type, int index, int result) {
                    if (MainRunner.CallBackType.getByType(type) == MainRunner.CallBackType.OnMainRunnerUpdate) {
                        if (onLoaded != null) {
                            onLoaded.run();
                        }
                        editor_context.this.setUIUpdateCallback(null);
                        for (int i = 0; i < playlist.size(); i++) {
                            playlist.get(i).scale_type = QhDisplayMode.Clip;
                            editor_context.getInstance().updateClip(playlist.get(i));
                        }
                    }
                }
            });
            loadProject(false, null, true);
            if (templateData.templatetype == 1) {
                // 需加入到撤销记录
                saveUndoState();
            }
            if (object.has("playCourseTagName")) {
                playCourseTagName = object.getString("playCourseTagName");
            }
            if (object.has("watermarkCreditIsConsumed")) {
                watermarkCreditConsumed = object.getBoolean("watermarkCreditIsConsumed");
            }
            if (object.has("watermarkIsOpen")) {
                watermarkOpen = object.getBoolean("watermarkIsOpen");
            } else {
                watermarkOpen = false;
            }
            if (object.has("videoTitle")) {
                videoTitle = object.getString("videoTitle");
            }
            if (object.has("courseVideoId")) {
                courseVideoId = object.getString("courseVideoId");
            }
            if (object.has("uploadCourse")) {
                uploadCourse = object.getBoolean("uploadCourse");
            }
            if (object.has("course_challenge")) {
                courseChallenge = object.getBoolean("course_challenge");
            }
            if (object.has("courseId")) {
                courseId = object.getString("courseId");
            }
            if (object.has("hashTag")) {
                hashTag = object.getString("hashTag");
            }
            if (object.has("threepage_vip_pip")) {
                threePageVipPip = object.getInt("threepage_vip_pip");
            }
            DebugLog.d("wjw02", "editor_context-templateToList-99-time->" + System.currentTimeMillis());
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    public List<RecordBean> getRecordBeans() {
        List<RecordBean> list = new ArrayList<>();
        if (audioList != null && audioList.size() > 0) {
            for (int i = 0; i < audioList.size(); i++) {
                BaseAudioBean baseAudioBean = audioList.get(i);
                if (baseAudioBean != null && baseAudioBean instanceof RecordBean) {
                    list.add((RecordBean) baseAudioBean);
                }
            }
        }
        return list;
    }

    @Override
    public void undo() {
        currentIndex--;
        undoOrRedo(true);
    }

    @Override
    public void updateClipInflexion(int mediaIndex, float pitchshift, int volume) {
        if (mediaIndex > -1 && mediaIndex < mediaList.size()) {
            MediaData mediaData = mediaList.get(mediaIndex);
            mediaData.volume = volume;
            mediaData.pitchshift = pitchshift;
            clipController.setPitchShift(mediaData, true);
        }
    }

    @Override
    public void updateClipVolume(int volumeIndex) {
        if (volumeIndex > -1 && volumeIndex < mediaList.size()) {
            MediaData mediaData = mediaList.get(volumeIndex);
            clipController.updateAudioVolumeImpl(mediaData, -1, true);
            saveUndoState();
        }
    }

    @Override
    public void updateClipVolumeInfo(MediaData info) {
        if (info == null) return;
        int mediaIndex = mediaList.indexOf(info);
        if (mediaIndex == -1) return;
        if (mediaIndex > -1 && mediaIndex < mediaList.size()) {
            clipController.updateAudioVolumeImpl(info, -1, true);
        }
    }

    @Override
    public void updateEffect(int mediaIndex, int type, QhEffectFilter pFilter) {
        if (mediaIndex >= 0 && mediaIndex < mediaList.size()) {
            MediaData mediaData = mediaList.get(mediaIndex);
            clipController.updateEffects(mediaData, true);
        }
    }

    @Override
    public void updateEffectBySplit(final int lastMediaIndex, final int currentMediaIndex) {
        MediaData lastMedia = null;
        MediaData currentMedia = null;
        boolean needUpdate = false;
        if (mediaList.size() > lastMediaIndex && lastMediaIndex >= 0) {
            lastMedia = mediaList.get(lastMediaIndex);
            for (int index = 0; index < lastMedia.mlstEffect.size(); index++) {
                final QhEffectFilter effect = lastMedia.mlstEffect.get(index);
                if (effect.beginTime >= lastMedia.endTime) {
                    lastMedia.mlstEffect.remove(lastMedia.mlstEffect.get(index));
                    index--;
                    needUpdate = true;
                } else if (effect.beginTime < lastMedia.endTime && effect.endTime > lastMedia.endTime) {
                    effect.endTime = lastMedia.endTime;
                    needUpdate = true;
                }
            }
        }

        if (mediaList.size() > currentMediaIndex && currentMediaIndex >= 0) {
            currentMedia = mediaList.get(currentMediaIndex);
            for (int index = 0; index < currentMedia.mlstEffect.size(); index++) {
                final QhEffectFilter effect = currentMedia.mlstEffect.get(index);
                if (effect.endTime <= currentMedia.beginTime) {
                    currentMedia.mlstEffect.remove(currentMedia.mlstEffect.get(index));
                    index--;
                    needUpdate = true;
                } else if (effect.beginTime < currentMedia.beginTime && effect.endTime > currentMedia.beginTime) {
                    effect.beginTime = currentMedia.beginTime;
                }
            }
        }

        if (needUpdate) {
            clipController.updateEffects(lastMedia, true);
            clipController.updateEffects(currentMedia, true);
            saveUndoState();
        }
    }

    @Override
    public void updateEffectCustom(int mediaIndex) {
        if (mediaIndex >= 0 && mediaIndex < mediaList.size()) {
            final MediaData media = mediaList.get(mediaIndex);
            List<QhEffectFilter> effects = media.mlstEffect;
            if (effects.size() <= 0) {
                return;
            }
            logMediaState(media, "updateEffectCustom_begin");
            // The last effect takes priority: earlier effects overlapping it are trimmed, split or removed.
            QhEffectFilter effectFilter = effects.get(effects.size() - 1);
            for (int i = 0; i < effects.size() - 1; i++) {
                if (effectFilter.beginTime <= effects.get(i).beginTime && effectFilter.endTime > effects.get(i).beginTime) {
                    if (effectFilter.endTime >= effects.get(i).endTime) {
                        effects.remove(i);
                        i--;
                    } else {
                        effects.get(i).beginTime = effectFilter.endTime;
                    }
                } else if (effectFilter.beginTime > effects.get(i).beginTime && effectFilter.beginTime < effects.get(i).endTime) {
                    if (effectFilter.endTime >= effects.get(i).endTime) {
                        effects.get(i).endTime = effectFilter.beginTime;
                    } else {
                        QhEffectFilter copyEffectFilter = new QhEffectFilter();
                        copyEffectFilter.beginTime = effectFilter.endTime;
                        copyEffectFilter.endTime = effects.get(i).endTime;

                        effects.get(i).endTime = effectFilter.beginTime;
                        effects.add(i, copyEffectFilter);
                    }
                }
            }

            for (int i = 0; i < effects.size(); i++) {
                if (effects.get(i).endTime <= effects.get(i).beginTime) {
                    logMediaState(media, "updateEffectCustom_error1");
                    effects.remove(i);
                    i--;
                }
            }

            for (int i = 0; i < effects.size() - 1; i++) {
                if (effects.get(i).beginTime == effects.get(i + 1).beginTime) {
                    if (effects.get(i).endTime <= effects.get(i + 1).endTime) {
                        effects.remove(i);
                        i--;
                    } else {
                        effects.remove(i + 1);
                    }
                }
            }

            Collections.sort(effects, new EffectFilterBeginTimeComparator());
            logMediaState(media, "updateEffectCustom_end");
        }
    }

    @Override
    public void updateLayerAdjust(int mediaIndex, final QhLayerAdjustWrapper layerAdjust, boolean recoverOld) {
        if (mediaIndex > -1 && mediaIndex < mediaList.size()) {
            if (layerAdjust == null || !layerAdjust.bCurLayerAdjust) {
                MediaData mediaData = mediaList.get(mediaIndex);
                mediaData.mLayerAdjust.bCurLayerAdjust = false;
                QhLayerAdjustWrapper lyerAdjust = new QhLayerAdjustWrapper();
                if (layerAdjust == null) {
                    lyerAdjust.deepCopy(this.layerAdjust, false);
                } else {
                    lyerAdjust.deepCopy(layerAdjust, true);
                }
                clipController.setLayerAdjustWithUpdate(mediaData, lyerAdjust, recoverOld);
            } else {
                MediaData mediaData = mediaList.get(mediaIndex);
                if (layerAdjust.hashCode() != mediaData.mLayerAdjust.hashCode()) {
                    mediaData.mLayerAdjust.deepCopy(layerAdjust, true);
                }
                clipController.setLayerAdjustWithUpdate(mediaData, layerAdjust, recoverOld);
            }
        }
    }

    @Override
    public void updateLut(int mediaIndex, final QhLut lut, boolean recoverOld) {
        if (mediaIndex > -1 && mediaIndex < mediaList.size()) {
            if (!lut.is_CurVideo) {
                MediaData mediaData = mediaList.get(mediaIndex);
                mediaData.qhlut.is_CurVideo = false;
                mediaData.qhlut.sLutPath = this.lut.sLutPath;
                mediaData.qhlut.is_gray = this.lut.is_gray;
                mediaData.qhlut.dbLutIntensity = this.lut.dbLutIntensity;
                clipController.setLut(mediaData, mediaData.qhlut, recoverOld);
            } else {
                MediaData mediaData = mediaList.get(mediaIndex);
                mediaData.qhlut.deepCopy(lut);
                clipController.setLut(mediaData, lut, recoverOld);
            }
        } else if (mediaIndex == -1) {
            if (!lut.is_CurVideo) {
                for (int i = 0; i < mediaList.size(); i++) {
                    MediaData mediaData = mediaList.get(i);
                    mediaData.qhlut.is_CurVideo = false;
                    mediaData.qhlut.sLutPath = this.lut.sLutPath;
                    mediaData.qhlut.is_gray = this.lut.is_gray;
                    mediaData.qhlut.dbLutIntensity = this.lut.dbLutIntensity;
                    clipController.setLut(mediaData, mediaData.qhlut, recoverOld);
                }
            } else {
                for (int i = 0; i < mediaList.size(); i++) {
                    MediaData mediaData = mediaList.get(i);
                    mediaData.qhlut.deepCopy(lut);
                    clipController.setLut(mediaData, lut, recoverOld);
                }
            }
        }
    }

    @Override
    public void updatePosAfterTransition(int lastMediaIndex, int updateTime) {
        long currentMediaTime = 0;
        for (int index = 0; index < mediaList.size() && index < lastMediaIndex; index++) {
            final MediaData lastMedia = mediaList.get(index);
            currentMediaTime += lastMedia.getVaildDuration();
        }

        // Shift stickers starting at or after the clip's position; a start pushed below zero keeps the duration.
        Set<Integer> keySet = stickerMap.keySet();
        Iterator<Integer> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            Integer key = iterator.next();
            BaseSticker sticker = stickerMap.get(key);
            long startTime = sticker.getStartTime();
            long endTime = sticker.getEndTime();
            if (startTime >= currentMediaTime) {
                long duration = endTime - startTime;
                startTime += updateTime;
                endTime += updateTime;
                if (startTime < 0) {
                    startTime = 0;
                    endTime = duration;
                }
                sticker.setStartTime(startTime);
                sticker.setEndTime(endTime);
            }
        }

        for (PIPVideoSticker pipVideoSticker : pipStickers) {
            long startTime = pipVideoSticker.getStartTime();
            long endTime = pipVideoSticker.getEndTime();
            if (startTime >= currentMediaTime) {
                long duration = endTime - startTime;
                startTime += updateTime;
                endTime += updateTime;
                if (startTime < 0) {
                    startTime = 0;
                    endTime = duration;
                }
                pipVideoSticker.setStartTime(startTime);
                pipVideoSticker.setEndTime(endTime);
                pipEditor.updatePipTime(pipVideoSticker, true);
            }
        }
    }

    @Override
    public boolean updateSpeed(int mediaIndex, double dbSpeed) {
        boolean needUpdate = false;
        if (mediaIndex > -1 && mediaIndex < mediaList.size()) {
            MediaData mediaData = mediaList.get(mediaIndex);
            for (QhEffectFilter filter : mediaData.mlstEffect) {
                long beginTime = filter.beginTime - mediaData.beginTime;
                long effectLen = filter.endTime - filter.beginTime;
                filter.beginTime = (long) (mediaData.beginTime * (mediaData.dbSpeed / dbSpeed) + (long) (beginTime * mediaData.dbSpeed / dbSpeed));
                filter.endTime = filter.beginTime + (long) (effectLen * mediaData.dbSpeed / dbSpeed);
            }

            QhVideoAnimFilter effectAnim = mediaData.qhVideoAnimFilter;
            if (effectAnim != null) {
                long effectAnimLen = effectAnim.endTime;
                if (effectAnimLen > 0) {

                    effectAnim.beginTime = (long) ((double) effectAnim.beginTime * mediaData.dbSpeed / dbSpeed);
                    effectAnim.endTime = (long) (effectAnimLen * mediaData.dbSpeed / dbSpeed);
                    Logger2.log("mtest", "updateSpeed  maxT1Speed: " + effectAnim.maxT1Speed + "  media_dur: " + (mediaData.endTime - mediaData.beginTime) + "  speed: " + mediaData.dbSpeed / dbSpeed);
                    float setMaxt = MusicEffectHelper.getClipDuration(effectAnim.maxT1Speed, (long) ((mediaData.endTime - mediaData.beginTime) * (mediaData.dbSpeed / dbSpeed)));
                    Logger2.log("mtest", "updateSpeed  max: " + setMaxt);
                    effectAnim.maxT = setMaxt;
                    removeVideoAnimFilter(mediaData, effectAnim);
                }
            }

            for (RecordSubtitleStickerNew subtitleSticker : mediaData.mlstAISubtilte) {
                double currentfps = QhElement.speed_to_fps(mediaData.dbSpeed, QhElement.FPS);
                int currentStartTime = (int) QhElement.ms_to_frame(subtitleSticker.lStartTimeInClip, QhElement.FPS);
                int currentEndTime = (int) QhElement.ms_to_frame(subtitleSticker.lEndTimeInClip, QhElement.FPS);
                int currentIn = (int) QhElement.frame_to_frame(currentStartTime, currentfps, QhElement.FPS);
                int currentOut = (int) QhElement.frame_to_frame(currentEndTime, currentfps, QhElement.FPS);
                double newfps = QhElement.speed_to_fps(dbSpeed, QhElement.FPS);
                int newStartTime = (int) QhElement.frame_to_frame(currentIn, QhElement.FPS, newfps);
                int newEndTime = (int) QhElement.frame_to_frame(currentOut, QhElement.FPS, newfps);
                subtitleSticker.lStartTimeInClip = QhElement.frame_to_ms(newStartTime, QhElement.FPS);
                subtitleSticker.lEndTimeInClip = QhElement.frame_to_ms(newEndTime, QhElement.FPS);
            }

            double orig_fps = QhElement.speed_to_fps(mediaData.dbSpeed, QhElement.FPS);
            int beginTime_FPS = (int) QhElement.ms_to_frame(mediaData.beginTime, QhElement.FPS);
            int endTime_FPS = (int) QhElement.ms_to_frame(mediaData.endTime, QhElement.FPS);
            int orig_in = (int) QhElement.frame_to_frame(beginTime_FPS, orig_fps, QhElement.FPS);
            int orig_out = (int) QhElement.frame_to_frame(endTime_FPS, orig_fps, QhElement.FPS);

            Logger2.log("mtest", "调速前 =====");
            Logger2.log("mtest", "data.dbSpeed :" + mediaData.dbSpeed);
            Logger2.log("mtest", "fps :" + orig_fps);
            Logger2.log("mtest", "beginTime :" + mediaData.beginTime);
            Logger2.log("mtest", "endTime :" + mediaData.endTime);
            Logger2.log("mtest", "beginTime_FPS a :" + beginTime_FPS);
            Logger2.log("mtest", "endTime_FPS b :" + endTime_FPS);
            Logger2.log("mtest", "orig_in :" + orig_in);
            Logger2.log("mtest", "orig_out :" + orig_out);

            double new_fps = QhElement.speed_to_fps(dbSpeed, QhElement.FPS);
            int new_in = (int) QhElement.frame_to_frame(orig_in, QhElement.FPS, new_fps);
            int new_out = (int) QhElement.frame_to_frame(orig_out, QhElement.FPS, new_fps);
            mediaData.beginTime = QhElement.frame_to_ms(new_in, QhElement.FPS);
            mediaData.endTime = QhElement.frame_to_ms(new_out, QhElement.FPS);
            mediaData.duratioin = mediaData.endTime - mediaData.beginTime;
            mediaData.dbSpeed = dbSpeed;
            clipController.setSpeed(mediaData, true);


            Logger2.log("mtest", "调速后 =====：");
            Logger2.log("mtest", "new_fps：" + new_fps);
            Logger2.log("mtest", "设置的speed：" + dbSpeed);
            Logger2.log("mtest", "in frame：" + new_in);
            Logger2.log("mtest", "out frame：" + new_out);

            Logger2.log("mtest", "data.beginTime ：" + mediaData.beginTime);
            Logger2.log("mtest", "data.endTime ：" + mediaData.endTime);
            Logger2.log("mtest", "data.duratioin ：" + mediaData.duratioin);


            int beginTimeOld_FPS = (int) QhElement.ms_to_frame(mediaData.beginTimeOld, QhElement.FPS);
            int endTimeOld_FPS = (int) QhElement.ms_to_frame(mediaData.endTimeOld, QhElement.FPS);
            int orig_inOLD = (int) QhElement.frame_to_frame(beginTimeOld_FPS, orig_fps, QhElement.FPS);
            int orig_outOLD = (int) QhElement.frame_to_frame(endTimeOld_FPS, orig_fps, QhElement.FPS);

            double new_fpsOLD = QhElement.speed_to_fps(dbSpeed, QhElement.FPS);
            int new_inOLD = (int) QhElement.frame_to_frame(orig_inOLD, QhElement.FPS, new_fpsOLD);
            int new_outOLD = (int) QhElement.frame_to_frame(orig_outOLD, QhElement.FPS, new_fpsOLD);

            mediaData.beginTimeOld = QhElement.frame_to_ms(new_inOLD, QhElement.FPS);
            mediaData.endTimeOld = QhElement.frame_to_ms(new_outOLD, QhElement.FPS);

            needUpdate = trimOverlongTransitions(mediaIndex);
            PlayerLayoutControler.getInstance().setRightTime((int) PlayerLayoutControler.getInstance().getDuration());
            updateTailSticker();
            saveUndoState();
        }
        return needUpdate;
    }


    @Override
    public void updateSticker(final BaseSticker sticker, boolean replaceBitmap, boolean isSaveState) {
        if (sticker != null) {
            stickerMap.put(sticker.getIndex(), sticker);
            BaseSticker baseSticker = stickerMap.get(sticker.getIndex());
            if (replaceBitmap) {
                BitmapSaver.save(sticker.getBitmap(), sticker.getSdcardPath());
                DebugLogger.d("xyz02", "editor_context-updateSticker-sticker.getSdcardPath()->" + sticker.getSdcardPath());
            }
        }
        if (isSaveState) {
            saveUndoState();
        }
    }

    @Override
    public QhTransitionClip updateTransition(int index, QhTransition transition, int tempType, boolean AddTransition, boolean recoverOld) {
        return applyTransition(index, transition, tempType, AddTransition, true, recoverOld);
    }

    @Override
    public boolean updateTransitionBySort(int baseIndex, int inputIndex) {
        boolean needUpdate = false;
        boolean delNextFirst = false;
        boolean delFirst = false;
        boolean delNextSecond = false;
        if (baseIndex < inputIndex) {
            delNextFirst = delTransition(inputIndex + 1);
            delFirst = delTransition(baseIndex);
            delNextSecond = delTransition(baseIndex + 1);
            for (int index = 0; index < transitionClips.size(); index++) {
                if (transitionClips.get(index).videoSecond > baseIndex &&
                        transitionClips.get(index).videoSecond <= inputIndex) {
                    transitionClips.get(index).videoFirst -= 1;
                    transitionClips.get(index).videoSecond -= 1;
                    needUpdate = true;
                }
            }
        } else {
            delFirst = delTransition(baseIndex);
            delNextSecond = delTransition(baseIndex + 1);
            delNextFirst = delTransition(inputIndex);
            for (int index = 0; index < transitionClips.size(); index++) {
                if (transitionClips.get(index).videoSecond >= inputIndex &&
                        transitionClips.get(index).videoSecond < baseIndex) {
                    transitionClips.get(index).videoFirst += 1;
                    transitionClips.get(index).videoSecond += 1;
                    needUpdate = true;
                }
            }
        }

        if (delNextFirst || delFirst || delNextSecond) {
            needUpdate = true;
        }

        return needUpdate;
    }

    @Override
    public void updateTransitionID(int videoIndex, boolean add) {
        if (add) {
            for (QhTransitionClip clip : transitionClips) {
                if (clip.videoFirst >= videoIndex) {
                    clip.videoFirst++;
                    clip.videoSecond++;
                }
            }
        } else {
            for (QhTransitionClip clip : transitionClips) {
                if (clip.videoFirst >= videoIndex) {
                    clip.videoFirst--;
                    clip.videoSecond--;
                }
            }
        }
    }

    public int getAudioCount() {
        if (audioList != null && audioList.size() > 0) {
            return audioList.size();
        }
        return 0;
    }

    public BaseSticker getTailSticker() {
        Set<Integer> keySet = stickerMap.keySet();
        Iterator<Integer> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            Integer key = iterator.next();
            BaseSticker sticker = stickerMap.get(key);
            if (sticker.mediaStyle == MediaStyle.tail) {
                return sticker;
            }
        }
        return null;
    }

    public Map<Integer, BaseSticker> getTailStickers() {
        Map<Integer, BaseSticker> tailsticker = new LinkedHashMap<>();
        int count = 0;
        Iterator<Map.Entry<Integer, BaseSticker>> iterator = this.stickerMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<Integer, BaseSticker> entry = iterator.next();
            if (entry.getValue().mediaStyle == MediaStyle.tail) {
                tailsticker.put(entry.getKey(), entry.getValue());
                ++count;
                if (count >= 3) {
                    break;
                }
            }
        }

        return tailsticker;
    }

    public TemplateData getTemplate() {
        return template;
    }

    public String getProjectDir() {
        return templateInfo;
    }


    public ClipEditor clipEditor;
    public String source;
    public String titleText;
    public boolean silentMode;
    public String pendingCode;
    public String topicName;
    public String pendingName;
    public String channelName;
    public int selectedIndex;
    public final int editorType;
    public List<PIPVideoSticker> pipList;
    public QhClipGroup extraClipGroup;
    public QhClipMapGroup subtitleGroup;
    public List<TimeMark> mUndoRedo;
    public int mPointer;
    public boolean composeMode;
    public boolean isFirstCreate;
    public int activeIndex;
    public boolean didPreview;
    public boolean isPlayback;
    public Boolean cachedState;
    public String mCachedTitle;
    public boolean replaceMode;

    public class TimeMark{
         public String label = "";
         public long time = 0L;

         public TimeMark(String cmd,long time){
             this.label = cmd;
             this.time = time;
         }
     }

    // 720p projects store the current size, all others store the original resolution
    private void putResolution(JSONObject object) throws Exception {
        Logger2.d("dev02","200503r-editor_context-toFileImpl--mVideoSettings.getResolutionWidth()->"+videoSettings.getResolutionWidth()
                +"-mVideoSettings.getResolutionHeight()->"+videoSettings.getResolutionHeight());
        int resolutionWidth = videoSettings.getResolutionWidth();
        if ((videoSettings.getResolutionWidth() > videoSettings.getResolutionHeight() ? videoSettings.getResolutionHeight() : resolutionWidth) == 720) {
            object.put("videoWidth", videoSettings.getResolutionWidth());
            object.put("videoHight", videoSettings.getResolutionHeight());
        } else {
            object.put("videoWidth", videoSettings.getResolutionWidthOriginal());
            object.put("videoHight", videoSettings.getResolutionHeightOriginal());
            Logger2.i("dev02","200503r-editor_context-toFileImpl-Resolution-change-getResolutionWidthOriginal()->"
                    +videoSettings.getResolutionWidthOriginal()+"-getResolutionHeightOriginal()->"
                    +videoSettings.getResolutionHeightOriginal());
        }
    }

    private void addProjectToList(String path, String projectSource) {
        getInstance().setPreviewPaused(true);
        FlowLogToFile.getInstance().setProjectPath(path);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        JSONObject savedProjectJson;
        try {
            Log.d("mtest", "toList  filePath: " + path);
            String savedProjectSting = FlowLogToFile.getInstance().readLog(path);
            if (TextUtils.isEmpty(savedProjectSting)) {
                return;
            }
            savedProjectJson = new JSONObject(savedProjectSting);
            if (!loadFromJson(path, savedProjectJson, true, false)) {
                Fragment_MyProject.isProjectOpening = false;
                return;
            }
            int playMode = savedProjectJson.getInt("playMode");
            if (playMode == QhDisplayMode.Clip.ordinal()) {
                videoSettings.setDisplayMode(QhDisplayMode.Clip);
            } else if (playMode == QhDisplayMode.FullScreen.ordinal()) {
                videoSettings.setDisplayMode(QhDisplayMode.FullScreen);
            } else {
                videoSettings.setDisplayMode(QhDisplayMode.Fit);
            }
            Fragment_SimpleEdit.haveWaterMark = savedProjectJson.optBoolean("haveWaterMark", true);
            RatioFragment.defaultSelected = savedProjectJson.optBoolean("originalFrame", false);
            videoSettings.setResolution(savedProjectJson.getInt("videoWidth"),savedProjectJson.getInt("videoHight"));
            Fragment_SimpleEdit.resolutionWidth=VideoSettingController.getInstance().getResolutionWidth();
            Fragment_SimpleEdit.resolutionHeight=VideoSettingController.getInstance().getResolutionHeight();
            Fragment_SimpleEdit.aspectRatio=Fragment_SimpleEdit.resolutionWidth/Fragment_SimpleEdit.resolutionHeight;
            Logger2.d("dev02","200503r-editor_context-toList--getResolutionWidth()->"+videoSettings.getResolutionWidth()+"-getResolutionHeight()->"+videoSettings.getResolutionHeight());
            if (savedProjectJson.has("waterMark")) {
                waterMark = new QEWaterMark();
                JSONObject wmjson = savedProjectJson.getJSONObject("waterMark");
                waterMark.parseJSON(wmjson);
            }
            projectName = "";
            if (savedProjectJson.has("projectName")) {
                projectName = savedProjectJson.getString("projectName");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.error("Robin", "json read exception");
            return;
        }
        try {
            String index = savedProjectJson.getString("titleIndex");
            TitleMediaController.getInstance().setIndexName(index);
        } catch (Exception e) {
            e.printStackTrace();
            TitleMediaController.getInstance().setIndexName("");
        }
        setupVideoEngine(false, null,true);
        EventbusEvents.needRefresh = false;

        EventbusEvents.VideoClipLossEvent _event = new EventbusEvents.VideoClipLossEvent();
        _event.loss = false;
        _event.path = path;
        _event.source = projectSource;
        if (2 == savedProjectJson.optInt("materialType", 0)) {
            try {
                TemplateData templateData = JSON.parseObject(savedProjectJson.getString("templateConfig"), TemplateData.class);
                if (templateData.templatetype == 1) {
                    if(!MediaApplication.isOverseas()){
                        HashMap<String,String> map = new HashMap<>();
                        map.put("type","1");
                        AnalyticsHelper.logEventWithParams(MediaApplication.getAppContext(), "qhme_vlog_draft_click_draft", map);
                    }
                    _event.duration =1;
                }else if(templateData.templatetype == 3){
                    if(!MediaApplication.isOverseas()){
                        HashMap<String,String> map = new HashMap<>();
                        map.put("type","3");
                        AnalyticsHelper.logEventWithParams(MediaApplication.getAppContext(), "qhme_vlog_draft_click_draft", map);
                    }
                    _event.duration = 2;
                }
            } catch (Exception e) {
                e.printStackTrace();
                _event.duration = 1;
            }
        }else{
            _event.duration = 0;
        }
        EventBus.post(_event);
        isFirstCreate = true;
    }

    // effect stickers without a binding get bound to the clip that holds them
    private void bindEffectStickers(MediaData mediaData) {
        if (mediaData != null && !TextUtils.isEmpty(mediaData.getBindingId())) {
            List<StickerObject> list = mediaData.get_bindingList();
            if (list != null && list.size() > 0) {
                for (StickerObject object : list) {
                    if (object != null && object instanceof EffectSticker) {
                        BothAudioSticker sticker = (EffectSticker) object;
                        if (TextUtils.isEmpty(sticker.getBindingId())) {
                            sticker.setBindingId(mediaData.getId());
                            LogUtil.debug("mtest",
                                    "bindingId mediaDataId: " + mediaData.getId() + "  sticker bindingID: "
                                    + sticker.getBindingId());
                        }
                    }
                }
            }
        }
    }

    private void doMarkUndoRedo(String mCmd){
        if(mUndoRedo.size()>20) {
            mUndoRedo.remove(0);
        }
        long currentTime = System.currentTimeMillis();
        mUndoRedo.add(new TimeMark(mCmd,currentTime));
        mPointer = mUndoRedo.size()-1;
        Logger2.d("dev02","191279q-editor_context-markUndoRedo_do-time_now->"+currentTime);
    }

    private void restore(final boolean isUndo){
        try {
            if (mPointer >= 0 && mPointer < mUndoRedo.size()) {
                Log.d("redoundo", "RedoUndoImpl : " + mPointer);
                String oprRecord = mUndoRedo.get(mPointer).label;
                JSONObject json = new JSONObject(oprRecord);
                loadFromJson("", json, false, true);

                setupVideoEngine(true, null,true);
                Log.d("mtest", "RedoUndoImpl");

                if (isUndo) {
                    AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_video_edit_undo");
                } else {
                    AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_video_edit_redo");
                }
            }

        } catch (JSONException e) {
        }
    }

    public void setExportDecode(boolean decompressOnly) {
        this.videoEditor.setExportDecode(decompressOnly);
    }

    public void setExportNoFps(boolean isNoFps) {
        this.videoEditor.setExportNoFps(isNoFps ? 1 : 0);
    }

    public void setPreviewPaused(boolean pause) {
        this.didPreview = pause;
    }

    public void setPreview720p(boolean enable_720p) {
        QhVideoSettings settings = videoSettings;
        if (settings != null) {
            settings.setPreviewSupport_720p(enable_720p);
        }
    }

    public void applyPreview720p(boolean enable_720p) {
        QhVideoSettings settings = videoSettings;
        if (settings != null) {
            settings.setPreviewSupport_720p(enable_720p);
        }
        editable = enable_720p;
        GuideSettings.setSupport720Preview(MediaApplication.getAppContext(), editable);
    }

    public void setLogLevel(int level) {
        this.videoEditor.setLogLevel(level);
    }

    public List<MediaData> loadMediaList(String path) {
        getInstance().setPreviewPaused(true);
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        try {
            String savedProjectSting = FlowLogToFile.getInstance().readLog(path);
            if (TextUtils.isEmpty(savedProjectSting)) {
                return null;
            }

            JSONObject savedProjectJson = new JSONObject(savedProjectSting);

            List<MediaData> mMediaDatas = new ArrayList<>();
            JSONArray playlist = savedProjectJson.getJSONArray("playlist");

            if(savedProjectJson.has("PEVersion")){
                peVersion = savedProjectJson.getInt("PEVersion");
            }else{
                peVersion = 0;
            }

            for (int i = 0; i < playlist.length(); i++) {
                JSONObject mediaDataJson = playlist.getJSONObject(i);
                MediaData mediaData = new MediaData();
                mediaData.parse(mediaDataJson, mediaData);
                if (!FileUtil.isFileExists(mediaData.path)) {
                    continue;
                }
                mMediaDatas.add(mediaData);
            }
            return mMediaDatas;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setActiveIndex(int activeIndex) {
        this.activeIndex = activeIndex;
    }

    // start of the clip on the timeline, minus the transition overlaps up to it
    public long getClipStartTime(int index) {
        long time = 0L;
        if (index == 0) {
            return 0L;
        }
        if (index != -1 && mediaList.size() > index) {
            for (int i = 0; i < mediaList.size(); i++) {
                if (i < index) {
                    time += mediaList.get(i).endTime - mediaList.get(i).beginTime;
                }
                if (i <= index && mediaList.get(i).mStartTransition != QhTransition.qh_transtion_end) {
                    time -= ConvertDataUtils.convertTimeStamp(mediaList.get(i).mFrametransition);
                }
            }
        }
        return time;
    }

    public MediaData findMediaData(int index) {
        if (mediaList.size() > index && index > -1) {
            return mediaList.get(index);
        }
        return null;
    }

    public int getClipVolume(int index) {
        if (index > -1 && index < mediaList.size()) {
            return mediaList.get(index).volume;
        }
        return -1;
    }

    public void syncPreview720p() {
        boolean support = editable = readPreview720p();
        QhVideoSettings settings = videoSettings;
        if (settings != null) {
            settings.setPreviewSupport_720p(support);
        }
    }

    public void setSilentMode(boolean silentMode) {
        this.silentMode = silentMode;
    }

    private int parseIntSafe(String text) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return -1;
        }
    }

    public MediaData getMediaData(int index) {
        if (index > -1 && index < mediaList.size()) {
            return mediaList.get(index);
        }
        return null;
    }

    private void removeUndoRedoByTimePoint(long time){
        Logger2.d("dev02","191279q-editor_context-removeUndoRedoByTimePoint-deleteTimePoint->"+time);
        if(time <= 0L){
            return;
        }
        try {
            while (mUndoRedo.size() > 0) {
                int last = mUndoRedo.size() - 1;
                if (mUndoRedo.get(last).time < time) {
                    Logger2.d("dev02","191279q-editor_context-removeUndoRedoByTimePoint-mUndoRedo.size()->"+mUndoRedo.size());
                    return;
                }
                mUndoRedo.remove(last);
            }
        }catch (Exception e){
            e.printStackTrace();
            Logger2.d("dev02","191279q-editor_context-removeUndoRedoByTimePoint-Exception->"+e.getMessage());
        }
    }

    private void markUndoRedo(String mCmd){
        try{
            Logger2.d("dev02","191279q-editor_context-markUndoRedo-add-mUndoRedo.size()->"+mUndoRedo.size());
        }catch (Exception e){
            e.printStackTrace();
        }
        // drop the records after the current pointer before adding a new one
        while (mPointer + 1 < mUndoRedo.size()) {
            int pointer = mPointer;
            if (pointer < -1) {
                break;
            }
            mUndoRedo.remove(pointer + 1);
        }
        if (mUndoRedo.size() > 0) {
            int last = mUndoRedo.size() - 1;
            if (TextUtils.equals(mUndoRedo.get(last).label, mCmd)) {
                return;
            }
        }
        doMarkUndoRedo(mCmd);
        EditorController.getInstance().notifyUndoRedo(false);
    }

    private int initEditor(QhSurfaceView view) {
        videoEditor = new QhVideoEditor(view, videoSettings,
                ((Integer) PrefUtil.get(MediaApplication.getAppContext(), "KEY_IS_SOFT_DECODE", Integer.valueOf(1))) == 2);
        videoEditor.setCallback(editorCallback, previewCallback);
        videoEditor.setCallback(composerCallback);
        videoEditor.setAudio(audioClipGroup);
        videoEditor.setStickers(stickerGroup);
        videoEditor.setSubtitleStickerGroup(subtitleGroup);
        // Order matters here. Every editor takes the engine, so videoEditor must exist first.
        // The playlist editor and PIPEditor take editors built on earlier lines.
        clipController = clipEditor = new ClipEditor(videoEditor, mediaList);
        assController = new BasePlaylistEditor(videoEditor, clipController, mediaList);
        audioController = new VolumeLevel(videoEditor);
        pipEditor = new PIPEditor(videoEditor, audioController, assController);
        adjustController = new AiSubtitleClipBuilder(videoEditor, videoSettings, mediaList);
        mediaHelper = new PipStickerComposer(videoEditor);
        controlHelper = new DynamicWatermarkEditor(videoEditor);
        return 1;
    }

    @Override
    public void addAudio(BaseAudioBean bean) {
        if (bean == null) {
            return;
        }
        audioList.add(bean);
        audioController.refreshAudio(bean, true);
        onEdited();
    }

    public List<BaseAudioBean> takeAudioList() {
        List<BaseAudioBean> list = new ArrayList<>();
        for (int i = 0; i < audioList.size(); i++) {
            list.add(audioList.get(i));
        }
        audioList.clear();
        return list;
    }

    public void setPlaybackEnabled(boolean isPlayback) {
        this.isPlayback = isPlayback;
    }

    // plain pip stickers go before the first dynamic one
    private void insertPip(PIPVideoSticker sticker) {
        if (!(sticker instanceof DynamicPipSticker)) {
            int index;
            for (index = 0; index < pipStickers.size() && !(pipStickers.get(index) instanceof DynamicPipSticker); index++) {}
            if (index >= pipStickers.size()) {
                pipStickers.add(sticker);
                Logger2.d("dev02", "editor_context-addPIPVideo-DynamicPipSticker-append-");
            } else {
                Logger2.d("dev02", "editor_context-addPIPVideo-DynamicPipSticker-insert-");
                pipStickers.add(index, sticker);
            }
        } else {
            pipStickers.add(sticker);
        }
    }

    public void applyClip(MediaData mediaData) {
        clipController.setVideoClip(mediaData, true);
    }

    @Override
    public void updateAudio(BaseAudioBean bean) {
        if (bean == null) {
            return;
        }
        int indexOf = audioList.indexOf(bean);
        if (indexOf == -1) {
            return;
        }
        audioList.set(indexOf, bean);
        audioController.refreshAudio(bean, true);
        onEdited();
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public void refreshState(boolean changed) {
        onEdited();
    }

    public void updatePip(PIPVideoSticker sticker) {
        if (sticker == null) {
            return;
        }
        int indexOf = pipList.indexOf(sticker);
        if (indexOf == -1) {
            return;
        }
        pipList.set(indexOf, sticker);
        pipEditor.updatePip(sticker, true);
        onEdited();
    }

    public void refreshPip(PIPVideoSticker sticker) {
        try {
            pipEditor.refreshPip(sticker, true, sticker.hasKeyFrame());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public PIPVideoSticker findPipById(String id) {
        List<PIPVideoSticker> list = getPipStickers();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getId().equals(id)) {
                return list.get(i);
            }
        }
        return null;
    }

    public void refreshClip(MediaData mediaData) {
        clipController.updateAllClipProps(mediaData, true);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void sortClips(int from, int to) {
        if (from > -1 && from < mediaList.size()) {
            MediaData mediaData = mediaList.remove(from);
            if (to > -1 && to < mediaList.size()) {
                mediaList.add(to, mediaData);
                assController.moveClip(mediaData, to);
                onEdited();
            } else if (to == mediaList.size()) {
                mediaList.add(mediaData);
                assController.moveClip(mediaData, to);
                onEdited();
            }
        }
    }

    public void clearCachedState() {
        cachedState = null;
    }

    public void reloadClip(MediaData mediaData) {
        reloadClipData(mediaData);
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setReplaceMode(boolean replaceMode) {
        this.replaceMode = replaceMode;
    }

    public void refreshAudio(BaseAudioBean bean) {
        if (bean == null) {
            return;
        }
        int indexOf = audioList.indexOf(bean);
        if (indexOf >= 0 && indexOf < audioList.size()) {
            audioList.set(indexOf, bean);
            audioController.refreshAudio(bean, true);
            onEdited();
        }
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getCachedTitle() {
        return mCachedTitle;
    }

    public void clearPending() {
        pendingPath = "";
        pendingCode = "";
        pendingName = "";
        pendingIndex = 0;
    }

    public void setComposeMode(boolean composeMode) {
        this.composeMode = composeMode;
    }

    public void replacePip(PIPVideoSticker sticker) {
        if (sticker == null) {
            return;
        }
        int indexOf = pipList.indexOf(sticker);
        if (indexOf == -1) {
            return;
        }
        pipList.set(indexOf, sticker);
        pipEditor.replacePip(sticker);
    }

    public List<PIPVideoSticker> takePipList() {
        List<PIPVideoSticker> list = new ArrayList<>();
        for (int i = 0; i < pipList.size(); i++) {
            list.add(pipList.get(i));
        }
        pipList.clear();
        return list;
    }
    public DynamicWatermarkEditor watermarkController;
    public final int mode;
    public List<BaseAudioBean> audioBeans;
    public QhClipGroup secondClipGroup;
    public QhClipGroup thirdClipGroup;

    private void parsePipList(JSONObject object, String basePath, TemplateData data, List<String> paths) {
        try {
            JSONArray array = object.optJSONArray("pipList");
            if (array != null && array.length() > 0) {
                int videoWidth = object.optInt("videoWidth", 0);
                int videoHeight = object.optInt("videoHight", 0);
                if (paths != null && !paths.isEmpty()) {
                    List plainStickers = new ArrayList<>();
                    List editableStickers = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        PIPVideoSticker sticker = new PIPVideoSticker();
                        sticker.bNeedThumbnail = false;
                        sticker.jSticker = jsonObject;
                        sticker.setRange(jsonObject.optLong("startTime"), jsonObject.optLong("endTime"));
                        JSONObject editableInfo = jsonObject.optJSONObject("editableInfo");
                        if (editableInfo != null) {
                            sticker.parseJSON(editableInfo);
                            editableStickers.add(sticker);
                            sticker.per_w_h_show = sticker.clipWidth * videoWidth / (sticker.clipHeight * videoHeight);
                        } else {
                            sticker.setPath(basePath + jsonObject.optString("path"));
                            sticker.setWidth(videoWidth);
                            sticker.setHeight(videoHeight);
                            plainStickers.add(sticker);
                        }
                    }
                    MediaQueries.sortStickers(editableStickers);
                    List<MediaBean> mediaBeans = new ArrayList<>();
                    for (int i = 0; i < paths.size(); i++) {
                        MediaBean bean = new MediaBean();
                        QhMediaInfo info = new QhMediaInfo(paths.get(i));
                        bean.path = info.getFilePath();
                        bean.duration = info.getDuration();
                        bean.widthShow = info.getWidth();
                        bean.heightShow = info.getHeight();
                        // rotated media: swap the displayed width and height
                        if (info.getDirect() == 90 || info.getDirect() == 270) {
                            int widthShow = bean.widthShow;
                            bean.widthShow = bean.heightShow;
                            bean.heightShow = widthShow;
                        }
                        bean.w_h_per = (float) bean.widthShow / bean.heightShow;
                        mediaBeans.add(bean);
                    }
                    MediaQueries.sortByRatio(mediaBeans);
                    matchPipStickers(editableStickers, mediaBeans, videoWidth, videoHeight);
                    editableStickers.addAll(plainStickers);
                    for (int i = 0; i < editableStickers.size(); i++) {
                        BaseSticker sticker = (BaseSticker) editableStickers.get(i);
                        if (sticker != null) {
                            JSONObject jSticker = sticker.jSticker;
                            long duration = jSticker.optLong("endTime", 0L) - jSticker.optLong("startTime", 0L);
                            if (duration > 0L) {
                                long startTime = jSticker.optLong("startTime");
                                sticker.setRange(startTime, duration + startTime);
                                int layerCombine = jSticker.optInt("layerCombine", 0);
                                if (layerCombine > QhLayerCombine.NORMAL.ordinal()
                                        && layerCombine < QhLayerCombine.LAYER_COMBINE_MAX.ordinal()) {
                                    sticker.setLayerCombine(QhLayerCombine.values()[layerCombine]);
                                }
                                int layerIntensity = jSticker.optInt("layerIntensity", 0);
                                if (layerIntensity > 0 && layerIntensity <= 100) {
                                    sticker.setLayerIntensity(layerIntensity);
                                }
                            }
                            stickerMap.put(sticker.getIndex(), sticker);
                            addPipSticker(0, (PIPVideoSticker) sticker, true, true);
                        }
                    }
                } else {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        PIPVideoSticker sticker = new PIPVideoSticker();
                        if (jsonObject.has("path")) {
                            sticker.setPath(basePath + jsonObject.optString("path"));
                        } else {
                            // no fixed path: pick one of the candidate paths at random
                            JSONArray randomPaths = jsonObject.optJSONArray("randomPath");
                            if (randomPaths != null && randomPaths.length() > 0) {
                                int pick = new Random().nextInt(randomPaths.length());
                                if (pick < randomPaths.length()) {
                                    sticker.setPath(basePath + randomPaths.getString(pick));
                                }
                            }
                        }
                        sticker.bNeedThumbnail = false;
                        stickerMap.put(sticker.getIndex(), sticker);
                        long duration = jsonObject.optLong("endTime", 0L) - jsonObject.optLong("startTime", 0L);
                        if (duration > 0L) {
                            sticker.setPlayOffsetTime(jsonObject.optLong("startTime"));
                            sticker.setRange(0L, duration + 0L);
                            sticker.setWidth(videoWidth);
                            sticker.setHeight(videoHeight);
                            int layerCombine = jsonObject.optInt("layerCombine", 0);
                            if (layerCombine > QhLayerCombine.NORMAL.ordinal()
                                    && layerCombine < QhLayerCombine.LAYER_COMBINE_MAX.ordinal()) {
                                sticker.setLayerCombine(QhLayerCombine.values()[layerCombine]);
                            }
                            int layerIntensity = jsonObject.optInt("layerIntensity", 0);
                            if (layerIntensity > 0 && layerIntensity <= 100) {
                                sticker.setLayerIntensity(layerIntensity);
                            }
                        }
                        addPipSticker(0, sticker, true, true);
                    }
                }
            }
        } catch (Exception e) {}
    }

    public void logAndCheckpoint(String checkPoint,String info){
        QhVideoEditor videoEditor = this.videoEditor;
        if(videoEditor != null){
            videoEditor.check_point(checkPoint,info);
        }
        Log.d(checkPoint,info);
    }

    public Bitmap getThumbnailAtTime(long time){
        Bitmap thumb = null;
        long pos = 0;
        for (int i=0;i<mediaList.size();++i){

            MediaData md = mediaList.get(i);
            long dur = md.getVaildDuration();
            long begin = pos;
            long end = begin + dur;

            if (time >= begin && time <= end && md.type == 1) {
                thumb = md.thumbImage;
                break;
            }
            pos += md.getVaildDuration();
            if (md.mStartTransition != QhTransition.qh_transtion_end && md.mFrametransition>0) {    //转场
                pos -= md.mFrametransition;
            }
        }
        return thumb;
    }

    public void updatePipSticker(PIPVideoSticker sticker){
        if(sticker == null) return;

        int index = pipStickers.indexOf(sticker);
        if(index == -1) return ;

        pipStickers.set(index, sticker);

        pipEditor.refreshSticker(sticker, true);
    }

    public void scaleSubtitlesByScreen() {
        for (Map.Entry<Integer, BaseSticker> entry : stickerMap.entrySet()) {
            BaseSticker value = entry.getValue();
            if (!(value instanceof SubtitleSticker)) {
                continue;
            }
            SubtitleSticker sticker = (SubtitleSticker) value;
            if (sticker == null || sticker.nScaleByScreen != 1) {
                continue;
            }
            int surfaceViewHeight = PlayerLayoutControler.getInstance().getSurfaceViewHeight();
            int surfaceViewWidth = PlayerLayoutControler.getInstance().getSurfaceViewWidth();
            View rootView = PlayerLayoutControler.getInstance().getRootView();
            int rootWidth = 0;
            int rootHeight;
            if (rootView != null) {
                rootWidth = rootView.getWidth();
                rootHeight = rootView.getHeight();
            } else {
                rootHeight = 0;
            }
            if (surfaceViewHeight == 0 || surfaceViewWidth == 0 || rootWidth == 0 || rootHeight == 0) {
                break;
            }
            float scale = 1.0F;
            float widthF = rootWidth;
            float heightF = rootHeight;
            float rootRatio = widthF / heightF;
            float surfaceRatio = (float) surfaceViewWidth / surfaceViewHeight;
            if (rootRatio > surfaceRatio) {
                scale = heightF * surfaceRatio / widthF;
            } else if (rootRatio < surfaceRatio) {
                scale = widthF / surfaceRatio / heightF;
            }
            sticker.setTranslateX(sticker.getTranslateX() * scale);
            sticker.setTranslateY(sticker.getTranslateY() * scale);
            sticker.setScaleFactor(sticker.getScaleFactor() * scale);
            sticker.nScaleByScreen = 2;
        }
    }

    public void setSnapshotEnabled(boolean enabled) {
        saveSnapshot(enabled ? 1 : 0);
    }

    public String buildProjectJson(boolean... hasClips) {
        JSONObject object;
        JSONArray playlist;
        JSONArray sourceList;
        JSONArray stickerList;
        try {
            if (mediaList == null) {
                return "";
            }
            if (hasClips != null && hasClips.length > 0) {
                hasClips[0] = mediaList.size() > 0;
            } else if (mediaList.size() <= 0) {
                return "";
            }
            object = new JSONObject();
            playlist = new JSONArray();
            for (MediaData data : mediaList) {
                if (data.qhlut.sLutPath == null || data.qhlut.sLutPath.isEmpty()
                        || data.qhlut.sLutPath.endsWith("none.lut")
                        || data.qhlut.dbLutIntensity == 0.0 && !data.qhlut.hasKeyFrame()) {
                    data.qhlut.sLutPath = "";
                }
                JSONObject clipJson = new JSONObject();
                data.build_json(clipJson);
                playlist.put(clipJson);
            }
            sourceList = new JSONArray();
            stickerList = new JSONArray();
            for (Map.Entry<Integer, BaseSticker> entry : stickerMap.entrySet()) {
                if (entry.getValue() instanceof EffectSticker) {
                    continue;
                }
                JSONObject stickerJson = new JSONObject();
                entry.getValue().buildJSON(stickerJson);
                stickerList.put(stickerJson);
            }
            object.put("PEVersion", 2);
            object.put("VideoStretchMode", "5");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        try {
            writeResolution(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            object.put("playMode", videoSettings.getDisplayMode().ordinal());
            object.put("haveWaterMark", Fragment_SimpleEdit.haveWaterMark);
            object.put("originalFrame", RatioFragment.defaultSelected);
            object.put("titleIndex", TitleMediaController.getInstance().getIndexName());
            if (waterMark.getBitmap() != null) {
                JSONObject waterMarkJson = new JSONObject();
                waterMark.buildJSON(waterMarkJson);
                object.put("waterMark", waterMarkJson);
            }
            object.put("playlist", playlist);
            object.put("sourcelist", sourceList);
            object.put("stickerlist", stickerList);
            JSONArray audioArray = new JSONArray();
            if (audioList != null && audioList.size() != 0) {
                for (BaseAudioBean bean : audioList) {
                    if (bean == null) {
                        continue;
                    }
                    audioArray.put(bean.toJSONObject());
                }
            }
            object.put("audioList", audioArray);
            object.put("bgcolor", bgTrackColor);
            object.put("projectThumb", videoSettings.getProjectThumb());
            object.put("projectName", projectName);
            object.put("lutglobal", JSON.toJSONString(lut));
            object.put("adjust_global", JSON.toJSONString(layerAdjust.getMapLayerAdjust()));
            if (materialType != 2 && materialType != 3 && materialType != 4) {
                object.put("materialType", 0);
            } else {
                object.put("templateInfo", templateInfo);
                object.put("templateConfig", JSON.toJSONString(template));
                object.put("materialType", materialType);
            }
            object.put("lastUpdateTime", System.currentTimeMillis());
            object.optLong("createTime", -1314L);
            object.put("createTime", System.currentTimeMillis());
            object.put("clipsCount", mediaList.size());
            object.put("recordDuring", PlayerLayoutControler.getInstance().getDuration());
            object.put("playCourseTagName", playCourseTagName);
            object.put("watermarkCreditIsConsumed", watermarkCreditConsumed);
            object.put("watermarkIsOpen", watermarkOpen);
            object.put("videoTitle", videoTitle);
            object.put("courseVideoId", courseVideoId);
            object.put("uploadCourse", uploadCourse);
            object.put("courseId", courseId);
            object.put("course_challenge", courseChallenge);
            object.put("hashTag", hashTag);
            object.put("threepage_vip_pip", threePageVipPip);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void clearTransition(MediaData data) {
        data.cutToType = -2;
        data.cutToFrameNum = 0;
        data.cutToTime = 0.0F;
        data.mFrametransition = 0;
        data.mStartTransition = QhTransition.qh_transtion_end;
        int index = -1;
        for (MediaData clip : getClipList()) {
            index++;
            if (clip == data) {
                delTransition(index);
                break;
            }
        }
    }

    public void removeClipData(MediaData data) {
        assController.removeMediaClip(data);
    }

    public void clearEffectIds() {
        for (MediaData data : mediaList) {
            data.cleanEffectId();
        }
    }

    private void deleteXunfeiIdInMediaData(BothAudioSticker sticker) {
        if (sticker != null && sticker instanceof XunfeiSubtitleSticker) {
            String bindingId = sticker.getBindingId();
            if (!TextUtils.isEmpty(bindingId)) {
                List<MediaData> mediaList = this.mediaList;
                if (mediaList != null) {
                    for (MediaData data : mediaList) {
                        if (bindingId.equals(data.getId())) {
                            removeSubtitleBinding(data, sticker.getIndex());
                            DebugLog.log("mtest", "deleteXFIdInMediadata  sticker_index: " + sticker.getIndex(), new Object[0]);
                            return;
                        }
                    }
                }
            }
        }
    }

    private void clampAnimFilter(MediaData data) {
        if (data == null) {
            return;
        }
        QhVideoAnimFilter animFilter = data.qhVideoAnimFilter;
        if (animFilter != null) {
            double durationSec = (data.endTime - data.beginTime) * 1.0 / 1000.0;
            if (animFilter.maxT > durationSec) {
                animFilter.maxT = (float) durationSec;
            }
            QhVideoAnimFilter clipFilter = data.qhVideoAnimFilter;
            long filterEnd = clipFilter.endTime;
            long endTime = data.endTime;
            long beginTime = data.beginTime;
            // keep the animation within the clip's duration
            if (filterEnd > endTime - beginTime) {
                clipFilter.endTime = endTime - beginTime;
                clipFilter.maxT = clipFilter.endTime * 1.0F / 1000.0F;
                updateAnimFilter(data, clipFilter);
            }
        }
    }

    public void setUploadCourse(boolean uploadCourse) {
        this.uploadCourse = uploadCourse;
    }

    public void onClipChanged(MediaData data) {
        rebuild(true, null, false);
    }

    public void bindStickerIdsAt(int index) {
        int position = -1;
        for (MediaData data : mediaList) {
            if (index == ++position && position >= 0) {
                bindStickerIds(data);
            }
        }
    }

    private void updateStickerPlaylists(Runnable callback) {
        buildClipList().addAll(controlHelper.collectClips());
        String lastId = "";
        for (String key : videoEditor.getCompseStickers().keySet()) {
            PlayList playList = (PlayList) videoEditor.getCompseStickers().get(key);
            lastId = playList.getId();
            playList.update();
        }
        if (videoEditor.getAISubtitlePlaylist() != null) {
            lastId = videoEditor.getAISubtitlePlaylist().getId();
            videoEditor.getAISubtitlePlaylist().update();
        }
        if (TextUtils.isEmpty(lastId)) {
            if (callback != null) {
                callback.run();
            }
        } else {
            try {
                int playlistId = parseIntSafe(lastId);
                // run the callback once the engine reports the last playlist as updated
                setUIUpdateCallback(new UIUpdateCallback() {
                    @Override
                    public void onMltUpdateCallBack(int type, int id, int extra) {
                        if (MainRunner.CallBackType.getByType(type) == MainRunner.CallBackType.OnPlaylistUpdate && id == playlistId) {
                            Runnable runnable = callback;
                            if (runnable != null) {
                                runnable.run();
                            }
                            editor_context.this.setUIUpdateCallback(null);
                        }
                    }
                });
            } catch (NumberFormatException e) {}
        }
    }

    public void cancelCompose() {
        QhVideoMaker videoMaker = this.videoMaker;
        if (videoMaker != null) {
            videoMaker.cancel();
        }
    }

    public void addPIPVideo(PIPVideoSticker clip){
        if(!(clip instanceof DynamicPipSticker)){
            // plain stickers go before the first dynamic sticker
            int oldIndex = 0;
            for(; oldIndex < pipStickers.size(); ++oldIndex){
                PIPVideoSticker sticker = pipStickers.get(oldIndex);
                if(sticker instanceof DynamicPipSticker){
                    break;
                }
            }
            if(oldIndex >= pipStickers.size()){
                pipStickers.add(clip);
                Logger2.d("tag02","editor_context-addPIPVideo-DynamicPipSticker-append-");
            }
            else{
                Logger2.d("tag02","editor_context-addPIPVideo-DynamicPipSticker-insert-");
                pipStickers.add(oldIndex, clip);
            }
        }
        else{
            pipStickers.add(clip);
        }

        pipEditor.addSticker(clip, false);
    }

	public ClipsTimeData findClipAt(long globalFrameTime){ //返回globalFrameTime对应的素材，以及对应的时间
		long duration = 0;
		for (int i = 0; i < mediaList.size(); ++i) {
			MediaData mediaData = mediaList.get(i);
			long durationEnd = (duration + mediaData.getVaildDuration());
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
		return null;
	}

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
		if (clearEngine) {
			videoEditor.cleanMltData(null);
			refreshTimeline();
		}
		assController.clearClipIds();
		controlHelper.reset();
	}

	private boolean loadFromJson(String path, JSONObject jsonObject, boolean bNotify, boolean redo) {
		Logger2.info("xyz02", "191119q-editor_context-toListImpl-01-bNotify->" + bNotify + "-redo->" + redo);
		try{
			clearAll2();
			mediaList.clear();
			JSONArray jsonArray = jsonObject.getJSONArray("playlist");
			if((jsonArray == null || jsonArray.length() == 0) && bNotify){ //文件无效
				EventbusEvents.enabled = false;
				EventbusEvents.VideoClipLossEvent videoClipLossEvent = new EventbusEvents.VideoClipLossEvent();
				videoClipLossEvent.path = path;
				videoClipLossEvent.loss = true;
				EventPoster.post(videoClipLossEvent);
				return false;
			}

			materialType = jsonObject.optInt("materialType",0);
			if (materialType==2||materialType==3||materialType==4){
				templateInfo = jsonObject.optString("templateInfo");
				String templateConfig = jsonObject.optString("templateConfig");

				if (!TextUtils.isEmpty(templateConfig)){
					try {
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
				JSONObject clipJson = jsonArray.getJSONObject(i);
				MediaData mediaData = new MediaData();
				mediaData.parse(clipJson, mediaData);
				if(FileUtil.isFileExist(mediaData.path)){ //检测文件未被移动、删除
					mediaList.add(mediaData);
				} else {
					if(missingClipCount == 0) { //first video clip missing
						Fragment_packaging_water_mark.loadWarningImage(MediaApplication.getAppContext());
						Fragment_SimpleEdit.isDirty = true;
					}
					++missingClipCount;

					clipJson.put("path", Fragment_packaging_water_mark.warningImagePath);
					clipJson.put("frame_width", Fragment_packaging_water_mark.warningWidth);
					clipJson.put("frame_height", Fragment_packaging_water_mark.warningHeight);

					mediaData = new MediaData();
					mediaData.parse(clipJson, mediaData);
					mediaList.add(mediaData);
				}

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

			videoSettings.setResolution(jsonObject.optInt("videoWidth"), jsonObject.optInt("videoHight"));
			Fragment_SimpleEdit.resolutionWidth = VideoSettingController.getInstance().getResolutionWidth();
			Fragment_SimpleEdit.resolutionHeight = VideoSettingController.getInstance().getResolutionHeight();
			Fragment_SimpleEdit.aspectRatio = Fragment_SimpleEdit.resolutionWidth / Fragment_SimpleEdit.resolutionHeight;
			Logger2.debug("xyz02", "200503r-editor_context-toListImpl--getResolutionWidth()->" + videoSettings.getResolutionWidth() + "-getResolutionHeight()->" + videoSettings.getResolutionHeight());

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
				JSONObject stickerJson = jstickerArray.getJSONObject(i);
				if(stickerJson.has("type")){
					BaseSticker stickerObject;
					if (SubtitleSticker.class.getName().equals(stickerJson.get("type")))
						stickerObject = new SubtitleSticker();
					else if (XunfeiSubtitleSticker.class.getName().equals(stickerJson.get("type")))
						stickerObject = new XunfeiSubtitleSticker();
					else if (ChartletSticker.class.getName().equals(stickerJson.get("type")))
						stickerObject = new ChartletSticker();
					else if (PIPVideoSticker.class.getName().equals(stickerJson.get("type")))
						stickerObject = new PIPVideoSticker();
					else if (DynamicPipSticker.class.getName().equals(stickerJson.get("type")))
						stickerObject = new DynamicPipSticker();
					else if (PIPPICSticker.class.getName().equals(stickerJson.get("type")))
						stickerObject = new PIPPICSticker();
					else stickerObject = new SubtitleSticker();

					stickerObject.parseJSON(stickerJson);
					stickerMap.put(stickerObject.getIndex(), stickerObject);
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
				getInstance().computeTimeAxis(i, mediaData, arr);
				tempDuration = arr[0];
				transitionDuration = arr[1];
				mediaData.recoverQhEffectFilterToEffectSticker(listEffectSticker, tempDuration);
			}

			for (EffectSticker effectSticker : listEffectSticker) {
				stickerMap.put(effectSticker.getIndex(), effectSticker);
				effectStickerMap.put(effectSticker.getStartTime(), effectSticker);
			}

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
						int invariantId = xunfeiSubtitleSticker.getInvariantId();
						if (invariantId == xid) {
							mlstXid.set(j, stickerObject.getIndex());
							xunfeiSubtitleSticker.setInvariantId(stickerObject.getIndex());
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
		int index = pipStickers.indexOf(pipSticker);
		if(index == -1) return;
		pipStickers.set(index, pipSticker);
		pipEditor.update(pipSticker, -1, true);
	}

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
		qhv.setRange(stickerObject.getPlayOffsetTime(), stickerObject.getPlayOffsetTime() + stickerObject.getDuration());
		qhv.setAngle(stickerObject.getRotateDeg());
		qhv.setPosition(stickerObject.getPositionPIP());
		qhv.setXMirror(stickerObject.getXMirror());
		qhv.setYMirror(stickerObject.getYMirror());
		qhv.setMirrorDirection(stickerObject.getMirrorDirection());
		qhv.setScale(stickerObject.getScalePIP(), stickerObject.getScalePIP());
		qhv.setCentrePer(stickerObject.getCentreX_Per(),stickerObject.getCentreY_Per());
		qhv.setClipInfo(0,0,0,0, stickerObject.getCentreX_Per(), stickerObject.getCentreY_Per(), -100000, -100000, -100000, -100000, -100000, -100000, -100000, -100000, -100000, -100000, -100000, -100000);
		qhv.setClipAnimaInfo(stickerObject.clip_anmia_frame, stickerObject.clip_anmia_frame_two, stickerObject.template, stickerObject.clip_move_scale_have, null, null, stickerObject.clip_anmia_alpha_frame, stickerObject.clip_anmia_rotate_frame);
		// Only animated subtitles carry the rects; without them the QhVideo keeps its static position.
		if (stickerObject.subtitle_rect_anmia_start != null && stickerObject.subtitle_rect_anmia_end != null)
			qhv.setPositionAnima(stickerObject.subtitle_rect_anmia_start, stickerObject.subtitle_rect_anmia_end);
		clipMapGroup.put(stickerObject.getIndex(), qhv);
		return qhv;
	}

    @Override
    public void trimAudio(BaseAudioBean audioBean) {
        if(audioBean == null) return;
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
			clipController.updateAudioVolumeImpl(mediaData, -1, true);
		}
	}
	public void setCompletionCallback(Runnable completionCallback) {
		this.completionCallback = completionCallback;
	}


	public void setBgTrackColor(String value, String mark)//时间轴背景颜色选择
	{
		Logger2.debug("xyz02", "190409btc-editor_context-setBgTrackColorValue-color->" + value + "-mark->" + mark);
		bgTrackColor = value;
	}

	public void setCourseChallenge(boolean courseChallenge) {
		this.courseChallenge = courseChallenge;
	}

    public void removeEffectFilter(MediaData clip, QhEffectFilter filter) {
        if (clip != null && filter != null) {
            clip.mlstEffect.remove(filter);
            clipController.applyEffectFilterDefault(clip, filter);
        }
    }

    public void removeVideoAnimFilter(MediaData clip, QhVideoAnimFilter filter) {
        if (clip != null && filter != null) {
            clipController.setAnimFilterWithUpdate(clip, filter);
        }
    }

    public MediaData findClipById(String id) {
        if (mediaList == null) return null;
        for (int i = 0; i < mediaList.size(); i++) {
            if (mediaList.get(i).getId() != null && mediaList.get(i).getId().equals(id)) {
                return mediaList.get(i);
            }
        }
        return null;
    }

    private void applyFilesToList(List<String> filepath, String type) {
        if (filepath == null) return;
        JSONObject jj = null;
        for (int i = 0; i < filepath.size(); i++) {
            final String path = filepath.get(i);
            if (TextUtils.isEmpty(path)) return;
            try {
                String content = FlowLogToFile.getInstance().readLog(path);
                if (TextUtils.isEmpty(content)) return;
                JSONObject json = new JSONObject(content);
                if (i == 0) jj = json;
                parsePlaylist(json); // 解析playlist
            } catch (JSONException e) {
                e.printStackTrace();
                LogHelper.log("Robin", "json read exception");
            }
        }

        if (jj != null) {
            // 获取mDisplayMode和BgColor和titleStr
            int mode = jj.optInt("playMode");
            if (mode == QhDisplayMode.Clip.ordinal())
                videoSettings.setDisplayMode(QhDisplayMode.Clip);
            else if (mode == QhDisplayMode.FullScreen.ordinal())
                videoSettings.setDisplayMode(QhDisplayMode.FullScreen);
            else
                videoSettings.setDisplayMode(QhDisplayMode.Fit);
            RatioFragment.defaultSelected = jj.optBoolean("originalFrame",false);

            videoSettings.setResolution(jj.optInt("videoWidth"), jj.optInt("videoHight"));
            Fragment_SimpleEdit.resolutionWidth = VideoSettingController.getInstance().getResolutionWidth();
            Fragment_SimpleEdit.resolutionHeight = VideoSettingController.getInstance().getResolutionHeight();
            Fragment_SimpleEdit.aspectRatio = Fragment_SimpleEdit.resolutionWidth / Fragment_SimpleEdit.resolutionHeight;
            Logger2.d("wjw02", "200503r-editor_context-filesToListImpl--" + "getResolutionWidth()->" + videoSettings.getResolutionWidth() + "-getResolutionHeight()->" + videoSettings.getResolutionHeight());
            Logger2.d("wjw02", "200426r-editor_context-filesToListImpl-" + "Fragment_SimpleEdit.resolutionWidth->" + Fragment_SimpleEdit.resolutionWidth + "-Fragment_SimpleEdit.resolutionHeight->" + Fragment_SimpleEdit.resolutionHeight);
            if (jj.has("bgcolor")) {
                videoSettings.setBgColor(jj.optString("bgcolor"),"filesToListImpl");
                setBgTrackColor(jj.optString("bgcolor"),"filesToListImpl");
            }
            try {
                String indexName = jj.getString("titleIndex");
                TitleMediaController.getInstance().setIndexName(indexName);
            } catch (Exception e) {
                e.printStackTrace();
                TitleMediaController.getInstance().setIndexName("");
            }
            //录制视频不重置引擎
            boolean needReset = "recordVideo".equals(type) ? false : true;
            resetEngine(true, null, needReset);
            if (!needReset) EventSender.post(new EventbusEvents.RecordVideoEvent());
            FlowLogToFile.getInstance().releaseFile(false);
            FlowLogToFile.getInstance().createNewFileLog(new String[]{"filesToListImpl"});
            EventbusEvents.isLoss = false;
            EventbusEvents.FilesLoadedEvent hide = new EventbusEvents.FilesLoadedEvent();
            hide.loss = false;
            EventSender.post(hide);
        }
    }

    private boolean parsePlaylist(JSONObject json) {
        try {
            JSONArray mSubArray = json.getJSONArray("playlist");
            if (null == mSubArray || mSubArray.length() == 0) return false;
            peVersion = 2;
            //判断是在哪个位置插入MediaData
            boolean isInsert = false;
            if (currentTrack >= 0 && currentTrack <= getClipList().size())
                isInsert = true;
            //取消当前片段的裁剪状态
            if (currentTrack > 0 && currentTrack <= editor_context.getInstance().getClipList().size() - 1) {
                try {
                    MediaData curMediaData = editor_context.getInstance().getClipList().get(currentTrack);
                    editor_context.getInstance().resetClipCut(curMediaData);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.d("wjw02", "191203s-Fragment_FrameSlide-transition-ExceptionB->" + e.getMessage());
                }

            }
            int len = mSubArray.length();
            int inserted = 0;
            for (int i = 0; i < len; i++) {
                JSONObject jb = mSubArray.getJSONObject(i);
                MediaData md = new MediaData();
                md.parse(jb, md);
                //滤镜文件不存在时清除
                if (null != md.qhlut) {
                    String replacedLutPath = md.qhlut.sLutPath;
                    if (!FileUtil.isFileExists(replacedLutPath)) {
                        md.qhlut.clear();
                    }
                }
                //确认导入的文件有存在
                if (FileUtil.isFileExists(md.path)) {
                    if (isInsert) {
                        mediaList.add(currentTrack + inserted, md);
                        inserted++;
                    } else {
                        mediaList.add(md);
                    }
                }
            }
            if (mediaList.isEmpty()) return false;

            applyTransitions();

            currentTrack = -1;
        } catch (JSONException e) {
            // 解析异常时忽略
        }

        return true;
    }

    @Override
    public void removePipSticker(PIPVideoSticker sticker) {
        if (sticker == null) return;
        if (sticker.isPixelation()) {
            if (pipStickers.indexOf(sticker) == -1) return;
            pipStickers.remove(sticker);
            assController.removePixelFilterById(sticker, true);
        } else {
            if (pipStickers.indexOf(sticker) == -1) return;
            pipStickers.remove(sticker);
            pipEditor.refreshPip(sticker);
        }
        saveUndoState();
    }

    @Override
    public void replaceSticker(int idx, PIPVideoSticker sticker, boolean isOnlyTrim, boolean isUndo) {
        if (sticker == null) return;
        int index = pipStickers.indexOf(sticker);
        if (index == -1) return;
        pipStickers.set(index, sticker);

        if (!sticker.isPixelation()) {
            if (isUndo) {
                if (sticker.hasKeyFrame() && sticker.clip_anmia_frame > 0) {
                    sticker.clip_anmia_frame = 0;
                    sticker.clip_anmia_time_type = 0;
                    pipEditor.refreshKeyFrame(sticker, true);
                }
            }
            pipEditor.updateTransform(sticker, true, isUndo);
        } else {
            assController.updatePixelInfo(sticker, true);
        }
        if (isOnlyTrim) {
            saveUndoState();
        }
    }

    @Override
    public List<PIPVideoSticker> getStickerList() {
        return pipStickers;
    }

    public void muteAllExcept(Object obj) {
        //静音音频
        for (int i = 0; i < audioList.size(); i++) {
            BaseAudioBean audioBean = audioList.get(i);
            if (obj != audioBean) {
                int volume = audioBean.getVolume();
                audioBean.setVolume(0);
                audioController.updateVolume(audioBean, volume, true);
            }
        }

        //静音画中画
        for (int i = 0; i < pipStickers.size(); i++) {
            PIPVideoSticker pipSticker = pipStickers.get(i);
            if (obj != pipSticker) {
                int volume = pipSticker.getVolume();
                pipSticker.setVolume(0);
                pipEditor.updateVolume(pipSticker, volume, true);
            }
        }

        //静音片段
        for (int i = 0; i < mediaList.size(); i++) {
            MediaData mediaData = mediaList.get(i);
            if (obj != mediaData) {
                int volume = mediaData.volume;
                mediaData.volume = 0;
                clipController.updateAudioVolumeImpl(mediaData, volume, true);
            }
        }
    }

    public void resetPipSticker(PIPVideoSticker pip, boolean isGlobal) {
        if (pip == null) {
            return;
        }
        int tmpIndex = pipStickers.indexOf(pip);
        if (tmpIndex == -1) {
            return;
        }
        pipStickers.set(tmpIndex, pip);

        if (isGlobal) {
            if (pip.hasKeyFrame()) {
                pip.clearKeyFrameData();
            }
        }

        pipEditor.updateTransform(pip, true, false);
        //重置相关操作
        pipEditor.refreshKeyFrame(pip, true);
        if (isGlobal) saveUndoState();
    }

    public void applyStickerObject(StickerObject stickerObject){
        recoverBinding(stickerObject, null, null, new boolean[0]);
    }

    // 根据偏移时间找出所在Clip和偏移时间
    public ClipTimeData getClipTimeAt(long playTime) {

        long dur = 0;
        for (int i = 0; i < mediaList.size(); i++) {
            MediaData md = mediaList.get(i);
            long end = md.getVaildDuration() + dur;

            if (playTime >= dur && playTime <= end) {
                ClipTimeData ctd = new ClipTimeData();
                ctd.strFilePath = md.path;
                ctd.lTimeDiff = md.beginTime + (playTime - getDurationUpTo(i));
                return ctd;
            }

            dur += md.getVaildDuration();
            if (md.mStartTransition != QhTransition.qh_transtion_end && md.mFrametransition > 0) {
                dur -= md.mFrametransition;
            }
        }
        return null;
    }

    public boolean isValidMedia(MediaData md) {
        if (md == null || mediaList == null || mediaList.size() == 0) {
            return false;
        }
        if (TextUtils.isEmpty(md.path) || !new File(md.path).exists()) {
            return false;
        }
        if ("pic".equals(FileUtil.getFileType(md.path))) {
            return false;
        }

        int index = clipController.indexOfClip(md);
        if (index < 0) {
            return false;
        }
        return true;
    }

    //转场时长超过片段时长的一半时删除该转场
    public boolean trimOverlongTransitions(int index) {
        long mediaDuration = mediaList.get(index).getRealDuration();
        boolean deleteBehind = false;
        for (QhTransitionClip mTransClip : transitionClips) {
            if (mTransClip.videoSecond == index && mTransClip.dbTime * 2.0 > mediaDuration) {
                delTransition(index);
                deleteBehind = true;
                break;
            }
        }
        for (QhTransitionClip mTransClip : transitionClips) {
            if (mTransClip.videoFirst == index && mTransClip.dbTime * 2.0 > mediaDuration) {
                delTransition(index + 1);
                return true;
            }
        }
        return deleteBehind;
    }

    public void dealRotateScaleByFit(MediaData curMediaData, boolean... skip) {
        float finalScale;
        if ((int) curMediaData.mAngle / 90 % 2 == 1) {
            curMediaData.setWH_TO_HuaFu(Fragment_SimpleEdit.resolutionWidth, Fragment_SimpleEdit.resolutionHeight);
            int mDirect = curMediaData.getDirect();
            Logger2.d("wjw02", "editor_context-dealRotateScaleByFit-" + "mDirect->" + mDirect);
            float frame_h = curMediaData.frame_height;
            float frame_w = curMediaData.frame_width;
            if (mDirect == 90 || mDirect == 270) {
                //翻转宽高
                frame_h = curMediaData.frame_width;
                frame_w = curMediaData.frame_height;
            }
            Logger2.d("wjw02", "editor_context-dealRotateScaleByFit-" + "curWH_Per_now->" + frame_w / frame_h + "-WH_Per_HuaFu->" + Fragment_SimpleEdit.aspectRatio);
            //求出旋转后适配画幅需要的放缩倍数
            finalScale = curMediaData.width_to_HuaFu / frame_h;
            float base_frame_h = curMediaData.height_to_HuaFu;
            if (!(finalScale * frame_w <= base_frame_h)) {
                finalScale = base_frame_h / frame_w;
            }
        } else {
            finalScale = 1.0f;
        }

        curMediaData.centreY_Per = 0.5F;
        curMediaData.centreX_Per = 0.5F;
        curMediaData.scale_w = finalScale;
        curMediaData.scale_h = finalScale;
        curMediaData.scale_type = QhDisplayMode.Fit;

        Logger2.d("wjw02", "editor_context-dealRotateScaleByFit-" + "curMediaData.frame_width->" + curMediaData.frame_width + "-curMediaData.frame_height->" + curMediaData.frame_height);
        Logger2.d("wjw02", "200427c-editor_context-dealRotateScaleByFit-" + "curMediaData.mAngle->" + curMediaData.mAngle + "-scale_w->" + finalScale);

        if (skip != null && skip.length > 0 && skip[0]) {
        } else {
            reloadClipData(curMediaData);
            PlayerLayoutControler.getInstance().refresh();
            editor_context.getInstance().recordUndoStep();
        }
    }

    public void removeBinding(BothAudioSticker sticker) {
        Logger2.log("wjw02", "191119q-editor_context-removeBinding-" + "sticker->" + sticker);
        for (MediaData md : mediaList) {
            if (md.getId() != null && md.getId().equals(sticker.getBindingId())) {
                md.remova_binding(sticker);
            }
        }
    }

    public void updateBinding(BothAudioSticker sticker) {
        Logger2.d("wjw02", "191119q-editor_context-updateBinding-" + "01");
        long startTime = sticker.getStartTime();

        boolean canBinding = false;
        Logger2.d("wjw02", "191119q-editor_context-updateBinding-" + "之前绑定是否生效");

        long startTime_to_axis = 0, endTime_to_axis = 0;
        int index_md = -1, index_mdcount = 0;
        for (MediaData md : mediaList) {
            index_md++;
            index_mdcount++;
            long[] value = {startTime_to_axis, endTime_to_axis};
            editor_context.getInstance().computeTimeAxis(index_md, md, value);
            startTime_to_axis = value[0];
            endTime_to_axis = value[1];

            Logger2.d("wjw02", "191119q-editor_context-updateBinding-" + "index_md->" + index_md + "-startTime_sticker->" + startTime + "-startTime_to_axis->" + startTime_to_axis + "-endTime_to_axis->" + endTime_to_axis);

            if (!TextUtils.isEmpty(md.getId()) && md.getId().equals(sticker.getBindingId())) {
                //最后一个片段的结束时间也算在范围内
                long endLimit = index_mdcount == mediaList.size() ? endTime_to_axis + 1 : endTime_to_axis;

                if (startTime >= startTime_to_axis && startTime < endLimit) {
                    bindToClip(BindingType.SubtitleMove, sticker, md, startTime_to_axis, endTime_to_axis);
                    Logger2.d("wjw02", "191119q-editor_context-updateBinding-" + "之前绑定生效");
                    canBinding = true;
                    break;
                }
            }
        }

        if (!canBinding) {
            Logger2.d("wjw02", "191119q-editor_context-updateBinding-" + "寻找下一个绑定的的md");
            startTime = sticker.getStartTime();

            startTime_to_axis = 0;
            endTime_to_axis = 0;
            index_md = -1;
            index_mdcount = 0;
            for (MediaData md : mediaList) {
                index_md++;
                index_mdcount++;
                long[] value = {startTime_to_axis, endTime_to_axis};
                editor_context.getInstance().computeTimeAxis(index_md, md, value);
                startTime_to_axis = value[0];
                endTime_to_axis = value[1];
                //最后一个片段的结束时间也算在范围内
                long endLimit = index_mdcount == mediaList.size() ? endTime_to_axis + 1 : endTime_to_axis;


                Logger2.d("wjw02", "191119q-editor_context-updateBinding-" + "index_md->" + index_md + "-hMediaData.getId()->" + md.getId() + "-startTime_sticker->" + startTime + "-startTime_to_axis->" + startTime_to_axis + "-endTime_to_axis->" + endTime_to_axis);


                if (startTime >= startTime_to_axis && startTime < endLimit) {
                    Logger2.log("wjw02", "191119q-editor_context-updateBinding-" + "新绑定" + "-index_md->" + index_md);
                    bindToClip(BindingType.SubtitleMove, sticker, md, startTime_to_axis, endTime_to_axis);
                    canBinding = true;
                    break;
                }
            }
        }

        if (!canBinding) {
            Logger2.log("wjw02", "191119q-editor_context-updateBinding-" + "setBindingId('')" + "-error->");
            removeBinding(sticker);
        }
    }

	public enum BindingType //Binding类型
	{
		NewAdd,
		SubtitleMove,
		MdClip,
		Recover,
		SpeedChange,
		TargetMd,
	}

    private void resetMltData(boolean ignoreUndo, boolean onlyUndo) {
        assController.resyncClips(onlyUndo);
        if (!ignoreUndo) monitorUndoRedo(false, false);
        if (onlyUndo) recoverEffectSticker(ignoreUndo, "fillMltData");
        monitorUndoRedo(true, ignoreUndo);
        pipEditor.updatePipStickers(pipStickers);
        audioController.updateAudioList(audioList);
        refreshTransitions(false, true);
        videoEditor.updateAll();

        Logger2.d("wjw02", "191119q-editor_context-resetMltData-" + "post-01->");

        renderTitle(getCachedTitle(), new boolean[0]);

        videoEditor.resetSufaceView(true);
        syncMediaIds();
        scanAudioBeans();
        Log.d("mtest", "fillMltData");
    }


	public QhLut qhlut;

	public void removeStaleClips(Runnable endAction)
	{
		assController.removeStaleClips(endAction);
	}

	public QhClip buildClip(int index)
	{
		QhVideo hClip = null;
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

	public QhTransitionClip applyTransition(int index, QhTransition transitionType, int frame, boolean updateUI, boolean isImmediately, boolean isUpdateClip)
	{
		if ( index > -1 && index < mediaList.size() && videoEditor.getJniPlayList() != null) {
			MediaData video = mediaList.get(index);

			QhTransitionClip actualTransition;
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
				MediaData video = mediaList.size() > transition.videoSecond ? mediaList.get(transition.videoSecond) : null;
				transitionClipNeedRemove = transition;
				id = transitionClipNeedRemove.id;
                 transitionClips.remove(transitionClipNeedRemove);
				 if(video != null && videoEditor.getJniPlayList() != null && parseIntSafe(video.getId()) != -1)
				 {
					 videoEditor.getJniPlayList().removeTransition(parseIntSafe(video.getId()), id);
				 }
				 break;
			}
		}
		boolean result = transitionClipNeedRemove != null;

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
		mediaList.get(index).index = index;
		replaceMedia(mediaList.get(index), mediaDataNew, updateUI);

	}

	public void replaceMedia(final MediaData mediaDataOld, final MediaData mediaDataNew, boolean updateUI)
	{
		final int index = mediaDataOld.index;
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
				startT = (long) (startT / speed);
				endT = (long) (endT / speed);
				Log.d("mtest"," 拆分前： " + sticker.getIndex() + "  " + sticker.getText()+ "   startT: " + startT +
						"  endT: "+ endT + "  ");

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

    public void getBitmapFromVideo(String path, long frameTimeInUs, int outWidth, int outHeight, int resolutionWidth, int resolutionHeight, ScreenCallback screenCallback)
	{
		videoEditor.getBmpFromVideo(path, frameTimeInUs, outWidth, outHeight, resolutionWidth, resolutionHeight, screenCallback);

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
		if(videoEditor != null){
			videoEditor.setBgTrackColor(Color.parseColor(colorstr));
			PlayList hPlayList = videoEditor.getJniPlayList();
			Logger2.d("dev02","190409btc-editor_context-setBgTrackColor-hPlayList->"+hPlayList);
			if(hPlayList != null)
			{
				try
				{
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
		if (index == -1 || mediaList.size() <= index)
		{
			return durationMS;
		}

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

	private void logEffectTimes(MediaData video, String tag)
	{
		String log = "";
		for (int i = 0; i < video.mlstEffect.size(); i++)
		{
			log += " " + i + ": " + video.mlstEffect.get(i).beginTime + "--" + video.mlstEffect.get(i).endTime;
		}
		LogHelper.log(tag, log);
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

	@Override
	public PIPVideoSticker getStickerAt(long frameIndex) {
		List<PIPVideoSticker> stickers = getStickerList();
		for (int i = stickers.size() - 1; i >= 0; i--) {
			PIPVideoSticker sticker = stickers.get(i);
			if (sticker.getIndex() == frameIndex) return sticker;
		}
		return null;
	}

	@Override
	public void updatePipVideo(PIPVideoSticker sticker) {
		if (sticker == null) return;
		int index = pipStickers.indexOf(sticker);
		if (index == -1) return;
		pipStickers.set(index, sticker);
		pipEditor.updatePipVideo(sticker, true);
	}

	@Override
	public void updatePipBlend(PIPVideoSticker sticker, boolean keyFrames) {
		if (sticker == null) return;
		int index = pipStickers.indexOf(sticker);
		if (index == -1) return;
		pipStickers.set(index, sticker);
		pipEditor.updateBlend(sticker, true, keyFrames);
	}

	/**
	 * 一次更新多个画中画和一个音乐
	 * @param stickers
	 * @param bean
	 */
	public void updateStickersAndAudio(List<PIPVideoSticker> stickers, BaseAudioBean bean) {
		if (stickers != null && stickers.size() > 0) {
			int index;
			for (int i = 0; i < stickers.size(); i++) {
				PIPVideoSticker sticker = stickers.get(i);
				index = pipStickers.indexOf(sticker);
				if (index == -1) continue;
				pipStickers.set(index, sticker);
				pipEditor.updatePipVideo(sticker, false);
			}
			if (bean != null) {
				index = audioList.indexOf(bean);
				if (index != -1) audioList.set(index, bean);
				audioController.updateAudio(bean, false);
			}
			videoEditor.updateAll();
		}
	}

	public void applyPipSticker(PIPVideoSticker sticker, RangeListener listener) {
		if (sticker == null) return;
		int index = pipStickers.indexOf(sticker);
		if (index == -1) return;
		pipStickers.set(index, sticker);
		pipEditor.updateChromaKey(sticker, true);
		saveUndoState();
		if (listener != null)
			listener.onRangeChanged(255, 0, 255, 0);
	}

	public void refreshPipStickerWithLayout(PIPVideoSticker sticker, boolean saveHistory, boolean refreshScaleTypeLayout) {
		if (sticker == null) return;
		int index = pipStickers.indexOf(sticker);
		if (index == -1) return;
		pipStickers.set(index, sticker);
		pipEditor.setPipMask(sticker, true, refreshScaleTypeLayout);
		if (saveHistory)
			saveUndoState();
	}

	public void applyToAllWithVideoEdit(MediaData curMediaData) {
		try {
			Logger2.d("wjw02", "editor_context-applyToAllWithVideoEdit-curMediaData.video_width->" + curMediaData.video_width + "-curMediaData.video_height->"
					+ curMediaData.video_height);
			if (curMediaData.video_width > 0 && curMediaData.video_height > 0) {
				//==宽高已知
			} else {
				QhMediaInfo mediaInfo = new QhMediaInfo(curMediaData.path);
				int mDirect = mediaInfo.getDirect();
				if (mDirect == 90 || mDirect == 270) {
					curMediaData.video_width = mediaInfo.getHeight();
					curMediaData.video_height = mediaInfo.getWidth();
				} else {
					curMediaData.video_width = mediaInfo.getWidth();
					curMediaData.video_height = mediaInfo.getHeight();
				}
			}
			for (int i = 0; i < mediaList.size(); i++) {
				MediaData mMediaData = mediaList.get(i);
				if (curMediaData == mMediaData) {
					//跳过当前MediaData
					continue;
				} else {
					if (mMediaData.video_width > 0 && mMediaData.video_height > 0) {
						//==宽高已知
					} else {
						QhMediaInfo mediaInfo2 = new QhMediaInfo(mMediaData.path);
						int mDirect2 = mediaInfo2.getDirect();
						if (mDirect2 == 90 || mDirect2 == 270) {
							mMediaData.video_width = mediaInfo2.getHeight();
							mMediaData.video_height = mediaInfo2.getWidth();
						} else {
							mMediaData.video_width = mediaInfo2.getWidth();
							mMediaData.video_height = mediaInfo2.getHeight();
						}
					}
					if (curMediaData.video_width == mMediaData.video_width && curMediaData.video_height == mMediaData.video_height) {
						Logger2.d("wjw02", "editor_context-applyToAllWithVideoEdit-mMediaData.video_width->" + mMediaData.video_width + "-mMediaData.video_height->"
								+ mMediaData.video_height);
						mMediaData.transform_clip_left = curMediaData.transform_clip_left;
						mMediaData.transform_clip_top = curMediaData.transform_clip_top;
						mMediaData.transform_clip_right = curMediaData.transform_clip_right;
						mMediaData.transform_clip_bottom = curMediaData.transform_clip_bottom;
						mMediaData.transform_clip_center_x = curMediaData.transform_clip_center_x;
						mMediaData.transform_clip_center_y = curMediaData.transform_clip_center_y;
						mMediaData.clipPointLeftTop_x = curMediaData.clipPointLeftTop_x;
						mMediaData.clipPointLeftTop_y = curMediaData.clipPointLeftTop_y;
						mMediaData.clipPointRightTop_x = curMediaData.clipPointRightTop_x;
						mMediaData.clipPointRightTop_y = curMediaData.clipPointRightTop_y;
						mMediaData.clipPointLeftBottom_x = curMediaData.clipPointLeftBottom_x;
						mMediaData.clipPointLeftBottom_y = curMediaData.clipPointLeftBottom_y;
						mMediaData.clipPointRightBottom_x = curMediaData.clipPointRightBottom_x;
						mMediaData.clipPointRightBottom_y = curMediaData.clipPointRightBottom_y;
						mMediaData.clipWidth = curMediaData.clipWidth;
						mMediaData.clipHeight = curMediaData.clipHeight;
						mMediaData.transform_clip_width_origin = curMediaData.transform_clip_width_origin;
						mMediaData.transform_clip_height_origin = curMediaData.transform_clip_height_origin;
						mMediaData.mAngle = curMediaData.mAngle;
						mMediaData.scale_w = curMediaData.scale_w;
						mMediaData.scale_h = curMediaData.scale_h;
						mMediaData.centreX_Per = curMediaData.centreX_Per;
						mMediaData.centreY_Per = curMediaData.centreY_Per;
						mMediaData.mirrorDirection = curMediaData.mirrorDirection;
						mMediaData.scale_type = curMediaData.scale_type;
						mMediaData.applyToAll = curMediaData.applyToAll;

						clipController.setVideoClip(mMediaData, false);
						dropClipData(mMediaData);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removeItem(Object data) {
		int index;
		if (data instanceof BaseAudioBean) {
			BaseAudioBean mAudioBean = (BaseAudioBean) data;
			index = audioList.indexOf(mAudioBean);
			if (index == -1) return;
			audioController.updateVolume(mAudioBean, -1, true);
		} else if (data instanceof PIPVideoSticker) {
			PIPVideoSticker mPipVideoSticker = (PIPVideoSticker) data;
			index = pipStickers.indexOf(mPipVideoSticker);
			if (index == -1) return;
			pipEditor.updateVolume(mPipVideoSticker, -1, true);
		} else if (data instanceof MediaData) {
			MediaData mediaData = (MediaData) data;
			index = mediaList.indexOf(mediaData);
			if (index == -1) return;
			clipController.updateAudioVolumeImpl(mediaData, -1, true);
		}
	}

	public void dealRotateScaleByFit(PIPVideoSticker curPIPVideoSticker, MediaBean mediaBean, QhMediaInfo mediaInfo,
									 int resolutionHeight, int resolutionWidth) {
		MediaData curMediaData = Fragment_Sort.createDataFromInfo(mediaInfo, mediaBean);
		float scale_w_scale_h = 1.0f;
		if (mediaBean.direct/90%2==1){
			curMediaData.setWH_TO_HuaFu(resolutionHeight, resolutionWidth);
			int mDirect = curMediaData.getDirect();
			Logger2.d("wjw02", "editor_context-dealRotateScaleByFit-mDirect->" + mDirect);
			float width_scale_unit = 0.0f;
			float height_scale_unit = 0.0f;
			if (mDirect == 90 || mDirect == 270) { //旋转角度为90和270，需要旋转宽高.
				height_scale_unit = curMediaData.frame_width;
				width_scale_unit = curMediaData.frame_height;
			} else {
				height_scale_unit = curMediaData.frame_height;
				width_scale_unit = curMediaData.frame_width;
			}
			float curWH_Per_now = width_scale_unit / height_scale_unit;
			float WH_Per_HuaFu = Fragment_SimpleEdit.aspectRatio;
			Logger2.d("wjw02", "editor_context-dealRotateScaleByFit-curWH_Per_now->" + curWH_Per_now + "-WH_Per_HuaFu->" + WH_Per_HuaFu);
			float scale_w_h_1 = curMediaData.width_to_HuaFu / height_scale_unit;
			float scale_w_h_2 = curMediaData.height_to_HuaFu / width_scale_unit;
			//=保证fit状态下的宽高比一致
				if (scale_w_h_1 * width_scale_unit <= curMediaData.height_to_HuaFu) {
					scale_w_scale_h = scale_w_h_1;
				} else {
					scale_w_scale_h = scale_w_h_2;
				}
		} else {
			scale_w_scale_h = 1.0f;
		}
		curMediaData.centreY_Per = 0.5f;
		curMediaData.centreX_Per = 0.5f;

		curMediaData.scale_w = scale_w_scale_h;
		curMediaData.scale_h = scale_w_scale_h;

		curMediaData.scale_type = QhDisplayMode.Fit;

		curPIPVideoSticker.setScalePIP(scale_w_scale_h);
		curPIPVideoSticker.setCentreX_Per(0.5f);
		curPIPVideoSticker.setCentreY_Per(0.5f);

		Logger2.d("wjw02", "editor_context-dealRotateScaleByFit-curMediaData.frame_width->" + curMediaData.frame_width + "-curMediaData.frame_height->" +
				curMediaData.frame_height);
		Logger2.d("wjw02", "editor_context-dealRotateScaleByFit-curMediaData.mAngle->" + curMediaData.mAngle + "-scale_w->" + scale_w_scale_h);
	}

	public void dealRotateScaleByClip(MediaData curMediaData, boolean... ARGS) {
		float scale_w_scale_h = 1.0f;
		if (curMediaData.scale_type == QhDisplayMode.Clip) {
			int mAngle_int = (int) curMediaData.mAngle;
			if (mAngle_int / 90 % 2 == 1) { //剪辑模式，旋转90°或270°
				curMediaData.setWH_TO_HuaFu(Fragment_SimpleEdit.resolutionWidth, Fragment_SimpleEdit.resolutionHeight);
				float height_scale_unit = 0.0f; //=相对剪辑之后的宽高比例
				float width_scale_unit = 0.0f;
				height_scale_unit = curMediaData.frame_height_show;
				width_scale_unit = curMediaData.frame_width_show;
				float curWH_Per_now = height_scale_unit / width_scale_unit;
				float WH_Per_HuaFu = Fragment_SimpleEdit.aspectRatio;
				Logger2.d("wjw02", "editor_context-dealRotateScaleByClip-curWH_Per_now->" + curWH_Per_now + "-WH_Per_HuaFu->" + WH_Per_HuaFu);
				//=保证剪辑状态下的宽高比一致
				float scale_w_h_1 = curMediaData.width_to_HuaFu / height_scale_unit;
				float scale_w_h_2 = curMediaData.height_to_HuaFu / width_scale_unit;
					if (scale_w_h_1 * width_scale_unit > curMediaData.height_to_HuaFu) {
						scale_w_scale_h = scale_w_h_1;
					} else {
						scale_w_scale_h = scale_w_h_2;
					}
			} else { //剪辑模式，旋转0°或180°
				curMediaData.setWH_TO_HuaFu(Fragment_SimpleEdit.resolutionWidth, Fragment_SimpleEdit.resolutionHeight);
				float height_scale_unit = 0.0f; //=相对剪辑之后的宽高比例
				float width_scale_unit = 0.0f;
				height_scale_unit = curMediaData.frame_height_show;
				width_scale_unit = curMediaData.frame_width_show;

				float curWH_Per = width_scale_unit / height_scale_unit;
				float WH_Per_HuaFu = Fragment_SimpleEdit.aspectRatio;
				Logger2.d("wjw02", "editor_context-dealRotateScaleByClip-curWH_Per->" + curWH_Per + "-WH_Per_HuaFu->" + WH_Per_HuaFu);
				if (curWH_Per != WH_Per_HuaFu) {
					if (curWH_Per > WH_Per_HuaFu) {
						//=保证剪辑状态下的高占满
						scale_w_scale_h = curMediaData.height_to_HuaFu / height_scale_unit;

					} else {
						//=保证剪辑状态下的宽占满
						scale_w_scale_h = curMediaData.width_to_HuaFu / width_scale_unit;
					}
				} else {
					scale_w_scale_h = 1.0f;
				}
			}
		} else {
			scale_w_scale_h = 1.0f;
		}
		curMediaData.centreY_Per = 0.5f;
		curMediaData.centreX_Per = 0.5f;

		curMediaData.scale_w = scale_w_scale_h;
		curMediaData.scale_h = scale_w_scale_h;

		Logger2.d("wjw02", "editor_context-dealRotateScaleByClip-curMediaData.frame_width->" + curMediaData.frame_width + "-curMediaData.frame_height->" +
				curMediaData.frame_height);
		Logger2.d("wjw02", "200427c-editor_context-dealRotateScaleByClip-curMediaData.mAngle->" + curMediaData.mAngle + "-scale_w->" + scale_w_scale_h);
		Logger2.d("wjw02", "editor_context-dealRotateScaleByClip-curMediaData.mAngle->" + curMediaData.mAngle + "-scale_w->" + scale_w_scale_h);
		if (ARGS != null && ARGS.length > 0) {
			if (ARGS[0]) { //==是否仅仅获取处理之后的参数, 如果只是获取参数, 则不用重新设置数据
				return;
			}
		}
		reloadClipData(curMediaData);
		PlayerLayoutControler.getInstance().refresh();
	}

    public List getDataList(Class classObject) {
        EditSession.onAccess();
        if (classObject == null) return null;
        if (classObject.equals(MediaData.class)){
            return mediaList;
        }else if (BaseAudioBean.class.isAssignableFrom(classObject)){
            if (classObject.equals(SoundBean.class)){
                return audioList;
            }else if (classObject.equals(RecordBean.class)){
                return audioList;
            }else if (classObject.equals(MusicBean.class)) {
				return audioList;
			}
            return null;
        }else if (BaseSticker.class.isAssignableFrom(classObject)){
            if (classObject.equals(PIPPICSticker.class)){
                return pipStickers;
            }else if (classObject.equals(PIPVideoSticker.class)){
                return pipStickers;
            }else if (classObject.equals(SubtitleSticker.class)){
                if (subtitleStickerList==null)
                    subtitleStickerList=new StickerIndexList(stickerMap,0);
				ObjectChecks.check(subtitleStickerList.size()==stickerMap.size(),"以后都要通过该list进行增删改查");
                return subtitleStickerList;
            }else if (classObject.equals(ChartletSticker.class)){
                if (chartletStickerList==null)
                    chartletStickerList=new StickerIndexList(stickerMap,1);
                ObjectChecks.check(chartletStickerList.size()==chartletStickerList.size(),"以后都要通过该list进行增删改查");
                return chartletStickerList;
            }
        }else{
            if (classObject.equals(QEMediaCredit.class)){
                if (mediaCredits==null)mediaCredits=new ArrayList<>();
                return mediaCredits;
            }else if (classObject.equals(QEWaterMark.class)){
                if (waterMarks==null) {
                    waterMarks = new ArrayList<>();
                    waterMarks.add(waterMark);
                }
                return waterMarks;
            }
        }
        throw new RuntimeException("未知对象类型: "+classObject.getName());
    }

	public void setAssList(Group<QhAss> assGroup) {
		assList.clear();
		for (int i=0;i<assGroup.size();i++){
			QhAss qhAss = assGroup.get(i);
			QhAss ass = new QhAss(qhAss);
			assList.add(ass);
		}
		assController.applySubtitles(assList, true);
	}

	public boolean showFrameAtTime(long progress, CoverSelectView.FrameListener frameListener) {
		long timeStart = 0;
		for (int i = 0; i < mediaList.size(); i++) {
			MediaData mData = mediaList.get(i);
			long timeEnd = timeStart + mData.getVaildDuration();
			if (progress >= timeStart && progress <= timeEnd) {
				if (mData.type == 1)
					ImageUtils.loadBitmapAsyncSized(MediaApplication.getAppContext(), mData.path, mData.frame_width, mData.frame_height
							, new ImageUtils.ResourceReadyCallback() {
								@Override
								public void onResourceReady(Bitmap resource) {
									frameListener.onFrameReady(resource);
								}
							});
				else
					return false;
				return true;
			}
			else {
				timeStart = timeEnd;
				if (mData.mStartTransition != QhTransition.qh_transtion_end && mData.mFrametransition > 0) {
					timeStart -= (long)mData.mFrametransition;
				}
			}
		}
		return false;
	}

	/**
	 * 抛开画中画编辑,单纯从视频的width,height出发, 确保视频充满预览区域
	 *
	 * @param sticker 画中画具体对象
	 * @param width   预览区域宽
	 * @param height  预览区域高
	 */
	private void modifyPipTemplateProperty(BaseSticker sticker, float width, float height) {
		QhMediaInfo mMediaInfo = new QhMediaInfo(sticker.getPath());
		float width_video_original = mMediaInfo.getWidth();
		float height_video_original = mMediaInfo.getHeight();
		if (mMediaInfo.getDirect() == 90 || mMediaInfo.getDirect() == 270) {
			//=竖屏拍摄
			float temp = width_video_original;
			width_video_original = height_video_original;
			height_video_original = temp;
		}
		Logger2.d("wjw02", "editor_context-modifyPipTemplateProperty-----start-------");

		Logger2.d("wjw02", "editor_context-modifyPipTemplateProperty--sticker.template->" + sticker.template + "-width_video_original->" + width_video_original +
				"-height_video_original->" + height_video_original + "-sticker->" + sticker);
		sticker.template = true;
		float showW_H_per = (width) / (height); //=预览区域的宽高比
		float videoW_H_per = width_video_original / height_video_original;  //=视频的宽高比
		float width_temp = 0.0f;
		float height_temp = 0.0f;
		float changedW_H_per = sticker.clipWidth*(width)/(sticker.clipHeight*(height));

		boolean isFill = videoW_H_per==showW_H_per?true:(videoW_H_per>showW_H_per?true:(videoW_H_per<showW_H_per?false:true));
		RectF rectShowSize = new RectF();
		RectF rectImageSize = new RectF(); //=需要在剪辑框中显示的图片区域
		RectF rectClipFrameSize = new RectF(); //=剪辑框区域
		RectF rectImageShowSize = new RectF(); //=全屏显示的图片区域
		//=赋值预览区域的矩形
		rectShowSize.set(0, 0, width, height);
		rectImageSize.left = sticker.transform_clip_center_x * width - width * sticker.clipWidth / 2;
		rectImageSize.right = sticker.transform_clip_center_x * width + width * sticker.clipWidth / 2;
		rectImageSize.top = sticker.transform_clip_center_y * height - height * sticker.clipHeight / 2;
		rectImageSize.bottom = sticker.transform_clip_center_y * height + height * sticker.clipHeight / 2;
		Logger2.d("wjw02", "editor_context-modifyPipTemplateProperty--sticker.transform_clip_center_x->" + sticker.transform_clip_center_x +
				"-sticker.transform_clip_center_y->" + sticker.transform_clip_center_y +
				"-sticker.clipWidth->" + sticker.clipWidth + "-sticker.clipHeight->" + sticker.clipHeight);
		rectClipFrameSize.set(rectImageSize);

		if (videoW_H_per == changedW_H_per) {
			//=等比例缩放
			width_temp = rectClipFrameSize.width();
			height_temp = width_temp / videoW_H_per;
		} else if (videoW_H_per > changedW_H_per) {
			//=按高缩放
			height_temp = rectClipFrameSize.height();
			width_temp = height_temp * videoW_H_per;
		} else if (videoW_H_per < changedW_H_per) {
			//=按宽缩放
			width_temp = rectClipFrameSize.width();
			height_temp = width_temp / videoW_H_per;
		}
		Logger2.d("wjw02", "editor_context-modifyPipTemplateProperty--w_h_per_video->" + videoW_H_per + "-w_h_per_show->" + changedW_H_per + "-width_temp->" + width_temp +
				"-height_temp->" +
				height_temp);
//=赋值视频在全屏中的显示矩阵
		rectImageShowSize.left = sticker.transform_clip_center_x * width - width_temp / 2;
		rectImageShowSize.right = sticker.transform_clip_center_x * width + width_temp / 2;
		rectImageShowSize.top = sticker.transform_clip_center_y * height - height_temp / 2;
		rectImageShowSize.bottom = sticker.transform_clip_center_y * height + height_temp / 2;


		//==预览区域矩阵,剪辑框的矩阵,视频在全屏中的显示矩阵,处理开始和结束位置的关键帧
		float[] setEffectipReturn = new float[18];
		float[] getEffectRotaatDegreeAndScaleW_ScaleHReturn = new float[3];
		updatePipTransform(rectShowSize, rectClipFrameSize, rectImageSize, rectImageShowSize, isFill, setEffectipReturn, getEffectRotaatDegreeAndScaleW_ScaleHReturn);

		sticker.transform_clip_left = setEffectipReturn[0];
		sticker.transform_clip_top = setEffectipReturn[1];
		sticker.transform_clip_right = setEffectipReturn[2];
		sticker.transform_clip_bottom = setEffectipReturn[3];

		sticker.transform_clip_center_x = setEffectipReturn[4];
		sticker.transform_clip_center_y = setEffectipReturn[5];
		sticker.clipPointLeftTop_x = setEffectipReturn[6];
		sticker.clipPointLeftTop_y = setEffectipReturn[7];
		sticker.clipPointRightTop_x = setEffectipReturn[8];
		sticker.clipPointRightTop_y = setEffectipReturn[9];
		sticker.clipPointLeftBottom_x = setEffectipReturn[10];
		sticker.clipPointLeftBottom_y = setEffectipReturn[11];
		sticker.clipPointRightBottom_x = setEffectipReturn[12];
		sticker.clipPointRightBottom_y = setEffectipReturn[13];
		sticker.clipWidth = setEffectipReturn[14];
		sticker.clipHeight = setEffectipReturn[15];

		sticker.transform_clip_width_origin = setEffectipReturn[16];
		sticker.transform_clip_height_origin = setEffectipReturn[17];

		sticker.setCentreX_Per(getEffectRotaatDegreeAndScaleW_ScaleHReturn[0]);
		sticker.setCentreY_Per(getEffectRotaatDegreeAndScaleW_ScaleHReturn[1]);
		sticker.setScalePIP(getEffectRotaatDegreeAndScaleW_ScaleHReturn[2]);

		//处理关键帧
		if (sticker.clip_anmia_time_type != 0 || sticker.clip_anmia_frame != 0) {
			//处理开始关键帧
			float[] setEffectipReturnStart = new float[18];
			float[] getEffectRotaatDegreeAndScaleW_ScaleHReturnStart = new float[3];
			computePipRect(width, height, videoW_H_per, sticker.clip_anmia_start[4], sticker.clip_anmia_start[5],
					sticker.clip_anmia_start[14], sticker.clip_anmia_start[15], rectClipFrameSize, rectImageSize, rectImageShowSize);

			updatePipTransform(rectShowSize, rectClipFrameSize, rectImageSize, rectImageShowSize, isFill, setEffectipReturnStart, getEffectRotaatDegreeAndScaleW_ScaleHReturnStart);
			sticker.clip_anmia_start = setEffectipReturnStart;
			//处理结束关键帧
			float[] setEffectipReturnEnd = new float[18];
			float[] getEffectRotaatDegreeAndScaleW_ScaleHReturnEnd = new float[3];
			computePipRect(width, height, videoW_H_per, sticker.clip_anmia_end[4], sticker.clip_anmia_end[5],
					sticker.clip_anmia_end[14], sticker.clip_anmia_end[15], rectClipFrameSize, rectImageSize, rectImageShowSize);

			updatePipTransform(rectShowSize, rectClipFrameSize, rectImageSize, rectImageShowSize, isFill, setEffectipReturnEnd, getEffectRotaatDegreeAndScaleW_ScaleHReturnEnd);
			sticker.clip_anmia_end = setEffectipReturnEnd;
		}
	}

    private void applyPipStyle(int inFrame, int outFrame, int startFrame, MediaStyle style, Clip hClip) {
        PIPEditor.setShowRange(inFrame, outFrame, startFrame, style, hClip, false, null);
    }
    public Activity mainActivity;
    public List<MediaData> mlistMdata;

    /**
     * Computes the clip rect in view pixels from its relative center and size,
     * and the rect of the given aspect ratio centered on it.
     */
    private void getPipKindsRectF(float viewWidth, float viewHeight, float ratio, float centerX, float centerY, float clipWidth, float clipHeight, RectF outRect, RectF clipRect, RectF kindsRect) {
        Logger2.d("wjw02", "editor_context-getPipKindsRectF--transform_clip_center_x->" + centerX + "-transform_clip_center_y->" + centerY + "-clipWidth->" + clipWidth + "-clipHeight->" + clipHeight);
        float pixelCenterX = centerX * viewWidth;
        float halfWidth = clipWidth * viewWidth / 2.0F;
        clipRect.left = pixelCenterX - halfWidth;
        clipRect.right = halfWidth + pixelCenterX;
        float pixelCenterY = centerY * viewHeight;
        float halfHeight = clipHeight * viewHeight / 2.0F;
        clipRect.top = pixelCenterY - halfHeight;
        clipRect.bottom = halfHeight + pixelCenterY;
        outRect.set(clipRect);
        float clipRatio = clipRect.width() / clipRect.height();
        float kindsWidth = 0.0F;
        float kindsHeight;
        if (ratio == clipRatio) {
            kindsWidth = outRect.width();
            kindsHeight = kindsWidth / ratio;
        } else if (ratio > clipRatio) {
            kindsHeight = outRect.height();
            kindsWidth = kindsHeight * ratio;
        } else if (!(ratio < clipRatio)) {
            kindsHeight = 0.0F;
        } else {
            kindsWidth = outRect.width();
            kindsHeight = kindsWidth / ratio;
        }
        float halfKindsWidth = kindsWidth / 2.0F;
        kindsRect.left = pixelCenterX - halfKindsWidth;
        kindsRect.right = pixelCenterX + halfKindsWidth;
        float halfKindsHeight = kindsHeight / 2.0F;
        kindsRect.top = pixelCenterY - halfKindsHeight;
        kindsRect.bottom = pixelCenterY + halfKindsHeight;
    }

    /**
     * Fills transform with the edit rect's overflow outside its parent and the rects relative to the play view,
     * and transformRect with the edit rect's relative center and scale.
     */
    private void updatePipData(RectF playRect, RectF editParentRect, RectF innerRect, RectF editRect, boolean byWidth, float[] transform, float[] transformRect) {
        Logger2.d("wjw02", "editor_context-updatePipData-rect_playView--left->" + playRect.left + "-top->" + playRect.top + "-right->" + playRect.right + "-bottom->" + playRect.bottom);
        Logger2.d("wjw02", "editor_context-updatePipData-rect_editParentView--left->" + editParentRect.left + "-top->" + editParentRect.top + "-right->" + editParentRect.right + "-bottom->" + editParentRect.bottom);
        Logger2.d("wjw02", "editor_context-updatePipData-rect_editView--left->" + editRect.left + "-top->" + editRect.top + "-right->" + editRect.right + "-bottom->" + editRect.bottom);
        float editLeft = editRect.left;
        float parentLeft = editParentRect.left;
        float cutLeft;
        if (editLeft < parentLeft) {
            cutLeft = parentLeft - editLeft;
            float playLeft = playRect.left;
        } else {
            cutLeft = 0.0F;
        }
        float editTop = editRect.top;
        float parentTop = editParentRect.top;
        float cutTop;
        if (editTop < parentTop) {
            cutTop = parentTop - editTop;
            float playTop = playRect.top;
        } else {
            cutTop = 0.0F;
        }
        float editRight = editRect.right;
        float parentRight = editParentRect.right;
        float cutRight;
        if (editRight > parentRight) {
            cutRight = editRight - parentRight;
            float playRight = playRect.right;
        } else {
            cutRight = 0.0F;
        }
        float editBottom = editRect.bottom;
        float parentBottom = editParentRect.bottom;
        float cutBottom;
        if (editBottom > parentBottom) {
            cutBottom = editBottom - parentBottom;
            float playBottom = playRect.bottom;
        } else {
            cutBottom = 0.0F;
        }
        float editWidth = editRect.width();
        float editHeight = editRect.height();
        float playWidth = playRect.width();
        float playHeight = playRect.height();
        if (Math.abs(editWidth) != 0.0F && Math.abs(editHeight) != 0.0F && Math.abs(playWidth) != 0.0F && Math.abs(playHeight) != 0.0F) {
            int rectIndex = 0;
            transform[0] = cutLeft / editWidth;
            transform[1] = cutTop / editHeight;
            transform[2] = cutRight / editWidth;
            transform[3] = cutBottom / editHeight;
            transform[4] = (editRect.centerX() - playRect.left) / playWidth;
            float editCenterY = editRect.centerY();
            float playTop = playRect.top;
            transform[5] = (editCenterY - playTop) / playHeight;
            float innerLeft = innerRect.left;
            float playLeft = playRect.left;
            transform[6] = (innerLeft - playLeft) / playWidth;
            float innerTop = innerRect.top;
            transform[7] = (innerTop - playTop) / playHeight;
            float innerRight = innerRect.right;
            transform[8] = (innerRight - playLeft) / playWidth;
            transform[9] = (innerTop - playTop) / playHeight;
            transform[10] = (innerLeft - playLeft) / playWidth;
            float innerBottom = innerRect.bottom;
            transform[11] = (innerBottom - playTop) / playHeight;
            transform[12] = (innerRight - playLeft) / playWidth;
            transform[13] = (innerBottom - playTop) / playHeight;
            transform[14] = innerRect.width() / playWidth;
            transform[15] = innerRect.height() / playHeight;
            transform[16] = editRect.width() / playWidth;
            transform[17] = editRect.height() / playHeight;
            for (int i = 0; i < transform.length; i++) {
                Logger2.d("wjw02", "editor_context-updatePipData-transform[" + i + "]->" + transform[i]);
            }
            float rectCenterX = (editRect.centerX() - playRect.left) / playWidth;
            float rectCenterY = (editRect.centerY() - playRect.top) / playHeight;
            float editSize;
            float playSize;
            if (byWidth) {
                editSize = editRect.width();
                playSize = playRect.width();
            } else {
                editSize = editRect.height();
                playSize = playRect.height();
            }
            float scale = editSize / playSize;
            transformRect[0] = rectCenterX;
            transformRect[1] = rectCenterY;
            transformRect[2] = scale;
            for (; rectIndex < transformRect.length; rectIndex++) {
                Logger2.d("wjw02", "editor_context-updatePipData-transform_rect[" + rectIndex + "]->" + transformRect[rectIndex]);
            }
        }
    }

    /**
     * Assigns media paths to the pip stickers; when there are more stickers than media,
     * media are reused at random with spread play offsets.
     */
    private void fillPipData(List<BaseSticker> stickers, List<MediaBean> medias, float width, float height) {
        try {
            List<BaseSticker> remaining = new ArrayList<>();
            remaining.addAll(stickers);
            int mediaCount = medias.size();
            for (int i = 0; i < medias.size() && remaining.size() > 0; i++) {
                BaseSticker sticker = remaining.remove(0);
                sticker.setPath(medias.get(i).path);
                layoutPipSticker(sticker, width, height);
            }
            if (remaining.size() > 0) {
                int useCount = remaining.size() / mediaCount;
                int extraCount = remaining.size() % mediaCount;
                for (int i = 0; i < medias.size(); i++) {
                    medias.get(i).num_use = useCount;
                }
                Random random = new Random();
                random.setSeed(System.currentTimeMillis());
                int pickRange = mediaCount;
                int extraIndex = 0;
                while (extraIndex < extraCount && remaining.size() > 0) {
                    BaseSticker sticker = remaining.remove(remaining.size() - 1);
                    if (pickRange <= 0) {
                        pickRange = mediaCount;
                    }
                    int nextRange = pickRange - 1;
                    MediaBean bean = medias.get(random.nextInt(pickRange));
                    sticker.setPath(bean.path);
                    layoutPipSticker(sticker, width, height);
                    bean.num_use = useCount + 1;
                    long stickerDuration = sticker.getEndTime() - sticker.getStartTime();
                    sticker.setPlayOffsetTime(bean.duration - stickerDuration);
                    if (sticker.getPlayOffsetTime() < 0L) {
                        sticker.setPlayOffsetTime(0L);
                    }
                    extraIndex++;
                    pickRange = nextRange;
                }
                int round = 0;
                while (remaining.size() > 0) {
                    BaseSticker sticker = remaining.remove(0);
                    if (pickRange <= 0) {
                        round++;
                        pickRange = mediaCount;
                    }
                    int nextRange = pickRange - 1;
                    MediaBean bean = medias.get(random.nextInt(pickRange));
                    sticker.setPath(bean.path);
                    layoutPipSticker(sticker, width, height);
                    long stickerDuration = sticker.getEndTime() - sticker.getStartTime();
                    long offset = (bean.duration - stickerDuration) / bean.num_use * round;
                    long playLength = sticker.getEndTime() - sticker.getStartTime();
                    if (bean.duration - offset < playLength) {
                        offset = bean.duration - playLength;
                    }
                    sticker.setPlayOffsetTime(offset);
                    if (sticker.getPlayOffsetTime() < 0L) {
                        sticker.setPlayOffsetTime(0L);
                    }
                    pickRange = nextRange;
                }
            }
        } catch (Exception e) {
            Logger2.d("wjw02", "editor_context-fillPipData-Exception->" + e.getMessage());
            e.printStackTrace();
        }
    }

    public boolean setSubtitlePlayback(QhSticker subtitleSticker,
                                       XunfeiSubtitleSticker xunfeiSubtitleSticker) {

        int pos = indexOfMediaId(xunfeiSubtitleSticker.mStrMediaId);
        if (pos < 0 || pos >= mlistMdata.size()) {
            return false;
        }
        MediaData hMediaData = mlistMdata.get(pos);
        long sStartTimeInClip = -1;
        long sEndTimeInClip = -1;
        if (pos >= 0 && hMediaData != null) {
            long startTimeInlineClip = getDurationUpTo(pos);
            long endTimeInlineClip = hMediaData.endTime + startTimeInlineClip;
            // 将视频真实裁剪时长转化为inline-videoClip时长
            long mdClipDuration = endTimeInlineClip - hMediaData.beginTime;

            sStartTimeInClip = xunfeiSubtitleSticker.lStartTimeInClip
                    + startTimeInlineClip - hMediaData.beginTime;
            sEndTimeInClip = xunfeiSubtitleSticker.lEndTimeInClip
                    + startTimeInlineClip - hMediaData.beginTime;

            if (sStartTimeInClip > mdClipDuration || sEndTimeInClip < startTimeInlineClip) {
                return false;// not in this media clip area
            }

            // limit in current clip.
            sStartTimeInClip = Math.max(sStartTimeInClip, startTimeInlineClip);
            sEndTimeInClip = Math.min(sEndTimeInClip, mdClipDuration);
        }

        subtitleSticker.setPlayback(sStartTimeInClip, sEndTimeInClip);
        return true;
    }

    /**
     * 判断是否绑定轨道
     */
    public boolean isStickerValid(BaseSticker sticker) {
        if (sticker != null && (mlistMdata == null || mlistMdata.size() == 0)) {
            return false;
        }
        int mdindex = 0;
        if (sticker != null) {
            try {
                if (TextUtils.isEmpty(sticker.getPath())) {
                    return false;
                }
                if (!new File(sticker.getPath()).exists()) {
                    return false;
                }

                if ("pic".equals(FileUtil.getFileType(sticker.getPath()))) {
                    return false;
                }
                Clip clip = pipEditor.getStickerClip((PIPVideoSticker) sticker);
                if (clip != null) {
                    mdindex = clip.getAudioIndex();
                }
            } catch (NumberFormatException e2) {
                e2.printStackTrace();
            }
            if (mdindex >= 0) {
                return true;
            }
        }
        return false;
    }

    public void setFocus(int index, int focusType, int focusParam) {
        if (index >= 0 && index < mlistMdata.size()) {
            MediaData hMediaData = mlistMdata.get(index);
            hMediaData.focusType = focusType;
            hMediaData.focusIntensity = focusParam;

            clipController.refreshFocus(hMediaData);
        }
        saveUndoState();
    }

    public void applyEffect(MediaData data, QhEffectFilter effectfilter, EffectSticker effectSticker) {
        clipController.applyEffectFilterSticker(data, effectfilter, effectSticker);
    }

    public void setMainActivity(Activity activityContext) {
        this.mainActivity = activityContext;
    }

    /**
     * reset engine.
     */
    public void resetEngine(boolean isStopPrepared, UIUpdateCallback callback, boolean recover) {
        resetEngineAndRun(isStopPrepared, callback, recover, null);
    }

    public void resetEngineAndRun(final boolean isStopPrepared, final UIUpdateCallback callback, final boolean recover, final Runnable whenDisposed) {
        delayHandler.removeCallbacksAndMessages(null);
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressDialogHelper.getInstance().hideInChildThread();
            }
        }, 3000);
        if (isStopPrepared) {
            ProgressDialogHelper.getInstance().showDialogInChildThread(mainActivity);
        }
        if (isStopPrepared) {
            setUpdateCallback(new UIUpdateCallback() {
                @Override
                public void onMltUpdateCallBack(int cmd, int param1, int param2) {
                    if (MainRunner.CallBackType.getByType(cmd) == MainRunner.CallBackType.onPrepared) {
                        ProgressDialogHelper.getInstance().hideInChildThread();
                        if (callback != null) {
                            callback.onMltUpdateCallBack(MainRunner.CallBackType.OnMainRunnerUpdate.ordinal(), 0, 0);
                        }
                        if (isStopPrepared && Fragment_SimpleEdit.haveWaterMark && MediaApplication.isOverseas()) {
                            Fragment_packaging_water_mark.applyDynamicWatermark(3, null);
                        }
                        setUpdateCallback(null);
                        delayHandler.removeCallbacksAndMessages(null);
                        if (recover) {
                            recoverBindingStickersStatic(editor_context.this);
                        }
                        if (whenDisposed != null) {
                            whenDisposed.run();
                        }
                    }
                }
            });
        }

        controlHelper.reset();

        long flag = videoEditor.cleanMltData(new DelayedUpdateCallback(editor_context.this, isStopPrepared, recover, whenDisposed));
        if (flag == -1) {
            resetMltData(isStopPrepared, recover);
            if (whenDisposed != null) {
                whenDisposed.run();
            }
        } else if (flag == -2) {
            ToastUtils.showLong(ResourceUtils.getString(R.string.sorry_engine_clearing_please_retry));
            ProgressDialogHelper.getInstance().hideInChildThread();
        }
    }

    /**
     * rebind transitions.
     */
    public void refreshTransitions(boolean refresh, boolean isNew) {
        // When isNew, applyTransitions runs first and every transition id is set to -1 before it
        // is updated. The play list is refreshed only when refresh is true and the list exists.
        if (isNew) {
            applyTransitions();
        }
        for (QhTransitionClip hTransitionClip : transitionClips) {
            if (isNew) {
                hTransitionClip.id = -1;
            }
            updateTransition(hTransitionClip.videoSecond, hTransitionClip.transitionType, hTransitionClip.frame, false, false);
        }
        if (refresh && videoEditor.getJniPlayList() != null) {
            videoEditor.getJniPlayList().update();
        }
    }

    /**
     * ui callback. will #onMltUpdateCallBack#
     */
    public void setUpdateCallback(UIUpdateCallback callback) {
        videoEditor.setUIUpdateCallback(callback);
    }

    public void setPipLoopModes(PIPVideoSticker... arrayppps) {
        if (arrayppps != null && arrayppps.length > 0) {
            for (PIPVideoSticker pippv : arrayppps) {
                double number = -1f;
                try {
                    number = (float) pippv.total_time / pippv.getDuration();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (number <= 0f) {
                    number = -1f;
                }
                Logger2.d("wjw02", "loop1940403-" + "editor_context-setPipInOutLoopMode-total_time->" + pippv.total_time + "-getLoopRemain->" + pippv.getLoopRemain() + "-num->" + number);
                pipEditor.setLoopMode(pippv, true, pippv.getLoopRemain(), number);
                isStickerValid(pippv);
            }
        }
    }

    /**
     * rebind HMediaData.
     */
    public void applyMediaData(MediaData data, boolean isAppend, List<String> trackIds) {
        clipController.setFiltersEnabled(data, isAppend, trackIds);
    }

    /**
     * 更新贴纸对应的clip
     */
    private void updateBindingToSticker(BindingType sBindingType, BothAudioSticker hTextSticker, MediaData hMediaData, long startTime_to_axis, long endTime_to_axis) {
        Logger2.d("wjw02", "191119q-editor_context-updateBindingToBaseSticker-BindingType->" + sBindingType + "-hMediaData.getId()->" + hMediaData.getId() + "-hMediaData.getBindingId()->" + hMediaData.getBindingId() + "-getIndex->" + hTextSticker.getIndex() + "-sticker.getBindingId()->" + hTextSticker.getBindingId());
        if (BindingType.SpeedChange == sBindingType) {//如果是变速导致的，则更新到轴上的开始与结束时间
            long render_time_starttime_targetMd = hTextSticker.getBinding_self_startTime_to_md() - hMediaData.beginTime + startTime_to_axis;
            // 绑定到轴上时，长度不变
            long durationTextSticker = hTextSticker.getDuration();
            hTextSticker.setStartTime(render_time_starttime_targetMd);
            hTextSticker.setEndTime(render_time_starttime_targetMd + durationTextSticker);
        }

        long render_time_starttime_targetMd = hTextSticker.getStartTime() + (hMediaData.beginTime - startTime_to_axis);
        long bindTxLenAfterCutVideo = (long) (hTextSticker.getDuration() / hMediaData.dbSpeed);

        long render_time_endtime_targetMd = render_time_starttime_targetMd + bindTxLenAfterCutVideo;

        hTextSticker.setBindingVideo(hMediaData.type == 0);
        hTextSticker.setBinding_md_startTime_to_axis(startTime_to_axis);
        hTextSticker.setBinding_md_endTime_to_axis(endTime_to_axis);
        hTextSticker.setBinding_md_startTime_to_md(hMediaData.beginTime);
        hTextSticker.setBinding_md_endTime_to_md(hMediaData.endTime);
        hTextSticker.setBinding_self_startTime_to_md(render_time_starttime_targetMd);
        hTextSticker.setBinding_self_endTime_to_md(render_time_endtime_targetMd);
        hTextSticker.setBinding_self_startTime_to_axis(hTextSticker.getStartTime());
        hTextSticker.setBinding_self_endTime_to_axis(hTextSticker.getEndTime());
        hTextSticker.setBinding_self_startTime_to_self(hTextSticker.getPlayOffsetTime());
        if (!TextUtils.isEmpty(hMediaData.getId()) && !hMediaData.getId().equals(hTextSticker.getBindingId())) {
            hTextSticker.setBindingId(hMediaData.getId());
            hMediaData.add_binding(hTextSticker);
        } else {
            hMediaData.add_binding(hTextSticker);
            Logger2.log("wjw02", "191119q-editor_context-updateBindingToBaseSticker-else-hMediaData.getId()->" + hMediaData.getId() + "-sticker.getBindingId()->" + hTextSticker.getBindingId());
        }
    }

    /**
     * 根据辅助轨道时间重新匹配绑定轨道，如果有则进行updateBindingToSticker，如果没有则removeBinding
     *
     * @param hTextSticker 文本贴纸
     */
    public boolean appointBinding(BothAudioSticker hTextSticker) {
        Logger2.d("wjw02", "191119q-editor_context-appointBinding-getBindingId->" + hTextSticker.getBindingId());
        //1、先获取新贴纸的开始时间
        long startTime = hTextSticker.getStartTime();
        long startTime_to_axis = 0;
        long endTime_to_axis = 0;
        //2、如果在一个时间轴内，则进行绑定
        int sigxitem = -1;
        int count = 0;
        for (MediaData hMediaData : mlistMdata) {
            sigxitem++;
            long[] times = new long[]{startTime_to_axis, endTime_to_axis};
            getInstance().computeTimeAxis(sigxitem, hMediaData, times);
            startTime_to_axis = times[0];
            endTime_to_axis = times[1];
            count++;//主要用作最后一个媒体的右边，往右边多加1毫秒
            long matchEndTime = count == mlistMdata.size() ? 1L + endTime_to_axis : endTime_to_axis;
            if (startTime >= startTime_to_axis && startTime < matchEndTime) {//时间相交，则更新数据
                updateBindingToSticker(BindingType.NewAdd, hTextSticker, hMediaData, startTime_to_axis, endTime_to_axis);
                return true;
            }
        }
        Logger2.log("wjw02", "191119q-editor_context-appointBinding-setBindingId('')-error->");
        removeBinding(hTextSticker);
        return false;
    }

    /**
     * 正在撤销/恢复时，先放到bindingStickers里暂不处理，之后再处理
     *
     * @param trackSticker
     */
    public void addRecoverSticker(StickerObject trackSticker) {
        Logger2.log("wjw02", "191119q-editor_context-addRecoverBindingSticker-01->");
        if (EditorController.getInstance().mReUndoType == EditorController.ReUndoType.nothing) {
            if (trackSticker instanceof BothAudioSticker) {
                try {
                    BothAudioSticker sticker = (BothAudioSticker) trackSticker;
                    if (sticker.getBindingId().equals("")) {
                        appointBinding(sticker);
                    } else {
                        applyStickerObject(trackSticker);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!bindingStickers.contains(trackSticker)) {
                bindingStickers.add(trackSticker);
            }
        }
    }


	public void onPause(){
	}

	public void activateEditor(){
	}

	public void release(){
	}

	public PipStickerComposer pipStickerComposer;
	public final int videoTracks;
	public int runableMdId;
	public int mloadFilterCount;
	public boolean mLoadingEditor;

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
			getInstance().computeTimeAxis(index, hMediaData, temp_time);
			lastStartTimeAtAxis = temp_time[0];
			lastEndTimeAtAxis = temp_time[1];
			startTimeAtAxis = lastStartTimeAtAxis;
			endTimeAtAxis = lastEndTimeAtAxis;

			logMediaData(hMediaData,null);

            Logger2.d("dbg02", "191119q-editor_context-recoverBinding-startTime_to_axis->" + startTimeAtAxis + "-endTime_to_axis->" + endTimeAtAxis + "-hMediaData.getBindingId()->" + hMediaData.getBindingId() + "-sticker.getBindingId()->" + sticker.getBindingId());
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
				mQhEffectFilter.beginTime = hEffectSticker.getStartTime() - startTimeAtAxis + hMediaData.beginTime;
				mQhEffectFilter.endTime = mQhEffectFilter.beginTime + hEffectSticker.getDuration();
				mQhEffectFilter.effectSticker = hEffectSticker;
				if (fragment_frameSlide != null) {
					fragment_frameSlide.setSelectedSticker(null);
				}
				applyEffectFilter(hMediaData, mQhEffectFilter);
				return;
			}

		}
        Logger2.d("dbg02", "191119q-editor_context-updateEffectSticker-99-error->");
	}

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
        if(deleteStickerAudioStartTime > 0){
            deleteStickerAudio_mark = true;
            trimUndoRedoFrom(deleteStickerAudioStartTime);
        }
        deleteStickerAudioStartTime = 0;

        if(!deleteStickerAudio_mark && hPosition != null && hPosition.length > 0 && hPosition[0] > 0){
            trimUndoRedoFrom(hPosition[0]);
        }

    }

	private void removeSubtitleId(MediaData mediaData, int subtitleId) {
		if(mediaData == null || subtitleId == -1){
			return;
		}
		if(mediaData.mlstXunfeiSubtilteIds != null && mediaData.mlstXunfeiSubtilteIds.size() > 0){
			mediaData.mlstXunfeiSubtilteIds.remove(Integer.valueOf(subtitleId));
		}
	}

	/**
	 * Computes a clip's start and end on the timeline from the previous clip's end
	 * (times[1]), pulling the start back by the clip's transition overlap.
	 */
	public void computeTimeAxis(int index, MediaData mediaData, long[] times) {
		long startTimeAtAxis = times[1];
		if (index > 0) {
			int frameTransition = mediaData.mFrametransition;
			if (frameTransition > 0 && mediaData.mStartTransition != QhTransition.qh_transtion_end) {
				startTimeAtAxis -= ConvertDataUtils.convertTimeStamp(frameTransition);
			}
		}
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
			if(location >= 0 && location < size()) {
				ret = stickers.get(location);
				if(ret != null) {
					indexMap.remove(Integer.valueOf(ret.getIndex()));
				}
				stickers.remove(location);
			}
			return ret;
		}
	}


	public boolean isUndoRedoActive(){
		return false;
	}

	public void dumpState(final Fragment_FrameSlide mFrameSlideView) {
        Logger2.e("dbg02", "191119q-editor_context-test_a-01-------------------------------------------->");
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

	// ---- Members called under other names: each hands on to the member that does the work ----

	public static editor_context getCurrent() {
		return getInstance();
	}

	public static IPlayerControl getSimpleEditor() {
		return getInstance();
	}

	public static AudioStickerEditor getMaterialEditor() {
		return getInstance();
	}

	public static QhVideoEditor getVideoEditor(editor_context ec) {
		return ec.videoEditor;
	}

	public static QhVideoEditor videoEditorOf(editor_context ec) {
		return ec.videoEditor;
	}

	public static void replaceClip(editor_context ec, MediaData source, MediaData target) {
		ec.resetSubtitlesWithMedia(source, target);
	}

	/** Refills the engine from the model once the engine has cleared its data. */
	public static void refreshAll(editor_context ec, boolean refresh, boolean recover) {
		ec.resetMltData(refresh, recover);
	}

	public static void recoverBindingStickersStatic(editor_context ec) {
		ec.dealRecoverBindingSticker();
	}

	public static void pushUndoSnapshot(editor_context ec, String json) {
		ec.recordUndoState(json);
	}

	public static Runnable getPendingTask(editor_context ec) {
		return ec.completionCallback;
	}

	public static boolean isFirstRun(editor_context ec) {
		return ec.isFirstCreate;
	}

	public static QEMediaCredit getCreditInfo(editor_context ec) {
		return ec.mediaCredit;
	}

	// ---- undo / redo: markers holds the project snapshots, currentIndex the shown one ----

	/** Records the current project as a new undo step (while undo tracking is on). */
	private void saveUndoState() {
		saveUndoSnapshot();
	}

	private void onEdited() {
		saveUndoSnapshot();
	}

	private String toProjectJson() {
		return buildProjectJson();
	}

	/** Drops the steps after the current one, then appends json unless it equals the current step. */
	private void recordUndoState(String json) {
		if (TextUtils.isEmpty(json)) {
			return;
		}
		while (markers.size() > currentIndex + 1 && markers.size() > 0) {
			markers.remove(markers.size() - 1);
		}
		if (!markers.isEmpty() && TextUtils.equals(withoutSaveTimes(markers.get(markers.size() - 1).label), withoutSaveTimes(json))) {
			return;
		}
		markers.add(new TimedLabel(json, System.currentTimeMillis()));
		if (markers.size() > 21) {
			markers.remove(0);
		}
		currentIndex = markers.size() - 1;
		EditorController.getInstance().notifyUndoRedo(false);
	}

	/** The project JSON without the times it was saved at, which change with every save. */
	private static String withoutSaveTimes(String json) {
		try {
			JSONObject object = new JSONObject(json);
			object.remove("createTime");
			object.remove("lastUpdateTime");
			return object.toString();
		} catch (JSONException e) {
			return json;
		}
	}

	/** Restores the snapshot at currentIndex (undo and redo move the index first). */
	private void undoOrRedo(boolean isUndo) {
		if (currentIndex < 0 || currentIndex >= markers.size()) {
			currentIndex = Math.max(-1, Math.min(currentIndex, markers.size() - 1));
			return;
		}
		try {
			JSONObject json = new JSONObject(markers.get(currentIndex).label);
			boolean wasLoading = loading;
			loading = false;
			loadFromJson("", json, false, true);
			// the preview's overlays are those of the restored stickers
			SubtitleView overlays = PlayerLayoutControler.getInstance().getSubtitleView();
			if (overlays != null) {
				// the overlay selected before stays selected on its rebuilt view
				int selected = overlays.selectedIndex;
				overlays.clearAllViews();
				for (BaseSticker sticker : stickerMap.values()) {
					if (sticker instanceof SubtitleSticker) {
						((SubtitleSticker) sticker).createView();
					}
					overlays.addStickerView(sticker);
				}
				overlays.setSelectedSticker(selected);
				overlays.refreshVisibilityAt(PlayerLayoutControler.getInstance().getCurrentTime());
			}
			loading = wasLoading;
			resetEngine(true, null, true);
			// the draft is the restored project
			saveSnapshot(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		EditorController.getInstance().notifyUndoRedo(isUndo);
	}

	/** Forgets the undo steps recorded at or after time (ms). */
	private void trimUndoRedoFrom(long time) {
		if (time <= 0L) {
			return;
		}
		while (!markers.isEmpty() && markers.get(markers.size() - 1).time >= time) {
			markers.remove(markers.size() - 1);
		}
		if (currentIndex > markers.size() - 1) {
			currentIndex = markers.size() - 1;
		}
	}

	// ---- clips ----

	/** Builds the engine's playlist again from the clip list (resyncClips adds, it removes nothing). */
	private void syncPlaylist() {
		assController.clearAllClips();
		assController.resyncClips(false);
	}

	private void waitForPlaylistUpdate(Runnable runnable) {
		BasePlaylistEditor.runWhenPlaylistUpdated(assController, runnable);
	}

	private void initSurface(PreSurfaceView view) {
		initEditor(view);
	}

	private void resetPreview() {
		stopPlayback();
	}

	/**
	 * Clears the engine's data only. templateToList calls it after setting the template, with the
	 * picked clips already in mediaList (the converter emptied the model before adding them).
	 */
	private void resetEditor() {
		videoEditor.cleanMltData(null);
	}

	public void reset2(boolean clearEngine) {
		reset(clearEngine);
	}

	private void setupVideoEngine(boolean refresh, UIUpdateCallback callback, boolean recover) {
		resetEngine(refresh, callback, recover);
	}

	private void loadProject(boolean refresh, UIUpdateCallback callback, boolean recover) {
		resetEngine(refresh, callback, recover);
	}

	private void rebuild(boolean refresh, UIUpdateCallback callback, boolean recover) {
		resetEngine(refresh, callback, recover);
	}

	private void loadProject(String filename, String title) {
		addProjectToList(filename, title);
	}

	private void setUIUpdateCallback(UIUpdateCallback callback) {
		setUpdateCallback(callback);
	}

	/** Start of clip index on the time axis (ms). */
	public long getDurationUpTo(int index) {
		return getClipStartTime(index);
	}

	public long getDurationUntil(int index) {
		return getClipStartTime(index);
	}

	public MediaData getMediaAt(int index) {
		return getMediaData(index);
	}

	public boolean insertClipAt(MediaData data, int index, boolean update) {
		return addMedia(data, index, update);
	}

	public void replaceClip(MediaData source, MediaData target, boolean refresh) {
		replaceMedia(source, target, refresh);
	}

	public void updateClip(MediaData data) {
		refreshClip(data);
	}

	public void reloadClipData(MediaData data) {
		onClipChanged(data);
	}

	public void dropClipData(MediaData data) {
		removeClipData(data);
	}

	public void resetClipCut(MediaData data) {
		data.beginTime = data.beginTimeOld;
		data.endTime = data.endTimeOld;
		clipController.setLoopAndRange(data, true);
	}

	public void applyStyleEffect(MediaData data) {
		clipController.updateAllClipProps(data, true);
	}

	public void applyDisplayMode(MediaData data) {
		dealRotateScaleByFit(data);
	}

	public void applyRotation(MediaData data) {
		dealRotateScaleByClip(data);
	}

	public void updateTimeline(boolean refresh, boolean isNew) {
		refreshTransitions(refresh, isNew);
	}

	private void refreshTimeline() {
		EditorController.getInstance().notifyClipChanged();
	}

	public void refreshTimeline(boolean refresh) {
		if (refresh) {
			refreshTimeline();
		}
	}

	public void notifyDataChanged() {
		notifyClipChanged();
	}

	public void notifyChanged() {
		notifyClipChanged();
	}

	public void refreshUi() {
		recordUndoStep();
	}

	private void setClipFrames(int inFrame, int outFrame, int startFrame, MediaStyle style, Clip clip) {
		applyPipStyle(inFrame, outFrame, startFrame, style, clip);
	}

	private void addTransition(int index, QhTransition type, int frames) {
		findOrCreateTransitionClip(index, type, frames);
	}

	private boolean removeTransition(int index, boolean update) {
		return removeTransitionAt(index, update);
	}

	private void applyTransitions() {
		rebuildTransitions();
	}

	private void logMediaState(MediaData data, String mark) {
		logEffectTimes(data, mark);
	}

	private void updateAnimFilter(MediaData data, QhVideoAnimFilter filter) {
		setAnimFilter(data, filter);
	}

	private void bindStickerIds(MediaData data) {
		bindEffectStickers(data);
	}

	private void removeSubtitleBinding(MediaData data, int stickerIndex) {
		removeSubtitleId(data, stickerIndex);
	}

	private void writeResolution(JSONObject json) {
		try {
			putResolution(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void syncMediaIds() {
		syncSubtitleMediaIds();
	}

	private void scanAudioBeans() {
		traverseAudioList();
	}

	private void renderTitle(String title, boolean[] done) {
		if (!TextUtils.isEmpty(title)) {
			setTitleText(title);
		}
	}

	/** The 720p preview choice the user stored (applyPreview720p). */
	private boolean readPreview720p() {
		return GuideSettings.isSupport720Preview(MediaApplication.getAppContext());
	}

	public boolean isPreview720p() {
		return videoSettings != null && videoSettings.getPreviewSupport_720p();
	}

	public void refreshPreview720p() {
		syncPreview720p();
	}

	/** Whether the 720p preview is chosen (set by applyPreview720p). */
	public boolean isAppReady() {
		return isEditable();
	}

	public void applyPreviewSize(int width, int height) {
		setRect(width, height);
	}

	// ---- stickers, audio, picture-in-picture ----

	private void addAudioSticker(BothAudioSticker sticker) {
		if (sticker instanceof BaseSticker) {
			addSticker((BaseSticker) sticker, false, false);
		} else if (sticker instanceof BaseAudioBean) {
			addAudio((BaseAudioBean) sticker);
		}
	}

	private void addBindingSticker(StickerObject sticker) {
		addRecoverSticker(sticker);
	}

	private void bindToClip(BindingType type, BothAudioSticker sticker, MediaData data, long start, long end) {
		updateBindingToSticker(type, sticker, data, start, end);
	}

	private void recoverEffectSticker(boolean bNeedPlay, String mark) {
		recoverFilterSticker(bNeedPlay, mark);
	}

	private void updateAudioSpeed(BaseAudioBean bean, boolean update) {
		updateAudio(bean, update);
	}

	@Override
	public void insertAudio(BaseAudioBean audio) {
		addAudio(audio);
	}

	@Override
	public void updateAudioInflexion(BaseAudioBean bean) {
		refreshAudio(bean);
	}

	private List<PIPVideoSticker> getPipStickers() {
		return getStickerList();
	}

	public void setStickerList(List<PIPVideoSticker> list) {
		addPipStickers(list);
	}

	private void addPipSticker(int index, PIPVideoSticker sticker, boolean updateUI, boolean save) {
		insertSticker(index, sticker, updateUI, save);
	}

	private void insertPipSticker(int index, PIPVideoSticker sticker, boolean updateUI, boolean save) {
		insertSticker(index, sticker, updateUI, save);
	}

	private void insertPipSticker(PIPVideoSticker sticker) {
		insertPip(sticker);
	}

	public void addPipSticker(PIPVideoSticker sticker) {
		addPIPVideo(sticker);
	}

	public void updatePIPVideoSticker(PIPVideoSticker sticker) {
		updatePipSticker(sticker);
	}

	public void updatePipKeyFrame(PIPVideoSticker sticker) {
		pipEditor.updateTransform(sticker, true, true);
	}

	private void layoutPipSticker(BaseSticker sticker, float width, float height) {
		modifyPipTemplateProperty(sticker, width, height);
	}

	private void updatePipTransform(RectF playRect, RectF editParentRect, RectF innerRect, RectF editRect, boolean fill, float[] out, float[] in) {
		updatePipData(playRect, editParentRect, innerRect, editRect, fill, out, in);
	}

	private void computePipRect(float viewWidth, float viewHeight, float ratio, float centerX, float centerY, float clipWidth, float clipHeight, RectF outRect, RectF clipRect, RectF kindsRect) {
		getPipKindsRectF(viewWidth, viewHeight, ratio, centerX, centerY, clipWidth, clipHeight, outRect, clipRect, kindsRect);
	}

	private void parseTemplateClips(JSONObject object, String dir, TemplateData data, List<String> paths) {
		parsePipList(object, dir, data, paths);
	}

	public void scaleSubtitlesToScreen() {
		scaleSubtitlesByScreen();
	}

	public void cancelMakeVideo() {
		if (videoMaker != null) {
			videoMaker.cancel();
		}
	}

	public void cancelMake() {
		cancelMakeVideo();
	}

	// ---- project state ----

	public String getProjectJson() {
		return buildProjectJson();
	}

	public void log(String tag, String info) {
		logAndCheckpoint(tag, info);
	}

	public void trace(String tag, String info) {
		logAndCheckpoint(tag, info);
	}

	public void recordTime(String mark, long[] time) {
		recordTimestamp();
	}

	public void clearCachedFlag() {
		cachedFlag = null;
	}

	public void resetPendingState() {
		clearPending();
	}

	public void setActivity(Activity activity) {
		setMainActivity(activity);
	}

	public void setBackgroundColor(String color) {
		setBgTrackColor(color, "setBackgroundColor");
	}

	public void setVideoTitle(String title) {
		videoTitle = title;
	}

	public void setSubject(String subject) {
		setTopicName(subject);
	}

	public void setAutoSave(boolean autoSave) {
		this.autoSave = autoSave;
	}

	public void setReadyCallback(Runnable callback) {
		setCompletionCallback(callback);
	}

	/** 0 = the sticker layer limit is reached and not yet confirmed. */
	public int getVipState() {
		return state;
	}

	public void setLayerLimitState(int state) {
		this.state = state;
	}

	public int uploadPlatform;
	public boolean enterFromDraft;
	public boolean loaded;
	public boolean courseMode;
	public boolean makeupMode;
	public String courseExtra;
	public String storagePath;
	public String draftPath;
	public int selectMode;

	public boolean isEnterFromDraft() {
		return enterFromDraft;
	}

	public void setEnterFromDraft(boolean enterFromDraft) {
		this.enterFromDraft = enterFromDraft;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public void setCourseMode(boolean courseMode) {
		this.courseMode = courseMode;
	}

	public void setMakeupMode(boolean makeupMode) {
		this.makeupMode = makeupMode;
	}

	public void setCourseExtra(String courseExtra) {
		this.courseExtra = courseExtra;
	}

	public void setStoragePath(String storagePath) {
		this.storagePath = storagePath;
	}

	public void setDraftPath(String draftPath) {
		this.draftPath = draftPath;
	}

	public void setSelectMode(int selectMode) {
		this.selectMode = selectMode;
	}

	private void insertSticker(int index, BaseSticker sticker, boolean save) {
		addSticker(sticker, true, save);
	}

	private void updateEffectCustom(MediaData media, String mark) {
		logEffectTimes(media, mark);
		updateEffectCustom(mediaList.indexOf(media));
	}

    private long parseTemplateClipsWithDuration(JSONObject json, String type, TemplateData td, List<String> files) {
        long totalDuration = getTotalDuration();
        JSONArray mSubArray;
        PIPVideoSticker pip;
        boolean createSticker; // 是否使用传入的视频作为画中画
        int originalRatio_w;
        int originalRatio_h;
        MediaBean md = null;
        QhMediaInfo info = null;
        try {
            mSubArray = json.optJSONArray("pipList");
            if (null == mSubArray || mSubArray.length() <= 0) {
                return totalDuration;
            }
            originalRatio_w = json.optInt("videoWidth", 0);// 此处读值为配置的值
            originalRatio_h = json.optInt("videoHight", 0);// 此处读值为配置的值
            if (files != null && files.size() == 1) {//传递只有一个视频的时候，就默认作为画中画
                md = new MediaBean();
                info = new QhMediaInfo(files.get(0));
                md.path = info.getFilePath();
                md.duration = info.getDuration();
                md.widthShow = info.getWidth();
                md.heightShow = info.getHeight();
                if (info.getDirect() == 90 || info.getDirect() == 270) {
                    //翻转宽高
                    int tmp = md.widthShow;
                    md.widthShow = md.heightShow;
                    md.heightShow = tmp;
                }
                if (md.duration < totalDuration) {
                    totalDuration = md.duration;// 此处赋值为要计算的PIP时间
                }
            }
        } catch (Exception e) {
            return totalDuration;
        }
        try {
            for (int k = 0; k < mSubArray.length(); k++) {
                JSONObject json_pip = mSubArray.getJSONObject(k);
                pip = new PIPVideoSticker();
                createSticker = false;
                if (!json_pip.has("path")) {
                    JSONArray array = json_pip.optJSONArray("randomPath");
                    if (array != null && array.length() > 0) {
                        Random rand = new Random();
                        int index = rand.nextInt(array.length());
                        if (index < array.length()) {
                            pip.setPath(type + array.getString(index));
                        }
                    } else {
                        if (md != null) {
                            pip.setPath(md.path);
                            createSticker = true;
                        }
                    }
                } else {
                    pip.setPath(type + json_pip.optString("path"));
                }
                pip.bNeedThumbnail = false;
                stickerMap.put(pip.getIndex(), pip);

                if (totalDuration > 0) {
                    pip.setPlayOffsetTime(json_pip.optLong("startTime"));
                    pip.setRange(0L, (long) (totalDuration + 0L - QhElement.FPS));
                    if (!createSticker) {
                        //使用配置的宽高
                        pip.setWidth(originalRatio_w);
                        pip.setHeight(originalRatio_h);
                    } else {
                        //按等宽等高比例进行缩放
                        scaleStickerByFit(pip, md, info, originalRatio_w, originalRatio_h);
                    }

                    int layerCombine = json_pip.optInt("layerCombine", 0);
                    if (layerCombine > QhLayerCombine.NORMAL.ordinal() && layerCombine < QhLayerCombine.LAYER_COMBINE_MAX.ordinal()) {
                        pip.setLayerCombine(QhLayerCombine.values()[layerCombine]);
                    }
                    int layerIntensity = json_pip.optInt("layerIntensity", 0);
                    if (layerIntensity > 0 && layerIntensity <= 100)
                        pip.setLayerIntensity(layerIntensity);
                }
                insertSticker(0, pip, true, true);
            }
        } catch (Exception e) {

        }
        return totalDuration;
    }

	private void addSticker(int index, BaseSticker sticker, boolean save) {
		insertSticker(index, sticker, save);
	}

	private void matchPipStickers(List stickers, List<MediaBean> beans, int width, int height) {
		fillPipData(stickers, beans, width, height);
	}

	private static void removeMedia(editor_context ec, MediaData data) {
		ec.clampAnimFilter(data);
	}

	private void scaleStickerByFit(PIPVideoSticker sticker, MediaBean bean, QhMediaInfo info, int width, int height) {
		dealRotateScaleByFit(sticker, bean, info, width, height);
	}

	/**
	 * Sets the time-line track colour of a new draft file. Its caller (FlowLogToFile.createNewFileLog)
	 * runs after the clips or the draft are loaded, so the project itself stays.
	 */
	public void reset(String trackColor) {
		setBgTrackColor(trackColor, "reset");
	}

	public void refreshState() {
		refreshState(true);
	}
}
