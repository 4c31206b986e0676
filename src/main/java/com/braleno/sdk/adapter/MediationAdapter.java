package com.braleno.sdk.adapter;

import com.braleno.sdk.exceptions.AdException;
import com.braleno.sdk.models.AdResponse;
import com.braleno.sdk.net.HttpRequestTask;

/**
 * Shared base for every network adapter: owns the listener and the once-only tracking flags.
 */
public abstract class MediationAdapter implements AdLifecycle {

    private AdapterListener listener;
    private final AdResponse.MediationNetwork network;
    private volatile boolean impressionTracked = false;
    private volatile boolean clickTracked = false;
    private volatile boolean completionTracked = false;

    public MediationAdapter(AdapterListener listener, AdResponse.MediationNetwork network) {
        this.listener = listener;
        this.network = network;
    }

    public AdResponse.MediationNetwork getNetwork() {
        return network;
    }

    @Override
    public synchronized void destroy() {
        // After destroy every notify method becomes a no-op, so late network callbacks cannot reach
        // a released listener.
        this.listener = null;
    }

    /**
     * Notify methods are synchronized with destroy, so a callback either runs fully before destroy
     * or is dropped.
     */
    public synchronized void notifyFailed(AdException e) {
        if (listener == null)
            return;
        listener.onFailed(this, e);
    }

    public synchronized void notifyLoaded() {
        if (listener == null)
            return;
        listener.onLoaded(this);
    }

    public synchronized void notifyClosed() {
        if (listener == null)
            return;
        listener.onClosed(this);
    }

    public synchronized void notifyOpened() {
        if (listener == null)
            return;
        listener.onOpened(this);
    }

    public synchronized void notifyLeftApplication() {
        if (listener == null)
            return;
        listener.onLeftApplication(this);
    }

    public synchronized void notifyRewarded() {
        if (listener == null)
            return;
        listener.onRewarded(this);
    }

    // Sends the request tracking URL, if one is configured
    public synchronized boolean trackRequest() {
        if (network.creative.requestUrl == null)
            return false;
        new HttpRequestTask<>(Void.class).execute(network.creative.requestUrl);
        return true;
    }

    // Sends the impression request once; returns false if it was already sent
    public synchronized boolean trackImpression() {
        if (impressionTracked)
            return false;
        impressionTracked = true;
        // The flag is set before the request, under the lock, so two concurrent calls send at most
        // one request.
        new HttpRequestTask<>(Void.class).execute(network.creative.impressionUrl);
        return true;
    }

    // Sends the click request once; returns false if it was already sent
    public synchronized boolean trackClick() {
        if (clickTracked)
            return false;
        clickTracked = true;
        new HttpRequestTask<>(Void.class).execute(network.creative.clickUrl);
        return true;
    }

    // Sends the completion request once, if a URL is configured
    public synchronized boolean trackCompletion() {
        if (completionTracked)
            return false;
        // A missing completion URL leaves the flag unset, so a later call still returns false
        // without sending anything.
        if (network.creative.completionUrl == null)
            return false;
        completionTracked = true;
        new HttpRequestTask<>(Void.class).execute(network.creative.completionUrl);
        return true;
    }

    /**
     * Unlike the other trackers this has no flag, so every call sends a request when a failure URL
     * is set.
     */
    public synchronized boolean trackFailure() {
        if (network.creative.failureUrl == null)
            return false;
        new HttpRequestTask<>(Void.class).execute(network.creative.failureUrl);
        return true;
    }

}
