package com.eltalix.udp;

/**
 * Package-private fields, readable only inside com.eltalix.udp.
 */
public class Constants {
    // the device's address on its own access point; the setting esa.device.address points it elsewhere
    static final String SOCKET_HOST=System.getProperty("esa.device.address", "192.168.1.1");
    static final int SOCKET_UDP_PORT=1888;  //固定端口
    static final int SOCKET_UDP_SEND_PORT=8055; //自定义发送端口
}
