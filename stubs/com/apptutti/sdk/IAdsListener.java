package com.apptutti.sdk;

/** Stand-in for the Apptutti ad SDK's ad callback (see ApptuttiSDK). */
public interface IAdsListener {
    void onAdsLoaded();

    void onAdsComplete();
}
