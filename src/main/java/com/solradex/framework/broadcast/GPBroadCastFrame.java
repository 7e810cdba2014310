package com.solradex.framework.broadcast;

import com.solradex.framework.data.GPHandlerMessage;

import java.util.Vector;

/**
 * 异步广播框架，数据改变时，可以通过异步的方式通知观察此数据改变的接收者，通过handler将异步信号转换为同步信号
 * 
 */
public class GPBroadCastFrame {
  /**
   * Duplicates are allowed: a receiver added twice is notified twice, and remove drops only one
   * copy.
   */
  public Vector<GPBroadCast> broadCasters;

  public GPBroadCastFrame() {
    broadCasters = new Vector<GPBroadCast>();
  }

  /**
   * 添加广播
   */
  public void addBroadCast(GPBroadCast broadCast) {
    broadCasters.add(broadCast);
  }

  /**
   * 广播
   */
  public void broad(GPHandlerMessage data) {
    // Iterates over a snapshot, so receivers may be added or removed during broad.
    for (GPBroadCast c : new Vector<GPBroadCast>(broadCasters)) {
      c.handleBroadCastData(data);
    }
  }

  /**
   * 清空广播
   */
  public void removeAll() {
    broadCasters.clear();
  }

  /**
   * 移除广播
   */
  public void removeBroadCast(GPBroadCast broadCast) {
    broadCasters.remove(broadCast);
  }

}
