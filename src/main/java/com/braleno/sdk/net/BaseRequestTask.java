/*
 * Base for background network requests that report to a ResponseCallback. Before the work starts,
 * it checks connectivity on the thread that calls execute and cancels itself when offline. A
 * cancelled task reports onOffline through MainHandler, while a finished one reports onSuccess or
 * onFailure from its TaskResult. Subclasses produce the TaskResult in doInBackground, and the
 * callback can be swapped at any time through the synchronized accessors.
 */
package com.braleno.sdk.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.braleno.sdk.AMSDK;
import com.braleno.sdk.util.MainHandler;

public abstract class BaseRequestTask<T> extends AsyncTask<String, Void, BaseRequestTask.TaskResult<T>> {

    protected final String tag;
    public final Class<T> responseType;
    private ResponseCallback<T> callback;
    /**
     * Volatile so the value written in onPreExecute is seen by the runnable that notifyCancelled
     * posts.
     */
    private volatile boolean offline;

    public BaseRequestTask(final Class<T> responseType, final ResponseCallback<T> callback) {
        tag = getClass().getSimpleName();
        offline = false;
        this.responseType = responseType;
        setCallback(callback);
    }

    public synchronized void setCallback(final ResponseCallback<T> callback) {
        this.callback = callback;
    }

    public synchronized ResponseCallback<T> getCallback(){
        return callback;
    }

    @Override
    protected final void onPreExecute() {
        // A null NetworkInfo counts as offline; that happens when there is no SDK context, no
        // ConnectivityManager or no active network. cancel(true) makes AsyncTask call onCancelled
        // instead of onPostExecute, and executeRequest returns null at once once isCancelled is
        // set.
        final NetworkInfo netinfo = getNetworkInfo();
        if (netinfo == null || !netinfo.isConnected()) {
            offline = true;
            cancel(true);
        }
    }

    @Override
    protected void onCancelled(TaskResult<T> tTaskResult) {
        notifyCancelled(tTaskResult);
    }

    @Override
    protected void onPostExecute(TaskResult<T> tTaskResult) {
        deliverResult(tTaskResult);
    }

    /**
     * The result is ignored; the callback only learns whether the cancel came from the
     * connectivity check (true) or from any other cancel (false).
     */
    protected final void notifyCancelled(final TaskResult<T> result) {
        final ResponseCallback<T> callback = getCallback();
        if (callback != null) {
            MainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onOffline(offline);
                }
            });
        }
    }

    /**
     * Void tasks never report. A null result, as from a cancelled run or one with no URL, reports
     * nothing. An error wins over a value, and a result holding neither reports nothing.
     */
    protected final void deliverResult(final TaskResult<T> result) {
        if (responseType.equals(Void.class))
            return;
        final ResponseCallback<T> callback = getCallback();
        if (result != null) {
            if (callback != null) {
                if (result.error != null) {
                    callback.onFailure(result.error);
                } else if (result.value != null) {
                    callback.onSuccess(result.value);
                }
            }
        }
    }

    public static NetworkInfo getNetworkInfo() {
        final Context ctx = AMSDK.getContext();
        if (ctx == null) return null;
        final ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return null;
        return cm.getActiveNetworkInfo();
    }

    /**
     * Each constructor fills exactly one of value or error; deliverResult checks error first.
     */
    static class TaskResult<T> {
        public T value;
        public Throwable error;

        public TaskResult(T value) {
            this.value = value;
        }

        public TaskResult(Throwable error) {
            this.error = error;
        }
    }
}
