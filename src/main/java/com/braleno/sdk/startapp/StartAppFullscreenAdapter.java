/*
 * Runs a StartApp full-screen ad in rewarded-video or automatic mode, chosen from the network's ad
 * type. load creates the StartAppAd once, reuses it afterwards, and requests an ad in the chosen
 * mode. Receive and display events feed the adapter notifications, and in rewarded mode video
 * completion becomes notifyRewarded. The listeners are protected fields, so subclasses can replace
 * them.
 */
package com.braleno.sdk.startapp;

import android.app.Activity;

import com.braleno.sdk.adapter.AdapterListener;
import com.braleno.sdk.adapter.FullscreenAdapter;
import com.braleno.sdk.exceptions.AdDisplayException;
import com.braleno.sdk.exceptions.AdException;
import com.braleno.sdk.models.AdResponse;
import com.braleno.sdk.models.AdType;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppFullscreenAdapter extends FullscreenAdapter {

  protected StartAppAd ad;
  protected final StartAppAd.AdMode adMode;
  protected VideoListener videoListener = new VideoListener() {
    @Override public void onVideoCompleted() {
      notifyRewarded();
    }
  };
  protected AdEventListener adEventListener = new AdEventListener() {
    @Override public void onReceiveAd(Ad ad) {
      notifyLoaded();
    }

    @Override public void onFailedToReceiveAd(Ad ad) {
      // A null ad gives an empty error message rather than a NullPointerException.
      notifyFailed(new AdDisplayException(ad == null ? "" : ad.getErrorMessage()));
    }
  };
  protected AdDisplayListener adDisplayListener = new AdDisplayListener() {
    @Override public void adHidden(Ad ad) {
      notifyClosed();
    }

    @Override public void adDisplayed(Ad ad) {
      notifyOpened();
    }

    @Override public void adClicked(Ad ad) {
      notifyLeftApplication();
    }

    @Override public void adNotDisplayed(Ad ad) {
      notifyFailed(new AdDisplayException(ad == null ? "" : ad.getErrorMessage()));
    }
  };

  /**
   * The mode is fixed at construction: the REWARDED_VIDEO ad type selects rewarded mode, and any
   * other ad type, including null, selects AUTOMATIC.
   */
  public StartAppFullscreenAdapter(AdapterListener listener, AdResponse.MediationNetwork mediationNetwork) {
    super(listener, mediationNetwork);

    if (mediationNetwork.adType == AdType.REWARDED_VIDEO) {
      adMode = StartAppAd.AdMode.REWARDED_VIDEO;
    } else {
      adMode = StartAppAd.AdMode.AUTOMATIC;
    }
  }

  /**
   * The StartAppAd is built from the first activity passed in and kept, so later calls with other
   * activities only issue new ad requests.
   */
  @Override public void load(Activity activity) {
    if (ad == null) {
      ad = new StartAppAd(activity);
    }

    // Video completion is wired only in rewarded mode, so notifyRewarded() never fires for other
    // modes.
    if (adMode == StartAppAd.AdMode.REWARDED_VIDEO) {
      ad.setVideoListener(videoListener);
    }

    ad.loadAd(adMode, adEventListener);
  }

  /**
   * Calling show before the ad reports ready sends a failure instead of showing.
   */
  @Override public void show(Activity ctx) {

    if (!isReady()) {
      notifyFailed(new AdException("Not ready yet"));
      return;
    }

    ad.showAd(adDisplayListener);
  }

  /**
   * Lifecycle calls are forwarded only after load has created the ad.
   */
  @Override public void resume() {
    if (ad != null) {
      ad.onResume();
    }
  }

  @Override public void pause() {
    if (ad != null) {
      ad.onPause();
    }
  }

  /**
   * Clears the event and display listeners; the ad object and the video listener are kept.
   */
  @Override public void destroy() {
    super.destroy();
    adEventListener = null;
    adDisplayListener = null;
  }

  @Override public boolean isReady() {
    return ad != null && ad.isReady();
  }
}
