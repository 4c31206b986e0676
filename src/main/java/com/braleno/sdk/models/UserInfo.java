package com.braleno.sdk.models;

/**
 * Plain mutable holder of the user's targeting values. Every field may be null until set.
 */
public class UserInfo {
    /**
     * Kept as text, so no range or format is checked here.
     */
    public String age;

    public String keyWords;

    public String language;
    public String gender;
}
