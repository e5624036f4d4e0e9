// Stand-in for the camera-cloud SDK and for the camera cloud and its cameras behind it. The
// account (app key, access token) and the cameras (bound to this account, to another or to none,
// online, Wi-Fi they can join, provisioning modes, encryption, defence, storage, cameras with their
// records and messages) live in memory, loaded from cloud.json beside this file; gets answer the
// current state, controls change it. Smart config or access-point provisioning with the camera's
// own network brings it online; a wrong network times out (smart config, 10 s) or fails.
package com.videogo.openapi;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZProbeDeviceInfo;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;
import com.videogo.wificonfig.APWifiConfig;
import com.videogo.wificonfig.ConfigWifiErrorEnum;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class EZOpenSDK {
    public static final int TOKEN_INVALID = 110002;
    public static final int DEVICE_UNKNOWN = 120002;
    public static final int DEVICE_OFFLINE = 120023;
    public static final int BOUND_TO_YOU = 120020;
    public static final int BOUND_TO_OTHER = 120022;
    public static final int NOT_YOURS = 120018;
    public static final int WRONG_VERIFY_CODE = 120016;

    private static EZOpenSDK instance;
    private static boolean logging;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final JSONObject cloud;
    private final String appKey;
    private String accessToken;

    private EZOpenSDK(String appKey) {
        this.appKey = appKey;
        // The whole cloud is read once from cloud.json beside this class, so no call here reaches
        // a network, unlike the SDK, whose calls are requests to the camera cloud. A missing or
        // malformed file makes construction throw IllegalStateException.
        try (InputStream in = EZOpenSDK.class.getResourceAsStream("cloud.json")) {
            cloud = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            throw new IllegalStateException("camera cloud data", e);
        }
    }

    /**
     * The application is ignored and true is always returned. A new instance is built only when
     * the key differs; that reload of cloud.json drops the token and every change made so far.
     */
    public static boolean initLib(Application application, String appKey) {
        if (instance == null || !instance.appKey.equals(appKey)) {
            instance = new EZOpenSDK(appKey);
        }
        return true;
    }

    /** null before initLib. */
    public static EZOpenSDK getInstance() {
        return instance;
    }

    public static void showSDKLog(boolean show) {
        logging = show;
    }

    private static void log(String message) {
        if (logging) {
            Log.d("EZOpenSDK", message);
        }
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    private void checkAccount() throws BaseException {
        if (!cloud.optString("appKey").equals(appKey) || !cloud.optString("accessToken").equals(accessToken)) {
            throw new BaseException("accessToken异常或失效", TOKEN_INVALID);
        }
    }

    private JSONObject find(String serial) {
        JSONArray devices = cloud.optJSONArray("devices");
        for (int i = 0; i < devices.length(); i++) {
            if (devices.optJSONObject(i).optString("serial").equals(serial)) {
                return devices.optJSONObject(i);
            }
        }
        return null;
    }

    /** A device of this account. */
    private JSONObject mine(String serial) throws BaseException {
        checkAccount();
        JSONObject device = find(serial);
        if (device == null || !"mine".equals(device.optString("bound"))) {
            throw new BaseException("设备不属于当前用户", NOT_YOURS);
        }
        return device;
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The type argument is ignored, and the answer comes at once from memory rather than from a
     * request to the cloud.
     */
    public EZProbeDeviceInfoResult probeDeviceInfo(String serial, String type) {
        log("probe " + serial);
        try {
            checkAccount();
        } catch (BaseException e) {
            return new EZProbeDeviceInfoResult(null, e);
        }
        JSONObject device = find(serial);
        if (device == null) {
            return new EZProbeDeviceInfoResult(null, new BaseException("设备不存在", DEVICE_UNKNOWN));
        }
        EZProbeDeviceInfo info = new EZProbeDeviceInfo(device.optInt("supportWifi"), device.optInt("supportAP"),
                device.optInt("supportSoundWave"));
        String bound = device.optString("bound");
        BaseException why = "mine".equals(bound) ? new BaseException("设备已被自己添加", BOUND_TO_YOU)
                : "other".equals(bound) ? new BaseException("设备已被别人添加", BOUND_TO_OTHER)
                : !device.optBoolean("registered") ? new BaseException("设备未注册", DEVICE_UNKNOWN)
                : !device.optBoolean("online") ? new BaseException("设备不在线", DEVICE_OFFLINE) : null;
        return new EZProbeDeviceInfoResult(info, why);
    }

    private boolean ownWifi(JSONObject device, String ssid, String password) {
        JSONObject wifi = device.optJSONObject("wifi");
        return wifi.optString("ssid").equals(ssid) && wifi.optString("password").equals(password);
    }

    private void online(JSONObject device) {
        put(device, "online", true);
        put(device, "registered", true);
    }

    /**
     * Context and mode are ignored here, whereas the SDK sends the Wi-Fi details out by the chosen
     * mode. There is no account check. Success needs supportWifi 3 and the camera's own network,
     * and its three steps arrive on the main thread at 0.5 s, 1 s and 2 s.
     */
    public boolean startConfigWifi(Context context, final String serial, String ssid, String password,
                                   EZConstants.EZWiFiConfigMode mode, final EZOpenSDKListener.EZStartConfigWifiCallback callback) {
        // This cancels every pending callback of this instance, including an access-point
        // provisioning still waiting.
        main.removeCallbacksAndMessages(null);
        final JSONObject device = find(serial);
        if (device != null && device.optInt("supportWifi") == 3 && ownWifi(device, ssid, password)) {
            step(500, callback, serial, EZConstants.EZWifiConfigStatus.DEVICE_WIFI_CONNECTING, null);
            step(1000, callback, serial, EZConstants.EZWifiConfigStatus.DEVICE_WIFI_CONNECTED, null);
            step(2000, callback, serial, EZConstants.EZWifiConfigStatus.DEVICE_PLATFORM_REGISTED, device);
        } else {
            step(10000, callback, serial, EZConstants.EZWifiConfigStatus.TIME_OUT, null);
        }
        return true;
    }

    private void step(long delay, final EZOpenSDKListener.EZStartConfigWifiCallback callback, final String serial,
                      final EZConstants.EZWifiConfigStatus status, final JSONObject joining) {
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (joining != null) {
                    online(joining);
                }
                callback.onStartConfigWifiCallback(serial, status);
            }
        }, delay);
    }

    public void stopConfigWiFi() {
        main.removeCallbacksAndMessages(null);
    }

    /**
     * apSsid, apPassword and autoConnect are ignored, and the phone joins no network. The outcome
     * is posted after 2 s, and of the two error callbacks only onErrorNew is ever called.
     */
    public boolean startAPConfigWifiWithSsid(String ssid, String password, String serial, String verifyCode,
                                             String apSsid, String apPassword, boolean autoConnect,
                                             final APWifiConfig.APConfigCallback callback) {
        main.removeCallbacksAndMessages(null);
        final JSONObject device = find(serial);
        final ConfigWifiErrorEnum error = device == null || device.optInt("supportAP") != 2 ? ConfigWifiErrorEnum.UNKNOWN_DEVICE
                : !device.optString("verifyCode").equals(verifyCode) ? ConfigWifiErrorEnum.WRONG_DEVICE_VERIFY_CODE
                : !ownWifi(device, ssid, password) ? ConfigWifiErrorEnum.WRONG_WIFI_PASSWORD : null;
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    online(device);
                    callback.onSuccess();
                } else {
                    callback.onErrorNew(error);
                }
            }
        }, 2000);
        return true;
    }

    public void stopAPConfigWifiWithSsid() {
        main.removeCallbacksAndMessages(null);
    }

    public EZDeviceInfo getDeviceInfo(String serial) throws BaseException {
        JSONObject device = mine(serial);
        List<EZCameraInfo> cameras = new ArrayList<>();
        JSONArray list = device.optJSONArray("cameras");
        for (int i = 0; i < list.length(); i++) {
            cameras.add(new EZCameraInfo(serial, list.optJSONObject(i).optInt("cameraNo"), list.optJSONObject(i).optString("name")));
        }
        return new EZDeviceInfo(serial, device.optString("name"), device.optInt("isEncrypt"), device.optInt("defence"), cameras);
    }

    public boolean setDeviceEncryptStatus(String serial, String verifyCode, boolean encrypt) throws BaseException {
        JSONObject device = mine(serial);
        if (!device.optString("verifyCode").equals(verifyCode)) {
            throw new BaseException("验证码错误", WRONG_VERIFY_CODE);
        }
        put(device, "isEncrypt", encrypt ? 1 : 0);
        return true;
    }

    public boolean setDefence(String serial, EZConstants.EZDefenceStatus status) throws BaseException {
        put(mine(serial), "defence", status == EZConstants.EZDefenceStatus.EZDefence_IPC_OPEN ? 1 : 0);
        return true;
    }

    /** Formats the camera's storage: true when it has storage and is online. */
    public boolean formatStorage(String serial, int storageIndex) throws BaseException {
        JSONObject device = mine(serial);
        if (!device.optBoolean("online")) {
            throw new BaseException("设备不在线", DEVICE_OFFLINE);
        }
        if (!device.optBoolean("storage")) {
            return false;
        }
        for (int i = 0; i < device.optJSONArray("cameras").length(); i++) {
            put(device.optJSONArray("cameras").optJSONObject(i), "records", new JSONArray());
        }
        return true;
    }

    private JSONObject camera(String serial, int cameraNo) throws BaseException {
        JSONArray cameras = mine(serial).optJSONArray("cameras");
        for (int i = 0; i < cameras.length(); i++) {
            if (cameras.optJSONObject(i).optInt("cameraNo") == cameraNo) {
                return cameras.optJSONObject(i);
            }
        }
        throw new BaseException("通道不存在", NOT_YOURS);
    }

    /** For the stand-in's screens: the address of the camera's live view, while it is online. */
    public String liveStream(String serial, int cameraNo) throws BaseException {
        camera(serial, cameraNo);
        if (!mine(serial).optBoolean("online")) {
            throw new BaseException("设备不在线", DEVICE_OFFLINE);
        }
        return "ezopen://" + serial + "/" + cameraNo + ".live";
    }

    /** For the stand-in's screens: the camera's records of a day, "begin - end" each. */
    public List<String> records(String serial, int cameraNo, String date) throws BaseException {
        List<String> records = new ArrayList<>();
        JSONArray list = camera(serial, cameraNo).optJSONArray("records");
        for (int i = 0; i < list.length(); i++) {
            records.add(date + " " + list.optJSONObject(i).optString("begin") + " - " + list.optJSONObject(i).optString("end"));
        }
        return records;
    }

    /** For the stand-in's screens: the device's alarm messages, "time type" each. */
    public List<String> messages(String serial) throws BaseException {
        List<String> messages = new ArrayList<>();
        JSONArray cameras = mine(serial).optJSONArray("cameras");
        for (int i = 0; i < cameras.length(); i++) {
            JSONArray list = cameras.optJSONObject(i).optJSONArray("messages");
            for (int j = 0; j < list.length(); j++) {
                messages.add(list.optJSONObject(j).optString("time") + " " + list.optJSONObject(j).optString("type"));
            }
        }
        return messages;
    }
}
