package com.ixtedex.master.upload.model;

/**
 * Server reply to the log upload-token request: an upload token as for the other uploads.
 */
public class UploadLogTokenData extends UploadTokenRemoteData {
}
