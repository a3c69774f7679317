/*
 * Starts the app from its launcher entry and checks that it lands on the main screen. start()
 * resets the backend and the app's static state through Phone.backend, then lets Phone.startApp
 * pass the splash and launch the activity the app started. print then dumps that screen's texts,
 * its added fragments and any dialog still showing. Other tests can call start to begin from the
 * same point.
 */
package com.melsara;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;

import com.melsara.ui.activity.EMTVMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's start under Robolectric: the backend stand-in comes up, the manifest's launcher
 * activity starts, the splash delay passes, each activity the app starts is followed, its
 * permission requests are allowed, and the resumed screen is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static FragmentActivity start() throws Exception {
        Phone.backend();
        FragmentActivity screen = Phone.startApp();
        print(screen);
        return screen;
    }

    static void print(FragmentActivity screen) {
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println("Fragments: " + Phone.fragments(screen));
        for (String line : Phone.screen(screen.getWindow().getDecorView())) {
            System.out.println("  " + line);
        }
        // The latest dialog may be one that was already dismissed, so it is printed only while it
        // still shows.
        Dialog dialog = Phone.latestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + Phone.screen(dialog.getWindow().getDecorView()));
        }
    }

    @Test
    public void startShowsTheMainScreen() throws Exception {
        FragmentActivity screen = start();
        assertTrue(screen instanceof EMTVMainActivity);
        assertTrue(Phone.fragments(screen).contains("EMTVMainFragment"));
        List<String> shown = Phone.screen(screen.getWindow().getDecorView());
        // The shown lines are passed as the failure message, so a missing tab or button can be
        // read off the dump.
        assertTrue(shown.toString(), shown.containsAll(List.of("[tab] Link", "[tab] Watch", "[tab] Earn", "[button] Sign up")));
        assertEquals(3, ((android.widget.LinearLayout) screen.findViewById(R.id.viewPagerCountDots)).getChildCount());
    }
}
