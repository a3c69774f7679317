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
        // A null or cleared reference returns without calling the callback, so callers get no
        // result for that tick.
        if (adViewRef == null || adViewRef.get() == null) {
            return;
        }

        boolean isInBackground = measurer.isInBackground(adViewRef.get());
        float ratio;

        // The ratio is measured only when the view is not in the background and the flag is set.
        // Otherwise zero is reported.
        if (!isInBackground && useBackgroundNativeView) {
            ratio = measurer.getVisibleRatio(adViewRef.get());
        } else {
            ratio = 0;
        }
        callback.onMeasured(adViewRef.get(), ratio);
    }
}
