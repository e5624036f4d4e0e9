/*
 * Wraps a shared AIUIControl speech agent as a React Native module. JavaScript starts and stops
 * voice recognition and supplies four name lists (devices, defences, scenes, rooms), which are
 * uploaded when the agent connects and when the grammar is updated. The listener built in init
 * turns agent events into JS events: NLP results as "onResult", error codes as "onError", volume
 * as "onVolumeChanged", and recording start and stop as "onBeginOfSpeech" and "onEndOfSpeech". It
 * also records the agent state in mAIUIState, which is passed back into AIUIControl when starting
 * and stopping, and keeps a connection flag updated on connect and disconnect. The agent is
 * created by startRecognize on first use or by updateGrammar after the lists are filled.
 */
package speech;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.bradenia.speech.AIUIControl;
import com.selvivo.guangdianhuiyijia.RxBus;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.iflytek.aiui.AIUIConstant;
import com.iflytek.aiui.AIUIEvent;
import com.iflytek.aiui.AIUIListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ESASpeechUtil extends ReactContextBaseJavaModule {
    private String TAG = "js===AIUIControl==";
    private ReactContext reactContext;

    private AIUIControl aiuiControl;
    /**
     * Each list is cleared and refilled by its set method and read by updateData on connect and on
     * grammar updates.
     */
    private ArrayList<String> devicesList = new ArrayList<>();
    private ArrayList<String> defenceList = new ArrayList<>();
    private ArrayList<String> sceneList = new ArrayList<>();
    private ArrayList<String> roomList = new ArrayList<>();

    /**
     * Last state reported by EVENT_STATE; it starts idle and is handed to startVoiceNlp and
     * stopVoiceNlp.
     */
    private int mAIUIState = AIUIConstant.STATE_IDLE;

    /**
     * AIUI服务连接状态
     */
    private volatile boolean AIUIConnectedSTATE = true;


    private final String Tag = "//" + ESASpeechUtil.class.getName();

    public ESASpeechUtil(ReactApplicationContext reactContext) {
        super(reactContext);
        // Kept as a field so the result handler and the lazy init calls can reach the JS emitter
        // and create the agent.
        this.reactContext = reactContext;

    }

    @Override
    public String getName() {
        return "ESASpeechUtil";
    }

    /**
     * Creates the agent through the shared AIUIControl instance unless it has one. The listener casts
     * context to ReactContext to send events, so context must be one. Callers here pass
     * reactContext.
     */
    public  void init(final Context context){
        aiuiControl = AIUIControl.getInstance();
        aiuiControl.setContext(context);
        aiuiControl.createAIUIAgent(context, new AIUIListener() {
            @Override
            public void onEvent(AIUIEvent event) {

                switch (event.eventType) {
                    case AIUIConstant.EVENT_CONNECTED_TO_SERVER:
                        AIUIConnectedSTATE = true;
                        Log.d(TAG, "EVENT_CONNECTED_TO_SERVER");
                        // The current lists are uploaded on every connection, so names set before
                        // the agent existed reach the server once it connects.
                        aiuiControl.updateData(devicesList,defenceList,sceneList,roomList);
                        break;

                    case AIUIConstant.EVENT_SERVER_DISCONNECTED:
                        Log.d(TAG, "EVENT_SERVER_DISCONNECTED");
                        // Only the flag changes on disconnect; nothing is sent to JS.
                        AIUIConnectedSTATE = false;
                        break;

                    case AIUIConstant.EVENT_CMD_RETURN: {
                        processCmdReturnEvent(event);
                        break;
                    }


                    // 状态事件
                    case AIUIConstant.EVENT_STATE:
                   {
                        // arg1 carries the new state; any value other than the three checked is
                        // still stored but not logged.
                        mAIUIState = event.arg1;

                        if (AIUIConstant.STATE_IDLE == mAIUIState) {
                            // 闲置状态，AIUI未开启
                            Log.i(TAG, "on event: " + "STATE_IDLE");
                        } else if (AIUIConstant.STATE_READY == mAIUIState) {
                            // AIUI已就绪，等待唤醒
                            Log.i(TAG, "on event: " + "STATE_READY");
                        } else if (AIUIConstant.STATE_WORKING == mAIUIState) {
                            // AIUI工作中，可进行交互
                            Log.i(TAG, "on event: " + "STATE_WORKING");
                        }
                        break;
                    }


                    //结果事件
                    case AIUIConstant.EVENT_RESULT:
                    {
                        Log.i(TAG, "on event: " + event.eventType);
                        try {
                            // event.info is JSON: the first entry of "data" holds "params", whose
                            // "sub" names the result type, and a "content" array whose first
                            // element may carry a "cnt_id".
                            JSONObject bizParamJson = new JSONObject(event.info);
                            Log.i(TAG, "info json: " + bizParamJson.toString());
                            JSONObject data = bizParamJson.getJSONArray("data").getJSONObject(0);
                            JSONObject params = data.getJSONObject("params");

                            JSONObject content = data.getJSONArray("content").getJSONObject(0);

                            if (content.has("cnt_id")) {
                                String cnt_id = content.getString("cnt_id");
                                // cnt_id is the key in event.data whose bytes are the UTF-8 JSON
                                // result body.
                                JSONObject cntJson = new JSONObject(new String(event.data.getByteArray(cnt_id), "utf-8"));
                                Log.i(TAG, "data json: " + cntJson.toString());
                                String sub = params.optString("sub");


                                if (cntJson.has("intent")) {
                                    JSONObject result = cntJson.optJSONObject("intent");
                                    Log.d(TAG, "result  " + cntJson.toString());
                                    // Only NLP results whose intent object has more than two keys
                                    // are forwarded, as the whole result JSON string: an intent
                                    // with three fields is sent, a two-key intent is dropped.
                                    // Recognition is stopped in both cases.
                                    if ("nlp".equals(sub) && result.length()>2) {
                                        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                                .emit("onResult", cntJson.toString());
                                    }
                                    aiuiControl.stopVoiceNlp(mAIUIState );
                                }
                            }

                        } catch (Throwable e) {
                            e.printStackTrace();
                        }


                        break;
                    }

                    case AIUIConstant.EVENT_ERROR:  //错误事件
                    {
                        WritableMap writableMap = Arguments.createMap();
                        // Only the numeric code from arg1 reaches JS, under the key errorMessage;
                        // event.info is only logged.
                        writableMap.putInt("errorMessage", event.arg1);
                        sendEvent((ReactContext) context, "onError", writableMap);
                        Log.i(TAG, "on event: " + "错误: " + event.arg1 + "\n" + event.info);
                        break;
                    }

                    //语音事件，这里只处理音量
                    case AIUIConstant.EVENT_VAD:
                    {
                        // Only volume reports are handled; other VAD sub-types fall through to the
                        // default and are ignored.
                        switch (event.arg1) {
                            case AIUIConstant.VAD_VOL:
                                // The volume in arg2 goes both to RxBus subscribers and to JS.
                                RxBus.getDefault().post(event.arg2);
                                Log.d(TAG, "vol value" + event.arg2);
                                WritableMap writableMap = Arguments.createMap();
                                writableMap.putInt("volume", event.arg2);
                                sendEvent((ReactContext) context, "onVolumeChanged", writableMap);
                                break;
                            default:
                                break;
                        }
                        break;
                    }

                    case AIUIConstant.EVENT_START_RECORD: {
                        //开始录音
                        Log.i(TAG, "on event: " + event.eventType + "开始录音");
                        // Start and stop of recording carry no payload, so JS receives null
                        // params.
                        sendEvent((ReactContext) context, "onBeginOfSpeech", null);
                        break;
                    }

                    case AIUIConstant.EVENT_STOP_RECORD: {
                        //停止录音
                        Log.i(TAG, "on event: " + event.eventType + "停止录音");
                        sendEvent((ReactContext) context, "onEndOfSpeech", null);
                        break;
                    }

                    case AIUIConstant.EVENT_WAKEUP: {
                        Log.i(TAG, "on event: " + event.eventType + "开始识别");
                        break;
                    }

                    case AIUIConstant.EVENT_SLEEP: {
                        Log.i(TAG, "睡眠 ");
                        // Sleep is reported to JS as "onEndOfSpeech", the same event as a stopped
                        // recording.
                        sendEvent((ReactContext) context, "onEndOfSpeech", null);
                        break;
                    }

                    default:
                        break;

                }

            }
        });
    }
    /**
     * 先走这个
     * */
    @ReactMethod
    public void startRecognize(){
        // The agent is created on the first call, or again if the control exists but holds no
        // agent.
        if(aiuiControl==null || aiuiControl.getAIUIAgent()==null){
            init(reactContext);
        }
        // Uses the state recorded from the last EVENT_STATE.
        aiuiControl.startVoiceNlp(mAIUIState);
    }

    /**
     * 结束识别
     * */
    @ReactMethod
    public void stopRecognize(){
        // Nothing is listening before the first start or grammar update.
        if (aiuiControl != null) {
            aiuiControl.stopAIUI();
        }
    }
    /**
     * 允许识别的名称集合
     * */
    @ReactMethod
    public void setDevices(ReadableArray readableArray) {
        // Clearing first means a null or empty array empties the list instead of keeping old
        // names.
        devicesList.clear();
        if(readableArray!=null &&  readableArray.size()>0){
            for (int i = 0;i<readableArray.size();i++){
                devicesList.add(readableArray.getString(i));
            }
        }

    }

    /**
     * 允许识别的名称集合
     * */
    @ReactMethod
    public void setDefences(ReadableArray readableArray) {
        // Same replace-all rule as setDevices.
        defenceList.clear();
        if(readableArray!=null &&  readableArray.size()>0){
            for (int i = 0;i<readableArray.size();i++){
                defenceList.add(readableArray.getString(i));
            }
        }

    }
    /**
     * 允许识别的名称集合
     * */
    @ReactMethod
    public void setScenes(ReadableArray readableArray) {
        // Same replace-all rule as setDevices.
        sceneList.clear();
        if(readableArray!=null &&  readableArray.size()>0){
            for (int i = 0;i<readableArray.size();i++){
                sceneList.add(readableArray.getString(i));
            }
        }

    }
    /**
     * 允许识别的名称集合
     * */
    @ReactMethod
    public void setRooms(ReadableArray readableArray) {
        // Same replace-all rule as setDevices.
        roomList.clear();
        if(readableArray!=null &&  readableArray.size()>0){
            for (int i = 0;i<readableArray.size();i++){
                roomList.add(readableArray.getString(i));
            }
        }

    }

    /**
     * 更新设备名称数据
     */
    @ReactMethod
    public void updateGrammar(ReadableArray scenesList, ReadableArray deviceList, ReadableArray defencesList,ReadableArray roomList) {

        // The lists must be filled first: a new agent's connect handler uploads them, and a running
        // agent, which does not connect again, takes them at once.
        setDefences(defencesList);
        setDevices(deviceList);
        setScenes(scenesList);
        setRooms(roomList);

        // Logs the four list sizes after refilling, in defence, device, scene, room order.
        Log.d("======","list"+defenceList.size()+"  "+devicesList.size()+"   "+sceneList.size()+"  "+roomList.size());

        if (aiuiControl != null && aiuiControl.getAIUIAgent() != null) {
            // this.roomList is required because the parameter named roomList shadows the field;
            // the other three names are fields.
            aiuiControl.updateData(devicesList, defenceList, sceneList, this.roomList);
        }
            // init runs on every call, after any upload above, whether or not an agent already
            // existed.
            init(reactContext);

    }

    /**
     * 向JS发送事件
     * */
    private void sendEvent(ReactContext reactContext, String eventName, @Nullable WritableMap params) {
        // Emits through the device event emitter, so JS subscribes by event name; params may be
        // null.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    /**
     * Handles command replies: arg1 names the command and arg2 carries its result code, which the
     * logs treat as success when 0.
     */
    private void processCmdReturnEvent(AIUIEvent event) {
        int cmdType = event.arg1;
        switch (cmdType) {
            case AIUIConstant.CMD_SYNC: {
                int syncType = event.data.getInt("sync_dtype");

                int resultCode = event.arg2;
                // Only sync types 3 and 5 are logged, as success when resultCode is 0 and failure
                // otherwise.
                if (3 == syncType) {
                    String sid = event.data.getString("sid");
                    Map<String, String> dynamicRet = new HashMap<String, String>();
                    dynamicRet.put("sid", sid);
                    dynamicRet.put("ret", String.valueOf(resultCode));
                    String s = resultCode == 0 ? "成功" : "失败";
                    Log.d(TAG, "===上传动态实体数据" + s);
                } else if (5 == syncType) {
                    String s = resultCode == 0 ? "成功" : "失败";
                    Log.d(TAG, "===上传动态实体数据" + s);
                }

                break;
            }

            case AIUIConstant.CMD_QUERY_SYNC_STATUS: {
                int syncType = event.data.getInt("sync_dtype");
                // Only query type 4 is handled; its outcome is logged as success or failure from
                // the result code.
                if (4 == syncType) {
                    String result = event.data.getString("result");
                    int resultCode = event.arg2;
                    Map<String, String> mapData = new HashMap<String, String>();
                    mapData.put("ret", String.valueOf(resultCode));
                    mapData.put("result", result);
                    String s = resultCode == 0 ? "成功" : "失败";
                    Log.d(TAG, "===动态实体数据打包" + s);
                }
                break;
            }

            default:
                break;
        }


    }


}
