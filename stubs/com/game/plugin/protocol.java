package com.game.plugin;

import android.app.Activity;

/** Stand-in for the game-box host that the activity registers with; there is no host here. */
public class protocol {
    public static void r(Activity activity) {
    }
}
