/*
 * Runs a Listener callback repeatedly at a fixed rate on its own single-thread scheduler, and lets
 * the cycle be paused and resumed without losing the time already waited. Call start to begin or
 * resume, stop to pause, and finish to end the cycle so the next start waits the initial delay
 * again. The callback runs on the scheduler thread.
 */
package com.braleno.sdk.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class RefreshTimer {
    private final String tag = getClass().getSimpleName();
    private final RefreshTimer.Listener callback;
    private final long refreshRate;
    private final long initialDelay;

    private volatile long lastStartTime = -1;
    private long lastStopTime = -1;

    private ScheduledExecutorService executor;

    public RefreshTimer(RefreshTimer.Listener callback, long refreshRate, long initialDelay) {
        if (refreshRate <= 0) {
            throw new IllegalArgumentException("refresh rate is " + refreshRate + " which is <= 0");
        } else if (initialDelay < 0) {
            throw new IllegalArgumentException("initial delay " + initialDelay + " which is < 0");
        } else {
            this.executor = Executors.newSingleThreadScheduledExecutor();
            this.callback = callback;
            this.refreshRate = refreshRate;
            this.initialDelay = initialDelay;
        }
    }

    public void start() {
        // Acts only if never started, finished, or stopped; a second start while running does
        // nothing.
        if (lastStartTime <= 0 || executor.isShutdown()) {
            Logger.debug(tag, "[AUTO REFRESH] Timer started");

            long startDelay;
            if (lastStartTime == -1) {
                startDelay = initialDelay;
            } else {
                // lastStartTime is reset on every tick, so this resumes the current period: with
                // refreshRate 30000, the last tick at 100000 and the stop at 110000, the next tick
                // comes 20000 ms after start.
                long elapsed = lastStopTime - lastStartTime;
                startDelay = refreshRate - elapsed;
            }

            lastStartTime = System.currentTimeMillis();
            executor = Executors.newSingleThreadScheduledExecutor();
            executor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    lastStartTime = System.currentTimeMillis();
                    callback.onRefresh();
                }
            }, startDelay, refreshRate, TimeUnit.MILLISECONDS);
        }
    }

    public void stop() {
        Logger.debug(tag, "[AUTO REFRESH] Timer stopped");

        executor.shutdownNow();
        lastStopTime = System.currentTimeMillis();
    }

    public void finish() {
        executor.shutdownNow();
        lastStartTime = -1;
        Logger.debug(tag, "[AUTO REFRESH] Timer finished");
    }

    public interface Listener {
        void onRefresh();
    }
}
