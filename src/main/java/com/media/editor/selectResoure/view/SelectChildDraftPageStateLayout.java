/*
 * Page-state layout for the draft page that controls the login button inside the state views
 * supplied by PageStateLayout. The empty view hides its login button, while the login view shows
 * it and forwards taps to the state listener's onLoginClick when a listener is set. Both overrides
 * tolerate a missing view or button and return whatever the parent returned.
 */
package com.media.editor.selectResoure.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.media.editor.R;
import com.media.editor.commonui.PageStateLayout;

/**
 * 草稿页面的状态布局
 */
public class SelectChildDraftPageStateLayout extends PageStateLayout {
    public SelectChildDraftPageStateLayout(Context context) {
        super(context);
    }

    @Override
    public ViewGroup getEmptyLayout() {
        ViewGroup empty = super.getEmptyLayout();
        if (empty != null) {
            View login = empty.findViewById(R.id.login);
            if (login != null) {
                login.setVisibility(GONE);
            }
        }
        return empty;
    }

    @Override
    public ViewGroup getLoginLayout() {
        ViewGroup login = super.getLoginLayout();
        if (login != null) {
            View loginBtn = login.findViewById(R.id.login);
            if (loginBtn != null) {
                loginBtn.setVisibility(VISIBLE);
                // Each call sets the listener again, and setOnClickListener replaces the previous
                // one, so repeated calls do not stack handlers.
                loginBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (stateListener != null) {
                            stateListener.onLoginClick();
                        }
                    }
                });
            }
        }
        return login;
    }

    public SelectChildDraftPageStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectChildDraftPageStateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
