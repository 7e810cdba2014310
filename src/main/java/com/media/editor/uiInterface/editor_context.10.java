package com.media.editor.uiInterface;
import android.graphics.Bitmap;
import android.graphics.RectF;

import app.clip.BasePlaylistEditor;
import app.clip.ClipEditor;
import app.clip.VolumeLevel;
import app.cloud.config.ImageUtils;
import app.editor.material.AudioStickerEditor;
import app.log.Logger2;
import core.checks.ObjectChecks;
import core.session.EditSession;
import com.media.editor.MediaApplication;
import com.media.editor.fragment.Fragment_Sort;
import com.media.editor.material.BaseAudioBean;
import com.media.editor.material.audio.music.MusicBean;
import com.media.editor.material.audio.record.RecordBean;
import com.media.editor.material.audio.sound.SoundBean;
import com.media.editor.scan.MediaBean;
import com.media.editor.simpleEdit.Fragment_SimpleEdit;
import com.media.editor.video.IEditorControl;
import com.media.editor.video.IFrameControl;
import com.media.editor.video.IPlayerControl;
import com.media.editor.video.ISettingControl;
import com.media.editor.video.IStickersControl;
import com.media.editor.video.OnComposeListener;
import com.media.editor.video.PlayerLayoutControler;
import com.media.editor.video.data.BaseSticker;
import com.media.editor.video.data.ChartletSticker;
import com.media.editor.video.data.PIPPICSticker;
import com.media.editor.video.data.PIPVideoSticker;
import com.media.editor.video.data.QEMediaCredit;
import com.media.editor.video.data.QEWaterMark;
import com.media.editor.video.data.SubtitleSticker;
import com.media.editor.view.CoverSelectView;
import com.qihoo.vue.QhMediaInfo;
import com.qihoo.vue.QhVideoEditor;
import com.qihoo.vue.configs.QhAss;
import com.qihoo.vue.configs.QhDisplayMode;
import com.qihoo.vue.configs.QhTransition;
import com.qihoo.vue.internal.data.Group;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Central editing state. It holds the clip, audio, picture-in-picture, subtitle and sticker lists,
 * and routes their updates to the editors.
 */
public class editor_context implements IPlayerControl, IEditorControl, IStickersControl
		,IFrameControl, ISettingControl, AudioStickerEditor {

	public static editor_context instance;

	public List<MediaData> mediaList;
	public List<BaseAudioBean> audioList;
	public List<PIPVideoSticker> pipStickers;
	public List<QhAss> assList;
	/**保持 StickerIndex-BaseSticker.hashsign关系*/
	public Map<Integer,BaseSticker> stickerMap;
	public QEWaterMark waterMark;

	public QhVideoEditor videoEditor;

	/**画中画*/
	public PIPEditor pipEditor;
	/**字幕*/
	public BasePlaylistEditor assController;
	/**贴纸*/
	public StickerIndexList chartletStickerList,subtitleStickerList;
	/**片段*/
	public ClipEditor clipController;
	/**影片音效*/
	public VolumeLevel audioController;

	public OnComposeListener composeListener;

	public ArrayList<QEMediaCredit> mediaCredits;
	public ArrayList<QEWaterMark> waterMarks;

	public final int capacity;
	public int peVersion = 0;

	@Override
	public PIPVideoSticker getStickerAt(long frameIndex) {
		List<PIPVideoSticker> stickers = getStickerList();
		// Searches from the end, so when several stickers share the index, the one later in the
		// list wins. Returns null when none match.
		for (int i = stickers.size() - 1; i >= 0; i--) {
			PIPVideoSticker sticker = stickers.get(i);
			if (sticker.getIndex() == frameIndex) return sticker;
		}
		return null;
	}

	@Override
	public void addSticker3(PIPVideoSticker sticker) {
		if (sticker == null) return;
		// Only an existing entry, found by equals, is replaced. A sticker not in the list is
		// ignored here.
		int index = pipStickers.indexOf(sticker);
		if (index == -1) return;
		pipStickers.set(index, sticker);
		pipEditor.updatePipVideo(sticker, true);
	}

	@Override
	public void addStickerWithFlag(PIPVideoSticker sticker, boolean sound) {
		if (sticker == null) return;
		int index = pipStickers.indexOf(sticker);
		if (index == -1) return;
		pipStickers.set(index, sticker);
		pipEditor.updateBlend(sticker, true, sound);
	}

	/**
	 * 一次更新多个画中画和一个音乐
	 * @param stickers
	 * @param bean
	 */
	public void updateStickersAndAudio(List<PIPVideoSticker> stickers, BaseAudioBean bean) {
		// A null or empty list skips the audio update and the final refresh too.
		if (stickers != null && stickers.size() > 0) {
			int index;
			for (int i = 0; i < stickers.size(); i++) {
				PIPVideoSticker sticker = stickers.get(i);
				index = pipStickers.indexOf(sticker);
				if (index == -1) continue;
				pipStickers.set(index, sticker);
				// Per-item updates pass false, and a single updateAll at the end refreshes
				// everything at once.
				pipEditor.updatePipVideo(sticker, false);
			}
			if (bean != null) {
				index = audioList.indexOf(bean);
				if (index != -1) audioList.set(index, bean);
				// Called even when the bean was not found in audioList; only the list replacement
				// depends on the match.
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
		// The undo state is saved after the chroma key is applied and before the listener is told.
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
			// Missing sizes are read from the file. At direct 90 or 270 the width and height are
			// swapped, so stored sizes are in display orientation.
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
					// Every other clip is probed and gets its stored size filled in, even when its
					// size then does not match.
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
					// Crop and transform settings are copied only to clips whose display size
					// equals the current clip's exactly.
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

						// Each matching clip is updated with false and then dropped before the
						// next iteration.
						clipController.updateClip(mMediaData, false);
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
		// BaseAudioBean is tested first. Only an item in its own list is passed on, with volume -1
		// and true; the lists are not changed here.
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
			clipController.updateVolume(mediaData, -1, true);
		}
	}

	public void dealRotateScaleByFit(PIPVideoSticker curPIPVideoSticker, MediaBean mediaBean, QhMediaInfo mediaInfo,
									 int resolutionHeight, int resolutionWidth) {
		MediaData curMediaData = Fragment_Sort.createDataFromInfo(mediaInfo, mediaBean);
		float scale_w_scale_h = 1.0f;
		// True for direct 90 and 270. The canvas size is passed to setWH_TO_HuaFu as height, width
		// here.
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
			// Unrotated sources always get scale 1.0 in Fit mode.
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
		// Only Clip mode is rescaled. Every other display mode resets to scale 1 and a centred
		// position.
		if (curMediaData.scale_type == QhDisplayMode.Clip) {
			int mAngle_int = (int) curMediaData.mAngle;
			// Truncates the angle to an int first. A negative angle such as -90 gives -1 here, so
			// it takes the 0°/180° branch.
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
					// Uses ">", the opposite of the fit case, so the larger of the two scales is
					// kept and the rotated frame covers the canvas.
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
				// Exact float equality. Only an identical ratio keeps scale 1.0.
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
		// When ARGS[0] is true, the scale and centre are still written to curMediaData, but the
		// clip is not reloaded and the layout is not refreshed.
		if (ARGS != null && ARGS.length > 0) {
			if (ARGS[0]) { //==是否仅仅获取处理之后的参数, 如果只是获取参数, 则不用重新设置数据
				return;
			}
		}
		reloadClipData(curMediaData);
		PlayerLayoutControler.getInstance().refresh();
	}

    public List getDataList(Class classObject) {
        // Called before the null check, so it runs even for a null class.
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
                // Created lazily over stickerMap; 0 selects subtitles and 1 selects chartlets.
                // Later calls return the same instance.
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
                // Seeded once with the waterMark present at that time. Reassigning waterMark
                // afterwards does not change this list.
                if (waterMarks==null) {
                    waterMarks = new ArrayList<>();
                    waterMarks.add(waterMark);
                }
                return waterMarks;
            }
        }
        // Reached for any other class, including BaseSticker subclasses not listed above.
        throw new RuntimeException("未知对象类型: "+classObject.getName());
    }

	public void setAssList(Group<QhAss> assGroup) {
		// The list is cleared first and refilled with copies made through the QhAss constructor,
		// so later edits do not reach the group's objects.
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
			// Both ends are inclusive, so a progress value exactly on a boundary belongs to the
			// earlier clip.
			if (progress >= timeStart && progress <= timeEnd) {
				// Only type 1 gets a bitmap. A return of true means the load was requested, and
				// frameListener is called later from the callback.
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
				// A clip with a start transition overlaps the next clip by mFrametransition. For
				// example, with clips of 3000 and 2000 and a 500 overlap on the first, the second
				// covers 2500 to 4500.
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

		// The nested ternary comes down to "true unless the video is narrower than the preview".
		// Equal ratios and NaN (zero height) both give true.
		boolean isFill = videoW_H_per==showW_H_per?true:(videoW_H_per>showW_H_per?true:(videoW_H_per<showW_H_per?false:true));
		RectF rectShowSize = new RectF();
		RectF rectImageSize = new RectF(); //=需要在剪辑框中显示的图片区域
		RectF rectClipFrameSize = new RectF(); //=剪辑框区域
		RectF rectImageShowSize = new RectF(); //=全屏显示的图片区域
		//=赋值预览区域的矩形
		rectShowSize.set(0, 0, width, height);
		// Converts the normalised crop centre and size to preview pixels. For example, centre 0.5,
		// clipWidth 0.5 and width 1080 give left 270 and right 810. These read the sticker's old
		// centre, which is replaced a few lines below.
		rectImageSize.left = sticker.transform_clip_center_x * width - width * sticker.clipWidth / 2;
		rectImageSize.right = sticker.transform_clip_center_x * width + width * sticker.clipWidth / 2;
		rectImageSize.top = sticker.transform_clip_center_y * height - height * sticker.clipHeight / 2;
		rectImageSize.bottom = sticker.transform_clip_center_y * height + height * sticker.clipHeight / 2;
		Logger2.d("wjw02", "editor_context-modifyPipTemplateProperty--sticker.transform_clip_center_x->" + sticker.transform_clip_center_x +
				"-sticker.transform_clip_center_y->" + sticker.transform_clip_center_y +
				"-sticker.clipWidth->" + sticker.clipWidth + "-sticker.clipHeight->" + sticker.clipHeight);
		rectClipFrameSize.set(rectImageSize);

		// Scaling makes the video cover the crop box. A video wider than the box matches the box
		// height and overflows in width; a narrower one matches the width. If a ratio is NaN, no
		// branch matches and both sizes stay 0.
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

		// The 18 outputs map to fields in this fixed order. Indices 4 and 5 are the centre and 14
		// and 15 the clip size, which is why the keyframe passes read those slots from
		// clip_anmia_start and clip_anmia_end.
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
}
