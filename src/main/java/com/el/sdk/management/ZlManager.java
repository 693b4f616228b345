/*
 * Public SDKinterfaces implementation the game calls. Each method hands its arguments unchanged to
 * the matching SDKManagementImpl method, so the init gate and the routing onward live there. Only
 * SDKinit adds a step: it gives the Activity to Util.setContext before delegating. The object
 * comes from getInstance, which keeps one static instance once created.
 */
package com.el.sdk.management;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.el.sdk.bean.SDKpayBean;
import com.el.sdk.bean.SdkRoleBean;
import com.el.sdk.interfaces.SDKDockingInterface;
import com.el.sdk.interfaces.SDKinterfaces;
import com.el.sdk.mainchl.SDKManagementImpl;
import com.el.sdk.utils.Util;

public class ZlManager implements SDKinterfaces {
    /**
     * Protected; any construction, including through a subclass, overwrites the static instance
     * with the new object.
     */
    protected ZlManager() {
        instance =this;
    }
    public static ZlManager instance;
    /**
     * Returns the stored object, creating it on the first call; the constructor has already saved
     * it, so the next call returns the same one.
     */
    public static ZlManager getInstance() {
        if (instance==null){
            return new ZlManager();
        }
        return instance;
    }

    @Override
    public void SDKinit(Activity mActivity, boolean debug, SDKDockingInterface sdkDockingInterface) {
        // Done before delegating, so Util already holds the Activity while SDKinit and the init
        // chain run.
        Util.setContext(mActivity);
        SDKManagementImpl.getInstace().SDKinit(mActivity, debug, sdkDockingInterface);
    }

    @Override
    public void SDKlogin(Activity mActivity) {
        // Gated in SDKManagementImpl: before SDKinit this only shows a toast.
        SDKManagementImpl.getInstace().SDKlogin(mActivity);

    }

    @Override
    public void SDKloguot(Activity mActivity) {
        SDKManagementImpl.getInstace().SDKloguot(mActivity);

    }

    @Override
    public void SDKpay(Activity mActivity,SDKpayBean sdkPayBean,SdkRoleBean bean) {
        // Neither bean may be null; ElangManagement.SDKpay reads fields from both.
        SDKManagementImpl.getInstace().SDKpay(mActivity,sdkPayBean,bean);
    }

    @Override
    public void SDKupRoleInfo(Activity mActivity,SdkRoleBean bean) {
        // Gated like login; after init, ElangManagement posts the role data on a background
        // thread.
        SDKManagementImpl.getInstace().SDKupRoleInfo(mActivity,bean);
    }

    @Override
    public void SDKexit(Activity mActivity) {
        SDKManagementImpl.getInstace().SDKexit(mActivity);

    }

    @Override
    public void SDKturntableGift(Activity mActivity) {
        // Before init this shows the toast; after init SDKManagementImpl does nothing further.
        SDKManagementImpl.getInstace().SDKturntableGift(mActivity);

    }

    @Override
    public void SDKgiftPackage(Activity mActivity) {
        SDKManagementImpl.getInstace().SDKgiftPackage(mActivity);
    }


    /**
     * Lifecycle hooks are not gated on init; each goes through SDKManagementImpl to SDKSCHLImpl.
     */
    @Override
    public void onRestart(Activity mActivity) {
        SDKManagementImpl.getInstace().onRestart(mActivity);
    }

    @Override
    public void onCreate(Activity mActivity) {
        SDKManagementImpl.getInstace().onCreate(mActivity);
    }

    @Override
    public void onResume(Activity mActivity) {
        SDKManagementImpl.getInstace().onResume(mActivity);
    }

    @Override
    public void onStart(Activity mActivity) {
        SDKManagementImpl.getInstace().onStart(mActivity);
    }

    @Override
    public void onStop(Activity mActivity) {
        SDKManagementImpl.getInstace().onStop(mActivity);
    }

    @Override
    public void onPause(Activity mActivity) {
        SDKManagementImpl.getInstace().onPause(mActivity);
    }

    @Override
    public void onDestroy(Activity mActivity) {
        SDKManagementImpl.getInstace().onDestroy(mActivity);
    }

    @Override
    public void onNewIntent(Activity mActivity,Intent intent) {
        SDKManagementImpl.getInstace().onNewIntent(mActivity,intent);
    }

    @Override
    public void onActivityResult(Activity mActivity,int requestCode, int resultCode, Intent data) {
        // Request and result codes reach SDKSCHLImpl unchanged.
        SDKManagementImpl.getInstace().onActivityResult(mActivity,requestCode,resultCode,data);
    }

    @Override
    public void onRequestPermissionsResult(Activity mActivity,int requestCode, String[] permissions, int[] grantResults) {
        // The arrays are passed as received; under the Android contract permissions[i] pairs with
        // grantResults[i].
        SDKManagementImpl.getInstace().onRequestPermissionsResult(mActivity,requestCode,permissions,grantResults);
    }

    @Override
    public void onConfigurationChanged(Activity mActivity,Configuration newConfig) {
        SDKManagementImpl.getInstace().onConfigurationChanged(mActivity,newConfig);
    }
}
