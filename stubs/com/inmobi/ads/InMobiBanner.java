/* Stand-in for the InMobi SDK (not the real library): an empty banner view; a load serves a blank
 * test ad, reported load succeeded, then displayed, on the main looper. */
package com.inmobi.ads;

import android.content.Context;
import android.widget.RelativeLayout;

import java.util.Map;

public class InMobiBanner extends RelativeLayout {
    private BannerAdListener listener;

    public InMobiBanner(Context context, long placementId) {
        super(context);
    }

    public void setListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void setEnableAutoRefresh(boolean enabled) {
    }

    public void load() {
        final BannerAdListener l = listener;
        if (l == null) return;
        post(() -> {
            l.onAdLoadSucceeded(this);
            l.onAdDisplayed(this);
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public interface BannerAdListener {
        void onAdDisplayed(InMobiBanner banner);

        void onAdLoadSucceeded(InMobiBanner banner);

        void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status);

        void onAdDismissed(InMobiBanner banner);

        void onUserLeftApplication(InMobiBanner banner);

        void onAdInteraction(InMobiBanner banner, Map<Object, Object> params);

        void onAdRewardActionCompleted(InMobiBanner banner, Map<Object, Object> rewards);
    }
}
