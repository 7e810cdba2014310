/*
 * Receiver that turns broadcast data into a Message and posts it to its handler, moving the
 * handling onto that handler's thread.
 */
package com.solradex.framework.broadcast;

import android.os.Handler;
import android.os.Message;

import com.solradex.framework.data.GPHandlerMessage;
import com.solradex.framework.handler.GPHandler;

/**
 * 广播接收者，当收到广播时 handleBroadCastData是异步执行，传递数据必须线程同步，基础类会负责从而线程切换到
 * handler中接收广播的改变，在需要实时处理时使用
 */
public class GPBroadCast {
  /** 接受消息的handler，由接收者的控制器提供 */
  public GPHandler handler;

  /**
   * 注册接收广播
   */
  public GPBroadCast(GPHandler handler) {
    this.handler = handler;
  }

  /**
   * 处理广播的数据改变
   */
  public void handleBroadCastData(GPHandlerMessage data) {
    if (data != null) {
      Message msg = data.toHandlerMessage();
      // Read into a local once so that the null check and the send use the same handler.
      Handler handler = this.handler;
      if (handler != null) {
        handler.sendMessage(msg);
      }
    }
  }

}
