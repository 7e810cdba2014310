/*
 * Routes static fragment calls to one FragmentListener held in a static field set by setDelegate;
 * the last call wins and null disables routing. With no delegate, each method does nothing and the
 * two lookups return null. showFragment and hideFragment take four animation ids but pass only the
 * fragment, while attachFragmentView passes all four on.
 */
package app.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

public class FragmentBridge {
  public static FragmentListener delegate;

  public static void setDelegate( FragmentListener listener) {
    delegate = listener;
  }

  public static void showFragment( Fragment fragment, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim) { if (delegate != null)
      delegate.showFragment(fragment);  }

  public static void hideFragment( Fragment fragment, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim) { if (delegate != null)
      delegate.hideFragment(fragment);  }

  public static void setFragmentHidden(Fragment fragment, boolean hidden) {
    if (delegate != null)
      delegate.setFragmentHidden(fragment, hidden);
  }

  public static void setFragmentVisible(Fragment fragment, boolean visible) {
    if (delegate != null)
      delegate.setFragmentVisible(fragment, visible);
  }

  /**
   * A null result can mean either that no delegate is set or that the delegate itself returned
   * null.
   */
  public static Fragment findFragment(Class fragmentClass) {
    if (delegate != null)
      return delegate.findFragment(fragmentClass);

    return null;
  }

  public static void addFragment(Fragment fragment) {
    if (delegate != null)
      delegate.addFragment(fragment);
  }

  public static void removeFragment( Class<?> fragmentClass) {
    if (delegate != null)
      delegate.removeFragment(fragmentClass);
  }

  public static void attachFragmentView( Fragment fragment, View view, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim) {
    if (delegate != null)
      delegate.attachFragmentView(fragment, view, enterAnim, exitAnim, popEnterAnim, popExitAnim);
  }

  public static Fragment getTopFragment() {
    if (delegate != null)
      return delegate.getTopFragment();

    return null;
  }
}
