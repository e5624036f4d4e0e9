package com.lorreno.demo.business.util;

import android.net.wifi.ScanResult;

/**
 * The security of a scanned Wi-Fi network, from its capabilities.
 */
public class WifiScan {

    public static String getSecurity(ScanResult result) {
        String capabilities = result.capabilities == null ? "" : result.capabilities;
        if (capabilities.contains("WEP")) {
            return "WEP";
        } else if (capabilities.contains("PSK")) {
            return "PSK";
        } else if (capabilities.contains("EAP")) {
            return "EAP";
        }
        return "OPEN";
    }
}
