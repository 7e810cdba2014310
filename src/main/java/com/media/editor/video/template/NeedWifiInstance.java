/*
 * Holds one process-wide needWifi flag, true by default, in a lazily created instance; setNeedWifi
 * returns the instance so calls can be chained.
 */
package com.media.editor.video.template;

public class NeedWifiInstance {

    public static NeedWifiInstance instance;

    public static NeedWifiInstance getInstance() {
        if (instance == null){
            synchronized (NeedWifiInstance.class){
                if (instance == null){
                    instance = new NeedWifiInstance();
                }
            }
        }
        return instance;
    }

    public boolean needWifi = true;

    public boolean isNeedWifi() {
        return needWifi;
    }

    public NeedWifiInstance setNeedWifi(boolean needWifi) {
        this.needWifi = needWifi;
        return this;
    }
}
