// Stand-in for OkSocket's IConnectionManager: one connection, its options, listeners and heartbeat.
package com.xuhao.didi.socket.client.sdk.client.connection;

import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;

/**
 * OkSocket's interface also sends data through a send method; this one has no way to send.
 */
public interface IConnectionManager {
    boolean isConnect();

    IConnectionManager option(OkSocketOptions options);

    OkSocketOptions getOption();

    ConnectionInfo getConnectionInfo();

    void registerReceiver(SocketActionAdapter receiver);

    void unRegisterReceiver(SocketActionAdapter receiver);

    void connect();

    void disconnect();

    PulseManager getPulseManager();
}
