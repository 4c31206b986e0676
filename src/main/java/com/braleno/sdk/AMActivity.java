/*
 * Hosts a fullscreen HTML interstitial or VAST video ad. onCreate reads the caller key and the
 * MediationNetwork from the intent and adds an InterstitialFragment or VideoFragment to a
 * FrameLayout it creates in code. The fragment reports events through onFragmentInteraction as a
 * URI whose last path segment names an action. The activity maps that action to a tracking request
 * and to an AdapterListener callback, taken from AMInterstitial or AMRewardedVideo according to
 * the ad type. onError logs the failure and closes the activity.
 */
package com.braleno.sdk;

import android.app.ActionBar;
import android.app.Fragment;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.braleno.sdk.exceptions.AdDisplayException;
import com.braleno.sdk.fragments.BackPressable;
import com.braleno.sdk.fragments.InterstitialFragment;
import com.braleno.sdk.fragments.VideoFragment;
import com.braleno.sdk.adapter.AdapterListener;
import com.braleno.sdk.webad.ApiFullscreenAdapter;
import com.braleno.sdk.listeners.OnFragmentInteractionListener;
import com.braleno.sdk.models.AdResponse;
import com.braleno.sdk.models.AdType;
import com.braleno.sdk.net.HttpRequestTask;
import com.braleno.sdk.util.AdEvent;
import com.braleno.sdk.util.Logger;

/**
 * Activity to show full screen interstitial and video ads
 */
public class AMActivity extends AppCompatActivity implements OnFragmentInteractionListener {
    /**
     * Name for this class instances in logging output
     */
    public static final String logTag = AMActivity.class.getSimpleName();
    /**
     * Key under which the launching ApiFullscreenAdapter can be found again through getInstance;
     * -1 means the extra was absent.
     */
    private Integer callerHashTag;
    private AdResponse.MediationNetwork mediationNetwork;
    /**
     * Ensure the click and impression tracking URLs are requested at most once per activity
     * instance. They are not saved to the bundle, so a recreated activity starts with them false
     * again.
     */
    private boolean clickFired = false, impressionFired = false, closeFired = false;

    /**
     * Initialize the Activity
     *
     * @param savedInstanceState Bundle with saved fragment state or null
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because Android rejects requestWindowFeature once
        // content has been added.
        hideSystemUi();

        final FrameLayout content_view = new FrameLayout(this);
        // The fixed id lets both fragment transactions and onBackPressed find the container.
        content_view.setId(R.id.frame_layout);
        setContentView(content_view);

        callerHashTag = getIntent().getIntExtra(ApiFullscreenAdapter.TAG, -1);
        mediationNetwork = getIntent().
                getParcelableExtra(AdResponse.MediationNetwork.class.getSimpleName());

        // Without a network there is nothing to show, so return here before the type checks
        // dereference it.
        if (mediationNetwork == null) {
            onError(new AdDisplayException("No ad information was passed to " + AMActivity.class.getSimpleName()));
            finish();
            return;
        }

        // HTML creatives are only used for interstitials; the format match ignores case, so "HTML"
        // is accepted too. A network without a creative takes the error branch below.
        if (mediationNetwork.adType == AdType.INTERSTITIAL && mediationNetwork.creative != null &&
                mediationNetwork.creative.type.toLowerCase().equals("html")) {

            // On recreation the fragment manager restores the fragment added earlier, so adding
            // another would stack a duplicate.
            if (savedInstanceState != null) return;

            final InterstitialFragment fragment =
                    InterstitialFragment.newInstance(mediationNetwork);

            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.frame_layout, fragment)
                    .commit();
        } else if ((mediationNetwork.adType == AdType.INTERSTITIAL ||
                mediationNetwork.adType == AdType.VIDEO ||
                mediationNetwork.adType == AdType.REWARDED_VIDEO) && mediationNetwork.creative != null &&
                mediationNetwork.creative.type.toLowerCase().equals("vast")) {

            if (savedInstanceState != null) return;

            final VideoFragment videoFragment =
                    VideoFragment.newInstance(mediationNetwork);

            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.frame_layout, videoFragment)
                    .commit();
        } else {
            // For example, adType INTERSTITIAL with creative type "image" produces "Unknown ad
            // information: 'INTERSTITIAL' / 'image'"; BANNER ads always end here.
            onError(new AdDisplayException("Unknown ad information: '" +
                    mediationNetwork.adType + "' / '" +
                    (mediationNetwork.creative != null ? mediationNetwork.creative.type : null) + "'"));
            finish();
        }
    }

    /**
     * Fragment events processing
     *
     * @param uri Value of the parameter passed to callback
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
        Logger.debug(logTag, "URI from fragment: " + uri.toString());

        // Without the caller key no callback can be addressed, so every event, including CLOSE, is
        // ignored.
        if (callerHashTag == -1) {
            Logger.error(logTag, "Error retrieving caller hash tag, can't fire callbacks");
            return;
        }

        final ApiFullscreenAdapter caller = ApiFullscreenAdapter.getInstance(callerHashTag);
        final AdapterListener handler;

        // VIDEO shares the interstitial handler, matching the format-to-listener mapping in
        // AMSDK.getListener.
        if (mediationNetwork.adType == AdType.INTERSTITIAL ||
                mediationNetwork.adType == AdType.VIDEO) {
            handler = AMInterstitial.currentHandler();
        } else if (mediationNetwork.adType == AdType.REWARDED_VIDEO) {
            handler = AMRewardedVideo.currentHandler();
        } else {
            handler = null;
        }

        // Returning here skips the action handling, so a CLOSE event does not finish the activity
        // in this case.
        if (handler == null || caller == null) {
            Logger.error(logTag, "Error finding listener or caller interface");
            return;
        }

        // Segments that fromValue does not turn into one of the four handled actions fall through
        // to the final branch and are only logged.
        AdEvent.Action action = AdEvent.Action.fromValue(uri.getLastPathSegment());

        if (AdEvent.Action.CLOSE == action) {
            // finish() only schedules the activity to close, so onClosed below still runs on this
            // call.
            finish();
            handler.onClosed(caller);
        } else if (AdEvent.Action.CLICK == action) {
            if (!clickFired) {
                clickFired = true;
                new HttpRequestTask<>(Void.class).execute(mediationNetwork.creative.clickUrl);
            }
            // The listener is told on every click; only the tracking request above is
            // deduplicated.
            handler.onLeftApplication(caller);
        } else if (AdEvent.Action.IMPRESSION == action) {
            if (!impressionFired) {
                impressionFired = true;
                new HttpRequestTask<>(Void.class).execute(mediationNetwork.creative.impressionUrl);
            }
            handler.onOpened(caller);
        } else if (AdEvent.Action.COMPLETE == action) {
            // The reward is passed to whichever handler was chosen above, whatever the ad type.
            handler.onRewarded(caller);
        } else {
            Logger.error(logTag, "Unknown URI: " + uri.toString());
        }
    }

    /**
     * Log an error and close the activity
     *
     * @param error Exception with details of what was happened
     */
    @Override
    public void onError(Exception error) {
        Logger.exception(logTag, "Unknown error happened on Interstitial fragment", error);

        finish();
    }

    /**
     * Hide status and menu bars
     */
    private void hideSystemUi() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Before Jelly Bean the window fullscreen flag is used. From Jelly Bean on, the decor
        // view's system UI flag is set and the framework action bar, if present, is hidden.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A fragment implementing BackPressable can consume the back press by returning true;
        // otherwise the default behaviour closes the activity.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.frame_layout);
        if (fragment != null && fragment instanceof BackPressable) {
            if (((BackPressable) fragment).onBackPressed()) {
                return;
            }
        }

        super.onBackPressed();
    }
}
