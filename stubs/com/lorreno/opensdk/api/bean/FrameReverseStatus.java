// Stand-in for the camera cloud SDK's FrameReverseStatus bean: the answer's data.
package com.lorreno.opensdk.api.bean;

public class FrameReverseStatus {
    public static class Response {
        public ResponseData data = new ResponseData();
    }

    public static class ResponseData {
        public String direction;
    }
}
