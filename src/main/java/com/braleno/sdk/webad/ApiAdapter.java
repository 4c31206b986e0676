/*
 * Shows a server-supplied creative body in a web view as a banner. createView() builds the view,
 * loads the creative and signals loaded shortly afterwards, while load() does nothing. A link
 * click registers the adapter under an integer id and opens the browser activity with that id. The
 * activity can then fetch the adapter through getInstance() and report the close back through
 * onBrowserClosed().
 */
package com.braleno.sdk.webad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.braleno.sdk.AMBrowser;
import com.braleno.sdk.adapter.AdapterListener;
import com.braleno.sdk.models.AdResponse;
import com.braleno.sdk.models.AdType;
import com.braleno.sdk.util.Logger;
import com.braleno.sdk.util.MainHandler;
import com.braleno.sdk.util.WeakValueCache;
import com.braleno.sdk.views.CustomWebView;

import java.lang.ref.WeakReference;

public class ApiAdapter extends com.braleno.sdk.adapter.BannerAdapter {
    public static final String TAG = "a";


    /**
     * Maps the id passed to the browser activity back to the adapter that launched it.
     */
    private static final WeakValueCache<Integer, ApiAdapter> instances = new WeakValueCache<>();

    public static ApiAdapter getInstance(final Integer id) {
        Logger.debug(TAG, "Number of instances = " + instances.size());
        return instances.get(id);
    }


    public ApiAdapter(final AdapterListener _listener, final AdResponse.MediationNetwork _mediationNetwork) {
        super(_listener, _mediationNetwork);
    }



    @Override
    public void pause() {
        final CustomWebView _webView = webView == null ? null : webView.get();
        if (_webView != null)
            _webView.onPause();
    }

    @Override
    public void resume() {
        final CustomWebView _webView = webView == null ? null : webView.get();
        if (_webView != null)
            _webView.onResume();
    }

    @Override
    public void destroy() {
        super.destroy();
        final CustomWebView _webView = webView == null ? null : webView.get();
        if (_webView != null)
            _webView.destroy();
    }


    private final CustomWebView.WebViewListener listener = new CustomWebView.WebViewListener() {
        @Override
        public String onLinkClicked(final String url) {
            // The context comes from the held web view, which is the view the click came from.
            final Context context = webView.get().getContext();

            // the key is the listener's hash code
            final Integer id = hashCode();
            instances.put(id, ApiAdapter.this);

            final Intent intent = new Intent(context, AMBrowser.class);
            intent.putExtra("extra_url", url);
            intent.putExtra(AdType.class.getSimpleName(), AdType.BANNER);
            intent.putExtra(TAG, id);
            context.startActivity(intent);
            // The click is reported as leaving the application once the browser activity has been
            // started.
            notifyLeftApplication();

            return null;
        }

        @Override
        public void onPageLoaded(final String url) {
            // A finished page load is what reports the banner as opened.
            notifyOpened();
        }
    };
    private WeakReference<CustomWebView> webView;

    @Override
    public View createView(final Activity context) {
        final CustomWebView webView = new CustomWebView(context);
        webView.setListener(listener);
        webView.loadContent(null, getNetwork().creative.body);
        this.webView = new WeakReference<>(webView);

        // notifyLoaded is posted with a delay of 100 rather than called here, so the caller has
        // the view before the loaded event; no page-load result gates it.
        MainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyLoaded();
            }
        }, 100);

        return webView;
    }

    /**
     * Called by AMBrowser when the page opened from this banner is closed.
     */
    public void onBrowserClosed() {
        notifyClosed();
    }

    /**
     * Nothing to do; the view returned by createView() displays the ad.
     */
    @Override
    public void load(final Activity context) {

    }
}
