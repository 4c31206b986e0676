/*
 * Bridges the Chartboost SDK's static interstitial and rewarded video API to the fullscreen
 * adapter contract, choosing the ad type from getNetwork().adType. One static delegate, installed
 * by the constructor only when Chartboost has none, receives the SDK callbacks and forwards each
 * to the adapter held in the static weak reference for that ad type. load records this adapter in
 * that reference and caches an ad at the "Default" location, and isReady and show query and
 * display that same location. startSdk starts the SDK with auto-caching turned off, so ads are
 * cached only by the explicit cache calls in load.
 */
package com.braleno.sdk.chartboost;

import android.app.Activity;

import com.braleno.sdk.exceptions.AdException;
import com.braleno.sdk.adapter.AdapterListener;
import com.braleno.sdk.adapter.FullscreenAdapter;
import com.braleno.sdk.models.AdResponse;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

import java.lang.ref.WeakReference;

public class ChartboostAdapter extends FullscreenAdapter {

    /**
     * Shared by every instance; each callback reads the static reference at call time, so events
     * go to whichever adapter of that type loaded most recently and are dropped if that adapter
     * has been collected.
     */
    private static ChartboostDelegate delegate= new ChartboostDelegate() {
        @Override
        public void didCacheInterstitial(String location) {
            super.didCacheInterstitial(location);
            ChartboostAdapter adapter = interstitialRef == null? null : interstitialRef.get();
            if (adapter != null) {
                adapter.notifyLoaded();
            }
        }

        @Override
        public void didCacheRewardedVideo(String location) {
            super.didCacheRewardedVideo(location);
            ChartboostAdapter adapter = rewardedVideoRef == null? null : rewardedVideoRef.get();
            if (adapter != null) {
                adapter.notifyLoaded();
            }
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            super.didFailToLoadInterstitial(location, error);
            ChartboostAdapter adapter = interstitialRef == null? null : interstitialRef.get();
            if (adapter != null) {
                // The error enum's constant name becomes the exception message.
                adapter.notifyFailed(new AdException(error.name()));
            }
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            super.didFailToLoadRewardedVideo(location, error);
            ChartboostAdapter adapter = rewardedVideoRef == null? null : rewardedVideoRef.get();
            if (adapter != null) {
                adapter.notifyFailed(new AdException(error.name()));
            }
        }

        // Dismiss follows every close (and every click-through), so it alone reports closed; close
        // reports nothing more.
        @Override
        public void didDismissInterstitial(String location) {
            super.didDismissInterstitial(location);
            ChartboostAdapter adapter = interstitialRef == null? null : interstitialRef.get();
            if (adapter != null) {
                adapter.notifyClosed();
            }
        }

        @Override
        public void didDismissRewardedVideo(String location) {
            super.didDismissRewardedVideo(location);
            ChartboostAdapter adapter = rewardedVideoRef == null? null : rewardedVideoRef.get();
            if (adapter != null) {
                adapter.notifyClosed();
            }
        }

        @Override
        public void didCloseInterstitial(String location) {
            super.didCloseInterstitial(location);
        }

        @Override
        public void didCloseRewardedVideo(String location) {
            super.didCloseRewardedVideo(location);
        }

        @Override
        public void didClickInterstitial(String location) {
            super.didClickInterstitial(location);
            ChartboostAdapter adapter = interstitialRef == null? null : interstitialRef.get();
            if (adapter != null) {
                adapter.notifyLeftApplication();
            }
        }

        @Override
        public void didClickRewardedVideo(String location) {
            super.didClickRewardedVideo(location);
            ChartboostAdapter adapter = rewardedVideoRef == null? null : rewardedVideoRef.get();
            if (adapter != null) {
                adapter.notifyLeftApplication();
            }
        }

        @Override
        public void didDisplayInterstitial(String location) {
            super.didDisplayInterstitial(location);
            ChartboostAdapter adapter = interstitialRef == null? null : interstitialRef.get();
            if (adapter != null) {
                // Opened is reported on display for either type; each type's callbacks read only
                // their own reference, so an interstitial event never reaches a rewarded adapter.
                adapter.notifyOpened();
            }
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            super.didDisplayRewardedVideo(location);
            ChartboostAdapter adapter = rewardedVideoRef == null? null : rewardedVideoRef.get();
            if (adapter != null) {
                adapter.notifyOpened();
            }
        }

        @Override
        public void didFailToLoadInPlay(String location, CBError.CBImpressionError error) {
            // In-play load failures go to the base delegate only; no adapter hears of them.
            super.didFailToLoadInPlay(location, error);
        }

        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            super.didCompleteRewardedVideo(location, reward);
            ChartboostAdapter adapter = rewardedVideoRef == null? null : rewardedVideoRef.get();
            if (adapter != null) {
                // Rewarded is signalled on completion regardless of the reward amount, including
                // zero.
                adapter.notifyRewarded();
            }
        }
    };

    /**
     * Static because the SDK reports by location, not by adapter; a second adapter loading the
     * same type overwrites the first, which then receives no further events.
     */
    private static WeakReference<ChartboostAdapter> interstitialRef;
    private static WeakReference<ChartboostAdapter> rewardedVideoRef;
    private WeakReference<Activity> activityRef;

    public static void startSdk(Activity activity, String appId, String appSignature) {
        Chartboost.setAutoCacheAds(false);
        Chartboost.startWithAppId(activity, appId, appSignature);
    }

    public ChartboostAdapter(AdapterListener listener, AdResponse.MediationNetwork network) {
        super(listener, network);
        // If another delegate is already set, it is left in place and none of the forwarding above
        // reaches adapters.
        if (Chartboost.getDelegate() == null) {
            Chartboost.setDelegate(delegate);
        }
    }

    @Override
    public void pause() {
        // Copied to a local so the null check and get work on one reference even if load replaces
        // the field meanwhile.
        WeakReference<Activity> activityRef = this.activityRef;
        Activity activity = (activityRef == null)? null : activityRef.get();
        if (activity == null) {
            return;
        }
        Chartboost.onPause(activity);
    }

    @Override
    public void resume() {
        WeakReference<Activity> activityRef = this.activityRef;
        Activity activity = (activityRef == null)? null : activityRef.get();
        if (activity == null) {
            return;
        }
        Chartboost.onResume(activity);
    }

    @Override
    public void load(Activity activity) {
        // Held weakly so lifecycle forwarding in pause, resume and destroy does not keep the
        // activity alive.
        activityRef = new WeakReference<Activity>(activity);
        // Lifecycle calls are forwarded in create, start, pause order before caching, leaving the
        // SDK seeing the activity as paused until resume forwards onResume.
        Chartboost.onCreate(activity);
        Chartboost.onStart(activity);
        Chartboost.onPause(activity);
        switch (getNetwork().adType) {
            case INTERSTITIAL: {
                // Set before the cache request so that a callback for this request finds this
                // adapter.
                interstitialRef = new WeakReference<>(this);
                Chartboost.cacheInterstitial("Default");
                break;
            }
            case REWARDED_VIDEO: {
                rewardedVideoRef = new WeakReference<>(this);
                Chartboost.cacheRewardedVideo("Default");
                break;
            }
            default: {
                // Other ad types fail at once and request nothing from the SDK.
                notifyFailed(new AdException("Unknown ad format: " + getNetwork().adType));
            }
        }
    }

    @Override
    public void show(Activity activity) {
        switch (getNetwork().adType) {
            case INTERSTITIAL: {
                // Unlike the AppLovin adapters, show does not check isReady first; any outcome is
                // reported only through the delegate callbacks.
                Chartboost.showInterstitial("Default");
                break;
            }
            case REWARDED_VIDEO: {
                Chartboost.showRewardedVideo("Default");
                break;
            }
            default: {
                notifyFailed(new AdException("Unknown ad format: " + getNetwork().adType));
            }
        }
    }

    @Override
    public boolean isReady() {
        switch (getNetwork().adType) {
            case INTERSTITIAL: {
                return Chartboost.hasInterstitial("Default");
            }
            case REWARDED_VIDEO: {
                return Chartboost.hasRewardedVideo("Default");
            }
            // Unsupported types are never ready, matching the failure that load and show report
            // for them.
            default: return false;
        }
    }

    @Override
    public synchronized void destroy() {
        super.destroy();
        // Forwards onDestroy only while the activity from the latest load is still alive.
        Activity activity = (activityRef == null)? null: activityRef.get();
        if (activity != null) {
            Chartboost.onDestroy(activity);
        }
    }
}
