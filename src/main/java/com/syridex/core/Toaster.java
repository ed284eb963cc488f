/*
 * Shows short toasts with the application context saved by init, which must run before show.
 */
package com.syridex.core;

import android.content.Context;
import android.widget.Toast;

public class Toaster {
    private static Context context;

    public static void init(Context context) {
        Toaster.context = context.getApplicationContext();
    }

    public static void show(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
