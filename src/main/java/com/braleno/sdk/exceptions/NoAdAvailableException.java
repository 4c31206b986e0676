package com.braleno.sdk.exceptions;

/**
 * Its message defaults to the empty waterfall.
 */
public class NoAdAvailableException extends AdException {

    /**
     * Takes no arguments, so every instance carries the same fixed message.
     */
    public NoAdAvailableException() {
        super("No ad available");
    }
}
