/* Stand-in for the Ogury (Presage) SDK (not the real library): a load serves a blank test ad
 * (available, then loaded); a show reports displayed, then closed, each posted to the main
 * looper. */
package io.presage.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PresageInterstitial {
    private final Handler main = new Handler(Looper.getMainLooper());
    private PresageInterstitialCallback callback;
    private boolean loaded;

    public PresageInterstitial(Context context, String adUnitId) {
    }

    public void setPresageInterstitialCallback(PresageInterstitialCallback callback) {
        this.callback = callback;
    }

    public void load() {
        main.post(() -> {
            loaded = true;
            callback.onAdAvailable();
            callback.onAdLoaded();
        });
    }

    public boolean canShow() {
        return loaded;
    }

    public void show() {
        loaded = false;
        main.post(() -> callback.onAdDisplayed());
        main.post(() -> callback.onAdClosed());
    }

    public void destroy() {
        loaded = false;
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
