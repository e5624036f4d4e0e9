package com.lorreno.demo.business.entity;

/**
 * One camera channel: the camera's device code and the channel's index; its uuid names both.
 */
public class ChannelInfo {
    private final String deviceCode;
    private final int index;

    public ChannelInfo(String deviceCode, int index) {
        this.deviceCode = deviceCode;
        this.index = index;
    }

    public String getUuid() {
        return deviceCode + "-" + index;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public int getIndex() {
        return index;
    }
}
