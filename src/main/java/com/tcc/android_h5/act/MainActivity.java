/*
 * Hosts the H5 game in an X5WebView and connects the page to the platform SDK. onCreate sets up
 * the full-screen window and finds the views. doSDKInit then waits for the SDK init callback,
 * upgrades the configured game URL to https, and loads it into the web view and the cache
 * interceptor. Page events come back through the IGameWebCallback methods. onPageFinished runs a
 * progress animation that hides the loading overlay and sets loadingEnd. Only after that can a
 * login request from the page, remembered in isH5Login_main, start the SDK login, whose decrypted
 * result is pushed back into the page through JavaScript.
 */
package com.tcc.android_h5.act;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.galmeren.general.callback.JYGCallback;
import com.galmeren.jygeneralimp.api.JYGLogicImp;
import com.galmeren.jygeneralimp.api.StaPublic;
import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jygeneralimp.http.HandleConfig;
import com.galmeren.jygeneralimp.mvp.Imp.LogPresenterImp;
import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.galmeren.jypublictoolslib.http.HandleResponse;
import com.galmeren.jypublictoolslib.param.ParamHelper;
import com.galmeren.jypublictoolslib.permissions.JyPermissions;
import com.galmeren.jypublictoolslib.permissions.OnPermission;
import com.galmeren.jypublictoolslib.permissions.Permission;
import com.galmeren.jypublictoolslib.utils.AesEncryptionUtil;
import com.galmeren.jypublictoolslib.utils.LogUtil;
import com.galmeren.jypublictoolslib.utils.PermissionUtil;
import com.galmeren.jypublictoolslib.utils.ResourcesUtil;
import com.tcc.android_h5.api.H5ConfigPresenterImp;
import com.tcc.android_h5.dialog.ExitGameDialog;
import com.tcc.android_h5.utils.LoadGameConfig;
import com.tcc.android_h5.utils.ToastUtils;
import com.tcc.android_h5.x5WebView.X5WebView;
import com.tencent.smtt.sdk.WebView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class MainActivity extends Activity implements X5WebView.IGameWebCallback {
    private X5WebView x5_webview;
    private FrameLayout ll_loadding;
    private Handler mHandler;
    private Runnable mRunnable;
    private NumberProgressBar numberProgressBar;
    /**
     * Interval between progress ticks; at 10 points per tick, a bar starting at 0 reaches 100
     * after ten ticks, about five seconds.
     */
    private long delayMillis = 500;
    /**
     * Set when the loading animation reaches 100 or when sdkExit runs; once true it blocks any
     * further loading animation and allows the SDK login to start.
     */
    private boolean loadingEnd = false;
    /**
     * Last login flag the page sent through onOriginalAndrSDKLogin, kept so that a request
     * arriving before loading ends can be replayed when it ends.
     */
    private boolean isH5Login_main = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK receives onCreate with the same saved state before any window or view setup.
        JYGLogicImp.getInstance().onCreate(this, savedInstanceState);
        // Any exception from the version check is swallowed, so window setup continues without the
        // hardware flag.
        try {
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                // Turns on hardware acceleration, and only on API level 11 or higher.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
        // Keeps the screen on for the whole game session, and the next call hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The layout and view ids are looked up by name at runtime through ResourcesUtil, so these
        // resource names must exist in the packaged app.
        setContentView(ResourcesUtil.getLayoutId(this, "activity_main"));
        ll_loadding = findViewById(ResourcesUtil.getIdId(this, "tcc_loadding"));
        numberProgressBar = findViewById(ResourcesUtil.getIdId(this, "number_progress_bar"));
        mHandler = new Handler();
        x5_webview = findViewById(ResourcesUtil.getIdId(this, "x5_webview"));
        // The init callback is what loads the game page through x5_webview, so the web view must
        // already be found at this point.
        doSDKInit();
        // initSettings receives this activity twice, as context and as the
        // X5WebView.IGameWebCallback implementation that this class provides.
        x5_webview.initSettings(this, this);

    }


    /**
     * Only a result code of 0 loads the game; any other code is only logged and the web view stays
     * empty.
     */
    private void doSDKInit() {
        JYGLogicImp.getInstance().init(this, new JYGCallback<String>() {
            @Override
            public void callback(int code, String response) {
                LogUtil.e("doInit SUCCESS--------------------" + code);
                LogUtil.e("doInit SUCCESS--------------------" + response);
                if (code == 0) {
                    LogUtil.e("chromium", "doInit SUCCESS--------------------");
                    // Forces https: a URL starting with "http:" keeps everything from index 4 on,
                    // so "http:" followed by the rest becomes "https:" followed by the same rest.
                    // A URL already starting with "https" is left as it is.
                    if (!JYSDKConfig.iOS_return_url.startsWith("https")) {
                        JYSDKConfig.iOS_return_url = "https" + JYSDKConfig.iOS_return_url.substring(4, JYSDKConfig.iOS_return_url.length());
                    }
                    LogUtil.d("H5_url:" + JYSDKConfig.iOS_return_url);
                    x5_webview.loadUrl(JYSDKConfig.iOS_return_url);
                    // The cache interceptor is given the same URL and the web view's user-agent
                    // string, so it requests the page the same way the web view does.
                    WebViewCacheInterceptorInst.getInstance().loadUrl(JYSDKConfig.iOS_return_url, x5_webview.getSettings().getUserAgentString());

                }
            }
        });
    }

    private void requestPermission(Activity activity) {
        if (PermissionUtil.isOverMarshmallow()) {
            if (!JyPermissions.isHasPermission(activity, Permission.Group.PHONE_STATE) |
                    !JyPermissions.isHasPermission(activity, Permission.Group.STORAGE)) {
                JyPermissions.with(activity).permission(Permission.Group.PHONE_STATE, Permission.Group.STORAGE)
                        .request(new OnPermission() {
                            @Override
                            public void hasPermission(List<String> granted, boolean isAll) {
                                if (isAll) {
                                    doInit(MainActivity.this);
                                }
                            }

                            @Override
                            public void noPermission(List<String> denied, boolean never) {
                                doInit(MainActivity.this);
                            }
                        });
            } else {
                doInit(this);
            }
        } else {
            doInit(this);
        }
    }

    private void doInit(Context context) {
        LoadConfig.JY_AD_CHANNEL = StaPublic.getInstance().getTag(context);
        new LogPresenterImp().sendLog(context, "active", StaPublic.getInstance().getTag(context), new JYGCallback<String>() {
            @Override
            public void callback(int code, String response) {
                int responseCode = HandleResponse.handleCode(response);
                String message = HandleResponse.handleMessage(response);
                if (responseCode != 0) {
                    ToastUtils.showCustomToast(MainActivity.this, message);
                }
            }
        });
        //获取配置项 web url
        new H5ConfigPresenterImp().config(context, LoadGameConfig.GAME_PROJECT_ID, new JYGCallback<String>() {
            @Override
            public void callback(int code, String response) {
                int responseCode = HandleResponse.handleCode(response);
                if (responseCode == 0) {
                    HandleConfig.handle(response);
                    JYSDKConfig.IS_INIT = true;
                    if (!JYSDKConfig.iOS_return_url.startsWith("https")) {
                        JYSDKConfig.iOS_return_url = "https" + JYSDKConfig.iOS_return_url.substring(4, JYSDKConfig.iOS_return_url.length());
                    }
                    LogUtil.d("H5-url " + JYSDKConfig.iOS_return_url);
                    x5_webview.loadUrl(JYSDKConfig.iOS_return_url);
                    WebViewCacheInterceptorInst.getInstance().loadUrl(JYSDKConfig.iOS_return_url, x5_webview.getSettings().getUserAgentString());
                } else {
                    new ExitGameDialog.Builder(context).setTitle("网络连接失败,请退出游戏重试").setNegativeButton("重试", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            doInit(MainActivity.this);
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            StaPublic.getInstance().exitSdk();
                            sdkExit();
                        }
                    }).show();
                }
            }
        });
        /** 初始化视频插件 **/
        StaPublic.getInstance().initMediaPluginlib(context);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens a confirm dialog instead of leaving. Cancel only dismisses it; confirm tells
        // the SDK to exit and then leaves through sdkExit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtil.d("exitGame 返回键退出------------------------");
            new ExitGameDialog.Builder(this).setTitle("退出游戏").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    StaPublic.getInstance().exitSdk();
                    sdkExit();
                }
            }).show();
            // Returning true consumes the key, and onBackPressed below is empty, so the back key
            // never finishes the activity by itself.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        StaPublic.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StaPublic.getInstance().onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        StaPublic.getInstance().onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StaPublic.getInstance().onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        StaPublic.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        // Removes a pending progress tick so it cannot touch the views after the activity is
        // destroyed.
        mHandler.removeCallbacks(mRunnable);

        if (x5_webview != null) {
            // Teardown order: blank the page and stop loading, detach the view from its parent,
            // clear its history, then destroy it and drop the reference.
            x5_webview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            x5_webview.stopLoading();
            ViewGroup vg = (ViewGroup) x5_webview.getParent();
            if (vg != null) {
                vg.removeView(x5_webview);
            }
            x5_webview.clearHistory();
            x5_webview.destroy();
            x5_webview = null;
        }
        super.onDestroy();
        // StaPublic receives onDestroy only after the web view is gone and the framework's
        // onDestroy has run.
        StaPublic.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to the web view first, then to the framework.
        x5_webview.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

    }

    /**
     * Sends the user to the home screen, then ends the whole process with System.exit(0).
     */
    private void sdkExit() {
        // Set first so that a page finishing during the exit starts no new loading animation.
        loadingEnd = true;
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(home);
        System.exit(0);
    }

    /**
     * Stores the request, then starts the SDK login only when the page asked for it and loading
     * has ended. Example: a true request that arrives while the bar is at 60 is only stored. When
     * the bar reaches 100, onPageFinished's runnable calls this again with the stored true, and
     * the login starts.
     */
    private void loginMethod(boolean isH5Login) {
        isH5Login_main = isH5Login;
        LogUtil.d("loginMethod---" + isH5Login_main);
        if (isH5Login_main & loadingEnd) {
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The SDK login is started on the UI thread, and the callback's code selects
                    // the outcome.
                    JYGLogicImp.getInstance().login(MainActivity.this, new JYGCallback<Bundle>() {
                        @Override
                        public void callback(int code, Bundle bundle) {
                            // "handback_data" is read before the switch and is the encrypted login
                            // payload that case 0 decrypts.
                            String str = bundle.getString("handback_data");
                            LogUtil.d("handback_data str：" + str);
                            switch (code) {
                                case 0:
                                    LogUtil.d("login JYGStatusCode.SUCCESS");
                                    JYSDKConfig.IS_FLOAT_WIN = 0;
                                    try {
                                        // Case 0 AES-decrypts the payload, parses it as JSON and
                                        // nests it under "data" in the base parameters from
                                        // ParamHelper.jsonParam(). The whole object is then
                                        // Base64-encoded for the page.
                                        JSONObject object = ParamHelper.jsonParam();
                                        String decrypt = AesEncryptionUtil.decrypt(str);
                                        object.put("data", new JSONObject(decrypt));
                                        // NO_WRAP: the result goes into a single-quoted JavaScript
                                        // string literal, which can't hold line breaks.
                                        final String base_str = Base64.encodeToString(object.toString().getBytes(), Base64.NO_WRAP);
                                        LogUtil.d("onOriginalAndrSDKLogin64======" + base_str);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Calls the page's callbackSDKLoginInfo with the
                                                // Base64 text, posted to the UI thread where the web
                                                // view is used.
                                                x5_webview.loadUrl("javascript:callbackSDKLoginInfo('" + base_str + "')");
                                            }
                                        });
                                    } catch (JSONException e) {
                                        // If the decrypted text is not valid JSON, the error is
                                        // only printed and the page receives no login info.
                                        e.printStackTrace();
                                    }
                                    break;
                                // A failure code is only logged, and codes other than 0 and 1 fall
                                // through the switch with no action.
                                case 1:
                                    LogUtil.d("login JYGStatusCode.FAILURE:" + bundle.toString());
                                    break;
                            }
                        }
                    });
                }
            });

        }
    }

    @Override
    public void onPageFinished(WebView webView, String url, boolean isLoginSuccess) {
        // After loading has ended, later page loads start no new animation and the overlay stays
        // hidden.
        if (!loadingEnd) {
            // A page can finish more than once (redirects); only the latest runnable ticks on.
            mHandler.removeCallbacks(mRunnable);
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    // Each tick adds 10 and reposts itself after delayMillis. The tick that sees
                    // exactly 100 hides the overlay, stops, marks loading as ended and replays any
                    // stored login request.
                    if (numberProgressBar.getProgress() != 100) {
                        numberProgressBar.setProgress(numberProgressBar.getProgress() + 10);
                        mHandler.postDelayed(this, delayMillis);
                    } else {
                        ll_loadding.setVisibility(View.GONE);
                        mHandler.removeCallbacks(mRunnable);
                        loadingEnd = true;
                        // Replays the page's stored login request, which loginMethod could not
                        // start while loadingEnd was false.
                        loginMethod(isH5Login_main);
                    }
                }
            };
            mHandler.post(mRunnable);
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // Any load error shows a retry-or-exit dialog. Retry dismisses it and reloads the failing
        // web view; confirm exits the SDK and then the process through sdkExit.
        new ExitGameDialog.Builder(this).setTitle("网络连接失败,请退出游戏重试").setNegativeButton("重试", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                webView.reload();
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StaPublic.getInstance().exitSdk();
                sdkExit();
            }
        }).create().show();
    }

    @Override
    public void onOriginalAndrSDKLogin(boolean isH5Login) {
        // The page's login request starts at once if loading has ended; otherwise it is stored for
        // the end of the loading animation.
        loginMethod(isH5Login);
    }

    @Override
    public void onOriginalAndrSDKlogout() {
        LogUtil.d("onOriginalAndrSDKlogout--------------------");
        // Logs out through the SDK on the UI thread; both outcomes are only logged, and the page
        // gets no notice of the result.
        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JYGLogicImp.getInstance().logout(MainActivity.this, new JYGCallback<String>() {
                    @Override
                    public void callback(int code, String response) {
                        LogUtil.d("logout JYGStatusCode.SUCCESS");
                        switch (code) {
                            case 0:
                                LogUtil.d("logout JYGStatusCode.SUCCESS");
                                break;
                            case 1:
                                LogUtil.d("logout JYGStatusCode.FAILURE");

                                break;
                        }
                    }
                });
            }
        });
    }
}
