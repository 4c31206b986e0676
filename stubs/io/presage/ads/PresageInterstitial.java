/* Stand-in for the Ogury (Presage) SDK (not the real library): a load serves a blank test ad
 * (available, then loaded); a show reports displayed, then closed, each posted to the main
 * looper. */
package io.presage.ads;

import android.content.Context;

public class PresageInterstitial extends BlankAd {
    private PresageInterstitialCallback callback;

    public PresageInterstitial(Context context, String adUnitId) {
    }

    public void setPresageInterstitialCallback(PresageInterstitialCallback callback) {
        this.callback = callback;
    }

    /**
     * Always fills here; the real SDK may call onAdNotAvailable instead.
     */
    public void load() {
        main.post(() -> {
            loaded = true;
            callback.onAdAvailable();
            callback.onAdLoaded();
        });
    }

    public void show() {
        loaded = false;
        main.post(() -> callback.onAdDisplayed());
        main.post(() -> callback.onAdClosed());
    }

    public interface PresageInterstitialCallback {
        void onAdAvailable();

        void onAdNotAvailable();

        void onAdLoaded();

        void onAdDisplayed();

        void onAdClosed();

        void onAdError(int errorCode);
    }
}
