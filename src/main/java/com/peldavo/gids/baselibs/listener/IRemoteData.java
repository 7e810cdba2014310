package com.peldavo.gids.baselibs.listener;

import android.content.Context;

/**
 * A server reply: whether it carries valid data, its error code and message, an optional task award and
 * whether it is the last page of a list.
 */
public interface IRemoteData {

    boolean dataIsValid();

    int getErrCode();

    String getErrMsg();

    /** Runs the award flow the reply asks for; false when it asks for none. */
    boolean doTaskAward(Context context, Runnable callback);

    boolean isLastPage();
}
