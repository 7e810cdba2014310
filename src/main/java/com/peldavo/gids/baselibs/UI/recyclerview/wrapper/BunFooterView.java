/*
 * A load-more footer row for a RecyclerView that inflates its layout into itself and shows one of
 * five looks for the current load state by switching the visibility of the dividers, spinner and
 * text. setLoadState records the state, then applies it at once on the main thread or posts it to
 * the UI thread from any other thread. A tap while in FAILED asks the load-more listener to retry
 * with the stored load position. INIT hides the whole footer and every other state shows it.
 */
package com.peldavo.gids.baselibs.UI.recyclerview.wrapper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.ThreadUtils;

import com.peldavo.gids.baselibs.R;
import com.peldavo.gids.baselibs.UI.recyclerview.RecyclerScrollListener;
import com.peldavo.gids.baselibs.network.HttpLoader;

/**
 * FootView
 *
 */

public class BunFooterView extends RelativeLayout implements View.OnClickListener, IBunLoadMore
{
	public View loadMoreView;
	public View leftDivider;
	public View rightDivider;
	public TextView contentText;
	public ProgressBar loadingBar;

	public RecyclerScrollListener.OnLoadMoreListener loadMoreListener;
	public HttpLoader.HttpLoadPos loadPos;
	/**
	 * Null until initViews sets INIT. setLoadState compares against it to skip repeated states.
	 */
	public BunLoadState loadState;
	// 是否显示加载完成
	public boolean showLoadEnd = true;


	public BunFooterView(Context context)
	{
		this(context, null);
	}

	public BunFooterView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	private void initViews(Context context, AttributeSet attrs)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout to the footer and returns the footer
		// itself, so the click listener covers the whole footer.
		loadMoreView = inflater.inflate(R.layout.recycelview_footer, this);
		if (loadMoreView != null) {
			loadMoreView.setOnClickListener(this);
		}
		leftDivider = findViewById(R.id.spit_left);
		rightDivider = findViewById(R.id.spit_right);
		contentText = findViewById(R.id.txt_footer_content);
		loadingBar = findViewById(R.id.loading_bar);

		// Runs after the child views are found, so applyState has them. loadState is still null
		// here, so INIT is not skipped.
		setLoadState(BunLoadState.INIT);
	}

	public BunFooterView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initViews(context, attrs);
	}

	/**
	 * Only read when END is applied, so changing it does not redraw an END footer that is already
	 * shown.
	 */
	public void setShowLoadEnd(boolean needShow) {
		showLoadEnd = needShow;
	}

	public void setLoadMoreListener(RecyclerScrollListener.OnLoadMoreListener listener, HttpLoader.HttpLoadPos loadPos) {
		loadMoreListener = listener;
		this.loadPos = loadPos;
	}

	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();
	}

	@Override
	public void onClick(View v)
	{
		if (v == null)
			return;
		if (v == loadMoreView) {
			// Only the FAILED state acts as a retry button; taps in any other state are ignored.
			if (loadState == BunLoadState.FAILED) {
				if (loadMoreListener != null)
					loadMoreListener.onLoadMore(loadPos);
			}
		}
	}

	/**
	 * Static entry used by the runnable that setLoadState posts.
	 */
	public static void updateState(BunFooterView view, BunLoadState state) {
		view.applyState(state);
	}
	private void applyState(BunLoadState state)
	{
		if (state == null)
			return;
		switch (state) {
			case INIT:
				leftDivider.setVisibility(View.VISIBLE);
				rightDivider.setVisibility(View.VISIBLE);
				loadingBar.setVisibility(View.GONE);
				contentText.setVisibility(View.VISIBLE);
				contentText.setText(R.string.loadmore_init);
				break;
			case LOADING:
				leftDivider.setVisibility(View.GONE);
				rightDivider.setVisibility(View.GONE);
				loadingBar.setVisibility(View.VISIBLE);
				contentText.setVisibility(View.VISIBLE);
				contentText.setText(R.string.loadmore_loading);
				break;
			case FAILED:
				leftDivider.setVisibility(View.GONE);
				rightDivider.setVisibility(View.GONE);
				loadingBar.setVisibility(View.GONE);
				contentText.setVisibility(View.VISIBLE);
				contentText.setText(R.string.loadmore_failed);
				break;
			case END:
				// Hiding with INVISIBLE rather than GONE keeps the layout space, so the footer
				// height is the same whether or not the end text shows.
				int visibility = showLoadEnd ? View.VISIBLE : View.INVISIBLE;
				leftDivider.setVisibility(visibility);
				rightDivider.setVisibility(visibility);
				loadingBar.setVisibility(View.GONE);
				contentText.setVisibility(visibility);
				contentText.setText(R.string.loadmore_end);
				break;
			case NOMORE:
				leftDivider.setVisibility(View.VISIBLE);
				rightDivider.setVisibility(View.VISIBLE);
				loadingBar.setVisibility(View.GONE);
				contentText.setVisibility(View.VISIBLE);
				contentText.setText(R.string.loadmore_nomore);
				break;
		}
		// The footer's own visibility is set after its children and is GONE only for INIT.
		if (state == BunLoadState.INIT)
			setVisibility(View.GONE);
		else
			setVisibility(View.VISIBLE);
	}

	@Override
	public void setLoadState(BunLoadState state)
	{
		// The field is set before any post, so a second call with the same state returns here even
		// if the first change is still waiting to run.
		if (state == loadState)
			return;
		loadState = state;
		if (ThreadUtils.isMainThread()) {
			applyState(state);
		} else {
			// Off the main thread the view change is posted, since views may only be changed on
			// the UI thread.
			ThreadUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateState(BunFooterView.this, state);
				}
			});
		}

	}

}
