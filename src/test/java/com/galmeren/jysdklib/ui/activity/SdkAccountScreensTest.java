/*
 * Robolectric tests of password recovery, the customer-service screen, and phone binding as both
 * an activity and a dialog, all built on the game activity and test backend set up by
 * SdkScreenTestBase. Screens are reached either by clicking a link on a login screen and building
 * the started intent with show(), or by building them directly. Backend answers arrive on the main
 * looper, so results are awaited with waitUntil, and countdowns are moved on with pass. Tests that
 * change shared backend state, such as a customer-service field or a stopped server, restore it in
 * finally so the following tests see the defaults.
 */
package com.galmeren.jysdklib.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.galmeren.jysdklib.ui.dialog.JYSdkBindDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SdkAccountScreensTest extends SdkScreenTestBase {

    @Test
    public void passwordReset() {
        // The account gets a known phone so that the recovery code is issued for that number.
        BackendServer.Account acc = server.addAccount("pwuser01", "oldpass1");
        acc.phone = "13700000004";
        click(openLogin(), "tv_forget_pwd");
        PasswordBackActivity p = show(PasswordBackActivity.class);
        type(p, "edt_phone", acc.phone);
        click(p, "btn_get_code");
        // The tip text changes only once the backend's answer has been handled.
        waitUntil(() -> "验证码已发送".equals(text(p, "tv_tips")));
        // The backend keeps the last code it issued per phone and purpose; "edit_pwd" is the
        // purpose used for recovery.
        type(p, "edt_code", server.lastCode(acc.phone, "edit_pwd"));
        type(p, "edt_password", "newpass1");
        click(p, "btn_find_password");
        // The screen finishes on success, but its tip stays readable afterwards.
        waitUntil(p::isFinishing);
        assertEquals("密码修改成功", text(p, "tv_tips"));

        // Recovery then starts the login screen. There the old password is refused with code 1 and
        // the new one is accepted with code 0.
        SdkLoginActivity login = show(SdkLoginActivity.class);
        login(login, "pwuser01", "oldpass1");
        waitUntil(() -> logins.size() == 1);
        assertEquals(1, lastLoginCode());
        login(login, "pwuser01", "newpass1");
        waitUntil(() -> logins.size() == 2);
        assertEquals(0, lastLoginCode());
    }

    @Test
    public void passwordResetContactLink() {
        // startSdk left JY_WORK_ORDER_URL empty, so the link leads to CustomerServiceActivity with
        // type 2.
        PasswordBackActivity p = Robolectric.buildActivity(PasswordBackActivity.class).setup().get();
        assertEquals("联系客服找回密码", text(p, "tv_password_back_bind"));
        click(p, "tv_password_back_bind");
        assertEquals(2, started(CustomerServiceActivity.class).getIntExtra("type", 0));

        // Once a work-order URL is set, a newly built screen sends the link to the user centre
        // with that URL as "h5_url".
        LoadConfig.JY_WORK_ORDER_URL = server.base + "work_order";
        p = Robolectric.buildActivity(PasswordBackActivity.class).setup().get();
        click(p, "tv_password_back_bind");
        assertEquals(server.base + "work_order", started(JYSDKUserCenterActivity.class).getStringExtra("h5_url"));
    }

    @Test
    public void codeRequestChecksThePhoneAndShowsTheBackendRefusal() {
        PasswordBackActivity p = Robolectric.buildActivity(PasswordBackActivity.class).setup().get();
        // With no phone typed, the request is refused locally and a tip is shown.
        click(p, "btn_get_code");
        assertEquals("请输入正确的手机号", text(p, "tv_tips"));
        // The backend has no account for this number. Its refusal appears as the tip, and the
        // button is enabled again with its first label, with no countdown left running.
        type(p, "edt_phone", "13700000099");
        click(p, "btn_get_code");
        waitUntil(() -> "该手机号未绑定账号".equals(text(p, "tv_tips")));
        assertTrue(view(p, "btn_get_code").isEnabled());
        assertEquals("获取验证码", text(p, "btn_get_code"));
    }

    @Test
    public void customerService() {
        // An empty wechat value must hide the wechat row; finally puts the default value back for
        // the other tests.
        server.customerService.addProperty("wechat", "");
        try {
            click(openLogin(), "tv_vip");
            CustomerServiceActivity c = show(CustomerServiceActivity.class);
            // The contacts appear once the backend's answer arrives, and the loading dialog must
            // be closed by then.
            waitUntil(() -> view(c, "ll_customer").getVisibility() == View.VISIBLE);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            String qq = server.customerService.get("qq").getAsString();
            String phone = server.customerService.get("phone").getAsString();
            assertEquals(qq, text(c, "tv_qq"));
            assertEquals(phone, text(c, "tv_call"));
            assertEquals(View.GONE, view(c, "ll_wechat").getVisibility());
            assertEquals(View.VISIBLE, view(c, "btn_online").getVisibility());

            // The QQ row copies the number to the clipboard and shows a toast. The call row opens
            // the dialer with a tel: URI rather than placing the call.
            click(c, "ll_qq");
            assertEquals(qq, c.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
            assertEquals("复制成功", toast());
            click(c, "ll_call");
            Intent dial = shadowOf(c).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:" + phone, dial.getDataString());
            click(c, "btn_q");
            Intent q = started(H5WebViewActivity.class);
            // The H5 screen's WebView is the first child of the content view, and it must load the
            // URL passed in "h5_url".
            H5WebViewActivity page = Robolectric.buildActivity(H5WebViewActivity.class, q).setup().get();
            WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(q.getStringExtra("h5_url"), shadowOf(web).getLastLoadedUrl());
            click(c, "btn_online");
            assertFalse(started(H5WebViewActivity.class).getStringExtra("h5_url").isEmpty());
        } finally {
            server.customerService.addProperty("wechat", "jy_kefu");
        }
    }

    @Test
    public void customerServiceFailureHidesTheContacts() {
        // With the server stopped, every request fails. finally starts it again, and the next
        // test's startSdk assigns a fresh server.
        server.stop();
        try {
            CustomerServiceActivity c = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
            // On failure, a toast is shown, the contacts and the online button stay hidden, and
            // the loading dialog is closed.
            waitUntil(() -> "网络连接失败".equals(toast()));
            assertEquals(View.GONE, view(c, "ll_customer").getVisibility());
            assertEquals(View.GONE, view(c, "btn_online").getVisibility());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            BackendServer.start();
        }
    }

    @Test
    public void bindPhoneActivity() {
        // opened after a login when the config asks for a bound phone
        JYSDKConfig.IS_BIND_PHONE = 1;
        BackendServer.Account acc = signedIn("binder01");
        JYSdkBindActivity b = show(JYSdkBindActivity.class);
        assertEquals("账号ID:" + acc.userId, text(b, "title"));
        // Both refusals happen locally: first for empty input, then for a phone with no code.
        click(b, "btn_bind");
        assertEquals("请检查手机号/验证码输入", text(b, "tv_tips"));
        String phone = "13700000006";
        type(b, "edt_phone", phone);
        click(b, "btn_bind");
        assertEquals("手机号/验证码长度格式错误", text(b, "tv_tips"));
        click(b, "btn_get_code");
        waitUntil(() -> "验证码已发送".equals(text(b, "tv_tips")));
        // Six seconds pass here without the screen closing, whereas the untouched screen in the
        // next test closes after five.
        pass(6);
        assertFalse(b.isFinishing());
        type(b, "edt_code", server.lastCode(phone, "bind"));
        click(b, "btn_bind");
        waitUntil(b::isFinishing);
        // A successful bind stores the phone on the backend account and closes the screen.
        assertEquals(phone, acc.phone);
    }

    @Test
    public void bindPhoneActivityClosesItselfAfterFiveSeconds() {
        // The screen is built with no login. After 2 s the skip button shows its countdown label,
        // and by 5 s the screen has finished.
        JYSdkBindActivity b = Robolectric.buildActivity(JYSdkBindActivity.class).setup().get();
        pass(2);
        assertTrue(text(b, "btn_skip").startsWith("跳过（"));
        assertFalse(b.isFinishing());
        pass(3);
        assertTrue(b.isFinishing());
    }

    @Test
    public void bindPhoneDialog() {
        BackendServer.Account acc = signedIn("binder03");
        JYSdkBindDialog d = new JYSdkBindDialog(game);
        d.show();
        String phone = "13700000007";
        type(d, "edt_phone", phone);
        click(d, "btn_get_code");
        waitUntil(() -> "验证码已发送".equals(text(d, "tv_tips")));
        // otherCode gives a code that differs from the real one. The backend then refuses it, and
        // the dialog stays open showing the tip.
        type(d, "edt_code", otherCode(server.lastCode(phone, "bind")));
        click(d, "btn_bind");
        waitUntil(() -> "验证码错误".equals(text(d, "tv_tips")));
        assertTrue(d.isShowing());
        type(d, "edt_code", server.lastCode(phone, "bind"));
        click(d, "btn_bind");
        waitUntil(() -> !d.isShowing());
        assertEquals(phone, acc.phone);

        // A second dialog is closed with its close button, without any request being made.
        JYSdkBindDialog later = new JYSdkBindDialog(game);
        later.show();
        click(later, "close");
        assertFalse(later.isShowing());
    }
}
