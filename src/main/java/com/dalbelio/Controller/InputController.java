/*
 * Hands only gamepad, D-pad and joystick input to the engine: motion events go out as one call
 * carrying six axis values, and key events go out as button calls. A handled event returns true,
 * so the caller stops there. The only state is the active flag. The activity must forward its
 * onPause and onResume calls here so that the flag follows the lifecycle.
 */
package com.dalbelio.Controller;

import android.app.Activity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Passes game-controller events (gamepad, D-pad, joystick) to the engine. Everything else is
 * declined, so the activity and GameService get it; between onPause and onResume all is declined.
 */
public class InputController {
    /**
     * Starts true, so events are taken even before the first onResume.
     */
    private boolean active = true;

    public InputController(Activity activity) {
    }

    private static boolean isController(int source) {
        // Each source constant also carries a class bit, so the whole mask must match. Testing for
        // any shared bit would also accept a keyboard, which shares the button class with a
        // gamepad.
        return (source & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
                || (source & InputDevice.SOURCE_DPAD) == InputDevice.SOURCE_DPAD
                || (source & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK;
    }

    public boolean onGenericMotionEvent(MotionEvent event) {
        if (!active || !isController(event.getSource()))
            return false;
        // Sends all six axes in one call; an axis the device lacks reads 0.
        onAxes(event.getDeviceId(), event.getAxisValue(MotionEvent.AXIS_X), event.getAxisValue(MotionEvent.AXIS_Y),
                event.getAxisValue(MotionEvent.AXIS_Z), event.getAxisValue(MotionEvent.AXIS_RZ),
                event.getAxisValue(MotionEvent.AXIS_HAT_X), event.getAxisValue(MotionEvent.AXIS_HAT_Y));
        return true;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return onKey(keyCode, event, true);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return onKey(keyCode, event, false);
    }

    /**
     * Key codes reach the engine unchanged, and the device id lets it tell two pads apart.
     */
    private boolean onKey(int keyCode, KeyEvent event, boolean down) {
        if (!active || !isController(event.getSource()))
            return false;
        onButton(event.getDeviceId(), keyCode, down);
        return true;
    }

    public void onPause() {
        active = false;
    }

    public void onResume() {
        active = true;
    }

    private static native void onAxes(int deviceId, float x, float y, float z, float rz, float hatX, float hatY);

    private static native void onButton(int deviceId, int keyCode, boolean down);
}
