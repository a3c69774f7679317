/* Stand-in for the AerServ ad SDK (an ad service): fetches no ad, reports the events of one. */
package com.aerserv.sdk;

public enum AerServEvent {
    AD_LOADED, AD_FAILED, AD_CLICKED, AD_DISMISSED, AD_COMPLETED, VIDEO_START, VIDEO_COMPLETED, INTERNAL_AD_FAILED_TO_RENDER
}
