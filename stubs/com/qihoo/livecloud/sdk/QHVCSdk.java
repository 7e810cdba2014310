// Stand-in for the cloud player SDK's entry point (the SDK is a closed native player, not served):
// it only keeps the configuration it is given.
package com.qihoo.livecloud.sdk;

public class QHVCSdk {
    private static final QHVCSdk INSTANCE = new QHVCSdk();
    private QHVCSdkConfig config;

    public static QHVCSdk getInstance() {
        return INSTANCE;
    }

    public void init(QHVCSdkConfig config) {
        this.config = config;
    }

    public QHVCSdkConfig getConfig() {
        return config;
    }
}
