/*
 * Puts SoLoader into test mode before KeepApplication.onCreate runs the app's normal start-up.
 */
package com.syridex.keep;

import com.facebook.soloader.SoLoader;

/**
 * The app under Robolectric, which has no native library dir for Fresco's SoLoader.
 */
public class TestKeepApplication extends KeepApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
