/*
 * Links QuickSDK's login, logout and role reporting to the channel SDK, and keeps the logged-in
 * user for getUserInfo. login and logout only start the channel flows. Their results come back
 * through callbacks registered in SdkAdapter.init, which call loginSuccessed and logoutSuccessed
 * here. loginSuccessed and switchAccountSuccessed store a new UserInfo and pass it to Connect with
 * the matching notifier, while logoutSuccessed clears it. The enterGame flag is set by login and
 * used by setGameRoleInfo to choose the report type of the first role update after a login.
 */
package com.quicksdk.apiadapter.guangzhouzhangle;

import android.app.Activity;
import android.util.Log;

import com.el.sdk.bean.SdkRoleBean;
import com.el.sdk.management.ZlManager;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;

/**
 * 用户接口，登录，注销等相关处理逻辑可以放在这个文件里面
 */

public class UserAdapter implements IUserAdapter {

    /**
     * Null until a channel login succeeds, and null again after a logout succeeds.
     */
    private UserInfo userInfo = null;
    private String tag = ActivityAdapter.tag;
    /**
     * True from a login call until the next setGameRoleInfo call that is not a role creation.
     */
    private boolean enterGame=false;

    private static class AdapterHolder {
        private static UserAdapter adapter = new UserAdapter();
    }

    @Override
    public void login(final Activity activity) {
        Log.d(tag, "login");

        try {

            // Set before the channel login starts, so the next ordinary role update is reported as
            // entering the game.
            enterGame=true;

            ZlManager.getInstance().SDKlogin(activity);


        } catch (Exception e) {// 发生错误则登陆失败
            ExCollector.reportError(e, ExNode.LOGIN);
            loginFailed(e);
        }
    }

    @Override
    public void logout(Activity activity) {
        Log.d(tag, "logout");

        try {

            // The result comes back through sdk_loginoutOnsuccess, which calls logoutSuccessed.
            ZlManager.getInstance().SDKloguot(activity);

        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.LOGOUT);
            logoutFailed(e);
        }

    }

    @Override
    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean createRole) {
        Log.d(tag, "setGameRoleInfo");


        // Caches the role through CheckGameRoleInfo, as PayAdapter.pay also does.
        CheckGameRoleInfo.setGameRoleInfo(roleInfo);

        // 上报类型：1.登录后进入游戏,2.创建角色,3.其他更新
        int reportType = 3;

        // createRole takes priority over enterGame and leaves the flag set. Example: login, then a
        // create gives type 2; the next plain update gives type 1 and clears the flag; later
        // updates give type 3.
        if (createRole) {
            reportType = 2;
        } else {
            if (enterGame) {
                reportType = 1;
                enterGame = false;// 登入后，标志修改为false
            }
        }

        // 更新玩家信息参数
        SdkRoleBean sdkRoleBean=new SdkRoleBean();
        sdkRoleBean.setType(reportType);
        sdkRoleBean.setRole_id(roleInfo.getGameRoleID());
        // Numeric fields that do not parse as integers fall back to level 1, power 0 and VIP 0.
        sdkRoleBean.setRole_level(Utiles.stringToInt(roleInfo.getGameRoleLevel(), 1));
        sdkRoleBean.setServer_id(roleInfo.getServerID());
        sdkRoleBean.setServer_name(roleInfo.getServerName());
        sdkRoleBean.setRole_name(roleInfo.getGameRoleName());
        sdkRoleBean.setParty_name(roleInfo.getPartyName());
        sdkRoleBean.setPower(Utiles.stringToInt(roleInfo.getGameRolePower(), 0));
        // Whole seconds since the epoch, narrowed to int.
        sdkRoleBean.setLast_login_time((int)(System.currentTimeMillis() / 1000));
        sdkRoleBean.setRole_vip(Utiles.stringToInt(roleInfo.getVipLevel(), 0));
        sdkRoleBean.setRole_balence(roleInfo.getGameBalance());


        // Sent with no try block, so an exception here propagates to the caller.
        ZlManager.getInstance().SDKupRoleInfo(activity, sdkRoleBean);

    }

    @Override
    public UserInfo getUserInfo(Activity activity) {
        return userInfo;
    }

    /**
     * 登录成功，交由quicksdk服务端校验
     */
    public void loginSuccessed(Activity activity, String uid, String userName, String token) {
        Log.d(tag, "login successed");

        // A new object replaces any earlier user, so fields from a previous login do not carry
        // over.
        userInfo = new UserInfo();
        userInfo.setUID(uid);
        userInfo.setUserName(userName);
        userInfo.setToken(token);
        // Passes the user and the login notifier to Connect for the server check; this method
        // calls no notifier itself.
        Connect.getInstance().login(activity, userInfo, QuickSDK.getInstance().getLoginNotifier());
    }

    /**
     * 通知quicksdk登陆失败
     */
    public void loginFailed(Throwable ex) {
        Log.e(tag, "login failed");
        SdkAdapter.printThrowableInfo(ex);
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            // Only the exception message is passed on; the full trace was logged just above.
            QuickSDK.getInstance().getLoginNotifier()
                    .onFailed(ex.getMessage(), "");
        }
    }

    /**
     * 通知quicksdk登陆失败
     */
    public void loginFailed(String content) {
        Log.e(tag, "login failed content：" + content);
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier()
                    .onFailed(content == null ? "" : content, "");
        }
    }

    /**
     * 通知quicksdk取消登陆
     */
    public void loginCanceled() {
        Log.d(tag, "login canceled");
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onCancel();
        }
    }

    /**
     * 切换账号登录成功，交由quicksdk服务端校验
     */
    public void switchAccountSuccessed(final Activity activity, String uid, String userName, String token) {
        Log.d(tag, "switchAccount successed");

        userInfo = new UserInfo();
        userInfo.setUID(uid);
        userInfo.setUserName(userName);
        userInfo.setToken(token);
        // Works like loginSuccessed but reports through the switch-account notifier.
        Connect.getInstance().login(activity,userInfo, QuickSDK.getInstance().getSwitchAccountNotifier());
    }

    /**
     * 通知quicksdk切换用户账号失败
     */
    public void switchAccountFailed(String content) {
        Log.e(tag, "switchAccount failed content：" + content);
        if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
            QuickSDK.getInstance().getSwitchAccountNotifier()
                    .onFailed(content == null ? "" : content, "");
        }
    }

    /**
     * 通知quicksdk取消切换用户账号
     */
    public void switchAccountCanceled() {
        Log.d(tag, "switchAccount canceled");
        if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
            QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
        }
    }

    /**
     * 通知quicksdk注销成功
     */
    public void logoutSuccessed() {
        Log.d(tag, "logout successed");
        // Cleared before notifying, so any listener that calls getUserInfo gets null.
        userInfo = null;
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        }
    }

    /**
     * 通知quicksdk注销失败
     */
    public void logoutFailed(Throwable ex) {
        Log.e(tag, "logout failed");
        SdkAdapter.printThrowableInfo(ex);
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier()
                    .onFailed(ex.getMessage(), "");
        }
    }

    /**
     * 通知quicksdk注销失败
     */
    public void logoutFailed(String content) {
        Log.e(tag, "logout failed content：" + content);
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier()
                    .onFailed(content == null ? "" : content, "");
        }
    }

    public static UserAdapter getInstance() {
        return AdapterHolder.adapter;
    }
}
