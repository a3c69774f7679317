/* Stand-in for the AerServ ad SDK (an ad service): fetches no ad, reports the events of one. */
package com.aerserv.sdk;

import android.content.Context;

public class AerServSdk {
    private static String appId;

    public static void init(Context context, String id) {
        appId = id;
    }
}
