package com.braleno.sdk;

import android.app.Activity;

import com.braleno.sdk.banner.InterstitialAdController;
import com.braleno.sdk.adapter.AdapterListener;
import com.braleno.sdk.listeners.AMRewardedListener;
import com.braleno.sdk.models.AdType;
import com.braleno.sdk.util.MainHandler;

/**
 * Class for managing rewarded video ads
 */
public class AMRewardedVideo {
    private static AMRewardedListener listener;

    /**
     * Separate from the interstitial controller, so the two formats load and show independently.
     */
    private static InterstitialAdController adManager;

    /**
     * Show Rewarded Video ad.
     *
     * @param activity Activity to show the ad in
     */
    public static synchronized void show(final Activity activity) {
        // Posted to the main thread, so controller creation (under the same lock as in load) and
        // showing happen there.
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (AMRewardedVideo.class) {
                    if (adManager == null)
                        adManager = new InterstitialAdController(AdType.REWARDED_VIDEO);
                }

                adManager.show(activity);
            }
        });
    }

    /**
     * Load Rewarded Video ad, that may be shown with {@link AMRewardedVideo#show(Activity)} call
     * later.
     *
     * @param activity Activity to show video on
     */
    public static synchronized void load(final Activity activity) {
        if (adManager == null)
            adManager = new InterstitialAdController(AdType.REWARDED_VIDEO);
        adManager.load(activity);
    }

    /**
     * Get current ad listener
     *
     * @return Current activated listener or null
     */
    public static synchronized AMRewardedListener getListener() {
        return listener;
    }

    /**
     * Set new listener
     *
     * @param listener Listener for the ad format or null to remove it
     */
    public static synchronized void setListener(AMRewardedListener listener) {
        AMRewardedVideo.listener = listener;
        // A newly set listener makes an existing controller retry.
        if (adManager != null)
            adManager.retry();
    }

    /**
     * Handler used by AMActivity for REWARDED_VIDEO events, including the COMPLETE reward; null
     * before any load or show.
     */
    static synchronized AdapterListener currentHandler() {
        if (adManager == null)
            return null;

        return adManager.getListener();
    }

    /**
     * Check if {@link AMRewardedVideo#load(Activity)} succeeded earlier in time,
     * so show method can be fired as soon as desired.
     *
     * @return Load result
     */
    public static synchronized boolean isReady() {
        if (adManager == null)
            return false;

        return adManager.isReady();
    }
}
