/*
 * Wraps VideoView so that one PlaybackListener hears prepared, started, finished and error events.
 * A Runnable re-posted on the view reports the position in whole seconds to a ProgressTracker. The
 * started and finished flags record the playback cycle for isPlaybackActive. Callers should use
 * startVideo, pauseVideo and releaseVideo rather than the inherited start and pause, because only
 * these wrappers schedule and cancel the tick.
 */
package com.braleno.sdk.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that reports playback to one listener and each second of playing to a tracker.
 */
public class CustomVideoView extends VideoView {

    private PlaybackListener listener;
    private ProgressTracker progressTracker;
    private boolean started = false;
    private boolean finished = false;

    /**
     * Runs about once a second after startVideo and reports the position in whole seconds, so 2500
     * ms gives 2. It then re-posts itself and keeps going until removeCallbacks cancels it.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (progressTracker != null) {
                progressTracker.onSecondPassed(getCurrentPosition() / 1000);
            }
            postDelayed(this, 1000);
        }
    };

    public CustomVideoView(Context context) {
        this(context, null);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (listener != null) listener.onPrepared();
            }
        });
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Marks the cycle finished and stops the tick, so no seconds are reported after
                // the end.
                finished = true;
                removeCallbacks(tick);
                if (listener != null) listener.onFinished();
            }
        });
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false when no listener is set, or when the listener declines, leaves
                // VideoView's default error handling in place.
                return listener != null && listener.onError(what, extra);
            }
        });
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void setProgressTracker(ProgressTracker progressTracker) {
        this.progressTracker = progressTracker;
    }

    public void startVideo() {
        start();
        started = true;
        finished = false;
        // Clearing any pending tick first keeps a repeated start from running two tick chains at
        // once.
        removeCallbacks(tick);
        postDelayed(tick, 1000);
        if (listener != null) listener.onPlaybackStarted();
    }

    public void pauseVideo() {
        removeCallbacks(tick);
        pause();
    }

    public void seekVideo(int millis) {
        seekTo(millis);
    }

    public void releaseVideo() {
        removeCallbacks(tick);
        stopPlayback();
    }

    public boolean isVideoPlaying() {
        return isPlaying();
    }

    /**
     * True from a start until the video finishes, paused or not.
     */
    public boolean isPlaybackActive() {
        return started && !finished;
    }

    public interface PlaybackListener {
        boolean onError(int what, int extra);

        void onPrepared();

        void onFinished();

        void onPlaybackStarted();
    }

    public interface ProgressTracker {
        void onSecondPassed(int seconds);
    }
}
