// Stand-in for the camera cloud SDK's CheckDeviceBindOrNot bean: the answer's data.
package com.lorreno.opensdk.api.bean;

public class CheckDeviceBindOrNot {
    public static class Response {
        public ResponseData data = new ResponseData();
    }

    public static class ResponseData {
        public boolean isBind;
        public boolean isMine;
    }
}
