/* Stand-in for Google Play services ads (not the real library): a load serves a blank test ad;
 * a show reports opened, then closed, each posted to the main looper. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Unlike the SDK, this stub loads without an ad unit id being set.
     */
    public void loadAd(AdRequest request) {
        main.post(() -> {
            loaded = true;
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        final AdListener listener = adListener;
        if (listener == null) return;
        main.post(listener::onAdOpened);
        main.post(listener::onAdClosed);
    }
}
