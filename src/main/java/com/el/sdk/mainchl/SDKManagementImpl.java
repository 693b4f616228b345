/*
 * Stores the game's callback and the debug flag at init, then gates each SDK operation on that
 * init having happened. Before SDKinit, login, logout, pay, role upload, exit and both gift calls
 * show a long toast and return. After init, login, logout, pay, role upload and exit go to
 * ElangManagement, while the two gift methods have no further step. Lifecycle and result hooks
 * skip the gate and go straight to SDKSCHLImpl. isInit, isDebug and sdkCpInterface are static, so
 * every caller shares them.
 */
package com.el.sdk.mainchl;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.Toast;

import com.el.sdk.bean.SDKpayBean;
import com.el.sdk.bean.SdkRoleBean;
import com.el.sdk.constant.Constants;
import com.el.sdk.interfaces.SDKDockingInterface;
import com.el.sdk.schl.ElangManagement;
import com.el.sdk.schlimpl.SDKSCHLImpl;

public class SDKManagementImpl {
    /**
     * Set by SDKinit from the game's argument and null until then.
     */
    public static SDKDockingInterface sdkCpInterface;
    /**
     * Each construction stores itself as the shared instance, which is how getInstace keeps the
     * first object it creates.
     */
    protected SDKManagementImpl() {
        instance =this;
    }
    public static SDKManagementImpl instance;
    public static boolean  isDebug =false;
    public static boolean isInit =false;
    /**
     * Creates the object on first use; the constructor has already stored it in instance, so later
     * calls return that same object.
     */
    public static SDKManagementImpl getInstace(){

        if (instance==null){
            return new SDKManagementImpl();
        }
        return instance;
    }


    public void  SDKinit(Activity mActivity, boolean debug, SDKDockingInterface sdkDockingInterface){
        //得到CP对接的接口

        sdkCpInterface =sdkDockingInterface;
        isDebug =debug;
        if (isDebug){
            Constants.BASE_UIR =Constants.BASE_UIR;
        }else {
            Constants.BASE_UIR =Constants.BASE_UIR;
        }
        // Set before ElangManagement's init runs, whatever that init does afterwards, and nothing
        // in this class sets it back to false.
        isInit =true;
        // ElangManagement records the Activity and hands init on to SDKSCHLImpl.
        ElangManagement.getInstace().SDKInit(mActivity);

    }
    public void SDKlogin(Activity mActivity) {
        // Same guard as every operation below: without SDKinit the call ends after a toast asking
        // for initialisation.
        if (!isInit){
            toast(mActivity,"请先初始化");
            return;
        }
        ElangManagement.getInstace().SDKLogin(mActivity);

    }



    public void SDKloguot(Activity mActivity) {
        if (!isInit){
            toast(mActivity,"请先初始化");
            return;
        }
        ElangManagement.getInstace().SDKLoginout(mActivity);

    }




    /**
     * Both beans pass through as given; ElangManagement.SDKpay calls getters on each, so neither
     * may be null.
     */
    public void SDKpay(Activity mActivity,SDKpayBean paybean ,SdkRoleBean bean) {
        if (!isInit){
            toast(mActivity,"请先初始化");
            return;
        }
        ElangManagement.getInstace().SDKpay(mActivity,paybean,bean);

    }

    public void SDKupRoleInfo(Activity mActivity,SdkRoleBean bean) {
        if (!isInit){
            toast(mActivity,"请先初始化");
            return;
        }
        // The role bean's getters are read in ElangManagement, so bean must be non-null.
        ElangManagement.getInstace().SDKReleUp(mActivity,bean);
    }


    public void SDKexit(Activity mActivity) {
        if (!isInit){
            toast(mActivity,"请先初始化");
            return;
        }
        ElangManagement.getInstace().SDKExit(mActivity);
    }

    /**
     * After init this method does nothing beyond the check.
     */
    public void SDKturntableGift(Activity mActivity) {
        if (!isInit){
            toast(mActivity,"请先初始化");
            return;
        }
        //转盘礼包
    }

    public void SDKgiftPackage(Activity mActivity) {
        if (!isInit){
            toast(mActivity,"请先初始化");
            return;
        }
        //游戏礼包
    }

    /**
     * No isInit check on any lifecycle hook; each is forwarded unchanged.
     */
    public void onCreate(Activity mActivity) {
        SDKSCHLImpl.getInstace().onCreate(mActivity);
    }

    public void onRestart(Activity mActivity) {
        SDKSCHLImpl.getInstace().onRestart(mActivity);
    }

    public void onResume(Activity mActivity) {
        SDKSCHLImpl.getInstace().onResume(mActivity);
    }

    public void onStart(Activity mActivity) {
        SDKSCHLImpl.getInstace().onStart(mActivity);
    }

    public void onStop(Activity mActivity) {
        SDKSCHLImpl.getInstace().onStop(mActivity);
    }

    public void onPause(Activity mActivity) {
        SDKSCHLImpl.getInstace().onPause(mActivity);
    }

    public void onDestroy(Activity mActivity) {
        SDKSCHLImpl.getInstace().onDestroy(mActivity);
    }

    public void onNewIntent(Activity mActivity,Intent intent) {
        SDKSCHLImpl.getInstace().onNewIntent(mActivity,intent);
    }

    public void onActivityResult(Activity mActivity,int requestCode, int resultCode, Intent data) {
        SDKSCHLImpl.getInstace().onActivityResult(mActivity,requestCode,resultCode,data);
    }

    public void onRequestPermissionsResult(Activity mActivity,int requestCode, String[] permissions, int[] grantResults) {
        SDKSCHLImpl.getInstace().onRequestPermissionsResult(mActivity,requestCode,permissions,grantResults);
    }

    public void onConfigurationChanged(Activity mActivity,Configuration newConfig) {
        SDKSCHLImpl.getInstace().onConfigurationChanged(mActivity,newConfig);
    }

    /**
     * Toast.makeText needs a thread with a Looper, so the guarded methods must be called from such
     * a thread when init is missing.
     */
    private  void toast(Activity mActivity, String content){
        Toast.makeText(mActivity, content, Toast.LENGTH_LONG).show();
    }
}
