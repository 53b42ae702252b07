/*
 * Looks up the app's own string and integer resources by name at run time, falling back to the
 * caller's default when no resource has that name. It also reads and writes the default
 * SharedPreferences of the context, fetching them afresh on each call.
 */
package com.dalbelio.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads the app's own resources by name and keeps settings in the default SharedPreferences.
 */
public class GameResource {
    private final Context context;

    public GameResource(Context context) {
        this.context = context;
    }

    private int getId(String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists, and the getters
        // take 0 as missing.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public String getString(String name, String def) {
        int id = getId(name, "string");
        return id == 0 ? def : context.getString(id);
    }

    public int getInteger(String name, int def) {
        int id = getId(name, "integer");
        return id == 0 ? def : context.getResources().getInteger(id);
    }

    private SharedPreferences getSettings() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getSetting(String key, String def) {
        return getSettings().getString(key, def);
    }

    public int getSetting(String key, int def) {
        return getSettings().getInt(key, def);
    }

    public void setSetting(String key, String value) {
        // commit writes synchronously, so the value is stored once this returns; its boolean
        // result is not read.
        getSettings().edit().putString(key, value).commit();
    }

    public void setSetting(String key, boolean value) {
        getSettings().edit().putBoolean(key, value).commit();
    }
}
