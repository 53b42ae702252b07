/*
 * The activity builds this once the resource check is done. The constructor creates an ad adapter
 * with this object as its listener and stores it statically, so getAds reaches the newest adapter
 * from anywhere. Each lifecycle method calls the adapter's hook first and then the matching native
 * entry. Adapter reports come back through notify and pass straight to the engine. Back presses
 * are offered to the adapter before the engine. Touches are split into one native call per
 * pointer.
 */
package com.dalbelio.doodleeverything;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dalbelio.ads.AdBase;
import com.dalbelio.ads.AppTuttiImpl;
import com.dalbelio.downloaderresources.IDownloaderResources;
import com.dalbelio.iad.IAdsManager;

import java.util.HashMap;

/**
 * Joins the activity, the ad adapter and the engine: each lifecycle and input call goes to the
 * adapter's hook of the same name where it has one, and to the engine. The engine reaches the
 * adapter through getAds().
 */
public class GameService implements IAdsManager {
    /**
     * Null until the first GameService is built; each later one replaces it.
     */
    private static AdBase ads = null;

    public static void InitAppInit(Application application) {
        // Nothing in this source needs setting up for the whole process yet.
    }

    public static void CreateExtendsLibs(Application application) {
        // The engine's library loads with GameActivity; this source names no other library.
    }

    /**
     * extendedResources has finished its work by the time the service is created.
     */
    public GameService(GameActivity activity, IDownloaderResources extendedResources) {
        // Passing this as the listener routes the adapter's reports through notify.
        ads = new AppTuttiImpl(activity, this, new HashMap<String, String>());
    }

    public static AdBase getAds() {
        return ads;
    }

    @Override
    public void notify(int code, String data) {
        // Code and data go on unchanged, for example 3 with "gems" after a rewarded video.
        nativeNotify(code, data);
    }

    public void onStart() {
        // Adapter first, engine second; every lifecycle method below keeps that order.
        ads.onStart();
        nativeStart();
    }

    public void onResume() {
        ads.onResume();
        nativeResume();
    }

    public void onPause() {
        ads.onPause();
        nativePause();
    }

    public void onStop() {
        ads.onStop();
        nativeStop();
    }

    public void onDestroy() {
        ads.onDestroy();
        nativeDestroy();
    }

    public void onRestart() {
        // Only the engine is told of a restart.
        nativeRestart();
    }

    public void onNewIntent(Intent intent) {
        ads.onNewIntent(intent);
        nativeNewIntent();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The adapter gets the Intent; the engine gets only the two codes.
        ads.onActivityResult(requestCode, resultCode, data);
        nativeActivityResult(requestCode, resultCode);
    }

    /**
     * Nothing is put in outState; the engine is only told that a save is happening.
     */
    public void onSaveInstanceState(Bundle outState) {
        nativeSaveInstanceState();
    }

    public void onTrimMemory(int level) {
        nativeTrimMemory(level);
    }

    /**
     * Back goes to the adapter first; what it doesn't take goes to the engine.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && ads.onBackPressed())
            return true;
        // The engine's answer tells the activity whether the key was consumed.
        return nativeKeyDown(keyCode);
    }

    /**
     * Each pointer goes with its own action: a pointer other than the one that went down or up
     * only moves.
     */
    public boolean onTouch(MotionEvent event) {
        // getActionMasked drops the pointer-index bits, so ACTION_POINTER_DOWN matches whichever
        // pointer caused it.
        int action = event.getActionMasked();
        for (int i = 0; i < event.getPointerCount(); i++) {
            // Example: a second finger lands while the first is down, so the action is
            // POINTER_DOWN with action index 1. Pointer 0 goes out as MOVE at its current place,
            // and pointer 1 as POINTER_DOWN.
            boolean other = (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) && i != event.getActionIndex();
            // Pointer ids, not indexes, go to the engine, since indexes shift when a finger lifts.
            nativeTouch(other ? MotionEvent.ACTION_MOVE : action, event.getPointerId(i), event.getX(i), event.getY(i));
        }
        // Always true, so every touch counts as handled.
        return true;
    }

    private static native void nativeNotify(int code, String data);

    private static native void nativeStart();

    private static native void nativeResume();

    private static native void nativePause();

    private static native void nativeStop();

    private static native void nativeDestroy();

    private static native void nativeRestart();

    private static native void nativeNewIntent();

    private static native void nativeActivityResult(int requestCode, int resultCode);

    private static native void nativeSaveInstanceState();

    private static native void nativeTrimMemory(int level);

    private static native boolean nativeKeyDown(int keyCode);

    private static native void nativeTouch(int action, int pointerId, float x, float y);
}
