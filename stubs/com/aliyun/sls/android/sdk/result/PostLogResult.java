// Stand-in for the Aliyun Log Service Android SDK (com.aliyun.sls.android.sdk).
package com.aliyun.sls.android.sdk.result;

public class PostLogResult {

    private final int statusCode;

    public PostLogResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
