package com.braleno.sdk.listeners;

/**
 * Interstitial events: loaded, failed, showed, clicked and closed.
 */
public interface AMListener extends OnLoadedListener, OnFailedToLoad, OnShowedListener, OnClickedListener, OnClosedListener {
}
