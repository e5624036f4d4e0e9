// Stand-in for the camera-cloud SDK's ConfigWifiErrorEnum: why access-point provisioning failed.
package com.videogo.wificonfig;

public enum ConfigWifiErrorEnum {
    WRONG_DEVICE_VERIFY_CODE(15, "设备验证码错误"),
    WRONG_WIFI_PASSWORD(16, "Wi-Fi密码错误"),
    UNKNOWN_DEVICE(17, "未知设备");

    public final int code;
    public final String description;

    ConfigWifiErrorEnum(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
