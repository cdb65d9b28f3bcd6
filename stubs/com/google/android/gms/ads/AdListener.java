/*
 * Stand-in for Google Mobile Ads' AdListener (the ad SDK is not served here): the callbacks the
 * InterstitialAd stand-in fires.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
