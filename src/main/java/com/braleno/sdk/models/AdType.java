package com.braleno.sdk.models;

/**
 * Each type maps to a server string and a display category. The three full-screen formats share
 * FULLSCREEN_AD.
 */
public enum AdType {
    BANNER("banner", AdCategory.VIEW_AD),
    INTERSTITIAL("interstitial", AdCategory.FULLSCREEN_AD),
    VIDEO("video", AdCategory.FULLSCREEN_AD),
    REWARDED_VIDEO("rewarded_video", AdCategory.FULLSCREEN_AD),
    NATIVE("native", AdCategory.RAW_DATA_AD);

    /**
     * String value of the ad type.
     */
    public final String value;

    /**
     * Category of the ad type.
     */
    public final AdCategory category;


    AdType(final String value, final AdCategory category) {
        this.value = value;
        this.category = category;
    }

    /**
     * Get ad type by string value.
     *
     * @param value ad type value
     * @return see {@link AdType}, null otherwise.
     */
    public static AdType fromValue(final String value) {
        // Matching is exact and case-sensitive against value. A null or unknown string returns
        // null.
        for (final AdType adType : values()) {
            if (adType.value.equals(value)) {
                return adType;
            }
        }
        return null;
    }

    public enum AdCategory {
        VIEW_AD, RAW_DATA_AD, FULLSCREEN_AD
    }
}
