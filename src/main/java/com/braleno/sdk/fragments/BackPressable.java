package com.braleno.sdk.fragments;

/**
 * A fragment that may consume the back press of its host activity.
 */
public interface BackPressable {
    /**
     * @return true when the back press was consumed
     */
    boolean onBackPressed();
}
