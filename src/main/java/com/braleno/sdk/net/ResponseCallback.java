/*
 * Receives a request task's outcome: the parsed value, an error, or an offline cancellation.
 */
package com.braleno.sdk.net;

public interface ResponseCallback<T> {
	void onSuccess(T obj);
	void onFailure(Throwable thr);
	void onOffline(boolean offline);
}
