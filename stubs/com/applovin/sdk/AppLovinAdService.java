/* Stand-in for the AppLovin SDK (not the real library): no network; each load serves a blank test
 * ad, reported on the main looper. */
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public final class AppLovinAdService {

    public void loadNextAd(AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.adReceived(new AppLovinAd() {
        }));
    }
}
