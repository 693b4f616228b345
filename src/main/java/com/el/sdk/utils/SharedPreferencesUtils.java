/*
 * Reads and writes strings in a private preferences file the caller names. apply writes to disk in
 * the background, while later reads see the new value at once.
 */
package com.el.sdk.utils;

import android.content.Context;

public class SharedPreferencesUtils {
    /**
     * An unset key reads as "".
     */
    public static String getString(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setString(Context context, String fileName, String key, String value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
