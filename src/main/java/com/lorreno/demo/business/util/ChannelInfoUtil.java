package com.lorreno.demo.business.util;

import com.lorreno.demo.business.entity.ChannelInfo;

/**
 * The channel JS chose last (Business.transformChannelInfo), which the camera screens open.
 */
public class ChannelInfoUtil {
    private static ChannelInfo channelInfo;

    public static ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public static void setChannelInfo(ChannelInfo info) {
        channelInfo = info;
    }
}
