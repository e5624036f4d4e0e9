// Stand-in for OkSocket's AbsReconnectionManager: a listener of one connection that may connect it
// again; detach() ends that.
package com.xuhao.didi.socket.client.sdk.client.connection;

import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;

public abstract class AbsReconnectionManager extends SocketActionAdapter {
    protected volatile IConnectionManager mConnectionManager;
    protected volatile boolean mDetach;

    public synchronized void attach(IConnectionManager manager) {
        mConnectionManager = manager;
        mDetach = false;
    }

    public synchronized void detach() {
        mDetach = true;
    }
}
