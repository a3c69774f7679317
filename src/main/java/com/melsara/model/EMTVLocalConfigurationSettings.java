/*
 * Persists an EMTVConfigurationSetting as JSON in AppPref under the key "SavedSettings" and reads
 * it back. Both methods use Utility.context, which must be set before either is called.
 */
package com.melsara.model;

import com.melsara.Utils.AppPref;
import com.global.utility.Utility;
import com.google.gson.Gson;

public class EMTVLocalConfigurationSettings {

    public static final String CLASS_TAG = EMTVLocalConfigurationSettings.class.getSimpleName();

    public static void saveSettingData(EMTVConfigurationSetting setting) {
        try {
            String settingsAsString = new Gson().toJson(setting);
            AppPref.getInstance(Utility.context).setValue("SavedSettings", settingsAsString);
            Utility.printLog(CLASS_TAG, "settings saved into app pref: " + setting);
        } catch (Exception ex) {
            Utility.printLog(CLASS_TAG, "Caught exception: " + ex);
        }
    }

    public static EMTVConfigurationSetting getSettings() {
        String savedSetting = AppPref.getInstance(Utility.context).getValue("SavedSettings");
        // Gson returns null for null input, while malformed stored JSON throws here and is not
        // caught.
        EMTVConfigurationSetting setting = new Gson().fromJson(savedSetting, EMTVConfigurationSetting.class);
        return setting;
    }
}
