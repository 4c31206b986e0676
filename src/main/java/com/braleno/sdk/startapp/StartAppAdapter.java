/*
 * Serves a StartApp banner as a BannerAdapter. createView builds a banner bound to the shared
 * listener. That listener turns a received ad into loaded plus opened, a failure into a display
 * error, and a click into left-application.
 */
package com.braleno.sdk.startapp;

import android.app.Activity;
import android.view.View;

import com.braleno.sdk.adapter.AdapterListener;
import com.braleno.sdk.adapter.BannerAdapter;
import com.braleno.sdk.exceptions.AdDisplayException;
import com.braleno.sdk.models.AdResponse;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;

public class StartAppAdapter extends BannerAdapter {

  private BannerListener bannerListener = new BannerListener() {

    // A received banner is reported as loaded and opened together, because load does nothing for
    // this adapter.
    @Override public void onReceiveAd(View banner) {
      notifyLoaded();
      notifyOpened();
    }

    @Override public void onFailedToReceiveAd(View banner) {
      notifyFailed(new AdDisplayException("onFailedToReceiveAd"));
    }

    @Override public void onClick(View banner) {
      notifyLeftApplication();
    }
  };

  public StartAppAdapter(AdapterListener listener, AdResponse.MediationNetwork mediationNetwork) {
    super(listener, mediationNetwork);

  }

  /**
   * Views built after this call get a null listener, so their events are not reported.
   */
  @Override public void destroy() {
    super.destroy();
    bannerListener = null;
  }

  /**
   * A new Banner is created on each call, all sharing the same listener.
   */
  @Override public View createView(Activity ctx) {

    Banner banner = new Banner(ctx);
    banner.setBannerListener(bannerListener);

    return banner;
  }

  /**
   * Left empty because both load and open are reported from onReceiveAd of the banner built in
   * createView.
   */
  @Override public void load(Activity ctx) {

  }

  @Override public void resume() {

  }

  @Override public void pause() {

  }

}
