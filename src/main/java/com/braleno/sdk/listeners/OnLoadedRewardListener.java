/*
 * AdListener load callback that also carries the reward name and amount.
 */
package com.braleno.sdk.listeners;

public interface OnLoadedRewardListener extends AdListener {
    void onLoaded(String rewardName, String rewardAmount);
}
