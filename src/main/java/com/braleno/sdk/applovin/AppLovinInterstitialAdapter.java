/*
 * Loads and shows AppLovin interstitials through the ad service and a dialog, reporting results
 * through the base fullscreen adapter's notify calls. load builds a fresh dialog with display and
 * click listeners and asks the ad service for the next interstitial. The load listener stores the
 * received ad in pendingAd. show hands that ad to the dialog, and readiness requires both the
 * stored ad and the dialog.
 */
package com.braleno.sdk.applovin;

import android.app.Activity;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.braleno.sdk.exceptions.AdException;
import com.braleno.sdk.adapter.AdapterListener;
import com.braleno.sdk.adapter.FullscreenAdapter;
import com.braleno.sdk.models.AdResponse;

public class AppLovinInterstitialAdapter extends FullscreenAdapter {

    /**
     * Non-null only between a successful load and the next display, failure, show or destroy.
     */
    private AppLovinAd pendingAd;
    private AppLovinInterstitialAdDialog interstitialDialog;
    private AppLovinAdLoadListener loadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            pendingAd = appLovinAd;
            notifyLoaded();
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            pendingAd = null;
            notifyFailed(new AdException("Error code: " + errorCode));
        }
    };

    private AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            pendingAd = null;
            notifyOpened();
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            // Closed is reported on hide; the dialog stays set, but isReady stays false until a
            // new ad arrives.
            notifyClosed();
        }
    };

    private AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            notifyLeftApplication();
        }
    };

    public AppLovinInterstitialAdapter(AdapterListener listener, AdResponse.MediationNetwork network) {
        super(listener, network);
    }

    @Override
    public void pause()
    {
    }

    @Override
    public void resume()
    {
    }

    @Override
    public boolean isReady() {
        // False after construction, after destroy, and once an ad has been shown or has started
        // displaying, since each of those clears pendingAd.
        return pendingAd != null && interstitialDialog != null;
    }

    @Override
    public void load(Activity activity) {
        if (isReady()) {
            // An ad already held is reused: listeners are told it loaded again, and no new request
            // is made.
            notifyLoaded();
            return;
        }
        pendingAd = null;
        // A new dialog is built on each load, and show uses only the latest one.
        interstitialDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity), activity);
        interstitialDialog.setAdDisplayListener(displayListener);
        interstitialDialog.setAdClickListener(clickListener);
        AppLovinSdk.getInstance(activity).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, loadListener);
    }

    @Override
    public void show(Activity activity) {
        if (!isReady()) {
            notifyFailed(new AdException("Not ready to display"));
            return;
        }
        // Clearing pendingAd right after the call makes a repeated show fail with "Not ready to
        // display" until the next load.
        interstitialDialog.showAndRender(pendingAd);
        pendingAd = null;
    }

    @Override
    public void destroy() {
        super.destroy();
        pendingAd = null;
        interstitialDialog = null;
        // After destroy, load() would pass a null listener to the ad service, so the adapter is not
        // meant for reuse.
        loadListener = null;
    }

}
