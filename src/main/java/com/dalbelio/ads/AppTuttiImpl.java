/*
 * Adapts the ApptuttiSDK singleton to AdBase. The constructor calls the SDK's onCreate and then
 * starts an asynchronous init, whose callback records the UserInfo and, on success, sets hasInit
 * and calls the SDK's onStart. Rewarded video and interstitial always report themselves available,
 * while banners and offers never do, so show() succeeds only for those two. A completed rewarded
 * ad goes through __callback_end_video(true), delivering m_bonus to the listener. The activity
 * lifecycle overrides forward each event to the SDK singleton.
 */
package com.dalbelio.ads;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.widget.FrameLayout;

import com.apptutti.sdk.ApptuttiSDK;
import com.apptutti.sdk.IAdsListener;
import com.apptutti.sdk.IInitListener;
import com.apptutti.sdk.UserInfo;
import com.dalbelio.iad.IAdsManager;

import java.util.Map;

public class AppTuttiImpl extends AdBase {

    private static final String TAG = "AppTuttiImpl";


    Boolean mBannerVisible = false;
    /**
     * Becomes true only in onInitialized and stays false after a failed init.
     */
    private boolean hasInit = false;

    private UserInfo userInfo;
    String interstitialAdUnit;
    String rewarderAdUnit;
    String bannerAdUnit;
    FrameLayout mBannerPlaceholder;

    public AppTuttiImpl(Activity ctx, IAdsManager listener, Map<String, String> adsKey) {
        super(ctx, listener, "AppTuttiImpl");
        log("*** AppTutti ***");

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Throws Error rather than an Exception on API 15 and below, so callers catching
            // Exception will not stop construction failing there.
            throw new Error("Peak not supposted current android sdk");
        }

        // Called before init so the SDK sees its create step first.
        ApptuttiSDK.getInstance().onCreate();

        ApptuttiSDK.getInstance().init(ctx, new IInitListener() {
            @Override
            public void onInitializeFailed(String error) {
                log("Initialize failed with message: " + error);
                // On failure userInfo gets placeholder values so it is non-null, while hasInit
                // stays false.
                userInfo = new UserInfo("FAILED", "FAILED", "");
            }

            @Override
            public void onInitialized(UserInfo user) {
                log("Initialized with userInfo: " + user);
                userInfo = user;
                hasInit = true;
                // The SDK's onStart is issued here once init succeeds, not from the adapter's
                // onStart.
                ApptuttiSDK.getInstance().onStart();
            }
        });
    }


    /// RewardedVideo
    @Override
    public boolean hasVideo() {
        // True regardless of hasInit or load state, so show(RewardedVideo) always calls showVideo
        // and returns true.
        return true;
    }

    @Override
    public void showVideo() {
        // The listener is told with code 4 and "peak" before the SDK request is made.
        m_listener.notify(4, "peak");
        ApptuttiSDK.getInstance().rewardedVideoAd(new IAdsListener() {
            @Override
            public void onAdsComplete() {
                log("complete rewardedAd");
                // Passing true makes the base class notify the listener with code 3 and the stored
                // reward. onAdsLoaded below only logs.
                __callback_end_video(true);
            }

            @Override
            public void onAdsLoaded() {
                log("onAdsLoaded");
            }
        });
    }

    /// Interstitial
    @Override
    public boolean hasInterstitial() {
        // Always true, so every interstitial show request goes straight to the SDK.
        return true;
    }

    @Override
    public void showInterstitial() {
        ApptuttiSDK.getInstance().interstitialAd();
    }

    /// Banner
    @Override
    public boolean hasLoadedBanner() {
        // Always false, so show() returns false for both banner types after the empty
        // setVisibleBanner.
        return false;
    }

    @Override
    public void setVisibleBanner(boolean aBoolean) {

    }

    /// Offer

    @Override
    public boolean hasOffer() {
        return false;
    }

    @Override
    public void showOffer() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        log("onActivityResult");
        ApptuttiSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        log("onRequestPermissionsResult");
        ApptuttiSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        log("onConfigurationChanged");
        ApptuttiSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        super.onResume();
        log("onResume");
        ApptuttiSDK.getInstance().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        log("onPause");
        ApptuttiSDK.getInstance().onPause();
        ApptuttiSDK.getInstance().isSupport("exit");
    }

    @Override
    public void onStop() {
        super.onStop();
        log("onStop");
        ApptuttiSDK.getInstance().onStop();
    }

    @Override
    public void onStart() {
        // Only logs; the SDK start is triggered from the init callback instead.
        log("onStart");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwards destruction to the SDK without logging.
        ApptuttiSDK.getInstance().onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        log("onNewIntent");
        ApptuttiSDK.getInstance().onNewIntent(intent);
    }
}
