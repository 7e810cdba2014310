/*
 * Runs on a worker thread that gets its own Looper. It creates the edit fragment's work handler if
 * none is set, clears that handler's queue and sends message 0 at once and message 1 after 3
 * seconds. It then blocks in Looper.loop until MessageHandler quits the loop.
 */
package com.media.editor.fragment;

import android.content.Context;
import android.os.Looper;

public class LooperTask implements Runnable {
    public final Fragment_Edit editFragment;
    public final Context context;

    public LooperTask(Fragment_Edit editFragment, Context context) {
        this.editFragment = editFragment;
        this.context = context;
    }

    @Override
    public void run() {
        //为子线程创建消息队列
        Looper.prepare();
        //创建消息处理器
        if (Fragment_Edit.getWorkHandler(editFragment) == null)
            Fragment_Edit.setWorkHandler(editFragment, new MessageHandler(this));
        //移除所有的消息
        Fragment_Edit.getWorkHandler(editFragment).removeCallbacksAndMessages(null);
        //发送开始处理的消息
        Fragment_Edit.getWorkHandler(editFragment).sendEmptyMessage(0);
        // For 3000 ms message 1 stays queued. When it arrives with a progress dialog present, the
        // dialog is dismissed and this loop ends.
        Fragment_Edit.getWorkHandler(editFragment).sendEmptyMessageDelayed(1, 3000);
        //启动消息队列
        Looper.loop();
    }

}
