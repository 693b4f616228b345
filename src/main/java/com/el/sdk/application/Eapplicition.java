/*
 * Application subclass that initializes the shared OkHttpUtil helper once when the app process
 * starts.
 */
package com.el.sdk.application;

import android.app.Application;

import com.el.sdk.httputils.OkHttpUtil;

public class Eapplicition extends Application {


    @Override
    public void onCreate() {
        super.onCreate();
        OkHttpUtil.init();
    }
}
