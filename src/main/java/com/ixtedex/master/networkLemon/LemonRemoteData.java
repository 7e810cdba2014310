/*
 * Base response envelope for IRemoteData, where a code of 0 means success and is the whole
 * validity test and msg is the error text. The task-award and paging hooks always answer false.
 * Subclasses add a data field and extend dataIsValid by calling super.
 */
package com.ixtedex.master.networkLemon;

import android.content.Context;

import com.peldavo.gids.baselibs.listener.IRemoteData;

public class LemonRemoteData implements IRemoteData {
    public int code;
    public String msg;
    public long timestamp;
    public String version;

    @Override
    public boolean dataIsValid() {
        return code == 0;
    }

    @Override
    public int getErrCode() {
        return code;
    }

    @Override
    public String getErrMsg() {
        return msg;
    }

    @Override
    public boolean doTaskAward(Context context, Runnable callback) {
        return false;
    }

    @Override
    public boolean isLastPage() {
        return false;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
