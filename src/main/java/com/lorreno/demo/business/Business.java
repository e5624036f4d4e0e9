package com.lorreno.demo.business;

import android.os.Handler;

import com.lorreno.demo.business.entity.ChannelInfo;
import com.lorreno.demo.business.util.ChannelInfoUtil;
import com.lorreno.opensdk.api.LCOpenSDK_Api;
import com.lorreno.opensdk.media.DeviceInitInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera module's requests to the camera cloud. Each answer goes to the caller's handler:
 * what 0 with a RetObject (resp, mMsg) on success, the cloud's error code otherwise (-1000 when
 * the cloud does not answer in time), with a RetObject holding the message.
 */
public class Business {
    private static final Business INSTANCE = new Business();
    private String token;

    public static class RetObject {
        public Object resp;
        public String mMsg;
    }

    private interface Request {
        Object send() throws LCOpenSDK_Api.ApiError;
    }

    public static Business getInstance() {
        return INSTANCE;
    }

    /** Points the requests at the cloud's host ("address:port"); the app key and secret are unused. */
    public void init(String appId, String appSecret, String host) {
        LCOpenSDK_Api.setHost(host);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    private void send(Handler handler, Request request) {
        RetObject ret = new RetObject();
        int what = 0;
        try {
            ret.resp = request.send();
            ret.mMsg = "成功";
        } catch (LCOpenSDK_Api.ApiError e) {
            what = e.code;
            ret.mMsg = e.getMessage();
        }
        handler.obtainMessage(what, ret).sendToTarget();
    }

    /** A cloud answer of true or false: false ends as a refusal. */
    private static Object check(boolean done, String refusal) throws LCOpenSDK_Api.ApiError {
        if (!done) {
            throw new LCOpenSDK_Api.ApiError(LCOpenSDK_Api.REFUSED, refusal);
        }
        return null;
    }

    public void checkOnline(final String deviceId, Handler handler) {
        send(handler, () -> LCOpenSDK_Api.deviceOnline(token, deviceId));
    }

    public void checkBindOrNot(final String deviceId, Handler handler) {
        send(handler, () -> LCOpenSDK_Api.checkBind(token, deviceId));
    }

    /**
     * Looks for the camera on the phone's network: what 0 with its DeviceInitInfo, or what -1 once
     * timeOut milliseconds have passed without finding it.
     */
    public void searchDevice(String deviceId, int timeOut, Handler handler) {
        DeviceInitInfo info = LCOpenSDK_Api.searchDevice(deviceId);
        if (info != null) {
            handler.obtainMessage(0, info).sendToTarget();
        } else {
            handler.sendMessageDelayed(handler.obtainMessage(-1), timeOut);
        }
    }

    public void initDevice(final String mac, final String ip, final String password, Handler handler) {
        send(handler, () -> check(LCOpenSDK_Api.initDevice(mac, ip, password), "初始化失败"));
    }

    public void checkPwdValidity(final String deviceId, final String password, Handler handler) {
        send(handler, () -> check(LCOpenSDK_Api.checkPassword(token, deviceId, password), "密码错误"));
    }

    public void connectWifi(final String bssid, final String ssid, final String password, final String deviceId,
                            final boolean linkEnable, Handler handler) {
        send(handler, () -> {
            LCOpenSDK_Api.connectWifi(token, deviceId, ssid, bssid, password, linkEnable);
            return null;
        });
    }

    public void getBreathingLightStatus(final String deviceId, Handler handler) {
        send(handler, () -> LCOpenSDK_Api.breathingLight(token, deviceId));
    }

    public void controlBreathingLightStatus(final String deviceId, final String status, Handler handler) {
        send(handler, () -> {
            LCOpenSDK_Api.setBreathingLight(token, deviceId, status);
            return null;
        });
    }

    public void getFrameReverseStatus(final String deviceId, final String channelId, Handler handler) {
        send(handler, () -> LCOpenSDK_Api.frameReverse(token, deviceId, channelId));
    }

    public void modifyFrameReverseStatus(final String deviceId, final String direction, final String channelId,
                                         Handler handler) {
        send(handler, () -> {
            LCOpenSDK_Api.setFrameReverse(token, deviceId, channelId, direction);
            return null;
        });
    }

    public void getAlarmStatusPlan(final String channelId, final String deviceId, Handler handler) {
        send(handler, () -> LCOpenSDK_Api.alarmPlan(token, deviceId, channelId));
    }

    public void modifyAlarmPlan(final boolean enable, final String deviceId, final String channelId, Handler handler) {
        send(handler, () -> {
            LCOpenSDK_Api.setAlarmEnable(token, deviceId, channelId, enable);
            return null;
        });
    }

    public void setDeviceAlarmPlan(final String channelId, final String deviceId, final String rules, Handler handler) {
        send(handler, () -> {
            LCOpenSDK_Api.setAlarmPlan(token, deviceId, channelId, rules);
            return null;
        });
    }

    public void getWifiStatus(final String deviceId, Handler handler) {
        send(handler, () -> LCOpenSDK_Api.wifiAround(token, deviceId));
    }

    public void deviceUpagrade(final String deviceId, Handler handler) {
        send(handler, () -> {
            LCOpenSDK_Api.upgrade(token, deviceId);
            return null;
        });
    }

    private static ChannelInfo channelInfo(JSONObject channel) {
        return new ChannelInfo(channel.optString("deviceId"), channel.optInt("channelId"));
    }

    /** Makes the channel JS names ({deviceId, channelId}) the one the camera screens open. */
    public void transformChannelInfo(JSONObject channel) {
        ChannelInfoUtil.setChannelInfo(channelInfo(channel));
    }

    /** The account's channels, as a List of ChannelInfo. */
    public void getChannelList(Handler handler) {
        send(handler, () -> {
            JSONArray channels = LCOpenSDK_Api.channels(token);
            List<ChannelInfo> list = new ArrayList<>();
            for (int i = 0; i < channels.length(); i++) {
                list.add(channelInfo(channels.optJSONObject(i)));
            }
            return list;
        });
    }

    /** The device code and the channel index of a channel's uuid. */
    private static String[] channelOf(String uuid) {
        int dash = uuid.lastIndexOf('-');
        return new String[]{uuid.substring(0, dash), uuid.substring(dash + 1)};
    }

    /** The channel's records ({begin, end} each, a JSONArray): on the camera's card, or in the cloud. */
    public void queryRecordList(final String uuid, final boolean cloud, Handler handler) {
        send(handler, () -> LCOpenSDK_Api.records(token, channelOf(uuid)[0], channelOf(uuid)[1], cloud));
    }

    /** The channel's alarm messages ({time, type} each, a JSONArray). */
    public void queryAlarmMessageList(final String uuid, Handler handler) {
        send(handler, () -> LCOpenSDK_Api.messages(token, channelOf(uuid)[0], channelOf(uuid)[1]));
    }

    /** The address of the channel's live stream. */
    public void getLiveStream(final String uuid, Handler handler) {
        send(handler, () -> LCOpenSDK_Api.liveStream(token, channelOf(uuid)[0], channelOf(uuid)[1]));
    }
}
