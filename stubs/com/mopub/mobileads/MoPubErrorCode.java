package com.mopub.mobileads;

/**
 * Stand-in for the ad network's error codes. The stand-in ads never fail, so there are none.
 */
public enum MoPubErrorCode {
}
