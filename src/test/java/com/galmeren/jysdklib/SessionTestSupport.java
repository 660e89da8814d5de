/*
 * Shared base for SDK session tests. Before each test it starts a game activity, hands it to the
 * JYGLogicImp facade and runs init against the local BackendServer. After each test it logs out
 * and puts the backend's switches back. The static helpers sign in through the real login screen,
 * find dialogs and views by resource name, and run the main looper until network answers arrive.
 * server and config are static: startGame sets them and endSession uses them, so startGame must
 * run before the other helpers.
 */
package com.galmeren.jysdklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galmeren.jygeneralimp.api.JYGLogicImp;
import com.galmeren.jypublictoolslib.utils.ResourcesUtil;
import com.galmeren.jysdklib.callback.CallbackManager;
import com.galmeren.jysdklib.ui.activity.SdkLoginActivity;
import com.galmeren.jysdklib.ui.dialog.DialogManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Shared steps of the SDK-session tests: a game activity, signing in, finding what the user sees. */
@RunWith(RobolectricTestRunner.class)
public abstract class SessionTestSupport {
    /**
     * Set before each test by startGameSession, and passed to endSession after it.
     */
    protected Activity game;

    @Before
    public void startGameSession() {
        game = startGame();
    }

    @After
    public void endGameSession() {
        endSession(game);
    }

    /**
     * Every account made by newAccount uses this password, and login types it on the login screen.
     */
    public static final String PASS = "secret88";
    /**
     * Account numbers start at a random offset so that names from separate runs are unlikely to
     * clash. With seq at 5, the name is "pl100005".
     */
    private static int seq = new Random().nextInt(900000);
    public static BackendServer server;
    /**
     * Snapshot of the backend config taken in startGame and restored by endSession, so switches a
     * test changes do not leak into the next test.
     */
    private static JsonObject config;

    /** A game activity with the SDK config fetched by init. */
    public static Activity startGame() {
        server = BackendServer.start();
        config = server.config.deepCopy();
        Activity game = newGame();
        // A test session is only started if init answers with code "0".
        assertEquals("0", init(game)[0]);
        return game;
    }

    /** A new game activity handed to the facade (JYGLogicImp.onCreate). */
    public static Activity newGame() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // onCreate receives a null saved state, the same as a first launch.
        JYGLogicImp.getInstance().onCreate(game, null);
        return game;
    }

    /** JYGLogicImp.init; returns {code, message}. */
    public static String[] init(Activity game) {
        // got[1] is written before got[0] because the wait only checks got[0].
        final String[] got = new String[2];
        JYGLogicImp.getInstance().init(game, (code, response) -> {
            got[1] = response;
            got[0] = "" + code;
        });
        waitFor(() -> got[0] != null);
        return got;
    }

    /** Ends the session and puts the backend's switches back. */
    public static void endSession(Activity game) {
        // Logging out with a null callback, then removing the dialog and clearing the notice
        // callback, leaves JYGLogicImp with no session for the next test.
        JYGLogicImp.getInstance().logout(game, null);
        DialogManager.getInstance().removeDialog();
        CallbackManager.setNoticeInfoBack(null);
        server.config = config;
        // The notice and the online limit are separate fields on the server, not part of the
        // config, so they are reset here by hand.
        server.notice.isEnabled = 0;
        server.onlineLimitSeconds = 3600;
    }

    public static String newAccount() {
        // seq is static, so names stay unique across every test class in the same JVM.
        String name = "pl" + (100000 + seq++);
        server.addAccount(name, PASS);
        return name;
    }

    /** JYGLogicImp.login; when the login screen opens, signs in there (user == null: no screen may open). */
    public static Bundle login(Activity game, String user) {
        final Bundle[] got = new Bundle[1];
        JYGLogicImp.getInstance().login(game, (code, bundle) -> got[0] = bundle);
        if (user != null) {
            // The facade must have opened SdkLoginActivity. The screen is then built from that
            // same intent, so it receives the extras the facade set.
            Intent next = shadowOf(game).getNextStartedActivity();
            assertEquals(SdkLoginActivity.class.getName(), next.getComponent().getClassName());
            View screen = Robolectric.buildActivity(SdkLoginActivity.class, next).setup().get().getWindow().getDecorView();
            ((TextView) view(screen, "actv_account")).setText(user);
            ((TextView) view(screen, "et_pwd")).setText(PASS);
            ((CheckBox) view(screen, "cb_user_agreement")).setChecked(true);
            // Clicking the login button with the fields filled in and the agreement box ticked
            // goes through the same path a user's sign-in would.
            view(screen, "btn_account_login").performClick();
        }
        // For both branches, the wait ends when the login callback delivers its Bundle.
        waitFor(() -> got[0] != null);
        return got[0];
    }

    public static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Gives null when no activity was started, and otherwise the class name of the next
        // started activity.
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The latest dialog of this type shown since the test began, or null. */
    public static <T extends Dialog> T shown(Class<T> type) {
        // Robolectric keeps every dialog shown in the test in order, so scanning from the end
        // finds the newest one of the type.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i))) {
                return type.cast(dialogs.get(i));
            }
        }
        return null;
    }

    public static <T extends Dialog> T waitShown(Class<T> type) {
        // shown is checked again after the wait so that the caller gets the dialog itself, not
        // just the condition.
        waitFor(() -> shown(type) != null);
        return shown(type);
    }

    public static View view(View root, String idName) {
        // IDs are looked up by resource name through ResourcesUtil.
        return root.findViewById(ResourcesUtil.getIdId(root.getContext(), idName));
    }

    public static View view(Dialog dialog, String idName) {
        return view(dialog.getWindow().getDecorView(), idName);
    }

    public static String text(Dialog dialog, String idName) {
        // Works only for views that are TextViews; any other view type makes the cast throw.
        return ((TextView) view(dialog, idName)).getText().toString();
    }

    /** The first TextView (or Button) under root showing this text, or null. */
    public static TextView withText(View root, String text) {
        // The search is depth-first: the root is checked, then each child's subtree in order, so
        // the first match in layout order is returned.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until cond holds (network answers arrive on it), at most 5 s. */
    public static void waitFor(BooleanSupplier cond) {
        // Unlike Await.until, the wait moves forward in steps of 20 ms of real time and does not
        // advance the looper's clock.
        long end = System.currentTimeMillis() + 5000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            settle(20);
        }
        assertTrue("timed out", cond.getAsBoolean());
    }

    /** Lets the network and the main looper run for a while (to see that nothing happens). */
    public static void settle(long millis) {
        // idle runs only tasks that are due now. Running it before the sleep starts work that is
        // already posted, and running it after delivers callbacks that network threads posted
        // during the sleep.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
