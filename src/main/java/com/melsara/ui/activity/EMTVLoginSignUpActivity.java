/*
 * Hosts either the login or the sign-up screen, chosen by the "isLogin" extra of the starting
 * intent, and passes an optional "email" extra on to the login fragment. Back presses are ignored
 * while an API call reports progress through inProgress. Once setExitApplication(true) has been
 * called, a back press needs a second press within two seconds to close the task's activities.
 * isPaused mirrors the lifecycle and is public for other code to read.
 */
package com.melsara.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.melsara.listner.APIProgressListener;
import com.melsara.ui.fragment.EMTVLoginFragment;
import com.melsara.ui.fragment.EMTVSignUpFragment;

public class EMTVLoginSignUpActivity extends EMTVBaseActivity implements APIProgressListener {

    private String email;
    private boolean inProgress = false;
    private boolean exitApp = false;
    boolean doubleBackToExit = false;
    public boolean isPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();

        // The starting intent must carry extras: without them bundle is null and this line throws.
        // A missing "isLogin" defaults to the sign-up screen.
        boolean isLogin = bundle.getBoolean("isLogin", false);
        email = bundle.getString("email");

        // On recreation the fragment manager restores the shown fragment itself, so loading again
        // here would replace it with a fresh one.
        if (savedInstanceState == null) {
            loadFragment(isLogin);
        }
    }

    private void loadFragment(boolean isLogin) {
        if (isLogin) {
            loadLoginFragment();
        } else {
            loadSignUpFragment();
        }
    }

    private void loadSignUpFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Looked up by tag so that an existing sign-up fragment is kept rather than replaced.
        EMTVSignUpFragment fragment = (EMTVSignUpFragment) fragmentManager.findFragmentByTag(EMTVSignUpFragment.CLASS_TAG);
        if (fragment == null) {
            fragment = new EMTVSignUpFragment();
            loadFragment(false, fragment, EMTVSignUpFragment.CLASS_TAG);
        }
    }

    private void loadLoginFragment() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        EMTVLoginFragment fragment = (EMTVLoginFragment) fragmentManager.findFragmentByTag(EMTVLoginFragment.CLASS_TAG);
        if (fragment == null) {
            fragment = new EMTVLoginFragment();
            // An empty bundle is set even without an email, so the login fragment always receives
            // non-null arguments.
            Bundle bundle = new Bundle();
            if (email != null) {
                bundle.putString("email", email);
            }
            fragment.setArguments(bundle);
            // Not added to the back stack, so back leaves the activity or runs the exit flow
            // instead of returning to a previous fragment.
            loadFragment(false, fragment, EMTVLoginFragment.CLASS_TAG);
        }
    }

    public void setExitApplication(boolean exitApp) {
        this.exitApp = exitApp;
    }

    private void exitApp() {
        // Second press while the flag is still set: finishAffinity closes this activity and the
        // ones below it in the task that share its affinity.
        if (doubleBackToExit) {
            finishAffinity();
            return;
        }

        this.doubleBackToExit = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // The Handler is created on the main thread, so the reset runs there after 2000 ms. For
        // example, presses at 0 s and 1.5 s exit, but a second press at 2.5 s only shows the toast
        // again.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExit = false;
            }
        }, 2000);

    }

    @Override
    public void onBackPressed() {
        // While an API call is running every back press is swallowed, including the double-press
        // exit flow.
        if (!inProgress) {
            if (exitApp) {
                exitApp();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onPause() {
        isPaused = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        isPaused = false;
        super.onResume();
    }

    @Override
    public void inProgress(boolean inProgress) {
        // Called through APIProgressListener to start and stop blocking the back button; back
        // stays disabled until a call with false arrives.
        this.inProgress = inProgress;
    }
}
