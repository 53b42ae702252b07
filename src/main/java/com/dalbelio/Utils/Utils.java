/*
 * Static helpers: info-level logging and the shared rule for an unset string.
 */
package com.dalbelio.Utils;

import android.util.Log;

import com.dalbelio.ads.AdBase;

public class Utils {
    public static void Log(String tag, String message) {
        Log.i(tag, message);
    }

    /**
     * The same rule as AdBase.valid: null, empty and "null" are unset.
     */
    public static boolean valid(String line) {
        return AdBase.valid(line);
    }
}
