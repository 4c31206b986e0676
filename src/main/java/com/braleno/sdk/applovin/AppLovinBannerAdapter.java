/*
 * Wraps an AppLovin banner view as a mediation banner adapter, turning the view's load, display,
 * click and fullscreen-close callbacks into the base adapter's notify calls. createView builds the
 * view, attaches the four listeners and keeps only a weak reference to it. load, pause, resume and
 * destroy all reach the view through that reference. The host must call createView before load,
 * because load does nothing while the reference is unset or its view has been collected.
 */
package com.braleno.sdk.applovin;

import android.app.Activity;
import android.view.View;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.braleno.sdk.exceptions.AdException;
import com.braleno.sdk.adapter.AdapterListener;
import com.braleno.sdk.adapter.BannerAdapter;
import com.braleno.sdk.models.AdResponse;

import java.lang.ref.WeakReference;

public class AppLovinBannerAdapter extends BannerAdapter {

    /**
     * Weak so the adapter does not keep the view, and through it the activity, alive; every use
     * checks both the reference and its target for null.
     */
    private WeakReference<AppLovinAdView> bannerView;
    private AppLovinAdLoadListener loadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd ad) {
            notifyLoaded();
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            // The AppLovin numeric code survives only inside the message text, e.g. a code of -1
            // becomes "Error code: -1".
            notifyFailed(new AdException("Error code: " + errorCode));
        }
    };

    private AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd ad) {
            notifyOpened();
        }

        @Override
        public void adHidden(AppLovinAd ad) {

        }
    };

    private AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd ad) {
            notifyLeftApplication();
        }
    };

    private AppLovinAdViewEventListener viewEventListener = new AppLovinAdViewEventListener() {
        @Override
        public void adOpenedFullscreen(AppLovinAd ad, AppLovinAdView adView) {

        }

        @Override
        public void adClosedFullscreen(AppLovinAd ad, AppLovinAdView adView) {
            // Only the return from an expanded fullscreen view reports closed; hiding the banner
            // itself reports nothing.
            notifyClosed();
        }

        @Override
        public void adLeftApplication(AppLovinAd ad, AppLovinAdView adView) {

        }

        @Override
        public void adFailedToDisplay(AppLovinAd ad, AppLovinAdView adView, AppLovinAdViewDisplayErrorCode code) {

        }
    };

    public AppLovinBannerAdapter(AdapterListener listener, AdResponse.MediationNetwork network) {
        super(listener, network);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Base teardown runs first; the view is destroyed only if it still exists, so destroy
        // before createView does nothing beyond the base call.
        final AppLovinAdView adView = (bannerView == null) ? null : bannerView.get();
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void pause()
    {
        final AppLovinAdView adView = (bannerView == null) ? null : bannerView.get();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void resume()
    {
        final AppLovinAdView adView = (bannerView == null) ? null : bannerView.get();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public View createView(Activity activity) {
        AppLovinAdView view = new AppLovinAdView(AppLovinAdSize.BANNER, activity);
        view.setAdLoadListener(this.loadListener);
        view.setAdDisplayListener(this.displayListener);
        view.setAdClickListener(this.clickListener);
        view.setAdViewEventListener(this.viewEventListener);
        // Replaces any earlier reference, so after a second createView the lifecycle calls reach
        // only the newest view.
        bannerView = new WeakReference<>(view);
        return view;
    }

    @Override
    public void load(Activity activity) {
        final AppLovinAdView adView = (bannerView == null) ? null : bannerView.get();
        if (adView != null) {
            // Requests the next banner into the existing view; the outcome arrives through
            // loadListener, not as a return value.
            adView.loadNextAd();
        }
    }
}
