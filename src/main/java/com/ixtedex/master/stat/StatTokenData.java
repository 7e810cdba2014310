/*
 * Response carrying log-service endpoint data and temporary credentials; utcToLocal fills
 * expireTime and diffTime from the raw fields, which stay 0 until it runs.
 */
package com.ixtedex.master.stat;

import com.ixtedex.master.networkLemon.LemonRemoteData;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class StatTokenData extends LemonRemoteData {

    public StatTokenBean data;

    public class StatTokenBean implements Serializable {
        public String endpoint;
        public String logproject;
        public String logstore;

        public Credentials credentials;

        public long server_timestamp;    //后台秒级时间戳

        public long diffTime;    //本地时间与后台时间的差值
        public long expireTime; //凭证过期时间

        /**
         * Any parse failure, including null credentials or a null Expiration, is caught and leaves
         * expireTime at 0. Example: server_timestamp 1000 with a local clock at 1005000 ms gives
         * diffTime 5000, so the device is 5 s ahead.
         */
        public void utcToLocal() {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date expiredUTCTime = null;
            try {
                expiredUTCTime = dateFormat.parse(credentials.Expiration);
            } catch (Exception e) {
                e.printStackTrace();
            }
            expireTime = expiredUTCTime != null ? expiredUTCTime.getTime() : 0;
            diffTime = System.currentTimeMillis() - server_timestamp * 1000;
        }

    }

    public class Credentials implements Serializable {
        public String AccessKeyId;
        public String AccessKeySecret;
        public String Expiration;

        public String SecurityToken;
    }
}
