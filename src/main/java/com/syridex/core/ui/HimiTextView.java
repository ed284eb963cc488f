/*
 * TextView that draws its text in one font, loaded from the assets and shared by every instance
 * through a static field.
 */
package com.syridex.core.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView in the app's own font.
 */
public class HimiTextView extends TextView {
    private static Typeface typeface;

    public HimiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The first view constructed loads the font file, and later views reuse it, so the file is
        // read once per process.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/himi.ttf");
        }
        setTypeface(typeface);
    }
}
