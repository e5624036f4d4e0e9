package com.selvivo.guangdianhuiyijia.util;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * Moves the phone onto another Wi-Fi network through WifiManager. The changes block until the
 * phone is on the network or 15 seconds (150 waits of 100 ms) have passed, so call them off the main thread.
 */
public class WifiChangeUtil {
    private static final WifiChangeUtil INSTANCE = new WifiChangeUtil();
    private static final int JOIN_WAITS = 150;
    private WifiManager wifiManager;
    private Context context;

    public static WifiChangeUtil getIns() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    public void wifiStartScan() {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        wifiManager.startScan();
    }

    /** Joins the secured network: "切换到<ssid>成功", "未找到<ssid>热点" or a failure text. */
    public String changeToWifi(Activity activity, String ssid, String password) {
        WifiConfiguration config = new WifiConfiguration();
        config.preSharedKey = "\"" + password + "\"";
        String failure = join(ssid, config);
        return failure != null ? failure : "切换到" + ssid + "成功";
    }

    /** Joins the open network: "连接成功" or a failure text. */
    public String changeToOpenWifi(Activity activity, String ssid) {
        WifiConfiguration config = new WifiConfiguration();
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        String failure = join(ssid, config);
        return failure != null ? failure : "连接成功";
    }

    /** null once the phone is on the network; otherwise why not. */
    private String join(String ssid, WifiConfiguration config) {
        if (!FunctionUtil.isOpenLoaction(context)) {
            return "未打开GPS,无法扫描设备";
        }
        if (!FunctionUtil.wifiSsidList(context).contains(ssid)) {
            return "未找到" + ssid + "热点";
        }
        config.SSID = "\"" + ssid + "\"";
        int id = wifiManager.addNetwork(config);
        if (id == -1 || !wifiManager.enableNetwork(id, true)) {
            return "连接Wi-Fi失败";
        }
        wifiManager.reconnect();
        for (int wait = 0; !ssid.equals(FunctionUtil.getwifiSsidWord(context)); wait++) {
            if (wait == JOIN_WAITS) {
                return "连接Wi-Fi失败";
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return "连接Wi-Fi失败";
            }
        }
        return null;
    }
}
