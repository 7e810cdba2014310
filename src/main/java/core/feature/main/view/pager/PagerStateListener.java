package core.feature.main.view.pager;

/**
 * Page events of a one-page-at-a-time list: the first page is laid out or a swipe settled back
 * (onCancel), a page left the screen (onStepReversed), a new page became current (onStep; isNext is
 * true on the last page).
 */
public interface PagerStateListener {
    void onCancel();

    void onStepReversed(boolean isNext, int position);

    void onStep(int position, boolean isNext);
}
