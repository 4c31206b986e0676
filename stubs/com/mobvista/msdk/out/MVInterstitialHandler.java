/* Stand-in for the MobVista SDK (not the real library): a preload serves a blank test ad; a show
 * reports shown, then closed, each posted to the main looper. */
package com.mobvista.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public final class MVInterstitialHandler {
    private final Handler main = new Handler(Looper.getMainLooper());
    private InterstitialListener listener;

    public MVInterstitialHandler(Context context, Map<String, Object> properties) {
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void preload() {
        main.post(() -> listener.onInterstitialLoadSuccess());
    }

    public void show() {
        main.post(() -> listener.onInterstitialShowSuccess());
        main.post(() -> listener.onInterstitialClosed());
    }
}
