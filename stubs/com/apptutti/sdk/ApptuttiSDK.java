package com.apptutti.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Stand-in for the Apptutti ad SDK, which is not served by any registry. It shows no ads: init
 * succeeds, a rewarded video counts as loaded and watched at once, an interstitial shows nothing,
 * no optional feature is supported, and the lifecycle calls do nothing.
 */
public class ApptuttiSDK {
    private static final ApptuttiSDK instance = new ApptuttiSDK();

    public static ApptuttiSDK getInstance() {
        return instance;
    }

    public void init(Activity activity, IInitListener listener) {
        listener.onInitialized(new UserInfo("", "", ""));
    }

    public void rewardedVideoAd(IAdsListener listener) {
        listener.onAdsLoaded();
        listener.onAdsComplete();
    }

    public void interstitialAd() {
    }

    public boolean isSupport(String feature) {
        return false;
    }

    public void exit() {
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
