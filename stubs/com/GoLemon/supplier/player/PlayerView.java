package com.GoLemon.supplier.player;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the player supplier SDK's video view (not available here): a plain container.
 */
public class PlayerView extends FrameLayout {
    public PlayerView(Context context) {
        super(context);
    }
}
