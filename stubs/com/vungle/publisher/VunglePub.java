/* Stand-in for the Vungle SDK (not the real library): initialising with an app id succeeds, and
 * without one fails, at once (reported on the main looper); loading a placement serves a blank
 * test ad (availability true); playing it reports start, then end with a completed view, each
 * posted to the main looper. */
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public final class VunglePub {
    private static final VunglePub instance = new VunglePub();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<String> playable = new HashSet<>();
    private VungleAdEventListener[] listeners = new VungleAdEventListener[0];
    private boolean initialized;

    public static VunglePub getInstance() {
        return instance;
    }

    public void init(Context context, String appId, String[] placements, final VungleInitListener initListener) {
        initialized = appId != null && !appId.isEmpty();
        if (initialized) main.post(initListener::onSuccess);
        else main.post(() -> initListener.onFailure(new IllegalArgumentException("No app id")));
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void clearAndSetEventListeners(VungleAdEventListener... eventListeners) {
        listeners = eventListeners;
    }

    public void loadAd(final String placementId) {
        main.post(() -> {
            playable.add(placementId);
            for (VungleAdEventListener l : listeners) l.onAdAvailabilityUpdate(placementId, true);
        });
    }

    public boolean isAdPlayable(String placementId) {
        return playable.contains(placementId);
    }

    /**
     * Plays even when nothing is loaded; real Vungle then calls onUnableToPlayAd instead.
     */
    public void playAd(final String placementId, Object adConfig) {
        playable.remove(placementId);
        main.post(() -> {
            for (VungleAdEventListener l : listeners) l.onAdStart(placementId);
        });
        main.post(() -> {
            for (VungleAdEventListener l : listeners) l.onAdEnd(placementId, true, false);
        });
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
