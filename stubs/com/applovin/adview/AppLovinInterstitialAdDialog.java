/* Stand-in for the AppLovin SDK (not the real library): showing reports displayed, then hidden,
 * each posted to the main looper. */
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;

public final class AppLovinInterstitialAdDialog {
    private AppLovinAdDisplayListener displayListener;

    public void setAdDisplayListener(AppLovinAdDisplayListener displayListener) {
        this.displayListener = displayListener;
    }

    /**
     * The click listener is dropped, so this stub never reports a click, unlike the SDK.
     */
    public void setAdClickListener(AppLovinAdClickListener clickListener) {
    }

    public void showAndRender(final AppLovinAd ad) {
        final AppLovinAdDisplayListener l = displayListener;
        if (l == null) return;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> l.adDisplayed(ad));
        main.post(() -> l.adHidden(ad));
    }
}
