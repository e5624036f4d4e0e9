/*
 * Exposes MQTT client management to React Native JavaScript under the module name "ESAMqttTool"
 * and forwards each call to static Manager methods, which hold client configurations keyed by
 * client id. addClient builds a Config from the JavaScript map and resolves the promise with
 * whatever Manager.addClient returns. reconnect removes a client and re-adds its stored Config. A
 * default client id, derived by hashing device identifiers, is exported as a constant.
 */
package com.lorvano.RCTMqtt;

import android.os.Build;
import android.provider.Settings;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

public class MqttModule extends ReactContextBaseJavaModule {
    private ReactApplicationContext reactContext;

    public MqttModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        // The context is handed to Manager on construction, before any client call from JavaScript
        // can arrive.
        Manager.setContext(reactContext);
    }

    @Override
    public String getName() {
        return "ESAMqttTool";
    }

    @Override
    @Nullable
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();

        // Uses the same derivation as the addClient fallback, so a client added without a clientId
        // gets the value exported here.
        String clientId = createDeviceId(this.reactContext);

        constants.put("DEFAULT_CLIENT_ID", clientId);

        return constants;
    }

    @ReactMethod
    public void addClient(ReadableMap config, Promise promise){
        Config con = new Config();
        con.setReactApplicationContext(reactContext);

        // Each key is optional; an absent key leaves that Config field unset here.
        if (config.hasKey("protocol"))
            con.setProtocol(config.getString("protocol"));
        if (config.hasKey("host"))
            con.setHost(config.getString("host"));
        if (config.hasKey("port"))
            con.setPort(config.getInt("port"));
        if (config.hasKey("keepAlive"))
            con.setKeepAlive(config.getInt("keepAlive"));

        if(config.hasKey("clientId")){
            con.setClientId(config.getString("clientId"));
        }else{
            con.setClientId(createDeviceId(reactContext));
        }

        if (config.hasKey("username"))
            con.setBrokerUsername(config.getString("username"));
        if (config.hasKey("password"))
            con.setBrokerPassword(config.getString("password"));

        // Duplicates are dropped while first-occurrence order is kept: the set tests membership
        // and the list keeps order, so ["a","b","a"] becomes ["a","b"].
        if (config.hasKey("topicList")){
            ReadableArray topicList = config.getArray("topicList");
            Set<String> topicSet = new HashSet<>();
            List<String> array = new ArrayList<>();
            for (int i = 0; i < topicList.size(); i++)
            {
                String key = topicList.getString(i);
                if (topicSet.contains(key))
                {
                    continue;
                }
                else
                {
                    topicSet.add(key);
                    array.add(key);
                }
            }
            con.setTopicList(array);
        }

        promise.resolve(Manager.addClient(con));
    }

    @ReactMethod
    public void deleteClient(String clientId){
        Manager.deleteClient(clientId);
    }

    @ReactMethod
    public void reconnect(String clientId){
        // An unknown id makes this a no-op. The old client is deleted before its Config is added
        // again, and the result of that add is discarded.
        Config lastConfig = Manager.getClient(clientId);
        if(lastConfig !=  null){
            deleteClient(clientId);
            Manager.addClient(lastConfig);
        }
    }

    @ReactMethod
    public void subscribeTopic(String clientId, String topic){
        Manager.addTopic(clientId,topic);
    }

    @ReactMethod
    public void unsubscribeTopic(String clientId, String topic){
        Manager.deleteTopic(clientId,topic);
    }

    @ReactMethod
    public void publishMessage(String clientId, String topic, String content){
        Manager.sendMessage(clientId,topic,content);
    }

    private static String toMD5(String string) throws NoSuchAlgorithmException {
        StringBuilder sb = new StringBuilder();
        MessageDigest md = MessageDigest.getInstance("MD5");

        byte[] bytes = md.digest(string.getBytes());
        for (byte b : bytes) {
            // Masking with 0xff turns the signed byte into 0..255, so byte -1 yields "ff" rather
            // than "ffffffff".
            String hex = Integer.toHexString(b & 0xff);
            // Single-digit values are zero-padded, e.g. 0x0a gives "a" and becomes "0a", so the
            // 16-byte digest always yields 32 hex characters.
            if (hex.length() < 2) {
                sb.append(0);
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    private static String createDeviceId(ReactApplicationContext mContext) {
        String androidId = Settings.System.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // String concatenation writes a null id as the text "null" rather than failing.
        String dId = Build.SERIAL + androidId;
        try {
            dId = "androidRN" + toMD5(dId);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // If MD5 is unavailable, the unhashed serial-plus-id string is used with a different
            // prefix.
            dId = "androidRN1" + dId;
        }
        return dId;
    }
}
