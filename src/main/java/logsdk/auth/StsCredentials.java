package logsdk.auth;

import com.aliyun.sls.android.sdk.core.auth.StsTokenCredentialProvider;

/**
 * The STS key id, secret and security token of a stat upload token.
 */
public class StsCredentials extends StsTokenCredentialProvider {

    public StsCredentials(String accessKeyId, String accessKeySecret, String securityToken) {
        super(accessKeyId, accessKeySecret, securityToken);
    }
}
