// Stand-in for the Aliyun Log Service Android SDK (com.aliyun.sls.android.sdk): a failed log call.
package com.aliyun.sls.android.sdk;

public class LogException extends Exception {

    private final String errorCode;
    /** HTTP status of the answer, -1 when there was none */
    public int responseCode;

    public LogException(String errorCode, String message, int responseCode) {
        super(message);
        this.errorCode = errorCode;
        this.responseCode = responseCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
