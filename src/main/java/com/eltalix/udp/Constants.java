package com.eltalix.udp;

/**
 * Package-private fields, readable only inside com.eltalix.udp.
 */
public class Constants {
    static final String SOCKET_HOST="192.168.1.1";  //固定IP
    static final int SOCKET_UDP_PORT=1888;  //固定端口
    static final int SOCKET_UDP_SEND_PORT=8055; //自定义发送端口
}
