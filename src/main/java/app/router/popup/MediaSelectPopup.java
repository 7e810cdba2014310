/*
 * A full-screen popup with two action labels, a cancel button, and surrounding areas that close it
 * when tapped. The constructor sizes the window to the screen, and initView looks up the views and
 * routes their clicks to onClick. Callers may call updateLabels to pick a label pair once the
 * views exist, and set a listener. showAtLocation stretches the bottom filler view to the space
 * below the anchor before showing. Each click on a label reports it to the listener and then
 * dismisses the popup.
 */
package app.router.popup;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.util.AppContext;
import base.lib.utils.ScreenUtils;

import app.popup.sheet.BasePopupWindow;

import com.ixtedex.master.R;

/**
 * 媒体选择弹层，提供相机、相册等两类操作入口。
 */
public class MediaSelectPopup extends BasePopupWindow {

    public TextView tv1;
    public TextView tv2;
    public View mBottomView;

    /**
     * 弹层回调接口。
     */
    public interface OnMediaSelectedListener {
        /**
         * 点击第二个按钮（tv_2）后的回调。
         */
        void onFirstSelected();

        /**
         * 点击第一个按钮（tv_1）后的回调。
         */
        void onSecondSelected();
    }

    public OnMediaSelectedListener listener;

    /**
     * 创建媒体选择弹层。
     *
     * @param context 上下文，用于读取资源与屏幕信息。
     */
    public MediaSelectPopup(Context context) {
        super(context, R.layout.media_select_layout);
        // Turning clipping off and using the full screen height lets the window cover the whole
        // display. This lets content_layout and bottom_view catch taps outside the buttons and
        // close the popup.
        setClippingEnabled(false);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        DisplayMetrics metrics = ScreenUtils.getDisplayMetrics(context);
        setHeight(metrics.heightPixels);
    }

    @Override
    public void initView(View contentView) {
        mBottomView = contentView.findViewById(R.id.bottom_view);
        tv1 = contentView.findViewById(R.id.tv_1);
        tv1.setOnClickListener(this);

        tv2 = contentView.findViewById(R.id.tv_2);
        tv2.setOnClickListener(this);

        contentView.findViewById(R.id.cancel).setOnClickListener(this);
        contentView.findViewById(R.id.content_layout).setOnClickListener(this);
        mBottomView.setOnClickListener(this);
    }

    /**
     * 根据不同 code 切换弹层按钮文案，复用同一套弹层容器。
     *
     * @param code 页面传入的操作类型标识。
     */
    public void updateLabels(int code) {
        // This relies on tv1 and tv2 having been assigned by initView. Any code other than 10, 11
        // or 12 leaves the current labels unchanged.
        switch (code) {
            case 10:
                tv1.setText(AppContext.get().getString(R.string.select_photo));
                tv2.setText(AppContext.get().getString(R.string.select_video));
                break;
            case 11:
                tv1.setText(AppContext.get().getString(R.string.take_photo));
                tv2.setText(AppContext.get().getString(R.string.take_video));
                break;
            case 12:
                tv1.setText(AppContext.get().getString(R.string.take_photo));
                tv2.setText(AppContext.get().getString(R.string.album_selection));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
            case R.id.bottom_view:
            case R.id.content_layout:
                dismiss();
                break;
            // tv_1 maps to onSecondSelected and tv_2 maps to onFirstSelected. The popup dismisses
            // whether or not a listener is set.
            case R.id.tv_1:
                if (listener != null) {
                    listener.onSecondSelected();
                }
                dismiss();
                break;
            case R.id.tv_2:
                if (listener != null) {
                    listener.onFirstSelected();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 设置按钮点击监听器。
     *
     * @param listener 业务层回调监听器。
     */
    public void setOnMediaSelectedListener(OnMediaSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Sizes bottom_view to the distance from the anchor's top to the screen bottom. For
        // example, a 2000 px tall screen with the anchor at y=1400 gives 600 px. The cast assumes
        // bottom_view's parent is a LinearLayout, and mBottomView must already be set by initView.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mBottomView.getLayoutParams();
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        int height = ScreenUtils.getDisplayMetrics(AppContext.get()).heightPixels - location[1];
        linearParams.height = height;
        mBottomView.setLayoutParams(linearParams);
        // The height is set before showing, so the first layout of the window already uses it.
        super.showAtLocation(parent, gravity, x, y);
    }
}
