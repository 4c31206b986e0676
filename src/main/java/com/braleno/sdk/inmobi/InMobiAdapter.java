package com.braleno.sdk.inmobi;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.braleno.sdk.adapter.AdapterListener;
import com.braleno.sdk.exceptions.AdDisplayException;
import com.braleno.sdk.models.AdResponse;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Banner adapter over InMobiBanner; createView() only builds the view, and load() makes the ad
 * request.
 */
public class InMobiAdapter extends com.braleno.sdk.adapter.BannerAdapter {

    @Override
    public View createView(final Activity context) {
        return createBanner(context);
    }

    public InMobiAdapter(final AdapterListener _listener, final AdResponse.MediationNetwork _mediationNetwork) {
        super(_listener, _mediationNetwork);
    }

    @Override
    public void pause() {
        // banner is null before load() and the weak reference may be cleared, so both cases are
        // checked.
        final InMobiBanner _banner = banner == null ? null : banner.get();
        if (_banner != null) {
            _banner.pause();
        }
    }

    @Override
    public void resume() {
        final InMobiBanner _banner = banner == null ? null : banner.get();
        if (_banner != null) {
            _banner.resume();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // A banner created after this would be given a null listener.
        listener = null;
    }

    /**
     * Builds the banner without requesting an ad; load() requests it.
     */
    public InMobiBanner createBanner(final Activity context) {
        /*
        Parsing in Long format will throw exception with invalid value.
        */
        final InMobiBanner _banner = new InMobiBanner(context, Long.parseLong(getNetwork().placementId));
        _banner.setListener(listener);
        // With auto refresh off, each ad request comes only from load().
        _banner.setEnableAutoRefresh(false);
        _banner.setGravity(Gravity.CENTER);
        // Only a weak reference is kept; whoever holds the returned view keeps the banner alive.
        banner = new WeakReference<>(_banner);
        return _banner;
    }

    @Override
    public void load(final Activity context) {
        // If createView() never ran or the banner was collected, nothing is requested and no
        // callback fires.
        final InMobiBanner _banner = banner == null ? null : banner.get();
        if (_banner != null) {
            _banner.load();
        }
    }

    private WeakReference<InMobiBanner> banner;

    private InMobiBanner.BannerAdListener listener = new InMobiBanner.BannerAdListener() {
        /**
         * Notification of a impression seen for InMobiBanner.
         */
        @Override
        public void onAdDisplayed(final InMobiBanner inMobiBanner) {
        }


        /**
         * Notification of banner AdLoadSucceeded
         */
        @Override
        public void onAdLoadSucceeded(final InMobiBanner inMobiBanner) {
            // Loaded and shown are reported together, because the request is made from load().
            notifyLoaded();
            notifyOpened(); // fire impression
        }

        /**
         * Notification of failure when loading a banner ad.
         */
        @Override
        public void onAdLoadFailed(final InMobiBanner inMobiBanner,

                                    final InMobiAdRequestStatus inMobiAdRequestStatus) {
            // The failure carries InMobi's status message.
            notifyFailed(new AdDisplayException(inMobiAdRequestStatus.getMessage()));
        }

        /**
         * Notification of a InMobiBanner dismiss
         */
        @Override
        public void onAdDismissed(final InMobiBanner inMobiBanner) {
            notifyClosed();
        }

        @Override
        public void onUserLeftApplication(final InMobiBanner inMobiBanner) {
            // Leaving the app is the only event reported as a click.
            notifyLeftApplication();
        }

        @Override
        public void onAdInteraction(final InMobiBanner inMobiBanner, final Map<Object, Object> map) {
        }

        @Override
        public void onAdRewardActionCompleted(final InMobiBanner inMobiBanner, final Map<Object, Object> map) {
        }
    };
}
