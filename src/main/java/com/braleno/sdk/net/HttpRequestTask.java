/*
 * POSTs a request body to the first URL passed to execute and turns the response text into an
 * instance of responseType, wrapping the outcome in a TaskResult. Connection failures and timeouts
 * get one more try after a short pause. Any other exception ends the run with an error result.
 */
package com.braleno.sdk.net;

import com.braleno.sdk.reflect.Instantiator;
import com.braleno.sdk.util.Logger;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class HttpRequestTask<T> extends BaseRequestTask<T> {

	/**
	 * This counts total tries, not retries. With 2, a timeout on the first try sleeps RETRY_DELAY
	 * ms (200) and tries again, and a second timeout becomes the error result.
	 */
	private static final int ATTEMPTS = 2;
	private static final int RETRY_DELAY = 200;

	private final String body;

	public HttpRequestTask(final Class<T> type) {
		this(type, null, null);
	}

	public HttpRequestTask(final Class type, final ResponseCallback callback) {
		this(type, null, callback);
	}

	public HttpRequestTask(final Class<T> type, String body, final ResponseCallback<T> callback) {
		super(type, callback);
		this.body = body;
	}

	@Override
	protected TaskResult<T> doInBackground(final String... urls) {
		return executeRequest(urls);
	}

	protected final TaskResult<T> executeRequest(final String... urls) {
		// Only urls[0] is used. A null return here makes deliverResult report nothing.
		if (isCancelled() || urls == null || urls.length <= 0) return null;

		final String urlString = urls[0];
		int i = 0;
		TaskResult result = null;
		while (i < ATTEMPTS) {
			try {
				Logger.warn(tag, "Making request to " + urlString);
				// getBody is called again on each attempt. An exception thrown while building the
				// body falls into the generic catch below and becomes an error result without a
				// retry.
				final String responseString = HttpConnector.post(new URL(urlString), getBody());
				if (responseType.equals(Void.class)) {
					// Void requests only need a non-null marker value; deliverResult skips
					// callbacks for Void anyway.
					result = new TaskResult<>(new Object());
				} else {
					final Object obj = Instantiator.instantiate(responseType.getName(), responseString);
					if (obj == null) {
						// A null parse result becomes an IOException, which is neither a connect
						// nor a timeout exception, so the generic catch reports it without
						// retrying.
						throw new IOException("No response received.");
					} else {
						result = new TaskResult<>(obj);
					}
				}
				break;
			} catch (ConnectException | SocketTimeoutException ex) {
				Logger.error(tag, "Error connecting with server: " + ex.getClass().getSimpleName());
				// wait a bit before the next attempt
				if (i < ATTEMPTS - 1) {
					// i advances only on a retryable failure; on the last try the else branch
					// stores the exception as the result.
					i++;
					try {
						Thread.sleep(RETRY_DELAY);
					} catch (InterruptedException e) {
						// A cancelled task keeps its interrupt and makes no further attempt.
						Thread.currentThread().interrupt();
						return null;
					}
				} else {
					result = new TaskResult<>(ex);
					break;
				}
			} catch (Exception ex) {
				result = new TaskResult<>(ex);
				break;
			}
		}
		return result;
	}

	protected String getBody() {
		return body;
	}

}
