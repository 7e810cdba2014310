/*
 * Holds one process-wide boolean behind a lazily created shared instance. The flag starts true.
 * Each read and each write is first logged under the FlagTrace tag and then applied to the
 * AtomicBoolean.
 */
package app.config3;

import java.util.concurrent.atomic.AtomicBoolean;

import common.log.Logger2;

public class AtomicFlag {

    public static AtomicFlag instance;

    public static AtomicFlag getInstance(){
        if(instance == null){
            instance = new AtomicFlag();
        }
        return instance;
    }

    /**
     * Because it starts true, getFlag returns true until some caller passes false to setFlag.
     */
    public AtomicBoolean flag = new AtomicBoolean(true);

    public boolean getFlag(){
        Logger2.log("FlagTrace", "~~~~~~~~~~~~~~~" + flag.get() + "~~~~~~~~~~~~~~~~~~~~get");
        return flag.get();
    }

    /**
     * 全局标志
     */
    public void setFlag(boolean flag){
        Logger2.log("FlagTrace", "~~~~~~~~~~~~~~~" + flag + "~~~~~~~~~~~~~~~~~~~~set");
        this.flag.set(flag);
    }
}
