/*
 * Adapts AppLovin's incentivized interstitial to the fullscreen adapter contract, taking readiness
 * from the AppLovin object itself rather than from stored state. load creates and preloads a new
 * incentivized interstitial unless one is already ready. show passes the playback, display and
 * click listeners that turn AppLovin events into notify calls.
 */
package com.braleno.sdk.applovin;

import android.app.Activity;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.braleno.sdk.exceptions.AdException;
import com.braleno.sdk.adapter.AdapterListener;
import com.braleno.sdk.adapter.FullscreenAdapter;
import com.braleno.sdk.models.AdResponse;

public class AppLovinRewardedAdapter extends FullscreenAdapter {
    private AppLovinIncentivizedInterstitial incentivizedAd;
    private AppLovinAdLoadListener loadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            notifyLoaded();
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            notifyFailed(new AdException("Error code: " + errorCode));
        }
    };

    private AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            notifyOpened();
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            notifyClosed();
        }
    };

    private AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            notifyLeftApplication();
        }
    };

    private AppLovinAdVideoPlaybackListener videoListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(AppLovinAd appLovinAd) {

        }

        @Override
        public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean isFullyWatched) {
            // Reward depends only on the fully-watched flag: a view ending with isFullyWatched
            // false gives no reward whatever percentViewed is, while a complete view calls
            // notifyRewarded once.
            if (isFullyWatched) {
                notifyRewarded();
            }
        }
    };

    public AppLovinRewardedAdapter(AdapterListener listener, AdResponse.MediationNetwork network) {
        super(listener, network);
    }

    @Override
    public void pause()
    {
    }

    @Override
    public void resume()
    {
    }

    @Override
    public boolean isReady() {
        // False before the first load; after that the AppLovin object alone decides.
        return incentivizedAd != null && incentivizedAd.isAdReadyToDisplay();
    }

    @Override
    public void load(Activity activity) {
        if (isReady()) {
            // A ready ad is kept and reported as loaded again, without a new preload.
            notifyLoaded();
            return;
        }
        // Replaces any earlier instance that was not ready, so its preload can no longer be shown
        // through this adapter.
        incentivizedAd = AppLovinIncentivizedInterstitial.create(activity);
        incentivizedAd.preload(loadListener);
    }

    @Override
    public void show(Activity activity) {
        if (!isReady()) {
            notifyFailed(new AdException("Not ready to display"));
            return;
        }
        // Reward reaches the adapter only through videoListener; the argument passed as null here
        // adds no other reward path.
        incentivizedAd.show(activity, null, videoListener, displayListener, clickListener);
    }

}
