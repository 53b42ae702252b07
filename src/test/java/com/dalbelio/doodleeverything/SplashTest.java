/*
 * Drives GameActivity's splash and waiting-indicator methods and checks the views they change.
 * Each call is followed by draining the main looper, so any work the activity posts to the UI
 * thread has run before a view is read.
 */
package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private GameActivity activity;
    private ViewGroup splash;
    private View waiting;

    @Before
    public void start() {
        // setup() runs the activity through create, start and resume, so the layout exists when
        // the views are looked up.
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        ViewGroup root = activity.findViewById(R.id.rootView);
        // These lookups depend on the child order of rootView: index 0 is the GL view (see
        // StartTest), 1 is the splash group and 2 is the waiting view. Reordering the layout
        // breaks these casts and asserts.
        splash = (ViewGroup) root.getChildAt(1);
        waiting = root.getChildAt(2);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void engineDrivesTheSplash() {
        activity.setTypeSplash("DGR");
        idle();
        // The splash background must be a ColorDrawable, or the cast fails; its colour is compared
        // with the same resource read as a colour.
        assertEquals(activity.getColor(R.drawable.splash_dgr), ((ColorDrawable) splash.getBackground()).getColor());
        // Choosing a splash type also stores that type under the "LastPlayableGame" setting; null
        // is only the default when the setting is missing.
        assertEquals("DGR", Game.getGameResource().getSetting("LastPlayableGame", null));

        activity.splashActivate(false);
        idle();
        assertEquals(View.GONE, splash.getVisibility());
        activity.splashActivate(true);
        idle();
        assertEquals(View.VISIBLE, splash.getVisibility());

        activity.splashPercent(42f, "loading");
        idle();
        // The float percent reaches the ProgressBar as an int, so 42f is read back as 42. Child 0
        // of the splash is the bar and child 1 is the label.
        assertEquals(42, ((ProgressBar) splash.getChildAt(0)).getProgress());
        assertEquals("loading", ((TextView) splash.getChildAt(1)).getText().toString());

        activity.longOperation(true);
        idle();
        assertEquals(View.VISIBLE, waiting.getVisibility());
        activity.longOperation(false);
        idle();
        assertEquals(View.GONE, waiting.getVisibility());
    }

    @Test
    public void gameWithNoArtShowsNoSplash() {
        // With the type "NONE", the splash stays GONE even after an explicit activate and a
        // drained looper.
        activity.setTypeSplash("NONE");
        activity.splashActivate(true);
        idle();
        assertEquals(View.GONE, splash.getVisibility());
    }
}
