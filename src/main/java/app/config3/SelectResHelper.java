/*
 * Holds the state for choosing a resolution: a static scale dialog shared with the confirm and
 * cancel listeners, and a lazily built singleton with an on/off mode. Static routines open the
 * scale picker or compute an output size. Both size routines scale the source so its short side is
 * 720, keep the aspect ratio with integer division, and lower an odd long side by one before
 * passing the size to VideoSettingController. applyResolutionFromMedia also writes the size into
 * RatioFragment's static defaults before notifying the listener.
 */
package app.config3;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.fragment.app.FragmentActivity;

import app.data2.ProductInfo;
import common.log.Logger2;

import com.media.editor.helper.RatioFragment;
import com.media.editor.helper.SelectResScaleFragment;
import com.media.editor.scan.MediaBean;
import com.media.editor.video.VideoSettingController;
import com.qihoo.vue.QhMediaInfo;

import java.util.List;

public class SelectResHelper {

    public volatile static SelectResHelper instance;
    /**
     * The dialog is static so the dialog listeners can dismiss and clear it without holding a
     * reference. setDialog returns its argument, so a caller can store the dialog and use it in
     * one expression.
     */
    public static AlertDialog scaleDialog;

    public static AlertDialog setDialog(AlertDialog scaleDialog) {
        SelectResHelper.scaleDialog = scaleDialog;
        return scaleDialog;
    }

    public static AlertDialog getDialog() {
        return scaleDialog;
    }

    public static final int MODE_ON = 1;
    public static final int MODE_OFF = 0;
    /**
     * The mode starts off and is changed only through setModeOn and setModeOff.
     */
    public int mode = MODE_OFF;

    public static SelectResHelper getInstance() {
        if (instance == null) {
            synchronized (SelectResHelper.class) {
                if (instance == null) {
                    instance = new SelectResHelper();
                }
            }
        }
        return instance;
    }

    public void setModeOff() {
        mode = MODE_OFF;
    }

    public void setModeOn() {
        mode = MODE_ON;
    }

    public boolean isModeOn() {
        return mode == MODE_ON;
    }

    public static void showScaleDialog(Activity activity, List<MediaBean> resList, MediaCallbacks.MediaListener listener, boolean... isFreeEdit) {
        Logger2.debug("trace02", "190526s-SelectResHelper-showScaleAlertShow-resList->" + resList
                + "-activity->" + activity
                + "-alertDialog->" + scaleDialog);
        // A null activity, a null list or an empty list only logs a message and returns.
        if (activity != null && resList != null && resList.size() != 0) {
            SelectResScaleFragment fragment = SelectResScaleFragment.getInstance();
            // If the fragment has not been created yet, the call returns without showing anything.
            if (!fragment.isCreated) {
                return;
            }
            // The varargs flag is optional. Only a true first value marks free edit; an absent or
            // false value leaves the fragment unchanged.
            if (isFreeEdit != null && isFreeEdit.length > 0 && isFreeEdit[0]) {
                fragment.markFreeEdit();
            }

            // The activity is cast to FragmentActivity, so passing any other Activity throws
            // ClassCastException.
            fragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "SelectResScaleFragment", resList, listener);
        } else {
            Logger2.debug("trace02", "SelectResHelper-showScaleAlertShow-no->");
        }
    }

    public static void applyResolutionFromMedia(Activity activity, List<MediaBean> resList, MediaCallbacks.MediaListener
            listener, boolean... isFreeEdit) {
        Logger2.debug("trace02", "190526s-SelectResHelper-showScaleAlertShow-resList->" + resList
                + "-activity->" + activity
                + "-alertDialog->" + scaleDialog);
        int width, height;
        // Only the first media item decides the size. resList must hold at least one item, because
        // get(0) is read without a check.
        QhMediaInfo qhMediaInfo = new QhMediaInfo(resList.get(0).path);
        // A rotation of 90 or 270 degrees swaps width and height, so the size follows the
        // displayed orientation.
        if (qhMediaInfo.getDirect() == 90 || qhMediaInfo.getDirect() == 270) {
            width = qhMediaInfo.getHeight();
            height = qhMediaInfo.getWidth();
        } else {
            width = qhMediaInfo.getWidth();
            height = qhMediaInfo.getHeight();
        }
        Logger2.debug("trace02", "190526s-SelectResHelper-showScaleAlertShow-width->" + width
                + "-height->" + height);
        int w_new = 720;
        int h_new = 720;
        // If either dimension is 0, the 720 by 720 default is kept. This also prevents a division
        // by zero below.
        if (width != 0 && height != 0) {
            if (width > height) {
                h_new = 720;
                // For example, 1920 by 1080 gives 720*1920/1080 = 1280. A width of 1001 with a
                // height of 720 gives 1001, which is odd, so it becomes 1000.
                w_new = 720 * width / height;

                if (w_new % 2 == 1) {
                    w_new = w_new - 1;
                }

            } else {
                w_new = 720;
                // Portrait and square sources take this branch. For example, 1080 by 1920 gives
                // 720 by 1280, and 500 by 500 gives 720 by 720.
                h_new = 720 * height / width;

                if (h_new % 2 == 1) {
                    h_new = h_new - 1;
                }
            }
        }


        // These defaults are written before setResolution and the listener call, so they already
        // hold the new size when onMediaLoaded runs.
        RatioFragment.defaultWidth = w_new;
        RatioFragment.defaultHeight = h_new;
        RatioFragment.defaultSelected = true;

        VideoSettingController.getInstance().setResolution(w_new, h_new);

        if (listener != null) {
            listener.onMediaLoaded(resList);
        }
    }


    /**
     * Returns the displayed width over height, or 0 for a null bean. The rotation is read from the
     * file, while the dimensions come from the bean. For example, a bean of 1080 by 1920 whose
     * file is rotated 90 degrees gives 1920/1080, about 1.78.
     */
    public static float getAspectRatio(MediaBean mediaBean) {
        if (mediaBean == null) {
            return 0F;
        }
        float aspect = 0;
        QhMediaInfo qhMediaInfo = new QhMediaInfo(mediaBean.path);
        if (qhMediaInfo.getDirect() == 90 || qhMediaInfo.getDirect() == 270) {
            aspect = mediaBean.height / (mediaBean.width * 1.f);
        } else {
            aspect = mediaBean.width / (mediaBean.height * 1.f);
        }

        return aspect;
    }

    public static boolean applyResolution(ProductInfo productInfo) {
        //防止宽高为0，出现问题
        if (productInfo.count <= 0 || productInfo.status <= 0) {
            return false;
        }

        int w_new, h_new, w_old, h_old;
        w_old = productInfo.count;
        h_old = productInfo.status;

        // Square sizes take the else branch, so 720 by 720 stays 720 by 720.
        if (w_old > h_old) {
            h_new = 720;
            // For example, count 1440 and status 1080 give 720*1440/1080 = 960 by 720.
            w_new = 720 * w_old / h_old;
            if (w_new % 2 == 1) {
                w_new = w_new - 1;
            }
        } else {
            w_new = 720;
            h_new = 720 * h_old / w_old;
            if (h_new % 2 == 1) {
                h_new = h_new - 1;
            }
        }
        VideoSettingController.getSimpleInstance().setResolution(w_new, h_new);
        Logger2.debug("trace02", "Fragment_Sort-setSetting-原尺寸比例-w_new->" + w_new
                + "-h_new->" + h_new);
        return true;
    }

}
