/*
 * Tests of the user-centre web screen and of the JavaScript bridge that its page calls. A click on
 * the floating view's entry starts JYSDKUserCenterActivity with the configured URL in "h5_url".
 * The tests then take the bridge object registered as "UserCenterJSNative" and call its methods
 * directly, as the page would. The SDK's answers to the page are read back from the last
 * "javascript:" URL that the shadow WebView loaded, after the main looper has run. Other effects
 * are checked through the test backend's counters, the locally saved users, started intents,
 * toasts and log lines, all on the session set up through SessionTestSupport.
 */
package com.galmeren.jysdklib.ui.activity;

import static com.galmeren.jysdklib.SessionTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.galmeren.jysdklib.SessionTestSupport;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.galmeren.jypublictoolslib.utils.LocalDataStore;
import com.galmeren.jysdklib.mvp.Imp.UserCenterPresenterImp;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The user centre opened from the floating view, and its page bridge. */
public class JYSDKUserCenterActivityTest extends SessionTestSupport {

    /**
     * One logged-in session and one centre activity are shared by every step below, so the order
     * matters: onUserCenterGoCustomerService finishes the activity, which is why it comes last.
     */
    @Test
    public void floatingViewOpensUserCenterAndBridgeAnswers() throws Exception {
        // the page is the user_center entry of the config's user_moniter_show
        String url = server.base + "sdk/user_center?tab=gift";
        // Entry 1 of the config's user_moniter_show array is edited before init(game) runs, and
        // the launch intent is then expected to carry exactly this URL.
        server.config.getAsJsonArray("user_moniter_show").get(1).getAsJsonObject().addProperty("url", url);
        init(game);
        String user = newAccount();
        login(game, user);
        // The floating view's entry is found by its visible label inside the game window and
        // clicked as a user would click it.
        withText(game.getWindow().getDecorView(), "用户中心").performClick();
        // Robolectric only records the launch on the game's shadow, so the intent is taken from
        // there and the activity is built from it by hand.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(url, intent.getStringExtra("h5_url"));
        JYSDKUserCenterActivity center = Robolectric.buildActivity(JYSDKUserCenterActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf(center.getWebView());
        assertEquals(url, web.getLastLoadedUrl());
        // This bridge instance receives every page call below.
        UserCenterPresenterImp.JSInterface page = page(center);

        // The answer goes back to the page as a javascript: call, so called() idles the looper and
        // then extracts the callback's JSON argument.
        page.getUserCenterParam();
        JSONObject param = new JSONObject(called(web, "androidUserCallback"));
        JSONObject sdkInfo = param.getJSONObject("sdkInfo");
        assertEquals(JYSDKConfig.Token, sdkInfo.getJSONObject("params").getString("access_token"));
        assertEquals(server.accounts.get(user).userId, sdkInfo.getJSONObject("other").getString("user_id"));
        assertEquals(LoadConfig.JY_GAME_KEY, param.getString("key"));
        // the backend accepts the params with their sign
        String body = sdkInfo.put("sign", param.getString("sign")).toString();
        // The request goes straight to the test server over OkHttp and does not pass through the
        // SDK.
        String answer = new OkHttpClient().newCall(new Request.Builder().url(server.base + "sdk/customer_service")
                .post(RequestBody.create(body, MediaType.get("application/json"))).build()).execute().body().string();
        assertEquals(0, new JSONObject(answer).getInt("code"));

        // After the page reports a password change, the first locally saved user's password must
        // become the new one once the posted work has run.
        page.onEditPassSuccess("{\"username\":\"" + user + "\",\"password\":\"newpass99\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("newpass99", LocalDataStore.getAllLocalUsers().get(0).get("passwd"));

        // A result with real_name_auth 1 must set the global IS_REAL_NAME_AUTH flag to 1.
        page.onCheckIdSuccess("{\"code\":0,\"data\":{\"real_name_auth\":1,\"age\":30}}");
        assertEquals(1, JYSDKConfig.IS_REAL_NAME_AUTH);

        // The number is handed on as a tel: URI in the data of a started activity.
        page.onUserCenterPhoneCall("{\"tel\":\"4000012345\"}");
        assertEquals("tel:4000012345", shadowOf(center).getNextStartedActivity().getData().toString());

        // The hit count is read beforehand, so the assertion below proves exactly one more
        // download of the image, whatever earlier steps fetched.
        int hits = server.hits.getOrDefault("/game/logo.png", 0);
        page.onUserCenterQrCodeCapture("{\"qrcode_url\":\"" + server.base + "game/logo.png\"}");
        // The image is saved in the background; the toast appears only after that finishes.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
        assertEquals(hits + 1, (int) server.hits.get("/game/logo.png"));

        // The bridge reads the sns list Base64-encoded under "sns" in the "tcc_userInfo"
        // preferences and sends it back wrapped as {"sns":[...]}. commit() writes synchronously,
        // so the value is stored before the bridge reads it.
        center.getSharedPreferences("tcc_userInfo", Context.MODE_PRIVATE).edit()
                .putString("sns", Base64.encodeToString("[\"WO1001\"]".getBytes(), Base64.DEFAULT)).commit();
        page.getWorkOrderSnsAndroid();
        assertEquals("{\"sns\":[\"WO1001\"]}", called(web, "getWorkOrderSnsAndroidCallback"));

        // Alipay can't be reached here: its refusal (4000) comes back and nothing is cashed out
        int cashouts = server.cashouts.size();
        // The outcome is only visible as a log line under the tag JYGameSDK starting with
        // "authResult:", so the test polls the log for it.
        page.onRedAuthorize("app_id=2021000000000000&scope=auth_user", "{\"red_id\":\"1\",\"amount\":\"1.00\"}");
        waitFor(() -> authResult() != null);
        assertTrue(authResult(), authResult().contains("resultStatus={4000}"));
        assertEquals(cashouts, server.cashouts.size());

        // Opening customer service starts CustomerServiceActivity with type 2 and finishes the
        // centre.
        page.onUserCenterGoCustomerService();
        Intent service = shadowOf(center).getNextStartedActivity();
        assertEquals(CustomerServiceActivity.class.getName(), service.getComponent().getClassName());
        assertEquals(2, service.getIntExtra("type", 0));
        assertTrue(center.isFinishing());
    }

    /**
     * Each bridge call here finishes the centre, so a fresh one is opened for every step.
     */
    @Test
    public void backToGameAndLogout() {
        login(game, newAccount());
        JYSDKUserCenterActivity center = open();
        // With a live session, going back only finishes the centre and starts nothing.
        page(center).onUserCenterGoBackGame();
        assertTrue(center.isFinishing());
        assertEquals(null, nextStarted(center));

        center = open();
        // Logout clears IS_LOGIN and sends the game to the login screen.
        page(center).onUserCenterLogout();
        assertTrue(center.isFinishing());
        assertFalse(JYSDKConfig.IS_LOGIN);
        assertEquals(SdkLoginActivity.class.getName(), nextStarted(game));

        center = open();
        // With no session left, going back to the game opens the login screen from the centre
        // instead.
        page(center).onUserCenterGoBackGame();
        assertEquals(SdkLoginActivity.class.getName(), nextStarted(center));
    }

    @Test
    public void linksFromThePageAndFileChooser() {
        JYSDKUserCenterActivity center = open();
        WebView view = center.getWebView();
        // The page's WebView must refuse mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Both links are claimed (true). A URL on the backend's base is loaded in the same view,
        // while one on another host is handed to an outside activity as its data, and the view's
        // last URL stays unchanged.
        assertTrue(client.shouldOverrideUrlLoading(view, server.base + "sdk/user_center?tab=gift"));
        assertEquals(server.base + "sdk/user_center?tab=gift", shadowOf(view).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(view, "https://example.com/news"));
        assertEquals(server.base + "sdk/user_center?tab=gift", shadowOf(view).getLastLoadedUrl());
        assertEquals("https://example.com/news", shadowOf(center).getNextStartedActivity().getDataString());

        // a file chooser that comes back with nothing ends the page's file input
        final Uri[][] chosen = {new Uri[0]};
        // Minimal chooser params are supplied: open mode, no accept types, no capture.
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, uris -> chosen[0] = uris, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[0]; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        // The chooser intent the activity started for a result is answered with RESULT_OK and no
        // data, which must reach the page's callback as null.
        shadowOf(center).receiveResult(shadowOf(center).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertNull(chosen[0]);
    }

    /**
     * Opens the centre directly on the backend's user_center page, without going through the
     * floating view.
     */
    private static JYSDKUserCenterActivity open() {
        Intent intent = new Intent().putExtra("h5_url", server.base + "sdk/user_center");
        return Robolectric.buildActivity(JYSDKUserCenterActivity.class, intent).setup().get();
    }

    /**
     * The bridge object the activity registered on its WebView under the name the page uses.
     */
    private static UserCenterPresenterImp.JSInterface page(JYSDKUserCenterActivity center) {
        return (UserCenterPresenterImp.JSInterface) shadowOf(center.getWebView()).getJavascriptInterface("UserCenterJSNative");
    }

    /**
     * The first JYGameSDK log message that starts with "authResult:", or null while none has been
     * logged yet.
     */
    private static String authResult() {
        return ShadowLog.getLogsForTag("JYGameSDK").stream().map(l -> l.msg).filter(m -> m.startsWith("authResult:"))
                .findFirst().orElse(null);
    }

    /** The argument of the page function the SDK called last (javascript:fn(arg)). */
    private static String called(ShadowWebView web, String function) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        String url = web.getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:" + function + "("));
        return url.substring(("javascript:" + function + "(").length(), url.length() - 1);
    }
}
