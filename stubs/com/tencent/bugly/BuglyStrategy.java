// Stand-in for the upgrade SDK's BuglyStrategy: how the app reports itself.
package com.tencent.bugly;

public class BuglyStrategy {
    private String appChannel;

    public synchronized BuglyStrategy setAppChannel(String channel) {
        appChannel = channel;
        return this;
    }

    public synchronized String getAppChannel() {
        return appChannel;
    }
}
