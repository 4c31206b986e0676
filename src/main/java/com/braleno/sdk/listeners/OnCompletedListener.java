/*
 * AdListener callback receiving a reward name and amount, both as strings.
 */
package com.braleno.sdk.listeners;

public interface OnCompletedListener extends AdListener {
    void onCompleted(String rewardName, String rewardAmount);
}
