package app.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * The screen stack that FragmentBridge hands its calls to; com.media.editor.MainActivity
 * implements it over its own fragment stack.
 */
public interface FragmentListener {
    /** Pushes the fragment over the current one, which stays shown. */
    void showFragment(Fragment fragment);

    /** Pushes the fragment and hides the current one. */
    void hideFragment(Fragment fragment);

    void setFragmentHidden(Fragment fragment, boolean hidden);

    void setFragmentVisible(Fragment fragment, boolean visible);

    Fragment findFragment(Class fragmentClass);

    /** Removes the fragment from the stack (the name is the callers'). */
    void addFragment(Fragment fragment);

    /** Unwinds the stack down to the fragment of this class. */
    void removeFragment(Class<?> fragmentClass);

    void attachFragmentView(Fragment fragment, View view, int left, int top, int right, int bottom);

    Fragment getTopFragment();

    Fragment getPreviousFragment();

    Fragment getFragment(Class fragClazz);

    void onFragmentAdded(Fragment fragment);

    void onFragmentPopped(Fragment fragment);

    void onPopFragment(Fragment fragment, boolean animated);

    void onFragmentRemoved(Fragment fragment);

    void onRemoveFragment(Fragment fragment, boolean animated);

    void popTo(Class fragClazz);
}
