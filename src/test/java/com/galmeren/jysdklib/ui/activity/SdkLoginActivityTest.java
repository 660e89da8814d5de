/*
 * Tests of the SDK login screen: account login with saved users, login failures with no backend,
 * phone-code login, one-tap registration with its screenshot screen, and the agreement link. Each
 * test opens the screen through openLogin, so every call of the game's login callback is recorded
 * in logins with its code (0 for success, 1 for a wrong password in these tests). Local state is
 * checked through LocalDataStore, and backend state through the test server's accounts and tokens.
 * Local input checks are separated from backend refusals by asserting that the loading cover stays
 * hidden.
 */
package com.galmeren.jysdklib.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.galmeren.jypublictoolslib.bean.UserData;
import com.galmeren.jypublictoolslib.utils.AesEncryptionUtil;
import com.galmeren.jypublictoolslib.utils.AppInfo;
import com.galmeren.jypublictoolslib.utils.LocalDataStore;
import com.galmeren.jypublictoolslib.utils.MD5Util;
import com.galmeren.jypublictoolslib.utils.ResourcesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SdkLoginActivityTest extends SdkScreenTestBase {

    @Test
    public void accountLogin() {
        // The backend's password differs from the one saved locally for the same name, so picking
        // this account fills in the wrong password.
        BackendServer.Account acc = server.addAccount("tom12345", "right123");
        LocalDataStore.addLocalUser("old00001", "oldpass1");
        LocalDataStore.addLocalUser("tom12345", "wrong123");
        UserData last = new UserData();
        last.setUser_name("old00001");
        // Because old00001 is the last login user, the screen opens filled with that account and
        // its saved password.
        LocalDataStore.setLastLoginUser(last);
        SdkLoginActivity a = openLogin();
        assertEquals("old00001", text(a, "actv_account"));
        assertEquals("oldpass1", text(a, "et_pwd"));

        // dropdown: the latest saved account first; delete the other one, pick this one
        ListAdapter dropdown = ((AutoCompleteTextView) view(a, "actv_account")).getAdapter();
        // Position 0 holds the account saved last. Deleting position 1 through its row icon
        // removes it from both the adapter and LocalDataStore.
        assertEquals("tom12345", dropdown.getItem(0));
        View old = dropdown.getView(1, null, new FrameLayout(a));
        old.findViewById(ResourcesUtil.getIdId(a, "iv_dropdown_delete")).performClick();
        assertEquals(1, dropdown.getCount());
        assertEquals(1, LocalDataStore.getAllLocalUsers().size());
        // Clicking a dropdown row fills in both the account and its saved password.
        dropdown.getView(0, null, new FrameLayout(a)).performClick();
        assertEquals("tom12345", text(a, "actv_account"));
        assertEquals("wrong123", text(a, "et_pwd"));

        // checks made before anything is sent (the loading cover stays hidden)
        type(a, "actv_account", "");
        type(a, "et_pwd", "");
        refused(a, "请检查帐号/密码输入");
        type(a, "actv_account", "tom");
        type(a, "et_pwd", "right123");
        refused(a, "帐号/密码长度格式错误");
        type(a, "actv_account", "tom12345");
        refused(a, "请先同意用户协议");

        // With a wrong password the callback gets code 1 and a toast is shown, while the screen
        // stays open.
        login(a, "tom12345", "wrong123");
        waitUntil(() -> logins.size() == 1);
        assertEquals(1, lastLoginCode());
        assertEquals("账号或密码错误", toast());
        assertFalse(a.isFinishing());

        login(a, "tom12345", "right123");
        waitUntil(() -> logins.size() == 2);
        assertEquals(0, lastLoginCode());
        // On success the callback carries the backend's uid, an access_token that the backend maps
        // to this user, and handback_data that decrypts to text containing the user id. The screen
        // then finishes, and the saved password is replaced with the one that worked.
        assertEquals(acc.userId, logins.get(1).getString("uid"));
        assertEquals("tom12345", server.tokens.get(logins.get(1).getString("access_token")));
        assertTrue(AesEncryptionUtil.decrypt(logins.get(1).getString("handback_data")).contains(acc.userId));
        assertTrue(a.isFinishing());
        assertEquals("tom12345", LocalDataStore.getLastLoginUser().getUser_name());
        assertEquals("right123", LocalDataStore.getAllLocalUsers().get(0).get("passwd"));
    }

    /**
     * Submits the form and expects a local refusal: the given toast with the loading cover still
     * hidden.
     */
    private static void refused(SdkLoginActivity a, String message) {
        click(a, "btn_account_login");
        assertEquals(message, toast());
        assertEquals(View.GONE, view(a, "rl_progress_login").getVisibility());
    }

    @Test
    public void loginsWithoutBackendShowTheFailure() {
        LocalDataStore.addLocalUser("tom12345", "right123");
        SdkLoginActivity a = openLogin();
        // The server is stopped only after the screen has opened, so the saved account is already
        // filled in when the login is tried.
        server.stop();
        try {
            agree(a);
            click(a, "btn_account_login");
            waitUntil(() -> "网络连接失败".equals(toast()));
            assertEquals(View.GONE, view(a, "rl_progress_login").getVisibility());

            // Clearing the toasts makes sure the second wait cannot match the first failure's
            // toast.
            ShadowToast.reset();
            click(a, "tv_phone_login");
            type(a, "et_phone", "13700000002");
            type(a, "et_code", "123456");
            click(a, "btn_phone_login");
            waitUntil(() -> "网络连接失败".equals(toast()));
        } finally {
            BackendServer.start();
        }
    }

    @Test
    public void phoneLogin() {
        // an account login tried before must not be saved with the phone's account
        server.addAccount("eve00001", "right123");
        SdkLoginActivity a = openLogin();
        login(a, "eve00001", "wrong123");
        waitUntil(() -> logins.size() == 1);
        click(a, "tv_phone_login");
        assertEquals(View.VISIBLE, view(a, "ll_phone").getVisibility());
        String phone = "13700000002";
        type(a, "et_phone", phone);
        // Requesting a code starts a 60 s countdown on the button, which stays disabled until 61 s
        // have passed and its first label is back.
        click(a, "tv_code");
        waitUntil(() -> text(a, "tv_code").equals("60s"));
        assertFalse(view(a, "tv_code").isEnabled());
        pass(61);
        assertEquals("获取验证码", text(a, "tv_code"));
        assertTrue(view(a, "tv_code").isEnabled());

        // A wrong code still calls the game's callback (its second entry) and shows the backend's
        // message.
        type(a, "et_code", otherCode(server.lastCode(phone, "login")));
        click(a, "btn_phone_login");
        waitUntil(() -> logins.size() == 2);
        assertEquals("验证码错误", toast());

        type(a, "et_code", server.lastCode(phone, "login"));
        click(a, "btn_phone_login");
        waitUntil(() -> logins.size() == 3);
        assertEquals(0, lastLoginCode());
        assertTrue(a.isFinishing());
        // The last login user is the backend account with this phone. No local user is saved,
        // which shows that the earlier failed eve00001 attempt was not stored either.
        assertEquals(phone, server.accounts.get(LocalDataStore.getLastLoginUser().getUser_name()).phone);
        assertTrue(LocalDataStore.getAllLocalUsers().isEmpty());
    }

    @Test
    public void quickRegistration() throws Exception {
        SdkLoginActivity a = openLogin();
        // with no saved account the register tab shows a fresh account
        assertEquals(View.VISIBLE, view(a, "ll_regist").getVisibility());
        waitUntil(() -> !text(a, "tv_register_account").isEmpty());
        String user = text(a, "tv_register_account");
        String pwd = text(a, "tv_register_pwd");
        assertFalse(server.accounts.containsKey(user));
        agree(a);
        click(a, "btn_regist");
        waitUntil(() -> logins.size() == 1);
        assertEquals(0, lastLoginCode());
        // The backend stores the MD5 of the password, while the local store keeps the plain
        // password.
        assertEquals(MD5Util.encode(pwd), server.accounts.get(user).passwordMd5);
        Map<String, String> saved = LocalDataStore.getAllLocalUsers().get(0);
        assertEquals(user, saved.get("username"));
        assertEquals(pwd, saved.get("passwd"));

        // The screenshot screen shows the new credentials. OK saves one picture in a folder named
        // "<app name>:<user>" under Pictures and closes the screen, and the login screen finishes
        // one second later.
        SdkScreenshotActivity s = show(SdkScreenshotActivity.class);
        assertTrue(text(s, "tv_quick_login_success_body").contains(user + "\n密码：" + pwd));
        click(s, "btn_quick_login_success_ok");
        assertTrue(s.isFinishing());
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                AppInfo.getAppName() + ":" + user);
        assertEquals(1, dir.list().length);
        pass(1);
        assertTrue(a.isFinishing());

        // the gallery can't take the picture: the screen still closes, and says so
        new File(dir.getParentFile(), AppInfo.getAppName() + ":other").createNewFile();
        SdkScreenshotActivity blocked = Robolectric.buildActivity(SdkScreenshotActivity.class, s.getIntent()
                .putExtra("result", "{\"code\":0,\"data\":{\"user_name\":\"other\"}}")).setup().get();
        click(blocked, "btn_quick_login_success_ok");
        assertTrue(blocked.isFinishing());
        assertEquals("截图保存失败，请记下账号密码", toast());
    }

    @Test
    public void quickRegistrationOfATakenNameShowsTheBackendMessage() {
        SdkLoginActivity a = openLogin();
        waitUntil(() -> !text(a, "tv_register_account").isEmpty());
        // The generated name is registered on the backend before the click, so the registration is
        // refused. The game callback is then never called, and the screen stays open.
        server.addAccount(text(a, "tv_register_account"), "whatever");
        agree(a);
        click(a, "btn_regist");
        waitUntil(() -> "账号已存在".equals(toast()));
        assertEquals(View.GONE, view(a, "rl_progress_login").getVisibility());
        assertTrue(logins.isEmpty());
        assertFalse(a.isFinishing());
    }

    @Test
    public void agreementLinkOpensTheAgreementPage() {
        click(openLogin(), "tv_agreement");
        JYSdkUserAgreementActivity page = show(JYSdkUserAgreementActivity.class);
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The agreement page's WebView must load the backend's sdk/agreement URL.
        assertEquals(server.base + "sdk/agreement", shadowOf(web).getLastLoadedUrl());
    }
}
