/*
 * Connects a Presage interstitial to the FullscreenAdapter notifications. load creates the
 * interstitial for the network's placement id and attaches the callback. Library events are then
 * forwarded as loaded, opened, closed or failed, and show plays the ad only once the library
 * reports it can show.
 */
package com.braleno.sdk.presage;

import android.app.Activity;

import com.braleno.sdk.adapter.AdapterListener;
import com.braleno.sdk.adapter.FullscreenAdapter;
import com.braleno.sdk.exceptions.AdException;
import com.braleno.sdk.models.AdResponse;
import com.braleno.sdk.util.Logger;

import io.presage.ads.PresageInterstitial;

public class OguryInterstitialAdapter extends FullscreenAdapter {

  private PresageInterstitial interstitial;

  /**
   * Maps library events to listener notifications. Both "not available" and error codes are
   * reported as failures, with the code included in the message.
   */
  private PresageInterstitial.PresageInterstitialCallback interstitialCallback
      = new PresageInterstitial.PresageInterstitialCallback() {

    @Override public void onAdAvailable() {
      Logger.log("AAAA", "AAAAAAAAAA");
    }

    @Override public void onAdNotAvailable() {
      notifyFailed(new AdException("AdNotAvailable"));
    }

    @Override public void onAdLoaded() {
      notifyLoaded();
    }

    @Override public void onAdDisplayed() {
      notifyOpened();
    }

    @Override public void onAdClosed() {
      notifyClosed();
    }

    @Override public void onAdError(int errorCode) {
      notifyFailed(new AdException("Error code " + errorCode));
    }
  };

  public OguryInterstitialAdapter(AdapterListener listener,
      AdResponse.MediationNetwork mediationNetwork) {
    super(listener, mediationNetwork);
  }

  /**
   * Each call builds a fresh interstitial for the current placement id and replaces the stored
   * reference.
   */
  @Override public void load(Activity activity) {
    interstitial = new PresageInterstitial(activity, getNetwork().placementId);
    interstitial.setPresageInterstitialCallback(interstitialCallback);
    interstitial.load();
  }

  /**
   * Calling show before load, or before the ad can show, reports a failure instead of showing.
   */
  @Override public void show(Activity ctx) {
    if (!isReady()) {
      notifyFailed(new AdException("Ad not available"));
      return;
    }

    interstitial.show();
  }

  @Override public boolean isReady() {
    return interstitial != null && interstitial.canShow();
  }

  @Override public void resume() {

  }

  @Override public void pause() {

  }

  /**
   * Destroys the library object and clears the reference, so isReady returns false afterwards.
   */
  @Override public synchronized void destroy() {
    super.destroy();
    if (interstitial != null) {
      interstitial.destroy();
      interstitial = null;
    }
  }
}
