/*
 * Base fragment that applies the immersive status bar style on behalf of its host activity.
 * onCreateView calls initImmersive unless a subclass turns this off through isImmersiveEnabled,
 * and initImmersive shows the view tagged "common_immersive_tag" once ImmersiveUtils reports that
 * the tag exists. setupImmersive mirrors the activity version: it sets light status bar flags on
 * API 23 and above, and otherwise tints the placeholder view.
 */
package com.ixtedex.master.base.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import lib.common.base.core.ui.immersive.ImmersiveUtils;

import com.ixtedex.master.R;

public class BaseFragment extends Fragment {

    public boolean applyImmersiveUi(boolean isUseImmersiveUi) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FragmentActivity activity = getActivity();
            // A detached fragment has no window to style, so this returns false. setupImmersive
            // then reaches its KitKat branch, finds no activity there either, and returns.
            if (activity == null) {
                return false;
            }

            // Change the color scheme of the status bar if we are using app immersive UI flow.
            View decorView = activity.getWindow().getDecorView();
            if (isUseImmersiveUi) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }

            return true;
        }
        return false;
    }

    public void setImmersiveTagVisible(boolean isVisible) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Finds the immersive block in the window by its tag and shows or hides it.
        View immersiveView = activity.getWindow().getDecorView().findViewWithTag("common_immersive_tag");
        if (isVisible) {
            ImmersiveUtils.show(immersiveView);
        } else {
            ImmersiveUtils.hide(immersiveView);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        boolean isImmersiveEnabled = isImmersiveEnabled();
        if (isImmersiveEnabled) {
            // This runs before the view is created, so it styles the host window, not this
            // fragment's view, and runs again each time the view is recreated.
            initImmersive();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void setupImmersive() {
        boolean isApply = applyImmersiveUi(true);
        if (isApply) {
            return;
        }
        // Only reached below API 23, where applyImmersiveUi returns false and the placeholder view
        // is tinted instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            View immersiveView = activity.findViewById(R.id.immersive_view);
            if (immersiveView != null) {
                int color = getResources().getColor(R.color.main_Immerse_color);
                immersiveView.setBackgroundColor(color);
            }
        }
    }

    public void initImmersive() {
        // The tag is ensured first, so the hasImmersiveTag check that follows sees the result of
        // that call.
        ImmersiveUtils.ensureImmersiveTag(getActivity());
        if (ImmersiveUtils.hasImmersiveTag()) {
            setImmersiveTagVisible(true);
        }
    }

    /**
     * Subclasses override this to return false and skip the immersive setup in onCreateView.
     */
    public boolean isImmersiveEnabled() {
        return true;
    }

}
