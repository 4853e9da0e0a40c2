// Stands for Crashlytics' blocking logger: it logs through the base logger, then waits up to the
// timeout until the connector reports the app-exception event ("_ae") back through onEvent.
package events;

import android.os.Bundle;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import logging.Logger;

public class TimeoutEventLogger implements EventLogger, EventReceiver {
    private final EventLogger base;
    private final int timeout;
    private final TimeUnit unit;
    private final Object lock = new Object();
    private volatile CountDownLatch logged;

    public TimeoutEventLogger(EventLogger base, int timeout, TimeUnit unit) {
        this.base = base;
        this.timeout = timeout;
        this.unit = unit;
    }

    @Override
    public void logEvent(String name, Bundle params) {
        synchronized (lock) {
            logged = new CountDownLatch(1);
            base.logEvent(name, params);
            try {
                if (!logged.await(timeout, unit)) {
                    Logger.getLogger().warning("Timeout exceeded while awaiting app exception callback from analytics.");
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            logged = null;
        }
    }

    @Override
    public void onEvent(String name, Bundle params) {
        CountDownLatch latch = logged;
        if (latch != null && "_ae".equals(name)) {
            latch.countDown();
        }
    }
}
