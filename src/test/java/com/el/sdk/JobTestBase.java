package com.el.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.BackendServer;
import com.el.sdk.constant.Constants;
import com.el.sdk.floatview.FloatPopup;
import com.el.sdk.mainchl.SDKManagementImpl;
import com.el.sdk.utils.NetworkUtil;
import com.el.sdk.utils.V_findUtils;
import com.el.sdk.view.*;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IAdapterFactory;
import com.quicksdk.apiadapter.guangzhouzhangle.AdapterFactory;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.*;
import com.quicksdk.utility.AppConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

/** A game with the channel adapter, as the host joins them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
    /**
     * Pay wants order ids that begin with this number, e.g. "131477".
     */
    static final int CHANNEL_TYPE = 1314;
    final IAdapterFactory channel = new AdapterFactory();
    /** What the host's notifiers received, e.g. "login 10001 alice", "pay SO1", "payFailed 订单生成失败". */
    final List<String> events = new CopyOnWriteArrayList<>();
    /** What ended a worker thread: a reply the SDK can't read, or a dialog left while it waits, ends none. */
    final List<Throwable> died = new CopyOnWriteArrayList<>();
    BackendServer server;
    ActivityController<Activity> controller;
    Activity game;

    @Before
    public void startGame() throws Exception {
        for (Class<?> c : new Class<?>[]{SDKLoginView.class, SDKAutoLoginView.class, SDKOneClickRegistrationView.class,
                SDKIhoneRegisterView.class, SDKIphoneBanndingView.class, SDKBindMobilePhoneView.class, SDKRealNameView.class,
                SDKFindPasswUserCheckView.class, SDKFindPasswordView.class, SDKPayView.class, SDKUserManagementView.class,
                FloatPopup.class}) {
            // These singletons outlive a test in the same JVM. Clearing each "instance" makes
            // newInstance build a new one, so a dialog from the last test never counts as added.
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // Lets init run again in every test.
        SDKManagementImpl.isInit = false;
        // A worker thread that throws ends up here, and stopServer fails the test on it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> died.add(e));
        // Animations run as the framework draws, not as endless frame callbacks that hold the looper
        ShadowView.setUseRealViewAnimations(true);
        // BASE_UIR is static and the tests change it, so each test points it back at its own new
        // server.
        server = BackendServer.start();
        Constants.BASE_UIR = server.url();
        AppConfig.getInstance().setConfigValue("quicksdk_channel_name", "test");
        AppConfig.getInstance().setConfigValue("channel_debug", "1");
        AppConfig.getInstance().setChannelType(CHANNEL_TYPE);
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            public void onSuccess() { events.add("init"); }
            public void onFailed(String message, String trace) { events.add("initFailed " + message); }
        }).setLoginNotifier(new LoginNotifier() {
            public void onSuccess(UserInfo u) { events.add("login " + u.getUID() + " " + u.getUserName()); }
            public void onFailed(String message, String trace) { events.add("loginFailed " + message); }
            public void onCancel() { events.add("loginCancel"); }
        }).setLogoutNotifier(new LogoutNotifier() {
            public void onSuccess() { events.add("logout"); }
            public void onFailed(String message, String trace) { events.add("logoutFailed " + message); }
        }).setPayNotifier(new PayNotifier() {
            public void onSuccess(String orderID, String cpOrderID, String extras) { events.add("pay " + orderID); }
            public void onFailed(String cpOrderID, String message, String trace) { events.add("payFailed " + message); }
            public void onCancel(String cpOrderID) { events.add("payCancel"); }
        });
        controller = Robolectric.buildActivity(Activity.class).setup();
        game = controller.get();
        // The host readies the application before the activity, in this order.
        channel.adtActivity().onApplicationInit(game.getApplication());
        channel.adtActivity().onCreate(game);
    }

    @After
    public void stopServer() {
        server.stop();
        // "[]" means no worker thread ended with an exception.
        assertEquals("[]", died.toString());
    }

    /** From now on every request gets the service page, an HTML body where JSON is due. */
    void serverAnswersAPage() {
        // The trailing "?" turns whatever follows the base into a query, so the path stays /kf.
        Constants.BASE_UIR = server.url() + "/kf?";
    }

    /** From now on requests wait on a socket that answers nothing until it is closed. */
    static ServerSocket holdRequests() throws IOException {
        // Port 0 takes a free port. Nothing accepts, so connections wait in the backlog of 50 and
        // get no reply.
        ServerSocket held = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Constants.BASE_UIR = "http://127.0.0.1:" + held.getLocalPort();
        return held;
    }

    /** Answers the held request with this reply, then runs what it brings. */
    static void answer(ServerSocket held, String json) throws Exception {
        try (Socket socket = held.accept()) {
            BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            // The head ends at an empty line. A connection closed before that line gives null, and
            // this throws.
            while (!request.readLine().isEmpty()) {
                // the request's head; its body is empty
            }
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            // Content-Length counts bytes, not characters: each Chinese character is 3 bytes in
            // UTF-8, so "订单" makes 6.
            socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            socket.getOutputStream().write(body);
        }
        // Closing also fails any other request still held.
        release(held);
    }

    /** Fails the held requests, then runs what their replies bring. */
    static void release(ServerSocket held) throws Exception {
        held.close();
        // The sleep gives worker threads time to see the failure and post their results; idle then
        // runs them.
        Thread.sleep(500);
        idle();
    }

    void init() throws InterruptedException {
        channel.adtSdk().init(game);
        waitFor(() -> events.contains("init"));
    }

    /** Makes an account on the server as another device would. */
    void register(String name, String password) {
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("user_name", name);
        map.put("password", password);
        NetworkUtil.doPost(Constants.SDK_REIGTER, map, game);
    }

    /** Makes a phone account (its user name is the mobile, the mobile bound) as another device would. */
    void registerPhone(String mobile, String password) {
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("mobile", mobile);
        // This post makes the server issue the code that lastCode reads back. sms_code is left out
        // of the registration post.
        map.put("sms_code", "1");
        NetworkUtil.doPost(Constants.ACCOUNT_VERIFYMOBILE, map, game);
        map.remove("sms_code");
        map.put("verification", server.lastCode(mobile));
        map.put("password", password);
        NetworkUtil.doPost(Constants.SDK_regMobile, map, game);
    }

    /** Init, then login through the login dialog as the player. */
    void login(String name, String password) throws InterruptedException {
        init();
        channel.adtUser().login(game);
        type(SDKLoginView.newInstance(), "edit_login_user", name);
        type(SDKLoginView.newInstance(), "login_pass", password);
        click(SDKLoginView.newInstance(), "login_btn_submit");
        // The space after "login" keeps loginFailed and loginCancel from ending the wait.
        waitFor(() -> events.stream().anyMatch(e -> e.startsWith("login ")));
    }

    <T extends View> T view(DialogFragment dialog, String id) throws InterruptedException {
        // The dialog is added on the main looper, and its view is null until then.
        waitFor(dialog::isAdded);
        return dialog.getView().findViewById(V_findUtils.find__id(game, id));
    }

    void type(DialogFragment dialog, String id, String text) throws InterruptedException {
        ((TextView) view(dialog, id)).setText(text);
    }

    void click(DialogFragment dialog, String id) throws InterruptedException {
        view(dialog, id).performClick();
        idle();
    }

    static PopupWindow floatIcon() {
        // The float icon is taken to be the last popup window shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(int seconds) {
        // Moves the looper's clock on and runs what was posted for that time, with no real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks and gives the toast that the click brings. */
    String toastOf(DialogFragment dialog, String id) throws InterruptedException {
        // Without the reset, an earlier toast would end the wait at once.
        ShadowToast.reset();
        click(dialog, id);
        waitFor(() -> toast() != null);
        return toast();
    }

    /** Runs the main looper until the condition holds, 10 s at most. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20 ms make the 10 s. Each round idles because replies from worker threads
        // wait on the main looper until idle runs them.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
        assertTrue("nothing came back in time", condition.getAsBoolean());
    }
}
