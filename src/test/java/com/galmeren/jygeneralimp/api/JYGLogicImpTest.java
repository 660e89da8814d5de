/*
 * Robolectric tests of the SDK session against the fake backend from SessionTestSupport. Each test
 * drives login, logout or the online timer through JYGLogicImp, then checks JYSDKConfig flags, the
 * activity the game started, the dialogs shown and what the backend recorded. Server settings such
 * as onlineLimitSeconds are set before login, so the behaviour under test follows from that login.
 */
package com.galmeren.jygeneralimp.api;

import static com.galmeren.jysdklib.SessionTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.galmeren.jysdklib.SessionTestSupport;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.galmeren.jypublictoolslib.utils.AesEncryptionUtil;
import com.galmeren.jysdklib.GameSdkLogic;
import com.galmeren.jysdklib.ui.activity.JYSdkBindActivity;
import com.galmeren.jysdklib.ui.activity.SdkLoginActivity;
import com.galmeren.jysdklib.ui.dialog.IdCheckDialog;
import com.galmeren.jysdklib.ui.dialog.NoticeInfoDialog;
import com.galmeren.jysdklib.ui.dialog.TipsDialog;

import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;

/** The facade, the post-login steps, token login, anti-addiction. */
public class JYGLogicImpTest extends SessionTestSupport {

    /**
     * Full round trip: the login bundle's token matches JYSDKConfig.Token and its handback_data
     * decrypts to the account's user_id, and the float button appears. Logout then clears the
     * session and removes the button, and the next login shows the login screen.
     */
    @Test
    public void facadeRunsTheSession() throws Exception {
        assertSame(game, GameSdkLogic.getInstance().getContext());
        assertEquals(server.base + "game/index.html", JYSDKConfig.iOS_return_url);
        String user = newAccount();
        Bundle bundle = login(game, user);
        assertTrue(JYSDKConfig.IS_LOGIN);
        assertEquals(JYSDKConfig.Token, bundle.getString("access_token"));
        JSONObject handback = new JSONObject(AesEncryptionUtil.decrypt(bundle.getString("handback_data")));
        assertEquals(server.accounts.get(user).userId, handback.getString("user_id"));
        assertNotNull(withText(game.getWindow().getDecorView(), "用户中心"));

        // -1 is a sentinel: the check fails if the logout callback has not run by the time the
        // assertion reads it.
        int[] code = {-1};
        JYGLogicImp.getInstance().logout(game, (c, response) -> code[0] = c);
        assertEquals(0, code[0]);
        assertFalse(JYSDKConfig.IS_LOGIN);
        assertEquals("", JYSDKConfig.Token);
        assertNull(withText(game.getWindow().getDecorView(), "用户中心"));
        // the session is over: the next login opens the login screen
        JYGLogicImp.getInstance().login(game, (c, b) -> { });
        assertEquals(SdkLoginActivity.class.getName(), nextStarted(game));
    }

    /**
     * With project id 0 and the stored game URL cleared, init reports code "1" with the backend's
     * message; the finally block puts the original project id back for later tests.
     */
    @Test
    public void initAnswersOneWithoutGameUrl() {
        String project = LoadConfig.JY_PROJECT_ID;
        JYSDKConfig.iOS_return_url = "";
        LoadConfig.JY_PROJECT_ID = "0";
        try {
            String[] got = init(game);
            assertEquals("1", got[0]);
            assertEquals("项目不存在", got[1]);
        } finally {
            LoadConfig.JY_PROJECT_ID = project;
        }
    }

    /**
     * With bind_phone on, a notice enabled and a zero online limit, one login yields the notice,
     * the ID check, the bind screen and a visitor tip, and the media_register and reg events once
     * each.
     */
    @Test
    public void postLoginSteps() {
        server.config.addProperty("bind_phone", 1);
        server.notice.isEnabled = 1;
        server.notice.content = "开服公告";
        server.onlineLimitSeconds = 0;
        init(game);
        String user = newAccount();
        String uid = server.accounts.get(user).userId;
        login(game, user);
        assertEquals("开服公告", text(waitShown(NoticeInfoDialog.class), "tv_notice_des"));
        assertNotNull(shown(IdCheckDialog.class));
        assertEquals(JYSdkBindActivity.class.getName(), nextStarted(game));
        assertTrue(text(waitShown(TipsDialog.class), "tv_tips_body").contains("游客"));
        waitFor(() -> events("media_register", uid) == 1 && events("reg", uid) == 1);

        // A second login of the same account adds a login event while media_register stays at 1,
        // so registration is reported only once per account.
        JYGLogicImp.getInstance().logout(game, null);
        login(game, user);
        waitFor(() -> events("login", uid) == 1);
        assertEquals(1, events("media_register", uid));
    }

    /**
     * A fresh game instance logs in from the saved token without starting any activity, and its
     * switch-account button logs out and opens the login screen.
     */
    @Test
    public void savedSessionLogsInByTokenAndSwitchesAccount() {
        login(game, newAccount());
        String token = JYSDKConfig.Token;
        game = newGame();
        assertEquals(token, login(game, null).getString("access_token"));
        assertNull(nextStarted(game));
        // Advancing the main looper by one second lets delayed posts run before the 切换账号 button is
        // looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        withText(game.getWindow().getDecorView(), "切换账号").performClick();
        assertFalse(JYSDKConfig.IS_LOGIN);
        assertEquals(SdkLoginActivity.class.getName(), nextStarted(game));
    }

    /**
     * Once the backend forgets the token, token login fails and the login screen opens; waitFor
     * covers the asynchronous request.
     */
    @Test
    public void expiredSessionOpensLoginScreen() {
        login(game, newAccount());
        server.tokens.remove(JYSDKConfig.Token);
        game = newGame();
        JYGLogicImp.getInstance().login(game, (c, b) -> { });
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals(SdkLoginActivity.class.getName(), nextStarted(game));
    }

    /**
     * A visitor who reaches the limit gets 认证 and 退出. 认证 opens an IdCheckDialog whose skip button
     * is hidden, and after the timer restarts, a fresh prompt's 退出 logs out to the login screen.
     */
    @Test
    public void visitorTimeoutOffersVerificationOrLogout() {
        server.onlineLimitSeconds = 0;
        login(game, newAccount());
        TipsDialog tips = waitShown(TipsDialog.class);
        assertEquals("认证", text(tips, "btn_tips_positive"));
        assertEquals("退出", text(tips, "btn_tips_negative"));
        view(tips, "btn_tips_positive").performClick();
        IdCheckDialog check = shown(IdCheckDialog.class);
        assertTrue(check.isShowing());
        assertEquals(View.GONE, view(check, "btn_id_check_skip").getVisibility());

        check.dismiss();
        JYGLogicImp.starTimer();
        // Waiting for a TipsDialog other than tips makes sure the second prompt is a new dialog,
        // not the first one still on record.
        waitFor(() -> shown(TipsDialog.class) != tips);
        view(shown(TipsDialog.class), "btn_tips_negative").performClick();
        assertFalse(JYSDKConfig.IS_LOGIN);
        assertEquals(SdkLoginActivity.class.getName(), nextStarted(game));
    }

    /**
     * A verified 15-year-old at the limit gets a 未成年 notice with only a positive button, which
     * logs out. A verified 30-year-old gets neither a new prompt nor an ID check within 500 ms of
     * the timer restarting.
     */
    @Test
    public void minorTimeoutLogsOutAndAdultSeesNothing() {
        server.onlineLimitSeconds = 0;
        String minor = newAccount();
        verified(minor, 15);
        login(game, minor);
        TipsDialog tips = waitShown(TipsDialog.class);
        assertTrue(text(tips, "tv_tips_body").contains("未成年"));
        assertEquals(View.GONE, view(tips, "btn_tips_negative").getVisibility());
        view(tips, "btn_tips_positive").performClick();
        assertFalse(JYSDKConfig.IS_LOGIN);

        String adult = newAccount();
        verified(adult, 30);
        login(game, adult);
        JYGLogicImp.starTimer();
        settle(500);
        // assertSame proves that no TipsDialog newer than the minor's appeared.
        assertSame(tips, shown(TipsDialog.class));
        assertNull(shown(IdCheckDialog.class));
    }

    /**
     * Marks the backend account as real-name verified with the given age, so a test can log in as
     * a verified minor or adult.
     */
    private static void verified(String user, int age) {
        server.accounts.get(user).realNameAuth = 1;
        server.accounts.get(user).age = age;
    }

    /** How many log events and CPS reports of this name the backend got for this user id. */
    private static long events(String name, String uid) {
        // Logs count when params.event matches and user_id starts with the uid plus an underscore,
        // so uid 12 matches 12_a but not 123_a; has("user_id") comes first so logs without that
        // key are skipped before get. CPS entries need an exact user_id, and the two counts are
        // summed, so expecting 1 also rules out the event going out on both channels.
        return server.logs.stream().map(log -> log.getAsJsonObject("params")).filter(p -> p.has("user_id")
                && name.equals(p.get("event").getAsString()) && p.get("user_id").getAsString().startsWith(uid + "_")).count()
                + server.cpsEvents.stream().filter(e -> name.equals(e.get("path")) && uid.equals(e.get("user_id"))).count();
    }
}
