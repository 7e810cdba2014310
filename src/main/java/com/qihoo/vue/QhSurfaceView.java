package com.qihoo.vue;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The view the editor preview is drawn into. QhVideoEditor hands it to SDLActivity, which follows
 * its surface.
 */
public class QhSurfaceView extends SurfaceView {
    public QhSurfaceView(Context context) {
        super(context);
    }

    public QhSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
