/*
 * A four-tab home bottom bar built from main_bottom_bar. onCreateView inflates the layout, and
 * initViews binds each tab's icon and label and attaches click handlers. A click calls
 * setTabSelected with index 0 to 3, which stores the index, redraws every tab through
 * updateTabIcons and reports the index to the listener. In overseas builds all four tabs and the
 * root are hidden and tab clicks are ignored. setOnTabClickListener must be called before any
 * selection.
 */
package com.media.editor.bottom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import common.log.Logger2;

import com.media.editor.MainActivity;
import com.media.editor.MediaApplication;
import com.media.editor.R;
import com.media.editor.widget.TabTitleView;

public class BottomBarFragment extends BaseBottomBarFragment {
	public static final String TAG = "BottomBarFragment";
	public static boolean hiddenForOs = false;
	public static boolean pendingBarReset;

	public View rootView = null;
	public TabTitleView.TabSelectListener tabClickListener = null;
	/**
	 * Starts at 0 and is changed only by setTabSelected.
	 */
	public int selectedIndex = 0;

	public ImageView findIcon,myIcon,wanfaIcon,draftIcon;
	public TextView findLabel,myLabel,wanfaLabel,draftLabel;

	/**
	 * The same object as tabClickListener, cast to MainActivity. Passing a listener of another
	 * type throws ClassCastException.
	 */
	public MainActivity mainActivity;

    public static void handleMoreClick(BottomBarFragment me) {
		me.onMoreRequested();
    }

	/**
	 * Tab indexes: 0 wanfa, 1 find, 2 draft, 3 my. For example, index 2 puts draft in its _on
	 * drawable at alpha 0.9 and the other three in their plain drawables at 0.4. An index outside
	 * 0 to 3 turns all four off.
	 */
	private void updateTabIcons(int selectedIndex) {

		/**玩法*/
		if(selectedIndex==0){
			wanfaIcon.setImageResource(R.drawable.home_tab_wanfa_on);
			wanfaLabel.setAlpha(0.9f);
		}else{
			wanfaIcon.setImageResource(R.drawable.home_tab_wanfa);
			wanfaLabel.setAlpha(0.4f);
		}

		/**发现*/
		if(selectedIndex==1){
			findIcon.setImageResource(R.drawable.home_tab_find_on);
			findLabel.setAlpha(0.9f);
		}else{
			findIcon.setImageResource(R.drawable.home_tab_find);
			findLabel.setAlpha(0.4f);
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

	/**
	 * Needs rootView to be inflated already, so it is called from onCreateView.
	 */
	private void initViews(){
		findIcon = rootView.findViewById(R.id.find_img);
		findLabel = rootView.findViewById(R.id.find_text);
		wanfaIcon = rootView.findViewById(R.id.wanfa_img);
		wanfaLabel = rootView.findViewById(R.id.wanfa_text);

		draftIcon = rootView.findViewById(R.id.draft_img);
		draftLabel = rootView.findViewById(R.id.draft_text);
		myIcon = rootView.findViewById(R.id.my_ing);
		myLabel = rootView.findViewById(R.id.my_text);

		// Alpha 0 together with GONE keeps the tabs invisible even if something later sets them
		// visible without resetting alpha.
		if(MediaApplication.isOverseas()){
			rootView.findViewById(R.id.wanfa_layout).setAlpha(0);
			rootView.findViewById(R.id.wanfa_layout).setVisibility(View.GONE);

			rootView.findViewById(R.id.find_layout).setAlpha(0);
			rootView.findViewById(R.id.find_layout).setVisibility(View.GONE);
			rootView.findViewById(R.id.draft_layout).setAlpha(0);
			rootView.findViewById(R.id.draft_layout).setVisibility(View.GONE);
			rootView.findViewById(R.id.my_layout).setAlpha(0);
			rootView.findViewById(R.id.my_layout).setVisibility(View.GONE);
		}

		rootView.findViewById(R.id.wanfa_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Overseas builds ignore clicks even on a tab that has been made visible.
				if(MediaApplication.isOverseas()){
					return;
				}
				setTabSelected(0, false);
			}
		});

		rootView.findViewById(R.id.find_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(MediaApplication.isOverseas()){
					return;
				}
				setTabSelected(1, false);
			}
		});
		rootView.findViewById(R.id.draft_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(MediaApplication.isOverseas()){
					return;
				}
				setTabSelected(2, false);
			}
		});
		rootView.findViewById(R.id.my_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(MediaApplication.isOverseas()){
					return;
				}
				setTabSelected(3, false);
			}
		});
		// The more button is hidden, but its listener is still attached and fires if the view is
		// shown again.
		rootView.findViewById(R.id.more_layout).setVisibility(View.GONE);

		rootView.findViewById(R.id.more_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleMoreClick(BottomBarFragment.this);
			}
		});



	}

	@Override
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
		// An empty listener makes the root clickable, so taps on the bar background do not fall
		// through to views behind it.
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		initViews();
		if(MediaApplication.isOverseas()){
			rootView.setAlpha(0);
			rootView.setVisibility(View.GONE);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPageSelected(int position) {
		Logger2.e("wjw02","BottomBarFragment-onPageSelected-position->"+position);
	}

	@Override
	public void onPageScrolled(ViewPager parent, int position, float positionOffset) {
	}

	@Override
	public void setOnTabClickListener(TabTitleView.TabSelectListener listener) {
		tabClickListener = listener;
		mainActivity = (MainActivity) listener;
	}

	@Override
	public int getLayoutId() {
		return selectedIndex;
	}

	@Override
	public void setTabSelected(int index, boolean updateEvenIfNothingChanged) {
		Logger2.d("wjw02","BottomBarFragment-setSelected-index->"+index);

        selectedIndex = index;

		updateTabIcons(selectedIndex);
		tabClickListener.onTabSelected(selectedIndex);

	}

	private void onMoreRequested() {
	}

}
