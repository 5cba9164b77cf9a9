/*
 * Stand-in for the ad network's interstitial: no ad network is reached and nothing is shown.
 * Loading makes it ready, and showing it reports it shown.
 */
package com.mopub.mobileads;

import android.app.Activity;

public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private InterstitialAdListener listener;
    private boolean ready;

    // No ad network is reached, so the unit id is not used.
    public MoPubInterstitial(Activity activity, String adUnitId) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        // Reported inside load(); MoPub reports loading later.
        ready = true;
        if (listener != null) {
            listener.onInterstitialLoaded(this);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (ready && listener != null) {
            listener.onInterstitialShown(this);
        }
        // onInterstitialDismissed never follows.
        ready = false;
    }

    public void destroy() {
        listener = null;
        ready = false;
    }
}
