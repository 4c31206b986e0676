/*
 * Ad failure for canceled server communication, with a default message saying so.
 */
package com.braleno.sdk.exceptions;

public class CommunicationCanceledException extends AdException {

    public CommunicationCanceledException() {
        this("Communication with server was canceled");
    }

    public CommunicationCanceledException(String message) {
        super(message);
    }
}
