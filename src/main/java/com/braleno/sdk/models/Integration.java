/*
 * Holds the IntegrationType enum for the wire strings "sdk" and "api". Its fromValue does an
 * exact, case-sensitive match and returns null for unknown or null input.
 */
package com.braleno.sdk.models;

public class Integration {
    public enum IntegrationType {
        SDK("sdk"), API("api");

        public final String value;

        IntegrationType(final String value) {
            this.value = value;
        }

        static IntegrationType fromValue(final String value) {
            for (final IntegrationType it : values()) {
                if (it.value.equals(value)) {
                    return it;
                }
            }
            return null;
        }
    }
}
