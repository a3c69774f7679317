package com.valsalor.dvsdk.termor.managers;

/**
 * The images a caller shares between its trackers; handed to each tracker as it is made.
 */
public class ImagePool {
}
