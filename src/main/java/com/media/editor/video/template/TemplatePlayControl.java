/*
 * Static relay that forwards play-control changes (progress, alpha, enabled state and image) to
 * the last registered ITemplatePlayControl and logs each call. With no receiver registered, or
 * after registering null, calls are only logged and then dropped.
 */
package com.media.editor.video.template;

import common.log.Logger2;

public class TemplatePlayControl {
    /**
     * Single shared receiver; registering another replaces it, and null disconnects it.
     */
    public static ITemplatePlayControl mITemplatePlayControl;

    public static void setITemplatePlayControl(ITemplatePlayControl inputInterface) {
        mITemplatePlayControl = inputInterface;
    }

    public static void setCurrentProgress(long progress) {
        Logger2.d("wjw02", "TemplatePlayControl-setCurrentProgress-progress->" + progress);
        if (mITemplatePlayControl != null) {
            mITemplatePlayControl.setCurrentProgress(progress);
        }
    }

    public static void setAlpha(float alpha) {
        Logger2.d("wjw02", "TemplatePlayControl-setAlpha-alpha->" + alpha);
        if (mITemplatePlayControl != null) {
            mITemplatePlayControl.setAlpha(alpha);
        }
    }

    public static void setEnabled(boolean enabled) {
        Logger2.d("wjw02", "TemplatePlayControl-setEnabled-enabled->" + enabled);
        if (mITemplatePlayControl != null) {
            mITemplatePlayControl.setEnabled(enabled);
        }
    }

    public static void setImageResource(int resId) {
        Logger2.d("wjw02", "TemplatePlayControl-setImageResource-resId->" + resId);
        if (mITemplatePlayControl != null) {
            mITemplatePlayControl.setImageResource(resId);
        }
    }

    /**
     * Each method receives the matching static call above.
     */
    public interface ITemplatePlayControl {
        void setCurrentProgress(long progress);

        void setAlpha(float alpha);

        void setEnabled(boolean enabled);

        void setImageResource(int resId);
    }
}
