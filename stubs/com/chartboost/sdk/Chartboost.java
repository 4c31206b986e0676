/* Stand-in for the Chartboost SDK (not the real library): no network and no drawing. Caching a
 * location serves a blank test ad; a show reports displayed, for rewarded video the completion,
 * then closed and dismissed, each posted to the main looper to the one delegate. */
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> rewardedVideos = new HashSet<>();
    private static ChartboostDelegate delegate;
    private static String appId;

    /**
     * The flag is ignored, so nothing caches a location again after a show, unlike the Chartboost
     * SDK, whose auto-caching fetches the next ad.
     */
    public static void setAutoCacheAds(boolean autoCache) {
    }

    public static void startWithAppId(Activity activity, String id, String signature) {
        appId = id;
    }

    public static ChartboostDelegate getDelegate() {
        return delegate;
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void cacheInterstitial(final String location) {
        main.post(() -> {
            interstitials.add(location);
            if (delegate != null) delegate.didCacheInterstitial(location);
        });
    }

    public static void cacheRewardedVideo(final String location) {
        main.post(() -> {
            rewardedVideos.add(location);
            if (delegate != null) delegate.didCacheRewardedVideo(location);
        });
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static boolean hasRewardedVideo(String location) {
        return rewardedVideos.contains(location);
    }

    public static void showInterstitial(final String location) {
        if (!interstitials.remove(location) || delegate == null) return;
        final ChartboostDelegate d = delegate;
        main.post(() -> d.didDisplayInterstitial(location));
        main.post(() -> d.didCloseInterstitial(location));
        main.post(() -> d.didDismissInterstitial(location));
    }

    public static void showRewardedVideo(final String location) {
        if (!rewardedVideos.remove(location) || delegate == null) return;
        final ChartboostDelegate d = delegate;
        main.post(() -> d.didDisplayRewardedVideo(location));
        // The reward is always 1 in this stub, whereas Chartboost passes the amount set for the
        // location.
        main.post(() -> d.didCompleteRewardedVideo(location, 1));
        main.post(() -> d.didCloseRewardedVideo(location));
        main.post(() -> d.didDismissRewardedVideo(location));
    }
}
