/*
 * Response body carrying a status code and a name.
 */
package com.media.editor.upload.bo;

import app.network2.NetworkStub;

public class TPLoginStatusResponse extends NetworkStub {
    public  int code;
    public  String name;
}
