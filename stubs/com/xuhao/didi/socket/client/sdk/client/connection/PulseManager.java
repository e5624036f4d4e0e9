// Stand-in for OkSocket's PulseManager: sends the heartbeat at the options' frequency; every beat
// not answered by feed() counts as lost, and more losses in a row than the options allow end the
// connection with an error.
package com.xuhao.didi.socket.client.sdk.client.connection;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class PulseManager {
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "pulse");
        thread.setDaemon(true);
        return thread;
    });
    private final ConnectionManager connection;
    private IPulseSendable sendable;
    private ScheduledFuture<?> beats;
    private int lost;

    PulseManager(ConnectionManager connection) {
        this.connection = connection;
    }

    public synchronized PulseManager setPulseSendable(IPulseSendable sendable) {
        this.sendable = sendable;
        return this;
    }

    /** Starts beating: one heartbeat now, then one each pulse frequency. */
    public synchronized void pulse() {
        stop();
        lost = 0;
        long every = connection.getOption().getPulseFrequency();
        beats = TIMER.scheduleAtFixedRate(this::beat, 0, every, TimeUnit.MILLISECONDS);
    }

    /** The other side answered a heartbeat. */
    public synchronized void feed() {
        lost = 0;
    }

    synchronized void stop() {
        if (beats != null) {
            beats.cancel(false);
            beats = null;
        }
    }

    private void beat() {
        synchronized (this) {
            if (lost++ > connection.getOption().getPulseFeedLoseTimes()) {
                stop();
                connection.fail(new IOException("no heartbeat answer " + (lost - 1) + " times in a row"));
                return;
            }
        }
        connection.send(sendable.parse());
    }
}
