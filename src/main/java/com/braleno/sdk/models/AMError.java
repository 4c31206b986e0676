package com.braleno.sdk.models;

/**
 * Reason an ad could not be delivered, as reported to the publisher's listeners.
 */
public enum AMError {
    /**
     * Listener logs print these names, such as "failed NO_ADS", so renaming one changes that text.
     */
    NOT_INIT, NO_ADS, COMUNICATION_ERROR, INTERNAL_ERROR
}
