/*
 * Starts up and shuts down the channel SDK, and passes its lifecycle results to QuickSDK's init
 * and exit notifiers. init registers one SDKDockingInterface, and its callbacks are how channel
 * results reach these adapters. Init success is reported here, login and logout go to the
 * UserAdapter singleton, and payment success goes to the PayAdapter singleton. The class also
 * provides the shared stack-trace logger used by the other adapters' failure paths, along with
 * fixed version strings and the exit-dialog flag.
 */
package com.quicksdk.apiadapter.guangzhouzhangle;

import android.app.Activity;
import android.util.Log;

import com.el.sdk.bean.CpuserDao;
import com.el.sdk.interfaces.SDKDockingInterface;
import com.el.sdk.management.ZlManager;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * sdk接口，SDK的初始化、退出，基本的信息获取等放在这个文件里面
 */
public class SdkAdapter implements ISdkAdapter {

    /**
     * Lazily created singleton; JVM class initialisation builds the instance once, on the first
     * getInstance call.
     */
    private static class AdapterHolder {
        private static SdkAdapter adapter = new SdkAdapter();
    }

    /**
     * Static so that the static printThrowableInfo can log under the adapter tag.
     */
    private static String TAG = ActivityAdapter.tag;

    /**
     * Returned by isShowExitDialog; nothing in this class changes it from true.
     */
    private boolean channelHasExitDialog = true;

    @Override
    public void init(final Activity activity) {
        Log.d(TAG, "init");

        try {

            // Captured before the callback object is built so that the login and logout callbacks
            // can use it.
            final UserAdapter userAdapter = UserAdapter.getInstance();

            SDKDockingInterface sdkDockingInterface=new SDKDockingInterface() {
                @Override
                public void sdk_initOnSuccess(int code) {
                    // Init success is reported only from this callback; init itself reports only
                    // failures.
                    initSuccessed();
                }

                @Override
                public void sdk_loginOnSuccess(CpuserDao udao) {
                    // Passes the channel user's uid, name and token into QuickSDK's login flow for
                    // server-side checking.
                    String uid = udao.getUid();
                    String access_token = udao.getToken();
                    String username = udao.getUname();
                    userAdapter.loginSuccessed(activity, uid, username, access_token);
                }

                @Override
                public void sdk_releOnsuccess(int code) {
                    // This callback is only logged and does not call any QuickSDK notifier.
                    Log.d(TAG, "sdk_releOnsuccess: "+code);
                }

                @Override
                public void sdk_loginoutOnsuccess(int code) {
                    userAdapter.logoutSuccessed();
                }

                @Override
                public void sdk_payOnsuccess(int code, String orderid) {
                    Log.d(TAG, "sdk_payOnsuccess: "+orderid);
                    // The order reported as paid comes from the fields cached by PayAdapter.pay,
                    // not from the orderid argument, which is only logged.
                    PayAdapter.getInstance().paySuccessed();
                }
            };

            // Debug mode is on only when the channel_debug config value is exactly "1"; any other
            // value turns it off.
            String debug= AppConfig.getInstance().getConfigValue("channel_debug");
            Log.d(TAG,"init: debug == "+debug);

            ZlManager.getInstance().SDKinit(activity,debug.equals("1"),sdkDockingInterface);

        } catch (Exception e) {
            // Any exception during setup is reported and sent to the init notifier as a failure.
            ExCollector.reportError(e, ExNode.INIT);
            initFailed(e);
        }
    }

    /**
     * 通知quicksdk初始化成功
     */
    public void initSuccessed() {
        Log.d(TAG, "init successed");
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onSuccess();
        }
    }

    /**
     * 通知quicksdk初始化失败
     */
    public void initFailed(Throwable ex) {
        Log.e(TAG, "init failed");
        printThrowableInfo(ex);
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            // Only the exception message goes to the notifier; the full trace has already been
            // logged.
            QuickSDK.getInstance().getInitNotifier()
                    .onFailed(ex.getMessage(), "");
        }
    }

    /**
     * 通知quicksdk初始化失败
     */
    public void initFailed(String content) {
        Log.e(TAG, "init failed:" + content);
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier()
                    .onFailed(content == null ? "" : content, "");
        }
    }

    @Override
    public void exit(final Activity activity) {
        Log.d(TAG, "exit");

        try {

            ZlManager.getInstance().SDKexit(activity);

        } catch (Exception e) {
            // If the channel exit throws, the error is reported and the exit notifier still
            // receives success, so the game's exit flow carries on.
            ExCollector.reportError(e, ExNode.EXIT);
            Log.e(TAG, "ex " + e.toString());
            exitSuccessed();
        }
    }

    /**
     * 通知quicksdk退出成功
     */
    public void exitSuccessed() {
        Log.d(TAG, "exit successed");
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onSuccess();
        }
    }

    /**
     * 通知quicksdk退出失败
     */
    public void exitFailed(Throwable ex) {
        Log.e(TAG, "exit failed");
        printThrowableInfo(ex);
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier()
                    .onFailed(ex.getMessage(), "");
        }
    }

    /**
     * 通知quicksdk退出失败
     */
    public void exitFailed(String content) {
        Log.e(TAG, "exit failed :" + content);
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier()
                    .onFailed(content == null ? "" : content, "");
        }
    }

    /**
     * @return 渠道中是否有退出的对话框
     */
    @Override
    public boolean isShowExitDialog() {
        return channelHasExitDialog;
    }

    @Override
    public String getSdkSubVersion() {
        return "1";
    }

    @Override
    public String getChannelSdkVersion() {
        return "1.0.0";
    }

    @Override
    public void checkUpdate(Activity activity) {
    }

    /**
     * Writes the stack trace into an in-memory string so that it is logged as one entry between
     * the begin and end markers. The argument must not be null.
     */
    public static void printThrowableInfo(Throwable ex) {
        Log.e(TAG, "====printThrowableInfo begin====");
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        ex.printStackTrace(printWriter);
        Log.e(TAG, stringWriter.toString());
        Log.e(TAG, "====printThrowableInfo end====");
    }

    public static SdkAdapter getInstance() {
        return AdapterHolder.adapter;
    }

}
