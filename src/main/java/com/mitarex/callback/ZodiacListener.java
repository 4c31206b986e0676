package com.mitarex.callback;

/**
 * Receives taps on a zodiac row's toggle, by adapter position.
 */
public interface ZodiacListener {
    /**
     * The position indexes the activity's item list, so it must be in range.
     */
    void onZodiacClicked(int position);
}
