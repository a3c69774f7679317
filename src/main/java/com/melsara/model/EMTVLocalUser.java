/*
 * Stores an EMTVUser as JSON in AppPref under "SavedUser" and rebuilds it in getUser; both rely on
 * Utility.context being set.
 */
package com.melsara.model;

import com.melsara.Utils.AppPref;
import com.global.utility.Utility;
import com.google.gson.Gson;

public class EMTVLocalUser {

    public static final String CLASS_TAG = EMTVLocalUser.class.getSimpleName();

    public static void saveUserData(EMTVUser user) {
        try {
            String userString = new Gson().toJson(user);
            AppPref.getInstance(Utility.context).setValue("SavedUser", userString);
            Utility.printLog(CLASS_TAG, "User saved into app pref: " + user);
        } catch (Exception ex) {
            Utility.printLog(CLASS_TAG, "Caught exception: " + ex);
        }
    }

    public static EMTVUser getUser() {
        String savedUser = AppPref.getInstance(Utility.context).getValue("SavedUser");
        // A null stored value gives null, and malformed JSON throws to the caller.
        EMTVUser user = new Gson().fromJson(savedUser, EMTVUser.class);
        return user;
    }
}
