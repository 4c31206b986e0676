/*
 * Stand-in for the ad server (not the real service): a small HTTP server on 127.0.0.1 at a free
 * port that answers the SDK from a publisher-panel JSON file (stubs/adserver/panel.json by
 * default). It sets the braleno.server property so the SDK talks to it.
 *   POST /init      {"app_key"}            -> the app key and every panel network with its formats
 *   POST /          the SDK's ad request   -> the waterfall for the request's "at" ad type
 *   GET|POST /track/...                    -> 200; each hit is kept in tracked()
 * In the panel, "{server}" stands for this server's base URL.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdServerStandIn {
    public static final String DEFAULT_PANEL = "stubs/adserver/panel.json";

    private final HttpServer server;
    private final String base;
    private volatile JSONObject panel;
    private final List<String> tracked = Collections.synchronizedList(new ArrayList<String>());
    private final List<JSONObject> adRequests = Collections.synchronizedList(new ArrayList<JSONObject>());

    public static AdServerStandIn start() throws IOException {
        return start(new File(DEFAULT_PANEL));
    }

    public static AdServerStandIn start(File panelFile) throws IOException {
        AdServerStandIn standIn = new AdServerStandIn();
        standIn.usePanel(panelFile);
        System.setProperty("braleno.server", standIn.base);
        return standIn;
    }

    private AdServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Answers from another panel file from now on.
     */
    public void usePanel(File panelFile) throws IOException {
        String text = new String(Files.readAllBytes(panelFile.toPath()), StandardCharsets.UTF_8);
        try {
            panel = new JSONObject(text.replace("{server}", base));
        } catch (JSONException e) {
            throw new IOException("Bad panel file " + panelFile, e);
        }
    }

    public String baseUrl() {
        return base;
    }

    /**
     * Paths (with query) of the tracking URLs called so far, in order.
     */
    public List<String> tracked() {
        return new ArrayList<>(tracked);
    }

    /**
     * Bodies of the ad requests received so far, in order.
     */
    public List<JSONObject> adRequests() {
        return new ArrayList<>(adRequests);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String answer;
        int status = 200;
        try {
            if (path.startsWith("/track/")) {
                tracked.add(exchange.getRequestURI().toString());
                answer = "";
            } else if (path.equals("/init")) {
                answer = init(new JSONObject(body)).toString();
            } else if (path.equals("/")) {
                JSONObject request = new JSONObject(body);
                adRequests.add(request);
                answer = waterfall(request).toString();
            } else if (path.startsWith("/page/")) {
                answer = "<html><body>" + path + "</body></html>";
            } else {
                status = 404;
                answer = "";
            }
        } catch (JSONException e) {
            status = 400;
            answer = e.getMessage();
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject init(JSONObject request) throws JSONException {
        JSONArray networks = new JSONArray();
        JSONArray configured = panel.getJSONArray("networks");
        for (int i = 0; i < configured.length(); i++) {
            JSONObject network = configured.getJSONObject(i);
            JSONArray formats = new JSONArray();
            JSONObject placements = network.getJSONObject("formats");
            for (String adType : keys(placements)) {
                formats.put(new JSONObject().put("ad_type", adType).put("p_id", placements.getString(adType))
                        .put("ad_w", width(adType)).put("ad_h", height(adType)));
            }
            networks.put(new JSONObject().put("n_name", network.getString("n_name"))
                    .put("int_type", "sdk").put("e_app_id", network.getString("e_app_id"))
                    .put("key", network.getString("key")).put("format", formats));
        }
        return new JSONObject().put("app_key", request.getString("app_key")).put("network", networks);
    }

    private JSONObject waterfall(JSONObject request) throws JSONException {
        String adType = request.getString("at");
        JSONArray entries = panel.getJSONObject("waterfalls").optJSONArray(adType);
        JSONArray networks = new JSONArray();
        for (int i = 0; entries != null && i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            String name = entry.getString("n_name");
            JSONObject network = findNetwork(name);
            String track = base + "/track/%s?n=" + name + "&at=" + adType;
            JSONObject response = new JSONObject()
                    .put("rq_url", String.format(track, "request"))
                    .put("im_url", String.format(track, "image"))
                    .put("imps_url", String.format(track, "impression"))
                    .put("cl_url", String.format(track, "click"))
                    .put("cm_url", String.format(track, "completion"))
                    .put("fl_url", String.format(track, "failure"));
            if (entry.has("r_type")) {
                response.put("r_type", entry.getString("r_type")).put("r_body", entry.getString("r_body"));
            }
            JSONObject out = new JSONObject().put("n_name", name)
                    .put("int_type", entry.optString("int_type", "sdk")).put("p", i + 1)
                    .put("ad_type", adType).put("ad_w", width(adType)).put("ad_h", height(adType))
                    .put("response", response);
            if (network != null) {
                out.put("e_app_id", network.getString("e_app_id"))
                        .put("p_id", network.getJSONObject("formats").optString(adType, null));
            }
            if (entry.has("v_curr")) out.put("v_curr", entry.getString("v_curr"));
            if (entry.has("r_amount")) out.put("r_amount", entry.getString("r_amount"));
            networks.put(out);
        }
        return new JSONObject().put("app_key", request.getString("app_key")).put("network", networks);
    }

    private JSONObject findNetwork(String name) throws JSONException {
        JSONArray configured = panel.getJSONArray("networks");
        for (int i = 0; i < configured.length(); i++) {
            if (configured.getJSONObject(i).getString("n_name").equals(name)) return configured.getJSONObject(i);
        }
        return null;
    }

    private static List<String> keys(JSONObject object) {
        List<String> keys = new ArrayList<>();
        object.keys().forEachRemaining(keys::add);
        Collections.sort(keys);
        return keys;
    }

    private static int width(String adType) {
        return "banner".equals(adType) ? 320 : 0;
    }

    private static int height(String adType) {
        return "banner".equals(adType) ? 50 : 0;
    }
}
