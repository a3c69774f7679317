package com.valsalor.dvsdk.termor.common;

/**
 * The set of events a caller tracks; handed on to the EventReporter with the ad-loaded report.
 */
public class EventSet {
}
