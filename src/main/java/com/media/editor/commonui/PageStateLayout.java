package com.media.editor.commonui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.media.editor.R;

/**
 * A page with a content state (its own children) and extra states laid over it: loading, empty,
 * error and login. Subclasses may supply their own state views; taps on a state view go to the
 * StatePageClickListener.
 */
public class PageStateLayout extends RelativeLayout {

    public interface StatePageClickListener {
        default void onContentClick() {
        }

        void onEmptyClick();

        void onErrorClick();

        void onRetryClick();

        void onLoadingClick();

        default void onLoginClick() {
        }
    }

    public StatePageClickListener stateListener;
    private View curExtraPageView;

    public PageStateLayout(Context context) {
        super(context);
    }

    public PageStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageStateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnStatePageClickListener(StatePageClickListener listener) {
        stateListener = listener;
    }

    public View getCurExtraPageView() {
        return curExtraPageView;
    }

    private ViewGroup inflateState(int messageRes) {
        ViewGroup page = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.page_state_extra, this, false);
        ((TextView) page.findViewById(R.id.tv_state)).setText(messageRes);
        return page;
    }

    public ViewGroup getLoadingLayout() {
        ViewGroup page = inflateState(R.string.page_state_loading);
        page.findViewById(R.id.progressBar).setVisibility(VISIBLE);
        return page;
    }

    public ViewGroup getEmptyLayout() {
        return inflateState(R.string.page_state_empty);
    }

    public ViewGroup getErrorLayout() {
        ViewGroup page = inflateState(R.string.please_reload_or_retry_later);
        View retry = page.findViewById(R.id.btn_retry);
        retry.setVisibility(VISIBLE);
        retry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stateListener != null) {
                    stateListener.onRetryClick();
                }
            }
        });
        return page;
    }

    public ViewGroup getLoginLayout() {
        return inflateState(R.string.page_state_login);
    }

    private void showExtra(View page, final int state) {
        removeExtra();
        page.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stateListener == null) {
                    return;
                }
                if (state == 0) {
                    stateListener.onLoadingClick();
                } else if (state == 1) {
                    stateListener.onEmptyClick();
                } else {
                    stateListener.onErrorClick();
                }
            }
        });
        curExtraPageView = page;
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void removeExtra() {
        if (curExtraPageView != null) {
            removeView(curExtraPageView);
            curExtraPageView = null;
        }
    }

    public void showContent() {
        removeExtra();
    }

    public void showLoading() {
        showExtra(getLoadingLayout(), 0);
    }

    public void showEmpty() {
        showExtra(getEmptyLayout(), 1);
    }

    public void showError() {
        showExtra(getErrorLayout(), 2);
    }
}
