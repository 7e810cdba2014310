/*
 * A header row for a RecyclerView that inflates its layout into itself; a tap on it while FAILED
 * asks the listener to load again with the stored position. setLoadState stores the state and
 * always posts the view change through a Handler, so the change shows on a later pass of the
 * calling thread's looper rather than at once. INIT and END hide the header, LOADING and FAILED
 * show the spinner or the failure text, and NOMORE leaves the views as they were.
 */
package com.peldavo.gids.baselibs.UI.recyclerview.wrapper;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldavo.gids.baselibs.R;
import com.peldavo.gids.baselibs.UI.recyclerview.RecyclerScrollListener;
import com.peldavo.gids.baselibs.network.HttpLoader;

/**
 * Header View
 *
 */

public class BunHeaderView extends RelativeLayout implements View.OnClickListener, IBunLoadMore
{
	public View rootView;
	public View leftDivider;
	public View rightDivider;
	public TextView contentText;
	public ProgressBar loadingBar;

	public RecyclerScrollListener.OnLoadMoreListener loadMoreListener;
	public HttpLoader.HttpLoadPos loadPos;
	public BunLoadState loadState;

	public BunHeaderView(Context context)
	{
		this(context, null);
	}

	public BunHeaderView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	private void initViews(Context context, AttributeSet attrs)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.recycelview_header, this);
		if (rootView != null) {
			rootView.setOnClickListener(this);
		}
		leftDivider = findViewById(R.id.spit_left);
		rightDivider = findViewById(R.id.spit_right);
		contentText = findViewById(R.id.txt_footer_content);
		loadingBar = findViewById(R.id.loading_bar);

		// loadState is still null here, so INIT is applied rather than skipped.
		setLoadState(BunLoadState.INIT);
	}

	public BunHeaderView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initViews(context, attrs);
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
		if (v == rootView)
		{
			if (loadState == BunLoadState.FAILED)
			{
				if (loadMoreListener != null)
					loadMoreListener.onLoadMore(loadPos);
			}
		}
	}

	@Override
	public void setLoadState(final BunLoadState state)
	{
		if (state == loadState)
			return;
		loadState = state;
		// new Handler() binds to the calling thread's looper, so this must be called on a thread
		// that has one, such as the main thread.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				switch (state) {
					case INIT:
						setVisibility(View.GONE);
						break;
					case LOADING:
						// rootView is the header itself, since inflating into this returns this,
						// so this undoes the GONE set by INIT or END.
						rootView.setVisibility(View.VISIBLE);
						rightDivider.setVisibility(View.GONE);
						leftDivider.setVisibility(View.GONE);
						loadingBar.setVisibility(View.VISIBLE);
						contentText.setText(R.string.loadmore_loading);
						break;
					case FAILED:
						rootView.setVisibility(View.VISIBLE);
						rightDivider.setVisibility(View.GONE);
						leftDivider.setVisibility(View.GONE);
						loadingBar.setVisibility(View.GONE);
						contentText.setVisibility(View.VISIBLE);
						contentText.setText(R.string.loadmore_failed);
						break;
					case END:
						setVisibility(View.GONE);
						break;
					// NOMORE changes nothing and keeps whatever the previous state showed.
					case NOMORE:
						break;
				}
			}
		});
	}

}
