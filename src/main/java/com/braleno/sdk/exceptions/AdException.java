/*
 * Checked base exception for ad failures, whose equality depends only on the message.
 */
package com.braleno.sdk.exceptions;

/**
 * Checked exception for ad related issues
 */
public class AdException extends Exception {

    public AdException() {
    }

    public AdException(String message) {
        super(message);
    }

    public AdException(String message, Throwable cause) {
        super(message, cause);
    }

    public AdException(Throwable cause) {
        super(cause);
    }

    /**
     * Equal when both messages are null or both are equal strings; null against "x" is false
     * either way round. The subclass type is not compared, so two different AdException types with
     * the same message are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (!(obj instanceof AdException))
            return false;
        AdException e = (AdException) obj;
        if ((e.getMessage() == null) && (getMessage() == null)) {
            return true;
        } else {
            return !((e.getMessage() == null) || (!e.getMessage().equals(getMessage())));
        }
    }
}
