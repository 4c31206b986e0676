/*
 * Builds an in-app browser entirely in code: a WebView sits above a 50dp bottom toolbar with back,
 * forward, progress, reload and close controls. onCreate builds the views, binds the buttons, then
 * loads the URL from the "extra_url" extra and starts cookie sync. Ordinary page links stay in the
 * WebView, while market, tel, voicemail, sms, mailto, geo and streetview schemes and Play store
 * hosts go to an external ACTION_VIEW intent, after which the browser closes. Every close path
 * goes through finish, which stops further link interception and, for banner ads, tells the
 * ApiAdapter registered under the intent's ApiAdapter.TAG key that the browser closed. Cookie sync
 * is started in onCreate and onResume and stopped in onPause.
 */
package com.braleno.sdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.braleno.sdk.webad.ApiAdapter;
import com.braleno.sdk.models.AdType;
import com.braleno.sdk.util.DensityUtils;
import com.braleno.sdk.util.Logger;

/**
 * In-app browser for opening ad links.
 */
public class AMBrowser extends AppCompatActivity {
    private static final String tag = AMBrowser.class.getSimpleName();
    /**
     * Set by finish; once true, shouldOverrideUrlLoading no longer launches external intents.
     */
    private boolean finishing = false;
    private boolean handled = false;
    private WebView webView;
    private ProgressBar progressBar;
    private ImageButton closeButton;
    private ImageButton backButton;
    private ImageButton forwardButton;
    private ImageButton reloadButton;
    private RelativeLayout rootLayout;
    /**
     * Read from a serializable extra; only BANNER triggers the close report in reportBannerClose.
     */
    private AdType adType;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView below, or Android throws.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);

        // buildViews must run first, because bindClickListeners and configureWebView dereference
        // the views it creates.
        buildViews();
        bindClickListeners();
        setContentView(rootLayout);

        Intent intent = getIntent();
        adType = (AdType) intent.getSerializableExtra(AdType.class.getSimpleName());
        configureWebView(intent);
        startCookieSync();
    }

    private void buildViews() {
        // The metrics feed only the debug line below. For example, densityDpi 160 is labelled
        // DENSITY_MEDIUM, while densities without a case, such as 480, get no label.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        float density = metrics.density;
        int densityDpi = metrics.densityDpi;

        String info = "screen " + width + "x" + height +
                ", density=" + density + ", densityDpi=" + densityDpi + " (";

        switch (densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                info += "DENSITY_LOW)";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                info += "DENSITY_MEDIUM)";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                info += "DENSITY_HIGH)";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                info += "DENSITY_XHIGH)";
                break;
        }

        Logger.debug(tag, info);

        rootLayout = new RelativeLayout(this);
        // The root fills the window.
        RelativeLayout.LayoutParams lpRoot = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(lpRoot);
        rootLayout.setPadding(0, 0, 0, 0);
        rootLayout.setBackgroundColor(Color.RED);
        LinearLayout navigation = new LinearLayout(this);
        // The toolbar is 50dp high and pinned to the bottom. Its id lets the WebView's ABOVE rule
        // refer to it.
        RelativeLayout.LayoutParams lpToolbarLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) DensityUtils.dpToPx(50, getApplicationContext()));
        lpToolbarLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        navigation.setLayoutParams(lpToolbarLayout);
        navigation.setOrientation(LinearLayout.HORIZONTAL);
        navigation.setPadding(0, 0, 0, 0);
        navigation.setBackgroundColor(Color.parseColor("#F2F2F2"));
        navigation.setId(R.id.nav_toolbar);
        progressBar = new ProgressBar(this);
        // Each button gets width 0 and weight 1, while the progress bar has no params and gets
        // LinearLayout's wrap_content default. On a 1080px-wide screen with a 120px-wide progress
        // bar, the four buttons share the remaining 960px at 240px each.
        backButton = createToolbarButton(LinearLayout.LayoutParams.MATCH_PARENT, R.drawable.ic_arrow_back);
        forwardButton = createToolbarButton(LinearLayout.LayoutParams.MATCH_PARENT, R.drawable.ic_arrow_forward);
        reloadButton = createToolbarButton(LinearLayout.LayoutParams.MATCH_PARENT, R.drawable.ic_refresh);
        closeButton = createToolbarButton(LinearLayout.LayoutParams.MATCH_PARENT, R.drawable.ic_close);
        closeButton.setContentDescription("Advertisement close button");
        // Back and forward start grey to look disabled; onPageFinished darkens them when history
        // allows.
        backButton.setColorFilter(0xFF999999, PorterDuff.Mode.SRC_IN);
        forwardButton.setColorFilter(0xFF999999, PorterDuff.Mode.SRC_IN);
        navigation.addView(backButton);
        navigation.addView(forwardButton);

        navigation.addView(progressBar);
        navigation.addView(reloadButton);
        navigation.addView(closeButton);
        navigation.requestLayout();
        webView = new WebView(this);
        RelativeLayout.LayoutParams lpWebView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Ending the WebView at the toolbar's top edge keeps the toolbar from covering the page.
        lpWebView.addRule(RelativeLayout.ABOVE, R.id.nav_toolbar);
        webView.setLayoutParams(lpWebView);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Pages are always fetched from the network rather than the WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        rootLayout.addView(webView);
        rootLayout.addView(navigation);
    }

    /**
     * A width of 0 with weight 1 shares the toolbar width evenly among
     * the weighted buttons.
     */
    ImageButton createToolbarButton(int height, int resId) {
        ImageButton button = new ImageButton(this);
        button.setImageResource(resId);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
                height, 1.0f);
        // Centers each button vertically within the 50dp toolbar.
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        button.setLayoutParams(layoutParams);
        // FIT_CENTER scales the icon to fit without changing its aspect ratio.
        button.setScaleType(ImageView.ScaleType.FIT_CENTER);
        button.setBackgroundColor(Color.TRANSPARENT);
        return button;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(Intent intent) {
        WebSettings webSettings = webView.getSettings();
        // Ad landing pages get JavaScript, pinch zoom and wide-viewport layout.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webView.loadUrl(intent.getStringExtra("extra_url"));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning false lets the WebView load the URL itself. This also applies after
                // finish has begun, so no further intents are launched.
                if (url == null) {
                    return false;
                } else if (finishing) {
                    return false;
                } else {
                    Uri uri = Uri.parse(url);
                    String host = uri.getHost();
                    if (!url.startsWith("market:") && !url.startsWith("tel:") && !url.startsWith("voicemail:") && !url.startsWith("sms:") && !url.startsWith("mailto:") && !url.startsWith("geo:") && !url.startsWith("google.streetview:") && !"play.google.com".equals(host) && !"market.android.com".equals(host)) {
                        return false;
                    } else {
                        // All three branches fire the same ACTION_VIEW intent for the URL.
                        try {
                            if (url.startsWith("tel:")) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            } else if (url.startsWith("sms:")) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            } else {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            }
                        } catch (ActivityNotFoundException e) {
                            // When no app handles the intent, the failure is only logged, and the
                            // browser still closes below.
                            Logger.error(AMBrowser.tag, "Unable to start activity for " + url + ". Ensure that your phone can handle this intent.");
                        }

                        // Returning true stops the WebView from trying to load a scheme it has
                        // already handed to another app.
                        finish();
                        return true;
                    }
                }
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A new navigation greys forward and shows the spinner until onPageFinished
                // recomputes the button states.
                forwardButton.setColorFilter(0xFF999999, PorterDuff.Mode.SRC_IN);
                progressBar.setVisibility(View.VISIBLE);
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // DKGRAY marks a button that can act, and grey marks one that cannot.
                forwardButton.setColorFilter(view.canGoForward() ? Color.DKGRAY : 0xFF999999, PorterDuff.Mode.SRC_IN);
                backButton.setColorFilter(view.canGoBack() ? Color.DKGRAY : 0xFF999999, PorterDuff.Mode.SRC_IN);
                progressBar.setVisibility(View.INVISIBLE);
            }

            @TargetApi(Build.VERSION_CODES.M)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // The WebView was created with this activity as its context, so the cast yields
                // this activity.
                final Activity activity = (Activity) view.getContext();
                activity.setTitle("Loading...");
                // The window progress runs from 0 to 10000, so WebView's 0-100 value is scaled by
                // 100; for example, 45 becomes 4500. At 100 the title changes from "Loading..." to
                // the page URL.
                activity.setProgress(progress * 100);
                progressBar.setProgress(progress * 100);
                if (progress == 100) {
                    activity.setTitle(view.getUrl());
                }

            }
        });
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Back and forward act only when the WebView has history in that direction, so
                // taps on a greyed button do nothing.
                if (webView.canGoBack()) {
                    webView.goBack();
                }

            }
        });
        forwardButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (webView.canGoForward()) {
                    webView.goForward();
                }

            }
        });
        reloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                webView.reload();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Goes through the overridden finish, so the banner close report is sent.
                finish();
            }
        });
    }

    /**
     * createInstance must run before the getInstance calls in onPause and onResume, which throw
     * IllegalStateException otherwise.
     */
    private void startCookieSync() {
        @SuppressWarnings("deprecation")
        CookieSyncManager cookieSyncManager =
                CookieSyncManager.createInstance(this);
        cookieSyncManager.startSync();
    }

    protected void onPause() {
        super.onPause();
        @SuppressWarnings("deprecation")
        CookieSyncManager cookieSyncManager =
                CookieSyncManager.getInstance();
        cookieSyncManager.stopSync();
    }

    protected void onResume() {
        super.onResume();
        @SuppressWarnings("deprecation")
        CookieSyncManager cookieSyncManager =
                CookieSyncManager.getInstance();
        cookieSyncManager.startSync();
    }

    /**
     * Every close path, whether the close button, an external link or the default back handling,
     * passes through here. The flag is set before reporting and before super.finish.
     */
    public void finish() {
        finishing = true;
        reportBannerClose();
        super.finish();
    }

    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    /**
     * ActivityNotFoundException is not caught here, so it propagates to the caller when no app can
     * view the URL.
     */
    public static void openUrlExternally(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }

    public static boolean isHttpUrl(String url) {
        return url.startsWith("http:") || url.startsWith("https:");
    }

    public static boolean isMarketUrl(String url) {
        return url.startsWith("market:");
    }

    private void reportBannerClose() {
        // When the intent carries no ApiAdapter.TAG extra, -1 is passed to getInstance as the key.
        if (AdType.BANNER == adType) {
            ApiAdapter.getInstance(getIntent().getIntExtra(ApiAdapter.TAG, -1)).onBrowserClosed();
        }
    }
}
