/* Stand-in for the JW Player SDK (a video renderer that no registry serves): plays no media. */
package com.longtailvideo.jwplayer.license.a;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the key information (edition and expiration) in the app's preferences. Checks nothing. */
public final class b {
    public static final String PREFERENCES = "jwplayer_key_information";

    public static void a(Context context, a edition, long expiration) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        preferences.edit().putString("edition", edition.name()).putLong("expiration", expiration).apply();
    }
}
