/*
 * Prepares the app's static helpers when the process starts: each init stores the context its
 * helper needs before any activity runs. Image loading is then set up and sign-in is started.
 */
package com.syridex.keep;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.syridex.base.prefs.PrefsHelper;
import com.syridex.base.view.ViewInflater;
import com.syridex.core.Toaster;
import com.syridex.core.UserSession;
import com.syridex.core.json.AssetJsonLoader;
import com.syridex.core.sound.SoundPlayer;
import com.syridex.stubs.SignInStub;

public class KeepApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // These inits come before anything that uses the helpers, and SignInStub.signIn runs last,
        // after every helper is ready.
        PrefsHelper.init(this);
        Toaster.init(this);
        SoundPlayer.init(this);
        ViewInflater.init(this);
        AssetJsonLoader.init(this);
        UserSession.packageName = getPackageName();
        Fresco.initialize(this);
        SignInStub.signIn();
    }
}
