package com.ixtedex.master.upload.model;

import com.ixtedex.master.networkLemon.LemonRemoteData;

/**
 * An upload token: where to send the file (upload_url), under which key, and the url prefix
 * (domain) the stored file is then served from.
 */
public class UploadTokenRemoteData extends LemonRemoteData {
    public UploadToken data;

    @Override
    public boolean dataIsValid() {
        return super.dataIsValid() && data != null && data.token != null;
    }

    public static class UploadToken {
        public String token;
        public String upload_url;
        public String domain;
        public String key;
    }
}
