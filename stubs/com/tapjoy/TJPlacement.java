/* Stand-in for the Tapjoy SDK (not the real library): a content request serves a blank test video
 * (request success, then content ready); a show reports content shown, video start, video
 * complete, then dismissed, each posted to the main looper. */
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;

public final class TJPlacement {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String name;
    private final TJPlacementListener listener;
    private TJPlacementVideoListener videoListener;
    private boolean ready;

    /**
     * The SDK's constructor is public and also takes a Context first.
     */
    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public void setMediationName(String mediationName) {
    }

    public void setAdapterVersion(String adapterVersion) {
    }

    public void setVideoListener(TJPlacementVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void requestContent() {
        main.post(() -> {
            ready = true;
            listener.onRequestSuccess(this);
            listener.onContentReady(this);
        });
    }

    public boolean isContentReady() {
        return ready;
    }

    public boolean isContentAvailable() {
        return ready;
    }

    public void showContent() {
        ready = false;
        main.post(() -> listener.onContentShow(this));
        if (videoListener != null) {
            final TJPlacementVideoListener v = videoListener;
            main.post(() -> v.onVideoStart(this));
            main.post(() -> v.onVideoComplete(this));
        }
        main.post(() -> listener.onContentDismiss(this));
    }
}
