package com.braleno.sdk;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;

import adserver.AdServerStandIn;

/**
 * Publisher panels for the ad server stand-in: the default panel with waterfalls replaced.
 */
public final class PanelFiles {

    /**
     * Each entry is the JSON text of one waterfall item; together they replace the whole waterfall
     * for that ad type.
     */
    public static File with(String adType, String... entries) throws Exception {
        JSONArray waterfall = new JSONArray();
        for (String entry : entries) waterfall.put(new JSONObject(entry));
        return with(new JSONObject().put(adType, waterfall));
    }

    /**
     * The default panel with each waterfall named in the argument replaced by the one given.
     */
    public static File with(JSONObject waterfalls) throws Exception {
        // Read fresh on each call, so replacements never carry over from earlier panels.
        JSONObject panel = new JSONObject(new String(Files.readAllBytes(Paths.get(AdServerStandIn.DEFAULT_PANEL)),
                StandardCharsets.UTF_8));
        for (Iterator<String> adTypes = waterfalls.keys(); adTypes.hasNext(); ) {
            String adType = adTypes.next();
            // Only the named waterfalls are replaced; the others keep their defaults.
            panel.getJSONObject("waterfalls").put(adType, waterfalls.get(adType));
        }
        // A new temporary file per call, removed when the JVM exits.
        File file = File.createTempFile("panel", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), panel.toString().getBytes(StandardCharsets.UTF_8));
        return file;
    }
}
