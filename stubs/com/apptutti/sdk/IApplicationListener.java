package com.apptutti.sdk;

import android.content.Context;
import android.content.res.Configuration;

/** Stand-in for the Apptutti ad SDK's application proxy callbacks (see ApptuttiSDK). */
public interface IApplicationListener {
    void onProxyCreate();

    void onProxyAttachBaseContext(Context context);

    void onProxyConfigurationChanged(Configuration newConfig);
}
