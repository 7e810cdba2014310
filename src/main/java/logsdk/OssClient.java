package logsdk;

import android.content.Context;

import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LOGClient;

import logsdk.auth.StsCredentials;

/**
 * The cloud log client StatReporter2 uploads through, made from the STS token's endpoint.
 */
public class OssClient extends LOGClient {

    public OssClient(Context context, String endpoint, StsCredentials credentials, ClientConfiguration conf) {
        super(context, endpoint, credentials, conf);
    }
}
