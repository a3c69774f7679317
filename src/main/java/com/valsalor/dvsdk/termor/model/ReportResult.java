package com.valsalor.dvsdk.termor.model;

/**
 * The outcome of one report, as a ResultCallback receives it.
 */
public class ReportResult {
}
