/* Stand-in for the Ogury (Presage) SDK (not the real library): starting records the key. */
package io.presage;

import android.content.Context;

public final class Presage {
    private static final Presage instance = new Presage();
    private String apiKey;

    public static Presage getInstance() {
        return instance;
    }

    public void setContext(Context context) {
    }

    public void start(String key) {
        apiKey = key;
    }
}
