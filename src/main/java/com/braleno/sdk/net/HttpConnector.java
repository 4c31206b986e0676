/*
 * Blocking HTTP helper that sends an optional UTF-8 JSON body and reads the whole response back as
 * one UTF-8 string. Each call opens its own connection, applies fixed connect and read timeouts,
 * and disconnects in the finally block whether the call returns or throws. Android rejects network
 * calls on the main thread, so callers run it elsewhere and must handle IOException.
 */
package com.braleno.sdk.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpConnector {
    /**
     * Values are in milliseconds: 10 s to connect and 20 s between reads, so a stalled server ends
     * the call with a timeout instead of hanging it.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 20000;

    /**
     * POSTs the JSON body, or GETs the URL when there is no body, and returns the response body.
     * Connection, timeout and HTTP error statuses surface as IOExceptions.
     */
    public static String post(URL url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            // getInputStream throws when the server answers with an HTTP error status, which is
            // how a 4xx or 5xx reply becomes an IOException.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
