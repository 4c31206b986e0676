package com.braleno.sdk.adapter;

import android.app.Activity;

/**
 * Fullscreen contract used by InterstitialAdController: load first, show later.
 */
public interface FullscreenAd extends AdLifecycle {
    void load(Activity activity);

    /**
     * Expected only after load has finished; show does not load first.
     */
    void show(Activity activity);
}
