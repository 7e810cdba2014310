package com.ixtedex.master.upload.model;

import com.ixtedex.master.networkLemon.LemonRemoteData;

/**
 * Server reply to an upload-token request (the common envelope; no caller reads more of it).
 */
public class UploadLogTokenData extends LemonRemoteData {
}
