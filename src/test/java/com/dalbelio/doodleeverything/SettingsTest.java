/*
 * Checks how stored preferences shape the start. It covers which game's splash art shows, that a
 * fresh start stores the game named in resources as LastPlayableGame, and that a stored
 * orientation is requested. The test resources make the splash drawables plain colours, so each
 * splash is identified by its background colour.
 */
package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private int splashColour() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        ViewGroup root = activity.findViewById(R.id.rootView);
        // Child 1 of rootView is the splash, and its background is the art HelperLayouts set.
        return ((ColorDrawable) root.getChildAt(1).getBackground()).getColor();
    }

    @Test
    public void freshStartShowsTheResourcesGameAndStoresIt() {
        // With nothing stored, the game DG comes from resources, and its lowercased name selects
        // splash_dg.
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.drawable.splash_dg), splashColour());
        assertEquals("DG", settings.getString("LastPlayableGame", null));
    }

    @Test
    public void storedGameWins() {
        // A stored game beats the one in resources: DGX selects splash_dgx.
        settings.edit().putString("LastPlayableGame", "DGX").commit();
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.drawable.splash_dgx), splashColour());
    }

    @Test
    public void storedOrientationIsApplied() {
        // Stored as an ActivityInfo constant, the orientation is applied while the activity
        // starts.
        settings.edit().putInt("LastOrientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE).commit();
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }
}
