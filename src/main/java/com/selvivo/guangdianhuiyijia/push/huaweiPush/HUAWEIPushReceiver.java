/*
 * Receives callbacks from the HMS push SDK. On each token callback it stores the token in the
 * private "huaweiPush" preferences under the key "token", replacing any earlier value. Message
 * handling is left to the base receiver.
 */
package com.selvivo.guangdianhuiyijia.push.huaweiPush;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;

public class HUAWEIPushReceiver extends PushReceiver {
    private String TAG = "HMSReceiver===>";

    public HUAWEIPushReceiver() {
    }

    @Override
    public void onToken(Context context, String token, Bundle ext) {
        super.onToken(context, token, ext);
        Log.d(TAG, "收到Token为:" + token);
        SharedPreferences share = context.getSharedPreferences("huaweiPush", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        // commit() writes synchronously, so the token is saved before onToken returns.
        editor.putString("token", token);
        editor.commit();
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return super.onPushMsg(context, msg, bundle);
    }

}
