/*
 * Handles an item click in the scale list. It applies the picked resolution, leaves only the
 * clicked item enabled and refreshes the adapter. It also enables the TextView and stores the
 * item's price string as its tag.
 */
package app.config3;

import android.view.View;
import android.widget.TextView;

import app.cloud.config.ResourceUtils;
import app.data2.ProductInfo;

import com.media.editor.R;
import com.media.editor.frames.FrameScaleAdapter;
import com.media.editor.video.VideoSettingController;

import java.util.List;

/**
 * @Desc：负责记录选择时list的点击项
 */
public final class ScaleAdapterListener implements FrameScaleAdapter.OnItemClickListener {

    public final List list;
    public final FrameScaleAdapter adapter;
    public final TextView textView;

    public ScaleAdapterListener(List list, FrameScaleAdapter adapter, TextView textView) {
        this.list = list;
        this.adapter = adapter;
        this.textView = textView;
    }

    @Override
    public void onItemClick(View pView, ProductInfo pProductInfo, int pVIndex) {
        // A null item is ignored, leaving the selection and the TextView unchanged.
        if (pProductInfo == null) return;
        // An item whose price equals the original-size string goes through applyResolution, which
        // rescales count and status to a 720 short side. Any other item passes count and status
        // straight to setResolution as the width and height.
        if (ResourceUtils.getString(R.string.original_size).equals(pProductInfo.price)) {
            SelectResHelper.applyResolution(pProductInfo);
        } else {
            VideoSettingController.getInstance().setResolution(pProductInfo.count, pProductInfo.status);
        }
        // Every list element is cast to ProductInfo. Clearing all of them and then enabling the
        // clicked one keeps exactly one item enabled.
        for (Object item : list) {
            ((ProductInfo) item).enabled = false;
        }
        pProductInfo.enabled = true;
        adapter.notifyDataSetChanged();
        //重置按钮状态
        textView.setEnabled(true);
        textView.setTag(pProductInfo.price);
    }
}
