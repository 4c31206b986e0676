/*
 * Plays a VAST video ad, fires its impression and tracking URLs, and switches to a companion end
 * card when playback finishes or is skipped. setupVideoFromVast must run first. It picks a media
 * file, sets the video URI, and installs a per-second progress tracker and a playback listener
 * whose callbacks drive the skip and redirect buttons, impressions, and START/COMPLETE tracking.
 * Tracking URLs go to the end card's trackers while the end card is visible and to the video's
 * trackers otherwise, with macros filled in from the current state. The paused, completed,
 * resumeOnAttach and pendingSeek flags are shared by play/pause/resume, the visibility, focus and
 * attach callbacks, and state restore, which together decide when playback restarts.
 */
package com.braleno.sdk.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braleno.sdk.AMBrowser;
import com.braleno.sdk.R;
import com.braleno.sdk.models.AdType;
import com.braleno.sdk.models.EndCardData;
import com.braleno.sdk.models.MediaSourceData;
import com.braleno.sdk.models.TrackingEvent;
import com.braleno.sdk.models.VastTagData;
import com.braleno.sdk.models.VideoData;
import com.braleno.sdk.net.HttpRequestTask;
import com.braleno.sdk.net.ImageLoader;
import com.braleno.sdk.util.Logger;
import com.braleno.sdk.util.TimeFormatter;

import java.io.IOException;

/**
 * A view that plays a VAST video ad and shows its end card
 */
public class VideoAdView extends FrameLayout {

    private static final String logTag = VideoAdView.class.getSimpleName();

    //rnd max 8 character number representing cache buster macro
    private String cacheBuster = String.valueOf((int) (Math.random() * 1e8));

    /**
     * Null until setupVideoFromVast or a state restore sets it; hasEndCard and hasRedirectLink
     * throw IllegalStateException while it is null, so any callback using them must run after
     * setup.
     */
    private VastTagData vastTag;
    /**
     * Substituted for the [ASSETURI] macro while the video, not the end card, is on screen.
     */
    private String videoUrl = null;

    /**
     * Static and only read by the debug log in setupVideoFromVast; nothing in this class assigns
     * it, so it stays -1.
     */
    private static float loadingSpeed = -1f;
    private VideoAdListener listener;
    /**
     * Created lazily by showEndCard and then reused; its visibility is what isEndCardShowing
     * reports, which routes both tracking and macro expansion. It holds the end card container,
     * not the card view itself.
     */
    private View endCardView;

    private CustomVideoView videoView;
    /**
     * Counts down remaining seconds; its max is set in onPrepared. bindViews replaces it with a
     * new instance on each call, and release sets it to null.
     */
    private ProgressBar progressBar;
    private Button redirectButton;
    private TextView skipButton;
    private ImageView playButton;
    /**
     * Set once the skip offset is reached, by a restore past that offset, or 1.5 s after playback
     * finishes; canSkip additionally requires an end card.
     */
    private boolean skippable = false;
    /**
     * Set when playback was running at the moment the view was hidden, lost focus or was detached.
     * The attach and focus paths read it to decide whether to resume; the next play() clears it.
     */
    private volatile boolean resumeOnAttach = false;
    private boolean completed = false;
    /**
     * Position in milliseconds to seek to on the next play(); -1 means no seek is pending.
     */
    private int pendingSeek = -1;
    /**
     * Starts true, so a pause() before any playback is a no-op and resume() can start the video.
     */
    private boolean paused = true;

    public VideoAdView(Context context) {
        super(context);
        initViews();
    }

    public VideoAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Reached only from the skip button after canSkip, which guarantees vastTag.endCard is
     * non-null. The video is rewound to 0 so a later play starts over. COMPLETE is tracked before
     * the end card is shown so that it reaches the video's trackers rather than the card's.
     */
    private void skip() {
        videoView.pauseVideo();
        videoView.seekVideo(0);
        if (listener != null) {
            listener.onCompleted();
        }
        trackEvent(TrackingEvent.EventType.COMPLETE);
        showEndCard(vastTag.endCard);
    }

    /**
     * @return {@code true} if the end card view is currently visible, {@code false} otherwise.
     */
    public boolean isEndCardShowing() {
        // Nothing in this class hides the end card again, so once this turns true it stays true
        // for this instance.
        return endCardView != null
                && endCardView.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows end card if available and visible on UI
     */
    private void showEndCard(EndCardData info) {
        if (info == null) {
            Logger.error(logTag, "Error preparing companion ad: no supported companion ad found");
            return;
        }

        // Built only on the first call; later calls just make it visible again. If creation fails,
        // the field stays null and the next call tries again.
        if (endCardView == null) {
            endCardView = createEndCard(info);
            if (endCardView == null) {
                return;
            }
        }

        endCardView.setVisibility(View.VISIBLE);
    }

    /**
     * This view sets up the UI of this video player
     */
    private void initViews() {
        // Inflating into this frame makes the layout's children findable by id in bindViews.
        LayoutInflater.from(getContext()).inflate(R.layout.video_ad_view, this);
        bindViews();

        final FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        videoView.setLayoutParams(layoutParams);
    }

    private void bindViews() {
        // Each call creates a fresh progress bar, so the tracker and onPrepared write to whichever
        // instance was bound last.
        progressBar = new ProgressBar(getContext());
        videoView = findViewById(R.id.customVideoView);
        redirectButton = findViewById(R.id.redirectButton);
        skipButton = findViewById(R.id.skipButton);
        // Both buttons share one listener, which dispatches on the clicked view's id.
        skipButton.setOnClickListener(clickListener);
        redirectButton.setOnClickListener(clickListener);
    }

    private void setupProgressTracking() {
        // These fields are fixed when the tracker is installed. For example, a skipOffset of 5500
        // ms gives skipSeconds 5 through integer division, and any offset below 1000 ms gives 0,
        // which leaves the skip button disabled. The duration is read on the first tick and then
        // cached. The bar shows remaining time: with a duration of 30 and seconds at 12, it is set
        // to 18.
        videoView.setProgressTracker(new CustomVideoView.ProgressTracker() {

            int skipSeconds = VideoAdView.this.vastTag.video.skipOffset / 1000;
            int duration = -1;
            boolean skipEnabled = skipSeconds > 0;

            @Override
            public void onSecondPassed(int seconds) {
                Logger.debug(logTag, "Second passed = " + seconds);
                if (duration == -1) {
                    duration = videoView.getDuration() / 1000;
                }
                progressBar.setProgress(duration - seconds);
                // Clearing skipEnabled makes this one-shot, so the button is shown only once per
                // tracker.
                if (skipEnabled && seconds >= skipSeconds) {
                    skippable = true;
                    skipEnabled = false;
                    skipButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Whether the skip button may be used
     */
    private boolean canSkip() {
        // Both conditions are needed: reaching the skip offset does not allow skipping when there
        // is no end card to skip to. Throws through hasEndCard if no tag is set.
        return hasEndCard() && skippable;
    }

    private boolean hasEndCard() {
        if (vastTag == null) {
            throw new IllegalStateException("VAST tag has not been set up");
        }
        return vastTag.endCard != null;
    }

    /**
     * Check whether video has valid redirect link
     */
    private boolean hasRedirectLink() {
        if (vastTag == null) {
            throw new IllegalStateException("VAST tag has not been set up");
        }
        // A redirect counts only when the click-through URL is non-empty, not merely present.
        return vastTag.video != null && vastTag.video.clickTracking != null
                && !TextUtils.isEmpty(vastTag.video.clickTracking.clickThroughUrl);
    }

    private void openLink(String url) {
        // HTTP URLs open in the in-app AMBrowser activity with the ad type and URL as extras, and
        // the listener is told before launch. Market URLs open externally, and the listener is
        // told after. Any other URL is only logged, and the listener is not told.
        if (AMBrowser.isHttpUrl(url)) {
            if (listener != null) {
                listener.onClickThrough();
            }
            Intent intent = new Intent(getContext(), AMBrowser.class);
            intent.putExtra(AdType.class.getSimpleName(), AdType.VIDEO);
            intent.putExtra("extra_url", url);
            getContext().startActivity(intent);
        } else if (AMBrowser.isMarketUrl(url)) {
            AMBrowser.openUrlExternally(getContext(), url);
            if (listener != null) {
                listener.onClickThrough();
            }
        } else {
            Logger.error(logTag, "unknown intent type: " + url);
        }
    }

    /**
     * Throws NullPointerException when the tag, its video, or its media list is null or empty.
     * Each call replaces the progress tracker and the playback listener, and play() must not be
     * called before this.
     */
    public void setupVideoFromVast(final VastTagData vast) throws IOException {
        if (vast == null || vast.video == null || vast.video.mediaFiles == null
                || vast.video.mediaFiles.length == 0) {
            throw new NullPointerException();
        }
        Logger.debug(logTag, "Updating video loading speed to: " + loadingSpeed);

        // With at least one file, this is always the last entry; for three files the index is 2.
        final int index = selectMediaIndex(vast.video);
        final MediaSourceData data = vast.video.mediaFiles[index];

        vastTag = vast;
        videoUrl = data.redirectUrl;

        videoView.setVideoURI(Uri.parse(data.redirectUrl));
        setupProgressTracking();

        videoView.setListener(new CustomVideoView.PlaybackListener() {
            @Override
            public boolean onError(int what, int extra) {
                return false;
            }

            @Override
            public void onPrepared() {
                // The max is rounded to whole seconds, so 29600 ms gives 30, while the progress
                // tracker truncates the same 29600 ms to 29. The bar therefore starts one below
                // its max in that case.
                progressBar.setMax(Math.round(videoView.getDuration() / 1000f));
                updateButtonLayout();

                if (VideoAdView.this.listener != null) {
                    VideoAdView.this.listener.onReady();
                }
            }

            @Override
            public void onFinished() {
                Logger.debug(logTag, "Video progress: onFinished called");

                if (videoView == null) {
                    return;
                }

                skipButton.setVisibility(View.GONE);

                // Without an end card, the redirect button stays available once the video ends.
                if (!VideoAdView.this.hasEndCard() && redirectButton.getVisibility() != View.VISIBLE) {
                    redirectButton.setVisibility(View.VISIBLE);
                }

                // The completed flag stops a replay's onPlaybackStarted from firing impressions a
                // second time, and paused keeps a later show from restarting the finished video.
                // COMPLETE is tracked before the end card shows, so it reaches the video's
                // trackers, as in skip().
                completed = true;
                paused = true;
                trackEvent(TrackingEvent.EventType.COMPLETE);

                if (hasEndCard()) {
                    showEndCard(vast.endCard);
                } else {
                    showPlayButton();
                }

                // skippable and onCompleted wait 1.5 s, so the end card or play button is already
                // shown first. The listener is read when the runnable runs, so a release() in the
                // meantime suppresses the callback.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        skippable = true;
                        if (videoView == null) {
                            return;
                        }
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }
                }, 1500);
            }

            @Override
            public void onPlaybackStarted() {
                // On a replay, skippable is already true from onFinished, so the skip button
                // reappears right away when there is an end card.
                if (canSkip()) {
                    skipButton.setVisibility(View.VISIBLE);
                }

                // Same rule as onFinished and restore: the redirect button is shown only when
                // there is no end card to carry the click-through.
                boolean redirect = hasRedirectLink();
                if (redirect && !hasEndCard()) {
                    VideoAdView.this.redirectButton.setVisibility(View.VISIBLE);
                } else {
                    VideoAdView.this.redirectButton.setVisibility(View.GONE);
                }

                if (!completed) {
                    fireImpressions();
                }

                if (listener != null) {
                    listener.onStarted();
                }
                // START is tracked on every call, replays included; only impressions are limited
                // to the first start.
                trackEvent(TrackingEvent.EventType.START);
            }
        });
    }

    /**
     * Show play button
     */
    private void showPlayButton() {
        // The play button is looked up and wired once; its click hides it and restarts playback
        // through play(), which also applies any pending seek.
        if (playButton == null) {
            playButton = findViewById(R.id.playButton);
            playButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    playButton.setVisibility(View.GONE);
                    play();
                }
            });
        }
        playButton.setVisibility(View.VISIBLE);
    }

    /* react to size changes */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Button size and gravity depend on this frame's measured size, so they are recomputed
        // whenever it changes.
        updateButtonLayout();
    }

    private View createEndCard(EndCardData info) {
        if (info == null) {
            Logger.debug(logTag, "EndCard Creation: Companion ad info is null");
            return null;
        }

        final View endCard;
        // Preference order is HTML, then iframe, then static resource. A static resource that is
        // not an image yields no end card.
        if (!TextUtils.isEmpty(info.htmlResource)) {
            endCard = createHtmlCard(info.htmlResource);
        } else if (!TextUtils.isEmpty(info.iFrameResource)) {
            endCard = createHtmlCard(info.iFrameResource);
        } else if (info.staticResource != null) {
            if (!info.staticResource.isImage()) {
                Logger.error(logTag, "EndCard Creation: Unsupported static resource");
                return null;
            }
            endCard = createStaticCard(info.staticResource, info.clickThroughUrl);
        } else {
            Logger.error(logTag, "EndCard creation: Unsupported or broken companion ad");
            return null;
        }

        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The card is added into the layout's container, and the container, not the card, is
        // returned and later made visible.
        final LinearLayout endCardContainer = findViewById(R.id.endCardContainer);
        endCardContainer.addView(endCard, layoutParams);

        return endCardContainer;
    }

    private View createHtmlCard(final String endCardHtml) {
        // Unlike openLink, the listener's onClickThrough fires before routing, so it fires even
        // for URLs that are then only logged.
        final CustomWebView webView = new CustomWebView(getContext());

        webView.setListener(new CustomWebView.WebViewListener() {
            @Override
            public String onLinkClicked(String url) {
                if (listener != null) {
                    listener.onClickThrough();
                }
                if (AMBrowser.isHttpUrl(url)) {
                    Intent intent = new Intent(getContext(), AMBrowser.class);
                    intent.putExtra(AdType.class.getSimpleName(), AdType.VIDEO);
                    intent.putExtra("extra_url", url);
                    getContext().startActivity(intent);
                } else if (AMBrowser.isMarketUrl(url)) {
                    AMBrowser.openUrlExternally(getContext(), url);
                } else {
                    Logger.error(logTag, "unknown intent type: " + url);
                }
                return null;
            }

            @Override
            public void onPageLoaded(String url) {
            }
        });

        // A string that parses as a URL is loaded as a page; anything else is treated as inline
        // HTML markup.
        if (URLUtil.isValidUrl(endCardHtml)) {
            webView.loadUrl(endCardHtml);
        } else {
            webView.loadDataWithBaseURL("blarg://ignored", endCardHtml, "text/html", "utf-8", "");
        }

        return webView;
    }

    /**
     * The card is a black, clickable layout holding a spinner and the image. Being clickable, the
     * layout consumes taps, so they do not fall through to the video beneath. The image's click
     * handler is attached only when the loader runs its completion callback, and only for a
     * non-empty click URL.
     */
    private View createStaticCard(EndCardData.StaticResource resource, final String clickUrl) {
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        final ProgressBar progressBar = new ProgressBar(getContext());
        progressBar.setLayoutParams(layoutParams);

        final ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);

        String url = resource.resourceUrl;

        new ImageLoader.ImageViewLoader(url, image, new Runnable() {
            @Override
            public void run() {
                if (clickUrl != null && clickUrl.length() > 0) {
                    image.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openLink(clickUrl);
                        }
                    });
                }
            }
        }).start();

        final RelativeLayout layout = new RelativeLayout(getContext());
        layout.setBackgroundColor(Color.BLACK);
        layout.setClickable(true);

        layout.addView(progressBar);
        layout.addView(image);

        return layout;
    }

    /**
     * Routing follows what is on screen: end card trackers while the card is visible, video
     * trackers otherwise. A null event type sends nothing.
     */
    private void trackEvent(TrackingEvent.EventType eventType) {
        if (eventType == null) {
            return;
        }
        if (isEndCardShowing()) {
            if (hasEndCard()) {
                sendTrackingEvents(eventType, vastTag.endCard.trackingEvents);
            }
        } else {
            if (vastTag != null && vastTag.video != null)
                sendTrackingEvents(eventType, vastTag.video.trackingEvents);
        }
    }

    private void sendTrackingEvents(TrackingEvent.EventType eventType, TrackingEvent[] events) {
        if (events == null) {
            return;
        }
        // One request per tracker whose type matches, so duplicate entries in the list produce
        // duplicate hits.
        for (TrackingEvent event : events) {
            if (event.getType() == eventType) {
                final String url = expandMacros(event.url);
                new HttpRequestTask<>(Void.class).execute(url);
            }
        }
    }

    /**
     * Fills macros with regex replaceAll. For example, "x?cb=[CACHEBUSTING]&t=[CONTENTPLAYHEAD]"
     * at 65000 ms while the video shows becomes cb=<this view's cache buster>&t=<TimeFormatter
     * output for 65000>.
     */
    private String expandMacros(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // The same cache buster is used for every request from this view, and it survives
        // recreation through SavedState.
        String expanded = url.replaceAll("\\[CACHEBUSTING\\]", cacheBuster);
        if (isEndCardShowing()) {
            // There is no playhead while the end card shows, so the macro becomes empty.
            expanded = expanded.replaceAll("\\[CONTENTPLAYHEAD\\]", "");

            // The asset URI follows the same preference order as createEndCard: HTML, then iframe,
            // then the static resource URL.
            String assetUrl = vastTag.endCard.htmlResource;
            if (TextUtils.isEmpty(assetUrl)) {
                assetUrl = vastTag.endCard.iFrameResource;
            }
            assetUrl = TextUtils.isEmpty(assetUrl) ? vastTag.endCard.staticResource.resourceUrl : assetUrl;
            expanded = expanded.replaceAll("\\[ASSETURI\\]", assetUrl);
        } else {
            final String progress = videoView == null ? "" : TimeFormatter.format(videoView.getCurrentPosition());
            expanded = expanded.replaceAll("\\[CONTENTPLAYHEAD\\]", progress);
            expanded = expanded.replaceAll("\\[ASSETURI\\]", videoUrl);
        }
        return expanded;
    }

    /**
     * Fires impressions
     */
    private void fireImpressions() {
        // Each guard logs and returns without sending anything.
        if (vastTag == null) {
            Logger.error(logTag, "Error counting impression: no VAST tag data tag info found, maybe calling too early");
            return;
        }
        if (vastTag.video == null) {
            Logger.error(logTag, "Error counting impression: something went wrong in code, this should not be possible");
            return;
        }

        final String[] impressions = vastTag.impressions;
        if (impressions == null || impressions.length == 0) {
            Logger.error(logTag, "Error counting impression: no impression link found");
            return;
        }

        // Each impression URL is sent once per call. Callers run this at playback start, so the
        // macros are normally expanded from the video's state.
        for (String url : impressions) {
            final String imp = expandMacros(url);
            new HttpRequestTask<>(Void.class).execute(imp);
        }

    }

    /**
     * Updates layout of redirect button
     */
    private void updateButtonLayout() {
        if (videoView == null || redirectButton == null) {
            return;
        }
        final LayoutParams layoutParams = (LayoutParams) redirectButton.getLayoutParams();

        // Half the height difference is the letterbox band on each side. For example, a 1000 px
        // frame with a 500 px video gives 250 px bands; if the big button height were 100 px, then
        // 250 >= 200 and the big size is chosen.
        final int heightDifference = getMeasuredHeight() - videoView.getMeasuredHeight();
        if (heightDifference / 2 >= getResources().getDimensionPixelSize(R.dimen.button_big_height) * 2) {
            redirectButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.button_big_text));
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.button_big_width);
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.button_big_height);
        } else {
            redirectButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.button_medium_text));
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.button_medium_width);
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.button_medium_height);
        }

        //request layout is needed after parameters are changed
        if (getMeasuredHeight() > getMeasuredWidth()) {
            //portrait
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        } else {
            //landscape
            layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        }
        // Posting runs requestLayout on a later turn of the message loop, outside the size-change
        // or prepare callback that triggered this method.
        post(new Runnable() {
            @Override
            public void run() {
                redirectButton.requestLayout();
            }
        });
    }

    public void play() {
        // A restored position is applied before starting and then cleared, so it takes effect only
        // once.
        if (pendingSeek >= 0) {
            videoView.seekVideo(pendingSeek);
            pendingSeek = -1;
        }
        if (playButton != null && playButton.getVisibility() == VISIBLE) {
            playButton.setVisibility(GONE);
        }
        // Clearing this flag keeps the attach and focus callbacks from resuming a second time
        // after an explicit play.
        resumeOnAttach = false;
        videoView.startVideo();
        paused = false;
    }

    public void pause() {
        // Idempotent, so PAUSE is tracked only on a real transition from playing.
        if (paused) return;
        paused = true;
        videoView.pauseVideo();
        trackEvent(TrackingEvent.EventType.PAUSE);
    }

    public void resume() {
        // paused is cleared before play() so the guard holds, and RESUME is tracked after playback
        // starts.
        if (!paused) return;
        paused = false;
        play();
        trackEvent(TrackingEvent.EventType.RESUME);
    }

    /**
     * pause() tracks PAUSE only if playback was running. Setting the listener to null makes a
     * pending onFinished runnable report nothing.
     */
    public void release() {
        pause();
        if (videoView != null) {
            videoView.releaseVideo();
        }
        listener = null;
        progressBar = null;
    }

    public void setListener(VideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isSkippable() {
        return skippable;
    }

    /**
     * Returns -1 for a null video or an empty list, and otherwise the last index. The single-file
     * branch gives the same result as the general case: 1 file gives 0, 4 files give 3.
     */
    public static int selectMediaIndex(VideoData video) throws IOException {

        if (video == null) {
            return -1;
        }

        final MediaSourceData[] files = video.mediaFiles;

        if (files == null || files.length == 0) {
            return -1;
        }

        if (files.length == 1) {
            return 0;
        }

        return files.length - 1;
    }

    @Override
    public void onVisibilityChanged(View view, int visibility) {
        // Showing the view plays if it was playing when hidden or was never paused. Hiding it
        // pauses the video view directly, without changing paused or tracking PAUSE, so a view
        // that was playing restarts when shown again.
        switch (visibility) {
            case VISIBLE:
                if (resumeOnAttach || !paused) {
                    play();
                }
                break;
            default:
                if (videoView != null && videoView.isVideoPlaying()) {
                    resumeOnAttach = true;
                }
                videoView.pauseVideo();
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Regaining focus resumes only when the flag was set at focus loss; resume() itself does
        // nothing if not paused.
        if (hasWindowFocus) {
            if (resumeOnAttach) {
                resume();
            }
        } else {
            // The flag is recorded before pause() so the focus path knows whether to resume.
            if (videoView != null && videoView.isVideoPlaying()) {
                resumeOnAttach = true;
            }
            pause();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattaching resumes only when playback was running at detach or at an earlier focus or
        // visibility loss.
        if (resumeOnAttach) {
            resume();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The flag is recorded before pausing so a later attach can resume.
        if (videoView != null && videoView.isVideoPlaying()) {
            resumeOnAttach = true;
        }
        pause();
    }

    /**
     * Fields must be written in writeToParcel in the same order the Parcel constructor reads them:
     * byte, parcelable, two strings, int, two bytes. Any change must update both sides.
     */
    private static class SavedState extends BaseSavedState {
        public final boolean resumeOnAttach;
        public final VastTagData vastTag;
        public final String videoUrl;
        public final String cacheBuster;
        public final int position;
        public final boolean endCardShown;
        public final boolean wasPlaying;

        public SavedState(Parcel source) {
            super(source);
            resumeOnAttach = source.readByte() == 1;
            vastTag = source.readParcelable(VastTagData.class.getClassLoader());
            videoUrl = source.readString();
            cacheBuster = source.readString();
            position = source.readInt();
            endCardShown = source.readByte() == 1;
            wasPlaying = source.readByte() == 1;
        }

        public SavedState(Parcelable superState, VideoAdView view) {
            super(superState);
            resumeOnAttach = view.resumeOnAttach;
            vastTag = view.vastTag;
            videoUrl = view.videoUrl;
            cacheBuster = view.cacheBuster;
            if (null != view.videoView) {
                position = view.videoView.getCurrentPosition();
                wasPlaying = view.videoView.isPlaybackActive();
            } else {
                // A position of -1 becomes pendingSeek -1 on restore, which means no seek.
                position = -1;
                wasPlaying = false;
            }
            endCardShown = view.endCardView != null
                    && view.endCardView.getVisibility() == View.VISIBLE;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);

            out.writeByte((byte) (resumeOnAttach ? 1 : 0));
            out.writeParcelable(vastTag, flags);
            out.writeString(videoUrl);
            out.writeString(cacheBuster);
            out.writeInt(position);
            out.writeByte((byte) (endCardShown ? 1 : 0));
            out.writeByte((byte) (wasPlaying ? 1 : 0));
        }

        /**
         * Parcelable requires a public static CREATOR for the framework to rebuild the state from
         * a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Logger.debug(logTag, "onSaveInstanceState");
        final Parcelable superState = super.onSaveInstanceState();
        return new SavedState(superState, this);
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        Logger.debug(logTag, "onRestoreInstanceState");
        // The cast assumes the state came from this class's onSaveInstanceState.
        final SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // A state saved before any tag was set up holds nothing of the video to restore.
        if (savedState.vastTag == null) return;

        resumeOnAttach = savedState.resumeOnAttach;
        vastTag = savedState.vastTag;
        videoUrl = savedState.videoUrl;
        cacheBuster = savedState.cacheBuster;

        // Rebinding refreshes the button fields after the view tree was restored.
        bindViews();

        // The saved position is applied on the next play() rather than immediately.
        pendingSeek = savedState.position;
        final int skipSeconds = vastTag.video.skipOffset / 1000;

        // For example, a skipOffset of 5000 and a saved position of 7300 give 7 >= 5, so the skip
        // button is shown straight away.
        if (skipSeconds > 0 && savedState.position / 1000 >= skipSeconds) {
            skippable = true;
            skipButton.setVisibility(View.VISIBLE);
        }

        // A saved position at or past the duration counts as finished: the close button shows, the
        // next play() rewinds to 0, and the play button is offered.
        if (savedState.position >= vastTag.video.duration) {
            findViewById(R.id.closeButton).setVisibility(View.VISIBLE);
            pendingSeek = 0;
            skipButton.setVisibility(View.GONE);
            showPlayButton();
        }

        // Same redirect rule as onPlaybackStarted and onFinished.
        if (hasRedirectLink() && !hasEndCard()) {
            redirectButton.setVisibility(View.VISIBLE);
        } else {
            redirectButton.setVisibility(View.GONE);
        }

        // A fresh instance has no end card view, so showEndCard builds one before showing it.
        if (savedState.endCardShown) {
            showEndCard(vastTag.endCard);
        }

        requestLayout();
    }

    /**
     * A skip tap is ignored until canSkip holds. A redirect tap opens the video's click-through
     * URL, or only logs when there is none.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            final int id = v.getId();

            if (id == R.id.skipButton) {
                if (canSkip()) {
                    skip();
                }
                return;
            }
            if (id == R.id.redirectButton) {
                if (hasRedirectLink()) {
                    openLink(vastTag.video.clickTracking.clickThroughUrl);
                } else {
                    Logger.error(logTag, "No redirect link");
                }
            }
        }
    };

    /**
     * An interface indicating a functionality of video player
     */
    public interface VideoAdListener {
        /**
         * Called when video ad is ready to play
         */
        void onReady();

        /**
         * Called when video has completed playback
         */
        void onCompleted();

        /**
         * Called when video playback starts
         */
        void onStarted();

        /**
         * Called when user click to open a Landing page for Video Ad.
         */
        void onClickThrough();
    }

}
