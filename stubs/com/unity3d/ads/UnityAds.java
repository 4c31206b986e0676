/* Stand-in for the Unity Ads SDK (not the real library): once initialised every placement holds a
 * blank test ad and is ready; a show reports start, then finish completed, each posted to the main
 * looper, and the placement is ready again afterwards. */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public final class UnityAds {
    private static final Set<String> showing = new HashSet<>();
    private static IUnityAdsListener listener;
    private static boolean initialized;

    public enum FinishState {
        COMPLETED
    }

    public enum PlacementState {
        READY, NOT_AVAILABLE, DISABLED
    }

    public enum UnityAdsError {
    }

    /**
     * Never calls onUnityAdsReady, unlike Unity Ads, which calls it when a placement becomes
     * ready.
     */
    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static PlacementState getPlacementState(String placementId) {
        return initialized ? PlacementState.READY : PlacementState.NOT_AVAILABLE;
    }

    public static boolean isReady(String placementId) {
        return initialized && !showing.contains(placementId);
    }

    public static void show(Activity activity, final String placementId) {
        showing.add(placementId);
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> listener.onUnityAdsStart(placementId));
        main.post(() -> {
            showing.remove(placementId);
            listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        });
    }
}
