/*
 * Runs a waterfall of mediation networks for one fullscreen ad type. It loads the next network's
 * adapter whenever the current one fails or cannot start, and relays adapter events to the app's
 * listener for that type through runOnMain. load() fetches through the superclass,
 * onNetworksReceived starts the waterfall, and adapterListener drives the rest. show() either
 * displays the ready adapter or, with auto load on, loads first and then shows from onLoaded.
 * Loaded and failure events that found no listener are kept so retry() can deliver them later.
 */
package com.braleno.sdk.banner;

import android.app.Activity;
import android.os.Looper;

import com.braleno.sdk.AMSDK;
import com.braleno.sdk.AdLoader;
import com.braleno.sdk.exceptions.AdDisplayException;
import com.braleno.sdk.exceptions.AdException;
import com.braleno.sdk.exceptions.NoAdAvailableException;
import com.braleno.sdk.adapter.AdapterFactory;
import com.braleno.sdk.adapter.AdapterListener;
import com.braleno.sdk.adapter.FullscreenAdapter;
import com.braleno.sdk.adapter.MediationAdapter;
import com.braleno.sdk.listeners.AdListener;
import com.braleno.sdk.listeners.OnClickedListener;
import com.braleno.sdk.listeners.OnClosedListener;
import com.braleno.sdk.listeners.OnCompletedListener;
import com.braleno.sdk.listeners.OnFailedToLoad;
import com.braleno.sdk.listeners.OnLoadedListener;
import com.braleno.sdk.listeners.OnLoadedRewardListener;
import com.braleno.sdk.listeners.OnShowedListener;
import com.braleno.sdk.models.AMError;
import com.braleno.sdk.models.AdNetworkName;
import com.braleno.sdk.models.AdResponse;
import com.braleno.sdk.models.AdType;
import com.braleno.sdk.util.Logger;

import java.lang.ref.WeakReference;

/**
 * AdLoader implementation for interstitial ads
 */
public class InterstitialAdController extends AdLoader {

    private final String logTag;
    /**
     * The one adapter whose callbacks count. Every adapterListener callback compares its adapter
     * to this field by identity, so events from a replaced or destroyed adapter are only logged.
     */
    private FullscreenAdapter adapter;
    private final AdType adType;
    //Reference to coresponding Activity we set for loading and displaying
    private volatile WeakReference<Activity> activityRef;
    /**
     * Set when the last loaded or failure event found no matching listener, so retry() knows
     * something is undelivered; cleared once a listener receives the event.
     */
    private volatile boolean retryPending = false;
    /**
     * Set by show() while no ad is ready or when display threw; onLoaded then calls show() itself,
     * and a successful show clears it.
     */
    private boolean showWhenReady = false;
    /**
     * The error that already triggered an automatic reload; onAdError compares the next error with
     * it, and it is cleared only when a failure reaches a listener.
     */
    private Exception lastError;
    /**
     * Shared by every adapter this controller creates; each callback first drops events from any
     * adapter other than the current one.
     */
    private AdapterListener adapterListener = new AdapterListener() {
        @Override
        public void onLoaded(MediationAdapter adapter) {
            Logger.debug(logTag, String.format("New %s ad loaded by %s", adType.value, adapter.getClass().getSimpleName()) + (adapter != InterstitialAdController.this.adapter ? " callback from wrong interface" : ""));
            if (adapter != InterstitialAdController.this.adapter)
                return;
            // Tracks this adapter's successful load.
            adapter.trackCompletion();
            onAdLoaded(adapter);
            // A load started by show() is displayed as soon as it arrives, using the activity from
            // the latest load or show call.
            if (showWhenReady)
                show(activityRef == null ? null : activityRef.get());
        }

        @Override
        public void onFailed(MediationAdapter adapter, AdException exception) {
            Logger.error(logTag, String.format("New %s ad failed to load by %s", adType.value, adapter.getClass().getSimpleName()) + "\n" + Logger.stackTrace(exception) + (adapter != InterstitialAdController.this.adapter ? " callback from wrong interface" : ""));
            if (adapter != InterstitialAdController.this.adapter)
                return;
            // The failed adapter is destroyed before moving on, so only the next network's adapter
            // stays live.
            if (InterstitialAdController.this.adapter != null) {
                InterstitialAdController.this.adapter.destroy();
                InterstitialAdController.this.adapter = null;
            }
            // Falls through to the next network; when none are left, requestNetworkAd reports
            // NoAdAvailableException.
            requestNetworkAd(activityRef == null ? null : activityRef.get());
        }

        @Override
        public void onOpened(MediationAdapter adapter) {
            Logger.debug(logTag, String.format("%s ad is shown by %s", adType.value, adapter.getClass().getSimpleName()) + (adapter != InterstitialAdController.this.adapter ? " callback from wrong interface" : ""));
            if (adapter != InterstitialAdController.this.adapter)
                return;
            adapter.trackImpression();
            Logger.debug(logTag, OnShowedListener.class.getSimpleName() + " fired");
            // The listener is looked up when the event happens, so one registered after loading
            // still receives it, and a listener of another type is skipped silently.
            final AdListener listener = AMSDK.getListener(adType);
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (listener instanceof OnShowedListener) {
                        ((OnShowedListener) listener).onShowed();
                    }
                }
            });
        }

        @Override
        public void onLeftApplication(MediationAdapter adapter) {
            Logger.debug(logTag, String.format("%s ad is clicked by %s", adType.value, adapter.getClass().getSimpleName()) + (adapter != InterstitialAdController.this.adapter ? " callback from wrong interface" : ""));
            if (adapter != InterstitialAdController.this.adapter)
                return;
            adapter.trackClick();
            Logger.debug(logTag, OnClickedListener.class.getSimpleName() + " fired");
            final AdListener listener = AMSDK.getListener(adType);
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (listener instanceof OnClickedListener) {
                        ((OnClickedListener) listener).onClicked();
                    }
                }
            });
        }

        @Override
        public void onClosed(MediationAdapter adapter) {
            Logger.debug(logTag, String.format("%s ad is closed by %s", adType.value, adapter.getClass().getSimpleName()) + (adapter != InterstitialAdController.this.adapter ? " callback from wrong interface" : ""));
            if (adapter != InterstitialAdController.this.adapter)
                return;
            // With auto load on, the next ad starts loading before the closed event reaches the
            // app.
            if (AMSDK.isAutoLoad()) {
                load(activityRef == null ? null : activityRef.get());
            }
            Logger.debug(logTag, OnClosedListener.class.getSimpleName() + " fired");
            final AdListener listener = AMSDK.getListener(adType);
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (listener instanceof OnClosedListener) {
                        ((OnClosedListener) listener).onClosed();
                    }
                }
            });
        }

        @Override
        public void onRewarded(MediationAdapter adapter) {
            Logger.debug(logTag, String.format("%s ad is completed by %s", adType.value, adapter.getClass().getSimpleName()) + (adapter != InterstitialAdController.this.adapter ? " callback from wrong interface" : ""));
            if (adapter != InterstitialAdController.this.adapter)
                return;
            // Reward name and amount come from the network configuration, not from the adapter's
            // callback.
            final String rewardName = adapter.getNetwork().currency;
            final String rewardAmount = adapter.getNetwork().rewardAmount;
            Logger.debug(logTag, OnCompletedListener.class.getSimpleName() + " fired. " + rewardAmount + " " + rewardName);
            final AdListener listener = AMSDK.getListener(adType);
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (listener instanceof OnCompletedListener) {
                        ((OnCompletedListener) listener).onCompleted(rewardName, rewardAmount);
                    }
                }
            });
        }
    };

    public InterstitialAdController(AdType adType) {
        super(adType);
        this.adType = adType;
        this.logTag = InterstitialAdController.class.getSimpleName() + " (" + adType.value + ")";
    }

    @Override
    protected void onNetworksReceived() {
        // Superclass hook that starts the waterfall, using whatever activity the weak reference
        // still holds.
        requestNetworkAd(activityRef == null ? null : activityRef.get());
    }

    @Override
    protected void onLoadError(AdException exception) {
        onAdError(exception);
    }

    private void onAdLoaded(final MediationAdapter adapter) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The lock keeps the listener check and the retryPending update together, the same
                // as in onAdError.
                synchronized (InterstitialAdController.this) {
                    final String rewardName = adapter.getNetwork().currency;
                    final String rewardAmount = adapter.getNetwork().rewardAmount;
                    Logger.debug(logTag, OnLoadedListener.class.getSimpleName() + " fired. " + rewardAmount + " " + rewardName);
                    AdListener listener = AMSDK.getListener(adType);
                    // The reward variant is checked first, so a listener implementing it gets the
                    // reward name and amount instead of the plain onLoaded.
                    if (listener instanceof OnLoadedRewardListener) {
                        retryPending = false;
                        ((OnLoadedRewardListener) listener).onLoaded(rewardName, rewardAmount);
                    } else if (listener instanceof OnLoadedListener) {
                        retryPending = false;
                        ((OnLoadedListener) listener).onLoaded();
                    } else {
                        // No listener to notify; retry() can resend this event later.
                        retryPending = true;
                    }
                }
            }
        });
    }

    private void onAdError(final Exception exception) {
        // With auto load on, an error not equal to lastError triggers one reload, and an equal
        // error goes to the listener. For example, a first NoAdAvailableException reloads, and if
        // that reload ends in an equal one, OnFailedToLoad fires.
        if ((lastError == null || !lastError.equals(exception)) && AMSDK.isAutoLoad()) {
            lastError = exception;
            Logger.error(logTag, Logger.stackTrace(exception) + "\n" + "Error loading/displaying ad, will make second attempt...");
            load(activityRef == null ? null : activityRef.get());
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                synchronized (InterstitialAdController.this) {
                    Logger.log(Logger.stackTrace(exception));
                    AMError error = toAdError(exception);
                    Logger.debug(logTag, OnFailedToLoad.class.getSimpleName() + " fired. " + error);
                    AdListener listener = AMSDK.getListener(adType);
                    if (listener instanceof OnFailedToLoad) {
                        // Clearing lastError gives the next failure, even an identical one, one
                        // automatic reload again.
                        lastError = null;
                        retryPending = false;
                        ((OnFailedToLoad) listener).onFailed(error);
                    } else {
                        // lastError stays set so retry() resends this same failure.
                        retryPending = true;
                    }
                }
            }
        });
    }

    /**
     * Loads a new ad for the given activity
     */
    public void load(Activity activity) {
        activityRef = new WeakReference<>(activity);
        // A second load within 2000 ms of a fetch still in progress is dropped, though the
        // activity above has already been updated.
        if (isFetching() && System.currentTimeMillis() - getRequestTime() < 2000) {
            //Ignoring a duplicate request made shortly after the previous one
            return;
        }
        // The previous adapter is dropped first, so its late callbacks fail the identity check in
        // adapterListener.
        if (adapter != null) {
            adapter.destroy();
            adapter = null;
        }
        load();
    }

    /**
     * Shows the loaded ad, or loads one first when auto load is on
     */
    public void show(Activity activity) {
        activityRef = new WeakReference<>(activity);
        if (!isReady()) {
            if (AMSDK.isAutoLoad()) {
                showWhenReady = true;
                load(activityRef == null ? null : activityRef.get());
            } else {
                onAdError(new AdDisplayException("Ad is not ready"));
            }
            return;
        }
        try {
            adapter.show(activity);
            showWhenReady = false;
        } catch (Exception e) {
            // Keeping showWhenReady set means any reload started by onAdError is shown as soon as
            // it loads.
            showWhenReady = true;
            onAdError(new AdDisplayException("Error displaying interstitial", e));
        }
    }

    /**
     * Request ad from next network
     */
    private void requestNetworkAd(Activity activity) {
        if (!hasNextNetwork()) {
            // Running out of networks goes through onAdError, so with auto load on it may reload
            // once before the listener hears of it.
            onAdError(new NoAdAvailableException());
            return;
        }
        AdResponse.MediationNetwork network = nextNetwork();
        try {
            Logger.debug(logTag, "Requesting " + adType.value + " ad from " + network.name);
            startAdapter(activity, network);
        } catch (Throwable e) {
            Logger.error(logTag, "Error displaying ad: " + (network != null ? network.summary() : null) + "\n" + Logger.stackTrace(e));
            requestNetworkAd(activity);

        }
    }

    /**
     * Creates and starts mediation adapter
     */
    private void startAdapter(Activity activity, AdResponse.MediationNetwork network) {
        // Checks run in this order: null inputs, ad type mismatch, a known network name not set up
        // in this run, then the thread. Names unknown to AdNetworkName pass the setup check.
        if (network == null || activity == null)
            throw new NullPointerException();
        else if (network.adType != adType) {
            throw new IllegalStateException("Wrong ad type, expected " + adType + " but received " + network.adType);
        } else if (AdNetworkName.fromKey(network.name) != AdNetworkName.UNKNOWN && !AMSDK.hasNetworkName(network.name)) {
            throw new RuntimeException("Network is not setup in this run, check publisher panel and restart the app");
        } else if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Not main thread");
        }

        // The field is replaced before loading, so this adapter's load callback passes the
        // identity check.
        adapter = AdapterFactory.createFullscreenAdapter(adapterListener, network);
        if (adapter != null) {
            adapter.trackRequest();
            adapter.load(activity);
        } else if (network.name == null) {
            throw new NullPointerException("Network name is missing");
        } else {
            throw new RuntimeException("No adapter found for " + network.name);
        }
    }

    /**
     * Checks if next ad is be available to display
     *
     * @return true if ad is ready to be displayed
     */
    public boolean isReady() {
        return adapter != null && adapter.isReady();
    }

    public AdapterListener getListener() {
        return adapterListener;
    }

    /**
     * Does nothing unless retryPending was set. A pending error takes precedence over a loaded
     * adapter.
     */
    public void retry() {
        if (!retryPending) {
            // nothing is left undelivered
            return;
        }
        // the last event found no listener, deliver it again
        if (lastError != null) {
            onAdError(lastError);
        } else if (adapter != null) {
            onAdLoaded(adapter);
        }

    }
}
