package com.el.sdk.utils;

import android.content.Context;

/**
 * Holds the game's activity that SDKinit was given, for code that has no context of its own.
 */
public class Util {
    /**
     * Null until setContext runs; FloatPopup casts whatever is held to Activity.
     */
    private static Context context;

    public static void setContext(Context mContext) {
        context = mContext;
    }

    public static Context getContext() {
        return context;
    }
}
