/*
 * Drives a GameActivity through Robolectric with a shadow in place of GameService.nativeNotify, so
 * the adapter's reports can be read as strings. It also checks input routing, ad rules and intent
 * handling through the activity. A second shadow, used only in the exit test, makes the SDK
 * support exit and counts exit calls. Each test gets a fresh activity from the field initializers,
 * but the static list and counter outlive a test, so tests that read them reset them first.
 */
package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.apptutti.sdk.ApptuttiSDK;
import com.dalbelio.ads.AdBase;
import com.dalbelio.ads.AdBase.TypeAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameServiceTest.Engine.class)
public class GameServiceTest {
    /** Stands in for the engine's side of GameService.notify and records what it is handed. */
    @Implements(GameService.class)
    public static class Engine {
        /**
         * Each entry is "code data", for example "3 gems".
         */
        static final List<String> notified = new ArrayList<>();

        @Implementation
        protected static void nativeNotify(int code, String data) {
            notified.add(code + " " + data);
        }
    }

    /** An SDK build that supports exit; counts the exit flows it is asked to start. */
    @Implements(ApptuttiSDK.class)
    public static class SdkWithExit {
        static int exits;

        @Implementation
        protected boolean isSupport(String feature) {
            // Only the exit feature is reported as supported.
            return "exit".equals(feature);
        }

        @Implementation
        protected void exit() {
            exits++;
        }
    }

    /**
     * setup takes the activity through create, start and resume.
     */
    private final ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
    private final GameActivity activity = controller.get();

    @Test
    public void rewardedVideoNotifiesTheEngine() {
        Engine.notified.clear();
        assertTrue(GameService.getAds().show(TypeAds.RewardedVideo, "gems"));
        // Code 4 arrives before code 3, and code 3 carries the reward name given to show.
        assertEquals(Arrays.asList("4 peak", "3 gems"), Engine.notified);
    }

    @Test
    public void touchWaitsForTheLock() {
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0);
        // The first touch is refused right after start; after three seconds of looper time the
        // same event is taken.
        assertFalse(activity.onTouch(activity.getGLView(), touch));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.onTouch(activity.getGLView(), touch));
    }

    @Test
    public void launchFromAlarmIsStored() {
        // newIntent runs onNewIntent with the extra, and the activity stores it in the default
        // preferences.
        controller.newIntent(new Intent().putExtra("launchFromAlarm", true));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("launchFromAlarm", false));
    }

    @Test
    public void gameControllerKeysGoToTheEngineOthersDoNot() {
        long now = SystemClock.uptimeMillis();
        // The last argument is the source, so only the source differs between the two keys, and it
        // decides the routing.
        KeyEvent pad = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 0, 0, 1, 0, 0, InputDevice.SOURCE_GAMEPAD);
        KeyEvent keyboard = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0, 0, 1, 0, 0, InputDevice.SOURCE_KEYBOARD);
        assertTrue(activity.onKeyDown(pad.getKeyCode(), pad));
        assertFalse(activity.onKeyDown(keyboard.getKeyCode(), keyboard));
        // After onPause, even the gamepad key is declined.
        controller.pause();
        assertFalse(activity.onKeyDown(pad.getKeyCode(), pad));
    }

    @Test
    @Config(shadows = SdkWithExit.class)
    public void onlyBackStartsTheSdkExit() {
        SdkWithExit.exits = 0;
        // Pausing and resuming must not start the exit flow; only Back does.
        controller.pause().resume();
        assertEquals(0, SdkWithExit.exits);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, SdkWithExit.exits);
    }

    @Test
    public void adBaseRules() {
        AdBase ads = GameService.getAds();
        // Interstitials and rewarded videos are offered, while banners and offers are neither
        // present nor shown.
        assertTrue(ads.has(TypeAds.Interstitial));
        assertTrue(ads.show(TypeAds.Interstitial, null));
        assertTrue(ads.has(TypeAds.RewardedVideo));
        for (TypeAds type : new TypeAds[]{TypeAds.Banner_visible, TypeAds.Banner_hide, TypeAds.Offer}) {
            assertFalse(ads.has(type));
            assertFalse(ads.show(type, null));
        }

        assertFalse(AdBase.valid(null));
        assertFalse(AdBase.valid(""));
        assertFalse(AdBase.valid("null"));
        assertTrue(AdBase.valid("key"));

        // Points add up, 5 + 3 = 8, and spendPoints resets them to 0.
        ads.addPoints_(5);
        ads.addPoints_(3);
        assertEquals(8, ads.getPoints());
        ads.spendPoints();
        assertEquals(0, ads.getPoints());
    }
}
