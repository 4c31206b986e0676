/*
 * AdException subtype that carries a message and, optionally, an underlying cause.
 */
package com.braleno.sdk.exceptions;

public class AdDisplayException extends AdException {

    public AdDisplayException(String message) {
        super(message);
    }

    public AdDisplayException(String message, Throwable cause) {
        super(message, cause);
    }
}
