// Stand-in for the aggregator host, which cannot be had here: only what the channel adapter calls.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;

public class Extend {
    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    /** Logs the plugin call; the host's plugins are not here. */
    public void callPlugin(Activity activity, int pluginType, Object... params) {
        Log.i("quicksdk.host", "callPlugin " + pluginType + " " + Arrays.toString(params));
    }
}
