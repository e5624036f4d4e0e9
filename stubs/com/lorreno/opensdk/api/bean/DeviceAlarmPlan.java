// Stand-in for the camera cloud SDK's DeviceAlarmPlan bean: a channel's motion-detection rules.
package com.lorreno.opensdk.api.bean;

import java.util.ArrayList;
import java.util.List;

public class DeviceAlarmPlan {
    public static class Response {
        public ResponseData data = new ResponseData();
    }

    public static class ResponseData {
        public List<RulesElement> rules = new ArrayList<>();

        public static class RulesElement {
            public boolean enable;
            public String timestamp;
            public String beginTime;
            public String endTime;
            public String period;
        }
    }
}
