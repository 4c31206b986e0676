package com.braleno.sdk;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import adserver.AdServerStandIn;

/**
 * Publisher panels for the ad server stand-in: the default panel with one waterfall replaced.
 */
public final class PanelFiles {

    public static File with(String adType, String... entries) throws Exception {
        JSONObject panel = new JSONObject(new String(Files.readAllBytes(Paths.get(AdServerStandIn.DEFAULT_PANEL)),
                StandardCharsets.UTF_8));
        JSONArray waterfall = new JSONArray();
        for (String entry : entries) waterfall.put(new JSONObject(entry));
        panel.getJSONObject("waterfalls").put(adType, waterfall);
        File file = File.createTempFile("panel", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), panel.toString().getBytes(StandardCharsets.UTF_8));
        return file;
    }
}
