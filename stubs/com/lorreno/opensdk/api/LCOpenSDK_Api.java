// Stand-in for the camera cloud SDK's request API, and for the camera cloud and its cameras behind
// it. The cloud keeps the account (its token) and its cameras in memory, loaded from cloud.json
// beside this file: every get answers the current state, every control changes it. A request to
// another host than the cloud's times out (code -1000); a wrong token, an unknown camera or a
// camera bound elsewhere is refused. The local-network part (search, first-time initialisation)
// answers for the cameras that the data file places on the phone's network.
package com.lorreno.opensdk.api;

import com.lorreno.opensdk.api.bean.BreathingLightStatus;
import com.lorreno.opensdk.api.bean.CheckDeviceBindOrNot;
import com.lorreno.opensdk.api.bean.DeviceAlarmPlan;
import com.lorreno.opensdk.api.bean.DeviceOnline;
import com.lorreno.opensdk.api.bean.FrameReverseStatus;
import com.lorreno.opensdk.api.bean.WifiAround;
import com.lorreno.opensdk.media.DeviceInitInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

public class LCOpenSDK_Api {
    public static final int TIMEOUT = -1000;
    public static final int BAD_TOKEN = 1;
    public static final int UNKNOWN_DEVICE = 2;
    public static final int REFUSED = 3;

    private static final JSONObject CLOUD = load();
    private static String host;

    /** A request the cloud did not carry out, with its code. */
    public static class ApiError extends Exception {
        public final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static JSONObject load() {
        try (InputStream in = LCOpenSDK_Api.class.getResourceAsStream("cloud.json")) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            throw new IllegalStateException("camera cloud data", e);
        }
    }

    public static void setHost(String address) {
        host = address;
    }

    /** The camera, for a request with this token; checks host, token, camera and owner. */
    private static JSONObject device(String token, String deviceId, boolean mine) throws ApiError {
        if (!CLOUD.optString("host").equals(host)) {
            throw new ApiError(TIMEOUT, "连接超时");
        }
        if (!CLOUD.optString("token").equals(token)) {
            throw new ApiError(BAD_TOKEN, "token无效");
        }
        JSONObject device = find(deviceId);
        if (device == null) {
            throw new ApiError(UNKNOWN_DEVICE, "设备不存在");
        }
        if (mine && !device.optBoolean("mine")) {
            throw new ApiError(REFUSED, "设备不属于当前账号");
        }
        return device;
    }

    private static JSONObject find(String deviceId) {
        JSONArray devices = CLOUD.optJSONArray("devices");
        for (int i = 0; i < devices.length(); i++) {
            if (devices.optJSONObject(i).optString("deviceId").equals(deviceId)) {
                return devices.optJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject channel(String token, String deviceId, String channelId) throws ApiError {
        JSONArray channels = device(token, deviceId, true).optJSONArray("channels");
        for (int i = 0; i < channels.length(); i++) {
            if (String.valueOf(channels.optJSONObject(i).optInt("index")).equals(channelId)) {
                return channels.optJSONObject(i);
            }
        }
        throw new ApiError(UNKNOWN_DEVICE, "通道不存在");
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static DeviceOnline.Response deviceOnline(String token, String deviceId) throws ApiError {
        DeviceOnline.Response response = new DeviceOnline.Response();
        response.data.onLine = device(token, deviceId, false).optString("online");
        return response;
    }

    public static CheckDeviceBindOrNot.Response checkBind(String token, String deviceId) throws ApiError {
        JSONObject device = device(token, deviceId, false);
        CheckDeviceBindOrNot.Response response = new CheckDeviceBindOrNot.Response();
        response.data.isBind = device.optBoolean("bound");
        response.data.isMine = device.optBoolean("mine");
        return response;
    }

    /** Smart config: the camera joins its own network when it hears that network's password. */
    public static boolean joinWifi(String deviceId, String ssid, String password) {
        JSONObject device = find(deviceId);
        if (device == null) {
            return false;
        }
        JSONObject own = device.optJSONObject("ownWifi");
        boolean joined = own.optString("ssid").equals(ssid) && own.optString("password").equals(password);
        if (joined) {
            put(device, "online", "1");
        }
        return joined;
    }

    /** A search of the local network for the camera; null when it is not there. */
    public static DeviceInitInfo searchDevice(String deviceId) {
        JSONObject device = find(deviceId);
        if (device == null) {
            return null;
        }
        JSONObject lan = device.optJSONObject("lan");
        DeviceInitInfo info = new DeviceInitInfo();
        info.mMac = lan.optString("mac");
        info.mIp = lan.optString("ip");
        info.mStatus = lan.optInt("status");
        return info;
    }

    /** First-time initialisation on the local network: sets the camera's password. */
    public static boolean initDevice(String mac, String ip, String password) {
        JSONArray devices = CLOUD.optJSONArray("devices");
        for (int i = 0; i < devices.length(); i++) {
            JSONObject device = devices.optJSONObject(i);
            JSONObject lan = device.optJSONObject("lan");
            if (lan.optString("mac").equals(mac) && lan.optString("ip").equals(ip) && lan.optInt("status") == 1
                    && !password.isEmpty()) {
                put(lan, "status", 2);
                put(device, "password", password);
                return true;
            }
        }
        return false;
    }

    public static boolean checkPassword(String token, String deviceId, String password) throws ApiError {
        return device(token, deviceId, false).optString("password").equals(password);
    }

    public static void connectWifi(String token, String deviceId, String ssid, String bssid, String password,
                                   boolean linkEnable) throws ApiError {
        JSONArray around = device(token, deviceId, true).optJSONArray("wifiAround");
        JSONObject target = null;
        for (int i = 0; i < around.length(); i++) {
            JSONObject wifi = around.optJSONObject(i);
            if (wifi.optString("ssid").equals(ssid) && wifi.optString("bssid").equals(bssid)
                    && wifi.optString("password").equals(password)) {
                target = wifi;
            }
        }
        if (target == null) {
            throw new ApiError(REFUSED, "无法连接该Wi-Fi");
        }
        for (int i = 0; i < around.length(); i++) {
            put(around.optJSONObject(i), "linkStatus", linkEnable && around.optJSONObject(i) == target);
        }
    }

    public static BreathingLightStatus.Response breathingLight(String token, String deviceId) throws ApiError {
        BreathingLightStatus.Response response = new BreathingLightStatus.Response();
        response.data.status = device(token, deviceId, true).optString("light");
        return response;
    }

    public static void setBreathingLight(String token, String deviceId, String status) throws ApiError {
        if (!"on".equals(status) && !"off".equals(status)) {
            throw new ApiError(REFUSED, "状态只能是on或off");
        }
        put(device(token, deviceId, true), "light", status);
    }

    public static FrameReverseStatus.Response frameReverse(String token, String deviceId, String channelId)
            throws ApiError {
        FrameReverseStatus.Response response = new FrameReverseStatus.Response();
        response.data.direction = channel(token, deviceId, channelId).optString("direction");
        return response;
    }

    public static void setFrameReverse(String token, String deviceId, String channelId, String direction)
            throws ApiError {
        if (!"normal".equals(direction) && !"reverse".equals(direction)) {
            throw new ApiError(REFUSED, "方向只能是normal或reverse");
        }
        put(channel(token, deviceId, channelId), "direction", direction);
    }

    public static DeviceAlarmPlan.Response alarmPlan(String token, String deviceId, String channelId)
            throws ApiError {
        JSONArray rules = channel(token, deviceId, channelId).optJSONArray("rules");
        DeviceAlarmPlan.Response response = new DeviceAlarmPlan.Response();
        for (int i = 0; i < rules.length(); i++) {
            JSONObject rule = rules.optJSONObject(i);
            DeviceAlarmPlan.ResponseData.RulesElement element = new DeviceAlarmPlan.ResponseData.RulesElement();
            element.enable = rule.optBoolean("enable");
            element.timestamp = rule.optString("timestamp");
            element.beginTime = rule.optString("beginTime");
            element.endTime = rule.optString("endTime");
            element.period = rule.optString("period");
            response.data.rules.add(element);
        }
        return response;
    }

    /** Switches motion detection: every rule of the channel on or off. */
    public static void setAlarmEnable(String token, String deviceId, String channelId, boolean enable)
            throws ApiError {
        JSONArray rules = channel(token, deviceId, channelId).optJSONArray("rules");
        for (int i = 0; i < rules.length(); i++) {
            put(rules.optJSONObject(i), "enable", enable);
        }
    }

    /** Replaces the channel's rules by a JSON array of {enable, beginTime, endTime, period}. */
    public static void setAlarmPlan(String token, String deviceId, String channelId, String rules) throws ApiError {
        JSONObject channel = channel(token, deviceId, channelId);
        try {
            JSONArray plan = new JSONArray(rules);
            for (int i = 0; i < plan.length(); i++) {
                JSONObject rule = plan.getJSONObject(i);
                rule.getString("beginTime");
                rule.getString("endTime");
                rule.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            }
            channel.put("rules", plan);
        } catch (JSONException e) {
            throw new ApiError(REFUSED, "动检计划格式错误");
        }
    }

    public static WifiAround.Response wifiAround(String token, String deviceId) throws ApiError {
        JSONArray around = device(token, deviceId, true).optJSONArray("wifiAround");
        WifiAround.Response response = new WifiAround.Response();
        for (int i = 0; i < around.length(); i++) {
            JSONObject wifi = around.optJSONObject(i);
            WifiAround.ResponseData.WLanElement element = new WifiAround.ResponseData.WLanElement();
            element.ssid = wifi.optString("ssid");
            element.bssid = wifi.optString("bssid");
            element.auth = wifi.optString("auth");
            element.intensity = wifi.optInt("intensity");
            element.linkStatus = wifi.optBoolean("linkStatus");
            response.data.wLan.add(element);
        }
        return response;
    }

    /** Brings the camera's firmware to the latest version; refused when it already has it. */
    public static void upgrade(String token, String deviceId) throws ApiError {
        JSONObject device = device(token, deviceId, true);
        if (device.optString("version").equals(device.optString("latestVersion"))) {
            throw new ApiError(REFUSED, "已是最新版本");
        }
        put(device, "version", device.optString("latestVersion"));
    }

    /** The account's channels: {deviceId, channelId, channelName} each. */
    public static JSONArray channels(String token) throws ApiError {
        JSONArray devices = CLOUD.optJSONArray("devices");
        JSONArray result = new JSONArray();
        for (int i = 0; i < devices.length(); i++) {
            JSONObject device = devices.optJSONObject(i);
            if (device.optBoolean("mine")) {
                JSONArray channels = device(token, device.optString("deviceId"), true).optJSONArray("channels");
                for (int j = 0; j < channels.length(); j++) {
                    JSONObject channel = new JSONObject();
                    put(channel, "deviceId", device.optString("deviceId"));
                    put(channel, "channelId", String.valueOf(channels.optJSONObject(j).optInt("index")));
                    put(channel, "channelName", channels.optJSONObject(j).optString("name"));
                    result.put(channel);
                }
            }
        }
        return result;
    }

    /** The channel's records, {begin, end} each: on the camera's card, or in the cloud. */
    public static JSONArray records(String token, String deviceId, String channelId, boolean cloud) throws ApiError {
        return channel(token, deviceId, channelId).optJSONObject("records").optJSONArray(cloud ? "cloud" : "local");
    }

    /** The channel's alarm messages, {time, type} each. */
    public static JSONArray messages(String token, String deviceId, String channelId) throws ApiError {
        return channel(token, deviceId, channelId).optJSONArray("messages");
    }

    /** The address of the channel's live stream; refused while the camera is offline. */
    public static String liveStream(String token, String deviceId, String channelId) throws ApiError {
        channel(token, deviceId, channelId);
        if (!"1".equals(device(token, deviceId, true).optString("online"))) {
            throw new ApiError(REFUSED, "设备离线");
        }
        return "lorreno://" + deviceId + "/" + channelId + "/live";
    }
}
