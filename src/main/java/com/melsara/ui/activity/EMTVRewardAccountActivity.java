package com.melsara.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.melsara.R;
import com.melsara.ui.fragment.EMTVNeedRewardAccountFragment;
import com.global.utility.Utility;

/**
 * This activity will help the user to create reward account
 */
public class EMTVRewardAccountActivity extends EMTVBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the layout set in super.onCreate. This layout must also contain
        // R.id.fragment_container.
        setContentView(R.layout.reward_account_activity);

        // Runs on every create, including recreation.
        EMTVNeedRewardAccountFragment fragment = new EMTVNeedRewardAccountFragment();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Custom animations apply only to operations added after setCustomAnimations, so they
            // are set before the replace.
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_up_animation, 0).replace(R.id.fragment_container, fragment)
                    .commit();
        } else {
            Utility.printLog("EMTVRewardAccountActivity", "Error in creating fragment");
        }
    }
}
