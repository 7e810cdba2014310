package lib.curtain.base.view.guide.core;

/**
 * Holder of the guide's show/dismiss callback.
 */
public interface GuideController {

    interface Callback {

        void onShow(Guide guide);

        void onDismiss(Guide guide);
    }
}
