// Stand-in for the Huawei agent's GetTokenHandler: whether the token request went out, 0 for yes.
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
    void onResult(int rst);
}
