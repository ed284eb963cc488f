/*
 * Forwards int writes to the single PrefsHelper store through one eager instance, so
 * PrefsHelper.init must have run before putInt is called.
 */
package com.syridex.app.prefs;

import com.syridex.base.prefs.PrefsHelper;

/**
 * The app's preferences under another name: hands on to PrefsHelper.
 */
public class Prefs {
    private static final Prefs instance = new Prefs();

    public static Prefs getInstance() {
        return instance;
    }

    public void putInt(String key, int value) {
        PrefsHelper.getInstance().putInt(key, value);
    }
}
