/*
 * Measures an ad view's viewability and reports the ratio through MeasurementCallback.
 */
package com.valsalor.dvsdk.termor.managers;

import android.view.View;

import java.lang.ref.WeakReference;

public interface ViewMeasurer {
    void measureViewability(WeakReference<View> adViewRef, boolean useBackgroundNativeView, MeasurementCallback callback);
}
