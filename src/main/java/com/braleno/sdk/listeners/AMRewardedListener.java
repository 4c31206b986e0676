package com.braleno.sdk.listeners;

/**
 * Rewarded video events: loaded with the reward, failed, showed, clicked, closed and completed.
 */
public interface AMRewardedListener extends OnLoadedRewardListener, OnFailedToLoad, OnShowedListener, OnClickedListener,
        OnClosedListener, OnCompletedListener {
}
