package com.braleno.sdk.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtils {

    /**
     * dp to px
     *
     * @param dp dp value
     * @return px value
     */
    public static float dpToPx(int dp, Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Scales by densityDpi over the 160 dpi baseline, so 10 dp at 480 dpi gives 30 px.
        return dp * (displayMetrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

}
