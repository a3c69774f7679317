/*
 * Static helpers used across the app. They cover a process-wide context and tablet flag, debug
 * logging gated by the application's log switch, a blank-string check, connectivity queries, short
 * toasts, aspect-preserving bitmap scaling and a foreground check. The only state is the two
 * static fields; every other method works only on its arguments.
 */
package com.global.utility;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.melsara.EMTVApplication;

import java.util.List;

public class Utility {

    /**
     * The application context, set by EMTVApplication before anything reads it.
     */
    public static Context context;
    /**
     * Starts false, and only the isTablet(boolean) method changes it.
     */
    public static boolean isTablet;

    public static void setContext(Context appContext) {
        context = appContext;
    }

    /**
     * Sets the isTablet field and returns nothing, so it cannot be used as a query.
     */
    public static void isTablet(boolean tablet) {
        isTablet = tablet;
    }

    public static void printLog(String tag, String message) {
        // When EMTVApplication.isLogEnable is false, the message is dropped and nothing reaches
        // logcat.
        if (EMTVApplication.isLogEnable) {
            Log.d(tag, message);
        }
    }

    public static boolean isEmpty(String value) {
        // Whitespace-only input counts as empty, so "  " trims to "" and gives true; null gives
        // true before trim is reached.
        return value == null || value.trim().isEmpty();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and the null check turns
        // that into false.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // The network must be connected and also be Wi-Fi; a connected mobile network gives false.
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Scales the bitmap to fit within maxWidth x maxHeight, keeping its aspect ratio.
     */
    public static Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {
        // The smaller factor wins so that both sides fit. A 400x200 image into 100x100 gives
        // min(0.25, 0.5) = 0.25, so 100x50. A 50x50 image into 100x100 gives 2, so small images
        // are scaled up as well.
        float ratio = Math.min((float) maxWidth / image.getWidth(), (float) maxHeight / image.getHeight());
        int width = Math.round(image.getWidth() * ratio);
        int height = Math.round(image.getHeight() * ratio);
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /**
     * True unless the app's process is running in the foreground.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // getRunningAppProcesses may return null, and that case falls through to true.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only a process of foreground importance counts, and its package list must
                // contain this app's package.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.pkgList != null) {
                    for (String packageName : process.pkgList) {
                        if (packageName.equals(context.getPackageName())) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }
}
