package com.braleno.sdk.listeners;

/**
 * Banner events: loaded, failed, showed and clicked.
 */
public interface AMBannerListener extends OnLoadedListener, OnFailedToLoad, OnShowedListener, OnClickedListener {
}
