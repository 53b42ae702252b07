/*
 * Application class that builds the shared GameResource and runs GameService startup in onCreate.
 * It also implements the ApptuttiSDK IApplicationListener callbacks: onProxyCreate repeats the
 * instance and resource setup, and the rest only log.
 */
package com.dalbelio.doodleeverything;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.apptutti.sdk.IApplicationListener;
import com.dalbelio.Utils.GameResource;
import com.dalbelio.Utils.Utils;

public class Game extends MultiDexApplication implements IApplicationListener {

    private final static String TAG = "Game";
    private static final void Log(String s) {
        // Routes through Utils.Log with the tag "Game".
        Utils.Log(TAG, s);
    }

    private static GameResource gameResources = null;
    private static Game mApplication = null;

    public static synchronized GameResource getGameResource() {
        return gameResources;
    }
    public static void init(Context con) {
        // Replaces the shared GameResource with one built from the given context.
        gameResources=new GameResource(con);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log( "onCreate >>");
        mApplication = this;
        // Resources are set before the GameService calls run.
        gameResources = new GameResource(mApplication);
        GameService.InitAppInit(this);
        GameService.CreateExtendsLibs(this);
        Log( "onCreate <<");
    }

    @Override
    public void onTerminate() {
        Log.d("ApptuttiSDK", "onTerminate");
    }

    @Override
    public void onProxyCreate() {
        Log.d("ApptuttiSDK", "onProxyCreate");
        mApplication = this;
        // Builds a new GameResource, replacing any created earlier in onCreate.
        gameResources = new GameResource(mApplication);
    }

    @Override
    public void onProxyAttachBaseContext(Context context) {
        Log.d("ApptuttiSDK", "onProxyAttachBaseContext");
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        Log.d("ApptuttiSDK", "onProxyConfigurationChanged");
    }
}
