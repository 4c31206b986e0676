/* Stand-in for the AppLovin SDK (not the real library): an empty banner view; a load serves a
 * blank test ad, reported received, then displayed, on the main looper. */
package com.applovin.adview;

import android.content.Context;
import android.view.View;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;

public class AppLovinAdView extends View {
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdDisplayListener displayListener;
    private boolean destroyed;

    public AppLovinAdView(AppLovinAdSize size, Context context) {
        super(context);
    }

    public void setAdLoadListener(AppLovinAdLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener displayListener) {
        this.displayListener = displayListener;
    }

    public void setAdClickListener(AppLovinAdClickListener clickListener) {
    }

    public void setAdViewEventListener(AppLovinAdViewEventListener eventListener) {
    }

    /**
     * In this stub, a load never contacts a server and never fails, unlike AppLovin's view, which
     * fetches an ad and can report failedToReceiveAd.
     */
    public void loadNextAd() {
        final AppLovinAd ad = new AppLovinAd() {
        };
        post(() -> {
            if (destroyed) return;
            if (loadListener != null) loadListener.adReceived(ad);
            if (displayListener != null) displayListener.adDisplayed(ad);
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
    }
}
