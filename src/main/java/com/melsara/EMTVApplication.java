/*
 * On process start it initializes CastManager with this application and gives Utility the
 * application context. When EMTVUser holds no current user, it sets one read from EMTVLocalUser.
 * Each branch logs which case applied.
 */
package com.melsara;

import android.app.Application;
import android.content.ComponentCallbacks;

import com.melsara.model.EMTVLocalUser;
import com.melsara.model.EMTVUser;
import com.global.utility.Utility;
import com.longtailvideo.jwplayer.cast.CastManager;

public class EMTVApplication extends Application {

    public static final String CLASS_TAG = EMTVApplication.class.getSimpleName();
    //for log
    public static boolean isLogEnable = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Init the CastManager and set the context
        CastManager.initialize(this);

        Utility.setContext(getApplicationContext());

        if (EMTVUser.getUser() == null) {
            Utility.printLog(CLASS_TAG, "###TestUser### Current user is null");
            EMTVUser.setUser(EMTVLocalUser.getUser());
        } else {
            Utility.printLog(CLASS_TAG, "###TestUser### Current user is not null");
        }
    }

    @Override
    public void registerComponentCallbacks(ComponentCallbacks callback) {
        // Only delegates to the framework, so registration behaves as in Application.
        super.registerComponentCallbacks(callback);
    }
}
