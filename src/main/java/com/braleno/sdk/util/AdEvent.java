/*
 * Names the SDK's ad events as fixed triples of category, placement and action, and turns each
 * into an Android Uri whose scheme, authority and path carry the three string values. The video
 * and interstitial placement strings are taken from AdType, so the Uri authority matches that
 * type's value, and Action.fromValue maps a path string back to its action.
 */
package com.braleno.sdk.util;

import android.net.Uri;

import com.braleno.sdk.models.AdType;

/**
 * Builds event Uris in the format '[category]://[placement]/[action]'.
 */
public enum AdEvent {
    ACTION_INTERSTITIAL_CLICK(Category.ACTION, Placement.INTERSTITIAL, Action.CLICK),
    ACTION_INTERSTITIAL_CLOSE(Category.ACTION, Placement.INTERSTITIAL, Action.CLOSE),
    EVENT_INTERSTITIAL_IMPRESSION(Category.EVENT, Placement.INTERSTITIAL, Action.IMPRESSION),
    ACTION_VIDEO_CLICK(Category.ACTION, Placement.VIDEO, Action.CLICK),
    ACTION_VIDEO_CLOSE(Category.ACTION, Placement.VIDEO, Action.CLOSE),
    EVENT_VIDEO_IMPRESSION(Category.EVENT, Placement.VIDEO, Action.IMPRESSION),
    EVENT_VIDEO_COMPLETE(Category.EVENT, Placement.VIDEO, Action.COMPLETE);

    public final Category category;
    public final Placement placement;
    public final Action action;

    AdEvent(Category category, Placement placement, Action action) {
        this.category = category;
        this.placement = placement;
        this.action = action;
    }

    /**
     * For EVENT_VIDEO_COMPLETE this builds scheme "event", authority AdType.VIDEO.value and path
     * "video_complete".
     */
    public Uri toUri() {
        return new Uri.Builder()
                .scheme(category.value)
                .authority(placement.value)
                .path(action.value)
                .build();
    }

    public enum Category {
        ACTION("action"),
        EVENT("event");

        public final String value;

        Category(String value) {
            this.value = value;
        }
    }

    public enum Placement {
        VIDEO(AdType.VIDEO.value),
        INTERSTITIAL(AdType.INTERSTITIAL.value),
        SDK("sdk"),;

        public final String value;

        Placement(String value) {
            this.value = value;
        }
    }

    public enum Action {
        CLICK("click"),
        CLOSE("close"),
        IMPRESSION("impression"),
        /**
         * The path text differs from the constant name, so fromValue("complete") returns null.
         */
        COMPLETE("video_complete");

        public final String value;

        Action(String value) {
            this.value = value;
        }

        /**
         * Does a linear, case-sensitive match on value and returns null when nothing matches,
         * including for a null argument, so callers must check the result.
         */
        public static Action fromValue(String value) {
            for (Action action : values()) {
                if (action.value.equals(value)) {
                    return action;
                }
            }
            return null;
        }
    }
}
