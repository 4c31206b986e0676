/*
 * Wraps a Google Mobile Ads AdView as a banner adapter. createView must run before load: it builds
 * the view with a smart banner size and the network's placement id, attaches the listener and
 * keeps only a weak reference, so whoever holds the returned view keeps it alive. load, pause,
 * resume and destroy all act through that reference and do nothing, or in load's case report
 * failure, once it is unset or collected.
 */
package com.braleno.sdk.admob;

import android.app.Activity;
import android.view.View;

import com.braleno.sdk.adapter.AdapterListener;
import com.braleno.sdk.adapter.BannerAdapter;
import com.braleno.sdk.exceptions.AdException;
import com.braleno.sdk.models.AdResponse;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.lang.ref.WeakReference;

public class AdMobBannerAdapter extends BannerAdapter {

    private AdRequest adRequest = new AdRequest.Builder().build();
    /**
     * Weak so the adapter does not keep the view, and the Activity the view holds, alive after the
     * layout drops it.
     */
    private WeakReference<AdView> adViewRef;
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            notifyClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            notifyFailed(new AdException(AdMobSdk.describeError(errorCode)));
        }

        @Override
        public void onAdLeftApplication() {
            notifyLeftApplication();
        }

        @Override
        public void onAdOpened() {
        }

        @Override
        public void onAdLoaded() {
            // A successful banner load is reported as both loaded and opened, in that order, while
            // onAdOpened reports nothing.
            notifyLoaded();
            notifyOpened();
        }
    };

    public AdMobBannerAdapter(AdapterListener listener, AdResponse.MediationNetwork mediationNetwork) {
        super(listener, mediationNetwork);
    }

    @Override
    public void pause() {
        AdView adView = adViewRef == null ? null : adViewRef.get();
        if (adView == null)
            return;
        adView.pause();
    }

    @Override
    public void resume() {
        AdView adView = adViewRef == null ? null : adViewRef.get();
        if (adView == null)
            return;
        adView.resume();
    }

    @Override
    public View createView(Activity activity) {
        AdView view = new AdView(activity);
        view.setAdSize(AdSize.SMART_BANNER);
        view.setAdUnitId(getNetwork().placementId);
        view.setAdListener(adListener);
        adViewRef = new WeakReference<>(view);
        return view;
    }

    @Override
    public void load(Activity activity) {
        AdView adView = adViewRef == null ? null : adViewRef.get();
        // Reached when load runs before createView or after the view was collected.
        if (adView == null) {
            notifyFailed(new AdException("Ad not available"));
            return;
        }
        adView.loadAd(adRequest);
    }

    @Override
    public synchronized void destroy() {
        // The listener is cleared first, so any callback the view fires while being destroyed is
        // dropped.
        super.destroy();
        AdView adView = adViewRef == null ? null : adViewRef.get();
        if (adView != null)
            adView.destroy();
    }
}
