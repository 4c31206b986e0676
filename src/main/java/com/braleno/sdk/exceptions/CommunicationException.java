/*
 * AdException subtype built either from a message or by wrapping a lower-level cause.
 */
package com.braleno.sdk.exceptions;

public class CommunicationException extends AdException {

    public CommunicationException(String message) {
        super(message);
    }

    public CommunicationException(Throwable cause) {
        super(cause);
    }
}
