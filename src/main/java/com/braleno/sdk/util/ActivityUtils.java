package com.braleno.sdk.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

public class ActivityUtils {

    /**
     * True when the app's manifest declares the activity class.
     */
    public static boolean isActivityDeclared(Context context, Class<? extends Activity> activityClass) {
        try {
            // Flags 0 asks for no extra info. A class missing from the manifest throws
            // NameNotFoundException.
            context.getPackageManager().getActivityInfo(new ComponentName(context, activityClass), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isDestroyed(Activity activity) {
        // A null activity counts as destroyed, so callers need no separate null check.
        return activity == null || activity.isDestroyed();
    }

    /**
     * True while the activity's window shows it: Android hides the decor view when the activity
     * stops.
     */
    public static boolean isInForeground(Activity activity) {
        // Short-circuits, so a null or destroyed activity never reaches getWindow.
        return !isDestroyed(activity) && activity.getWindow().getDecorView().isShown();
    }

    /**
     * Lays the view over the activity's content, filling it.
     */
    public static void addToContent(Activity activity, View view) {
        // Needs the content view to exist. The view is added last, so it draws above earlier
        // children.
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
