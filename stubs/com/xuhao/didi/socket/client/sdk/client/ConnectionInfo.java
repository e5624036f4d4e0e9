// Stand-in for OkSocket's ConnectionInfo: the address a connection goes to.
package com.xuhao.didi.socket.client.sdk.client;

public class ConnectionInfo {
    private final String ip;
    private final int port;

    public ConnectionInfo(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ConnectionInfo && ((ConnectionInfo) other).ip.equals(ip)
                && ((ConnectionInfo) other).port == port;
    }

    @Override
    public int hashCode() {
        return ip.hashCode() * 31 + port;
    }
}
