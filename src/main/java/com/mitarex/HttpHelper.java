/*
 * Sends a map of parameters over HttpURLConnection, either as a URL-encoded POST body or as a GET
 * query string, and returns the response body as one string. request first turns the map into a
 * query with buildQuery, then opens the connection for the chosen method and reads the body only
 * on HTTP 200. The result is stored in the static response field, which every instance shares, and
 * is then returned. A non-200 status or an I/O failure yields an empty string.
 */
package com.mitarex;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpHelper {

    static JSONObject cachedJson;
    static InputStream cachedStream;
    static String response = "";
    private static final String TAG = "b";
    String tag = "";

    public String request(String url, String requestMethod,
                          HashMap<String, String> params) {

        StringBuilder data = new StringBuilder();

        // If encoding fails, data stays empty and the request goes out without parameters; the
        // platform always supports UTF-8, so this path does not normally run.
        try {
            data = new StringBuilder(buildQuery(params));
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }

        try {
            if ("POST".equals(requestMethod)) {
                HttpURLConnection urlConnection = (HttpURLConnection) new URL(
                        url).openConnection();
                // Output has to be enabled before connect, or the body cannot be written.
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                urlConnection.setRequestMethod(requestMethod);
                urlConnection.setRequestProperty("Accept-Charset", "UTF-8");
                // Times are in milliseconds: 40 s to read and 50 s to connect; the GET branch sets
                // neither and keeps the connection defaults.
                urlConnection.setReadTimeout(40000);
                urlConnection.setConnectTimeout(50000);
                urlConnection.connect();

                DataOutputStream wr = new DataOutputStream(
                        urlConnection.getOutputStream());

                // The encoded query is plain ASCII, so writeBytes, which keeps one byte per char,
                // sends it unchanged, for example q=a+b.
                wr.writeBytes(data.toString());
                wr.flush();
                wr.close();

                // Reading the status completes the request and waits for the server's reply.
                int httpResult = urlConnection.getResponseCode();
                if (httpResult == HttpURLConnection.HTTP_OK) {

                    BufferedInputStream in = new BufferedInputStream(
                            urlConnection.getInputStream());
                    // readLine drops line breaks, so a body with the two lines a and b comes back
                    // as ab; 8 is the reader's buffer size in chars.
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(in, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) { // keep
                        // reading
                        sb.append(line);
                    }
                    response = sb.toString(); // the full data is stored in
                    // the String object

                    reader.close();
                    urlConnection.disconnect();

                } else {
                    response = "";
                    urlConnection.disconnect();
                }
            } else if ("GET".equals(requestMethod)) { // GET method

                // The query is appended even when it is empty, so an empty map gives a URL ending
                // in '?'.
                url += "?" + data;
                System.out.println("I am Line 1");
                HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
                // getResponseCode opens the connection implicitly, so no explicit connect is
                // needed.
                final int responseCode = urlConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    System.out.println("I am Line 2");
                    BufferedInputStream in = new BufferedInputStream(
                            urlConnection.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line;
                    System.out.println("I am Line 3");
                    int i = 0;
                    while ((line = reader.readLine()) != null) { // keep
                        // reading
                        sb.append(line);
                        System.out.println("I am Line line " + (i++ + 1));
                    }
                    response = sb.toString(); // the full data is stored in
                    // the String object
                    System.out.println("I am Line 4");
                    reader.close();
                    urlConnection.disconnect();

                } else {
                    response = "";
                    urlConnection.disconnect();
                    System.out.println("I am Line else");
                }
            }
        } catch (MalformedURLException e) {

            // MalformedURLException is also an IOException; both handlers clear response, so
            // callers receive an empty string on failure.
            e.printStackTrace();
            response = "";
        } catch (IOException e) {

            e.printStackTrace();
            response = "";
        }

        return response;
    }

    /**
     * Joins the entries as key=value pairs separated by &, with both sides encoded as UTF-8 by
     * URLEncoder, which turns spaces into +. A null value gives an empty value, so {q="a b",
     * n=null} yields q=a+b&n= or n=&q=a+b, because HashMap iteration order is unspecified.
     */
    private String buildQuery(HashMap<String, String> mParam)
            throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        // Marks the first pair so that no & is written before it.
        boolean first = true;

        for (Map.Entry<String, String> entry : mParam.entrySet()) {
            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            if (entry.getValue() == null) {
                result.append(URLEncoder.encode("", "UTF-8"));
            } else {
                result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }

        }

        return result.toString();
    }

}
