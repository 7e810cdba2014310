/*
 * Dismisses the template guide overlay on click by hiding the fragment's guide view and cancelling
 * both of its guide animations.
 */
package com.media.editor.video.template;

import android.view.View;

public class GuideClickListener implements View.OnClickListener {

	private final TemplateVpFragment fragment;
	public GuideClickListener(TemplateVpFragment pFragment) {
		fragment = pFragment;
	}

	@Override
	public void onClick(View view) {
		fragment.mGuideView.setVisibility(View.GONE);
		fragment.guideAnim.cancel();
		fragment.guideAnimLine.cancel();
	}
}
