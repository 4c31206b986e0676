/* Stand-in for the MobVista SDK (not the real library): initialising records the configuration. */
package com.mobvista.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class MobVistaSDK {
    private Map<String, String> configuration;

    public Map<String, String> getMVConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> map, Context context) {
        configuration = map;
    }
}
