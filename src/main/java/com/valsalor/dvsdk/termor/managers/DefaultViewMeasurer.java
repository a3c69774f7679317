/*
 * Measures how much of an ad view is visible through a VisibilityMeasurer and passes the view and
 * its ratio to the callback. Nothing is reported when the reference is null or its view has been
 * collected.
 */
package com.valsalor.dvsdk.termor.managers;

import android.view.View;

import com.valsalor.dvsdk.termor.common.VisibilityMeasurer;

import java.lang.ref.WeakReference;

public class DefaultViewMeasurer implements ViewMeasurer {
    private final VisibilityMeasurer measurer;

    public DefaultViewMeasurer(VisibilityMeasurer measurer) {
        this.measurer = measurer;
    }

    @Override
    public void measureViewability(WeakReference<View> adViewRef, boolean useBackgroundNativeView, MeasurementCallback callback) {
        if (adViewRef == null || adViewRef.get() == null) {
            return;
        }

        // The view is read from the weak reference again at each use below.
        boolean isInBackground = measurer.isInBackground(adViewRef.get());
        float ratio;

        // With the flag set, a view in the background reports zero. Otherwise the ratio is
        // measured.
        if (!isInBackground || !useBackgroundNativeView) {
            ratio = measurer.getVisibleRatio(adViewRef.get());
        } else {
            ratio = 0;
        }
        callback.onMeasured(adViewRef.get(), ratio);
    }
}
