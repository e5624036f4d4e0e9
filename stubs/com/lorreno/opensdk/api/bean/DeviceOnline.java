// Stand-in for the camera cloud SDK's DeviceOnline bean: the answer's data.
package com.lorreno.opensdk.api.bean;

public class DeviceOnline {
    public static class Response {
        public ResponseData data = new ResponseData();
    }

    public static class ResponseData {
        public String onLine;
    }
}
