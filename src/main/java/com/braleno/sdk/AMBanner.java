package com.braleno.sdk;

import android.app.Activity;

import com.braleno.sdk.banner.BannerAdManager;
import com.braleno.sdk.listeners.AMBannerListener;
import com.braleno.sdk.models.AMError;
import com.braleno.sdk.util.MainHandler;

import java.util.WeakHashMap;

/**
 * Class for managing banner ads
 */
public class AMBanner {
    private static AMBannerListener listener;

    /**
     * Weak keys let destroyed activities drop out of the map without being explicitly removed.
     */
    private static WeakHashMap<Activity, BannerAdManager> bannersByActivity = new WeakHashMap<>();

    /**
     * Show banner ad in the activity
     *
     * @param activity Activity to show on
     */
    public static synchronized void show(final Activity activity,
                                         final int gravity) {
        // Map access and view work happen on the main thread; the synchronized modifier only
        // guards the posting itself.
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Each activity reuses its one BannerAdManager rather than creating a new one on
                // every call.
                if(bannersByActivity.containsKey(activity)) {
                    bannersByActivity.get(activity).show(activity, -gravity);
                    return;
                }

                BannerAdManager bannerAdManager = new BannerAdManager();
                bannersByActivity.put(activity, bannerAdManager);
                bannerAdManager.show(activity, -gravity);
            }
        });
    }

    /**
     * Show ad in a previously created layout
     *
     * @param activity Activity that contains the layout
     * @param viewId   Identifier of the layout in the activity
     */
    public static synchronized void showInView(Activity activity, int viewId) {
        show(activity, -viewId);
    }

    /**
     * Call to remove banner add from the screen
     *
     * @param activity Activity to remove banner from
     */
    public static synchronized void hide(final Activity activity) {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                // When the SDK is not initialised, the listener gets NOT_INIT and nothing is
                // hidden.
                if (!AMSDK.isInitSuccess()) {
                    if (listener != null)
                        listener.onFailed(AMError.NOT_INIT);
                    return;
                }

                if(!bannersByActivity.containsKey(activity)) {
                    return;
                }

                bannersByActivity.get(activity).hide(activity);
            }
        });
    }

    /**
     * Get current ad listener
     *
     * @return Current activated listener or null
     */
    public synchronized static AMBannerListener getListener() {
        return listener;
    }

    /**
     * Set new listener
     *
     * @param listener Listener for the ad format or null to remove it
     */
    public static synchronized void setListener(AMBannerListener listener) {
        AMBanner.listener = listener;

        // Changing the listener resumes every live banner manager; entries whose value is null are
        // skipped.
        for(BannerAdManager bannerAdManager : bannersByActivity.values()) {
            if(bannerAdManager == null) continue;
            bannerAdManager.resume();
        }
    }
}
