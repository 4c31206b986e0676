/*
 * Splash screen that animates the logo and then, on each resume, either schedules the main screen
 * three seconds later if a network is connected or shows a dialog that offers the system settings.
 * The launch is posted to a Handler, and onPause clears that Handler's pending posts, so leaving
 * the screen cancels the launch. Coming back from settings resumes the activity and runs the check
 * again.
 */
package com.mitarex;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class SplashActivity extends android.support.v7.app.AppCompatActivity {
    ImageView logoView;
    /**
     * Created along with the activity on the main thread, so posted runnables run on the UI
     * thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        logoView = findViewById(R.id.splash_img);
        Animation anim = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.rotate_move_down);
        logoView.startAnimation(anim);
    }

    /**
     * Returns true if Wi-Fi, mobile or the active network is connected; any one of them is enough.
     * getNetworkInfo returns null when the device has no network of that type, hence the null
     * checks. Example: with Wi-Fi off and mobile connected, isOnline goes from false to true.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isOnline = wifiInfo != null && wifiInfo.isConnected();
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        isOnline = (mobileInfo != null && mobileInfo.isConnected()) || isOnline;
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        isOnline = (activeNetwork != null && activeNetwork.isConnected()) || isOnline;
        return isOnline;
    }

    private void showNoNetworkDialog() {

        // The positive button opens system settings; the library dismisses the dialog after the
        // negative button's callback, so that callback shows a new one and cancelling never leaves
        // the screen without it.
        new MaterialDialog.Builder(SplashActivity.this)
                .title(R.string.internet_conn_title)
                .content(R.string.internet_conn_content)
                .positiveText(R.string.settings)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Intent answerIntent = new Intent(Settings.ACTION_SETTINGS);
                        // When the user comes back from settings, onResume runs and checks the
                        // network again.
                        startActivityForResult(answerIntent, 0);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        showNoNetworkDialog();
                    }
                }).show();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; onPause cancels the pending launch, so each return to this screen
        // with a connection schedules the one delayed launch again.
        if (isNetworkAvailable(SplashActivity.this)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    // Finishing takes the splash out of the back stack, so Back from MainActivity
                    // does not return to it.
                    finish();
                }
            }, 3000);
        } else {
            showNoNetworkDialog();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing null removes every pending callback and message, including the delayed launch,
        // so the main screen does not open while this screen is in the background.
        handler.removeCallbacksAndMessages(null);
    }
}
