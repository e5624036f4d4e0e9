// Stand-in for the camera cloud SDK's WifiAround bean: the Wi-Fi networks a camera sees.
package com.lorreno.opensdk.api.bean;

import java.util.ArrayList;
import java.util.List;

public class WifiAround {
    public static class Response {
        public ResponseData data = new ResponseData();
    }

    public static class ResponseData {
        public List<WLanElement> wLan = new ArrayList<>();

        public static class WLanElement {
            public String ssid;
            public String bssid;
            public String auth;
            public int intensity;
            public boolean linkStatus;
        }
    }
}
