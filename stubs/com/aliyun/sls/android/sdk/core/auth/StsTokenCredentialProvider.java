// Stand-in for the Aliyun Log Service Android SDK (com.aliyun.sls.android.sdk): STS credentials.
package com.aliyun.sls.android.sdk.core.auth;

public class StsTokenCredentialProvider {

    private final String accessKeyId;
    private final String securityToken;

    public StsTokenCredentialProvider(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.securityToken = securityToken;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getSecurityToken() {
        return securityToken;
    }
}
