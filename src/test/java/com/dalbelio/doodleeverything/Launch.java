/*
 * A smoke run rather than a check. It starts GameActivity, lets four seconds of main-looper time
 * pass so delayed startup work runs, then prints the application class, each child of rootView
 * with its visibility, and the stored last game. It asserts nothing, so it fails only if startup
 * throws.
 */
package com.dalbelio.doodleeverything;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app as Android would and prints the started screen. Runs only when named:
 * mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Advances the looper clock without real waiting, so delayed posts run now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        ViewGroup root = activity.findViewById(R.id.rootView);
        System.out.println("Application: " + activity.getApplication().getClass().getName());
        for (int i = 0; i < root.getChildCount(); i++) {
            View view = root.getChildAt(i);
            System.out.println("rootView[" + i + "] " + view.getClass().getSimpleName() + " "
                    + (view.getVisibility() == View.VISIBLE ? "visible" : "hidden"));
        }
        // A fresh start stores this setting, as SettingsTest shows; it prints null when nothing
        // was stored.
        System.out.println("Splash shows: " + Game.getGameResource().getSetting("LastPlayableGame", null));
    }
}
