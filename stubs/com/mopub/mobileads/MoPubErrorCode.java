/*
 * Stand-in for the ad network's error codes. The stand-in ads never fail, so there are none.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
}
