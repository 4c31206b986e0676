/*
 * Connects Vungle placements to the fullscreen adapter interface through one shared SDK wrapper
 * and one static event listener. initialize starts the SDK with the configured placement IDs. load
 * registers the adapter under its placement and either reports loaded at once or asks the SDK to
 * load, queuing that request until initialization ends. SDK events arrive keyed by placement name
 * and are routed to the registered adapter as opened, rewarded, left-application, closed, loaded
 * or failed notifications.
 */
package com.braleno.sdk.vungle;

import android.app.Activity;

import com.braleno.sdk.exceptions.AdException;
import com.braleno.sdk.adapter.AdapterListener;
import com.braleno.sdk.adapter.FullscreenAdapter;
import com.braleno.sdk.models.AdResponse;
import com.braleno.sdk.models.InitResponse;
import com.braleno.sdk.util.Logger;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VungleAdapter extends FullscreenAdapter {

    /**
     * Created at class load, so every adapter shares one VunglePub and one initialization state.
     */
    private static VungleSdkWrapper sdk = new VungleSdkWrapper();

    /**
     * Keeps only the most recent adapter per placement and holds it weakly, so events for a
     * collected or replaced adapter are dropped.
     */
    private static Map<String, WeakReference<VungleAdapter>> instances = new HashMap<>();

    private static VungleAdEventListener eventListener = new VungleAdEventListener() {
        @Override
        public void onAdEnd(final String name, final boolean isCompleted, final boolean isConverted) {
            final VungleAdapter instance = findInstance(name);
            if (instance == null) return;
            // Reward and conversion are reported before the close; for example, a completed ad
            // that was also converted yields rewarded, left application, then closed.
            if (isCompleted) {
                instance.notifyRewarded();
            }
            if (isConverted) {
                instance.notifyLeftApplication();
            }
            instance.notifyClosed();
        }

        @Override
        public void onAdStart(final String name) {
            final VungleAdapter instance = findInstance(name);
            if (instance == null) return;
            instance.notifyOpened();
        }

        @Override
        public void onUnableToPlayAd(final String name, final String error) {
            final VungleAdapter instance = findInstance(name);
            if (instance == null) return;
            instance.notifyFailed(new AdException(error));
        }

        @Override
        public void onAdAvailabilityUpdate(String name, boolean isAdAvailable) {
            // For example, load sets adRequested to false and requests an ad. The first update,
            // true, sets the flag and reports loaded, and further updates are ignored until the
            // next load resets the flag. A first update of false reports failed instead.
            final VungleAdapter instance = findInstance(name);
            if (instance == null) return;
            if (!instance.adRequested) { // only the first availability update per load is reported
                if (isAdAvailable) {
                    instance.adRequested = true;
                    instance.notifyLoaded();
                } else {
                    instance.adRequested = true;
                    instance.notifyFailed(new AdException("No ads"));
                }
            }
        }
    };

    /**
     * Each configured format contributes its placement ID, in order; with no formats, a null array
     * is passed. The wrapper then replaces any other Vungle event listeners with eventListener.
     */
    public static void initialize(Activity activity, InitResponse.NetworkConfig config) {
        String[] fallbackPlacements = null;
        if (config.formats != null) {
            fallbackPlacements = new String[config.formats.length];
            for (int i = 0; i < config.formats.length; i++) {
                fallbackPlacements[i] = config.formats[i].placementId;
            }
        }
        sdk.init(activity, config.appId, fallbackPlacements);
    }

    private static VungleAdapter findInstance(String placement) {
        if (instances == null) return null;
        final WeakReference<VungleAdapter> wr = instances.get(placement);
        return (wr == null) ? null : wr.get();
    }

    /**
     * Per-load gate for availability updates; volatile so a write from one thread is visible to
     * another.
     */
    private volatile boolean adRequested;

    public VungleAdapter(AdapterListener listener, AdResponse.MediationNetwork network) {
        super(listener, network);
    }


    @Override
    public void pause() {
        final VunglePub sdkWrapper = sdk.getPub();
        if (sdkWrapper != null) {
            sdkWrapper.onPause();
        }
    }

    @Override
    public void resume() {
        final VunglePub sdkWrapper = sdk.getPub();
        if (sdkWrapper != null) {
            sdkWrapper.onResume();
        }
    }

    /**
     * load fails at once only when initialization is neither done nor running. That means
     * initialize was never called, VunglePub was null, or onFailure already ran.
     */
    @Override
    public void load(Activity activity) {
        // Vungle has only one global event listener for all ads and returns only placement id
        // we don't have any chance to get instance from anywhere but from global variable
        if (!sdk.isReady() && !sdk.isInitializing()) {
            notifyFailed(new AdException("Not initialized"));
            return;
        }

        // Reset before registering so the first availability update for this load gets reported.
        adRequested = false;
        instances.put(getNetwork().placementId, new WeakReference<>(this));
        if (isReady()) {
            // Set first so a later availability update does not report loaded a second time.
            adRequested = true;
            notifyLoaded();
        } else {
            // Goes through the wrapper so the load waits if initialization is still running.
            sdk.loadAd(getNetwork().placementId);
        }
    }

    @Override
    public void show(Activity activity) {
        if (!isReady()) {
            notifyFailed(new AdException("Ad not available"));
            return;
        }
        // isReady has just confirmed that getPub() is non-null.
        sdk.getPub().playAd(getNetwork().placementId, null);
    }

    @Override
    public boolean isReady() {
        VunglePub sdkWrapper = sdk.getPub();
        return sdkWrapper != null && sdkWrapper.isAdPlayable(getNetwork().placementId);
    }

    @Override
    public synchronized void destroy() {
        super.destroy();
        if (findInstance(getNetwork().placementId) == this) instances.remove(getNetwork().placementId);
    }

    /**
     * Tracks VunglePub initialization and holds loads requested before it finishes. initializing
     * stays true from init until onSuccess or onFailure.
     */
    private static class VungleSdkWrapper implements VungleInitListener {
        private boolean initializing = false;
        private VunglePub pub;
        private List<Runnable> pendingCallbacks;


        VungleSdkWrapper() {
            pub = VunglePub.getInstance();
        }


        public void init(Activity activity, String appId, String[] fallbackPlacements) {
            if (pub == null) return;
            // Set before pub.init so a load issued while initialization runs is queued instead of
            // failing.
            initializing = true;
            pub.init(activity, appId, fallbackPlacements, this);
            pub.clearAndSetEventListeners(eventListener);
        }

        @Override
        public synchronized void onSuccess() {
            initializing = false;
            runPendingCallbacks();
        }

        /**
         * Runs under the wrapper lock, then empties the queue so each queued load runs exactly
         * once.
         */
        private synchronized void runPendingCallbacks() {
            //execute queue
            if (pendingCallbacks == null) return;
            for (final Runnable cb : pendingCallbacks) {
                if (cb != null) {
                    cb.run();
                }
            }
            pendingCallbacks.clear();
        }

        /**
         * Before initialization completes the load is queued and run from onSuccess or onFailure.
         */
        public synchronized void loadAd(final String placement) {
            if (pub == null) return;
            if (isReady()) {
                pub.loadAd(placement);
            } else {
                enqueue(new Runnable() {
                    @Override
                    public void run() {
                        if (isReady()) {
                            pub.loadAd(placement);
                            return;
                        }
                        // Initialization failed, so the waiting adapter is told the load failed.
                        final VungleAdapter instance = findInstance(placement);
                        // An adapter that was destroyed or collected before the queue drained gets
                        // no notification.
                        if (instance != null) instance.notifyFailed(new AdException("Not initialized"));
                    }
                });
            }
        }

        private synchronized void enqueue(Runnable cb) {
            if (pendingCallbacks == null) {
                // Created lazily on the first queued load.
                pendingCallbacks = new ArrayList<>(2);
            }
            pendingCallbacks.add(cb);
        }

        @Override
        public synchronized void onFailure(Throwable throwable) {
            // Queued loads run now and, with the SDK not ready, report their failure.
            initializing = false;
            Logger.error(VungleAdapter.class.getSimpleName(), "Error initializing Vungle", throwable);
            runPendingCallbacks();
        }

        public boolean isReady() {
            // Means the SDK has finished initializing, not that an ad can play; the adapter's own
            // isReady checks playability per placement.
            return pub != null && pub.isInitialized();
        }

        public boolean isInitializing() {
            return initializing;
        }

        public VunglePub getPub() {
            return pub;
        }
    }

}
