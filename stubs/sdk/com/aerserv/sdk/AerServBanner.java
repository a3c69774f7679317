/* Stand-in for the AerServ ad SDK (an ad service): fetches no ad, reports the events of one. */
package com.aerserv.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AerServBanner extends FrameLayout {
    private AerServConfig config;
    private final boolean[] killed = {false};

    public AerServBanner(Context context) {
        super(context);
    }

    public AerServBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void configure(AerServConfig config) {
        this.config = config;
        killed[0] = false;
    }

    public void show() {
        config.report(killed, AerServEvent.AD_LOADED);
    }

    public void pause() {
    }

    public void kill() {
        killed[0] = true;
    }
}
