/*
 * Sets up a GLES 2 surface whose renderer forwards its three callbacks to native methods. These
 * run on the GL thread that GLSurfaceView starts, not on the UI thread.
 */
package com.dalbelio.openframeworks;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The engine's GL view: a GLES 2 surface whose renderer hands each call to the engine.
 */
public class OFAndroidView extends GLSurfaceView {
    public OFAndroidView(Context context) {
        super(context);
        // Must come before setRenderer; GLSurfaceView throws if it is called after.
        setEGLContextClientVersion(2);
        setRenderer(new Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                // Runs again whenever the EGL context is lost and the surface is recreated, so GL
                // resources must be rebuilt from here.
                nativeInit();
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                nativeResize(width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                nativeRender();
            }
        });
    }

    private static native void nativeInit();

    private static native void nativeResize(int width, int height);

    private static native void nativeRender();
}
