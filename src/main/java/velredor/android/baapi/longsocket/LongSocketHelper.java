/*
 * Keeps one long-lived socket per host on port 22090, keyed by host id, and routes its events to a
 * caller's SocketActionCallback. longSocketConn configures a connection with a 4-byte
 * length-prefixed reader, a heartbeat and a ReconnectManager. It then attaches a
 * SocketActionReciver that starts the heartbeat once connected and forwards each non-heartbeat
 * message. Hosts are remembered in a static map so getHostInfo can look them up and
 * stopAllConnectino can disconnect them all.
 */
package velredor.android.baapi.longsocket;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import velredor.android.baapi.SocketService;
import velredor.android.baapi.bean.BaProtocolBean;
import velredor.android.baapi.bean.hostchannel.Host;
import velredor.android.baapi.util.SLog;

import com.alibaba.fastjson.JSON;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.core.protocol.IReaderProtocol;
import com.xuhao.didi.socket.client.sdk.OkSocket;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

public class LongSocketHelper {
    public static final String TAG = LongSocketHelper.class.getSimpleName();
    /**
     * Hosts connected through longSocketConn, keyed by host id; cleared only by stopAllConnectino.
     */
    private static Map<String, Host> mHosts = new HashMap<>();
    /**
     * Current receiver per host id, kept so a later connection can unregister the one it replaces;
     * stopAllConnectino leaves it untouched.
     */
    private static Map<String, SocketActionReciver> mReceivers = new HashMap<>();

    /**
     * When the manager for this address is already connected, the call does nothing: no new
     * options, receiver or callback, and mHosts keeps its old entry.
     */
    public static void longSocketConn(Host host, String sendUUID, SocketActionCallback callback) {

        ConnectionInfo info = new ConnectionInfo(host.ipAddress, 22090);
        final IConnectionManager manager = OkSocket.open(info);
        if (!manager.isConnect()) {
            // Options are set before connect so the reader protocol, heartbeat timing and
            // reconnection manager apply to this connection.
            manager.option(createOption(callback));
            // The heartbeat carries sendUUID as sender and the host id as receiver.
            SocketActionReciver actionReciver = new SocketActionReciver(new PulseData(sendUUID, host.id), callback);
            // The receiver of an earlier connection to this host goes, so each event is heard once.
            manager.unRegisterReceiver(mReceivers.put(host.id, actionReciver));
            manager.registerReceiver(actionReciver);
            manager.connect();
            // Recorded once connect is started, so a host whose connection later fails still stays
            // in the map.
            mHosts.put(host.id, host);
        }
    }

    /**
     * Fetches each remembered host's manager by the same ip and port and disconnects it, then
     * forgets all hosts; receivers stay in mReceivers.
     */
    public static void stopAllConnectino() {
        for (Map.Entry<String, Host> hostEntry : mHosts.entrySet()) {
            Host host = hostEntry.getValue();
            ConnectionInfo info = new ConnectionInfo(host.ipAddress, 22090);
            final IConnectionManager manager = OkSocket.open(info);
            manager.disconnect();
        }
        mHosts.clear();
    }

    /**
     * Returns null for an empty id or for a host not connected through longSocketConn.
     */
    @Nullable
    public static Host getHostInfo(@NonNull String hostId) {
        if (!TextUtils.isEmpty(hostId) && mHosts.containsKey(hostId)) {
            return mHosts.get(hostId);
        }
        return null;
    }

    /**
     * Options shared by every connection made here: each frame is a 4-byte header holding the body
     * length followed by the body, with a 10 second connect timeout and the heartbeat and
     * reconnect settings below.
     */
    private static OkSocketOptions createOption(SocketActionCallback callback) {
        OkSocketOptions.Builder okOptionsBuilder = new OkSocketOptions.Builder();
        okOptionsBuilder.setReaderProtocol(new IReaderProtocol() {
            @Override
            public int getHeaderLength() {
                return 4;
            }

            @Override
            public int getBodyLength(byte[] bytes, ByteOrder byteOrder) {
                // The byte order argument is ignored; the length comes from
                // SocketService.byteToInt alone.
                return SocketService.byteToInt(bytes);
            }
        });

        okOptionsBuilder.setConnectTimeoutSecond(10);
        okOptionsBuilder.setPulseFrequency(10000);    //心跳频率，单位毫秒
        okOptionsBuilder.setPulseFeedLoseTimes(3);             //允许连续丢失心跳响应的次数
        // Holding the connection is what lets ReconnectManager retry; with it off,
        // ReconnectManager detaches instead.
        okOptionsBuilder.setConnectionHolden(true);
        okOptionsBuilder.setReconnectionManager(new ReconnectManager(callback));
        return okOptionsBuilder.build();
    }


    /**
     * connectionSuccess and disConnection come from both SocketActionReciver and ReconnectManager,
     * readResponse only for non-heartbeat messages, and connectionFailed from ReconnectManager
     * with its running failure count.
     */
    public interface SocketActionCallback {
        void connectionSuccess(ConnectionInfo connectionInfo);

        void readResponse(String response);

        void disConnection(ConnectionInfo info, Exception e);

        void connectionFailed(ConnectionInfo info, Exception e, int connectionFailedTimes);
    }

    /**
     * Per-connection listener holding the heartbeat to send and the callback to notify.
     */
    private static class SocketActionReciver extends SocketActionAdapter {
        private PulseData pulseData;
        private SocketActionCallback callback;

        public SocketActionReciver(PulseData pulseData, SocketActionCallback callback) {
            this.pulseData = pulseData;
            this.callback = callback;
        }

        @Override
        public void onSocketConnectionSuccess(ConnectionInfo info, String action) {

            SLog.e(TAG, "onSocketConnectionSuccess: " + JSON.toJSONString(info) + " action: " + action);
            callback.connectionSuccess(info);
            // The heartbeat is attached and started only once the connection succeeds.
            OkSocket.open(info).getPulseManager().setPulseSendable(pulseData).pulse();
        }

        @Override
        public void onSocketReadResponse(ConnectionInfo info, String action, OriginalData data) {
            // The body is decoded with the platform default charset and parsed into the protocol
            // envelope; an unavailable envelope is dropped without reaching the callback.
            BaProtocolBean res = new BaProtocolBean(new String(data.getBodyBytes()));
            if (!res.isUnavailable()) {
                if ("Heartbeat".equals(res.cmd)) {
                    // Feeding the pulse manager on each heartbeat reply resets its count of missed
                    // replies, keeping the connection from being judged lost.
                    OkSocket.open(info).getPulseManager().feed();
                } else {
                    // The body is decoded again and passed on as the raw string, not the parsed
                    // bean.
                    callback.readResponse(new String(data.getBodyBytes()));
                }
            }

        }

        @Override
        public void onSocketDisconnection(ConnectionInfo info, String action, Exception e) {
            callback.disConnection(info, e);
            String msg = e == null ? "exception null" : e.getMessage();
            SLog.e(TAG, "onSocketDisconnection: " + JSON.toJSONString(info) + " action: " + action + " e: " + msg);
        }
    }

}
