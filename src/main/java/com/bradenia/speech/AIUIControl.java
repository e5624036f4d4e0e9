/*
 * Wraps one shared AIUI agent for the app, reached through getInstance, and drives it with
 * AIUIMessage commands. setContext must come before createAIUIAgent, because the agent's
 * configuration is read from the stored context's assets. After that, startVoiceNlp and
 * stopVoiceNlp wake the agent and start or stop recording. updateData uploads name lists through
 * syncDynamicEntity and then setPersParams. stopAIUI destroys the agent and clears the field, so
 * every send method needs createAIUIAgent again before it can work.
 */
package com.bradenia.speech;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Base64;
import android.util.Log;

import com.iflytek.aiui.AIUIAgent;
import com.iflytek.aiui.AIUIConstant;
import com.iflytek.aiui.AIUIListener;
import com.iflytek.aiui.AIUIMessage;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AIUIControl {

    /**
     * Used only by getAIUIParams to reach the assets; the context passed to createAIUIAgent is not
     * stored here.
     */
    private Context mContext;

    /**
     * Null means no agent. createAIUIAgent fills it and stopAIUI clears it; volatile makes each
     * write visible to reads on other threads.
     */
    private volatile AIUIAgent mAIUIAgent = null;

    private String TAG = "js===AIUIControl==";
    private int mAIUIState = 1;

    public AIUIControl() {
        Log.d(TAG, "Singleton has loaded");
    }

    /**
     * The JVM initializes this holder on the first getInstance call, and class initialization runs
     * once under its own lock, so that call creates the shared instance.
     */
    private static class SingletonHolder {
        private static AIUIControl instance = new AIUIControl();
    }

    public static AIUIControl getInstance() {
        return SingletonHolder.instance;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public AIUIAgent getAIUIAgent() {
        return mAIUIAgent;
    }

    public void setAIUIAgent(AIUIAgent agent) {
        this.mAIUIAgent = agent;
    }

    /**
     * Sizes the buffer from available() and fills it with one read, decoding with the platform
     * charset. An IOException yields the empty string. A null mContext throws outside the try, so
     * setContext must run first.
     */
    public String getAIUIParams() {
        String params = "";
        AssetManager assets = mContext.getResources().getAssets();
        try {
            InputStream ins = assets.open("cfg/aiui_phone.cfg");
            byte[] buffer = new byte[ins.available()];

            ins.read(buffer);
            ins.close();

            params = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();

        }
        return params;
    }


    //创建AIUI代理
    public boolean createAIUIAgent(Context context, AIUIListener listener) {

        // A second call leaves the existing agent in place and ignores the new context and
        // listener.
        if (null == mAIUIAgent) {
            Log.i(TAG, "create aiui agent");
            mAIUIAgent = AIUIAgent.createAgent(context, getAIUIParams(), listener);

            setAIUIAgent(mAIUIAgent);
        }

        // Returns true for an agent made by an earlier call too, and false only if createAgent
        // returned null.
        return mAIUIAgent != null;
    }

    /**
     * The state argument, not the field, decides whether the wake-up goes out first. Any failure,
     * including a missing agent, is only printed.
     */
    public void startVoiceNlp(int state) {
        Log.i(TAG, "start voice nlp");

        try {
            // 状态不为3时先发送唤醒消息（7）
            if (AIUIConstant.STATE_WORKING != state) {
                AIUIMessage wakeupMsg = new AIUIMessage(AIUIConstant.CMD_WAKEUP, 0, 0, "", null);
                mAIUIAgent.sendMessage(wakeupMsg);
            }

            // 发送消息22，开始录音
            String params = "sample_rate=16000,data_type=audio";
            AIUIMessage writeMsg = new AIUIMessage(AIUIConstant.CMD_START_RECORD, 0, 0, params, null);
            mAIUIAgent.sendMessage(writeMsg);
        } catch (Exception e) {

            e.printStackTrace();
        }


    }

    /**
     * Sends the wake-up under the same rule as startVoiceNlp, then message 20 with empty params,
     * then stop-record. Any exception, including a missing agent, is only printed.
     */
    public void stopVoiceNlp(int state) {
        Log.i(TAG, "start voice nlp");

        try {
            // 状态不为3时先发送唤醒消息（7）
            if (AIUIConstant.STATE_WORKING != state) {
                AIUIMessage wakeupMsg = new AIUIMessage(AIUIConstant.CMD_WAKEUP, 0, 0, "", null);
                mAIUIAgent.sendMessage(wakeupMsg);
            }

            AIUIMessage writeMsg1 = new AIUIMessage(20, 0, 0, "", null);
            mAIUIAgent.sendMessage(writeMsg1);

            // 发送消息23，停止录音
            String params = "sample_rate=16000,data_type=audio";
            AIUIMessage writeMsg = new AIUIMessage(AIUIConstant.CMD_STOP_RECORD, 0, 0, params, null);
            mAIUIAgent.sendMessage(writeMsg);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    // 停止并销毁AIUI代理
    public void stopAIUI() {

        // Does nothing when there is no agent; afterwards createAIUIAgent will build a new one.
        if (null != mAIUIAgent) {
            AIUIMessage stopMsg = new AIUIMessage(AIUIConstant.CMD_STOP, 0, 0, null, null);
            mAIUIAgent.sendMessage(stopMsg);

            mAIUIAgent.destroy();
            mAIUIAgent = null;

        }

    }

    /**
     * Each list becomes newline-terminated JSON lines under its own key. For example, scenes
     * ["Home","Away"] become {"name_scene":"Home"}\n{"name_scene":"Away"}\n, and an empty list
     * still syncs an empty string. A null list throws; the exception is logged, and the syncs
     * after it are skipped.
     */
    public void updateData(ArrayList<String> devicesList, ArrayList<String> defenceList, ArrayList<String> sceneList, ArrayList<String> roomList) {
        try {
            StringBuffer sceneString = new StringBuffer();
            JSONObject jsonObject;
            for (String scene : sceneList) {
                jsonObject = new JSONObject();
                jsonObject.put("name_scene", scene);
                sceneString.append(jsonObject.toString()).append("\n");
            }
            StringBuffer deviceString = new StringBuffer();
            for (String device : devicesList) {
                jsonObject = new JSONObject();
                jsonObject.put("name_device", device);
                deviceString.append(jsonObject.toString()).append("\n");
            }
            StringBuffer defenceString = new StringBuffer();
            for (String defence : defenceList) {
                jsonObject = new JSONObject();
                jsonObject.put("name_defence", defence);
                defenceString.append(jsonObject.toString()).append("\n");
            }

            StringBuffer roomString = new StringBuffer();
            for (String room : roomList) {
                jsonObject = new JSONObject();
                jsonObject.put("name_room", room);
                roomString.append(jsonObject.toString()).append("\n");
            }

            Log.d(TAG, "上传词库-----》  ");
            // Resources are synced in the order scene, device, defence, room, each with "uid" and
            // an empty string as its middle arguments.
            syncDynamicEntity(new DynamicEntityData("DEFENCE.scene", "uid", "", sceneString.toString()));
            syncDynamicEntity(new DynamicEntityData("DEFENCE.device", "uid", "", deviceString.toString()));
            syncDynamicEntity(new DynamicEntityData("DEFENCE.defence", "uid", "", defenceString.toString()));
            syncDynamicEntity(new DynamicEntityData("DEFENCE.room", "uid", "", roomString.toString()));
            // The personal parameter carries the same "uid" key with the same empty value used for
            // the uploads.
            JSONObject params = new JSONObject();
            params.put("uid", "");
            setPersParams(params);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }


    /**
     * The message payload is the UTF-8 bytes of
     * {"param":{id_name,id_value,res_name},"data":base64}. The message params hold only the tag,
     * so replies can be matched by resource name. All exceptions, including a missing agent, are
     * only logged.
     */
    public void syncDynamicEntity(DynamicEntityData data) {
        try {
            JSONObject syncSchemaJson = new JSONObject();
            //设置schema同步属性
            JSONObject paramJson = new JSONObject();
            paramJson.put("id_name", data.idName);
            paramJson.put("id_value", data.idValue);
            paramJson.put("res_name", data.resName);
            syncSchemaJson.put("param", paramJson);
            //设置同步数据,使用base64进行编码
            syncSchemaJson.put("data", Base64.encodeToString(data.syncData.getBytes(), Base64.NO_WRAP));

            // 构建数据同步消息（13），参数和数据分别在params和data字段传输
            JSONObject tagParamJson = new JSONObject();
            //以资源名称作为tag标识
            tagParamJson.put("tag", data.resName);

            byte[] syncData = syncSchemaJson.toString().getBytes("utf-8");
            AIUIMessage syncAthenaMessage = new AIUIMessage(AIUIConstant.CMD_SYNC,
                    3, 0, tagParamJson.toString(), syncData);

            mAIUIAgent.sendMessage(syncAthenaMessage);

        } catch (Exception e) {
            Log.d(TAG, e.toString());

        }
    }


    /**
     * The personal JSON is nested as a string, so {"uid":""} becomes
     * {"audioparams":{"pers_param":"{\"uid\":\"\"}"}}. Only JSONException is caught, so a null
     * agent's exception reaches the caller.
     */
    public void setPersParams(JSONObject persParams) {
        try {
            JSONObject params = new JSONObject();
            JSONObject audioParams = new JSONObject();
            audioParams.put("pers_param", persParams.toString());
            params.put("audioparams", audioParams);
            mAIUIAgent.sendMessage(new AIUIMessage(AIUIConstant.CMD_SET_PARAMS, 0, 0, params.toString(), null));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
