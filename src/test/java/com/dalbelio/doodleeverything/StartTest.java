/*
 * Checks start-up: the application class, the GL view at the front of the root layout with the
 * splash shown, and the hiding of the system bars. The delayed hide is timed by moving the paused
 * main looper's clock forward rather than by waiting.
 */
package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dalbelio.Utils.GameResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * These are the three bar-hiding flags. hiddenFlags masks every other bit off, so only these
     * are compared.
     */
    private static final int HIDDEN = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /**
     * A field initializer runs again for every test method, because JUnit makes a new instance per
     * test, so no activity state carries over.
     */
    private final GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

    private int hiddenFlags(int seconds) {
        // idleFor advances the main looper clock by the given seconds and runs every task that
        // falls due in that window, including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        return activity.getGLView().getSystemUiVisibility() & HIDDEN;
    }

    @Test
    public void appStarts() {
        assertTrue(activity.getApplication() instanceof Game);
        ViewGroup root = activity.findViewById(R.id.rootView);
        assertSame(activity.getGLView(), root.getChildAt(0));
        assertEquals(View.VISIBLE, root.getChildAt(1).getVisibility());

        // The flags are cleared by hand, and all three must be back within two seconds of looper
        // time, so the activity restores them by itself.
        activity.getGLView().setSystemUiVisibility(0);
        assertEquals(HIDDEN, hiddenFlags(2));
    }

    @Test
    public void focusLossCancelsTheHide() {
        // Gaining focus and then losing it before any time passes leaves the flags at 0 even after
        // three seconds. Losing focus withdraws the hide that gaining focus would have brought.
        activity.getGLView().setSystemUiVisibility(0);
        activity.onWindowFocusChanged(true);
        activity.onWindowFocusChanged(false);
        assertEquals(0, hiddenFlags(3));
    }

    @Test
    public void proxyCreateSetsTheResources() {
        // onProxyCreate puts a new GameResource in the static slot rather than keeping the one
        // made at start-up.
        GameResource before = Game.getGameResource();
        ((Game) activity.getApplication()).onProxyCreate();
        assertNotSame(before, Game.getGameResource());
    }
}
