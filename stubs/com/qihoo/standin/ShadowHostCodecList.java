// Stand-in for the device's codec list (android.media.MediaCodecList's native side); see the class comment.
package com.qihoo.standin;

import android.media.MediaCodecList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodecList;

/** Stand-in for the device's codec list, on Robolectric's: it lists the host's encoders (HostCodecs). */
@Implements(MediaCodecList.class)
public class ShadowHostCodecList extends ShadowMediaCodecList {

    @Implementation
    protected static int native_getCodecCount() {
        HostCodecs.install();
        return ShadowMediaCodecList.native_getCodecCount();
    }
}
