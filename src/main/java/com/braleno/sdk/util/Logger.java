/*
 * Most methods prefix the caller's tag onto the message through line(). The one-argument overloads
 * delegate with a null tag, so their text has no prefix. stackTrace turns a throwable into text
 * that can be embedded in a message.
 */
package com.braleno.sdk.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * SDK logging: every line goes to android.util.Log under one tag, prefixed with the caller's tag.
 */
public class Logger {
    private static final String TAG = "BraleNo";

    /**
     * A null or empty tag yields just the message, and String.valueOf turns a null message into
     * "null" instead of failing. Example: tag "Banner" with "loaded" gives "Banner: loaded".
     */
    private static String line(String tag, String message) {
        return tag == null || tag.isEmpty() ? String.valueOf(message) : tag + ": " + message;
    }

    public static void log(String message) {
        log(null, message);
    }

    public static void log(String tag, String message) {
        Log.v(TAG, line(tag, message));
    }

    public static void debug(String tag, String message) {
        Log.d(TAG, line(tag, message));
    }

    /**
     * info takes no tag, so its text is never prefixed.
     */
    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void warn(String message) {
        warn(null, message);
    }

    public static void warn(String tag, String message) {
        Log.w(TAG, line(tag, message));
    }

    public static void error(String message) {
        error(null, message);
    }

    public static void error(String tag, String message) {
        Log.e(TAG, line(tag, message));
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(TAG, line(tag, message), error);
    }

    public static void exception(String tag, String message, Throwable error) {
        error(tag, message, error);
    }

    /**
     * The throwable's stack trace as text, or "null" for a null throwable.
     */
    public static String stackTrace(Throwable error) {
        if (error == null) return "null";
        StringWriter writer = new StringWriter();
        error.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
