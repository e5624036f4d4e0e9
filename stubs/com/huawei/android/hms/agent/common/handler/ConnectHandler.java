// Stand-in for the Huawei agent's ConnectHandler: the result of connecting, 0 for success.
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    void onConnect(int rst);
}
