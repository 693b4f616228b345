/*
 * Robolectric tests that drive the SDK's account dialogs end to end against a test server:
 * one-click and phone registration, password reset by SMS code, phone binding, real-name checks
 * and the user centre. Each test types into and clicks views by resource name, waits for docking
 * callbacks recorded in events as strings such as "init" or "login <id> <name>", and checks
 * dialogs, toasts and the server's member records. Several tests also cover two failures: a page
 * reply instead of JSON, and a dialog left while its request is held, which must not take effect
 * once the reply arrives.
 */
package com.el.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.el.sdk.constant.Constants;
import com.el.sdk.utils.SharedPreferencesUtils;
import com.el.sdk.view.*;

import java.net.ServerSocket;
import java.util.Objects;

import org.junit.Test;

/** The jobs the player starts on the SDK's own dialogs. */
public class AccountDialogsTest extends JobTestBase {

    /**
     * One-click registration: the dialog comes pre-filled with a name and password, and submitting
     * must create exactly that member, log in, save the name, close the dialog, request storage
     * permission and show the float icon.
     */
    @Test
    public void oneClickRegistrationMakesTheAccountLogsInAndKeepsAScreenshot() throws Exception {
        init();
        channel.adtUser().login(game);
        click(SDKLoginView.newInstance(), "login_one_register");
        SDKOneClickRegistrationView dialog = SDKOneClickRegistrationView.newInstance();
        // Submitting while the reply is held and then leaving through the login button must not
        // log in once the reply is released, so only the init event remains.
        ServerSocket held = holdRequests();
        click(dialog, "login_btn_submit");
        click(dialog, "login");
        release(held);
        assertEquals("[init]", events.toString());

        Constants.BASE_UIR = server.url();
        click(SDKLoginView.newInstance(), "login_one_register");
        // The pre-filled credentials are read now so the server's record can be compared with them
        // after submitting.
        String name = text(dialog, "edit_login_user");
        String password = text(dialog, "login_pass");
        // An emptied name is refused with a toast that is read back at once, without waiting.
        type(dialog, "edit_login_user", "");
        click(dialog, "login_btn_submit");
        assertEquals("账号不能为空！", toast());

        type(dialog, "edit_login_user", name);
        // A page reply instead of JSON only toasts, and no member exists under the name
        // afterwards.
        serverAnswersAPage();
        toastOf(dialog, "login_btn_submit");
        assertNull(server.member(name));
        Constants.BASE_UIR = server.url();
        click(dialog, "login_btn_submit");
        // The login event carries the members_id the server stored, together with the same name.
        waitFor(() -> server.member(name) != null && events.contains("login " + server.member(name).get("members_id") + " " + name));
        assertEquals(password, server.member(name).get("password"));
        assertEquals(name, SharedPreferencesUtils.getString(game, "user", "username"));
        waitFor(() -> !dialog.isAdded());
        // Write access to external storage is the last permission requested, for saving the
        // screenshot.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(floatIcon().isShowing());
    }

    /**
     * Phone registration checks the number locally, sends a code, runs the 60-second button
     * countdown, registers with that code, and the next login after logout goes through
     * auto-login.
     */
    @Test
    public void phoneRegistrationMakesTheAccountAndTheNextLoginIsAutomatic() throws Exception {
        init();
        channel.adtUser().login(game);
        click(SDKLoginView.newInstance(), "login_iphone_register");
        SDKIhoneRegisterView dialog = SDKIhoneRegisterView.newInstance();
        // Ten digits fail the 11-digit mobile check: the toast appears, and after a short wait no
        // code exists for that number.
        type(dialog, "edit_login_user", "1380013800");
        click(dialog, "login_send_code");
        assertEquals("请输入正确的手机号！", toast());
        Thread.sleep(200);
        assertNull(server.lastCode("1380013800"));

        type(dialog, "edit_login_user", "13800138000");
        click(dialog, "login_send_code");
        waitFor(() -> server.lastCode("13800138000") != null);
        // While the countdown runs the button stays disabled; after 60 seconds of idle time it is
        // enabled again with its original text.
        android.widget.Button send = view(dialog, "login_send_code");
        assertFalse(send.isEnabled());
        idleFor(60);
        assertTrue(send.isEnabled());
        assertEquals("获取验证码", send.getText().toString());
        type(dialog, "send_code", server.lastCode("13800138000"));
        type(dialog, "edit_login_password", "pw9");
        click(dialog, "login_btn_submit");
        String login = "login " + 10001 + " 13800138000";
        waitFor(() -> events.contains(login));
        assertEquals("13800138000", server.member("13800138000").get("mobile"));
        waitFor(() -> !dialog.isAdded());

        // Logout leaves the saved username, so login now opens the auto-login dialog, which logs
        // in as the same member after three idle seconds.
        channel.adtUser().logout(game);
        events.clear();
        channel.adtUser().login(game);
        waitFor(SDKAutoLoginView.newInstance()::isAdded);
        idleFor(3);
        waitFor(() -> events.contains(login));
    }

    /**
     * Page replies to send-code and submit only toast; a held code request left for the login
     * dialog leaves that dialog up; a success reply answered after leaving neither logs in nor
     * keeps the dialog.
     */
    @Test
    public void phoneRegistrationThatCantReadItsReplyOrIsLeftStaysStill() throws Exception {
        init();
        channel.adtUser().login(game);
        click(SDKLoginView.newInstance(), "login_iphone_register");
        SDKIhoneRegisterView dialog = SDKIhoneRegisterView.newInstance();
        type(dialog, "edit_login_user", "13800138000");
        type(dialog, "send_code", "123456");
        type(dialog, "edit_login_password", "pw9");
        serverAnswersAPage();
        toastOf(dialog, "login_send_code");
        toastOf(dialog, "login_btn_submit");
        assertEquals("[init]", events.toString());

        ServerSocket held = holdRequests();
        click(dialog, "login_send_code");
        click(dialog, "login");
        release(held);
        assertTrue(SDKLoginView.newInstance().isAdded());

        click(SDKLoginView.newInstance(), "login_iphone_register");
        type(dialog, "edit_login_user", "13800138000");
        type(dialog, "send_code", "123456");
        type(dialog, "edit_login_password", "pw9");
        held = holdRequests();
        click(dialog, "login_btn_submit");
        click(dialog, "login");
        // This well-formed success reply arrives only after the player has left, and it must be
        // ignored.
        answer(held, "{\"code\":200,\"msg\":\"注册成功\",\"data\":{\"member_info\":{\"members_id\":10001,"
                + "\"user_name\":\"13800138000\",\"token\":\"t1\",\"mobile\":\"13800138000\",\"indulge_switch\":0}}}");
        assertFalse(dialog.isAdded());
        assertEquals("[init]", events.toString());
    }

    /**
     * Password reset: the account check tells unknown names apart from accounts without a phone, a
     * bound phone opens the reset dialog, and the password set by SMS code then works for login.
     */
    @Test
    public void forgottenPasswordIsResetByASmsCode() throws Exception {
        register("alice", "pw1");
        registerPhone("13900000001", "old");
        init();
        channel.adtUser().login(game);
        click(SDKLoginView.newInstance(), "login_iphone_wjma");
        SDKFindPasswUserCheckView check = SDKFindPasswUserCheckView.newInstance();
        type(check, "edit_login_user", "nobody");
        click(check, "login_btn_submit");
        waitFor(() -> "该账号不存在".equals(toast()));
        type(check, "edit_login_user", "alice");
        click(check, "login_btn_submit");
        waitFor(() -> "该账号未绑定手机号，无法找回密码".equals(toast()));

        type(check, "edit_login_user", "13900000001");
        click(check, "login_btn_submit");
        SDKFindPasswordView reset = SDKFindPasswordView.newInstance();
        // The number is masked to its first three and last four digits, so 13900000001 shows as
        // 139****0001.
        assertEquals("139****0001", text(reset, "edit_iphone"));
        assertFalse(check.isAdded());
        click(reset, "bind_btn_yes");
        assertEquals("请输入验证码", toast());
        // The code left by registration is kept so the wait below can tell when a new one has been
        // sent.
        String registered = server.lastCode("13900000001");
        click(reset, "login_send_code");
        waitFor(() -> !Objects.equals(registered, server.lastCode("13900000001")));
        type(reset, "login_code", server.lastCode("13900000001"));
        type(reset, "edit_pass", "new1");
        click(reset, "bind_btn_yes");
        waitFor(() -> "密码修改成功".equals(toast()));
        assertFalse(reset.isAdded());

        type(SDKLoginView.newInstance(), "edit_login_user", "13900000001");
        type(SDKLoginView.newInstance(), "login_pass", "new1");
        click(SDKLoginView.newInstance(), "login_btn_submit");
        waitFor(() -> events.contains("login 10002 13900000001"));
    }

    /**
     * Both reset dialogs: page replies toast, and a request still held when its dialog closes
     * changes nothing once released, so the password stays old.
     */
    @Test
    public void forgottenPasswordDialogsThatCantReadTheirReplyOrAreLeftStayStill() throws Exception {
        registerPhone("13900000001", "old");
        init();
        channel.adtUser().login(game);
        click(SDKLoginView.newInstance(), "login_iphone_wjma");
        SDKFindPasswUserCheckView check = SDKFindPasswUserCheckView.newInstance();
        type(check, "edit_login_user", "13900000001");
        serverAnswersAPage();
        toastOf(check, "login_btn_submit");
        ServerSocket held = holdRequests();
        click(check, "login_btn_submit");
        click(check, "sdk_back");
        release(held);
        assertFalse(check.isAdded());

        Constants.BASE_UIR = server.url();
        click(SDKLoginView.newInstance(), "login_iphone_wjma");
        type(check, "edit_login_user", "13900000001");
        click(check, "login_btn_submit");
        SDKFindPasswordView reset = SDKFindPasswordView.newInstance();
        type(reset, "login_code", "123456");
        type(reset, "edit_pass", "new1");
        serverAnswersAPage();
        toastOf(reset, "login_send_code");
        toastOf(reset, "bind_btn_yes");
        held = holdRequests();
        click(reset, "bind_btn_yes");
        click(reset, "el_close_user_back");
        release(held);
        assertFalse(reset.isAdded());
        assertEquals("old", server.member("13900000001").get("password"));
    }

    /**
     * A phoneless login opens the binding dialog; after it is closed, the bind prompt's confirm
     * reopens it, a wrong code is refused, and the right code binds the number, which the user
     * centre then shows.
     */
    @Test
    public void bindPromptOpensPhoneBindingWhichBindsByCode() throws Exception {
        register("alice", "pw1");
        login("alice", "pw1");
        SDKIphoneBanndingView binding = SDKIphoneBanndingView.newInstance();
        click(binding, "el_close_user_back");
        assertFalse(binding.isAdded());
        SDKBindMobilePhoneView.show(game);
        click(SDKBindMobilePhoneView.newInstance(), "bind_btn_yes");
        binding = SDKIphoneBanndingView.newInstance();
        type(binding, "edit_login_user", "13700000002");
        click(binding, "login_send_code");
        waitFor(() -> server.lastCode("13700000002") != null);
        // A wrong code brings the server's refusal as a toast and leaves the mobile unchanged.
        type(binding, "send_code", "x");
        click(binding, "login_btn_submit");
        waitFor(() -> "验证码错误或已失效".equals(toast()));
        assertEquals("", server.member("alice").get("mobile"));

        type(binding, "send_code", server.lastCode("13700000002"));
        click(binding, "login_btn_submit");
        waitFor(() -> "绑定成功".equals(toast()));
        assertFalse(binding.isAdded());
        assertEquals("13700000002", server.member("alice").get("mobile"));
        // Two clicks on the float icon still end with the user centre showing the newly bound
        // number.
        floatIcon().getContentView().performClick();
        floatIcon().getContentView().performClick();
        waitFor(() -> SDKUserManagementView.newInstance().isAdded()
                && "13700000002".equals(((TextView) SDKUserManagementView.newInstance().getView()
                .findViewById(com.el.sdk.utils.V_findUtils.find__id(game, "iohone_nuber"))).getText().toString()));
    }

    /**
     * After a page reply, and a held submit left through close, the mobile stays empty, and two
     * clicks on the contacts row of the phoneless account open the binding dialog.
     */
    @Test
    public void phoneBindingThatCantReadItsReplyOrIsLeftStaysStill() throws Exception {
        register("alice", "pw1");
        login("alice", "pw1");
        SDKIphoneBanndingView binding = SDKIphoneBanndingView.newInstance();
        type(binding, "edit_login_user", "13700000002");
        type(binding, "send_code", "123456");
        serverAnswersAPage();
        toastOf(binding, "login_send_code");
        toastOf(binding, "login_btn_submit");
        ServerSocket held = holdRequests();
        click(binding, "login_btn_submit");
        click(binding, "el_close_user_back");
        release(held);
        assertFalse(binding.isAdded());
        assertEquals("", server.member("alice").get("mobile"));

        Constants.BASE_UIR = server.url();
        floatIcon().getContentView().performClick();
        android.view.View row = view(SDKUserManagementView.newInstance(), "user_contacts_layout");
        row.performClick();
        row.performClick();
        idle();
        assertTrue(SDKIphoneBanndingView.newInstance().isAdded());
    }

    /**
     * Real-name: an empty name is refused locally, a page reply keeps the dialog open, and an
     * accepted reply closes it while the server stores the name and sets indulge_switch to 0.
     */
    @Test
    public void realNameIsAcceptedAndClearsTheIndulgeSwitch() throws Exception {
        register("alice", "pw1");
        login("alice", "pw1");
        SDKRealNameView dialog = SDKRealNameView.newInstance();
        click(dialog, "real_btn_submit");
        assertEquals("姓名不能为空！", toast());
        type(dialog, "el_rel_username", "张三");
        type(dialog, "el_rel_icoid", "11010119900101123X");
        serverAnswersAPage();
        toastOf(dialog, "real_btn_submit");
        assertTrue(dialog.isAdded());
        Constants.BASE_UIR = server.url();
        click(dialog, "real_btn_submit");
        waitFor(() -> !dialog.isAdded());
        assertEquals(0, server.member("alice").get("indulge_switch"));
        assertEquals("张三", server.member("alice").get("true_name"));
    }

    @Test
    public void userCentreShowsTheAccountAndItsRowsServeLogout() throws Exception {
        registerPhone("13600000003", "pw");
        login("13600000003", "pw");
        String kf = server.url() + "/kf";
        // A browser is registered for the service URL so that the view intent started by the
        // realname row resolves under Robolectric.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(kf)), browser);
        // With a page reply the centre still opens, but its phone field stays empty.
        serverAnswersAPage();
        floatIcon().getContentView().performClick();
        Thread.sleep(500);
        idle();
        assertEquals("", text(SDKUserManagementView.newInstance(), "iohone_nuber"));
        click(SDKUserManagementView.newInstance(), "el_close_user_back");
        Constants.BASE_UIR = server.url();

        floatIcon().getContentView().performClick();
        SDKUserManagementView centre = SDKUserManagementView.newInstance();
        assertEquals("13600000003", text(centre, "user_uid"));
        waitFor(() -> "13600000003".equals(text(centre, "iohone_nuber")));
        // For a bound account the contacts row only toasts, the realname row opens the service
        // page and closes the centre, and the notice row logs out, hides the float icon and closes
        // the centre.
        click(centre, "user_contacts_layout");
        assertEquals("已绑定手机号", toast());
        click(centre, "user_realname_layout");
        assertEquals(Uri.parse(kf), shadowOf(game).getNextStartedActivity().getData());
        assertFalse(centre.isAdded());

        floatIcon().getContentView().performClick();
        click(centre, "user_noctice_layout");
        assertTrue(events.contains("logout"));
        assertFalse(floatIcon().isShowing());
        assertFalse(centre.isAdded());
    }

    /**
     * Reads a view's text by resource name and turns an interrupted lookup into an assertion
     * failure.
     */
    private String text(android.app.DialogFragment dialog, String id) {
        try {
            return ((TextView) view(dialog, id)).getText().toString();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
