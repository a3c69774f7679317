/*
 * Receives a measured ad view together with its visible ratio.
 */
package com.valsalor.dvsdk.termor.managers;

import android.view.View;

public interface MeasurementCallback {
    void onMeasured(View adView, float visibilityRatio);
}
