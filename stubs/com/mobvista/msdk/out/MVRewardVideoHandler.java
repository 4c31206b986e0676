/* Stand-in for the MobVista SDK (not the real library): a load serves a blank test video; a show
 * reports shown, then closed with the video completed, each posted to the main looper. */
package com.mobvista.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MVRewardVideoHandler {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String unitId;
    private RewardVideoListener listener;
    private boolean ready;

    public MVRewardVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        main.post(() -> {
            ready = true;
            listener.onVideoLoadSuccess(unitId);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(String rewardId) {
        ready = false;
        main.post(() -> listener.onAdShow());
        main.post(() -> listener.onAdClose(true, rewardId, 0f));
    }
}
