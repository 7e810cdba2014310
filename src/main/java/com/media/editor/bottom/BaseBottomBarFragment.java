/*
 * A base for the home bottom bar in which every hook except getLayoutId has an empty default, so a
 * subclass overrides only what it needs. selectTab forwards to setTabSelected with
 * updateEvenIfNothingChanged set to false.
 */
package com.media.editor.bottom;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.media.editor.widget.TabTitleView;

public abstract class BaseBottomBarFragment extends Fragment {
	public static boolean enabled;

	public abstract int getLayoutId();

	public void setTabSelected(int index, boolean updateEvenIfNothingChanged) {}

	public void selectTab(int index) {
		setTabSelected(index, false);
	}

	public void onPageScrolled(ViewPager parent, int position, float positionOffset) {}

	public void onVisibilityChanged(boolean visible) {}

	public void onPageSelected(int position) {}

	public void onViewReady(View rootView) {}

	public void setOnTabClickListener(TabTitleView.TabSelectListener listener) {

	}

	public void onReset() {

	}

	public void setExpanded(boolean expanded) {}
}
