package com.braleno.sdk.inmobi;

import android.app.Activity;

import com.braleno.sdk.adapter.AdapterListener;
import com.braleno.sdk.adapter.FullscreenAdapter;
import com.braleno.sdk.exceptions.AdDisplayException;
import com.braleno.sdk.exceptions.AdException;
import com.braleno.sdk.models.AdResponse;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;

import java.util.Map;

/**
 * Interstitial adapter over InMobiInterstitial; one interstitial is built per adapter and reused
 * by later loads.
 */
public class InMobiFullscreenAdapter extends FullscreenAdapter {
    private static final String TAG = "c";

    public InMobiFullscreenAdapter(final AdapterListener _listener, final AdResponse.MediationNetwork _mediationNetwork) {
        super(_listener, _mediationNetwork);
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
        // With interstitial cleared, isReady() returns false and the next load() builds a new one,
        // which would then get a null listener.
        interstitial = null;
        listener = null;
    }

    @Override
    public boolean isReady() {
        // False before the first load() and after destroy().
        return interstitial != null && interstitial.isReady();
    }

    @Override
    public void load(final Activity context) {
        // Built only once, so later loads keep the context from the first call.
        if (interstitial == null) {
            /*
            Parsing in Long format will throw NumberFormatException with invalid value.
            */
            interstitial = new InMobiInterstitial(context, Long.parseLong(getNetwork().placementId), listener);
        }
        // An ad that is already loaded is reported again instead of being requested a second time.
        if (isReady()) {
            notifyLoaded();
        } else {
            interstitial.load();
        }
    }

    @Override
    public void show(final Activity context) {
        // Showing before the ad is ready reports a failure through the listener rather than
        // throwing.
        if (!isReady()) {
            notifyFailed(new AdException("Not ready yet"));
            return;
        }
        interstitial.show();
    }


    private InMobiInterstitial interstitial;

    private InMobiInterstitial.InterstitialAdListener2 listener = new InMobiInterstitial.InterstitialAdListener2() {
        /**
         * Notification of an ad load failure.
         */
        @Override
        public void onAdLoadFailed(final InMobiInterstitial inMobiInterstitial, final InMobiAdRequestStatus inMobiAdRequestStatus) {
            // Load failures and display failures both arrive as AdDisplayException.
            notifyFailed(new AdDisplayException(inMobiAdRequestStatus.getMessage()));
        }


        /**
         * Notification after ad is loaded successfully
         */
        @Override
        public void onAdLoadSucceeded(final InMobiInterstitial inMobiInterstitial) {
            notifyLoaded();
        }

        /**
         * Notification when the user completes an interaction because of which a reward should be given.
         */
        @Override
        public void onAdRewardActionCompleted(final InMobiInterstitial inMobiInterstitial,
                                              final Map<Object, Object> map) {
            // The reward is forwarded as is, and the map is ignored.
            notifyRewarded();
        }

        /**
         * Notification when the ad will be presented on the screen.
         */
        @Override
        public void onAdWillDisplay(final InMobiInterstitial inMobiInterstitial) {

        }

        /**
         * Notification when the ad could not be presented on the screen
         */
        @Override
        public void onAdDisplayFailed(final InMobiInterstitial inMobiInterstitial) {
            notifyFailed(new AdDisplayException("onAdDisplayFailed"));
        }

        /**
         * Notification when the ad is displayed on the screen
         */
        @Override
        public void onAdDisplayed(final InMobiInterstitial inMobiInterstitial) {
            // The impression counts on display, not on onAdWillDisplay.
            notifyOpened();
        }

        /**
         * Notification when the user dismisses the ad
         */
        @Override
        public void onAdDismissed(final InMobiInterstitial inMobiInterstitial) {
            notifyClosed();
        }

        /**
         * Notification when the control goes to the background due to some user action like click, download etc.
         */
        @Override
        public void onUserLeftApplication(final InMobiInterstitial inMobiInterstitial) {
            // Leaving the app is the event reported as a click.
            notifyLeftApplication();
        }

        /**
         * Notification when some user action has occured on the ad.
         */
        @Override
        public void onAdInteraction(final InMobiInterstitial inMobiInterstitial, final Map<Object, Object> map) {

        }

        @Override
        public void onAdReceived(final InMobiInterstitial inMobiInterstitial) {

        }
    };
}
