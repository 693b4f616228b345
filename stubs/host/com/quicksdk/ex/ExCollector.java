// Stand-in for the aggregator host, which cannot be had here: only what the channel adapter calls.
package com.quicksdk.ex;

import android.util.Log;

public class ExCollector {
    public static void reportError(Throwable error, ExNode node) {
        Log.e("quicksdk.host", "error at " + node, error);
    }
}
