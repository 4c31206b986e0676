/* Stand-in for Google Play services ads (not the real library): a load serves a blank test video;
 * a show reports opened, started, the reward, then closed, each posted to the main looper. */
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * A class in this stub; in the SDK RewardedVideoAd is an interface.
 */
public final class RewardedVideoAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        main.post(() -> {
            loaded = true;
            if (listener != null) listener.onRewardedVideoAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        final RewardedVideoAdListener l = listener;
        if (l == null) return;
        main.post(l::onRewardedVideoAdOpened);
        main.post(l::onRewardedVideoStarted);
        main.post(() -> l.onRewarded(new RewardItem() {
        }));
        main.post(l::onRewardedVideoAdClosed);
    }
}
