/*
 * Robolectric tests of the shell app: the splash screen's permission answer and hand-over, the
 * game screen's WebView settings and its load-error and back-key dialogs, and the JavaScript
 * bridge the page calls. Most tests begin with openGame, which fills main, web and page.
 * finishPage fakes a finished load whose localStorage reads come from a given map, and
 * pageArgument reads back what the app sent the page through loadUrl. Assertions read the
 * BackendServer's recorded hits, logs, tokens and events, Robolectric's shadows and the SDK's
 * static config. Tests that change a static URL or key set it back before they end.
 */
package com.tcc.android_h5.act;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jypublictoolslib.config.HttpUrlConstants;
import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.galmeren.jypublictoolslib.http.Await;
import com.galmeren.jypublictoolslib.http.HandleResponse;
import com.galmeren.jypublictoolslib.utils.AppInfo;
import com.galmeren.jypublictoolslib.utils.ResourcesUtil;
import com.galmeren.jysdklib.SessionTestSupport;
import com.galmeren.jysdklib.broadcast.AntiAddictionBroadcast;
import com.galmeren.jysdklib.ui.activity.SdkLoginActivity;
import com.google.gson.JsonObject;
import com.tcc.android_h5.api.H5ConfigPresenterImp;
import com.tcc.android_h5.dialog.ExitGameDialog;
import com.tcc.android_h5.x5WebView.X5WebView;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

/** The app shell from its launcher, the game screen and the page's bridge, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class AppShellTest {
    /**
     * Built in the field initializer, so BackendServer.start() runs for each test, as JUnit
     * creates a new instance per test method.
     */
    private final BackendServer server = BackendServer.start();
    /**
     * These three stay null until openGame runs. page is the Robolectric shadow of the platform
     * WebView that web wraps, and it records loadUrl calls and reloads.
     */
    private MainActivity main;
    private X5WebView web;
    private ShadowWebView page;

    @Test
    public void launchAfterPermissionAnswerOpensGame() {
        // Cleared first, so the wait at the end can only succeed on a value this launch sets.
        JYSDKConfig.iOS_return_url = "";
        // Emptied so that logged("active") can only find an event from this launch.
        server.logs.clear();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        denyPermissions(splash);
        // Waits until the splash starts its next activity after the denial.
        Await.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(100, ((NumberProgressBar) view(splash, "number_progress_bar")).getProgress());
        assertTrue(splash.isFinishing());
        assertNotNull(logged("active"));
        // server.base is plain http here, while the game screen's WebView loads the same path over
        // https.
        Await.until(() -> (server.base + "game/index.html").equals(JYSDKConfig.iOS_return_url));
    }

    @Test
    public void configFailingAfterTheSplashHandedOverLeavesItToTheGame() throws Exception {
        String url = HttpUrlConstants.URL_H5_CONFIG;
        // Port 0 picks a free port. The socket listens, but nothing accepts or answers, so the
        // config request hangs until the socket closes.
        ServerSocket silent = new ServerSocket(0); // takes the config request and never answers
        HttpUrlConstants.URL_H5_CONFIG = "http://127.0.0.1:" + silent.getLocalPort() + "/h5/config";
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            denyPermissions(splash);
            // The splash finishes while the config request is still pending.
            Await.until(splash::isFinishing);
            // Closing the socket makes the pending request fail only now, after the splash handed
            // over.
            silent.close();
            Await.until(() -> ShadowLog.getLogsForTag("JYGameSDK").stream().anyMatch(l -> l.msg.startsWith("request failure: " + HttpUrlConstants.URL_H5_CONFIG)));
            Await.run(100);
            // A failure after the hand-over must not open the exit dialog.
            assertFalse(ShadowDialog.getLatestDialog() instanceof ExitGameDialog);
        } finally {
            // Restored in finally, as later tests read the same static field.
            HttpUrlConstants.URL_H5_CONFIG = url;
        }
    }

    @Test
    public void refusedActiveStaysAndFailedConfigRetries() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String key = LoadConfig.JY_GAME_KEY;
        LoadConfig.JY_GAME_KEY = "another game's key"; // the app's requests carry a sign the backend refuses
        denyPermissions(splash);
        // Both the exit dialog and the toast must be up before the checks below.
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof ExitGameDialog && ShadowToast.shownToastCount() > 0);
        assertEquals("签名错误", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // A second of idle time with the refusal on screen, during which no activity may start.
        Await.run(1000);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // Restored before the click, so the retry the negative button starts is signed with the
        // app's own key.
        LoadConfig.JY_GAME_KEY = key;
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Await.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gameScreenLoadsPageOverlayGoesErrorAndBackOfferExit() {
        openGame();
        // server.base is http, yet the page is loaded over https.
        assertEquals(server.base.replace("http:", "https:") + "game/index.html", web.getUrl());
        // The settings are read from the platform WebView that X5WebView wraps.
        android.webkit.WebSettings settings = ((android.webkit.WebView) web.getView()).getSettings();
        assertFalse(settings.getAllowFileAccessFromFileURLs() || settings.getAllowUniversalAccessFromFileURLs());
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.getMixedContentMode());
        // An empty map makes every localStorage read in the page-finished handling answer null.
        finishPage(new HashMap<>());
        assertEquals(100, ((NumberProgressBar) view(main, "number_progress_bar")).getProgress());
        assertEquals(View.GONE, view(main, "tcc_loadding").getVisibility());

        // An error on the page's own URL; the client answers with a dialog whose positive button
        // is labelled "确定".
        web.getWebViewClient().onReceivedError(web, -2, "net::ERR_FAILED", web.getUrl());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The negative button reloads the page exactly once.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Await.run(100);
        assertEquals(1, page.getReloadInvocations());

        // true means the back key was consumed; it opens the exit dialog and leaves the activity
        // running.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("退出游戏", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        assertFalse(main.isFinishing());

        // after a failed load, the next page that loads is reported as loaded
        final Boolean[] loaded = new Boolean[1];
        X5WebView other = new X5WebView(main);
        // The proxy records only onPageFinished's third argument, and every other method returns
        // null. It therefore fits only while the other methods the client calls return void or an
        // object type.
        other.initSettings(main, (X5WebView.IGameWebCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{X5WebView.IGameWebCallback.class}, (p, m, a) -> m.getName().equals("onPageFinished") ? loaded[0] = (Boolean) a[2] : null));
        // The error is reported for server.base before the page starts, then the page loads
        // normally.
        other.getWebViewClient().onReceivedError(other, -2, "net::ERR_FAILED", server.base);
        other.getWebViewClient().onPageStarted(other, server.base + "game/index.html", null);
        other.getWebViewClient().onPageFinished(other, server.base + "game/index.html");
        // loaded[0] stays null, and unboxing throws, if onPageFinished was never called.
        assertTrue(loaded[0]);
    }

    @Test
    public void loginAskedBeforeOverlayEndsRunsAfterItThenLogout() throws Exception {
        // nanoTime % 100000 keeps the name short while varying it between runs.
        String user = "shell" + System.nanoTime() % 100000;
        server.addAccount(user, "secret88");
        openGame();
        // Asked while the loading overlay still covers the page.
        bridge().onOriginalAndrSDKLogin();
        web.getWebViewClient().onPageFinished(web, web.getUrl()); // a redirect: the page finishes twice
        Await.run(600);
        // There is no login screen yet, even after the second page-finished and 600 of waiting.
        assertNull(shadowOf(main).peekNextStartedActivity());
        // Ending the overlay starts the login it held back.
        finishPage(new HashMap<>());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SdkLoginActivity.class.getName(), next.getComponent().getClassName());
        // Exactly one login screen, though the page finished more than once.
        assertNull(shadowOf(main).peekNextStartedActivity());
        Activity login = Robolectric.buildActivity(SdkLoginActivity.class, next).setup().get();
        ((TextView) view(login, "actv_account")).setText(user);
        ((TextView) view(login, "et_pwd")).setText("secret88");
        ((CheckBox) view(login, "cb_user_agreement")).setChecked(true);
        // Needs account, password and the agreement box ticked, as set above.
        view(login, "btn_account_login").performClick();
        // The app sends the login result to the page as callbackSDKLoginInfo, with a Base64
        // argument in single quotes.
        Await.until(() -> page.getLastLoadedUrl().startsWith("javascript:callbackSDKLoginInfo('"));
        String url = page.getLastLoadedUrl();
        // Base64.DEFAULT breaks its output into 76-character lines, so this checks that no line
        // break ended up inside the javascript: URL.
        assertFalse(url.contains("\n"));
        // The payload sits between the first and last single quote.
        JSONObject info = new JSONObject(new String(Base64.decode(url.substring(url.indexOf('\'') + 1, url.lastIndexOf('\'')), Base64.DEFAULT)));
        assertEquals(LoadConfig.JY_GAMEID, info.getString("game_id"));
        assertEquals(user, info.getJSONObject("data").getString("user_name"));
        // The token the page got is the one the server issued for this user.
        assertEquals(user, server.tokens.get(info.getJSONObject("data").getString("access_token")));

        assertNotNull(SessionTestSupport.withText(main.getWindow().getDecorView(), "用户中心"));

        // the WebView calls the bridge on its own thread
        final Throwable[] thrown = new Throwable[1];
        Thread bridgeThread = new Thread(() -> bridge().onOriginalAndrSDKlogout());
        // An exception on the bridge thread is captured here, since join alone would not report
        // it.
        bridgeThread.setUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
        bridgeThread.start();
        bridgeThread.join();
        assertNull(thrown[0]);
        Await.run(1000);
        // Taken after a second, so a report already in flight is counted before the 60-second
        // wait.
        int reports = server.hits.get("/sdk/online_time");
        Await.run(60000);
        assertFalse(JYSDKConfig.IS_LOGIN);
        assertEquals("", JYSDKConfig.Token);
        assertNull(SessionTestSupport.withText(main.getWindow().getDecorView(), "用户中心"));
        // An unchanged count shows the online-time reports stopped with logout.
        assertEquals(reports, (int) server.hits.get("/sdk/online_time"));
        // The anti-addiction receiver must be unregistered at logout.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.getBroadcastReceiver() instanceof AntiAddictionBroadcast));
        assertTrue(ShadowLog.getLogsForTag("JYGameSDK").stream().anyMatch(l -> l.msg.equals("logout JYGStatusCode.SUCCESS")));
    }

    @Test
    public void pageBridge() throws Exception {
        server.logs.clear();
        openGame();
        X5WebView.JSInterface js = bridge();
        // Single-quoted strings and unquoted keys: the bridge must accept this relaxed JSON.
        js.onRegister("{user_id:'10001',user_name:'u1',nick_name:'n1',mobile_phone:'',user_params:{username:'u1',password:'pw1'}}");
        Await.until(() -> logged("media_register") != null);
        // The backend gets the page's user id with "_" and the package name appended.
        assertEquals("10001_" + main.getPackageName(), logged("media_register").getAsJsonObject("params").get("user_id").getAsString());
        File gallery = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppInfo.getAppName());
        // After registering, there is exactly one file in the app's folder under the shared
        // Pictures directory.
        assertEquals(1, gallery.list().length);

        // product_price 600 is sent and "6.00" is expected below, so the price is passed on
        // divided by 100 with two decimals.
        js.onPaySuccess("{params:{cp_order_sn:'c1',access_token:'t',product_id:'gem60',product_name:'gem',product_desc:'d',"
                + "product_price:600},role:{role_id:'r1',role_name:'rn',role_level:'3',role_server_id:'s1',role_server_name:'sn'}}");
        Await.until(() -> logged("media_purchase") != null && paid("gem60") != null);
        assertEquals("6.00", paid("gem60").get("price"));

        Map<String, String> storage = new HashMap<>();
        storage.put("userInfo", "{\"user_id\":\"7\"}");
        storage.put("accountList", "[{\"username\":\"u1\"}]");
        storage.put("sns", "[{\"type\":\"qq\"}]");
        // Each key is answered from the map as a JSON string, as the engine would return it.
        finishPage(storage);
        js.getAccoutList();
        // pageArgument parses the argument of the javascript call the list was sent with.
        JSONObject list = pageArgument();
        assertEquals("7", list.getJSONObject("userInfo").getString("user_id"));
        assertEquals("u1", list.getJSONArray("accountList").getJSONObject(0).getString("username"));
        assertEquals("qq", list.getJSONArray("sns").getJSONObject(0).getString("type"));
        js.removeAccountList();
        js.getAccoutList();
        // After removal, the list reports userInfo as an empty object.
        assertEquals(0, pageArgument().getJSONObject("userInfo").length());

        js.getAlipayAndroid("{\"name\":\"it's\"}");
        // The single quote in the value is escaped as \' so it cannot end the JavaScript string
        // literal.
        assertEquals("javascript:getAccoutList_android('{\"name\":\"it\\'s\"}')", page.getLastLoadedUrl());

        // Alipay can't be reached from here: its answer (4000) comes back and is logged as a refusal, no cash-out
        js.onRedAuthorize("app_id=2021000000000000&scope=auth_user", "{\"red_id\":\"1\"}");
        // Waits for any authResult log, then checks that one carries status 4000.
        Await.until(() -> ShadowLog.getLogsForTag("JYGameSDK").stream().anyMatch(l -> l.msg.startsWith("authResult:")));
        assertTrue(ShadowLog.getLogsForTag("JYGameSDK").stream().anyMatch(l -> l.msg.contains("resultStatus={4000}")));
    }

    @Test
    public void linksFromThePageAndFileChooser() {
        openGame();
        WebViewClient client = web.getWebViewClient();
        final int[] payStarts = new int[1];
        // Counts calls of the start-dialog callback across the links below.
        web.setonStartDialog(() -> payStarts[0]++);
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
        // no activity resolves. The weixin link therefore finds no app, and the shell shows a
        // toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://wap/pay?id=1"));
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        alipay.activityInfo.name = "com.alipay.Pay";
        // Registers a resolver so the alipays link finds an app.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://pay?id=2")), alipay);
        for (String url : new String[]{"alipays://pay?id=2", "tel:4000012345", server.base + "game.apk"}) {
            assertTrue(client.shouldOverrideUrlLoading(web, url));
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(url, opened.getDataString());
            // Turned off after the first URL, so the tel and apk links start without a registered
            // handler.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        }
        // One toast, because only the weixin link failed.
        assertEquals(1, ShadowToast.shownToastCount());
        // Two of the four links triggered the start-dialog callback.
        assertEquals(2, payStarts[0]);

        final Uri[][] chosen = new Uri[1][];
        web.getWebChromeClient().onShowFileChooser(web, (ValueCallback<Uri[]>) uris -> chosen[0] = uris, null);
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        // A picked image reaches the page's callback as a one-element array.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        assertEquals("content://media/external/images/1", chosen[0][0].toString());
        web.getWebChromeClient().onShowFileChooser(web, (ValueCallback<Uri[]>) uris -> chosen[0] = uris, null);
        // Cancelling hands the callback null.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(chosen[0]);
    }

    @Test
    public void secondRequestForAnImageComesFromTheCache() throws Exception {
        openGame();
        // A query unique to this run, so an earlier cache entry cannot answer the first request.
        String url = server.base + "game/logo.png?v=" + System.nanoTime();
        // getOrDefault covers a path the server has not seen yet.
        int before = server.hits.getOrDefault("/game/logo.png", 0);
        WebResourceResponse first = web.getWebViewClient().shouldInterceptRequest(web, url);
        WebResourceResponse second = web.getWebViewClient().shouldInterceptRequest(web, url);
        // Two interceptions and one server hit: the second answer came from the cache with the
        // same bytes and MIME type.
        assertEquals(before + 1, (int) server.hits.get("/game/logo.png"));
        assertEquals("image/png", second.getMimeType());
        assertArrayEquals(first.getData().readAllBytes(), second.getData().readAllBytes());
        // null for the HTML page leaves its loading to the WebView.
        assertNull(web.getWebViewClient().shouldInterceptRequest(web, server.base + "game/index.html"));
    }

    @Test
    public void configWithoutBackendAnswersNetworkFailure() {
        String url = HttpUrlConstants.URL_H5_CONFIG;
        // Port 1 on the loopback address, so the connection fails at once when nothing listens
        // there.
        HttpUrlConstants.URL_H5_CONFIG = "http://127.0.0.1:1/h5/config";
        final String[] got = new String[1];
        try {
            new H5ConfigPresenterImp().config(RuntimeEnvironment.getApplication(), "7", (code, response) -> got[0] = response);
            Await.until(() -> got[0] != null);
        } finally {
            HttpUrlConstants.URL_H5_CONFIG = url;
        }
        // The presenter answers a failed connection with a response of code 1 and a
        // network-failure message.
        assertEquals(1, HandleResponse.handleCode(got[0]));
        assertEquals("网络连接失败", HandleResponse.handleMessage(got[0]));
    }

    private void openGame() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = (X5WebView) view(main, "x5_webview");
        page = shadowOf((android.webkit.WebView) web.getView());
        // Returns once the WebView has been given a URL.
        Await.until(() -> web.getUrl() != null);
    }

    /** The system's permission dialog, answered "deny" (the app goes on either way). */
    private static void denyPermissions(Activity splash) {
        // Takes the permission request the splash started for a result.
        Intent ask = shadowOf(splash).getNextStartedActivityForResult().intent;
        String[] names = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] denied = new int[names.length];
        // PERMISSION_DENIED is set for each requested name.
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        shadowOf(splash).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, denied));
        // Drops the head of the started-activity queue. The tests' later peeks read that queue and
        // expect the activity the app starts after the answer.
        shadowOf(splash).getNextStartedActivity();
    }

    private X5WebView.JSInterface bridge() {
        return (X5WebView.JSInterface) page.getJavascriptInterface("H5SdkJSNative");
    }

    /** The engine reports the page finished; the page's localStorage answers the app's scripts. */
    private void finishPage(Map<String, String> localStorage) {
        WebView engine = new WebView(main) {
            @Override
            public void evaluateJavascript(String script, ValueCallback<String> callback) {
                // The key is taken from a getItem('key') call in the script:
                // "localStorage.getItem('userInfo')" gives "userInfo". A script without such a
                // call stays whole and misses the map.
                String value = localStorage.get(script.replaceAll(".*getItem\\('(\\w+)'.*", "$1"));
                // JSONObject.quote wraps the value as a JSON string literal; a missing key answers
                // "null".
                callback.onReceiveValue(value == null ? "null" : JSONObject.quote(value));
            }
        };
        // The fake engine is passed instead of web, so the client's script calls reach the map.
        web.getWebViewClient().onPageFinished(engine, web.getUrl());
        // 6000 of waiting for the work the app starts after the page finished.
        Await.run(6000);
    }

    /** The JSON argument of the page call that the app last made through loadUrl("javascript:..."). */
    private JSONObject pageArgument() throws Exception {
        String url = page.getLastLoadedUrl();
        // Cuts between the first "('" and the last "')", then undoes the \' and \\ escapes before
        // parsing.
        return new JSONObject(url.substring(url.indexOf("('") + 2, url.lastIndexOf("')")).replace("\\'", "'").replace("\\\\", "\\"));
    }

    /** The latest log of this event that the backend got. */
    private JsonObject logged(String event) {
        JsonObject found = null;
        for (JsonObject log : server.logs) {
            // Every log is scanned and each match replaces the previous one, so the latest wins;
            // the result is null if none matches.
            found = event.equals(log.getAsJsonObject("params").get("event").getAsString()) ? log : found;
        }
        return found;
    }

    private Map<String, String> paid(String productId) {
        for (Map<String, String> e : server.cpsEvents) {
            // Returns the first payNotify event for the product, or null.
            if ("payNotify".equals(e.get("path")) && productId.equals(e.get("product_id"))) {
                return e;
            }
        }
        return null;
    }

    private static View view(Activity activity, String id) {
        // The id is looked up by resource name through ResourcesUtil.
        return activity.findViewById(ResourcesUtil.getIdId(activity, id));
    }
}
