package com.solradex.framework.data;

import android.os.Message;

/**
 * A result broadcast to controllers' handlers (GPBroadCast sends it as a Message).
 */
public class GPHandlerMessage {
    public int what;
    public int arg1;
    public Object obj;

    public GPHandlerMessage(int what, int arg1, Object obj) {
        this.what = what;
        this.arg1 = arg1;
        this.obj = obj;
    }

    public Message toHandlerMessage() {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        msg.obj = obj;
        return msg;
    }
}
