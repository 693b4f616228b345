/*
 * Passes each host-activity lifecycle callback from the QuickSDK adapter interface on to
 * ZlManager's instance, logging each one under a tag built from the configured channel name.
 * onApplicationInit has to run first: it stores the context that getResId uses and sets the tag,
 * while onDestroy clears that context. onCreate keeps the activity so that onNewIntent, which
 * receives no activity, can still pass one along. A holder class creates the single instance.
 */
package com.quicksdk.apiadapter.guangzhouzhangle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.el.sdk.management.ZlManager;
import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.utility.AppConfig;

public class ActivityAdapter implements IActivityAdapter {
    /**
     * Empty until onApplicationInit runs, and ExtendAdapter copies whatever value it holds when
     * that adapter is built.
     */
    public static String tag = "";
    private Activity mActivity;
    private static Context mContext;
    /**
     * Looks up a resource id by name and type in the stored context's package, and getIdentifier
     * returns 0 when no match exists.
     */
    public static int getResId(String resName, String resType){
        return mContext.getResources().getIdentifier(resName, resType, mContext.getPackageName());
    }
    public void onApplicationInit(final Context context){
        mContext = context;
        tag = "channel."+ AppConfig.getInstance().getConfigValue("quicksdk_channel_name");
        Log.i(tag, "onApplicationInit");
    };



    public void onCreate(final Activity activity) {
        Log.i(tag, "onCreate");
        ZlManager.getInstance().onCreate(activity);
        mActivity = activity;
    }


    public void onStart(final Activity activity) {
        Log.i(tag, "onStart");
        ZlManager.getInstance().onStart(activity);
    }


    public void onResume(final Activity activity) {
        Log.i(tag, "onResume");
        ZlManager.getInstance().onResume(activity);
    }

 
    public void onPause(final Activity activity) {
        Log.i(tag, "onPause");
        ZlManager.getInstance().onPause(activity);
    }


    public void onStop(final Activity activity) {
        Log.i(tag, "onStop");
        ZlManager.getInstance().onStop(activity);
    }


    public void onRestart(final Activity activity) {
        Log.i(tag, "onRestart");
        ZlManager.getInstance().onRestart(activity);
    }


    public void onDestroy(final Activity activity) {
        Log.i(tag, "onDestroy");
        // The context is cleared before forwarding, so getResId cannot be used after this call.
        mContext = null;
        ZlManager.getInstance().onDestroy(activity);
    }

 
    public void onNewIntent(final Intent intent) {
        Log.i(tag, "onNewIntent");
        // Uses the activity saved in onCreate, because this callback receives only the intent.
        ZlManager.getInstance().onNewIntent(mActivity,intent);
    }


    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(tag, "onActivityResult");
        ZlManager.getInstance().onActivityResult(activity,requestCode,resultCode,data);
    }

    public static ActivityAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    /**
     * The holder class is loaded on the first getInstance() call, which creates the adapter lazily
     * and only once.
     */
    private static class AdapterHolder {
        private static ActivityAdapter adapter = new ActivityAdapter();
    }
}
