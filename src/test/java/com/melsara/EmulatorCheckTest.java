/*
 * Checks that the splash screen goes no further when the device looks like an emulator, whether
 * from the build's fingerprint and model or from an installed package. Each case launches the
 * splash after setUp resets the backend and lets four seconds of looper time pass. It then expects
 * the emulator message shown, the splash image gone and no next activity started.
 */
package com.melsara;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.melsara.ui.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The splash screen's emulator check: an emulator gets the message and goes no further. */
@RunWith(RobolectricTestRunner.class)
public class EmulatorCheckTest {

    @Before
    public void setUp() throws Exception {
        Phone.backend();
    }

    private static SplashActivity splash() {
        SplashActivity splash = Phone.launch(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // Four seconds is more than the three that Phone.startApp lets pass to leave the splash,
        // so a normal device would have started its next activity by now.
        Phone.advance(Duration.ofSeconds(4));
        return splash;
    }

    private static void assertEmulator(SplashActivity splash) {
        assertEquals(View.VISIBLE, splash.findViewById(R.id.text_emulator_msg).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.imageView_splash).getVisibility());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void emulatorMarksShowTheMessageAndStayOnTheSplash() {
        String[][] marks = {{"generic/sdk_gphone64/emu64:14", "Pixel"}, {"robolectric", "Android SDK built for x86"}};
        for (String[] mark : marks) {
            ShadowBuild.setFingerprint(mark[0]);
            ShadowBuild.setModel(mark[1]);
            assertEmulator(splash());
            // Build values are shadow state shared by the whole process, so they are reset before
            // the next fingerprint and model are set.
            ShadowBuild.reset();
        }
    }

    @Test
    public void anAddedEmulatorPackageMarksAnEmulator() {
        PackageInfo bluestacks = new PackageInfo();
        bluestacks.packageName = "com.bluestacks";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(bluestacks);
        assertEmulator(splash());
    }
}
