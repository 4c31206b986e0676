/* Stand-in for the StartApp SDK (not the real library): a load serves a blank test ad; a show
 * reports displayed, in rewarded mode the video completion, then hidden, each posted to the main
 * looper. */
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd extends Ad {
    private final Handler main = new Handler(Looper.getMainLooper());
    private VideoListener videoListener;
    private AdMode mode;
    private boolean ready;

    public enum AdMode {
        AUTOMATIC, REWARDED_VIDEO
    }

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void loadAd(AdMode adMode, final AdEventListener listener) {
        mode = adMode;
        main.post(() -> {
            ready = true;
            listener.onReceiveAd(this);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(final AdDisplayListener listener) {
        ready = false;
        main.post(() -> listener.adDisplayed(this));
        if (mode == AdMode.REWARDED_VIDEO && videoListener != null) {
            final VideoListener v = videoListener;
            main.post(v::onVideoCompleted);
        }
        main.post(() -> listener.adHidden(this));
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
