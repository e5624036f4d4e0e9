/*
 * Handles a tap on a push notification by reading content and deviceKey from whichever form the
 * ROM's push channel delivers. If MainActivity is not the root of the top task, it launches
 * MainActivity; otherwise it emits an androidPush event carrying a JSON-serialized EventData to
 * JavaScript. It has no UI of its own and closes itself once the work is done.
 */
package com.selvivo.guangdianhuiyijia.push;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.selvivo.guangdianhuiyijia.MainActivity;
import com.selvivo.guangdianhuiyijia.MainApplication;
import com.selvivo.guangdianhuiyijia.RomUtils;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.List;

public class PushDetailActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String content;
        String deviceKey;
        // EMUI delivers the values as query parameters of the intent's data URI. MIUI delivers
        // them as extras of a serialized MiPushMessage, where content comes from the type extra.
        // Other ROMs deliver them as plain string extras.
        if (RomUtils.isEmui()) {
            content = getIntent().getData().getQueryParameter("content");
            deviceKey = getIntent().getData().getQueryParameter("deviceKey");
        } else if (RomUtils.isMiui()) {
            MiPushMessage message = (MiPushMessage) getIntent().getSerializableExtra("key_message");
            content = message.getExtra().get("type");
            deviceKey = message.getExtra().get("deviceKey");
        } else {
            Bundle extras = getIntent().getExtras();
            content = extras.getString("content");
            deviceKey = extras.getString("deviceKey");
        }

        //主界面不在运行时启动应用，否则把推送事件发给JS
        if (!isExistMainActivity()) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName cn = new ComponentName(this, MainActivity.class);
            intent.setComponent(cn);
            startActivity(intent);
        }else {
            int type;
            // Null, empty or "alarm" content maps to type 0; any other content must be a decimal
            // integer string, so "3" gives type 3.
            if (content == null || "".equals(content)||"alarm".equals(content)){
                type = 0;
            }else {
                type = Integer.parseInt(content);
            }
            EventData eventData = new EventData();
            eventData.type = type;
            eventData.deviceKey = deviceKey;
            MainApplication.getReactContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("androidPush", new Gson().toJson(eventData));
        }


        // Runs on both branches, so the activity never stays on screen.
        finish();
    }

    /**
     * 判断当前任务栈的根Activity是否为MainActivity，即应用是否处于运行状态
     */
    private boolean isExistMainActivity() {
        boolean exists = false;
        ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);

        // Only the most recent task is fetched, so only its base activity is compared.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);

        if (tasks != null && tasks.size() > 0) {
            String className = tasks.get(0).baseActivity.getClassName();
            if (MainActivity.class.getName().equals(className)) {
                exists = true;
            }
        }
        return exists;
    }
}
