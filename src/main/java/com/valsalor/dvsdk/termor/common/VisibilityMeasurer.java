/*
 * Stateless queries over a live View, so one instance can measure any number of views.
 */
package com.valsalor.dvsdk.termor.common;

import android.graphics.Rect;
import android.view.View;

/**
 * Measures how much of a view is on screen, and whether the view is in the background: not
 * shown, because it or a parent is hidden or it is not attached to a window.
 */
public class VisibilityMeasurer {

    public boolean isInBackground(View view) {
        return !view.isShown();
    }

    /**
     * The visible part of the view in percent, 0 to 100.
     */
    public float getVisibleRatio(View view) {
        int area = view.getWidth() * view.getHeight();
        Rect visible = new Rect();
        // A zero-size view, or one that getGlobalVisibleRect reports as wholly clipped, counts as
        // 0, which also avoids dividing by zero.
        if (area == 0 || !view.getGlobalVisibleRect(visible)) {
            return 0;
        }
        // A 200x100 view with a 200x50 visible part gives 100*10000/20000 = 50; the min caps the
        // result at 100.
        return Math.min(100f, 100f * visible.width() * visible.height() / area);
    }
}
