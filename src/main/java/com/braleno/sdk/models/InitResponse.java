/*
 * Parses an initialisation JSON reply into an app key and one NetworkConfig per entry of the
 * "network" array. Each NetworkConfig holds a network's credentials and one AdFormat per entry of
 * its "format" array. Parsing is strict: a missing required key or a value of the wrong JSON type
 * throws JSONException from the constructor that reads it, so no partly built object is returned.
 * An unknown "int_type" or "ad_type" string does not fail; it leaves the matching enum field null.
 */
package com.braleno.sdk.models;

import android.support.annotation.Keep;

import java.lang.reflect.InvocationTargetException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extending Integration lets the nested IntegrationType be named here without qualification.
 */
public class InitResponse extends Integration {

    public final NetworkConfig[] networks;
    public final String appKey;

    /**
     * The Android Keep annotation stops code shrinking from removing this constructor. The length
     * of "network" fixes the size of networks, so an empty JSON array gives a zero-length array,
     * not null.
     */
    @Keep
    public InitResponse(final String json) throws JSONException, ClassNotFoundException, NoSuchMethodException, InvocationTargetException, InstantiationException, IllegalAccessException {
        final JSONObject jsonObject = new JSONObject(json);
        final JSONArray jsonNetworks = jsonObject.getJSONArray("network");
        appKey = jsonObject.getString("app_key");
        networks = new NetworkConfig[jsonNetworks.length()];
        for (int i = 0; i < networks.length; i++) {
            networks[i] = new NetworkConfig(jsonNetworks.getJSONObject(i));
        }
    }

    public static class NetworkConfig {
        public final String name;
        public final IntegrationType integrationType;
        public final String appId;
        public final String key;
        public final AdFormat[] formats;

        public NetworkConfig(JSONObject jsonObject) throws JSONException {
            name = jsonObject.getString("n_name");
            appId = jsonObject.getString("e_app_id");
            key = jsonObject.getString("key");
            // fromValue returns null for any unrecognised "int_type", so integrationType may be null even
            // though the key is required.
            integrationType = IntegrationType.fromValue(jsonObject.getString("int_type"));
            final JSONArray jsonFormats = jsonObject.getJSONArray("format");
            formats = new AdFormat[jsonFormats.length()];
            for (int i = 0; i < formats.length; i++) {
                formats[i] = new AdFormat(jsonFormats.getJSONObject(i));
            }
        }

        /**
         * Used only for logging. A null name or integrationType is printed as the text "null" rather than
         * throwing.
         */
        public String describe() {
            return String.format("[%s/%s => %s / %s]",
                    name == null ? "null" : name,
                    integrationType == null ? "null" : integrationType.value,
                    key,
                    appId);
        }
    }

    public static class AdFormat {
        public final AdType adType;
        public final String placementId;
        public final int width;
        public final int height;

        /**
         * An "ad_type" not listed in AdType gives a null adType. getInt also accepts numeric
         * strings such as "320", and throws when "ad_w" or "ad_h" is absent or not a number.
         */
        public AdFormat(final JSONObject jsonObject) throws JSONException {
            adType = AdType.fromValue(jsonObject.getString("ad_type"));
            placementId = jsonObject.getString("p_id");
            width = jsonObject.getInt("ad_w");
            height = jsonObject.getInt("ad_h");
        }
    }
}
