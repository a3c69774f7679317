/*
 * Entry screen after the splash. It records the WebView user agent in AppConstants, warns when the
 * developer option that destroys activities is on, and shows EMTVMainFragment only once storage
 * and location permissions are granted. Missing permissions are requested with code
 * MULTIPLE_PERMISSIONS. The result handler reports denials through a non-cancelable dialog that
 * either asks again or opens the app's settings page, and onActivityResult re-checks after the
 * user returns from there. It also overrides handleProxy to show one proxy error dialog at a time.
 */
package com.melsara.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.webkit.WebView;

import com.melsara.R;
import com.melsara.Utils.AppPref;
import com.melsara.ui.fragment.EMTVMainFragment;
import com.global.utility.AppConstants;
import com.global.utility.Utility;

import java.util.ArrayList;
import java.util.List;

public class EMTVMainActivity extends EMTVBaseActivity {

    /**
     * Request code matched in onRequestPermissionsResult; results with any other code are ignored
     * there.
     */
    public static final int MULTIPLE_PERMISSIONS = 10;
    public static final String CLASS_TAG = EMTVMainActivity.class.getSimpleName();
    /**
     * Every entry must be granted before the main fragment loads.
     */
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Request code for the app settings screen; onActivityResult re-checks permissions only for
     * this code.
     */
    private static final int REQUEST_PERMISSION_SETTING = 99;
    private boolean isFromAutoLogin = false;
    /**
     * Prevents stacking proxy dialogs: it is set when one is shown and cleared by that dialog's Ok
     * button.
     */
    private boolean isCurrentlyShowingProxyAlert = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //get user Agent from webview
        WebView wv = new WebView(EMTVMainActivity.this);
        // A WebView is created here only to read its default user agent string, which is stored in
        // the static AppConstants.userAgent for other code.
        String ua = wv.getSettings().getUserAgentString();
        AppConstants.userAgent = ua;
        // Runs on every onCreate, including recreation from saved state, so the warning can appear
        // again.
        detectSettings();

        if (savedInstanceState == null) {
            // Both branches run the same permission check and fragment load; the only difference
            // is that isFromAutoLogin is set when a "login" preference value is present.
            if (!Utility.isEmpty(AppPref.getInstance(getApplicationContext()).getValue("login"))) {
                isFromAutoLogin = true;
                // If permissions are missing, the request has already been sent and the fragment
                // loads later from onRequestPermissionsResult.
                boolean permissionGranted = checkRuntimePermissions();
                if (permissionGranted) {
                    loadEMTVMainFragment();
                }
            } else {
                boolean permissionGranted = checkRuntimePermissions();
                if (permissionGranted) {
                    loadEMTVMainFragment();
                }
            }
        }
    }

    private boolean checkRuntimePermissions() {
        boolean permissionGranted = false;
        // Below Android 6.0 (API 23) permissions are granted at install time, so no runtime check
        // is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermissions()) {
                //app need to load main frag
                Utility.printLog(CLASS_TAG, "ALL PERMISSION_GRANTED");
                permissionGranted = true;
            } else {
                Utility.printLog(CLASS_TAG, "ALL PERMISSION_NOT_GRANTED");
            }
        } else {
            permissionGranted = true;
        }

        return permissionGranted;
    }

    /**
     * Has a side effect: if anything is missing it requests the missing permissions, so a caller
     * that gets false must wait for onRequestPermissionsResult.
     */
    private boolean checkPermissions() {
        boolean permissionGranted = true;
        List<String> listPermissionsNeeded = new ArrayList<>();

        for (String p : permissions) {
            int result = ContextCompat.checkSelfPermission(EMTVMainActivity.this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }

        if (!listPermissionsNeeded.isEmpty()) {
            // Only the missing entries are requested. For example, if storage is granted but both
            // location permissions are not, the request holds just the two location permissions.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
            permissionGranted = false;
        }
        return permissionGranted;
    }

    private void loadEMTVMainFragment() {
        EMTVMainFragment mianFragment = new EMTVMainFragment();
        loadFragment(false, mianFragment, EMTVMainFragment.CLASS_TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        boolean isDenied = false;
        boolean isNeverAsk = false;
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS: {
                for (String perms : permissions) {
                    // A true rationale means the user denied the permission but can still be asked
                    // again.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, perms)) {
                        //denied
                        Log.e("denied", perms);
                        isDenied = true;
                    } else {
                        // No rationale and still not granted is treated as "never ask again", so
                        // only the settings screen can grant it.
                        if (ActivityCompat.checkSelfPermission(this, perms) == PackageManager.PERMISSION_GRANTED) {
                            //allowed
                            Log.e("allowed", perms);
                        } else {
                            //set to never ask again
                            Log.e("set to never ask again", perms);
                            isDenied = true;
                            isNeverAsk = true;
                        }
                    }
                }
                // The dialog is only shown when something was denied; if every permission was
                // granted isDenied stays false.
                if (isDenied) {
                    showGrantPopUp(isNeverAsk);
                }
                // grantResults covers only the permissions just requested; an empty array leaves
                // the result false and the fragment unloaded.
                boolean permissionGranted = checkForLogin(grantResults);
                if (permissionGranted) {
                    loadEMTVMainFragment();
                }

                break;
            }
        }
    }

    private void showGrantPopUp(boolean isNeverAsk) {
        final boolean finalIsNeverAsk = isNeverAsk;
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(EMTVMainActivity.this);
        alertBuilder.setCancelable(false);
        alertBuilder.setTitle(getString(R.string.common_pop_up_title));
        alertBuilder.setMessage(R.string.required_permissions);
        alertBuilder.setPositiveButton(R.string.continue_grant, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // With "never ask again" set the system prompt will not appear, so the user is
                // sent to the app's settings page instead.
                if (finalIsNeverAsk) {
                    // open the app's settings screen
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                } else {
                    // Requests again; the answer comes back through onRequestPermissionsResult, so
                    // this dialog can repeat until the permissions are granted.
                    checkPermissions();
                }
            }
        });
        alertBuilder.show();
    }

    private boolean checkForLogin(@NonNull int[] grantResults) {
        boolean permissionGranted = false;
        // All-or-nothing: for example, {GRANTED, DENIED, GRANTED} stops at the second entry and
        // returns false.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                permissionGranted = true;
            } else {
                permissionGranted = false;
                break;
            }
        }
        return permissionGranted;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PERMISSION_SETTING) {
            // checkPermissions requests anything still missing, so returning from settings without
            // granting leads back into the prompt and dialog flow.
            if (checkPermissions()) {
                loadEMTVMainFragment();
            }
        }
    }

    private void detectSettings() {
        // ALWAYS_FINISH_ACTIVITIES is the "Don't keep activities" developer option, read with a
        // default of 0, so any nonzero value triggers the warning.
        int isDontKeepActivities = Settings.System.getInt(getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
        if (isDontKeepActivities != 0) {
            showSettingDisablePopUp(getString(R.string.dont_keep_activities_setting_disable_message));
        }
    }

    private void showSettingDisablePopUp(String errorMsg) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(EMTVMainActivity.this);
        alertDialog.setMessage("" + errorMsg);
        alertDialog.setTitle(R.string.common_pop_up_title);
        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    @Override
    public void handleProxy() {
        super.handleProxy();
        // A second proxy report while the dialog is open is dropped.
        if (!isCurrentlyShowingProxyAlert) {
            String er_msg = getString(R.string.proxy_msg_before_click);
            showProxyAlert(er_msg);
        }
    }

    private void showProxyAlert(String msg) {
        // Set before the dialog shows; since the dialog cannot be cancelled, its Ok button is the
        // only place the flag is cleared.
        isCurrentlyShowingProxyAlert = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(EMTVMainActivity.this);
        builder.setTitle("Error");
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        isCurrentlyShowingProxyAlert = false;
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
