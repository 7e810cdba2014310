/*
 * Response body with a status code, a message and data kept as a raw string.
 */
package com.media.editor.upload.bo;

import app.network2.NetworkStub;

public class CommonResponse extends NetworkStub {

    public  int code;
    public  String msg;
    public  String data;
}
