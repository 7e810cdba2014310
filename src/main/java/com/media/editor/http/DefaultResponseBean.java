/*
 * Response holder whose code and errno stay at -1 until something assigns them.
 */
package com.media.editor.http;

import app.network2.NetworkStub;

public class DefaultResponseBean extends NetworkStub{


    public int code = -1;
    public String msg;
    public int errno = -1;
    public String errmsg;
    public String data;


}
