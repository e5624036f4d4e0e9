// Stand-in for the speech SDK's AIUIAgent, and for the speech-understanding cloud and the
// microphone behind it. createAgent reads the config (through the SDK's own pro.g) and reports
// the ready state and the connection. CMD_SYNC stores the names of a dynamic entity. On
// CMD_START_RECORD the microphone "hears" the text of the system property aiui.heard: the agent
// reports the recording's start, one volume a character, its end, the recognised text (sub "iat")
// and then the understanding (sub "nlp"), whose intent and slots come from the uploaded names
// found in the text; when none is found, an error event instead. Events reach the listener on the
// main thread, as the SDK delivers them.
package com.iflytek.aiui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.iflytek.aiui.pro.g;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AIUIAgent {
    /** The system property that stands in for the microphone: the text it hears. */
    public static final String HEARD = "aiui.heard";
    /** Error code: nothing heard, or nothing in it understood. */
    public static final int ERROR_NOT_UNDERSTOOD = 10118;
    /** Result code of a CMD_SYNC whose data is not a dynamic entity. */
    public static final int ERROR_SYNC_DATA = 10106;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AIUIListener listener;
    /** Uploaded names by entity: "DEFENCE.device" and the like. */
    private final Map<String, List<String>> entities = new LinkedHashMap<>();
    private int syncs;
    private int state = AIUIConstant.STATE_IDLE;
    private boolean destroyed;

    private AIUIAgent(AIUIListener listener) {
        this.listener = listener;
    }

    /** Returns null when the config is not JSON. */
    public static AIUIAgent createAgent(Context context, String params, AIUIListener listener) {
        if (!g.b(g.a(context, params))) {
            return null;
        }
        AIUIAgent agent = new AIUIAgent(listener);
        agent.setState(AIUIConstant.STATE_READY);
        agent.post(AIUIConstant.EVENT_CONNECTED_TO_SERVER, 0, 0, null, null);
        return agent;
    }

    public void sendMessage(AIUIMessage message) {
        switch (message.msgType) {
            case AIUIConstant.CMD_WAKEUP:
                post(AIUIConstant.EVENT_WAKEUP, 0, 0, null, null);
                setState(AIUIConstant.STATE_WORKING);
                break;
            case AIUIConstant.CMD_STOP:
                setState(AIUIConstant.STATE_IDLE);
                break;
            case AIUIConstant.CMD_SYNC:
                sync(message);
                break;
            case AIUIConstant.CMD_START_RECORD:
                // the user speaks after the recording starts: what was uploaded by then counts
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listen();
                    }
                });
                break;
            default:
                break;
        }
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            post(AIUIConstant.EVENT_STATE, newState, 0, null, null);
        }
    }

    private void sync(AIUIMessage message) {
        Bundle data = new Bundle();
        data.putInt("sync_dtype", message.arg1);
        data.putString("sid", "sid" + ++syncs);
        int ret = 0;
        try {
            JSONObject schema = new JSONObject(new String(message.data, StandardCharsets.UTF_8));
            List<String> names = new ArrayList<>();
            for (String line : new String(Base64.decode(schema.getString("data"), Base64.DEFAULT),
                    StandardCharsets.UTF_8).split("\n")) {
                if (!line.isEmpty()) {
                    JSONObject entry = new JSONObject(line);
                    names.add(entry.getString(entry.keys().next()));
                }
            }
            entities.put(schema.getJSONObject("param").getString("res_name"), names);
        } catch (Exception e) {
            ret = ERROR_SYNC_DATA;
        }
        post(AIUIConstant.EVENT_CMD_RETURN, AIUIConstant.CMD_SYNC, ret, null, data);
    }

    private void listen() {
        String heard = System.getProperty(HEARD, "");
        post(AIUIConstant.EVENT_START_RECORD, 0, 0, null, null);
        for (int i = 0; i < heard.length(); i++) {
            post(AIUIConstant.EVENT_VAD, AIUIConstant.VAD_VOL, heard.charAt(i) % 31, null, null);
        }
        post(AIUIConstant.EVENT_STOP_RECORD, 0, 0, null, null);
        JSONObject intent = understand(heard);
        if (!heard.isEmpty()) {
            result("iat", "text", heard);
        }
        if (intent != null) {
            result("nlp", "intent", intent);
        } else {
            post(AIUIConstant.EVENT_ERROR, ERROR_NOT_UNDERSTOOD, 0, "nothing understood in: " + heard, null);
        }
    }

    /** The intent of the heard text: the uploaded names in it as slots, the action from its words. */
    private JSONObject understand(String heard) {
        JSONArray slots = new JSONArray();
        Set<String> kinds = new HashSet<>();
        try {
            for (Map.Entry<String, List<String>> entity : entities.entrySet()) {
                String kind = entity.getKey().substring(entity.getKey().indexOf('.') + 1);
                for (String name : entity.getValue()) {
                    if (!name.isEmpty() && heard.contains(name)) {
                        slots.put(new JSONObject().put("name", kind).put("value", name));
                        kinds.add(kind);
                    }
                }
            }
            String action = kinds.contains("device") ? (heard.contains("关") ? "switchActionOff" : "switchActionOn")
                    : kinds.contains("defence") ? (heard.contains("撤防") ? "defenceActionOff" : "defenceActionOn")
                    : kinds.contains("scene") ? "sceneAction" : null;
            if (action == null) {
                return null;
            }
            return new JSONObject().put("rc", 0).put("text", heard).put("service", "DEFENCE")
                    .put("semantic", new JSONArray().put(new JSONObject().put("intent", action).put("slots", slots)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A result event whose content is {key: value}, under content id "0". */
    private void result(String sub, String key, Object value) {
        Bundle data = new Bundle();
        try {
            data.putByteArray("0", new JSONObject().put(key, value).toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        post(AIUIConstant.EVENT_RESULT, 0, 0,
                "{\"data\":[{\"params\":{\"sub\":\"" + sub + "\"},\"content\":[{\"cnt_id\":\"0\"}]}]}", data);
    }

    private void post(final int eventType, final int arg1, final int arg2, final String info, final Bundle data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onEvent(new AIUIEvent(eventType, arg1, arg2, info, data));
                }
            }
        });
    }
}
