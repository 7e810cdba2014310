/*
 * Lets the user choose a video frame as the project cover, and keeps the chosen cover as a PNG in
 * the "cover" directory, named after the current FlowLogToFile file name. Whether that file exists
 * decides which UI is shown: the saved cover image with a change button, or the frame selector
 * with an edit button. Tapping edit asks CoverSelectView.loadVideoFrame for a frame, which comes
 * back through onFrameReady, goes to the packaging screen and is then shown. Tapping change, once
 * confirmed, deletes the file and restores the selector. saveScaledCover separately rewrites a
 * cover file at the output resolution.
 */
package com.media.editor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import common.log.Logger2;
import app.clip.FlowLogToFile;
import app.cloud.config.ResourceUtils;
import app.cloud.config.BitmapSaver;
import app.cloud.config.DensityUtil;
import app.cloud.config.AlertDialogBuilder;
import app.config3.AnalyticsHelper;

import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.util.FileUtil;
import com.media.editor.video.PlayerLayoutControler;
import com.media.editor.video.TitleMediaController;
import com.media.editor.video.VideoSettingController;
import com.media.editor.view.CoverSelectView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class Fragment_packaging_cover extends Fragment implements CoverSelectView.FrameListener {
	public Context context;
	public CoverSelectView coverSelectView;
	public ImageView coverImage;
	public TextView editText,changeText,notifyText;
	public long coverTime;
	public long lastChangeTime,lastPickTime;
	public AlertDialogBuilder dialog;
	public Fragment_Packaging packaging;

	public static final int SEEK_MESSAGE = 1000;

	/**
	 * Reads coverTime only when the message is handled, so the player pauses and seeks to whatever
	 * value was stored last.
	 */
	public Handler seekHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == SEEK_MESSAGE)
			{
				PlayerLayoutControler.getInstance().pause();
				PlayerLayoutControler.getInstance().seekTo(coverTime);
			}
		}
	};
	/**
	 * Returns an empty string instead of the path when no cover file exists, so callers can treat
	 * an empty result as "no cover saved".
	 */
	public static String getCoverPath()
	{
		String outputPath = FileUtil.getDirectory("cover") + File.separator + FlowLogToFile.getInstance().getFileName() + "_cover.png";
		File file = new File(outputPath);
		if(file.exists()) {
			return outputPath;
		}else {
			return "";
		}
	}
	//onAttach（）是fragment和Activity建立关联的时候调用，可以在这个方法中获得一个Activity的实例
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	//当fragment被激活执行或被还原对应Activity走过的生命周期是：onCreatView()→ onActivityCreate () → onStart()→ onResume()
	//onCreatView（）：创建fragment对应的界面
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_packaging_cover, container, false);

		return v;
	}
	//fragment消失的时候调用
	@Override
	public void onDetach() {
		super.onDetach();
		context = null;

	}
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		coverImage = view.findViewById(R.id.cover_img);
		coverSelectView = view.findViewById(R.id.cover_view);
		editText = view.findViewById(R.id.editTextView);
		Drawable img = getResources().getDrawable(R.drawable.videoedit_function_speed_edit);
		// setCompoundDrawables draws with the bounds already set on the drawable, so both icons
		// are given explicit 12dp bounds first.
		int wh = DensityUtil.dpToPx(getActivity(),12.0F);
		img.setBounds(0,0,wh,wh);
		editText.setCompoundDrawables(img, null, null, null);
		changeText = view.findViewById(R.id.changeTextView);
		Drawable img2 = getResources().getDrawable(R.drawable.videoedit_cover_chage);
		img2.setBounds(0,0,wh,wh);
		changeText.setCompoundDrawables(img2, null, null, null);
		notifyText = view.findViewById(R.id.txt_notify);
		changeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击屏蔽
				if(System.currentTimeMillis()-lastChangeTime<1000)return;
				lastChangeTime = System.currentTimeMillis();
				if(getActivity()!=null) {
					// The dialog is built once and reused, and its button handlers dismiss it
					// through this same field.
					if(dialog == null){
						dialog = new AlertDialogBuilder(getActivity())
								.setMessage(ResourceUtils.getString(R.string.whether_give_up_cover_and_retry))
								.setPositiveButton(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										dialog.dismiss();
										// Undoes showCover step for step, so the selector and edit
										// prompt come back.
										coverSelectView.setVisibility(View.VISIBLE);
										coverImage.setImageBitmap(null);
										coverImage.setVisibility(View.GONE);
										//删除封面
										String outputPath = FileUtil.getDirectory("cover") + File.separator + FlowLogToFile.getInstance().getFileName() + "_cover.png";
										File file = new File(outputPath);
										if (file.exists()) {
											file.delete();
										}
										TitleMediaController.getInstance().clearCover();
										changeText.setVisibility(View.INVISIBLE);
										editText.setVisibility(View.VISIBLE);
										notifyText.setVisibility(View.VISIBLE);

									}
								}, ResourceUtils.getString(R.string.give_up), "")
								.setNegativeButton(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								}, ResourceUtils.getString(R.string.cancel), "");
					}
					dialog.show();
				}
			}
		});

		editText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Debounces the pick button at 1500 ms, which also stops overlapping frame
				// requests from rapid taps.
				if(System.currentTimeMillis()-lastPickTime<1500)return;
				lastPickTime = System.currentTimeMillis();
				if(!MediaApplication.isOverseas()) {
					AnalyticsHelper.logEvent(MediaApplication.getAppContext(),"qhme_cover_select_pic");
				}
				coverTime = coverSelectView.getCurrentTime();

				// Steps back 41 ms from the selector time and clamps at zero, e.g. 1000 becomes
				// 959 and 30 becomes 0.
				coverTime -=41;
				if(coverTime<=0)
					coverTime = 0;
				Logger2.d("wjw02","Fragment_packaging_cover-setOnClickListener-get-mCurTime->"+coverTime+"-getTotalDuration->"+editor_context.getInstance().getTotalDuration());
				// Passes this fragment as the listener, so the grabbed frame arrives in
				// onFrameReady, or onError is called instead.
				CoverSelectView.loadVideoFrame(-1, -1, Fragment_packaging_cover.this, coverSelectView,coverTime);
			}
		});
		// Restores a previously saved cover when the view is recreated; if decoding fails or
		// returns null, the selector stays visible.
		String outputPath = FileUtil.getDirectory("cover") + File.separator + FlowLogToFile.getInstance().getFileName() + "_cover.png";
		File file = new File(outputPath);
		if(file.exists()) {
			try {
				Bitmap bitmap = BitmapFactory.decodeFile(outputPath);
				if (bitmap != null) {
					showCover(bitmap);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		// Resets the static flag on CoverSelectView each time the view is created.
		CoverSelectView.frameIdle = true;
	}

	/**
	 * Gives a time only when the user has moved the selector and no cover is displayed (the change
	 * button is visible only after showCover). The value is the raw selector time, without the 41
	 * ms offset applied to coverTime.
	 */
	public long getSelectedCoverTime() {
		if (coverSelectView != null && coverSelectView.moved && changeText.getVisibility()!=View.VISIBLE){
			return coverSelectView.getCurrentTime();
		}else {
			return -1L;//初始化状态不截封面
		}
	}
	public long getCoverTime() {
		return coverTime;
	}

	public void release(){

	}

	public void setPackaging(Fragment_Packaging packaging) {
		this.packaging = packaging;
	}

	/**
	 * The grabbed frame becomes the cover: written through the packaging screen, then shown in
	 * place of the selector with the "change" button, the reverse of the give-up handler.
	 */
	@Override
	public void onFrameReady(Bitmap bitmap) {
		// Returns early when the view is gone, because showCover touches views that exist only
		// while the view is alive.
		if (bitmap == null || getView() == null) {
			return;
		}
		if (packaging != null) {
			packaging.setCoverBitmap(bitmap);
		}
		showCover(bitmap);
	}

	private void showCover(Bitmap bitmap) {
		coverImage.setImageBitmap(bitmap);
		coverImage.setVisibility(View.VISIBLE);
		coverSelectView.setVisibility(View.GONE);
		changeText.setVisibility(View.VISIBLE);
		editText.setVisibility(View.INVISIBLE);
		notifyText.setVisibility(View.INVISIBLE);
	}

	// Draws the cover onto a black canvas of the output resolution and overwrites the file as JPEG.
	public static void saveScaledCover(String path) {
		final File f = new File(path);
		if(!f.exists()){
			return;
		}
		Bitmap screen=null;
		Bitmap src=null;
		Bitmap result=null;
		try {
			// Blank canvas at the output resolution: RGB_565 has no alpha, and it is filled black
			// so uncovered areas stay black.
			screen = Bitmap.createBitmap(VideoSettingController.getInstance().getResolutionWidth(),VideoSettingController.getInstance().getResolutionHeight(), Bitmap.Config.RGB_565);
			screen.eraseColor(Color.BLACK);
			src = BitmapFactory.decodeFile(path);

			// Uses the reciprocal of computeScale as the resize factor, and skips the extra bitmap
			// when that factor is exactly 1.
			final float scale = (float)(1.0/ BitmapSaver.computeScale(screen,src));
			if(scale!=1.0F){
				src = BitmapSaver.scaleBitmap(src,scale);
			}

			result = BitmapSaver.composeBitmap(screen,src);
			try {
				// Writes back to the same file it read from, replacing the original contents.
				BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(f));
				result.compress(Bitmap.CompressFormat.JPEG, 100, os);
				os.flush();
				os.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			// Recycles whichever bitmaps were created, whether or not the write succeeded; when
			// src was rescaled, the reference now points to the scaled copy.
			if(screen!=null)screen.recycle();
			if(src!=null)src.recycle();
			if(result!=null)result.recycle();
		}
	}

	/**
	 * A failed frame grab leaves the current UI unchanged.
	 */
	@Override
	public void onError() {
	}

}
