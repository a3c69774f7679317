/* Stand-in for the AerServ ad SDK (an ad service): fetches no ad, reports the events of one. */
package com.aerserv.sdk;

import android.content.Context;

/** No ad network is reached here: there is nothing to initialize. */
public class AerServSdk {
    public static void init(Context context, String appId) {
    }
}
