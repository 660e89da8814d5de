/*
 * Base for the screen tests. Before each test it starts the test backend, resets the SDK's static
 * config flags, builds a bare Activity to stand as the game, and runs the SDK's onCreate on it;
 * after each test it logs out. Robolectric only records activity launches, so show() takes the
 * next started intent for a class from the application's queue and builds that activity. The other
 * helpers find views by resource id name in an activity or a dialog, to click, type or read them.
 * waitUntil and pass drive the main looper, where network answers and timers are delivered.
 */
package com.galmeren.jysdklib.ui.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galmeren.jygeneralimp.api.JYGLogicImp;
import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.galmeren.jypublictoolslib.utils.ResourcesUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** The game's activity with the SDK started on it, the backend replacement, and screen helpers. */
public abstract class SdkScreenTestBase {
    protected BackendServer server;
    protected Activity game;
    /** What the game's login callback got: the Bundle plus "code". */
    protected final List<Bundle> logins = new ArrayList<>();

    @Before
    public void startSdk() {
        server = BackendServer.start();
        // These fields are static and outlive a single test, so each test resets them to known
        // values first.
        JYSDKConfig.IS_BIND_PHONE = 0;
        JYSDKConfig.REAL_NAME_AUTH = 0;
        JYSDKConfig.ANTI_INDULGENCE = 0;
        JYSDKConfig.CUSTOMER_SERVICE = "1";
        JYSDKConfig.CUSTOMER_SERVICE_URL = "";
        LoadConfig.JY_WORK_ORDER_URL = "";
        game = Robolectric.buildActivity(Activity.class).setup().get();
        JYGLogicImp.getInstance().onCreate(game, null);
    }

    @After
    public void endSession() {
        // Logging out after every test means the next test starts with no session.
        JYGLogicImp.getInstance().logout(game, null);
    }

    /** The game asks the SDK to log in (no saved session): the login screen it opens. */
    protected SdkLoginActivity openLogin() {
        // The code is put into the callback's own bundle, so one Bundle carries both the SDK's
        // data and the result code.
        JYGLogicImp.getInstance().login(game, (code, bundle) -> {
            bundle.putInt("code", code);
            logins.add(bundle);
        });
        return show(SdkLoginActivity.class);
    }

    /** A new account signed in on that screen. */
    protected BackendServer.Account signedIn(String user) {
        // Every account made here uses the same fixed password, "pass1234".
        BackendServer.Account acc = server.addAccount(user, "pass1234");
        login(openLogin(), user, "pass1234");
        waitUntil(() -> logins.size() == 1);
        return acc;
    }

    /**
     * Switches to the account tab, fills in both fields, ticks the agreement and submits; the
     * result arrives later through logins.
     */
    protected void login(Activity a, String user, String pwd) {
        click(a, "tv_account_login");
        type(a, "actv_account", user);
        type(a, "et_pwd", pwd);
        agree(a);
        click(a, "btn_account_login");
    }

    protected int lastLoginCode() {
        // Throws if no login has been recorded yet.
        return logins.get(logins.size() - 1).getInt("code");
    }

    protected static <T extends Activity> T show(Class<T> cls) {
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }

    protected static Intent started(Class<?> cls) {
        Intent i;
        // Drains the application's started queue until it finds an intent for cls. Any intents for
        // other classes are thrown away on the way, so a later call cannot find them.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                return i;
            }
        }
        fail(cls.getSimpleName() + " was not started");
        // fail() throws, so this return only satisfies the compiler.
        return null;
    }

    /** A view of an activity or a dialog, by id name. */
    protected static <V extends View> V view(Object host, String name) {
        // A dialog resolves ids through its own context; in every other case the host is taken as
        // an Activity.
        Context ctx = host instanceof Dialog ? ((Dialog) host).getContext() : (Context) host;
        int id = ResourcesUtil.getIdId(ctx, name);
        return host instanceof Dialog ? ((Dialog) host).findViewById(id) : ((Activity) host).findViewById(id);
    }

    protected static void click(Object host, String name) {
        view(host, name).performClick();
    }

    protected static void type(Object host, String name, String text) {
        ((TextView) view(host, name)).setText(text);
    }

    protected static String text(Object host, String name) {
        return ((TextView) view(host, name)).getText().toString();
    }

    protected static void agree(Activity a) {
        ((CheckBox) view(a, "cb_user_agreement")).setChecked(true);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String otherCode(String code) {
        // Always returns a different six-digit code: "111111" when the real one is "000000", and
        // "000000" otherwise.
        return code.equals("000000") ? "111111" : "000000";
    }

    /** Runs the main looper until the condition holds (network answers arrive there), 5 s at most. */
    protected static void waitUntil(BooleanSupplier condition) {
        // A wall-clock limit of 5000 ms. Each round idles the looper, checks the condition, then
        // sleeps 20 ms so that background requests can post their answers.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after the condition, so a condition met in the last
            // round still passes.
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void pass(int seconds) {
        // Moves the main looper's clock forward, running delayed tasks such as countdowns on the
        // way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
