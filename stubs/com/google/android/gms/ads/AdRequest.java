/*
 * Stand-in for Google Mobile Ads' AdRequest (the ad SDK is not served here): the stand-in
 * InterstitialAd serves no real ads, so a request carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
