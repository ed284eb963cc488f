/*
 * Wraps one private SharedPreferences file named keep behind a single instance. init must run
 * first, because every getter and setter reads the static prefs field and fails while it is null.
 */
package com.syridex.base.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences store.
 */
public class PrefsHelper {
    public static final String NAME = "keep";
    private static final PrefsHelper instance = new PrefsHelper();
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static PrefsHelper getInstance() {
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk later, so a read straight
        // after sees the new value.
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
