/*
 * Runs one ad request for a single ad format and keeps the returned list of mediation networks as
 * a cursor that subclasses walk one entry at a time. load() fails at once if SDK initialization
 * has finished without success, and is ignored while an earlier request task is still running.
 * Otherwise it clears the old list and index, stamps the request time and runs an AdRequestTask
 * against the server URL. The task's callback stores the networks and posts onNetworksReceived to
 * the main thread, or posts onLoadError. Subclasses then call hasNextNetwork and nextNetwork to
 * try the networks in the order the server sent them.
 */
package com.braleno.sdk;

import android.os.AsyncTask;

import com.braleno.sdk.exceptions.AdException;
import com.braleno.sdk.exceptions.CommunicationCanceledException;
import com.braleno.sdk.exceptions.CommunicationException;
import com.braleno.sdk.exceptions.NoAdAvailableException;
import com.braleno.sdk.listeners.AdListener;
import com.braleno.sdk.listeners.OnFailedToLoad;
import com.braleno.sdk.models.AMError;
import com.braleno.sdk.models.AdResponse;
import com.braleno.sdk.models.AdType;
import com.braleno.sdk.net.AdRequestTask;
import com.braleno.sdk.net.ResponseCallback;
import com.braleno.sdk.util.Logger;
import com.braleno.sdk.util.MainHandler;

/**
 * Base class for ad load implementation.
 */
public abstract class AdLoader {
    /**
     * Taken from the runtime subclass, so a BannerAdManager logs under "BannerAdManager".
     */
    private final String logTag = getClass().getSimpleName();
    private final AdType adFormat;
    private AdResponse.MediationNetwork[] networks;
    private AdRequestTask fetchTask;
    /**
     * -1 means no network has been handed out yet; nextNetwork increments before reading, so its
     * first call returns index 0.
     */
    private int networkIndex = -1;
    /**
     * Stays -1 until the first request that actually starts.
     */
    private long requestTime = -1;


    public AdLoader(AdType adFormat) {
        this.adFormat = adFormat;
    }

    protected synchronized void load() {
        // This fails fast only when init has finished and failed; while init is still running, the
        // request goes ahead.
        if (!AMSDK.isInitSuccess() && AMSDK.isInitFinished()) {
            AdListener listener = AMSDK.getListener(adFormat);
            if (listener instanceof OnFailedToLoad) {
                ((OnFailedToLoad) listener).onFailed(AMError.NOT_INIT);
            }
            return;
        }

        // The check stays true until the AsyncTask reaches FINISHED, so a second load during a
        // pending request only logs a warning.
        if (isFetching()) {
            Logger.warn(logTag, "Ad is already loading!");
            return;
        }
        requestTime = System.currentTimeMillis();
        // Resetting before the task starts makes hasNextNetwork report false until the new
        // response arrives.
        networks = null;
        networkIndex = -1;
        Logger.debug(logTag, "Loading new ad array... [" + adFormat.value + "]");

        fetchTask = new AdRequestTask(adFormat);
        fetchTask.setCallback(responseCallback);
        fetchTask.execute(new String[]{AMSDK.serverUrl()});
    }


    protected synchronized boolean isFetching() {
        return fetchTask != null && fetchTask.getStatus() != AsyncTask.Status.FINISHED;
    }

    protected synchronized boolean hasNextNetwork() {
        // With 3 networks, index 1 gives 2 < 3, so true; index 2 gives 3 < 3, so false.
        return networks != null && networkIndex + 1 < networks.length;
    }

    protected synchronized AdResponse.MediationNetwork nextNetwork() {
        if (!hasNextNetwork()) return null;
        networkIndex++;
        return networks[networkIndex];
    }

    /**
     * A null or any unlisted exception type falls through to INTERNAL_ERROR.
     */
    protected AMError toAdError(Exception ex) {
        if (ex instanceof NoAdAvailableException) {
            return AMError.NO_ADS;
        } else if (ex instanceof CommunicationException) {
            return AMError.COMUNICATION_ERROR;
        } else {
            return AMError.INTERNAL_ERROR;
        }
    }


    public long getRequestTime() {
        return requestTime;
    }

    protected synchronized boolean hasNetworks() {
        return networks != null && networks.length > 0;
    }

    protected abstract void onNetworksReceived();

    protected void runOnMain(Runnable runnable) {
        MainHandler.post(runnable);
    }

    protected abstract void onLoadError(AdException adException);

    private ResponseCallback<AdResponse> responseCallback = new ResponseCallback<AdResponse>() {
        @Override
        public void onSuccess(AdResponse response) {
            // The lock serializes this assignment with the synchronized cursor methods; the
            // subclass hook runs later on the main thread.
            synchronized (AdLoader.this) {
                networks = response.mediationNetworks;
                MainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onNetworksReceived();
                    }
                });
            }
        }

        @Override
        public void onFailure(final Throwable error) {
            MainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onLoadError(new CommunicationException(error));
                }
            });
        }

        @Override
        public void onOffline(final boolean offline) {
            // A true flag is reported as a missing connection; a false flag is reported as a
            // cancelled request.
            MainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (offline) {
                        onLoadError(new CommunicationException("No internet connection"));
                    } else {
                        onLoadError(new CommunicationCanceledException());
                    }
                }
            });
        }
    };
}
