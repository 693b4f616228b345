/*
 * Runs each SDK step for the game and reports results through SDKManagementImpl.sdkCpInterface.
 * Init fetches settings on a background thread, saves phone_switch and kf_url in the "user"
 * preferences, then posts its callback to the main thread. Login picks the auto-login dialog or
 * the login dialog by whether a username is saved, while logout and onDestroy hide the float icon.
 * Every docking callback made here reports success, and failures are only logged.
 */
package com.el.sdk.schlimpl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.el.sdk.bean.SDKpayBean;
import com.el.sdk.bean.SdkRoleBean;
import com.el.sdk.constant.Constants;
import com.el.sdk.floatview.FloatPopup;
import com.el.sdk.mainchl.SDKManagementImpl;
import com.el.sdk.utils.LogUtils;
import com.el.sdk.utils.NetworkUtil;
import com.el.sdk.utils.SharedPreferencesUtils;
import com.el.sdk.view.SDKAutoLoginView;
import com.el.sdk.view.SDKLoginView;
import com.el.sdk.view.SDKPayView;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carries out each SDK step: opens the dialogs and reports results through the docking
 * interface.
 */
public class SDKSCHLImpl {
    /**
     * The constructor registers itself as the shared instance, so the object getInstace creates on
     * the first call is the one it returns afterwards.
     */
    protected SDKSCHLImpl() {
        instance = this;
    }

    public static SDKSCHLImpl instance;

    public static SDKSCHLImpl getInstace() {
        if (instance == null) {
            return new SDKSCHLImpl();
        }
        return instance;
    }

    /**
     * Main-looper handler; SDKinit uses it to deliver the init callback on the main thread,
     * because the request itself runs on a worker thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 初始化：保存手机绑定开关与客服地址
     */
    public void SDKinit(final Activity mActivity, final int type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends empty params. A failed request still returns JSON with code -1, which
                // fails the check below, so only its msg is logged.
                String json = NetworkUtil.doPost(Constants.SDK_INIT, new TreeMap<String, Object>(), mActivity);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Any code other than 200 ends here without a callback, so the game gets no
                    // init result.
                    if (jsonObject.getInt("code") != 200) {
                        LogUtils.log(jsonObject.getString("msg"));
                        return;
                    }
                    JSONObject data = jsonObject.getJSONObject("data");
                    // optString saves a missing key as an empty string, which reads back the same
                    // as an unset key.
                    SharedPreferencesUtils.setString(mActivity, "user", "phone_switch", data.optString("phone_switch"));
                    SharedPreferencesUtils.setString(mActivity, "user", "kf_url", data.optString("kf_url"));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            SDKManagementImpl.sdkCpInterface.sdk_initOnSuccess(type);
                        }
                    });
                } catch (JSONException e) {
                    // A reply that is not JSON, or that lacks code, msg or data, is only logged,
                    // and no callback follows.
                    LogUtils.log(e.toString());
                }
            }
        }).start();
    }

    /**
     * 有保存的账号时自动登录，否则打开登录框
     */
    public void SDKlogin(Activity mActivity) {
        // With no saved username, whether never set or saved empty, the login dialog opens.
        if (TextUtils.isEmpty(SharedPreferencesUtils.getString(mActivity, "user", "username"))) {
            SDKLoginView.show(mActivity);
        } else {
            SDKAutoLoginView.show(mActivity);
        }
    }

    /**
     * Hides the float first, then reports logout with 0; no server call is made.
     */
    public void SDKloguot(Activity mActivity) {
        FloatPopup.getInstance().dismiss();
        SDKManagementImpl.sdkCpInterface.sdk_loginoutOnsuccess(0);
    }

    /**
     * type 0: the server took the role; the docking callbacks are for success only.
     */
    public void SDKupRoleInfo(Activity mActivity, SdkRoleBean bean, int type) {
        // Any other type is only logged, and the message shows bean.getType(), the report kind,
        // not this type argument.
        if (type == 0) {
            SDKManagementImpl.sdkCpInterface.sdk_releOnsuccess(0);
        } else {
            LogUtils.log("upRoleInfo failed, type " + bean.getType());
        }
    }

    public void SDKpay(final Activity mActivity, final SDKpayBean paybean, final String data) {
        // The pay dialog is shown on the UI thread, so callers may invoke SDKpay from any thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKPayView.newInstance().show(mActivity, paybean, data);
            }
        });
    }

    /**
     * 渠道自带退出框
     */
    public void SDKexit(final Activity mActivity) {
        new AlertDialog.Builder(mActivity)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mActivity.finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * These lifecycle hooks do nothing; onDestroy below is the only one with work.
     */
    public void onCreate(Activity mActivity) {
    }

    public void onRestart(Activity mActivity) {
    }

    public void onStart(Activity mActivity) {
    }

    public void onResume(Activity mActivity) {
    }

    public void onPause(Activity mActivity) {
    }

    public void onStop(Activity mActivity) {
    }

    /**
     * The float's window belongs to the activity, so it goes with it.
     */
    public void onDestroy(Activity mActivity) {
        FloatPopup.getInstance().dismiss();
    }

    public void onNewIntent(Activity mActivity, Intent intent) {
    }

    public void onActivityResult(Activity mActivity, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(Activity mActivity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChanged(Activity mActivity, Configuration newConfig) {
    }
}
