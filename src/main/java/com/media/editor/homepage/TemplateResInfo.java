/*
 * Holds one template resource's details as plain strings, such as its file, thumbnail, size, MD5
 * and flag.
 */
package com.media.editor.homepage;

import app.network2.NetworkStub;

public class TemplateResInfo extends NetworkStub {
    public String filemd5;
    public String title;
    public String id;
    public String thumb;
    public String filesize;
    public String file;
    public String flag;
}
