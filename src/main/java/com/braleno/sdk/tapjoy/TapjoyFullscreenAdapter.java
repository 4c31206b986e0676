/*
 * Wraps a Tapjoy placement as a FullscreenAdapter. load needs the library to be connected already.
 * It reuses the placement while the placement's name matches the network's placement id, and
 * otherwise creates a new one wired to both listeners. If content is already present, load reports
 * loaded at once; otherwise it requests content. Placement events then drive the loaded, opened,
 * closed, failed and rewarded notifications, with video completion counting as the reward.
 */
package com.braleno.sdk.tapjoy;

import android.app.Activity;

import com.braleno.sdk.adapter.AdapterListener;
import com.braleno.sdk.adapter.FullscreenAdapter;
import com.braleno.sdk.exceptions.AdException;
import com.braleno.sdk.exceptions.NoAdAvailableException;
import com.braleno.sdk.models.AdResponse;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

public class TapjoyFullscreenAdapter extends FullscreenAdapter {

  private TJPlacement placement;

  private TJPlacementVideoListener videoListener = new TJPlacementVideoListener() {
    @Override public void onVideoStart(TJPlacement tjPlacement) {

    }

    @Override public void onVideoError(TJPlacement tjPlacement, String s) {

    }

    @Override public void onVideoComplete(TJPlacement tjPlacement) {
      notifyRewarded();
    }
  };

  private TJPlacementListener placementListener = new TJPlacementListener() {

    // A successful request that has content waits for onContentReady to report loaded; only a
    // request with no content fails here.
    @Override public void onRequestSuccess(TJPlacement tjPlacement) {
      if (!tjPlacement.isContentAvailable()) {
        notifyFailed(new NoAdAvailableException());
      }
    }

    @Override public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
      notifyFailed(new AdException(tjError.message));
    }

    @Override public void onContentReady(TJPlacement tjPlacement) {
      notifyLoaded();
    }

    @Override public void onContentShow(TJPlacement tjPlacement) {
      notifyOpened();
    }

    @Override public void onContentDismiss(TJPlacement tjPlacement) {
      notifyClosed();
    }

    // Purchase and reward requests from the placement are ignored.
    @Override public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest,
        String s) {
    }

    @Override public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest,
        String s, int i) {
    }
  };

  public TapjoyFullscreenAdapter(AdapterListener listener,
      AdResponse.MediationNetwork mediationNetwork) {
    super(listener, mediationNetwork);
  }

  /**
   * onActivityStart runs before the connection check, so it is called even when load then fails.
   */
  @Override public void load(Activity ctx) {
    Tapjoy.onActivityStart(ctx);

    if (!Tapjoy.isConnected()) {
      notifyFailed(new AdException("Network is not init!"));
      return;
    }

    // A placement is rebuilt when none exists or the placement id has changed, so switching from
    // id a to id b makes a new placement. An unchanged id keeps the existing placement and any
    // content it holds.
    if (placement == null || !placement.getName().equals(getNetwork().placementId)) {
      placement = Tapjoy.getPlacement(getNetwork().placementId, placementListener);
      placement.setMediationName("braleno");
      placement.setAdapterVersion("1.5.0");
      placement.setVideoListener(videoListener);
    }

    // Content that is already available is reported as loaded without a new request.
    if (isReady()) {
      notifyLoaded();
      return;
    }

    placement.requestContent();
  }

  @Override public void show(Activity ctx) {

    if (!isReady()) {
      notifyFailed(new AdException("Not ready to show"));
      return;
    }
    placement.showContent();
  }

  @Override public void resume() {

  }

  @Override public void pause() {

  }

  /**
   * Clears the placement and both listener references, so isReady returns false afterwards.
   */
  @Override public void destroy() {
    super.destroy();
    videoListener = null;
    placementListener = null;
    placement = null;
  }

  /**
   * Treats the placement as ready when its content is either ready or merely available.
   */
  @Override public boolean isReady() {
    return placement != null && (placement.isContentReady() || placement.isContentAvailable());
  }
}
