/*
 * Connects Unity Ads placements to the SDK's fullscreen adapter interface. Unity reports events
 * through one listener keyed only by placement ID. So each adapter registers itself in a static
 * placement map during load, and the shared listener looks it up to forward ready, start, finish
 * and error events as loaded, opened, rewarded or closed, and failed. initialize must pass this
 * listener to Unity before any events can arrive.
 */
package com.braleno.sdk.unity;

import android.app.Activity;

import com.braleno.sdk.exceptions.AdException;
import com.braleno.sdk.adapter.AdapterListener;
import com.braleno.sdk.adapter.FullscreenAdapter;
import com.braleno.sdk.models.AdResponse;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class UnityAdapter extends FullscreenAdapter {

    /**
     * Holds one adapter per placement, so a later load for the same placement replaces the earlier
     * entry. Weak references let unreachable adapters be collected, after which their events are
     * dropped.
     */
    private static Map<String, WeakReference<UnityAdapter>> instances = new HashMap<>();

    public static IUnityAdsListener listener = new IUnityAdsListener() {
        @Override
        public void onUnityAdsReady(String placementId) {
            final UnityAdapter adapter = findInstance(placementId);
            if (adapter != null) {
                adapter.notifyLoaded();
            }
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            final UnityAdapter adapter = findInstance(placementId);
            if (adapter != null) {
                adapter.notifyOpened();
            }
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            final UnityAdapter adapter = findInstance(placementId);
            if (adapter != null) {
                // Only a COMPLETED finish grants the reward. Every finish state closes, and the
                // reward is reported before the close.
                if (finishState == UnityAds.FinishState.COMPLETED) {
                    adapter.notifyRewarded();
                }
                adapter.notifyClosed();
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String placementId) {
            final UnityAdapter adapter = findInstance(placementId);
            if (adapter != null) {
                // The exception message is the placement ID; the Unity error value is not passed
                // on.
                adapter.notifyFailed(new AdException(placementId));
            }
        }
    };


    private static UnityAdapter findInstance(String placementId) {
        final WeakReference<UnityAdapter> referent = instances.get(placementId);
        return (referent == null) ? null : referent.get();
    }


    public UnityAdapter(AdapterListener listener, AdResponse.MediationNetwork network) {
        super(listener, network);
    }

    /**
     * Registers the shared listener with Unity, which is the only path by which adapters receive
     * placement events.
     */
    public static void initialize(Activity activity, String appId) {
        UnityAds.initialize(activity, appId, listener);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {
        super.destroy();
        // Unregister so later Unity callbacks for this placement no longer reach a destroyed
        // adapter; a newer adapter registered for the placement stays.
        if (findInstance(getNetwork().placementId) == this) instances.remove(getNetwork().placementId);
    }

    @Override
    public boolean isReady() {
        return UnityAds.isReady(getNetwork().placementId);
    }

    public static boolean isPlacementAvailable(String placementId) {
        UnityAds.PlacementState state = UnityAds.getPlacementState(placementId);
        // Any state other than DISABLED and NOT_AVAILABLE counts as available, including states
        // where no ad is ready yet.
        return (state != UnityAds.PlacementState.DISABLED && state != UnityAds.PlacementState.NOT_AVAILABLE);
    }

    @Override
    public void load(Activity activity) {
        // The placement check runs only once Unity is initialized. Before that, the adapter
        // registers anyway and is told it loaded when onUnityAdsReady fires later.
        if (UnityAds.isInitialized() && !isPlacementAvailable(getNetwork().placementId)) {
            notifyFailed(new AdException("Placement '" + getNetwork().placementId + "' not found or disabled"));
            return;
        }
        // Registering before the ready check makes sure a ready event arriving from now on reaches
        // this adapter.
        instances.put(getNetwork().placementId, new WeakReference<>(this));
        if (UnityAds.isInitialized() && isReady()) {
            notifyLoaded();
        }
    }


    @Override
    public void show(Activity activity) {
        // show does not register the adapter; start and finish events reach it only through the
        // registration made in load.
        if (!isReady()) {
            notifyFailed(new AdException("Not ready yet"));
            return;
        }
        UnityAds.show(activity, getNetwork().placementId);
    }
}
