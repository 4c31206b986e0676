package com.braleno.sdk.models;

/**
 * Plain mutable holder. Every field may be null until set.
 */
public class NetworkCredentials {
    public String networkName;

    public String apiKey;

    public String placementKey;
    public String appId;
}
