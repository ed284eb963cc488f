/*
 * Parses bundled asset JSON into a given class with Gson, opening assets through the application
 * context that init stores.
 */
package com.syridex.core.json;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public class AssetJsonLoader {
    private static Context context;

    public static void init(Context context) {
        AssetJsonLoader.context = context.getApplicationContext();
    }

    /** The asset's JSON parsed into the class, or null when the asset can't be read. */
    public static <T> T load(String assetPath, Class<T> cls) {
        // try-with-resources closes the reader, and with it the asset stream, on every path. A
        // missing asset throws IOException and yields null, and an empty asset also parses to
        // null.
        try (Reader in = new InputStreamReader(context.getAssets().open(assetPath), "UTF-8")) {
            return new Gson().fromJson(in, cls);
        } catch (IOException e) {
            return null;
        }
    }
}
