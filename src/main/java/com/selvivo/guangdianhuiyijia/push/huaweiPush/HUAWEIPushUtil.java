/*
 * Starts HMS push in two steps. HMSInit must first run with the Application, and HMSConnect then
 * binds to an Activity. A push token is requested only when the connect result code is 0. The
 * token handler receives only an int result code and logs it, so the token value is not available
 * here.
 */
package com.selvivo.guangdianhuiyijia.push.huaweiPush;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public class HUAWEIPushUtil {
    private static final String TAG = "HMS===>";
    public static void HMSInit(Application application)
    {
        Log.d(TAG,"HMS init: begin");
        HMSAgent.init(application);
    }
    public static void HMSConnect(Activity activity)
    {
        Log.d(TAG,"HMS connect: begin");
        HMSAgent.connect(activity, new ConnectHandler() {
            @Override
            public void onConnect(int rst) {
                Log.d(TAG,"HMS connect end:" + rst);
                // Any nonzero result skips the token request, and only the log line above records
                // it.
                if (rst == 0) {
                    getToken();
                }
            }
        });
    }
    private static void getToken()
    {
        Log.d(TAG, "get token: begin");
        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rst) {
                Log.d(TAG, "get token: end" + rst);
            }
        });
    }
}
