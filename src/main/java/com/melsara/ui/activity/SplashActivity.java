/*
 * Splash screen that runs emulator detection before moving on. The detector's result is handled on
 * the UI thread, where it clears inProgress and then either swaps the splash image for an emulator
 * message and stays there, or starts a three-second timer that opens EMTVMainActivity and finishes
 * the splash. pPaused stops the timer from navigating while the screen is not in front. onResume
 * restarts the timer once detection has reported a non-emulator result, so returning after a pause
 * still moves on.
 */
package com.melsara.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsara.R;
import com.framgia.android.emulator.EmulatorDetector;
import com.global.utility.Utility;

public class SplashActivity extends EMTVBaseActivity {
    private CountDownTimer countDownTimer;
    private boolean pPaused;
    /**
     * Starts true so that onResume does not start the timer before detection has reported.
     */
    private boolean inProgress = true;
    private boolean isFromEmulator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so it comes before
        // super.onCreate, which sets the base layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emtv_splash_screen);

        // isTablet() reads the static flag from the base class, which recomputes it only on a
        // fresh start; this repeats the portrait lock on recreation as well.
        if (!isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Utility.isTablet(isTablet());
        checkEmulatorDetector();
    }


    private void startTimer() {
        // The interval equals the duration and onTick does nothing, so only onFinish matters,
        // three seconds after start.
        countDownTimer = new CountDownTimer(3000, 3000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // If the screen is paused when the timer ends, navigation is skipped and onResume
                // starts a fresh timer. For example, pausing at 2 s and resuming at 10 s navigates
                // at 13 s.
                if (!pPaused) {
                    Context ctx = getApplicationContext();
                    Intent main_intent = new Intent(ctx, EMTVMainActivity.class);
                    startActivity(main_intent);
                    finish();
                }
            }
        }.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        pPaused = false;
        // The timer is not started before detection reports, and it never starts for an emulator.
        if (!inProgress && !isFromEmulator) {
            startTimer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            // Cancels the timer held in the field, which is the most recently started one.
            countDownTimer.cancel();
        }
    }

    void checkEmulatorDetector() {
        checkWith(true);
    }


    /**
     * Telephony checks are switched on by the caller, and the package name com.bluestacks is added
     * to the detector's checks.
     */
    private void checkWith(boolean checkTelephony) {
        EmulatorDetector.with(this)
                .setCheckTelephony(checkTelephony)
                .addPackageName("com.bluestacks")
                .setDebug(true)
                .detect(new EmulatorDetector.OnEmulatorDetectorListener() {
                    @Override
                    public void onResult(final boolean isEmulator) {
                        // The detector's result may arrive off the main thread, so view changes
                        // and startTimer are posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                inProgress = false;
                                if (isEmulator) {
                                    // Emulator path: the splash image is hidden, the message is
                                    // shown, and no timer starts, so the app stays on this screen.
                                    isFromEmulator = isEmulator;
                                    ImageView imageView = findViewById(R.id.imageView_splash);
                                    TextView textEmulatorMsg = findViewById(R.id.text_emulator_msg);
                                    imageView.setVisibility(View.GONE);
                                    textEmulatorMsg.setVisibility(View.VISIBLE);
                                    Utility.printLog(getClass().getName(), "This device is emaulator");
                                } else {
                                    Utility.printLog(getClass().getName(), "This device is not emulator");
                                    startTimer();
                                }
                            }
                        });
                    }
                });
    }
}
