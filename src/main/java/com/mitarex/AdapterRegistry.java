/*
 * Keeps one static ZodiacListener; ZodiacAdapter sends toggle clicks to it, so set it first.
 */
package com.mitarex;

import com.mitarex.callback.ZodiacListener;

public class AdapterRegistry {

    public static ZodiacListener adapter;

    public static void setAdapter(ZodiacListener adapter) {
        AdapterRegistry.adapter = adapter;
    }

}
