package com.braleno.sdk.fragments;

import android.app.Fragment;

/**
 * Base of the fragments AMActivity shows; each decides what back does.
 */
public abstract class AdFragment extends Fragment implements BackPressable {
}
