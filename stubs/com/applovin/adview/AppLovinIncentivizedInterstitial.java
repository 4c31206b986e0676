/* Stand-in for the AppLovin SDK (not the real library): a preload serves a blank test video; a
 * show reports displayed, playback began, playback ended fully watched, then hidden, each posted
 * to the main looper. */
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

public final class AppLovinIncentivizedInterstitial {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AppLovinAd ad;

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(final AppLovinAdLoadListener listener) {
        main.post(() -> {
            ad = new AppLovinAd() {
            };
            if (listener != null) listener.adReceived(ad);
        });
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    /**
     * The reward listener is never called, unlike AppLovin, which reports reward results to it.
     */
    public void show(Context context, Object rewardListener, final AppLovinAdVideoPlaybackListener videoListener,
                     final AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        final AppLovinAd shown = ad;
        ad = null;
        main.post(() -> displayListener.adDisplayed(shown));
        main.post(() -> videoListener.videoPlaybackBegan(shown));
        main.post(() -> videoListener.videoPlaybackEnded(shown, 100, true));
        main.post(() -> displayListener.adHidden(shown));
    }
}
