/*
 * Shows an HTML interstitial creative in a web view and reports what happens to the hosting
 * activity as AdEvent URIs. The network is passed through the newInstance arguments, read back in
 * onCreate and rendered in onCreateView. Link taps open the SDK browser and report a click, the
 * first page load reports one impression, and the close button or a back press reports a close.
 * The host must implement OnFragmentInteractionListener, or attaching throws.
 */
package com.braleno.sdk.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braleno.sdk.AMBrowser;
import com.braleno.sdk.R;
import com.braleno.sdk.listeners.OnFragmentInteractionListener;
import com.braleno.sdk.models.AdResponse;
import com.braleno.sdk.models.AdType;
import com.braleno.sdk.util.AdEvent;
import com.braleno.sdk.views.CustomWebView;

public class InterstitialFragment extends AdFragment implements View.OnClickListener {

    private OnFragmentInteractionListener listener;
    private AdResponse.MediationNetwork network;
    private View rootView;
    private CustomWebView webView;
    private View closeButton;

    /**
     * impressionSent lives inside this listener, so one fragment instance reports at most one
     * impression however many pages load.
     */
    private CustomWebView.WebViewListener webViewListener = new CustomWebView.WebViewListener() {
        private boolean impressionSent = false;

        @Override
        public String onLinkClicked(String url) {
            // Each link tap opens AMBrowser with the URL and the interstitial ad type, then
            // reports a click to the host.
            Context context = getActivity();
            Intent intent = new Intent(context, AMBrowser.class);
            intent.putExtra("extra_url", url);
            intent.putExtra(AdType.class.getSimpleName(), AdType.INTERSTITIAL);
            context.startActivity(intent);
            notifyInteraction(AdEvent.ACTION_INTERSTITIAL_CLICK.toUri());
            return null;
        }

        @Override
        public void onPageLoaded(String url) {
            if (!impressionSent) {
                impressionSent = true;
                notifyInteraction(AdEvent.EVENT_INTERSTITIAL_IMPRESSION.toUri());
            }
        }
    };

    public InterstitialFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment InterstitialFragment.
     */
    public static InterstitialFragment newInstance(AdResponse.MediationNetwork network) {
        InterstitialFragment fragment = new InterstitialFragment();
        Bundle args = new Bundle();
        // The network travels as a Parcelable keyed by its class's simple name; onCreate reads it
        // back with the same key, so both must change together.
        args.putParcelable(AdResponse.MediationNetwork.class.getSimpleName(), network);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            network = getArguments().getParcelable(AdResponse.MediationNetwork.class.getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_interstitial, container, false);
        webView = rootView.findViewById(R.id.webView);
        closeButton = rootView.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(this);
        webView.setListener(webViewListener);
        // Depends on onCreate having read a network from the arguments; the creative body is
        // loaded with a null first argument.
        webView.loadContent(null, network.creative.body);
        return rootView;
    }

    /**
     * Events are dropped while detached, because onDetach clears the listener.
     */
    public void notifyInteraction(Uri uri) {
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.closeButton) {
            notifyInteraction(AdEvent.ACTION_INTERSTITIAL_CLOSE.toUri());
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back always reports a close, unlike the video fragment, which waits until skipping is
        // allowed.
        notifyInteraction(AdEvent.ACTION_INTERSTITIAL_CLOSE.toUri());
        return true;
    }
}
