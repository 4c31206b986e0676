package com.braleno.sdk.util;

import android.os.Handler;
import android.os.Looper;

public class MainHandler {
    private static Handler handler;

    /**
     * Causes the Runnable r to be added to the message queue.
     * The runnable will be run on the main thread.
     *
     * @param runnable The Runnable that will be executed.
     */
    public static void post(Runnable runnable) {
        // Zero delay still queues the runnable, so it runs later even when posted from the main
        // thread.
        postDelayed(runnable, 0);
    }

    /**
     * Causes the Runnable r to be added to the message queue, to be run
     * on the main thread after the given delay. Null runnables are ignored.
     *
     * @param runnable    The Runnable that will be executed.
     * @param delayMillis The delay in milliseconds before the runnable runs.
     */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        if (runnable == null)
            return;

        getHandler().postDelayed(runnable, delayMillis);
    }

    /**
     * Synchronized so concurrent first calls create only one Handler, which is bound to the main
     * looper whatever thread calls.
     */
    public synchronized static Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;

    }

}
