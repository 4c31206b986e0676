package com.mitarex;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * HttpHelper against a local server that answers with what it received.
 */
public class HttpHelperTest {
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            // The echo separates method, query and body with newlines, yet the expected strings
            // have none, so HttpHelper returns the lines joined: "POST\nnull\nsign=…" comes back
            // as "POSTnullsign=…".
            String answer = exchange.getRequestMethod() + "\n" + exchange.getRequestURI().getRawQuery() + "\n"
                    + body.toString(StandardCharsets.UTF_8.name());
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.createContext("/broken", exchange -> {
            // A length of -1 means the 500 carries no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static HashMap<String, String> params() {
        HashMap<String, String> params = new HashMap<>();
        // The space and the ampersand force encoding: form encoding turns "Leo & Virgo" into
        // Leo+%26+Virgo.
        params.put("sign", "Leo & Virgo");
        return params;
    }

    @Test
    public void postSendsTheParametersAsAFormBody() {
        String response = new HttpHelper().request(base + "/echo", "POST", params());
        // A POST carries no query, so getRawQuery is null and the echo prints the text null.
        assertEquals("POST" + "null" + "sign=Leo+%26+Virgo", response);
    }

    @Test
    public void getSendsTheParametersInTheQuery() {
        String response = new HttpHelper().request(base + "/echo", "GET", params());
        assertEquals("GET" + "sign=Leo+%26+Virgo", response);
    }

    @Test
    public void aStatusOtherThan200GivesAnEmptyBody() {
        // A successful request runs first; the 500 answers that follow must still come back as an
        // empty string for both GET and POST.
        new HttpHelper().request(base + "/echo", "GET", params());
        assertEquals("", new HttpHelper().request(base + "/broken", "GET", params()));
        assertEquals("", new HttpHelper().request(base + "/broken", "POST", params()));
    }
}
