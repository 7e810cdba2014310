/*
 * A bottom bar on the same main_bottom_bar layout, written as a plain Fragment rather than a
 * BaseBottomBarFragment, so its hooks are ordinary methods. Tab indexes are 1 find, 11 wanfa, 2
 * draft and 3 my, the same values as HomePageAdapter's TAB_RECOMMEND, TAB_WANFA, TAB_DRAFT and
 * TAB_MY. A click stores the index, redraws the tabs and reports it to the listener. It has no
 * overseas handling, and the more button keeps its default visibility.
 */
package com.media.editor.bottom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import common.log.Logger2;

import com.media.editor.MainActivity;
import com.media.editor.R;
import com.media.editor.widget.TabTitleView;

public class BottomBarFragment_new extends Fragment {
	public static final String TAG = "BottomBarFragment_new";

	public static boolean isEnabledForOs = false;
	public static boolean needRefresh;

	public View rootView = null;
	public TabTitleView.TabSelectListener tabClickListener = null;
	/**
	 * The initial 0 matches none of the four tab indexes, so before the first selection no tab
	 * would be drawn as on.
	 */
	public int selectedIndex = 0;

	public ImageView findIcon,myIcon,wanfaIcon,draftIcon;
	public TextView findLabel,myLabel,wanfaLabel,draftLabel;

	public MainActivity mainActivity;

    public static void handleMoreClick(BottomBarFragment_new me) {
		me.onMoreRequested();
    }

	/**
	 * For example, index 11 lights wanfa at alpha 0.9 and dims find, draft and my to 0.4. Index 0
	 * leaves all four dimmed.
	 */
	private void updateTabIcons(int selectedIndex) {

		/**发现*/
		if(selectedIndex==1){
			findIcon.setImageResource(R.drawable.home_tab_find_on);
			findLabel.setAlpha(0.9f);
		}else{
			findIcon.setImageResource(R.drawable.home_tab_find);
			findLabel.setAlpha(0.4f);
		}

		/**玩法*/
		if(selectedIndex==11){
			wanfaIcon.setImageResource(R.drawable.home_tab_wanfa_on);
			wanfaLabel.setAlpha(0.9f);
		}else{
			wanfaIcon.setImageResource(R.drawable.home_tab_wanfa);
			wanfaLabel.setAlpha(0.4f);
		}

		/**草稿*/
		if(selectedIndex==2){
			draftIcon.setImageResource(R.drawable.home_tab_draft_on);
			draftLabel.setAlpha(0.9f);
		}else{
			draftIcon.setImageResource(R.drawable.home_tab_draft);
			draftLabel.setAlpha(0.4f);
		}

		/**我的*/
		if(selectedIndex==3){
			myIcon.setImageResource(R.drawable.home_tab_my_on);
			myLabel.setAlpha(0.9f);
		}else{
			myIcon.setImageResource(R.drawable.home_tab_my);
			myLabel.setAlpha(0.4f);
		}

	}

	private void initViews(){

		rootView.findViewById(R.id.find_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTabSelected(1, false);
			}
		});
		rootView.findViewById(R.id.wanfa_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Wanfa uses 11, not 0, which matches HomePageAdapter.TAB_WANFA.
				setTabSelected(11, false);
			}
		});
		rootView.findViewById(R.id.draft_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTabSelected(2, false);
			}
		});
		rootView.findViewById(R.id.my_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTabSelected(3, false);
			}
		});
		rootView.findViewById(R.id.more_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleMoreClick(BottomBarFragment_new.this);
			}
		});

		// These fields are bound after the listeners are attached. That is still before any click
		// can arrive, since clicks come only after onCreateView returns.
		findIcon = rootView.findViewById(R.id.find_img);
		findLabel = rootView.findViewById(R.id.find_text);
		wanfaIcon = rootView.findViewById(R.id.wanfa_img);
		wanfaLabel = rootView.findViewById(R.id.wanfa_text);

		draftIcon = rootView.findViewById(R.id.draft_img);
		draftLabel = rootView.findViewById(R.id.draft_text);
		myIcon = rootView.findViewById(R.id.my_ing);
		myLabel = rootView.findViewById(R.id.my_text);

	}

	/**
	 * Not an override, because the superclass is Fragment. It always selects tab 2, whatever
	 * visible is.
	 */
	public void onVisibilityChanged(boolean visible) {
		setTabSelected(2, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.main_bottom_bar, container, false);
		// An empty listener makes the root clickable, so background taps are consumed.
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		initViews();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public void onPageSelected(int position) {
		Logger2.e("wjw02","BottomBarFragment_new-onPageSelected-position->"+position);

	}

	public void onPageScrolled(ViewPager parent, int position, float positionOffset) {
	}

	/**
	 * The listener must be a MainActivity, or the cast throws ClassCastException.
	 */
	public void setOnTabClickListener(TabTitleView.TabSelectListener listener) {
		tabClickListener = listener;
		mainActivity = (MainActivity) listener;
	}

	/**
	 * Returns the last index given to setTabSelected, or 0 before any selection.
	 */
	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * The flag is not read. A listener must be set and views bound before the first call.
	 */
	public void setTabSelected(int index, boolean updateEvenIfNothingChanged) {
		Logger2.d("wjw02","BottomBarFragment_new-setSelected-index->"+index);

        selectedIndex = index;

		updateTabIcons(selectedIndex);
		tabClickListener.onTabSelected(selectedIndex);

	}

	private void onMoreRequested() {
	}

}
