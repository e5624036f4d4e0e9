// Stand-in for the camera cloud SDK's BreathingLightStatus bean: the answer's data.
package com.lorreno.opensdk.api.bean;

public class BreathingLightStatus {
    public static class Response {
        public ResponseData data = new ResponseData();
    }

    public static class ResponseData {
        public String status;
    }
}
