/*
 * Builds a crash report as JSON from device data, the app version and an error message, then posts
 * it to the configured URL. sendCrash gives the work to LibTaskController. doSendCrash assembles
 * the payload, and sendReq sends it and reports the outcome to the optional callback.
 */
package com.solradex.framework.ueh;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import common.log.Logger2;

import com.solradex.framework.util.tools.MD5Util;
import com.solradex.framework.util.tools.Utils;
import com.solradex.manager.LibTaskController;

import java.io.IOException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

public final class FeedbackUtils {
	/**
	 * 反馈消息返回接口
	 */
	public interface FeedbackCallback{
		public void onResult(boolean success);
	}
	
	public FeedbackCallback mFeedbackCallback;
	
    /**
     * Template for the inner log object. The message goes between quotes, so it is passed through
     * Utils.replaceSpecialChar first.
     */
    public String LOG = "{\"device_name\":\"%s\", \"os_version\":\"%s\", \"app_version\" : \"%s\", \"message\": \"%s\"}";

    /**
     * error_log is inserted without quotes, so the whole formatted LOG string is nested as an
     * object.
     */
    public String DATA_CONTENT = "{\"type\": %s, \"deviceid\": \"%s\", \"error_log\": %s, \"check_sum\":\"%s\"}";
    
    public FeedbackUtils(FeedbackCallback callback) {
    	mFeedbackCallback = callback;
    }

    private void doSendCrash(Context context, String versionName, ErrorLogConfig config,
                            String errMsg) {
        String deviceName = Build.MODEL;
        String osVersion = Build.VERSION.RELEASE;
        errMsg = Utils.replaceSpecialChar(errMsg);
        String LogContent = String.format(LOG, deviceName, osVersion, versionName, errMsg).toString();
        Logger2.info(this, "FeedbackUtils sendCrash log: %s", LogContent);

        String mac = Utils.getM2(context);
        String md5 = MD5Util.md5LowerCase(mac);
        // The checksum is the SHA-1 of the id's last character followed by the id's lowercase MD5;
        // for an id ending in 5, the input starts with "5".
        String sha1 = Utils.sha1(mac.substring(mac.length() - 1) + md5);

        // A null or empty type from the config falls back to the fixed default.
        String type = TextUtils.isEmpty(config.getErrorLogType()) ? "WukongTvLiving" : config.getErrorLogType();

        String dataContent = String.format(DATA_CONTENT, type, mac, LogContent, sha1).toString();

        Logger2.info(this, "FeedbackUtils sendCrash data_content: %s", dataContent);
        
        String postUrl = config.getCrashReportUrl();
        sendReq(postUrl, dataContent);
    }
    
    private void reportResult(boolean success){
    	Logger2.debug(this, "FeedbackUtils reportResult: %b" , success);
		// With no callback, the result is only logged.
		if(mFeedbackCallback!=null){
			mFeedbackCallback.onResult(success);
		} 
    }

    private void sendReq(String url, String content) {

        // A null or empty url or body skips the request, and the callback is not told.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(content)) {
            return;
        }

        try {
			StringEntity entity = new StringEntity(content); 
			entity.setContentType("application/x-www-form-urlencoded"); 
			
			HttpPost httppost = new HttpPost(url);
			httppost.setEntity(entity); 
			
			// A new client is created for each report; the finally block shuts down its connection
			// manager even when execute throws.
			HttpClient httpclient = new DefaultHttpClient();
			try {
				HttpProtocolParams.setUserAgent(httpclient.getParams(), "Android");
				// Any response counts as success, because the status code is not read. An IOException
				// is logged and reported to the callback as a failure.
				httpclient.execute(httppost); 
			} finally {
				httpclient.getConnectionManager().shutdown();
			}
			
			reportResult(true);
		} catch (IOException e) {
			Logger2.error(this, "Robin FeedbackUtils error: %s", e);
			reportResult(false);
		}
    }

    public void sendCrash(final Context context, final String versionName, final ErrorLogConfig config,
                            final String errMsg) {

    	// Runs doSendCrash off the caller's thread, so sendCrash returns before the report is
    	// built or sent.
    	LibTaskController.run(new Runnable() {
    		
				@Override
				public void run() {
					doSendCrash(context, versionName, config, errMsg);
				}
			});
    }
    
}
