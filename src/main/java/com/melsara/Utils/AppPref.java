package com.melsara.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.melsara.R;
import com.global.utility.Utility;

/**
 * <p> A convenience class to access application preferences.</p>
 */
public class AppPref {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static AppPref pref;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private static Context appContext;

    private AppPref() {
        // The preferences file is named after the app_name string resource and is private to the
        // app.
        preferences = appContext.getSharedPreferences(
                appContext.getString(R.string.app_name),
                Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * <p>
     * Returns an instance of the pref helper
     * </p>
     */
    public static AppPref getInstance(Context context) {
        // appContext is replaced on every call, but an existing instance keeps the preferences it
        // opened with the first context.
        AppPref.appContext = context;
        if (pref != null)
            return pref;

        pref = new AppPref();
        return pref;
    }

    /**
     * @param key   : the key used for saving the value
     * @param value : the value to be saved
     */
    public synchronized void setValue(String key, String value) {
        // commit() writes synchronously on the calling thread.
        editor.putString(key, value).commit();
    }

    public synchronized String getValue(String key) {
        // A missing key reads as an empty string. The int and long getters return 0 and the
        // boolean ones false.
        return preferences.getString(key, "");
    }

    public boolean isEnable(String key) {
        // An empty key reads as false, and setStatus ignores it.
        return !Utility.isEmpty(key) ? preferences.getBoolean(key, false) : false;
    }

    public void setStatus(String key, boolean flag) {
        if (!Utility.isEmpty(key))
            pref.editor.putBoolean(key, flag).commit();
    }

    public boolean getStatus(String key) {
        return preferences.getBoolean(key, false);
    }

    /**
     * <p>
     * Clears the pref value corresponding to the specified key
     * </p>
     *
     * @param key : the key to identify the string data
     */
    public synchronized void clearValue(String key) {
        editor.remove(key).commit();
    }

    public synchronized void setIntValue(String key, int value) {
        editor.putInt(key, value).commit();
    }

    public synchronized int getIntValue(String key) {
        return preferences.getInt(key, 0);
    }

    public synchronized void setLongValue(String key, long value) {
        editor.putLong(key, value).commit();
    }

    public synchronized long getLongValue(String key) {
        return preferences.getLong(key, 0);
    }
}
