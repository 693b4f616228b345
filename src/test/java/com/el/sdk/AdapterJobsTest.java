/*
 * Drives each channel adapter job (init, login, automatic login, role reports, pay, logout, exit,
 * the extended function and lifecycle forwarding) as the host would, against the BackendServer
 * that JobTestBase starts before every test. It checks the host's notifier events, the dialogs,
 * the saved preferences and what the server recorded. Failure cases work by switching
 * Constants.BASE_UIR: serverAnswersAPage makes replies an HTML page, holdRequests leaves them
 * hanging, and stopping the server makes them fail. An events string of "[init]" shows that
 * nothing past init reached the host, and the base's @After also fails the test if any worker
 * thread died.
 */
package com.el.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.InputType;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.el.sdk.constant.Constants;
import com.el.sdk.httputils.OkHttpUtil;
import com.el.sdk.utils.SharedPreferencesUtils;
import com.el.sdk.utils.V_findUtils;
import com.el.sdk.view.SDKAutoLoginView;
import com.el.sdk.view.SDKIphoneBanndingView;
import com.el.sdk.view.SDKLoginView;
import com.el.sdk.view.SDKPayView;
import com.el.sdk.view.SDKRealNameView;
import com.quicksdk.apiadapter.guangzhouzhangle.ChannelApplication;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import java.net.ServerSocket;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The jobs the host starts through AdapterFactory's adapters. */
public class AdapterJobsTest extends JobTestBase {

    /**
     * Robolectric builds the application named in the manifest, so this checks that
     * ChannelApplication is that class and that OkHttpUtil has a client before any job runs.
     */
    @Test
    public void applicationFromTheManifestReadiesTheHttpClient() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ChannelApplication);
        assertNotNull(OkHttpUtil.getClient());
    }

    @Test
    public void initTellsTheHostAndKeepsTheServerSwitches() throws Exception {
        // Login before init only toasts; no login dialog is added.
        channel.adtUser().login(game);
        assertEquals("请先初始化", toast());
        assertFalse(SDKLoginView.newInstance().isAdded());
        // An init whose reply is an HTML page must not tell the host it succeeded.
        serverAnswersAPage();
        channel.adtSdk().init(game);
        // The sleep gives the worker thread time to read the reply and post to the main looper,
        // and idle runs what it posted; waitFor can't be used because the expected outcome is an
        // absence.
        Thread.sleep(500);
        idle();
        assertFalse(events.contains("init"));

        // Pointed back at the real server, init keeps the switches from its reply under the "user"
        // preferences.
        Constants.BASE_UIR = server.url();
        init();
        assertEquals("1", SharedPreferencesUtils.getString(game, "user", "phone_switch"));
        assertEquals(server.url() + "/kf", SharedPreferencesUtils.getString(game, "user", "kf_url"));
    }

    /**
     * The base's login goes through the login dialog, so the host event carries the server's
     * members_id, for example "login 10001 alice".
     */
    @Test
    public void accountLoginReachesTheHostAndOpensFloatRealNameAndBinding() throws Exception {
        register("alice", "pw1");
        login("alice", "pw1");
        Map<String, Object> alice = server.member("alice");
        assertTrue(events.contains("login " + alice.get("members_id") + " alice"));
        assertEquals(alice.get("token"), channel.adtUser().getUserInfo(game).getToken());
        assertEquals("alice", SharedPreferencesUtils.getString(game, "user", "username"));
        assertTrue(floatIcon().isShowing());
        // Right after login, the real-name and phone-binding dialogs are open and the login dialog
        // is gone.
        assertTrue(SDKRealNameView.newInstance().isAdded());
        assertTrue(SDKIphoneBanndingView.newInstance().isAdded());
        assertFalse(SDKLoginView.newInstance().isAdded());
    }

    @Test
    public void loginDialogMistakes() throws Exception {
        register("alice", "pw1");
        init();
        channel.adtUser().login(game);
        SDKLoginView dialog = SDKLoginView.newInstance();
        // With both fields empty, the submit stops at the user name check and toasts.
        click(dialog, "login_btn_submit");
        assertEquals("用户名不能为空！", toast());

        type(dialog, "edit_login_user", "alice");
        type(dialog, "login_pass", "wrong");
        click(dialog, "login_btn_submit");
        // The wrong password is caught only by the server's reply, so the test waits for the
        // toast.
        waitFor(() -> "账号或密码错误".equals(toast()));
        assertEquals("[init]", events.toString());

        // Each click on the eye flips the password between visible and hidden and swaps the eye's
        // background drawable; the drawable is compared by the resource id it was created from.
        EditText pass = view(dialog, "login_pass");
        ImageView eye = view(dialog, "icon_app_login_eye");
        click(dialog, "icon_app_login_eye");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pass.getInputType());
        assertEquals(V_findUtils.find__drawable(game, "icon_app_login_eye_two"), shadowOf(eye.getBackground()).getCreatedFromResId());
        click(dialog, "icon_app_login_eye");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pass.getInputType());
        assertEquals(V_findUtils.find__drawable(game, "el_icon_app_login_eye"), shadowOf(eye.getBackground()).getCreatedFromResId());
    }

    @Test
    public void aFailedRequestShowsItsErrorOnTheDialog() throws Exception {
        init();
        channel.adtUser().login(game);
        SDKLoginView dialog = SDKLoginView.newInstance();
        type(dialog, "edit_login_user", "alice");
        // The submit must bring some toast while replies are a page; its text isn't checked.
        serverAnswersAPage();
        toastOf(dialog, "login_btn_submit");
        // With the server stopped, the request fails on connecting and the dialog shows the
        // failure text.
        server.stop();
        click(dialog, "login_btn_submit");
        waitFor(() -> toast() != null && toast().startsWith("网络请求失败"));

        // The submit hangs on the silent socket, and the player moves to phone registration before
        // it ends; release then fails the request after that switch.
        ServerSocket held = holdRequests();
        click(dialog, "login_btn_submit");
        click(dialog, "login_iphone_register");
        release(held);
        // Neither failure logs anyone in, and @After shows no worker thread died.
        assertEquals("[init]", events.toString());
    }

    @Test
    public void savedAccountLogsInAutomaticallyAfterThreeSeconds() throws Exception {
        // With a saved account, login opens the automatic-login dialog instead of the login
        // dialog.
        loginWithASavedAccount();
        waitFor(SDKAutoLoginView.newInstance()::isAdded);
        assertTrue(events.stream().noneMatch(e -> e.startsWith("login")));
        // idleFor advances the paused main looper's clock, so the three-second delay passes at
        // once; no login happens before it.
        idleFor(3);
        waitFor(() -> events.contains("login " + server.member("alice").get("members_id") + " alice"));
        assertFalse(SDKAutoLoginView.newInstance().isAdded());
    }

    @Test
    public void switchAccountOnTheAutomaticLoginLogsInNobody() throws Exception {
        loginWithASavedAccount();
        // Switching account goes to the login dialog and must cancel the pending automatic login.
        click(SDKAutoLoginView.newInstance(), "text_switch");
        // Four seconds is past the three-second mark, and the sleep and idle catch any reply a
        // login started anyway.
        idleFor(4);
        Thread.sleep(300);
        idle();
        assertTrue(SDKLoginView.newInstance().isAdded());
        assertFalse(SDKAutoLoginView.newInstance().isAdded());
        assertEquals("[init]", events.toString());
    }

    @Test
    public void automaticLoginThatCantReadItsReplyOrIsLeftLogsInNobody() throws Exception {
        loginWithASavedAccount();
        // The first automatic login gets an HTML page as its reply and only shows a toast.
        serverAnswersAPage();
        SDKAutoLoginView dialog = SDKAutoLoginView.newInstance();
        waitFor(dialog::isAdded);
        idleFor(3);
        waitFor(() -> toast() != null);
        click(dialog, "text_switch");

        // The second automatic login starts on the silent socket. The player switches away while
        // the request is waiting, and release fails it after the dialog is gone.
        ServerSocket held = holdRequests();
        channel.adtUser().login(game);
        SDKAutoLoginView again = SDKAutoLoginView.newInstance();
        waitFor(again::isAdded);
        idleFor(4);
        click(again, "text_switch");
        release(held);
        assertFalse(again.isAdded());
        assertEquals("[init]", events.toString());
    }

    @Test
    public void roleReportsCarryCreateEnterAndUpdateTypes() throws Exception {
        register("alice", "pw1");
        login("alice", "pw1");
        GameRoleInfo role = role();
        serverAnswersAPage();
        // This first report goes to the page URL, so the server records no role for it.
        channel.adtUser().setGameRoleInfo(game, role, true);
        // The sleep lets that report finish before BASE_UIR is set back, so it can't reach the
        // real server.
        Thread.sleep(500);
        Constants.BASE_UIR = server.url();
        channel.adtUser().setGameRoleInfo(game, role, true);
        waitFor(() -> server.roles().size() == 1);
        channel.adtUser().setGameRoleInfo(game, role, false);
        waitFor(() -> server.roles().size() == 2);
        // The third report carries a level that is not a number.
        role.setGameRoleLevel("x");
        channel.adtUser().setGameRoleInfo(game, role, false);
        waitFor(() -> server.roles().size() == 3);
        // Each recorded report body is parsed in the order it was sent.
        int[] types = new int[3];
        for (int i = 0; i < 3; i++) {
            types[i] = new JSONObject(server.roles().get(i)).getInt("type");
        }
        // The reports sent with true, false and false are recorded with types 2, 1 and 3.
        assertArrayEquals(new int[]{2, 1, 3}, types);
        JSONObject last = new JSONObject(server.roles().get(2));
        assertEquals("r1", last.getString("role_id"));
        // The level "x" was sent as 1.
        assertEquals(1, last.getInt("role_level"));
    }

    @Test
    public void payLoadsTheServerPageOpensThePayAppAndReportsBackInTheGame() throws Exception {
        register("alice", "pw1");
        login("alice", "pw1");
        // The second argument doubles as the order id, "131477" (CHANNEL_TYPE followed by "77").
        channel.adtPay().pay(game, CHANNEL_TYPE + "77", "", order(), role());
        waitFor(SDKPayView.newInstance()::isAdded);
        JSONObject sent = new JSONObject(server.orders().get(0));
        assertEquals(CHANNEL_TYPE + "77", sent.getString("cp_order_id"));
        // The amount 6.0 from order() is sent as "6.0".
        assertEquals("6.0", sent.getString("product_price"));
        WebView page = view(SDKPayView.newInstance(), "pay_webview");
        // The pay page is the server URL carrying the order id the server gave, SO1 for the first
        // order.
        assertEquals(server.url() + "/pay/page?order_id=SO1", shadowOf(page).getLastLoadedUrl());

        String alipay = "alipays://platformapi/startapp?order_id=SO1";
        // The page's client takes the alipays link itself and starts an activity with it, so no
        // pay result exists yet.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, request(alipay)));
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(Uri.parse(alipay), started.getData());
        assertTrue(events.stream().noneMatch(e -> e.startsWith("pay")));
        // Pausing and resuming stands in for the player coming back from the pay app; only then
        // does the host hear of the payment.
        controller.pause().resume();
        idle();
        // The host gets the game's order id "131477", not the server's SO1.
        assertTrue(events.contains("pay " + CHANNEL_TYPE + "77"));
    }

    @Test
    public void payRefusesAnOrderIdWithoutTheChannelType() throws Exception {
        register("alice", "pw1");
        login("alice", "pw1");
        // "999" lacks the leading "1314", so pay fails before any order is sent and no dialog
        // opens.
        channel.adtPay().pay(game, "999", "", order(), role());
        Thread.sleep(300);
        idle();
        assertTrue(events.contains("payFailed 订单生成失败"));
        assertTrue(server.orders().isEmpty());
        assertFalse(SDKPayView.newInstance().isAdded());

        // A valid order whose reply is an HTML page opens no dialog either.
        serverAnswersAPage();
        channel.adtPay().pay(game, CHANNEL_TYPE + "77", "", order(), role());
        Thread.sleep(500);
        idle();
        assertFalse(SDKPayView.newInstance().isAdded());
    }

    @Test
    public void aPayDialogClosedAfterAnAttemptOrOnALinkNoAppTakesPaysNothing() throws Exception {
        register("alice", "pw1");
        login("alice", "pw1");
        channel.adtPay().pay(game, CHANNEL_TYPE + "77", "", order(), role());
        waitFor(SDKPayView.newInstance()::isAdded);
        WebView page = view(SDKPayView.newInstance(), "pay_webview");
        // With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
        // takes an intent, as on a device without that app. The client must still take the link
        // and keep its thread alive.
        shadowOf(game.getApplication()).checkActivities(true);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, request("mqqapi://forward/pay")));
        shadowOf(game.getApplication()).checkActivities(false);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, request("alipays://platformapi/startapp?order_id=SO1"));
        // The dialog is closed with its close button after a pay app was started.
        click(SDKPayView.newInstance(), "el_close_user_back");

        channel.adtPay().pay(game, CHANNEL_TYPE + "78", "", order(), role());
        // Each pay call posts one order, so the second dialog is known by the order count.
        waitFor(() -> server.orders().size() == 2 && SDKPayView.newInstance().isAdded());
        page = view(SDKPayView.newInstance(), "pay_webview");
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, request("alipays://platformapi/startapp?order_id=SO2"));
        // This time the dialog is cancelled rather than closed by its button.
        SDKPayView.newInstance().getDialog().cancel();
        idle();

        channel.adtPay().pay(game, CHANNEL_TYPE + "79", "", order(), role());
        waitFor(() -> server.orders().size() == 3 && SDKPayView.newInstance().isAdded());
        // A third dialog still opens, and neither earlier attempt reported a payment, since no
        // resume followed them.
        assertTrue(events.stream().noneMatch(e -> e.startsWith("pay")));
    }

    @Test
    public void logoutTellsTheHostAndTakesFloatAndUserAway() throws Exception {
        register("alice", "pw1");
        login("alice", "pw1");
        PopupWindow floatIcon = floatIcon();
        channel.adtUser().logout(game);
        assertTrue(events.contains("logout"));
        assertFalse(floatIcon.isShowing());
        // After logout the adapter has no user to give.
        assertNull(channel.adtUser().getUserInfo(game));
    }

    @Test
    public void exitDialogCancelKeepsTheGameConfirmFinishesIt() throws Exception {
        init();
        channel.adtSdk().exit(game);
        // The idle lets exit's posted work run, so the latest alert dialog is the one exit showed.
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(game.isFinishing());
        channel.adtSdk().exit(game);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void realNameFunctionGivesTheGameTheUser() throws Exception {
        register("alice", "pw1");
        login("alice", "pw1");
        // Only function 105 is supported, not 106.
        assertTrue(channel.adtExtend().isFunctionSupported(105));
        assertFalse(channel.adtExtend().isFunctionSupported(106));
        JSONObject[] got = new JSONObject[1];
        // The callback runs before the call returns, so got[0] is read with no wait.
        channel.adtExtend().callFunctionWithParamsCallBack(game, 105, result -> got[0] = result);
        assertEquals(String.valueOf(server.member("alice").get("members_id")), got[0].getString("uid"));
        // An account without real-name data gives age -1 and realName false, while still letting
        // the game resume.
        assertEquals(-1, got[0].getInt("age"));
        assertFalse(got[0].getBoolean("realName"));
        assertTrue(got[0].getBoolean("resumeGame"));
        assertEquals("0", channel.adtUser().getUserInfo(game).getRealName());
        // The plain call for 105 returns an empty string.
        assertEquals("", channel.adtExtend().callFunction(game, 105));
    }

    @Test
    public void lifecycleForwardsAndDestroyTakesTheFloatAway() throws Exception {
        register("alice", "pw1");
        login("alice", "pw1");
        PopupWindow floatIcon = floatIcon();
        // None of these forwards hides the float icon; only onDestroy does.
        channel.adtActivity().onStart(game);
        channel.adtActivity().onResume(game);
        channel.adtActivity().onNewIntent(new Intent());
        channel.adtActivity().onActivityResult(game, 1, 0, null);
        channel.adtActivity().onPause(game);
        channel.adtActivity().onStop(game);
        channel.adtActivity().onRestart(game);
        assertTrue(floatIcon.isShowing());
        channel.adtActivity().onDestroy(game);
        assertFalse(floatIcon.isShowing());
    }

    /** The account a former login saved, then the host's login. */
    private void loginWithASavedAccount() throws InterruptedException {
        // The account must exist on the server so the saved name and password can log in.
        register("alice", "pw1");
        SharedPreferencesUtils.setString(game, "user", "username", "alice");
        SharedPreferencesUtils.setString(game, "user", "userpass", "pw1");
        init();
        channel.adtUser().login(game);
    }

    /**
     * The level "12" is a number, unlike the "x" one test sets later.
     */
    private static GameRoleInfo role() {
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("1");
        role.setServerName("一区");
        role.setGameRoleID("r1");
        role.setGameRoleName("勇者");
        role.setGameRoleLevel("12");
        role.setGameBalance("0");
        return role;
    }

    /**
     * The amount 6.0 is sent as product_price "6.0".
     */
    private static OrderInfo order() {
        OrderInfo order = new OrderInfo();
        order.setCpOrderID(CHANNEL_TYPE + "77");
        order.setGoodsID("gem60");
        order.setGoodsName("钻石");
        order.setCount(1);
        order.setAmount(6.0);
        return order;
    }

    /**
     * Builds a main-frame GET with a gesture and no headers, as a tapped link, so tests can call
     * the pay page's shouldOverrideUrlLoading directly.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
}
