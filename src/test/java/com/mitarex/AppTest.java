/*
 * Robolectric tests of the app's screens and settings. They cover the splash's 3-second hand-off
 * to MainActivity, what leaving and returning or being offline do to it, the zodiac picker's
 * single choice and how it survives a restart, and the Preferences helper's keys and defaults in
 * the default SharedPreferences. setUp grants permissions, reuses one ad server and clears the
 * SDK's static fields before each test, so no test depends on state that another test left behind.
 */
package com.mitarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class AppTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Robo.install();
        // One server serves the whole run; calling this again reloads the default panel, undoing
        // any other panel an earlier test switched to.
        Robo.server();
        // The SDK's static fields survive from test to test within the run, so they are set back
        // by reflection to the values a new process would have.
        Robo.resetSdk();
    }

    private Intent launcher() {
        return context.getPackageManager().getLaunchIntentForPackage("com.mitarex");
    }

    @Test
    public void splashStartsMainActivityAfterThreeSecondsWhenOnline() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcher());
        controller.create().start().resume();
        // Times count from resume: idling up to resume+2900 ms must start nothing, and 200 ms more
        // (3100 in all) must start MainActivity.
        long resumedAt = SystemClock.uptimeMillis();
        SplashActivity splash = controller.visible().get();
        assertNotNull(splash.logoView.getAnimation());
        // Subtracts whatever uptime has already passed since resume; if visible() moved the clock
        // 50 ms, this idles 2850 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(resumedAt + 2900 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(splash).peekNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The splash also finishes itself, so it is not left in the back stack.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashLeftBeforeThreeSecondsStartsMainActivityOnceAfterTheReturn() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcher());
        SplashActivity splash = controller.setup().get();
        // Leaves after 1 s and stays away 4 s; no start may fire while the splash is stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull("nothing starts while the user is away", shadowOf(splash).peekNextStartedActivity());

        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        // Within 3.1 s of returning, MainActivity starts, and the next read must be null, so the
        // first visit's timer must not produce a second start.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void splashOfflineShowsDialogThatCancelKeepsAndSettingsFollows() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network and both the Wi-Fi and mobile entries makes every
        // connectivity query report no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.internet_conn_title), dialog.getTitleView().getText().toString());

        // Cancel (NEGATIVE) must not dismiss: after the looper runs, the latest dialog is still
        // showing.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue("Cancel must leave the dialog on screen", again.isShowing());

        ((MaterialDialog) again).getActionButton(DialogAction.POSITIVE).performClick();
        // The positive button opens the system settings screen, and even 4 s later no MainActivity
        // follows while still offline.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull("offline, MainActivity is not started", shadowOf(splash).getNextStartedActivity());
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, and this would
     * then throw, so callers settle first.
     */
    private static ToggleButton toggle(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tbZodiac);
    }

    /**
     * Moves the paused looper 100 ms so that posted layout and click work runs; otherwise the
     * clock stands still.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void pickerShowsTwelveSignsAndKeepsTheTappedOne() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.zodiacList);
        settle();
        assertEquals(12, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Aries", ((TextView) first.findViewById(R.id.tvZodiac)).getText().toString());
        assertEquals(R.drawable.aries_t,
                shadowOf(((ImageView) first.findViewById(R.id.ivZodiac)).getDrawable()).getCreatedFromResId());
        View last = list.findViewHolderForAdapterPosition(11).itemView;
        assertEquals("Pisces", ((TextView) last.findViewById(R.id.tvZodiac)).getText().toString());

        // Tapping row 5 and then row 3 must leave only row 3 checked, so a new tap clears the
        // earlier choice; row 3 is Cancer (Aries is 0), stored as that name.
        toggle(list, 5).performClick();
        settle();
        toggle(list, 3).performClick();
        settle();
        for (int i = 0; i < 12; i++) {
            assertEquals("row " + i, i == 3, toggle(list, i).isChecked());
        }
        assertEquals("Cancer", Preferences.getSign(context));

        controller.pause().stop().destroy();
        // A fresh activity with no saved state still shows row 3 checked, so the checked row is
        // restored from Preferences.
        ActivityController<MainActivity> restarted = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView again = restarted.get().findViewById(R.id.zodiacList);
        settle();
        assertTrue(toggle(again, 3).isChecked());
        assertFalse(toggle(again, 0).isChecked());
        restarted.pause().stop().destroy();
    }

    @Test
    public void preferencesAreKeptInTheDefaultSharedPreferences() {
        // Each setter must write the default SharedPreferences under the public KEY_ constants, or
        // under the given key for putString, so code reading those preferences directly sees the
        // same values.
        Preferences.setFirstTime(context, false);
        Preferences.setDuration(context, "weekly");
        Preferences.setSign(context, "Leo");
        Preferences.putString(context, "theme", "dark");

        android.content.SharedPreferences stored = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        assertFalse(stored.getBoolean(Preferences.KEY_FIRST_TIME, true));
        assertEquals("weekly", Preferences.getDuration(context));
        assertEquals("Leo", stored.getString(Preferences.KEY_SIGN, null));
        assertEquals("dark", stored.getString("theme", null));
    }

    @Test
    public void preferencesDefaultToAFirstRunWithNothingChosen() {
        // Nothing is stored in this test's application, so isFirstTime defaults to true and
        // duration and sign to null.
        assertTrue(Preferences.isFirstTime(context));
        assertNull(Preferences.getDuration(context));
        assertNull(Preferences.getSign(context));
    }
}
