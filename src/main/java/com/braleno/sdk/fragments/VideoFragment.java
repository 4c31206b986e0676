/*
 * Plays a VAST video ad inside the host activity and reports start, completion, click-through and
 * close as AdEvent URIs. newInstance stores the network, onCreate parses its creative into VAST
 * data, and onCreateView hands that data to the video view. Resume and pause drive playback, and
 * destroy releases the player. Whether the video should still play is saved across recreation, and
 * the close button appears after completion. Parse and setup errors go to the host's onError
 * instead of an event.
 */
package com.braleno.sdk.fragments;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braleno.sdk.R;
import com.braleno.sdk.listeners.OnFragmentInteractionListener;
import com.braleno.sdk.models.AdResponse;
import com.braleno.sdk.models.VastTagData;
import com.braleno.sdk.util.AdEvent;
import com.braleno.sdk.views.VideoAdView;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class VideoFragment extends AdFragment implements View.OnClickListener {

    private static final String TAG = "c";
    private OnFragmentInteractionListener listener;
    private AdResponse.MediationNetwork network;
    private VastTagData vastData;
    /**
     * True until playback completes. onResume plays only while it is true, and it is saved in the
     * instance state, so a finished video is not replayed after recreation.
     */
    private boolean shouldAutoPlay = true;
    private View rootView;
    private View closeButton;
    private VideoAdView videoView;

    private VideoAdView.VideoAdListener videoListener = new VideoAdView.VideoAdListener() {
        @Override
        public void onReady() {
        }

        @Override
        public void onCompleted() {
            // Completion stops autoplay on later resumes and reveals the close button.
            shouldAutoPlay = false;
            closeButton.setVisibility(View.VISIBLE);
            notifyInteraction(AdEvent.EVENT_VIDEO_COMPLETE.toUri());
        }

        @Override
        public void onStarted() {
            // Each start turns autoplay back on, so the video plays again after a pause.
            shouldAutoPlay = true;
            notifyInteraction(AdEvent.EVENT_VIDEO_IMPRESSION.toUri());
        }

        @Override
        public void onClickThrough() {
            notifyInteraction(AdEvent.ACTION_VIDEO_CLICK.toUri());
        }
    };

    public VideoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment VideoFragment.
     */
    public static VideoFragment newInstance(AdResponse.MediationNetwork network) {
        VideoFragment fragment = new VideoFragment();
        Bundle args = new Bundle();
        args.putParcelable(AdResponse.MediationNetwork.class.getSimpleName(), network);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the completion state before onCreateView uses it to show the close button.
        if (savedInstanceState != null) {
            shouldAutoPlay = savedInstanceState.getBoolean("should_auto_play");
        }
        if (getArguments() != null) {
            network = getArguments().getParcelable(AdResponse.MediationNetwork.class.getSimpleName());
            try {
                // Parses the XML creative into VAST data. A parse failure goes to the host
                // listener set in onAttach and leaves vastData null.
                vastData = VastTagData.parse(network.creative.body);
            } catch (XmlPullParserException | IOException e) {
                listener.onError(e);
                return;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video, container, false);
        closeButton = rootView.findViewById(R.id.closeButton);
        // A video that completed before the fragment was recreated can be closed at once.
        if (!shouldAutoPlay) closeButton.setVisibility(View.VISIBLE);
        videoView = rootView.findViewById(R.id.videoView);
        try {
            videoView.setListener(videoListener);
            // A setup IOException is passed to the host rather than thrown, and the close button
            // is still wired below.
            videoView.setupVideoFromVast(vastData);
        } catch (IOException e) {
            listener.onError(e);
        }
        closeButton.setOnClickListener(this);
        return rootView;
    }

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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one onCreate reads back.
        outState.putBoolean("should_auto_play", shouldAutoPlay);
    }

    @Override
    public void onResume() {
        super.onResume();
        // videoView is null until onCreateView has run.
        if (videoView != null && shouldAutoPlay) {
            videoView.play();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            // The player is released only here; onPause just pauses it so playback can resume.
            videoView.release();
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
            notifyInteraction(AdEvent.ACTION_VIDEO_CLOSE.toUri());
        }
    }

    @Override
    public boolean onBackPressed() {
        // Before the video is skippable, a back press sends no close event.
        if (videoView.isSkippable()) {
            notifyInteraction(AdEvent.ACTION_VIDEO_CLOSE.toUri());
        }
        return true;
    }

}
