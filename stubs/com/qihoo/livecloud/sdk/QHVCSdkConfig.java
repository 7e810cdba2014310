// Stand-in for the cloud player SDK's configuration (the SDK is a closed native player, not served).
package com.qihoo.livecloud.sdk;

import android.content.Context;

import java.util.Map;

public class QHVCSdkConfig {
    private Context context;
    private String appId;
    private String appVersion;
    private String machineId;
    private String userId;
    private Map<String, Object> options;
    private DebugUtils debugUtils;

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    public static class Builder {
        private final QHVCSdkConfig config = new QHVCSdkConfig();

        public Builder(Context context) {
            config.context = context.getApplicationContext();
        }

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            config.appVersion = appVersion;
            return this;
        }

        public Builder setMachineId(String machineId) {
            config.machineId = machineId;
            return this;
        }

        public Builder setUserId(String userId) {
            config.userId = userId;
            return this;
        }

        public Builder setOptions(Map<String, Object> options) {
            config.options = options;
            return this;
        }

        public Builder setDebugUtils(DebugUtils debugUtils) {
            config.debugUtils = debugUtils;
            return this;
        }

        public QHVCSdkConfig build() {
            return config;
        }
    }
}
