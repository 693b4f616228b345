// The example: the host's part (the aggregator inside a game), which can't be had here. It calls
// the channel adapter as the host does and prints what comes back; run it with the README's
// second command.
package game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.webkit.WebView;

import backend.BackendServer;
import com.el.sdk.constant.Constants;
import com.el.sdk.utils.V_findUtils;
import com.el.sdk.view.SDKLoginView;
import com.el.sdk.view.SDKOneClickRegistrationView;
import com.el.sdk.view.SDKPayView;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IAdapterFactory;
import com.quicksdk.apiadapter.guangzhouzhangle.AdapterFactory;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.utility.AppConfig;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    private static final int CHANNEL_TYPE = 1314;

    @Test
    public void play() throws Exception {
        BackendServer server = BackendServer.start();
        Constants.BASE_UIR = server.url();
        AppConfig.getInstance().setConfigValue("quicksdk_channel_name", "guangzhouzhangle");
        AppConfig.getInstance().setConfigValue("channel_debug", "1");
        AppConfig.getInstance().setChannelType(CHANNEL_TYPE);
        final boolean[] inited = new boolean[1];
        final UserInfo[] user = new UserInfo[1];
        QuickSDK.getInstance()
                .setInitNotifier(new InitNotifier() {
                    public void onSuccess() {
                        inited[0] = true;
                        System.out.println("init: success");
                    }

                    public void onFailed(String message, String trace) {
                        System.out.println("init: failed " + message);
                    }
                })
                .setLoginNotifier(new LoginNotifier() {
                    public void onSuccess(UserInfo userInfo) {
                        user[0] = userInfo;
                        System.out.println("login: uid " + userInfo.getUID() + ", name " + userInfo.getUserName());
                    }

                    public void onFailed(String message, String trace) {
                        System.out.println("login: failed " + message);
                    }

                    public void onCancel() {
                        System.out.println("login: cancelled");
                    }
                })
                .setLogoutNotifier(new LogoutNotifier() {
                    public void onSuccess() {
                        System.out.println("logout: success");
                    }

                    public void onFailed(String message, String trace) {
                        System.out.println("logout: failed " + message);
                    }
                })
                .setPayNotifier(new PayNotifier() {
                    public void onSuccess(String orderID, String cpOrderID, String extrasParams) {
                        System.out.println("pay: success " + orderID);
                    }

                    public void onFailed(String cpOrderID, String message, String trace) {
                        System.out.println("pay: failed " + cpOrderID + " " + message);
                    }

                    public void onCancel(String cpOrderID) {
                        System.out.println("pay: cancelled " + cpOrderID);
                    }
                })
                .setExitNotifier(new ExitNotifier() {
                    public void onSuccess() {
                        System.out.println("exit: success");
                    }

                    public void onFailed(String message, String trace) {
                        System.out.println("exit: failed " + message);
                    }
                });

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        IAdapterFactory channel = new AdapterFactory();
        channel.adtActivity().onApplicationInit(game.getApplication());
        channel.adtActivity().onCreate(game);
        channel.adtSdk().init(game);
        waitFor(() -> inited[0]);

        channel.adtUser().login(game);
        click(SDKLoginView.newInstance(), "login_one_register");
        click(SDKOneClickRegistrationView.newInstance(), "login_btn_submit");
        waitFor(() -> user[0] != null);

        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("1");
        role.setServerName("一区");
        role.setGameRoleID("r1");
        role.setGameRoleName("勇者");
        role.setGameRoleLevel("1");
        role.setGameBalance("0");
        channel.adtUser().setGameRoleInfo(game, role, true);
        waitFor(() -> !server.roles().isEmpty());
        System.out.println("role: " + server.roles().get(0));

        OrderInfo order = new OrderInfo();
        order.setCpOrderID(CHANNEL_TYPE + "0001");
        order.setGoodsID("gem60");
        order.setGoodsName("钻石");
        order.setGoodsDesc("60钻石");
        order.setCount(60);
        order.setAmount(6.0);
        channel.adtPay().pay(game, CHANNEL_TYPE + "0001", "", order, role);
        waitFor(() -> SDKPayView.newInstance().isAdded());
        WebView page = SDKPayView.newInstance().getView().findViewById(V_findUtils.find__id(game, "pay_webview"));
        System.out.println("pay: page " + shadowOf(page).getLastLoadedUrl());

        channel.adtUser().logout(game);
        System.out.println("logout: user " + channel.adtUser().getUserInfo(game));

        channel.adtSdk().exit(game);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        System.out.println("exit: game finishing " + game.isFinishing());
        server.stop();
    }

    private static void click(DialogFragment dialog, String id) throws InterruptedException {
        waitFor(dialog::isAdded);
        dialog.getView().findViewById(V_findUtils.find__id(dialog.getActivity(), id)).performClick();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the game's main looper until the condition holds (10 s at most). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("nothing came back in time");
        }
    }
}
