/*
 * Stand-in for the StartApp ad SDK's splash settings (not served here); the stand-in splash shows
 * nothing, so the settings are only taken.
 */
package com.startapp.android.publish.ads.splash;

public class SplashConfig {
    public enum Theme {
        ASHEN_SKY
    }

    public SplashConfig setLogo(int logoRes) {
        return this;
    }

    public SplashConfig setTheme(Theme theme) {
        return this;
    }

    public SplashConfig setCustomScreen(int layoutRes) {
        return this;
    }
}
