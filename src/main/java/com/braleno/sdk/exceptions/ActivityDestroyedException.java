/*
 * Ad failure for an activity that is gone, with a default message saying so.
 */
package com.braleno.sdk.exceptions;

public class ActivityDestroyedException extends AdException {

    public ActivityDestroyedException() {
        this("Activity is destroyed or null");
    }

    public ActivityDestroyedException(String message) {
        super(message);
    }
}
