/*
 * Shared base for the app's screens. onCreate sets the common layout, decides once per fresh start
 * whether the screen is large or bigger, stores that in a static flag and in AppPref, and locks
 * phones to portrait. While the activity is resumed it holds a connectivity receiver, created in
 * onResume and unregistered in onPause, and it acts as that receiver's listener through three
 * empty callbacks that subclasses can override. Subclasses swap screens through loadFragment or
 * loadFragmentWithAnimation, which both replace the content of R.id.fragment_container, and toggle
 * R.id.progressbar with setProgressVisibility.
 */
package com.melsara.ui.activity;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import com.melsara.R;
import com.melsara.Utils.AppPref;
import com.melsara.listner.EMTVConnectivityChangeReceiver;
import com.melsara.listner.EMTVConnectivityListener;
import com.melsara.ui.fragment.EMTVLinkActFragment;
import com.melsara.ui.fragment.EMTVLoginFragment;
import com.melsara.ui.fragment.EMTVNeedRewardAccountFragment;
import com.melsara.ui.fragment.EMTVSignUpFragment;

public class EMTVBaseActivity extends AppCompatActivity implements EMTVConnectivityListener {

    /**
     * Static, so every activity in the process reads the value set by the last onCreate that had
     * no saved state; a recreation from saved state does not recompute it.
     */
    public static boolean isTablet;
    private EMTVConnectivityChangeReceiver connectivityChangeReceiver;

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is built on each resume and kept in the field, so onPause unregisters
        // exactly the instance registered here; the two calls must stay paired.
        connectivityChangeReceiver = new EMTVConnectivityChangeReceiver(this, getApplicationContext());
        registerReceiver(connectivityChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(connectivityChangeReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emtv_base_activity);
        if (savedInstanceState == null) {
            // Only a fresh start detects the size; a recreation keeps the static value already
            // set.
            isTablet = isDeviceIsTablet();

            //set Device is tablet in preference
            AppPref appPref = AppPref.getInstance(getApplicationContext());
            // Stored as the text "true" or "false" under the key "Tablet".
            appPref.setValue("Tablet", String.valueOf(isTablet));
            if (!isTablet) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    private boolean isDeviceIsTablet() {
        // Masks out the size bits of screenLayout; the size constants are ordered small, normal,
        // large, xlarge, so large and xlarge both count as tablets.
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public boolean isTablet() {
        return isTablet;
    }

    @Override
    public void handleProxy() {

    }

    @Override
    public void noProxyDetected() {

    }

    @Override
    public void onNoConnection() {

    }

    public void hideSoftKeyBoard() {
        // This sets the window's soft input mode, so the keyboard is hidden whenever this window
        // gains focus, not necessarily at the moment of the call.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public void hideKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view only supplies the window token, so any view attached to this window works; flag
        // 0 asks for the keyboard to be hidden without restricting the case.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void loadFragment(boolean isAddToBackStack, Fragment fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Login, sign-up, link-account and need-reward-account fragments slide in on entry with no
        // exit animation; any other fragment gets the default transition.
        if (fragment instanceof EMTVLoginFragment || fragment instanceof EMTVSignUpFragment) {
            fragmentTransaction.setCustomAnimations(R.anim.slide_up_animation, 0);
        }
        if (fragment instanceof EMTVLinkActFragment) {
            fragmentTransaction.setCustomAnimations(R.anim.slide_up_animation, 0);
        }
        if (fragment instanceof EMTVNeedRewardAccountFragment) {
            fragmentTransaction.setCustomAnimations(R.anim.slide_up_animation, 0);
        }

        // Replace removes whatever fragment is in the container, so one screen fragment is shown
        // at a time; the tag lets callers find it later with findFragmentByTag.
        fragmentTransaction.replace(R.id.fragment_container, fragment, tag);
        // The back-stack entry has no name, so it can only be popped in order.
        if (isAddToBackStack)
            fragmentTransaction.addToBackStack(null);

        // Allowing state loss lets the swap run even after the activity's state was saved, at the
        // cost that the change can be lost if the activity is then recreated.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void loadFragmentWithAnimation(boolean isAddToBackStack, Fragment fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.setCustomAnimations(R.anim.zoom_in, R.anim.zoom_out);

        fragmentTransaction.replace(R.id.fragment_container, fragment, tag);
        if (isAddToBackStack)
            fragmentTransaction.addToBackStack(null);
        // Unlike loadFragment this uses commit, which throws IllegalStateException if called after
        // the activity's state has been saved.
        fragmentTransaction.commit();
    }

    public void setProgressVisibility(boolean inProgress) {
        // Looked up on every call, so the layout currently set on this activity must contain a
        // view with this id or the next line fails.
        ProgressBar progressBar = findViewById(R.id.progressbar);
        if (inProgress) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden bar takes no space in the layout.
            progressBar.setVisibility(View.GONE);
        }
    }

    public void exitApplication() {
        // Finishes only this activity; other activities in the task stay.
        finish();
    }
}
