package lib.curtain.base.view.guide.core;

import android.view.View;

import androidx.annotation.LayoutRes;

import com.peldavo.golemon.ui.view.curtain.HollowInfo;

/**
 * A guide on screen: its content layout can be swapped, its highlighted views changed, and it can be
 * dismissed (GuideDialogFragment).
 */
public interface Guide {

    <T extends View> T findView(int id);

    void updateContent(@LayoutRes int layoutRes);

    void dismissGuide();

    void updateHollows(HollowInfo... hollowInfos);
}
