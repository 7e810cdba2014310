/*
 * Answers two questions for ScrollableLayout about whatever child view the provider currently
 * returns: whether that view is scrolled to its top, and how to fling it. The view is fetched
 * again from the provider on every call, so the provider can swap views, for example when tabs
 * change. isScrollableAtTop checks the view type and calls the matching static check. A missing
 * provider or view counts as being at the top, and an unsupported type throws. flingScrollable
 * uses the same type order but does nothing for an unsupported view.
 */
package app.router.popup;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.ixtedex.master.ui.view.ScrollableLayout;

/**
 * ScrollableLayout 辅助类，用于统一处理不同滚动容器在顶部判定和惯性滚动上的差异。
 */
public class ScrollHelper {

    /**
     * ScrollableLayout 回调接口。
     */
    public interface OnScrollableLayoutListener {
        /**
         * 回调当前的 ScrollableLayout。
         *
         * @param layout 当前ScrollableLayout。
         */
        void onScrolled(ScrollableLayout layout);
    }

    /**
     * 可滚动视图提供者。
     */
    public interface ScrollableViewProvider {
        /**
         * 获取当前可滚动的子视图。
         *
         * @return 当前可滚动的子视图。
         */
        View getView();
    }

    public ScrollableViewProvider viewProvider;

    private View getScrollableView() {
        return (viewProvider == null) ? null : viewProvider.getView();
    }

    /**
     * 设置可滚动视图提供者。
     *
     * @param provider 可滚动视图提供者。
     */
    public void setViewProvider(ScrollableViewProvider provider) {
        this.viewProvider = provider;
    }

    /**
     * 判断当前可滚动视图是否已经滚动到顶部。
     *
     * @return true 表示已经到顶部。
     */
    public boolean isScrollableAtTop() {
        View scrollableView = getScrollableView();
        if (scrollableView == null) {
            // With no provider or no view there is nothing to scroll, so the parent treats the
            // child as being at its top.
            return true;
        }

        // Any other view type throws, so a provider must return an AdapterView, ScrollView,
        // RecyclerView or WebView.
        if (scrollableView instanceof AdapterView<?>) {
            return isAdapterViewAtTop((AdapterView<?>) scrollableView);
        } else if (scrollableView instanceof ScrollView) {
            return isScrollViewAtTop((ScrollView) scrollableView);
        } else if (scrollableView instanceof RecyclerView) {
            return isRecyclerViewAtTop((RecyclerView) scrollableView);
        } else if (scrollableView instanceof WebView) {
            return isWebViewAtTop((WebView) scrollableView);
        } else {
            throw new IllegalStateException("scrollableView must be a instance of AdapterView|ScrollView|RecyclerView");
        }
    }

    /**
     * 判断 RecyclerView 是否处于顶部，同时兼容线性布局与瀑布流布局两种场景。
     *
     * @param recyclerView 待检查的RecyclerView。
     * @return true 表示已经到顶部。
     */
    public static boolean isRecyclerViewAtTop(RecyclerView recyclerView) {
        if (recyclerView != null) {
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            // GridLayoutManager extends LinearLayoutManager, so it also takes this branch. An
            // empty list, with no child at index 0, counts as top. Otherwise item 0 must be
            // visible and its decorated top, item decoration included, must be exactly 0. For
            // example, item 0 at -30 means the list is 30 px scrolled, so the result is false.
            if (lm instanceof LinearLayoutManager) {
                int firstPos = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
                View itemView = recyclerView.getChildAt(0);
                if (itemView == null || (firstPos == 0 && lm.getDecoratedTop(itemView) == 0)) {
                    return true;
                }
            } else if (lm instanceof StaggeredGridLayoutManager) {
                int[] firstPos = ((StaggeredGridLayoutManager) lm).findFirstVisibleItemPositions(null);
                View itemView = recyclerView.getChildAt(0);
                // Only two-span layouts pass the length check, and at the top either column may
                // hold position 0. Any other span count, a null RecyclerView, or another kind of
                // layout manager falls through to false.
                if (firstPos != null && firstPos.length == 2 && (itemView == null || ((firstPos[0] == 0 || firstPos[1] == 0) && lm.getDecoratedTop(itemView) == 0))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断 AdapterView 是否处于顶部。
     *
     * @param adapterView 待检查的AdapterView。
     * @return true 表示已经到顶部。
     */
    public static boolean isAdapterViewAtTop(AdapterView<?> adapterView) {
        if (adapterView != null) {
            int firstPos = adapterView.getFirstVisiblePosition();
            View itemView = adapterView.getChildAt(0);
            // Uses the same rule as the linear RecyclerView check, but with the child's plain top:
            // an empty view counts as top, otherwise position 0 must be first and its top must be
            // exactly 0.
            if (itemView == null || (firstPos == 0 && itemView.getTop() == 0)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断 ScrollView 是否处于顶部。
     *
     * @param scrollableView 待检查的ScrollView。
     * @return true 表示已经到顶部。
     */
    public static boolean isScrollViewAtTop(ScrollView scrollableView) {
        // A negative scrollY, as produced by overscroll, still counts as top. A null view returns
        // false.
        return scrollableView != null && scrollableView.getScrollY() <= 0;
    }

    /**
     * 判断 WebView 是否处于顶部。
     *
     * @param scrollableView 待检查的WebView。
     * @return true 表示已经到顶部。
     */
    public static boolean isWebViewAtTop(WebView scrollableView) {
        return scrollableView != null && scrollableView.getScrollY() <= 0;
    }

    /**
     * 根据当前速度执行可滚动视图的惯性滚动；低于 Android 5.0 的 AbsListView 改为平滑位移。
     *
     * @param velocityY 当前滚动速度。
     * @param maxY      平滑位移的距离。
     * @param dy        平滑位移的持续时间。
     */
    @SuppressLint("NewApi")
    public void flingScrollable(int velocityY, int maxY, int dy) {
        View scrollableView = getScrollableView();
        if (scrollableView instanceof AbsListView) {
            AbsListView absListView = (AbsListView) scrollableView;
            // AbsListView.fling exists only from API 21, which is why the NewApi lint check is
            // suppressed. Older versions instead scroll maxY pixels over dy milliseconds and
            // ignore the velocity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                absListView.fling(velocityY);
            } else {
                absListView.smoothScrollBy(maxY, dy);
            }
        } else if (scrollableView instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) scrollableView;
            scrollView.fling(velocityY);
        } else if (scrollableView instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) scrollableView;
            // Only the vertical velocity is passed, with 0 for horizontal. A null or unsupported
            // view matches no branch, so nothing happens.
            rv.fling(0, velocityY);
        } else if (scrollableView instanceof WebView) {
            WebView webView = (WebView) scrollableView;
            webView.flingScroll(0, velocityY);
        }
    }
}
