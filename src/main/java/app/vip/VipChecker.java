package app.vip;

import android.app.Activity;
import android.view.View;

import com.media.editor.MediaApplication;
import com.media.editor.scan.MediaBean;
import com.media.editor.uiInterface.editor_context;
import com.media.editor.video.data.PIPVideoSticker;
import com.media.editor.video.data.StickerObject;
import com.solradex.framework.enter.GPApplication;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.billing.BillingManager;
import app.billing.GooglePlayManagerImpl;
import app.billing.ResultCallback;
import app.cloud.config.CloudConfig;

/**
 * The VIP gate of the editor. A user is VIP only when billing says so (CloudConfig.isVip); a
 * gated action of a non-VIP starts the subscription purchase, and an event held back by the gate
 * is posted only after a purchase succeeds.
 */
public class VipChecker {

    private static final VipChecker INSTANCE = new VipChecker();

    private Object pendingEvent;

    public static VipChecker getInstance() {
        return INSTANCE;
    }

    public boolean isVip() {
        return CloudConfig.isVip();
    }

    /** Asks billing again for the user's subscriptions. */
    public void checkVip() {
        BillingManager.getInstance().init(MediaApplication.getAppContext());
    }

    /** True for a VIP; otherwise the purchase starts for the given feature and false is returned. */
    public boolean isVipFor(String from) {
        if (isVip()) {
            return true;
        }
        startPurchase(from);
        return false;
    }

    /** Posts the event for a VIP; otherwise holds it until a purchase succeeds. */
    public void checkEventVip(Object event, String from) {
        if (isVip()) {
            EventBus.getDefault().post(event);
            return;
        }
        pendingEvent = event;
        startPurchase(from);
    }

    public void requestVip(Object event) {
        checkEventVip(event, "layer");
    }

    public void startPurchase(String from) {
        Activity activity = GPApplication.getInstance() == null ? null
                : GPApplication.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        BillingManager.getInstance().launchFlow(activity, GooglePlayManagerImpl.GOODS_ID_MONTH,
                new ResultCallback() {
                    @Override
                    public void onResult(Object... objects) {
                        if (objects.length > 0 && Boolean.TRUE.equals(objects[0])) {
                            checkVip();
                            Object event = pendingEvent;
                            pendingEvent = null;
                            if (event != null) {
                                EventBus.getDefault().post(event);
                            }
                        }
                    }
                });
    }

    /** The VIP tag of a paid feature shows to users who are not VIP. */
    public void showIfVip(View vipTag) {
        vipTag.setVisibility(isVip() ? View.GONE : View.VISIBLE);
    }

    /** The tag shows on a selected (VIP-only) item. */
    public void updateVisibility(View vipTag, boolean selected) {
        vipTag.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    public PIPVideoSticker createMediaSticker(MediaBean media) {
        PIPVideoSticker sticker = new PIPVideoSticker();
        sticker.setPath(media.path);
        return sticker;
    }

    public List<StickerObject> collectStickers() {
        List<StickerObject> list = new ArrayList<>();
        List<PIPVideoSticker> stickers = editor_context.getInstance().getStickerList();
        if (stickers != null) {
            list.addAll(stickers);
        }
        return list;
    }

    /** Picture-in-picture layers in the list, with the one about to be added. */
    public int countVipItemsWith(List<StickerObject> list, PIPVideoSticker sticker) {
        int count = sticker == null ? 0 : 1;
        for (StickerObject item : list) {
            if (item instanceof PIPVideoSticker) {
                count++;
            }
        }
        return count;
    }
}
