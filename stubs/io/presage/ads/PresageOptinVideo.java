/* Stand-in for the Ogury (Presage) SDK (not the real library): a load serves a blank test video
 * (available, then loaded); a show reports displayed, rewarded, then closed, each posted to the
 * main looper. */
package io.presage.ads;

import android.content.Context;

import io.presage.ads.optinvideo.RewardItem;

public class PresageOptinVideo extends BlankAd {
    private PresageOptinVideoCallback callback;

    public PresageOptinVideo(Context context, String adUnitId) {
    }

    public void setPresageOptinVideoCallback(PresageOptinVideoCallback callback) {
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
        main.post(() -> callback.onAdRewarded(new RewardItem()));
        main.post(() -> callback.onAdClosed());
    }

    public interface PresageOptinVideoCallback {
        void onAdAvailable();

        void onAdNotAvailable();

        void onAdLoaded();

        void onAdDisplayed();

        void onAdRewarded(RewardItem rewardItem);

        void onAdClosed();

        void onAdError(int errorCode);
    }
}
