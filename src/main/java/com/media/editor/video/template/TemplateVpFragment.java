/*
 * Shows template previews as pages in a vertical pager and keeps track of the one video player
 * currently running. A host calls setData with the list and starting index before the view is
 * created. onViewCreated then builds the adapter, jumps to that index, and 300 ms later runs
 * dealScrollIdle to start the first page. Each time scrolling settles, dealScrollIdle finds the
 * laid-out page whose index matches the current item, closes the player recorded by playerStart
 * and tells that page to play. Back presses and key-up both end in dealBack, which releases the
 * player and resets shared editor state.
 */
package com.media.editor.video.template;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import common.log.Logger2;
import app.log.PreviewWarmer;
import app.cloud.config.ResourceUtils;
import app.cloud.config.ToastUtils;
import app.fragment.KeyEventHandler;
import app.fragment.FragmentBridge;
import app.config3.AnalyticsHelper;
import app.recommend.OnBackPressedListener;
import app.editor.helper.StickerTagHelper;

import com.dratalia.videoplayer.utils.VerticalViewPager;
import com.media.editor.MainActivity;
import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.eventbus.EventbusEvents;
import com.media.editor.homepage.Fragment_Recommend;
import com.media.editor.homepage.recommend.VerticalVpCommentFragment;
import com.media.editor.material.bean.CommonData;
import com.media.editor.uiInterface.editor_context;
import com.qihoo.videocloud.QHVCPlayer;
import com.qihoo.videocloud.view.QHVCTextureView;

import base.event.EventPoster;

import java.util.ArrayList;
import java.util.List;

public class TemplateVpFragment extends Fragment implements OnBackPressedListener, KeyEventHandler {

	public static final String TAG = "TemplateVpFragment";

	public MainActivity mMainActivity;
	public View rootView;
	public VerticalViewPager mViewPager;
	public Handler mHandler = new Handler(Looper.getMainLooper());
	public FragmentAdapter mFragmentAdapter;
	/**
	 * Pager item read at the last idle scroll.
	 */
	public int item_now;
	public List<TemplateData> mList = new ArrayList<TemplateData>();
	public ISetTemplateVpFragment mISetTemplateVpFragment;
	
	/**
	 * Holds the starting index from setData until onViewCreated, then -1, then the index of the
	 * page last chosen for playback; dealScrollIdle compares against it to skip repeats and to
	 * spot a swipe at either end.
	 */
	public int curIndex;	
	public boolean allDataMark;
	
	/**
	 * Lets getItem mark only one page as the first shown; it is cleared as soon as a page takes
	 * it.
	 */
	public boolean firstIn = true;
	
	/**
	 * Selection set through setCurrentTemp; OnKeyUp uses its templatetype to pick the close event.
	 */
	public TemplateData templateDataSel;
	
	public Fragment_Recommend temp_1;
	public VerticalVpCommentFragment temp_2;
	
	public View mGuideView;
	public ImageView mLineView;
	public ImageView mPointView;
	public Animation guideAnim;
	public Animation guideAnimLine;

	
	/**
	 * Positions past the end fall back to the last template, but the requested position is still
	 * stored. For example, with 3 templates, position 5 returns the third one with position set to
	 * 5.
	 */
	private TemplateData getTemplateData(int position) {
		TemplateData info = null;
		if (position >= mList.size()) {
			info = mList.get(mList.size() - 1);
		} else {
			info = mList.get(position);
		}
		info.position = position;
		return info;
	}
	
	@Override
	public boolean OnKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	@Override
	public boolean OnKeyUp(int keyCode, KeyEvent event) {
		
		// Logs only when the selection is still in a non-empty list. Types 1 to 5 each log their
		// own event, and any other type logs nothing.
		if(!MediaApplication.isOverseas() && templateDataSel != null && mList != null && mList.size() >= 1 && mList.contains(templateDataSel)) {
			if(templateDataSel.templatetype == 1) AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_vlog_preview_close_count");
			else if(templateDataSel.templatetype == 2) AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_vlog_face_preview_close_count");
			else if(templateDataSel.templatetype == 3) AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_vlog_wide_preview_close_count");
			else if(templateDataSel.templatetype == 4) AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_vlog_split_preview_close_count");
			else if(templateDataSel.templatetype == 5) AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_vlog_frame_preview_close_count");
		}
		dealBack();
		// Returns false even after closing, so the key-up is reported as not consumed.
		return false;
	}
	
	public TemplateVpFragment() {
	}

	/**
	 * Pages are keyed by real index: each adapter callback first reduces the pager position with
	 * getRealPosition.
	 */
	public class FragmentAdapter extends FragmentPagerAdapter {
		
		public TemplateVpFragmentItem mCurrentView;

		public TemplateVpFragmentItem curVerticalVpFragmentItem;
		

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// One page per template, so pager positions stay below the list size and
			// getRealPosition leaves them unchanged.
			return mList.size();
		}

		public int getCount___b() {
			
			// Reports one extra page unless allDataMark says the whole list is loaded.
			if(allDataMark)return mList.size();
			
			return mList.size() + 1;
		}

		@Override
		public Fragment getItem(int position) {
			
			int index = getRealPosition(position);
			Logger2.d("wjw06", "FragmentAdapter-getItem-position->" + index);
										
			Fragment fragment = null;
			
			// Out-of-range indices get an empty plain Fragment instead of a preview page.
			if (index >= 0 && index < getCount()) {

					TemplateData info = getTemplateData(index);
					
					fragment = new TemplateVpFragmentItem();
					int lsize = mList.size();
					
					boolean lmark = allDataMark;
					
					// This only matches while curIndex still holds the starting index from
					// setData, because onViewCreated resets it to -1.
					if(curIndex == index && firstIn){
						((TemplateVpFragmentItem)fragment).firstIn = true;
						firstIn = false;
					}
					((TemplateVpFragmentItem)fragment).setData(mMainActivity, TemplateVpFragment.this, info, index);
					
			} else {
				fragment = new Fragment();
			}
			return fragment;
		}

		
		public int getRealPosition(int position) {
			if(mList != null && mList.size() > 0) {
				// Wraps the position onto the list. For example, with 4 templates, position 6
				// becomes 2. A null or empty list gives 0.
				return position%mList.size();
			}
			else {
				return 0;
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			  
			int rposition = getRealPosition(position);
			  
			// Passing the real index means FragmentPagerAdapter tags and reuses one fragment per
			// template index.
			TemplateVpFragmentItem fragment = (TemplateVpFragmentItem) super.instantiateItem(container, rposition);
			Logger2.d("wjw06", "FragmentAdapter-instantiateItem-position->" + rposition);
			return fragment;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			
			int rposition = getRealPosition(position);
			Logger2.d("wjw06", "FragmentAdapter-setPrimaryItem-position->" + rposition);
			// The superclass receives the real index, matching the one used in instantiateItem.
			super.setPrimaryItem(container, rposition, object);

		}

		public TemplateVpFragmentItem getPrimaryItem() {
			return mCurrentView;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_videovertical_template, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		rootView = view;		
		mViewPager = rootView.findViewById(R.id.verticalviewpager);
		
		mGuideView = rootView.findViewById(R.id.guide_view);
		mPointView = rootView.findViewById(R.id.guide_point);
		mLineView = rootView.findViewById(R.id.guide_line);
		
		FragmentManager fragmentManager = getChildFragmentManager();
		mFragmentAdapter = new FragmentAdapter(fragmentManager);
		// The adapter must be attached before setCurrentItem so that the starting index is valid
		// for the pager.
		mViewPager.setAdapter(mFragmentAdapter);
		mViewPager.setPageMargin(0);
		//scrollView分割线
		mViewPager.setPageMarginDrawable(new ColorDrawable(getResources().getColor(android.R.color.holo_green_dark)));
		// Keeps up to 5 pages on each side alive, so dealScrollIdle can find the current page
		// among the pager's children.
		mViewPager.setOffscreenPageLimit(5);
		mViewPager.setCurrentItem(curIndex, false);
		
		// Reset after the jump so that the first dealScrollIdle sees a change and starts playback,
		// instead of returning early on curIndex == curItem.
		curIndex = -1;
		
	
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrollStateChanged(int state) {

				Logger2.d("wjw02", "VerticalVpCommentFragment-onPageScrollStateChanged-state->" + state);
				
				// Playback is switched only once the scroll has fully settled, not on every
				// selection during a drag.
				if(state == ViewPager.SCROLL_STATE_IDLE) {
					
					 dealScrollIdle();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

			}

		});

		
		PreviewWarmer.warmUp();
		  
		 // Delayed so the pager has laid out its pages before the first page is searched for and
		 // played.
		 mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				 dealScrollIdle();
			}
		}, 300);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	
	public void dealScrollIdle() {
		
		item_now = mViewPager.getCurrentItem();  
		// The same item at index 0 or at the last index after a settle means the swipe bounced at
		// an end, so the end-of-list toast is shown. With a single template, both checks match and
		// the toast shows twice.
		if (curIndex == 0&&curIndex == mViewPager.getCurrentItem()) {  
			  ToastUtils.showShort(ResourceUtils.getString(R.string.slide_to_the_end));
		}
		if (curIndex == (mList.size()-1)&&curIndex == mViewPager.getCurrentItem()) {  
			  ToastUtils.showShort(ResourceUtils.getString(R.string.slide_to_the_end));
		}
		
        // The toasts above still show when autoPlay is off; only playback switching stops.
        if (!autoPlay) return;
		int curItem = mViewPager.getCurrentItem();
		int cc = mList.size();
		// Settling on the page already playing leaves its player running.
		if(curIndex == curItem) return;
		//先直接选用primary
		TemplateVpFragmentItem vfi = mFragmentAdapter.getPrimaryItem();
		
		curIndex = curItem;

		// 按 TemplateItemRelative 自定义的 index 找到当前 item
		boolean flag = false;
		int childCount = mViewPager.getChildCount();
		// Finds the page by the index stored on its TemplateItemRelative root, whose tag holds the
		// owning TemplateVpFragmentItem.
		for(int i = 0; i < childCount; i++) {			
			View cv = mViewPager.getChildAt(i);	
			if(cv instanceof TemplateItemRelative) {
				TemplateItemRelative vpItemRela = (TemplateItemRelative) cv;
				int index = vpItemRela.getIndex();
				if(index == curItem) {
					vfi = (TemplateVpFragmentItem) vpItemRela.getTag();
					flag = true;
					break;
				}
			}
		}
		
		
		// If the page is not laid out yet, nothing is played, but curIndex has already moved to
		// the new item.
		if(!flag)return;
		
		Logger2.d("wjw02", "TemplateVpFragment-dealScrollIdle-99-curIndex->" + curIndex);
        // The old player is released before the new page starts, so only one player is recorded at
        // a time.
        playerClose();
        vfi.startPlay();

	}
	


	public boolean autoPlay = true;
	public VideoPlayBack videoPlayBack_here;
	public QHVCPlayer qhvcPlayer_here;
	public QHVCTextureView playView_here;
	public TemplateVpFragmentItem templateVpFragmentItem_here;
	
	/**
	 * Called by a page once its player is running. It records the page, player, view and playback
	 * callback so playerClose can release them later.
	 */
	public void playerStart(TemplateVpFragmentItem templateVpFragmentItem, QHVCPlayer qhvcPlayer, QHVCTextureView playView, VideoPlayBack videoPlayBack) {
		templateVpFragmentItem_here = templateVpFragmentItem;
		qhvcPlayer_here = qhvcPlayer;
		playView_here = playView;
		videoPlayBack_here = videoPlayBack;
	}
	
	public void playerClose() {

		if(videoPlayBack_here != null) {
			videoPlayBack_here.recycle();
		}
		
		if(qhvcPlayer_here != null) {
			if(playView_here != null) {
				// Rendering stops before the player is stopped and released.
				playView_here.stopRender();
			}
			qhvcPlayer_here.stop();
			qhvcPlayer_here.release();
		}
		
		if(templateVpFragmentItem_here != null) {
			templateVpFragmentItem_here.clearPlay();
		}

		
		// Clearing the references makes later calls do nothing and makes needReplay return true.
		qhvcPlayer_here = null;
		playView_here = null;
		videoPlayBack_here = null;
		templateVpFragmentItem_here = null;
		
	}
	
	public TemplateVpFragmentItem getCurTemplateVpFragmentItem() {
		return templateVpFragmentItem_here;
	}
	
	public void setCurrentTemp(TemplateData templateDataSel) {
		this.templateDataSel = templateDataSel;
	}
	
	public boolean dealBack_mark = false;
	
	/**
	 * True when no player is recorded, meaning playback was closed or never started.
	 */
	public boolean needReplay() {
		return qhvcPlayer_here == null;
	}
	
	@Override
	public boolean onBackPressed() {
		Logger2.d("wjw02", "VerticalVpCommentFragment-onBackPressed-01->");
		dealBack();
		if(!MediaApplication.isOverseas())AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_vlog_preview_close_count");
		// Returns true to mark the back press as handled.
		return true;
	}
	
	public void dealBack() {
		
		// The player is released first, so no video keeps playing once the screen is closed.
		playerClose();

        CommonData.templateHaveWaterMark = true;
		
        // Skipped when the fragment is no longer attached to an activity.
        if (getActivity() != null)FragmentBridge.addFragment(this);
        
        // Unregisters from the host, undoing the registration made in setData.
        if(mISetTemplateVpFragment != null)mISetTemplateVpFragment.setTemplateVpFragment(null);
        
        // Clears course and challenge flags, title, storage path and pending state held in the
        // shared editor_context.
        editor_context.getInstance().setUploadCourse(false);
        editor_context.getInstance().setCourseChallenge(false);
        editor_context.getInstance().setTitleText("");
        editor_context.getInstance().setStoragePath("");
        editor_context.getInstance().resetPendingState();
        
        StickerTagHelper.clearPlayCourseTag();
        
        EventPoster.post(new EventbusEvents.ShareEvent());
        
	}
	
	public void update() {
		// getCount reads mList directly, so call this after changing the list contents.
		mFragmentAdapter.notifyDataSetChanged();
	}
	
	public interface ISetTemplateVpFragment {
		
		void setTemplateVpFragment(TemplateVpFragment templateVpFragment);
	}
	
	/**
	 * Must be called before onViewCreated, which reads mList and curIndex. The host is handed this
	 * fragment at once, and dealBack later unregisters it with null.
	 */
	public void setData(MainActivity mainActivity, ISetTemplateVpFragment iSetTemplateVpFragment, List<TemplateData> pList, int pCurIndex, boolean pAllDataMark) {
		mMainActivity = mainActivity;
		
		mISetTemplateVpFragment = iSetTemplateVpFragment;
		
		if(mISetTemplateVpFragment != null)mISetTemplateVpFragment.setTemplateVpFragment(this);
		
		mList = pList;
		curIndex = pCurIndex;	
		allDataMark = pAllDataMark;
	}
}
