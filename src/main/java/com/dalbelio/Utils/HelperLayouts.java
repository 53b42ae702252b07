/*
 * Builds both overlays in code and adds them to the given root. The splash is a full-size vertical
 * layout with a horizontal bar above a white, centred text line, pinned to the bottom edge. Next
 * comes a centred spinner that starts hidden. The art field holds the drawable found for the game
 * name and also decides whether the splash may show. Callers feed progress and text while loading
 * and toggle the spinner. Destroy takes both views off the root.
 */
package com.dalbelio.Utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * The overlays above the GL view: the splash (the game's art with a progress bar and a message
 * line on it) and a waiting spinner. The splash shows from the start, while the engine loads.
 */
public class HelperLayouts {
    private final Activity activity;
    private final FrameLayout root;
    private final LinearLayout splash;
    private final ProgressBar progress;
    private final TextView message;
    private final ProgressBar waiting;
    /**
     * game is kept exactly as given; art is its drawable id, or 0 when there is none.
     */
    private String game;
    private int art;

    public HelperLayouts(Activity activity, FrameLayout root, String game) {
        this.activity = activity;
        this.root = root;

        splash = new LinearLayout(activity);
        splash.setOrientation(LinearLayout.VERTICAL);
        splash.setGravity(Gravity.BOTTOM);
        // The horizontal style gives a determinate bar; a plain ProgressBar only spins.
        progress = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        // A maximum of 100 lets setProgress take a percent directly.
        progress.setMax(100);
        splash.addView(progress);
        message = new TextView(activity);
        message.setTextColor(Color.WHITE);
        message.setGravity(Gravity.CENTER);
        splash.addView(message);
        // Added before the spinner, so the spinner draws above the splash.
        root.addView(splash, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        waiting = new ProgressBar(activity);
        waiting.setVisibility(View.GONE);
        root.addView(waiting, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // art must be set before showSplash reads it.
        setTypeGameToSplash(game);
        showSplash(true);
    }

    /**
     * Returns whether the splash now shows: never for a game with no art.
     */
    public boolean showSplash(boolean show) {
        // Example: after setTypeGameToSplash(null), art is 0, so showSplash(true) leaves the
        // splash GONE and returns false.
        boolean shows = show && art != 0;
        splash.setVisibility(shows ? View.VISIBLE : View.GONE);
        return shows;
    }

    /**
     * The art is the drawable splash_&lt;game&gt;; a game with none hides the splash.
     */
    public void setTypeGameToSplash(String game) {
        this.game = game;
        // Lowercasing with Locale.ROOT means "DG" always looks up splash_dg, whatever the device
        // locale.
        art = game == null ? 0 : activity.getResources().getIdentifier("splash_" + game.toLowerCase(Locale.ROOT), "drawable", activity.getPackageName());
        if (art != 0)
            splash.setBackgroundResource(art);
        else
            showSplash(false);
    }

    public String haveToGameIsSplash() {
        return game;
    }

    /**
     * percent runs from 0 to 100; a null message leaves the line as it is.
     */
    public void setProgress(float percent, String text) {
        // The cast truncates, so 99.9 shows as 99.
        progress.setProgress((int) percent);
        if (text != null)
            message.setText(text);
    }

    public void showWaiting(boolean show) {
        waiting.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void Destroy() {
        // The views leave the root, but the fields still hold them.
        root.removeView(splash);
        root.removeView(waiting);
    }
}
