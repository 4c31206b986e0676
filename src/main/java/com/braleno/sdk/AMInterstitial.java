package com.braleno.sdk;

import android.app.Activity;

import com.braleno.sdk.banner.InterstitialAdController;
import com.braleno.sdk.adapter.AdapterListener;
import com.braleno.sdk.listeners.AMListener;
import com.braleno.sdk.models.AdType;
import com.braleno.sdk.util.MainHandler;

/**
 * Class for managing interstitial (full-screen) ads
 */
public class AMInterstitial {

    /**
     * Created lazily by show or load and then kept for the life of the process.
     */
    private static InterstitialAdController adManager;
    private static AMListener listener;

    /**
     * Show Interstitial ad.
     *
     * @param activity Activity to show the ad in
     */
    public static void show(final Activity activity) {
        // show is posted to the main thread; if adManager is still null when the runnable runs, it
        // is created there, under the same lock as in load.
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (AMInterstitial.class) {
                    if (adManager == null)
                        adManager = new InterstitialAdController(AdType.INTERSTITIAL);
                }

                adManager.show(activity);
            }
        });
    }

    /**
     * Load Interstitial ad, that may be shown with {@link AMInterstitial#show(Activity)} call
     * later.
     *
     * @param activity Activity to load the ad for
     */
    public static synchronized void load(final Activity activity) {
        if (adManager == null)
            adManager = new InterstitialAdController(AdType.INTERSTITIAL);

        adManager.load(activity);
    }

    /**
     * Get current ad listener
     *
     * @return Current activated listener or null
     */
    public synchronized static AMListener getListener() {
        return listener;
    }

    /**
     * Used by AMActivity to route fullscreen events for both INTERSTITIAL and VIDEO ads; returns
     * null before any load or show.
     */
    static synchronized AdapterListener currentHandler() {
        if (adManager == null)
            return null;
        return adManager.getListener();
    }

    /**
     * Set new listener
     *
     * @param listener Listener for the ad format or null to remove it
     */
    public static synchronized void setListener(AMListener listener) {
        AMInterstitial.listener = listener;
        // Setting a listener retries pending work of an existing controller.
        if (adManager != null)
            adManager.retry();
    }

    /**
     * Check if {@link AMInterstitial#load(Activity)} succeeded earlier in time,
     * so show method can be fired as soon as desired.
     *
     * @return Load result
     */
    public static boolean isReady() {
        // Returns false until load or show has created the controller.
        if (adManager == null)
            return false;

        return adManager.isReady();
    }
}
