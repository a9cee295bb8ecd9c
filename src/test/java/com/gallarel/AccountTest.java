/*
 * Robolectric tests that drive the account screens against an in-process test server. They check
 * what the user sees (toasts, dialog text, started activities) and also the server's State. Server
 * answers arrive asynchronously, so steps that need the network poll with waitFor, while local
 * input checks are asserted at once. State is shared with the server thread and is only touched
 * inside synchronized(server.state). Each test uses its own phone number, and accounts are created
 * only when missing, so the tests do not depend on order.
 */
package com.gallarel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.gallarel.ui.activity.LoginActivity;
import com.gallarel.ui.activity.MainActivity;
import com.gallarel.ui.activity.PhoneLoginActivity;
import com.gallarel.ui.activity.RegisterActivity;
import com.gallarel.ui.activity.RegisterPsdActivity;
import com.gallarel.ui.activity.SettingActivity;
import com.gallarel.ui.activity.SettingPsdActivity;
import com.gallarel.ui.activity.WebViewActivity;
import com.gallarel.ui.dialog.ImageVerifyDialog;
import com.gallarel.ui.view.ImageClickVerifyView;
import com.gallarel.utils.UrlAddress;
import com.zhy.http.okhttp.User;
import com.zhy.http.okhttp.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.State;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J1-J4 and J31: log in, phone log-in, register, reset password, settings and log out. */
public class AccountTest extends ShopTestBase {

    /**
     * Creates the account only when the phone is unknown, so a rerun against the same State still
     * works. The check and the create share one lock, so no server request can slip in between.
     */
    private static void newUser(String phone, String password) {
        synchronized (server.state) {
            if (server.state.userByPhone(phone) == null) server.state.newUser(phone, password);
        }
    }

    /**
     * Returns null for an unknown phone, which j3 uses to show that nothing was registered.
     */
    private static State.User user(String phone) {
        synchronized (server.state) {
            return server.state.userByPhone(phone);
        }
    }

    /** The picture already tapped (used up on the server). */
    private static String tapped = "";

    /**
     * tapCaptcha compares this id with the dialog's codeList to make sure the picture on screen is
     * the server's current one.
     */
    private static String lastCaptchaId() {
        synchronized (server.state) {
            return server.state.lastCaptcha == null ? "" : server.state.lastCaptcha.id;
        }
    }

    /** The message of the latest dialog (AffirmMessageDialog). */
    private static String msg() {
        // Reads the text of the most recent dialog. With no dialog or no message view the text is
        // empty, so waitFor conditions on msg() stay false until the expected dialog appears.
        TextView t = dialog() == null ? null : (TextView) dialog().findViewById(R.id.dialog_message);
        return t == null ? "" : t.getText().toString();
    }

    private static void affirm() {
        dialog().findViewById(R.id.dialog_affirm_btn).performClick();
        settle();
    }

    /**
     * Counts the dialogs shown so far in the test. j1 compares the count before and after input to
     * show that locally rejected input opened no dialog.
     */
    private static int shown() {
        return ShadowDialog.getShownDialogs().size();
    }

    /**
     * Starts MainActivity with an explicit component intent, runs it to resumed, then clicks
     * main_rb4, the tab whose login entry, settings row and phone text the tests use.
     */
    private static ActivityController<MainActivity> main() {
        Intent intent = new Intent().setClassName("com.gallarel", MainActivity.class.getName());
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        settle();
        click(c.get(), R.id.main_rb4);
        return c;
    }

    /** Taps the three points of the picture check (in order, or reversed), in the view's own coordinates. */
    private static void tapCaptcha(boolean right) {
        ImageVerifyDialog dialog = null;
        // The loop keeps the last ImageVerifyDialog in the list, which is the newest one.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ImageVerifyDialog) dialog = (ImageVerifyDialog) d;
        final ImageVerifyDialog verify = dialog;
        final ImageClickVerifyView view = (ImageClickVerifyView) dialog.findViewById(R.id.image_view);
        // The wait needs three things: the view accepts taps, its picture differs from the one
        // tapped last (a used picture is spent on the server), and it matches the server's latest
        // captcha. Without the second check, a test could tap the old picture again after a
        // refresh.
        waitFor("captcha picture", () -> view.isAllowClick()
                && !verify.codeList.equals(tapped) && lastCaptchaId().equals(verify.codeList));
        // Remembered before tapping, so the next call waits for a new picture.
        tapped = verify.codeList;
        // With right false the points are tapped in reverse order, which the server refuses.
        tapPicture(view, right);
    }

    /** Phone into the field, the code button, the picture check: the SMS code the server sent. */
    private static String smsCode(Activity a, int phoneField, String phone) {
        // Confirms the "code sent" dialog and returns the code the server recorded for phone,
        // ready to type into the code field.
        type(a, phoneField, phone);
        click(a, R.id.vt_code_btn);
        tapCaptcha(true);
        waitFor("code sent", () -> "验证码已发送".equals(msg()));
        affirm();
        return server.lastSmsCode(phone);
    }

    private static void login(LoginActivity login, String phone, String password) {
        type(login, R.id.login_phone, phone);
        type(login, R.id.login_psd, password);
        // Returns right after the click; callers then check a toast or wait for the server's
        // answer.
        click(login, R.id.login_btn);
    }

    @Test
    public void j1_passwordLoginFromTheMeTabShowsTheAccount() {
        String phone = "13944440001";
        newUser(phone, "pass4441");
        ActivityController<MainActivity> c = main();
        click(c.get(), R.id.not_login);
        LoginActivity login = next(c.get(), LoginActivity.class);

        // Both bad inputs below are stopped on the device with a toast. The dialog count staying
        // at before shows that no request went out.
        int before = shown();
        login(login, "12345", "123456");
        assertEquals(login.getString(R.string.string_141), toast());
        login(login, phone, "");
        assertEquals(login.getString(R.string.string_143), toast());
        assertEquals("nothing sent", before, shown());

        login(login, phone, "wrong-pass");
        // A wrong password does reach the server. The wait needs more than one new dialog since
        // before and the credentials error as the latest text, and the login screen must stay
        // open.
        waitFor("server message", () -> shown() > before + 1 && "账号或密码错误".equals(msg()));
        assertFalse(login.isFinishing());
        affirm();

        login(login, phone, "pass4441");
        waitFor("login", login::isFinishing);
        String token = UserUtil.getUser().getData();
        // The token the app stored must map to this user's id in the server's token table, so the
        // login came from the server.
        synchronized (server.state) {
            assertEquals(user(phone).id, server.state.tokens.get(token));
        }

        // Drives MainActivity through stop and restart, then waits for the Me tab to show the
        // logged-in phone.
        c.pause().stop().restart().start().resume();
        waitFor("Me tab shows the account", () -> phone.equals(text(c.get(), R.id.my_phone)));
    }

    @Test
    public void j2_phoneLoginAfterThePictureCheck() {
        String phone = "13944440002";
        newUser(phone, "pass4442");
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.phone_login);
        PhoneLoginActivity a = next(login, PhoneLoginActivity.class);

        // A seven-digit phone is refused locally: the code button shows string_141 in a dialog,
        // and the login button shows it as a toast.
        type(a, R.id.login_phone, "1394444");
        click(a, R.id.vt_code_btn);
        assertEquals(a.getString(R.string.string_141), msg());
        affirm();
        click(a, R.id.login_btn);
        assertEquals(a.getString(R.string.string_141), toast());

        type(a, R.id.login_phone, phone);
        click(a, R.id.vt_code_btn);
        // With the wrong tap order the server refuses, sends no SMS, and the picture dialog stays
        // open for a refresh.
        tapCaptcha(false);
        waitFor("check refused", () -> "验证失败，请重试".equals(msg()));
        affirm();
        assertNull(server.lastSmsCode(phone));
        ImageVerifyDialog verify = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ImageVerifyDialog) verify = (ImageVerifyDialog) d;
        assertTrue(verify.isShowing());
        // Refresh loads a new picture, and tapCaptcha waits for it before tapping in the right
        // order.
        verify.findViewById(R.id.refresh_btn).performClick();
        settle();
        tapCaptcha(true);
        waitFor("code sent", () -> "验证码已发送".equals(msg()));
        assertFalse(verify.isShowing());
        String code = server.lastSmsCode(phone);
        TextView button = (TextView) a.findViewById(R.id.vt_code_btn);
        assertFalse(button.isEnabled());
        // Once the code is sent, the button is disabled and counts down as "<n>s". 61 seconds of
        // looper time ends the countdown and brings back the string_06 label.
        assertTrue(button.getText().toString(), button.getText().toString().matches("\\d+s"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(button.isEnabled());
        assertEquals(a.getString(R.string.string_06), button.getText().toString());

        click(a, R.id.login_btn);
        // An empty code field is caught locally with string_144.
        assertEquals(a.getString(R.string.string_144), toast());
        type(a, R.id.verify_code, code);
        click(a, R.id.login_btn);
        waitFor("logged in", a::isFinishing);
        next(a, MainActivity.class);
        synchronized (server.state) {
            assertEquals(user(phone).id, server.state.tokens.get(UserUtil.getUser().getData()));
        }
    }

    @Test
    public void j3_registerWithInviteCodeThenLogIn() {
        String phone = "13944440003";
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.menu_btn);
        RegisterActivity reg = next(login, RegisterActivity.class);
        assertEquals(reg.getString(R.string.string_04), text(reg, R.id.title_text));

        // A phone the server already knows is refused before any picture check.
        type(reg, R.id.register_phone, "13800000000");
        click(reg, R.id.vt_code_btn);
        waitFor("known phone refused", () -> "该手机号已注册".equals(msg()));
        affirm();

        String code = smsCode(reg, R.id.register_phone, phone);
        click(reg, R.id.next_step_btn);
        assertEquals(reg.getString(R.string.string_144), toast());
        // Picks a code that surely differs from the real one: "111111" when the real code is
        // "000000", otherwise "000000".
        type(reg, R.id.verify_code, code.equals("000000") ? "111111" : "000000");
        click(reg, R.id.next_step_btn);
        waitFor("wrong code", () -> "验证码错误".equals(msg()));
        assertNull(shadowOf(reg).getNextStartedActivity());
        type(reg, R.id.verify_code, code);
        click(reg, R.id.next_step_btn);
        // peek leaves the intent queued, so next() below can still take it.
        waitFor("code accepted", () -> shadowOf(reg).peekNextStartedActivity() != null);
        RegisterPsdActivity psd = next(reg, RegisterPsdActivity.class);

        // Local checks in order: empty password (string_143), missing confirmation (string_146),
        // then a confirmation that differs (string_145).
        click(psd, R.id.register_btn);
        assertEquals(psd.getString(R.string.string_143), toast());
        type(psd, R.id.register_psd, "pass4443");
        click(psd, R.id.register_btn);
        assertEquals(psd.getString(R.string.string_146), toast());
        type(psd, R.id.confirm_psd, "pass4444");
        click(psd, R.id.register_btn);
        assertEquals(psd.getString(R.string.string_145), toast());
        type(psd, R.id.confirm_psd, "pass4443");
        type(psd, R.id.invite_code, "YQ9999");
        click(psd, R.id.register_btn);
        // The server refuses an unknown invite code, and no account is created.
        waitFor("bad invite code", () -> "邀请码无效".equals(msg()));
        assertNull(user(phone));

        type(psd, R.id.invite_code, "YQ0001");
        click(psd, R.id.register_btn);
        waitFor("registered", () -> "注册成功请重新登录！".equals(toast()));
        next(psd, MainActivity.class);
        // inviterId "1" ties the new account to the user behind YQ0001. Registering does not log
        // in, so no token is stored.
        assertEquals("1", user(phone).inviterId);
        assertEquals("", UserUtil.getUser().getData());

        click(psd, R.id.login_text);
        LoginActivity again = next(psd, LoginActivity.class);
        login(again, phone, "pass4443");
        waitFor("new account logs in", again::isFinishing);
        synchronized (server.state) {
            assertEquals(user(phone).id, server.state.tokens.get(UserUtil.getUser().getData()));
        }
    }

    @Test
    public void j4_resetForgottenPassword() {
        String phone = "13944440004";
        newUser(phone, "old4444");
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.forget_psd);
        RegisterActivity reg = next(login, RegisterActivity.class);
        // The forgotten-password flow reuses RegisterActivity with the string_004 title and then
        // moves on to SettingPsdActivity.
        assertEquals(reg.getString(R.string.string_004), text(reg, R.id.title_text));

        String code = smsCode(reg, R.id.register_phone, phone);
        type(reg, R.id.verify_code, code);
        click(reg, R.id.next_step_btn);
        waitFor("code accepted", () -> shadowOf(reg).peekNextStartedActivity() != null);
        SettingPsdActivity set = next(reg, SettingPsdActivity.class);
        type(set, R.id.setting_psd, "new4444");
        click(set, R.id.setting_psd_btn);
        assertEquals(set.getString(R.string.string_146), toast());
        type(set, R.id.set_confirm_psd, "new4444");
        click(set, R.id.setting_psd_btn);
        waitFor("password changed", () -> shadowOf(set).peekNextStartedActivity() != null);

        LoginActivity again = next(set, LoginActivity.class);
        login(again, phone, "old4444");
        // After the reset the server must refuse the old password and accept only the new one.
        waitFor("old password refused", () -> "账号或密码错误".equals(msg()));
        affirm();
        login(again, phone, "new4444");
        waitFor("new password works", again::isFinishing);
    }

    @Test
    public void j31_settingsAgreementVersionAndLogOut() {
        String phone = "13944440031";
        newUser(phone, "pass4431");
        // loginAs gives the session's token, which is checked against the server after logout.
        String token = loginAs(phone);
        ActivityController<MainActivity> c = main();
        click(c.get(), R.id.relative_setting);
        SettingActivity s = next(c.get(), SettingActivity.class);
        // The version check runs asynchronously; with State's version unchanged, the page reports
        // the app as current.
        waitFor("up to date", () -> "已经是最新版本".equals(text(s, R.id.version_whether)));
        click(s, R.id.setting_version);
        assertEquals("已是最新版本", msg());
        affirm();

        click(s, R.id.setting_tcp);
        WebViewActivity web = next(s, WebViewActivity.class);
        assertEquals(UrlAddress.USER_AGREEMENT, web.getIntent().getStringExtra("url"));
        assertEquals("用户协议", text(web, R.id.title_text));

        // Raising the server version makes a fresh SettingActivity report an update, and
        // confirming the prompt opens linkUrl with ACTION_VIEW. The finally block restores version
        // 1 and an empty link, because State is shared with the other tests.
        synchronized (server.state) {
            server.state.version.version = 2;
            server.state.version.linkUrl = "http://127.0.0.1/app.apk";
        }
        try {
            // A new screen is launched because s has already shown its version result from before
            // the change.
            SettingActivity s2 = launch(SettingActivity.class);
            waitFor("new version", () -> "发现新版本".equals(text(s2, R.id.version_whether)));
            click(s2, R.id.setting_version);
            assertEquals(s2.getString(R.string.string_180), msg());
            affirm();
            Intent view = shadowOf(s2).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("http://127.0.0.1/app.apk", view.getDataString());
        } finally {
            synchronized (server.state) {
                server.state.version.version = 1;
                server.state.version.linkUrl = "";
            }
        }

        // Logging out asks for confirmation (string_179). Afterwards the local token is cleared
        // and the server drops it from its token table.
        click(s, R.id.log_out);
        assertEquals(s.getString(R.string.string_179), msg());
        affirm();
        waitFor("logged out", s::isFinishing);
        next(s, LoginActivity.class);
        assertEquals("", UserUtil.getUser().getData());
        synchronized (server.state) {
            assertFalse(server.state.tokens.containsKey(token));
        }

        // Puts the revoked token back into storage. MainActivity's next request then gets httpCode
        // 403, which must close Main, open LoginActivity and clear the token again.
        User stale = new User();
        stale.setData(token);
        UserUtil.commitUser(stale);
        ActivityController<MainActivity> c2 = main();
        waitFor("403 closes Main", () -> c2.get().isFinishing());
        next(c2.get(), LoginActivity.class);
        assertEquals("", UserUtil.getUser().getData());
    }
}
