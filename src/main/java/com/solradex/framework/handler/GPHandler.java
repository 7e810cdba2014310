package com.solradex.framework.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solradex.framework.controller.GPController;

/**
 * Main-thread handler of a controller: messages broadcast to it (GPBroadCast) reach dealMessage.
 */
public abstract class GPHandler extends Handler {
    public final GPController gpController;

    public GPHandler(GPController controller) {
        super(Looper.getMainLooper());
        this.gpController = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        dealMessage(msg);
    }

    public abstract void dealMessage(Message msg);
}
