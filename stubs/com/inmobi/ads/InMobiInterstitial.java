/* Stand-in for the InMobi SDK (not the real library): a load serves a blank test ad (received,
 * then load succeeded); a show reports will display, displayed, the reward, then dismissed, each
 * posted to the main looper. */
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class InMobiInterstitial {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final InterstitialAdListener2 listener;
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdListener2 listener) {
        this.listener = listener;
    }

    public void load() {
        main.post(() -> {
            ready = true;
            listener.onAdReceived(this);
            listener.onAdLoadSucceeded(this);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        ready = false;
        main.post(() -> listener.onAdWillDisplay(this));
        main.post(() -> listener.onAdDisplayed(this));
        main.post(() -> listener.onAdRewardActionCompleted(this, new HashMap<Object, Object>()));
        main.post(() -> listener.onAdDismissed(this));
    }

    public interface InterstitialAdListener2 {
        void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);

        void onAdLoadSucceeded(InMobiInterstitial ad);

        void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards);

        void onAdWillDisplay(InMobiInterstitial ad);

        void onAdDisplayFailed(InMobiInterstitial ad);

        void onAdDisplayed(InMobiInterstitial ad);

        void onAdDismissed(InMobiInterstitial ad);

        void onUserLeftApplication(InMobiInterstitial ad);

        void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params);

        void onAdReceived(InMobiInterstitial ad);
    }
}
