/*
 * Test listener that implements the banner, interstitial and rewarded listener interfaces at once.
 * Each callback appends a short text to the events list, so tests can compare the exact sequence
 * as one string. Reward callbacks append the reward name and amount after the event word.
 */
package com.braleno.sdk;

import com.braleno.sdk.listeners.AMBannerListener;
import com.braleno.sdk.listeners.AMListener;
import com.braleno.sdk.listeners.AMRewardedListener;
import com.braleno.sdk.models.AMError;

import java.util.ArrayList;
import java.util.List;

/**
 * A publisher's listener for every ad format that writes down each event it hears.
 */
public class EventLog implements AMBannerListener, AMListener, AMRewardedListener {
    public final List<String> events = new ArrayList<>();

    @Override
    public void onLoaded() {
        events.add("loaded");
    }

    @Override
    public void onLoaded(String rewardName, String rewardAmount) {
        events.add("loaded " + rewardName + " " + rewardAmount);
    }

    @Override
    public void onFailed(AMError error) {
        events.add("failed " + error);
    }

    @Override
    public void onShowed() {
        events.add("showed");
    }

    @Override
    public void onClicked() {
        events.add("clicked");
    }

    @Override
    public void onClosed() {
        events.add("closed");
    }

    @Override
    public void onCompleted(String rewardName, String rewardAmount) {
        events.add("completed " + rewardName + " " + rewardAmount);
    }

    /**
     * True once an event starting with the given text was heard.
     */
    public boolean has(String event) {
        // Prefix matching lets "loaded" also match reward entries such as "loaded coins 5", which
        // carry extra words.
        return events.stream().anyMatch(heard -> heard.startsWith(event));
    }
}
