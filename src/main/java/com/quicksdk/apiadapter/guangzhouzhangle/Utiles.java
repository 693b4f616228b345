/*
 * Parses numeric strings and returns a default chosen by the caller when parsing fails. It is used
 * when building role beans from QuickSDK's string fields.
 */
package com.quicksdk.apiadapter.guangzhouzhangle;

import android.util.Log;

public class Utiles {
    private static final String TAG = ActivityAdapter.tag;

    public static long stringToLong(String data, long defaultData) {
        long stringToLong = defaultData;
        // Long.valueOf throws on null, non-numeric or out-of-range text, and in each of those
        // cases the default is returned.
        try {
            stringToLong = Long.valueOf(data);
        } catch (Exception e) {
            Log.d(TAG, "stringToLong: " + e.toString());
        }
        return stringToLong;
    }

    public static int stringToInt(String data, int defaultData) {
        int stringToInt = defaultData;
        try {
            // Example: "12" gives 12, while "abc", null or "3000000000" leave the default
            // unchanged.
            stringToInt = Integer.valueOf(data);
        } catch (Exception e) {
            Log.d(TAG, "stringToLong: " + e.toString());
        }
        return stringToInt;
    }

}
