/*
 * Gathers device-state helpers: requesting coarse-location permission, checking whether GPS
 * location is on, reading or enabling Wi-Fi, listing scanned SSIDs, reading the connected SSID,
 * and testing for a debuggable build. Each method queries a system service or app info through the
 * given Context, and only requestLocationPermission is an instance method.
 */
package com.selvivo.guangdianhuiyijia.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.selvivo.guangdianhuiyijia.R;

import java.util.LinkedList;
import java.util.List;

public class FunctionUtil {
    /**
     *
     * 描述：检查并请求位置权限
     */
    public void requestLocationPermission(Context context, Activity activity){
        // Runtime permissions exist only from API 23 (M); on older versions the install-time grant
        // applies and nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int check = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (check != PackageManager.PERMISSION_GRANTED) {
                // The rationale toast is shown only when the system reports the user declined
                // before; the request with code 1 is made either way, and its result arrives in
                // the activity's onRequestPermissionsResult.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {

                    ToastUtil.showShort(context, context.getResources().getString(R.string.permission_tips));
                }
                ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.ACCESS_COARSE_LOCATION }, 1);
            }
        }
    }

    /**
     * 返回定位是否开启
     *
     */
    public static boolean isOpenLoaction(Context context){
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so network-based location alone still returns false.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     *
     * 描述：返回WLAN是否开启，未开启且isOpenWlan为true时打开WLAN
     */
    public static boolean getWifiState(Context context, boolean isOpenWlan) {
        // Returns the state before any change: if Wi-Fi was off and isOpenWlan is true, it asks to
        // enable Wi-Fi but still returns false, and any failure also returns false.
        boolean flag = false;
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                flag = wm.isWifiEnabled();
                if (!flag && isOpenWlan) {
                    wm.setWifiEnabled(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 获取周围wifiSSID
     */
    public static List wifiSsidList(Context context) {
        List wifiSsids = new LinkedList();
        WifiManager wifiManager = (WifiManager )context.getSystemService(Context.WIFI_SERVICE);
        // getScanResults returns the latest scan without starting a new one; SSIDs are added raw,
        // so they can repeat across access points or be empty for hidden networks.
        List<ScanResult> results = wifiManager.getScanResults();
        for(ScanResult result : results)
            wifiSsids.add(result.SSID);
        return wifiSsids;
    }

    /**
     * The SSID of the connected network without its quotes; never null.
     */
    public static String getwifiSsidWord(Context context) {
        WifiInfo info = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        // getSSID wraps a UTF-8 name in double quotes, so "\"Home\"" becomes Home; every quote is
        // removed, including any inside the name.
        return info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
    }

    /**
     * 是否是调试版本, 如果是调试版本返回true
     */
    public static boolean isDebug(Context context) {
        // Tests FLAG_DEBUGGABLE on the app's ApplicationInfo, which comes from the built
        // manifest's debuggable setting.
        return context.getApplicationInfo() != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
