/* Stand-in for the MobVista SDK (not the real library). */
package com.mobvista.msdk.out;

public interface RewardVideoListener {
    void onVideoLoadSuccess(String unitId);

    void onVideoLoadFail(String message);

    void onAdShow();

    void onAdClose(boolean completed, String rewardName, float rewardAmount);

    void onShowFail(String message);

    void onVideoAdClicked(String unitId);
}
