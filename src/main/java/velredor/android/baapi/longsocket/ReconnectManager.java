/*
 * Decides when a dropped or failed connection is retried, and relays connection events to the
 * LongSocketHelper callback. Disconnections with an exception and connection failures schedule one
 * delayed message on a main-thread Handler. When it fires, the handler reconnects if the framework
 * has not detached this manager and the connection is still meant to be held. Three failures in a
 * row detach the manager, and a successful connection clears the pending retry and the count.
 */
package velredor.android.baapi.longsocket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import velredor.android.baapi.util.SLog;

import com.alibaba.fastjson.JSON;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.connection.AbsReconnectionManager;

public class ReconnectManager extends AbsReconnectionManager {

    public static final String TAG = ReconnectManager.class.getSimpleName();
    /**
     * Caller notified of every disconnection and success, and of failures that carry an exception.
     */
    private LongSocketHelper.SocketActionCallback mCallback;

    /**
     * 每次断开连接默认多长时间后重连
     */
    private static final long DEFAULT = 10000;
    /**
     * 连续失败该次数后不在进行重连
     * 当在该状态收到连接成功消息后会重置为 0；
     */
    private static final int MAX_CONNECTION_FAILED_TIMES = 3;

    /**
     * Nothing here changes the delay, so every retry waits DEFAULT milliseconds.
     */
    private long mReconnectTimeDelay = DEFAULT;
    /**
     * Consecutive failures since creation or the last success.
     */
    private int mConnectionFailedTimes = 0;

    public ReconnectManager(LongSocketHelper.SocketActionCallback callback) {
        mCallback = callback;
    }

    /**
     * Drops any pending retry and restores the delay and failure count.
     */
    private void reset() {
        mHandler.removeCallbacksAndMessages(null);
        mReconnectTimeDelay = DEFAULT;
        mConnectionFailedTimes = 0;
    }

    /**
     * Runs on the main looper, so connect is called from the main thread whichever thread reported
     * the event.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mDetach) {
                SLog.e(TAG, "ReconnectionManager already detached by framework.We decide gave up this reconnection mission!");
            } else {
                // If the options no longer ask to hold the connection, the manager detaches rather
                // than retrying.
                boolean isHolden = mConnectionManager.getOption().isConnectionHolden();
                if (!isHolden) {
                    detach();
                } else {
                    ConnectionInfo info = mConnectionManager.getConnectionInfo();
                    SLog.e(TAG, "Reconnect the server " + info.getIp() + ":" + info.getPort() + " ...");
                    // Skips connect when the connection came back in the meantime.
                    boolean isConnect = mConnectionManager.isConnect();
                    if (!isConnect) {
                        mConnectionManager.connect();
                    }
                }
            }
        }
    };

    /**
     * Clearing queued messages first keeps at most one retry pending, so repeated events push it
     * back rather than stacking.
     */
    private void reconnectDelay() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessageDelayed(0, mReconnectTimeDelay);
        SLog.e(TAG, "Reconnect after " + mReconnectTimeDelay + " mills ...");
    }


    @Override
    public void onSocketDisconnection(ConnectionInfo connectionInfo, String action, Exception e) {
        // A disconnection without an exception schedules no retry, but the callback still hears of
        // it.
        if (e != null) {
            reconnectDelay();
        }
        mCallback.disConnection(connectionInfo, e);
        String msg = e == null ? "exception null" : e.getMessage();
        SLog.e(TAG, "onSocketDisconnection : connectionInfo: " + JSON.toJSONString(connectionInfo) + "   action: " + action + "  e:  " + msg);
    }

    @Override
    public void onSocketConnectionSuccess(ConnectionInfo connectionInfo, String action) {
        reset();
        mCallback.connectionSuccess(connectionInfo);
        SLog.e(TAG, "onSocketConnectionSuccess : connectionInfo: " + JSON.toJSONString(connectionInfo) + "   action: " + action);

    }

    @Override
    public void onSocketConnectionFailed(ConnectionInfo connectionInfo, String action, Exception e) {
        String eMsg = e == null ? "exception null" : e.getMessage();
        SLog.e(TAG, "onSocketConnectionFailed : connectionInfo: " + JSON.toJSONString(connectionInfo) + "   action: " + action + "  e:  " + eMsg);
        // Failures without an exception are only logged. Example: the first and second failures
        // schedule a retry; the third brings the count to 3, detaches, and the callback receives
        // 3.
        if (e != null) {
            mConnectionFailedTimes++;
            if (mConnectionFailedTimes < MAX_CONNECTION_FAILED_TIMES) {
                reconnectDelay();
            } else {
                detach();
            }
            mCallback.connectionFailed(connectionInfo, e, mConnectionFailedTimes);
        }
    }
}
