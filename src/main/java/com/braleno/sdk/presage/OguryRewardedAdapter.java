/*
 * Connects a Presage opt-in video to the FullscreenAdapter notifications. load creates the video
 * for the network's placement id and attaches the callback. The library's events then drive the
 * loaded, opened, rewarded, closed and failed notifications, and show plays the video only once
 * the library says it can show.
 */
package com.braleno.sdk.presage;

import android.app.Activity;

import com.braleno.sdk.adapter.AdapterListener;
import com.braleno.sdk.adapter.FullscreenAdapter;
import com.braleno.sdk.exceptions.AdException;
import com.braleno.sdk.models.AdResponse;

import io.presage.ads.PresageOptinVideo;
import io.presage.ads.optinvideo.RewardItem;

public class OguryRewardedAdapter extends FullscreenAdapter {

  private PresageOptinVideo optinVideo;

  private PresageOptinVideo.PresageOptinVideoCallback optinVideoCallback =
      new PresageOptinVideo.PresageOptinVideoCallback() {

        // Availability alone is not reported; loaded is signalled only from onAdLoaded.
        @Override public void onAdAvailable() {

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

        // The reward item's contents are not passed on; the listener learns only that a reward was
        // earned.
        @Override public void onAdRewarded(RewardItem rewardItem) {
          notifyRewarded();
        }

        @Override public void onAdClosed() {
          notifyClosed();
        }

        @Override public void onAdError(int errorCode) {
          notifyFailed(new AdException("Error code " + errorCode));
        }
      };

  public OguryRewardedAdapter(AdapterListener listener,
      AdResponse.MediationNetwork mediationNetwork) {
    super(listener, mediationNetwork);
  }

  @Override public void load(Activity activity) {
    // Each call builds a fresh video for the current placement id and replaces the stored
    // reference.
    optinVideo = new PresageOptinVideo(activity, getNetwork().placementId);
    optinVideo.setPresageOptinVideoCallback(optinVideoCallback);
    optinVideo.load();
  }

  /**
   * Calling show before a successful load reports a failure instead of playing.
   */
  @Override public void show(Activity ctx) {
    if (!isReady()) {
      notifyFailed(new AdException("Ad not available"));
      return;
    }

    optinVideo.show();
  }

  @Override public boolean isReady() {
    return optinVideo != null && optinVideo.canShow();
  }

  @Override public void resume() {

  }

  @Override public void pause() {

  }

  /**
   * Destroys the video and clears the reference, so isReady returns false until load is called
   * again.
   */
  @Override public synchronized void destroy() {
    super.destroy();
    if (optinVideo != null) {
      optinVideo.destroy();
      optinVideo = null;
    }
  }
}
