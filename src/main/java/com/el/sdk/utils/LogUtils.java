package com.el.sdk.utils;

import android.util.Log;

import com.el.sdk.constant.Constants;
import com.el.sdk.mainchl.SDKManagementImpl;

public class LogUtils {
    /**
     * Logs only when SDKinit was given the debug flag.
     */
    public static void log(String msg) {
        if (SDKManagementImpl.isDebug) {
            // Every SDK message shares Constants.LOG_TAG, so filter logcat by it.
            Log.d(Constants.LOG_TAG, msg);
        }
    }
}
