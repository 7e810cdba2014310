/*
 * Abstract fragment that shows a still frame decoded from a bundled preview video and binds a
 * video player to that video on a private background looper. onCreateView decodes the frame and
 * starts the looper thread, and onViewCreated finds the views and shows the frame.
 * attachPlayerIfReady binds the player only once both the view flag and the thread flag are set,
 * so whichever of the two steps comes last does the bind. dealAddPlayer and dealRemovePlayer
 * insert or drop the player view on the main handler, using delayed runnables that cancel each
 * other, and an add may fade a one-time hint in and out. EventBus registration spans onCreate to
 * onDestroy.
 */
package com.media.editor.mainedit;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import core.player.base.callback.ScrollCallback;
import app.player.core.manager.ScrollStateListener;
import core.player.base.model.info.ScrollInfo;
import common.log.Logger2;

import com.media.editor.Course.Tools;
import com.media.editor.Course.VideoSurfaceViewPlayer;
import com.media.editor.MainActivity;
import com.media.editor.R;
import com.media.editor.homepage.HomePageFragment;
import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.fragment.BaseFragment;

import base.event.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment_MainEdit extends BaseFragment implements View.OnClickListener, ScrollCallback {
	/**
	 * Asset file name used both for decoding the still frame and for the player's bind call.
	 */
	public static final String previewVideoName = "main_fragment_show1080.mp4";

	public ViewGroup rootView;
	public VideoSurfaceViewPlayer videoPlayer;
	public ImageView preImageView;
	public View placeholderView;
	public View emptyView;
	public TextView hintView;

	/**
	 * Posts to the UI thread, so every delayed runnable here runs there, and removeCallbacks on it
	 * cancels any pending add, remove or hide.
	 */
	public Handler mainHandler = new Handler(Looper.getMainLooper());

	public Bitmap preFrame;
	/**
	 * viewCreated2 and threadReady are only written on the main thread (threadReady through
	 * mainHandler), so attachPlayerIfReady reads both without a race.
	 */
	public boolean viewCreated2 = false;
	public Thread looperThread;
	/**
	 * Assigned on the looper thread before that thread posts its ready signal, so it is non-null
	 * whenever threadReady is true.
	 */
	public Handler looperHandler;
	public boolean threadReady = false;
	/**
	 * Subclasses set this in their own onCreateView so the base onViewCreated stops right after
	 * super.
	 */
	public boolean viewSetupSkipped = false;
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EventbusEvents.SwitchEvent ev) {

	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EventbusEvents.NetStatusEvent ev) {
		if (null == ev) {
			return;
		}
		if (ev.status == EventbusEvents.enumNetStatus.ens_Wifi
				|| ev.status == EventbusEvents.enumNetStatus.ens_Data) {

		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The container must be non-null because its context opens the asset. The frame is decoded
		// on the calling thread before the looper thread starts.
		loadPreVideoFrame(container.getContext(), previewVideoName);
		// background looper thread whose handler is passed to the player
		looperThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Looper.prepare must come before new Handler() so the handler attaches to this
				// thread's queue instead of failing for lack of a looper.
				Looper.prepare();
				looperHandler = new Handler();
				// The ready flag is set through mainHandler so it is written on the same thread as
				// viewCreated2. attachPlayerIfReady then binds if the view already exists;
				// otherwise onViewCreated binds later.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						threadReady = true;
						attachPlayerIfReady();
					}
				});
				// This serves looperHandler until onDestroyView quits the looper.
				Looper.loop();
			}
		});
		looperThread.start();
		// Returning null gives the base no view of its own; subclasses return their inflated
		// layout instead.
		return null;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Stops before any view lookup, so with this flag set videoPlayer, rootView, preImageView
		// and hintView stay as they were.
		if (viewSetupSkipped) {
			return;
		}
		videoPlayer = (VideoSurfaceViewPlayer) view
				.findViewById(R.id.mVideoSurfaceViewPlayer);
		rootView = view.findViewById(R.id.root);
		preImageView = view.findViewById(R.id.preImage);
		// preFrame is null when decoding failed, and the image view is then left empty.
		if (preFrame != null) {
			preImageView.setImageBitmap(preFrame);
		}
		viewCreated2 = true;
		attachPlayerIfReady();

		Drawable draftDr = view.getResources()
				.getDrawable(R.drawable.draft_hint_bg);
		// The drawable's width relative to 112 scales the 57 subtracted below. For an intrinsic
		// width of 224 the factor is 2, and the left margin is Tools.dip2px(context, 40) minus
		// 114.
		float factor = draftDr.getIntrinsicWidth() / 112f;
		Logger2.d("dev02", "Fragment_MainEdit-onViewCreated-draftDr.getIntrinsicWidth()->" + draftDr.getIntrinsicWidth());
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) hintView
				.getLayoutParams();
		layoutParams.leftMargin = Tools.dip2px(view.getContext(), 40)
				- (int) (57 * factor);
		hintView.setGravity(Gravity.CENTER);
		hintView.setBackgroundDrawable(draftDr);
		// Stays hidden until dealAddPlayer fades it in.
		hintView.setVisibility(View.GONE);
	}

	private void loadPreVideoFrame(Context context, String key) {
		Logger2.e("dev02", "Fragment_MainEdit-getPreVideoFrame-time-01->" + System.currentTimeMillis());
		// Decoded at most once per fragment instance; later view creations reuse the cached
		// bitmap.
		if (preFrame != null) {
			return;
		}
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
            AssetManager assetManager = context.getResources().getAssets();
			AssetFileDescriptor videoFd = assetManager.openFd(key);
			// The offset and length limit the retriever to this asset's bytes inside the file the
			// descriptor points into.
			retriever.setDataSource(videoFd.getFileDescriptor(),
                    videoFd.getStartOffset(), videoFd.getLength());
			videoFd.close();
			// Asks for the frame at 1 microsecond, the very start of the video. Any failure above
			// leaves preFrame null and is only logged.
			preFrame = retriever.getFrameAtTime(1);
		} catch (Exception e) {
			Logger2.e("dev02", "Fragment_MainEdit-getPreVideoFrame-ex->" + e);
			e.printStackTrace();
		} finally {
			try {
				// Released in finally so the retriever's native resources are freed whether or not
				// decoding succeeded.
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Logger2.e("dev02", "Fragment_MainEdit-getPreVideoFrame-time-02->" + System.currentTimeMillis());
	}
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here and unregistering in onDestroy lets the @Subscribe handlers get
		// main-thread events for the whole fragment lifetime.
		EventBusHelper.register(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The looper thread started in onCreateView ends with the view, after the releases already
		// posted to it; the next view starts its own.
		threadReady = false;
		if (looperHandler != null) {
			// quitSafely lets messages already due run before the loop ends; Looper.loop then
			// returns and the thread finishes.
			looperHandler.getLooper().quitSafely();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBusHelper.unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger2.d("dev02", "Fragment_MainEdit-onResume-01->");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Logger2.d("dev02", "Fragment_MainEdit-onResume-hidden->" + hidden);
	}



	@Override
	public void onStop() {
		super.onStop();
		Logger2.d("dev02", "Fragment_MainEdit-onStop-01->");
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger2.d("dev02", "Fragment_MainEdit-onPause-01->");
	}
	
	@Override
	public void onClick(View v) {

	}
	@Override
	public void onScroll(float remain, ScrollStateListener callStateObserver,
			ScrollInfo callStateInfo) {
	}

	public static class VideoParentFrame extends FrameLayout {
		public VideoSurfaceViewPlayer videoPlayer;
		public ImageView preImageView;
		public LayoutParams playerParams;
		public LayoutParams preImageParams;

		/**
		 * Empty hook run by both constructors.
		 */
		public void initialize(Context context) {
		}

		public VideoParentFrame(@NonNull Context context) {
			super(context);
			initialize(context);
		}

		public VideoParentFrame(@NonNull Context context,
                                @Nullable AttributeSet attrs) {
			super(context, attrs);
			initialize(context);
		}

		/**
		 * Sizes the player and the preview image to a 9:16 portrait box that covers the frame. For
		 * 1080x1600, height/width is 1.48, not above 16/9, so the player becomes 1080x1920. For
		 * 1080x2400 it is 2.22, so the player becomes 1350x2400.
		 */
		public void fitAspectRatio(float width, float height) {
			float target = 16f / 9f;
			if (target >= height / width) {
				//width fit
				playerParams.width = (int) width;
				playerParams.height = (int) (width * target);
			} else {
				//height fit
				playerParams.height = (int) height;
				playerParams.width = (int) (height / target);
			}
			preImageParams.width = playerParams.width;
			preImageParams.height = playerParams.height;
		}

		@Override
		public void onFinishInflate() {
			super.onFinishInflate();
			// Caches both children's layout params for fitAspectRatio, which therefore must not
			// run before inflation finishes.
			videoPlayer = findViewById(R.id.mVideoSurfaceViewPlayer);
			playerParams = (LayoutParams) videoPlayer.getLayoutParams();
			preImageView = findViewById(R.id.preImage);
			preImageParams = (LayoutParams) preImageView
					.getLayoutParams();
		}

		/**
		 * Both start at -3, a size no measure spec reports, so the first onMeasure always runs
		 * fitAspectRatio. Later passes refit only when the spec size changes.
		 */
		public int measuredWidth = -3;
		public int measuredHeight = -3;

		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int mewidth = MeasureSpec.getSize(widthMeasureSpec);
			int meheight = MeasureSpec.getSize(heightMeasureSpec);
			if (measuredWidth != mewidth || measuredHeight != meheight) {
				measuredWidth = mewidth;
				measuredHeight = meheight;
				// Changing the params before super.onMeasure lets the children be measured with
				// the new size in this same pass.
				fitAspectRatio(measuredWidth, measuredHeight);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

		@Override
		public void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
		}
	}

	/** The home page holding this page was shown. */
	public void onHomeShown() {
	}

	/** The home page holding this page was hidden. */
	public void onHomeHidden() {
	}

	/**
	 * Shows the home page's edit page again (MainActivity.popTo, after a hide was pending).
	 */
	public static void show(MainActivity activity) {
		// Does nothing if the activity has no home page or the home page has no edit fragment.
		HomePageFragment home = activity.getHomePage();
		if (home != null && home.getMainEditFragment() != null) {
			home.getMainEditFragment().onHomeShown();
		}
	}

	public void attachPlayerIfReady() {
		// Called from onViewCreated and from the looper thread's ready post; only the later of the
		// two finds both flags set and binds.
		if (viewCreated2 && threadReady) {
			videoPlayer.bind(previewVideoName, looperHandler, this);
		}
	}

	public Runnable hidePreImageRunnable = new Runnable() {
		@Override
		public void run() {
			Logger2.d("dev02", "Fragment_MainEdit-hivePreImageRunnable-01->");
			preImageView.setVisibility(View.GONE);
		}
	};

	/**
	 * Hides the image now and drops any pending 500 ms hide so it doesn't fire later.
	 */
	public void hidePreImage() {
		Logger2.d("dev02", "Fragment_MainEdit-hivePreImage-01->");
		preImageView.setVisibility(View.GONE);
		mainHandler.removeCallbacks(hidePreImageRunnable);
	}

	public static void prepareResources(Context context) {
	}

	public void dealAddPlayer() {
		Logger2.d("dev02", "Fragment_MainEdit-dealAddPlayer-01->");
		// Cancels a pending delayed removal, so an add within 450 ms of dealRemovePlayer is not
		// undone.
		mainHandler.removeCallbacks(removePlayerRunnable);
		if (null != videoPlayer && null != rootView) {
			// Adds only when the player is not already a child. Index 0 places it beneath the
			// other children, and the preview image is shown again and hidden 500 ms later.
			if (rootView.indexOfChild(videoPlayer) == -1) {
				rootView.addView(videoPlayer, 0);
				Logger2.d("dev02", "Fragment_MainEdit-dealAddPlayer-do->");
				preImageView.setVisibility(View.VISIBLE);
				mainHandler.postDelayed(hidePreImageRunnable, 500);
			}
		}

		// The flag is static on Fragment_MainEdit and cleared before the fade, so only the first
		// dealAddPlayer that sees it true shows the hint. The hint fades out 1500 ms later.
		if (Fragment_MainEdit.showHintOnce) {
			Fragment_MainEdit.showHintOnce = false;//only show once
			fadeInHint();
			mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					fadeOutHint();
				}
			}, 1500);
		}
	}


	public void dealRemovePlayer() {
		Logger2.d("dev02", "Fragment_MainEdit-dealRemovePlayer-01->");
		// Removing before re-posting means repeated calls restart the 450 ms wait, and only one
		// removal runs.
		mainHandler.removeCallbacks(removePlayerRunnable);
		mainHandler.postDelayed(removePlayerRunnable, 450);
	}

	public Runnable removePlayerRunnable = new Runnable() {
		@Override
		public void run() {
			Logger2.d("dev02", "Fragment_MainEdit-removePlayerRunnable-01->");
			removePlayerView();
		}
	};

	private void removePlayerView() {
		Logger2.d("dev02", "Fragment_MainEdit-dealRemovePlayerDo-01->");
		if (null != videoPlayer && null != rootView) {
			if (rootView.indexOfChild(videoPlayer) != -1) {
				rootView.removeView(videoPlayer);
				Logger2.d("dev02", "Fragment_MainEdit-dealRemovePlayerDo-do->");
			}
		}
	}

	private void fadeInHint() {
		// clearAnimation stops any fade still running, so the new fade starts from its own first
		// value.
		hintView.clearAnimation();
		AlphaAnimation animation = new AlphaAnimation(0, 1);
		animation.setDuration(300);
		animation.setFillEnabled(true);
		// fillAfter keeps the hint at full opacity after the 300 ms fade.
		animation.setFillAfter(true);
		hintView.startAnimation(animation);
		hintView.setVisibility(View.VISIBLE);
	}

	private void fadeOutHint() {
		hintView.clearAnimation();
		AlphaAnimation animation = new AlphaAnimation(1, 0);
		animation.setDuration(300);
		animation.setFillEnabled(true);
		// fillAfter holds the hint at alpha 0 once the 300 ms fade ends.
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				hintView.setVisibility(View.GONE);
			}
		});
		hintView.startAnimation(animation);
	}


}
