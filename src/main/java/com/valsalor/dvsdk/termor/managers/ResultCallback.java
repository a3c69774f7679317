/*
 * Delivers a ReportResult to the implementer through onResult.
 */
package com.valsalor.dvsdk.termor.managers;

import com.valsalor.dvsdk.termor.model.ReportResult;

public interface ResultCallback {
    void onResult(ReportResult reportResult);
}
