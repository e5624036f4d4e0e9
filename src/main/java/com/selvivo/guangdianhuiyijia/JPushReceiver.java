/*
 * Handles JPush broadcast intents by checking the action string against known JPush actions. Most
 * branches only log the action and its extras. A received notification also calls
 * processCustomMessage, which plays a sound only when the phone is in normal ringer mode. The
 * sound is chosen from the JSON carried in the push extra.
 */
package com.selvivo.guangdianhuiyijia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "=====JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extras are needed: bundle.toString() in the next log line throws if the intent has
        // none.
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundle.toString());

        // Putting the constant first means a null action matches no branch and reaches the final
        // else.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);

            // Only the notification-received action leads to sound playback.
            processCustomMessage(context, bundle);

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // Defaults to false when the connection extra is absent.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }

    }

    /**
     * Expects the extra JSON to hold a string "sound" and a boolean "disableSound". For example
     * {"sound":"sound_police.mp3","disableSound":false} plays raw resource sound_police, "default"
     * plays the system notification sound, and any other sound value plays nothing.
     */
    private void processCustomMessage(Context context, Bundle bundle) {
        /***判断当前手机模式***/
        AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = am.getRingerMode();
        // Only RINGER_MODE_NORMAL plays anything; silent and vibrate modes leave the notification
        // soundless.
        switch (ringerMode){
            case AudioManager.RINGER_MODE_NORMAL:
                /***使用提示音通知***/
                String jpushExtra = bundle.getString("cn.jpush.android.EXTRA");
                try{
                    JSONObject jpushExtraJsonObject = new JSONObject(jpushExtra);
                    // An empty JSON object skips playback entirely.
                    if (jpushExtraJsonObject != null && jpushExtraJsonObject.length() >0){
                        // getString and getBoolean throw JSONException when a key is missing or
                        // has the wrong type, so a payload lacking either key plays nothing.
                        String sound = jpushExtraJsonObject.getString("sound");
                        boolean disableSound = jpushExtraJsonObject.getBoolean("disableSound");
                        if(!disableSound) {
                            switch (sound) {
                                case "sound_message.mp3":
                                    // Builds an android.resource URI from the package name and the
                                    // raw resource id, which RingtoneManager resolves to the
                                    // bundled audio.
                                    RingtoneManager.getRingtone(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.sound_message)).play();
                                    break;
                                case "sound_police.mp3":
                                    RingtoneManager.getRingtone(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.sound_police)).play();
                                    break;
                                case "sound_alarm.mp3":
                                    RingtoneManager.getRingtone(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.sound_alarm)).play();
                                    break;
                                case "sound_young.mp3":
                                    RingtoneManager.getRingtone(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.sound_young)).play();
                                    break;
                                case "default":
                                    RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).play();
                                    break;
                            }
                        }
                    }
                }catch (JSONException e){
                }
                break;
            case AudioManager.RINGER_MODE_SILENT:
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                break;
        }

    }
}
