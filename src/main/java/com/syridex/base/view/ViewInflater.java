/*
 * Inflates layouts through a LayoutInflater built from the application context that init stores;
 * init must run before inflate.
 */
package com.syridex.base.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewInflater {
    private static final ViewInflater instance = new ViewInflater();
    private static Context context;

    public static void init(Context context) {
        // Keeping the application context rather than the caller's means no activity is held by
        // this static field.
        ViewInflater.context = context.getApplicationContext();
    }

    public static ViewInflater getInstance() {
        return instance;
    }

    public View inflate(int layoutId, ViewGroup root) {
        // With a non-null root the new view is attached to it, and the root is returned instead of
        // the new view.
        return LayoutInflater.from(context).inflate(layoutId, root);
    }
}
