/*
 * Adapts AdMob's rewarded video to the fullscreen adapter contract. load fetches the rewarded
 * instance for the activity from MobileAds, attaches this adapter's listener and requests the
 * network's placement id. The callbacks map onto the notify methods, with the start of the video
 * reported as opened and onRewarded as rewarded. show and isReady check that a load has finished,
 * and destroy detaches the listener so the instance stops calling back.
 */
package com.braleno.sdk.admob;

import android.app.Activity;

import com.braleno.sdk.adapter.AdapterListener;
import com.braleno.sdk.adapter.FullscreenAdapter;
import com.braleno.sdk.exceptions.AdException;
import com.braleno.sdk.models.AdResponse;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdMobRewardedAdapter extends FullscreenAdapter {

    private AdRequest adRequest = new AdRequest.Builder().build();
    private RewardedVideoAd rewardedAd;
    private RewardedVideoAdListener rewardedListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            notifyLoaded();
        }

        @Override
        public void onRewardedVideoAdOpened() {
        }

        @Override
        public void onRewardedVideoStarted() {
            notifyOpened();
        }

        @Override
        public void onRewardedVideoAdClosed() {
            notifyClosed();
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            notifyRewarded();
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            notifyLeftApplication();
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            notifyFailed(new AdException(AdMobSdk.describeError(errorCode)));
        }
    };

    public AdMobRewardedAdapter(AdapterListener listener, AdResponse.MediationNetwork mediationNetwork) {
        super(listener, mediationNetwork);
    }

    @Override
    public void load(Activity activity) {
        // The listener is set before loadAd so the load's own callbacks are not missed.
        rewardedAd = MobileAds.getRewardedVideoAdInstance(activity);
        rewardedAd.setRewardedVideoAdListener(rewardedListener);
        rewardedAd.loadAd(getNetwork().placementId, adRequest);
    }

    @Override
    public void show(Activity activity) {
        // Before a load completes, or after destroy cleared rewardedAd, show reports failure
        // instead of calling the SDK.
        if (!isReady()) {
            notifyFailed(new AdException("Ad not available"));
            return;
        }
        rewardedAd.show();
    }

    @Override
    public boolean isReady() {
        return rewardedAd != null && rewardedAd.isLoaded();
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
        // The listener is taken off the SDK's shared rewarded instance, so it no longer holds this
        // adapter.
        if (rewardedAd != null) rewardedAd.setRewardedVideoAdListener(null);
        rewardedAd = null;
        rewardedListener = null;
    }
}
