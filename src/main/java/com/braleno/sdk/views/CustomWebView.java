package com.braleno.sdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView for ad creatives: link clicks and finished pages go to one listener.
 */
public class CustomWebView extends WebView {

    private WebViewListener listener;

    public CustomWebView(Context context) {
        this(context, null);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A null answer means the listener handled the link; otherwise the page follows it.
                return listener != null && listener.onLinkClicked(url) == null;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Pages that finish before a listener is set go unreported.
                if (listener != null) {
                    listener.onPageLoaded(url);
                }
            }
        });
    }

    /**
     * There is one listener per view; a later call replaces the earlier one.
     */
    public void setListener(WebViewListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the HTML creative; baseUrl may be null.
     */
    public void loadContent(String baseUrl, String html) {
        // A null baseUrl loads as about:blank, so relative links in the creative cannot resolve.
        loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);
    }

    public interface WebViewListener {
        /**
         * @return null when the click was handled here
         */
        String onLinkClicked(String url);

        void onPageLoaded(String url);
    }
}
