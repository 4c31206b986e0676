package com.braleno.sdk.adapter;

import android.app.Activity;
import android.view.View;

/**
 * Banner contract used by BannerAdManager: the view is created and attached first, then loaded.
 */
public interface BannerAd extends AdLifecycle {
    /**
     * Returns the view the manager attaches before it calls load.
     */
    View createView(Activity activity);

    void load(Activity activity);
}
