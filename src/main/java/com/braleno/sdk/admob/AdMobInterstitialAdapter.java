/*
 * Adapts an AdMob InterstitialAd to the fullscreen adapter contract. Each load builds a fresh
 * InterstitialAd bound to the given activity and the network's placement id, replacing any earlier
 * one, and its SDK callbacks map one-to-one onto the notify methods. show and isReady depend on
 * that instance having finished loading, and pause and resume do nothing.
 */
package com.braleno.sdk.admob;

import android.app.Activity;

import com.braleno.sdk.adapter.AdapterListener;
import com.braleno.sdk.adapter.FullscreenAdapter;
import com.braleno.sdk.exceptions.AdException;
import com.braleno.sdk.models.AdResponse;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobInterstitialAdapter extends FullscreenAdapter {

    private AdRequest adRequest = new AdRequest.Builder().build();
    private InterstitialAd interstitialAd;
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            notifyClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            notifyFailed(new AdException(AdMobSdk.describeError(errorCode)));
        }

        @Override
        public void onAdLeftApplication() {
            notifyLeftApplication();
        }

        @Override
        public void onAdOpened() {
            notifyOpened();
        }

        @Override
        public void onAdLoaded() {
            notifyLoaded();
        }
    };

    public AdMobInterstitialAdapter(AdapterListener listener, AdResponse.MediationNetwork mediationNetwork) {
        super(listener, mediationNetwork);
    }

    @Override
    public void load(Activity activity) {
        // A new instance per load means ready state from an earlier load is discarded.
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(getNetwork().placementId);
        interstitialAd.setAdListener(adListener);
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void show(Activity activity) {
        // Showing before a load finishes or after destroy is reported as a failure rather than
        // ignored.
        if (!isReady()) {
            notifyFailed(new AdException("Ad not available"));
            return;
        }
        interstitialAd.show();
    }

    @Override
    public boolean isReady() {
        // False before the first load, after destroy, and while the current load is still in
        // flight.
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public synchronized void destroy() {
        super.destroy();
        // Clearing the instance makes isReady false, so a later show reports failure instead of
        // calling the SDK.
        interstitialAd = null;
        adListener = null;
    }
}
