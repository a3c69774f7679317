/* Stand-in for the emulator-detector library (a device check that no registry serves). */
package com.framgia.android.emulator;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports an emulator when Build's fields carry the usual emulator marks, when telephony is checked
 * and the network operator is the emulator's "Android", or when one of the added packages is
 * installed.
 */
public final class EmulatorDetector {
    private final Context context;
    private final List<String> packageNames = new ArrayList<>();
    private boolean checkTelephony;
    private boolean debug;

    public interface OnEmulatorDetectorListener {
        void onResult(boolean isEmulator);
    }

    private EmulatorDetector(Context context) {
        this.context = context;
    }

    public static EmulatorDetector with(Context context) {
        return new EmulatorDetector(context);
    }

    public EmulatorDetector setCheckTelephony(boolean checkTelephony) {
        this.checkTelephony = checkTelephony;
        return this;
    }

    public EmulatorDetector addPackageName(String packageName) {
        packageNames.add(packageName);
        return this;
    }

    public EmulatorDetector setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public void detect(OnEmulatorDetectorListener listener) {
        // Only Build fields, the operator name and added packages are checked in this stub; the
        // library also looks for emulator files and checks telephony identifiers such as the phone
        // number, and starts with its own list of emulator packages.
        boolean isEmulator = hasEmulatorBuild() || (checkTelephony && hasEmulatorTelephony()) || hasEmulatorPackage();
        if (debug) {
            Log.d("EmulatorDetector", "isEmulator: " + isEmulator);
        }
        listener.onResult(isEmulator);
    }

    private boolean hasEmulatorBuild() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || "sdk".equals(Build.PRODUCT) || "google_sdk".equals(Build.PRODUCT)
                || Build.PRODUCT.startsWith("sdk_");
    }

    private boolean hasEmulatorTelephony() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephony != null && "Android".equalsIgnoreCase(telephony.getNetworkOperatorName());
    }

    private boolean hasEmulatorPackage() {
        PackageManager packageManager = context.getPackageManager();
        for (String packageName : packageNames) {
            try {
                packageManager.getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException notInstalled) {
                // not installed: keep looking
            }
        }
        return false;
    }
}
