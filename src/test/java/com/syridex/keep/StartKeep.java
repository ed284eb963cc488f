/*
 * Boots the app the way the launcher would and prints what it shows. It asks the package manager
 * for the launch intent, builds that activity by reflection and lets network replies settle for a
 * fixed time. It then prints each tab label and each plan row. It starts no server and sets no
 * server address, so replies come from whatever server is already running.
 */
package com.syridex.keep;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Starts the app as its host does: the manifest's launcher activity, in landscape, against the
 * running stub server; then prints the tabs and the first tab's plans.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class StartKeep {
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // There is no condition to wait for, so this spends twenty rounds of 50 ms real sleep and
        // 150 ms of looper time, about one second of wall clock.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(150));
        }
        TabLayout tabs = activity.findViewById(R.id.keep_tablayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("tab: " + ((TextView) tabs.getTabAt(i).getCustomView()).getText());
        }
        ViewGroup plans = activity.findViewById(R.id.keep_list);
        // Only rows currently attached to the list are its children, and each one is read as a
        // TextView.
        for (int i = 0; i < plans.getChildCount(); i++) {
            System.out.println("plan: " + ((TextView) plans.getChildAt(i)).getText());
        }
    }
}
