// Stand-in for OkSocket's OkSocketOptions: how a connection reads frames, its connect timeout, its
// heartbeat and its reconnection.
package com.xuhao.didi.socket.client.sdk.client;

import com.xuhao.didi.core.protocol.IReaderProtocol;
import com.xuhao.didi.socket.client.sdk.client.connection.AbsReconnectionManager;

public class OkSocketOptions {
    /**
     * Left unset, the reader protocol stays null here, while OkSocket's default options supply its
     * own default header-and-length reader protocol.
     */
    IReaderProtocol readerProtocol;
    int connectTimeoutSecond = 3;
    long pulseFrequency = 5000;
    int pulseFeedLoseTimes = 5;
    boolean connectionHolden = true;
    /**
     * Left unset, this stays null here, while OkSocket's default options supply its default
     * reconnection manager.
     */
    AbsReconnectionManager reconnectionManager;

    public boolean isConnectionHolden() {
        return connectionHolden;
    }

    public IReaderProtocol getReaderProtocol() {
        return readerProtocol;
    }

    public int getConnectTimeoutSecond() {
        return connectTimeoutSecond;
    }

    public long getPulseFrequency() {
        return pulseFrequency;
    }

    public int getPulseFeedLoseTimes() {
        return pulseFeedLoseTimes;
    }

    public AbsReconnectionManager getReconnectionManager() {
        return reconnectionManager;
    }

    public static class Builder {
        private final OkSocketOptions options = new OkSocketOptions();

        public Builder setReaderProtocol(IReaderProtocol protocol) {
            options.readerProtocol = protocol;
            return this;
        }

        public Builder setConnectTimeoutSecond(int seconds) {
            options.connectTimeoutSecond = seconds;
            return this;
        }

        public Builder setPulseFrequency(long millis) {
            options.pulseFrequency = millis;
            return this;
        }

        public Builder setPulseFeedLoseTimes(int times) {
            options.pulseFeedLoseTimes = times;
            return this;
        }

        public Builder setConnectionHolden(boolean holden) {
            options.connectionHolden = holden;
            return this;
        }

        public Builder setReconnectionManager(AbsReconnectionManager manager) {
            options.reconnectionManager = manager;
            return this;
        }

        public OkSocketOptions build() {
            return options;
        }
    }
}
