// Stand-in for OkSocket's connection: a TCP connection with the options' connect timeout, frames
// read by the options' reader protocol, heartbeats by the PulseManager, and every event handed to
// the registered listeners and to the reconnection manager.
package com.xuhao.didi.socket.client.sdk.client.connection;

import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.core.protocol.IReaderProtocol;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectionManager implements IConnectionManager {
    private final ConnectionInfo info;
    private final List<SocketActionAdapter> receivers = new CopyOnWriteArrayList<>();
    private final PulseManager pulseManager = new PulseManager(this);
    private OkSocketOptions options = new OkSocketOptions.Builder().build();
    private volatile Socket socket;
    private volatile boolean connecting;

    public ConnectionManager(ConnectionInfo info) {
        this.info = info;
    }

    @Override
    public boolean isConnect() {
        Socket current = socket;
        return current != null && current.isConnected() && !current.isClosed();
    }

    @Override
    public IConnectionManager option(OkSocketOptions options) {
        this.options = options;
        if (options.getReconnectionManager() != null) {
            options.getReconnectionManager().attach(this);
        }
        return this;
    }

    @Override
    public OkSocketOptions getOption() {
        return options;
    }

    @Override
    public ConnectionInfo getConnectionInfo() {
        return info;
    }

    @Override
    public void registerReceiver(SocketActionAdapter receiver) {
        receivers.add(receiver);
    }

    @Override
    public void unRegisterReceiver(SocketActionAdapter receiver) {
        receivers.remove(receiver);
    }

    @Override
    public PulseManager getPulseManager() {
        return pulseManager;
    }

    /** The listeners, the reconnection manager last. */
    private List<SocketActionAdapter> listeners() {
        List<SocketActionAdapter> all = new CopyOnWriteArrayList<>(receivers);
        if (options.getReconnectionManager() != null) {
            all.add(options.getReconnectionManager());
        }
        return all;
    }

    @Override
    public synchronized void connect() {
        if (isConnect() || connecting) {
            return;
        }
        connecting = true;
        new Thread(this::run, "socket " + info.getIp() + ":" + info.getPort()).start();
    }

    private void run() {
        Socket opened = new Socket();
        try {
            opened.connect(new InetSocketAddress(info.getIp(), info.getPort()), options.getConnectTimeoutSecond() * 1000);
        } catch (IOException e) {
            connecting = false;
            for (SocketActionAdapter listener : listeners()) {
                listener.onSocketConnectionFailed(info, "action_connection_failed", e);
            }
            return;
        }
        socket = opened;
        connecting = false;
        for (SocketActionAdapter listener : listeners()) {
            listener.onSocketConnectionSuccess(info, "action_connection_success");
        }
        IReaderProtocol protocol = options.getReaderProtocol();
        try {
            DataInputStream in = new DataInputStream(opened.getInputStream());
            while (true) {
                byte[] header = new byte[protocol.getHeaderLength()];
                in.readFully(header);
                // The body length is always read big-endian here, whatever the options hold;
                // OkSocket reads it in the byte order its options give for reading.
                byte[] body = new byte[protocol.getBodyLength(header, ByteOrder.BIG_ENDIAN)];
                in.readFully(body);
                for (SocketActionAdapter listener : listeners()) {
                    listener.onSocketReadResponse(info, "action_read_response", new OriginalData(header, body));
                }
            }
        } catch (IOException e) {
            // a socket closed by disconnect() has been reported there
            if (socket == opened) {
                fail(e);
            }
        }
    }

    void send(byte[] bytes) {
        Socket current = socket;
        try {
            if (current != null) {
                OutputStream out = current.getOutputStream();
                out.write(bytes);
                out.flush();
            }
        } catch (IOException e) {
            fail(e);
        }
    }

    /** Ends the connection after an error; listeners hear of it with the error. */
    void fail(Exception e) {
        if (close()) {
            for (SocketActionAdapter listener : listeners()) {
                listener.onSocketDisconnection(info, "action_disconnection", e);
            }
        }
    }

    private synchronized boolean close() {
        Socket current = socket;
        socket = null;
        pulseManager.stop();
        if (current == null) {
            return false;
        }
        try {
            current.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        return true;
    }

    /** Ends the connection on purpose; listeners hear of it without an error. */
    @Override
    public void disconnect() {
        if (close()) {
            for (SocketActionAdapter listener : listeners()) {
                listener.onSocketDisconnection(info, "action_disconnection", null);
            }
        }
    }
}
