// Stand-in for the cloud player SDK's play view (the SDK is a closed native player, not served):
// the same rendering view the player stand-in draws into.
package com.qihoo.livecloud.view;

import android.content.Context;
import android.util.AttributeSet;

import com.qihoo.videocloud.view.QHVCTextureView;

public class LiveCloudPlayView extends QHVCTextureView {
    public LiveCloudPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
