/*
 * Shows mediated banner ads inside an activity. It loads a network list through AdLoader and tries
 * each network in order until one adapter reports a loaded ad. The adapter's view goes either into
 * a caller-supplied ViewGroup or into an overlay FrameLayout added to the activity content. show()
 * binds the activity and container, resumes any current ad and starts a refresh timer. A timer
 * tick reloads only when autoload is on, the activity is in the foreground and any current banner
 * passes the visibility probe. hide(), resume() and destroy() pause, replay queued listener
 * notifications, or tear everything down. Activity, view, container and ad are all held weakly, so
 * any of them may read as null.
 */
package com.braleno.sdk.banner;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.braleno.sdk.AdLoader;
import com.braleno.sdk.AMSDK;
import com.braleno.sdk.R;
import com.braleno.sdk.exceptions.ActivityDestroyedException;
import com.braleno.sdk.exceptions.AdException;
import com.braleno.sdk.exceptions.NoAdAvailableException;
import com.braleno.sdk.adapter.AdapterFactory;
import com.braleno.sdk.adapter.AdapterListener;
import com.braleno.sdk.adapter.BannerAd;
import com.braleno.sdk.adapter.MediationAdapter;
import com.braleno.sdk.listeners.AMBannerListener;
import com.braleno.sdk.listeners.AdListener;
import com.braleno.sdk.listeners.OnFailedToLoad;
import com.braleno.sdk.listeners.OnLoadedListener;
import com.braleno.sdk.models.AMError;
import com.braleno.sdk.models.AdNetworkName;
import com.braleno.sdk.models.AdResponse;
import com.braleno.sdk.models.AdType;
import com.braleno.sdk.util.ActivityUtils;
import com.braleno.sdk.util.DeviceInfo;
import com.braleno.sdk.util.Logger;
import com.braleno.sdk.util.RefreshTimer;

import java.lang.ref.WeakReference;

/**
 * Wrap network ad state
 */
public class BannerAdManager extends AdLoader {

    private static final String TAG = "";
    private WeakReference<BannerAd> adRef;
    private WeakReference<Activity> activityRef;
    private WeakReference<View> viewRef;
    private WeakReference<ViewGroup> containerRef;
    /**
     * A positive value is the resource id of a holder ViewGroup; zero or negative selects the
     * overlay container.
     */
    private Integer containerId;
    /**
     * A failure or load notice is queued here when no suitable listener is registered; resume()
     * replays it.
     */
    private Exception pendingError;
    private RefreshTimer refreshTimer;
    /**
     * Width and height are 0 until the first attachView fills them. They are then reused for every
     * later banner and for the visibility probe.
     */
    private int width;
    private int height;
    private boolean pendingNotify = false;

    public BannerAdManager() {
        super(AdType.BANNER);
    }

    /**
     * Binds the banner to the activity and container, resumes the current ad
     * and starts the refresh timer
     *
     * @param activity activity to be bound for banner ad
     */
    public void show(final Activity activity, int containerId) {
        // A null activity is treated as destroyed too, so nothing gets bound.
        if (ActivityUtils.isDestroyed(activity)) {
            Logger.error("Activity is null or destroyed. Aborting...");
            return;
        }
        activityRef = new WeakReference<>(activity);
        this.containerId = containerId;
        // check if we have view already
        View view = viewRef == null ? null : viewRef.get();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }

        // check if we have ad
        BannerAd ad = adRef == null ? null : adRef.get();
        if (ad != null) {
            ad.resume();
        }


        if (refreshTimer == null) {
            // The timer is created once and reused across show and hide calls; only destroy()
            // finishes it and drops it.
            refreshTimer = new RefreshTimer(refreshListener, 20000L, 0L);
        }
        refreshTimer.start();


        // if we don't have autoload enabled begin loading
        if (!AMSDK.isAutoLoad()) {
            // Clearing this keeps a stale failure from being replayed by resume() after this fresh
            // load.
            pendingError = null;
            load();
        }
    }

    /**
     * Hides the banner ads view and pauses the ad and the refresh timer
     *
     * @param activity bound activity
     */
    public void hide(Activity activity) {
        // check if we have ad
        BannerAd ad = adRef == null ? null : adRef.get();
        if (ad != null) {
            ad.pause();
        }

        View view = viewRef == null ? null : viewRef.get();
        if (view != null) {
            view.setVisibility(View.GONE);
        }

        if (refreshTimer != null) {
            refreshTimer.stop();
        }
    }


    @Override
    protected void onNetworksReceived() {
        // An empty or missing network list ends the load as "no ads".
        if (!hasNetworks()) {
            notifyFailed(new NoAdAvailableException());
            return;
        }

        BannerAd ad = adRef == null ? null : adRef.get();
        // The previous ad is destroyed before any new network is tried. Its view stays in place
        // until attachView removes it.
        if (ad != null) {
            ad.destroy();
        }

        loadNextNetwork();
    }

    private void loadNextNetwork() {
        // Running out of networks ends the load as "no ads". For example, with two networks that
        // both fail: network 0 fails, onFailed calls this again, network 1 fails, and then
        // NoAdAvailableException is reported.
        if (!hasNextNetwork()) {
            notifyFailed(new NoAdAvailableException());
            return;
        }
        AdResponse.MediationNetwork network = nextNetwork();
        try {
            Logger.debug(TAG, "Requesting ad from " + network.name);
            loadNetwork(network);
        } catch (Throwable e) {
            Logger.warn(TAG, "Error load banner: " + (network == null ? null : network.summary()) + "\n" + Logger.stackTrace(e));
            loadNextNetwork();
        }
    }

    @Override
    protected void onLoadError(AdException adException) {
        notifyFailed(adException);
    }


    private synchronized void loadNetwork(final AdResponse.MediationNetwork network)
            throws Throwable {
        if (network == null) throw new IllegalStateException("Invalid arguments can't find or even create banner ad");
        if (network.adType != AdType.BANNER) {
            throw new IllegalStateException("Wrong ad type, expected " + AdType.BANNER.name());
        }
        // A known network must have been initialized in this run. Names that map to UNKNOWN skip
        // this check and go straight to the adapter factory.
        if (AdNetworkName.fromKey(network.name) != AdNetworkName.UNKNOWN && !AMSDK.hasNetworkName(network.name)) {
            throw new RuntimeException("Network is not setup in this run, check publisher panel and restart the app");
        }
        MediationAdapter adapter = AdapterFactory.createAdapter(networkListener, network);

        if (adapter == null || !(adapter instanceof BannerAd)) {
            throw new RuntimeException("No adapter found for " + network.name);
        }

        Activity activity = activityRef == null ? null : activityRef.get();
        // A missing activity ends the whole load with a failure instead of trying the next
        // network.
        if (activity == null) {
            notifyFailed(new ActivityDestroyedException("Activity/Context is null"));
            return;
        }
        adapter.trackRequest();
        View view = ((BannerAd) adapter).createView(activity);
        if (view == null) {
            throw new IllegalStateException("Ad network bannerView == null");
        }
        // The view is placed in the layout before the adapter's load is started.
        attachView(view, activity);
        ((BannerAd) adapter).load(activity);
    }

    private synchronized void attachView(View view, Activity activity) throws AdException {
        View prevView = viewRef == null ? null : viewRef.get();
        // Only one banner view is attached at a time; the old one is removed from its parent
        // first.
        if (prevView != null) {
            detachView(prevView);
        }

        // Sizes are filled only while unset. For example, on a 1080 px wide screen, width becomes
        // 1080 and height the banner_height dimension.
        if (width <= 1) {
            width = DeviceInfo.getScreenSize(activity).x;
        }
        if (height <= 1) {
            height = activity.getResources().getDimensionPixelSize(R.dimen.banner_height);
        }
        ViewGroup container;
        ViewGroup.LayoutParams layoutParams;
        // a non-positive id is a negated gravity for the banner in an overlay container
        if (containerId <= 0) {
            container = getOrCreateContainer(activity);
            layoutParams = new FrameLayout.LayoutParams(width, height);
            ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_HORIZONTAL | -containerId;
        } else {
            View holder = activity.findViewById(containerId);
            if (holder == null) {
                // This AdException reaches the catch in loadNextNetwork, so a missing holder makes
                // the load try the next network.
                throw new AdException("Banner view holder with ID " + containerId + " not found");
            }
            if (!(holder instanceof ViewGroup)) {
                throw new AdException("Banner view holder with ID " + containerId + " is not of ViewGroup type");
            }
            container = (ViewGroup) holder;
            layoutParams = new ViewGroup.LayoutParams(width, height);
        }
        container.addView(view, layoutParams);
        this.viewRef = new WeakReference<>(view);
    }

    private void notifyFailed(final Exception ex) {
        Logger.warn(TAG, Logger.stackTrace(ex));

        AdListener listener = AMSDK.getListener(AdType.BANNER);
        // Only a listener that accepts failures gets the mapped AMError now; otherwise the
        // exception is kept for resume().
        if (listener instanceof OnFailedToLoad) {
            pendingError = null;
            pendingNotify = false;
            AMError error = toAdError(ex);
            ((OnFailedToLoad) listener).onFailed(error);
        } else {
            pendingError = ex;
            pendingNotify = true;
        }
    }

    private void notifyLoaded() {
        AdListener listener = AMSDK.getListener(AdType.BANNER);
        // Without an OnLoadedListener, the success is only flagged for resume() to replay.
        if (listener instanceof OnLoadedListener) {
            pendingNotify = false;
            ((OnLoadedListener) listener).onLoaded();
        } else {
            pendingNotify = true;
        }
    }

    public void destroy() {
        BannerAd ad = adRef == null ? null : adRef.get();
        if (ad != null) {
            ad.destroy();
        }
        // finish() is used instead of stop(), and the timer is dropped so the next show() creates
        // a new one.
        if (refreshTimer != null) {
            refreshTimer.finish();
            refreshTimer = null;
        }
        View view = viewRef == null ? null : viewRef.get();
        if (view != null) {
            detachView(view);
        }
        // containerRef is kept, so a later show() can reuse the same overlay container while it is
        // still alive.
        viewRef = null;
        adRef = null;
        activityRef = null;
        Logger.debug(TAG, "Instance destroyed");
    }

    public void resume() {
        BannerAd ad = adRef == null ? null : adRef.get();
        // Nothing is queued, so there is nothing to replay. A queued success is replayed only if
        // an ad is still referenced.
        if (!pendingNotify) return;

        if (pendingError != null) {
            notifyFailed(pendingError);
        } else if (ad instanceof MediationAdapter) {
            notifyLoaded();
        }
    }


    private ViewGroup getOrCreateContainer(Activity activity) {
        if (activity == null) return null;
        ViewGroup container = containerRef == null ? null : containerRef.get();
        // The overlay is created once and added to the activity content; it is recreated only
        // after the weak reference clears.
        if (container == null) {
            container = new FrameLayout(activity);
            ActivityUtils.addToContent(activity, container);
            containerRef = new WeakReference<>(container);
        }
        return container;

    }


    private RefreshTimer.Listener refreshListener = new RefreshTimer.Listener() {
        @Override
        public void onRefresh() {
            Activity activity = activityRef == null ? null : activityRef.get();
            // A tick that finds the activity gone tears down the whole manager, which also
            // finishes this timer.
            if (ActivityUtils.isDestroyed(activity)) {
                Logger.warn(TAG, "Activity is null or destroyed, exiting auto refresh");
                destroy();
                return;
            }

            if (!AMSDK.isAutoLoad()) return;
            if (!ActivityUtils.isInForeground(activity)) return;

            View container = viewRef == null ? null : viewRef.get();
            // With no view yet, the reload goes ahead; a hidden or off-screen banner just skips
            // this tick.
            if (container != null && !isViewVisible(container)) return;

            pendingError = null;
            load();
        }
    };
    private AdapterListener networkListener = new AdapterListener() {
        @Override
        public void onLoaded(final MediationAdapter adapter) {
            Logger.debug(TAG, "New banner ad loaded by " + adapter.getClass().getSimpleName());
            Activity activity = activityRef == null ? null : activityRef.get();
            // An ad that loads after its activity died is dropped without being recorded or
            // announced.
            if (ActivityUtils.isDestroyed(activity)) {
                Logger.warn(TAG, "Banner activity is already destroyed - aborting. ");
                return;
            }

            // The adapter's view was already attached in loadNetwork; only the ad reference is
            // recorded here.
            adRef = new WeakReference<>((BannerAd) adapter);
            adapter.trackCompletion();

            notifyLoaded();
        }

        @Override
        public void onFailed(final MediationAdapter adapter, AdException adException) {
            final String message = String.format("New banner ad failed to load by %s", adapter.getClass().getSimpleName())
                    + "\n" + Logger.stackTrace(adException);
            Logger.warn(TAG, message);
            // An asynchronous adapter failure advances to the next network in the same list.
            loadNextNetwork();
        }

        @Override
        public void onOpened(MediationAdapter adapter) {
            Logger.debug(TAG, "Banner ad is shown by " + adapter.getClass().getSimpleName());
            // The impression is tracked before the publisher's onShowed is called.
            adapter.trackImpression();
            AMBannerListener l = (AMBannerListener) AMSDK.getListener(AdType.BANNER);
            if (l != null) l.onShowed();
        }

        @Override
        public void onLeftApplication(MediationAdapter adapter) {
            Logger.debug(TAG, "Banner ad clicked by " + adapter.getClass().getSimpleName());
            adapter.trackClick();
            AMBannerListener l = (AMBannerListener) AMSDK.getListener(AdType.BANNER);
            if (l != null) l.onClicked();
        }

        @Override
        public void onClosed(MediationAdapter adapter) {
            Logger.debug(TAG, "Banner ad is closed by " + adapter.getClass().getSimpleName());
        }

        @Override
        public void onRewarded(MediationAdapter adapter) {
            // do nothing
        }
    };

    private void detachView(View view) {
        if (view == null) return;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Reports true only for a VISIBLE view whose probe point lies inside every ancestor's bounds.
     */
    private boolean isViewVisible(View view) {
        // the ad view is null
        if (view == null) return false;

        if (view.getVisibility() != View.VISIBLE) return false;

        // check actual view position
        final float minSize = 0.5f;
        // The probe sits at half the banner size; for 1080 by 150 it is (540, 75).
        return isVisibleAt(view, (int) (width * minSize), (int) (height * minSize));
    }

    /**
     * Walks up the parent chain. At each level the probe point is shifted by the view's position
     * minus the parent's scroll and must stay inside the parent. For example, a view at y = 2000
     * in an 1800 px tall parent with probe height 75 fails, because 2000 > 1800 - 75.
     */
    private boolean isVisibleAt(View view, float width, float height) {

        Logger.debug(TAG, "Dot position = " + width + "" + height);

        // view must be at least as large as the probe offsets
        if (view.getWidth() < width) return false;
        if (view.getHeight() < height) return false;

        // check relative edges
        if (view.getX() < -width) return false;
        if (view.getY() < -height) return false;

        ViewParent parent = view.getParent();
        // A view with no parent is detached, so it counts as not visible.
        if (parent == null) return false;
        // Reaching a parent that is not a View means every ancestor level has passed.
        if (!(parent instanceof View)) return true;

        View parentView = (View) parent;
        if (view.getX() - parentView.getScrollX() > parentView.getWidth() - width) return false;
        if (view.getY() - parentView.getScrollY() > parentView.getHeight() - height) return false;

        // check relative edges
        if (view.getX() - parentView.getScrollX() < -width) return false;
        if (view.getY() - parentView.getScrollY() < -height) return false;

        // The shifted probe point becomes the offset checked at the parent level.
        return isVisibleAt(parentView, view.getX() - parentView.getScrollX() + width, view.getY() - parentView.getScrollY() + height);
    }

}
