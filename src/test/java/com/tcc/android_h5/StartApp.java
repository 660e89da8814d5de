/*
 * Drives the whole app under Robolectric for up to 20 seconds of wall-clock time, and the variable
 * shown holds the activity most recently built. Each pass of the polling loop answers a pending
 * permission request and moves on to any activity the current one started, screenshotting the one
 * it leaves. It also searches the current window for a WebView until one reports a URL. show,
 * answerPermissionRequest, find and screenshot hold no state of their own. The final assertion
 * expects MainActivity to be the last activity reached.
 */
package com.tcc.android_h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.galmeren.jypublictoolslib.http.Await;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/**
 * The start command: the backend replacement plus the app under Robolectric as its host. Launches
 * the manifest's launcher activity, answers the permission request with "allow", runs the main
 * looper, follows each activity the app starts, tells the app's WebViewClient that the game page
 * finished loading (Robolectric's WebView loads nothing) and saves a PNG of each screen in target/.
 * Run: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Activity shown = show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        WebView webView = null;
        // The deadline is wall-clock time, so how many passes fit depends on how long each
        // Await.run call takes.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            Await.run(100);
            answerPermissionRequest(app, shown);
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // followed once; intents without a component are skipped.
            Intent next = shadowOf(shown).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                screenshot(shown);
                shown = show(next);
            }
            // Once found, the WebView is kept, so a later activity without one does not reset the
            // search.
            webView = webView != null ? webView : find(shown.getWindow().getDecorView(), WebView.class);
            if (webView != null && webView.getUrl() != null) {
                break;
            }
        }
        assertNotNull("no page loaded in " + shown, webView);
        String url = webView.getUrl();
        System.out.println("[start] WebView loaded " + url);
        // Given the same URL the WebView reports, so the app's client handles it as its own page.
        webView.getWebViewClient().onPageFinished(webView, url);
        // 80 calls of Await.run(100) give the app's work after the page finished 8000 in total
        // before the last screenshot.
        for (int i = 0; i < 80; i++) {
            Await.run(100);
        }
        screenshot(shown);
        assertEquals("com.tcc.android_h5.act.MainActivity", shown.getClass().getName());
    }

    private static Activity show(Intent intent) throws Exception {
        // The component's class is loaded by name; asSubclass throws ClassCastException if it is
        // not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, postCreate, resume and visible. The
        // intent is passed so its extras reach the activity.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("[start] shown: " + type.getName());
        return activity;
    }

    /** The system's permission dialog, answered with "allow". */
    private static void answerPermissionRequest(Application app, Activity activity) {
        // Only peeked first, so a request for some other result stays queued untouched.
        ShadowActivity.IntentForResult ask = shadowOf(activity).peekNextStartedActivityForResult();
        if (ask == null || !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(ask.intent.getAction())) {
            return;
        }
        // Consumed only now, so the same request is not answered again on the next pass.
        shadowOf(activity).getNextStartedActivityForResult();
        String[] names = ask.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Granting on the shadow application as well makes later permission checks agree with the
        // result sent back.
        shadowOf(app).grantPermissions(names);
        System.out.println("[start] permissions granted: " + String.join(", ", names));
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]);
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, answer);
    }

    private static <T> T find(View view, Class<T> type) {
        // The search is depth-first and pre-order: the view itself is tested before its children,
        // and the first match returns. For a view that is not a group, the loop ends at once.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void screenshot(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // createBitmap throws IllegalArgumentException when the decor view has zero width or
        // height, such as before its first layout.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The name is the activity's simple class name, so a second screenshot of the same class
        // overwrites the first; FileOutputStream fails if target does not exist.
        File file = new File("target", activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screenshot " + file);
    }
}
