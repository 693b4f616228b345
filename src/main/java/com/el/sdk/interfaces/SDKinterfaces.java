/*
 * Contract of the SDK entry point. The game initialises it with a debug flag and a callback, then
 * calls login, logout, pay, role upload, exit and the two gift methods. It also calls hooks that
 * mirror the host Activity's lifecycle and result callbacks.
 */
package com.el.sdk.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.el.sdk.bean.SDKpayBean;
import com.el.sdk.bean.SdkRoleBean;

public interface SDKinterfaces {

    /**
     * In the ZlManager implementation this must run first: until it has run, the operation methods
     * below only show a toast and return.
     */
    void SDKinit(Activity mActivity, boolean debug, SDKDockingInterface sdkDockingInterface);

    void SDKlogin(Activity mActivity);

    void SDKloguot(Activity mActivity);

    void SDKpay(Activity mActivity,SDKpayBean sdkPayBean ,SdkRoleBean bean);
    void SDKupRoleInfo(Activity mActivity,SdkRoleBean bean);

    void SDKexit(Activity mActivity);

    void SDKturntableGift(Activity mActivity);//转盘礼包
    void SDKgiftPackage(Activity mActivity);//游戏礼包

    /**
     * The implementation passes these hooks through without any init check, so they work even
     * before SDKinit.
     */
    void  onCreate(Activity mActivity);

    void onRestart(Activity mActivity);

    void onStart(Activity mActivity);

    void onResume(Activity mActivity);

    void onPause(Activity mActivity);

    void onStop(Activity mActivity);

    void onDestroy(Activity mActivity);

    void onNewIntent(Activity mActivity, Intent intent) ;

    void onActivityResult(Activity mActivity,int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity mActivity,int requestCode, String[] permissions, int[] grantResults) ;

    void onConfigurationChanged(Activity mActivity,Configuration newConfig) ;

}
