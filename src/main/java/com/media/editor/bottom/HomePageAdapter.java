/*
 * A FragmentPagerAdapter for the home pager. The page count is fixed at construction: four pages,
 * or one in overseas builds. getItem builds the edit fragment for page 0, the recommendation page
 * for 1 and the draft list for 2, and plain Fragments otherwise. Overseas builds go through
 * createPage instead. Every created fragment that is a ListenerHub.StateListener is registered
 * with ListenerHub. notifyDataSetChanged makes later getItemPosition calls answer POSITION_NONE,
 * and setPrimaryItem keeps a weak reference to the current page.
 */
package com.media.editor.bottom;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import common.log.Logger2;
import app.config3.AnalyticsHelper;
import app.listener.ListenerHub;

import com.media.editor.MainActivity;
import com.media.editor.MediaApplication;
import com.media.editor.homepage.FragmentMyProjectDraft;
import com.media.editor.homepage.Fragment_Recommend;
import com.media.editor.homepage.HomePageFragment;
import com.media.editor.mainedit.BaseFragment_MainEdit;
import com.media.editor.mainedit.Fragment_MainEdit;
import com.media.editor.mainedit.Fragment_MainEdit_os;

import java.lang.ref.WeakReference;

public class HomePageAdapter extends FragmentPagerAdapter{

	public static final int TAB_EDIT = 0;
	public static final int TAB_RECOMMEND = 1;
	public static final int TAB_DRAFT = 2;
	public static final int TAB_MY = 3;
	public static final int TAB_WANFA = 11;
	/**
	 * The overseas constructor sets this static count to 1. Nothing shown sets it back, so later
	 * adapters in the same process also get 1.
	 */
	public static  int sPageCount = 4;

	public Activity activity;
	/**
	 * A weak reference, so the adapter does not keep a destroyed page alive. It stays null until
	 * the first setPrimaryItem.
	 */
	public WeakReference<Fragment> primaryRef;
	public Fragment_Recommend recommendFragment;
	public HomePageFragment homeFragment;
	/**
	 * pendingRemovals is how many more getItemPosition calls will answer POSITION_NONE. pageCount
	 * is copied from sPageCount once, in the constructor.
	 */
	public int pendingRemovals = 0, pageCount = 0;

	/**
	 * act must be a MainActivity whenever a recommendation page is created, because it is cast
	 * there.
	 */
	public HomePageAdapter(Activity act, FragmentManager fmg, HomePageFragment homePageFragment) {
		super(fmg);
		this.activity = act;
		if(MediaApplication.isOverseas()){
			sPageCount = 1;
		}
		pageCount = sPageCount;
		homeFragment = homePageFragment;
	}

	/**
	 * Each new edit fragment is also handed to homeFragment, so homeFragment must not be null.
	 */
	private Fragment createEditFragment() {
		BaseFragment_MainEdit fragment = null;
		if(MediaApplication.isOverseas()){//海外发布
			fragment = new Fragment_MainEdit_os();
		}else{
			fragment = new Fragment_MainEdit();
		}
		homeFragment.setMainEditFragment(fragment);
		return fragment;
	}
	private Fragment createRecommendFragment() {
		// Overwritten on every creation, so getRecommendFragment returns the most recently created
		// instance.
		recommendFragment = new Fragment_Recommend();
        recommendFragment.setData((MainActivity)activity);
		return recommendFragment;
	}

	public Fragment getPrimaryFragment() {
		return primaryRef == null ? null : primaryRef.get();
	}

	/**
	 * Only position 0 yields a real page, the edit fragment. Every other position gets a plain
	 * Fragment, which covers the single overseas page.
	 */
	public Fragment createPage(int position) {
		Logger2.d("wjw02","HomePageAdapter-getItem-index->"+position);
		Fragment fragment = null;
		switch (position) {
			case 0:
				fragment = createEditFragment();
				if(!MediaApplication.isOverseas()){
					AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_find_to_home");
				}
				break;
		}
		if(null==fragment){
			fragment = new Fragment();
		}

		if(fragment instanceof ListenerHub.StateListener) {
			ListenerHub.addListener((ListenerHub.StateListener)fragment);
		}
		return fragment;
	}
	
	@Override
	public int getCount() {
				return pageCount;
    }
	
	@Override
	public Fragment getItem(int position) {
		Logger2.d("wjw02","HomePageAdapter-getItem-index->"+position);
		Fragment fragment = null;

		// Overseas builds skip the tab switch below and use createPage.
		if(MediaApplication.isOverseas()){//海外发布版本
			return createPage(position);
		}

		switch (position) {
			case TAB_EDIT:
				fragment = createEditFragment();
				if(!MediaApplication.isOverseas()){
					AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_find_to_home");
				}
				break;
			case TAB_RECOMMEND:
				fragment = createRecommendFragment();
				((Fragment_Recommend)fragment).addData(((MainActivity)activity).getRecommendList(),((MainActivity)activity).getBannerList());

				break;
			case TAB_DRAFT:
                FragmentMyProjectDraft fragment1 = new FragmentMyProjectDraft();
                fragment = fragment1;
                fragment1.setHomeMode(true);
				if(!MediaApplication.isOverseas()){
					AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_home_draft");
				}
                break;
			// No page is built for TAB_MY, so it falls through to the plain Fragment below.
			case TAB_MY:
				break;
			default:
				fragment = new Fragment();
				break;
		}
		
		// Guarantees getItem never returns null.
		if(null==fragment){
			fragment = new Fragment();
		}

		// The base class calls getItem only when the manager holds no fragment for that page id,
		// so registration happens once per created fragment.
		if(fragment instanceof ListenerHub.StateListener) {
			ListenerHub.addListener((ListenerHub.StateListener)fragment);
		}
		return fragment;
	}

	@Override
	public int getItemPosition(Object object) {
		if(pendingRemovals > 0) {
			--pendingRemovals;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}

	@Override
	public void notifyDataSetChanged() {
		pendingRemovals = getCount();
		super.notifyDataSetChanged();
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		if(object instanceof Fragment) {
			primaryRef = new WeakReference<Fragment>((Fragment)object);
		} else {
			primaryRef = null;
		}
	}

	/**
	 * Maps TAB_WANFA (11) to a recommendation page filled from MainActivity, and TAB_RECOMMEND (1)
	 * to the edit fragment with the qhme_home_wanfa event. Any other value gets a plain Fragment.
	 */
	public Fragment createPageForTab(int position) {
		Logger2.d("wjw02","HomePageAdapter-getItem-index->"+position);
		Fragment fragment = null;

		switch (position) {
			case TAB_WANFA:
				fragment = createRecommendFragment();
				((Fragment_Recommend)fragment).addData(((MainActivity)activity).getRecommendList(),((MainActivity)activity).getBannerList());

				break;
			case TAB_RECOMMEND:
				fragment = createEditFragment();
				if(!MediaApplication.isOverseas()){
					AnalyticsHelper.logEvent(MediaApplication.getAppContext(), "qhme_home_wanfa");
				}

				break;
		}

		if(null==fragment){
			fragment = new Fragment();
		}

		if(fragment instanceof ListenerHub.StateListener) {
			ListenerHub.addListener((ListenerHub.StateListener)fragment);
		}
		return fragment;
	}

	public Fragment_Recommend getRecommendFragment(){
		return recommendFragment;
	}
	@Override
	public long getItemId(int position) {
		return (long) position;
	}

}
