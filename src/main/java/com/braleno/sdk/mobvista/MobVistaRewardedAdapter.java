/*
 * Wraps a MobVista reward-video handler as a fullscreen adapter. Each load() builds a new handler
 * for the placement, attaches the shared static listener and starts loading, and readiness is read
 * from the handler itself rather than from a flag. Events reach only the adapter held in the
 * static instance field, which each constructor overwrites and destroy() clears. A close with the
 * reward flag set reports a reward before the close.
 */
package com.braleno.sdk.mobvista;

import android.app.Activity;

import com.braleno.sdk.adapter.AdapterListener;
import com.braleno.sdk.adapter.FullscreenAdapter;
import com.braleno.sdk.exceptions.AdException;
import com.braleno.sdk.models.AdResponse;
import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.mobvista.msdk.out.RewardVideoListener;

public class MobVistaRewardedAdapter extends FullscreenAdapter {


    public MobVistaRewardedAdapter(final AdapterListener _listener, final AdResponse.MediationNetwork _mediationNetwork) {
        super(_listener, _mediationNetwork);
        instance = this;
    }



    @Override
    public void pause() {

    }

    @Override
    public void resume() {
    }

    @Override
    public boolean isReady() {
        // With no local loaded flag, the handler's own isReady() decides, so this is false before
        // the first load().
        return handler != null && handler.isReady();
    }

    @Override
    public synchronized void destroy() {
        super.destroy();
        // Only the callback target is cleared, unless a newer adapter took it; the handler is kept.
        if (instance == this) instance = null;
    }

    @Override
    public void load(final Activity context) {
        // A new handler replaces any previous one on every call, so show() and isReady() use the
        // latest one.
        handler = new MVRewardVideoHandler(context, getNetwork().placementId);
        handler.setRewardVideoListener(listener);
        handler.load();
    }

    @Override
    public void show(final Activity context) {
        if (!isReady()) {
            notifyFailed(new AdException("Not ready yet"));
            return;
        }

        handler.show(null);
    }

    private MVRewardVideoHandler handler;

    // the shared listener reports to the most recently created adapter
    private static MobVistaRewardedAdapter instance;
    private static RewardVideoListener listener = new RewardVideoListener() {

        @Override
        public void onVideoLoadSuccess(final String s) {
            // Events are dropped while no adapter is the target, such as after the target's
            // destroy().
            if (instance == null) {
                return;
            }

            instance.notifyLoaded();
        }

        @Override
        public void onVideoLoadFail(final String s) {
            if (instance == null) {
                return;
            }

            instance.notifyFailed(new AdException(s));
        }

        @Override
        public void onAdShow() {
            if (instance == null) {
                return;
            }

            instance.notifyOpened();
        }

        @Override
        public void onAdClose(final boolean b, final String s, final float v) {
            if (instance == null) {
                return;
            }

            // The first argument decides the reward: onAdClose(true, ...) reports rewarded and
            // then closed, while onAdClose(false, ...) reports only closed.
            if (b) {
                instance.notifyRewarded();
            }
            instance.notifyClosed();
        }

        @Override
        public void onShowFail(final String s) {
            if (instance == null) {
                return;
            }

            instance.notifyFailed(new AdException(s));
        }

        @Override
        public void onVideoAdClicked(final String s) {
            if (instance == null) {
                return;
            }

            instance.notifyLeftApplication();
        }
    };
}
