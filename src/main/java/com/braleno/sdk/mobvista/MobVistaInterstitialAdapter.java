/*
 * Wraps a MobVista interstitial handler as a fullscreen adapter. load() builds the handler once
 * per adapter and asks it to preload, and show() plays the ad only after a load-success callback
 * has set the loaded flag. Callbacks come through one static listener that routes them to the
 * adapter held in the static instance field, so only the most recently constructed adapter hears
 * events. destroy() drops the handler and clears the flag, so the next load starts over.
 */
package com.braleno.sdk.mobvista;

import android.app.Activity;

import com.braleno.sdk.adapter.AdapterListener;
import com.braleno.sdk.adapter.FullscreenAdapter;
import com.braleno.sdk.exceptions.AdException;
import com.braleno.sdk.models.AdResponse;
import com.mobvista.msdk.out.InterstitialListener;
import com.mobvista.msdk.out.MVInterstitialHandler;

import java.util.HashMap;

public class MobVistaInterstitialAdapter extends FullscreenAdapter {

    public MobVistaInterstitialAdapter(final AdapterListener _listener, final AdResponse.MediationNetwork _mediationNetwork) {
        super(_listener, _mediationNetwork);
        // Construction makes this adapter the target of the shared listener, replacing any earlier
        // one.
        instance = this;
    }


    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public synchronized boolean isReady() {
        // Readiness needs both a handler and a load-success callback that no later load failure,
        // show failure or shown ad has undone.
        return handler != null && loaded;
    }

    @Override
    public synchronized void destroy() {
        super.destroy();
        // A newer adapter stays the target; otherwise the shared listener drops every event until
        // another adapter is constructed.
        if (instance == this) instance = null;
        handler = null;
        loaded = false;
    }


    @Override
    public synchronized void load(final Activity context) {
        // The handler is built once and reused by later loads; destroy() nulls it so the next load
        // builds a new one from the placement id.
        if (handler == null) {
            final HashMap<String, Object> map = new HashMap<>();
            map.put("unit_id", getNetwork().placementId);
            handler = new MVInterstitialHandler(context, map);
            handler.setInterstitialListener(listener);
        }

        // The preload result arrives only through the static listener; nothing here sets the
        // loaded flag.
        handler.preload();
    }

    @Override
    public synchronized void show(final Activity context) {
        if (!isReady()) {
            notifyFailed(new AdException("Not ready yet"));
            return;
        }

        handler.show();
    }

    private boolean loaded = false;
    private MVInterstitialHandler handler;

    // the shared listener reports to the most recently created adapter
    private static MobVistaInterstitialAdapter instance;

    private static final InterstitialListener listener = new InterstitialListener() {

        @Override
        public void onInterstitialLoadSuccess() {
            if (instance == null) {
                return;
            }

            // Each callback sets the flag on the routed adapter before notifying: a load success
            // makes isReady() true, and a load failure, show failure or shown ad makes it false.
            instance.loaded = true;
            instance.notifyLoaded();
        }

        @Override
        public void onInterstitialLoadFail(final String message) {
            if (instance == null) {
                return;
            }

            instance.loaded = false;
            instance.notifyFailed(new AdException(message));
        }

        @Override
        public void onInterstitialShowSuccess() {
            if (instance == null) {
                return;
            }

            instance.loaded = false;
            instance.notifyOpened();
        }

        @Override
        public void onInterstitialShowFail(final String message) {
            if (instance == null) {
                return;
            }

            instance.loaded = false;
            instance.notifyFailed(new AdException(message));
        }

        @Override
        public void onInterstitialClosed() {
            if (instance == null) {
                return;
            }

            instance.notifyClosed();
        }

        @Override
        public void onInterstitialAdClick() {
            if (instance == null) {
                return;
            }

            instance.notifyLeftApplication();
        }

    };
}
