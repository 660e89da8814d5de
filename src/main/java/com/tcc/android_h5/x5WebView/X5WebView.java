/*
 * Hosts an H5 game page in a Tencent X5 WebView, handles its navigation and alerts, and connects
 * it to native account, payment-logging and red-packet code. initSettings must run first, because
 * it stores the context and callback, configures storage and caching, registers the JSInterface
 * bridge, and installs the view and chrome clients. When a page finishes loading, its localStorage
 * entries userInfo, accountList and sns are copied into the "tcc_userInfo" preferences as Base64.
 * The bridge's getAccoutList reads those entries back and pushes them into the page. The
 * loadSuccess flag is set by onPageStarted and onReceivedError and reported to IGameWebCallback
 * from onPageFinished.
 */
package com.tcc.android_h5.x5WebView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.galmeren.general.callback.JYGCallback;
import com.galmeren.general.model.JYPayParam;
import com.galmeren.jygeneralimp.api.StaPublic;
import com.galmeren.jygeneralimp.mvp.Imp.LogPresenterImp;
import com.galmeren.jypublictoolslib.bean.UserData;
import com.galmeren.jypublictoolslib.config.HttpUrlConstants;
import com.galmeren.jypublictoolslib.http.HandleResponse;
import com.galmeren.jypublictoolslib.http.HttpRequestUtil;
import com.galmeren.jypublictoolslib.utils.AppInfo;
import com.galmeren.jypublictoolslib.utils.LocalDataStore;
import com.galmeren.jypublictoolslib.utils.LogUtil;
import com.galmeren.jypublictoolslib.utils.RednvCashoutUtil;
import com.galmeren.jypublictoolslib.utils.ResourcesUtil;
import com.tcc.android_h5.cacheWebView.WebResourceRequestAdapter;
import com.tcc.android_h5.cacheWebView.WebResourceResponseAdapter;
import com.tcc.android_h5.imp.OnStartDialogInterface;
import com.galmeren.jypublictoolslib.bean.AuthResultBean;
import com.tcc.android_h5.utils.SaveBitmapUtils;
import com.tcc.android_h5.utils.ToastUtils;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.IOException;
import java.util.Map;
import java.util.SortedMap;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

/**
 * Nothing is configured at construction, so a caller must use initSettings(context, callback)
 * before loading content; until then mContext and mCallback are null.
 */
public class X5WebView extends WebView {
    /**
     * Set only by initSettings. Later code casts it to Activity to start choosers and post to the
     * UI thread, so it must be an Activity context.
     */
    private Context mContext;
    /**
     * Holds the page's pending file-chooser callback from onShowFileChooser until onActivityResult
     * answers it once and clears it.
     */
    private ValueCallback<Uri[]> mFilevalueCallback;

    //游戏登录、退出及页面加载事件的回调
    private IGameWebCallback mCallback;
    /**
     * Single-Uri chooser callback. onActivityResult checks it before the Uri[] callback and clears
     * it after delivery.
     */
    private ValueCallback<Uri> mValueCallback;
    /**
     * Request code that ties the chooser started in onShowFileChooser to the branch that handles
     * it in onActivityResult.
     */
    protected final int REQUEST_CODE_FILE_PICKER = 50000;
    /**
     * Volatile because it is written and read from web view client callbacks. It is reset to true
     * at each page start, turns false on any load error, and is reported as-is from
     * onPageFinished.
     */
    private volatile boolean loadSuccess;
    /**
     * Optional listener that startMobilePay notifies before launching an external payment app. It
     * stays null unless setonStartDialog is called.
     */
    private OnStartDialogInterface mOnStartDialogInterface;
    /**
     * Editor reassigned on each onPageFinished and used later by the asynchronous localStorage
     * callbacks of that same load.
     */
    private SharedPreferences.Editor edit;

    public X5WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public X5WebView(Context context) {
        super(context);
    }

    /**
     * Applies every web setting, remembers the context and game callback, and wires the bridge and
     * both clients. Image auto-loading is off below KitKat and is switched on in onPageFinished,
     * so on older devices images load only after the page's first finish.
     */
    public void initSettings(Context context, IGameWebCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getSettings().setLoadsImagesAutomatically(true);
        } else {
            getSettings().setLoadsImagesAutomatically(false);
        }
        this.mCallback = callback;
        this.mContext = context;
        // Starts as true, so a page that fails before any onPageStarted still reports from the
        // state the last callback left.
        loadSuccess = true;
        //启用JavaScript
        getSettings().setJavaScriptEnabled(true);
        //启用数据缓存
        getSettings().setAppCacheEnabled(true);
        // DOM storage must be on, because onPageFinished reads window.localStorage to copy account
        // data into preferences.
        getSettings().setDomStorageEnabled(true);
        getSettings().setDatabaseEnabled(true);
        // 使用默认缓存策略
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        //设为wideviewport才能识别meta tag viewport
        getSettings().setUseWideViewPort(true);
        //设定自适应屏幕，
        getSettings().setLoadWithOverviewMode(true);
        // 配置缓存的大小
        getSettings().setAppCacheMaxSize(Long.MAX_VALUE);
        // 配置缓存的路径
        String appCacheDir = mContext.getApplicationContext().getCacheDir()
                .getAbsolutePath();
        // App cache and database share the application's cache directory. Data stored there can be
        // removed when the system or the user clears the cache.
        getSettings().setAppCachePath(appCacheDir);
        getSettings().setDatabasePath(appCacheDir);
        // 允许加载本地资源
        getSettings().setAllowFileAccess(true);
        // 不同域名之间的跨域问题
        getSettings().setAllowFileAccessFromFileURLs(false);//通过file url加载的Javascript不能访问其他的源
        // File URLs can still be loaded, but script on them cannot reach other origins.
        getSettings().setAllowUniversalAccessFromFileURLs(false);//通过file url加载的Javascript不能访问所有的源
        getSettings().setAllowContentAccess(true);//允许访问Content Provider
        getSettings().setSavePassword(false);//关闭密码保存提醒功能
        //禁用网页表单缓存
        getSettings().setSaveFormData(false);
        //5.0以上不加载混合内容（https 页面里的 http 资源）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The framework constant is used here; for this to take effect, the X5 setting must
            // accept the same integer mode value.
            getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // The page reaches the bridge as window.H5SdkJSNative. The bridge receives this view so it
        // can call loadUrl to answer back into the page.
        addJavascriptInterface(new JSInterface(mContext, this), "H5SdkJSNative");
        setWebChromeClient();
        setWebViewClient();
        // The transparent colour is replaced straight away by the game_bg drawable looked up by
        // name, which then shows behind the page.
        setBackgroundColor(Color.TRANSPARENT);
        setBackgroundResource(ResourcesUtil.getDrawableId(context, "game_bg"));
    }

    /**
     * 设置WebView的WebViewClient类
     */
    private void setWebViewClient() {
        // Returning true from shouldOverrideUrlLoading stops the web view from loading the URL
        // itself; only the final else branch leaves the URL to the default handling.
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.d("shouldOverrideUrlLoading:" + url);
                // The weixin and alipays schemes are handed to an external app through
                // startMobilePay. If no app handles the intent, the thrown exception becomes a
                // toast saying the app is not installed.
                if (url.startsWith("weixin")) {
                    try {
                        startMobilePay(url);
                    } catch (Exception e) {
                        ToastUtils.showCustomToast(mContext, "未安装微信");
                    }
                } else if (url.startsWith("alipays")) {
                    try {
                        startMobilePay(url);
                    } catch (Exception e) {
                        ToastUtils.showCustomToast(mContext, "未安装支付宝");
                    }
                } else if (url.startsWith("tel:")) {
                    // Dial links open the system handler. A failure is swallowed, so the page
                    // stays where it was.
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        mContext.startActivity(intent);
                    } catch (Exception e) {

                    }

                } else if (url.endsWith(".apk")) {
                    // A URL ending in .apk is opened with ACTION_VIEW instead of being loaded.
                    // This start is not wrapped in try, so a missing handler throws out of the
                    // callback.
                    Uri download = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, download);
                    mContext.startActivity(intent);
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                // Each request first goes to the cache interceptor library. The adapter converts
                // that library's response type into the X5 WebResourceResponse.
                return WebResourceResponseAdapter.adapter(WebViewCacheInterceptorInst.getInstance().interceptRequest(url));
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                // Request-object form of the same interception. Here the X5 request is adapted to
                // the interceptor's type on the way in, and the response is adapted on the way
                // back.
                return WebResourceResponseAdapter.adapter(WebViewCacheInterceptorInst.getInstance().interceptRequest(WebResourceRequestAdapter.adapter(webResourceRequest)));
            }

            @Override
            public void onPageFinished(final WebView webView, String url) {
                // Turns on the image loading that initSettings left off below KitKat; on later
                // versions it is already true.
                if (!getSettings().getLoadsImagesAutomatically()) {
                    getSettings().setLoadsImagesAutomatically(true);
                }
                if (mCallback != null) {
                    // Reports whether any error occurred between this load's onPageStarted and
                    // now.
                    mCallback.onPageFinished(webView, url, loadSuccess);
                }
                SharedPreferences userInfo = mContext.getSharedPreferences("tcc_userInfo",
                        Context.MODE_PRIVATE);
                edit = userInfo.edit();

                // Each of the three localStorage reads below runs only on KitKat or later, because
                // evaluateJavascript needs that API level. Older devices never copy the data into
                // preferences.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(
                            "window.localStorage.getItem('userInfo');",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    // The result comes back as a JSON-encoded value: the text null
                                    // when the key is missing, or a quoted, escaped string. Both
                                    // empty and null results leave the stored value unchanged.
                                    if (TextUtils.isEmpty(value.toString())
                                            || value.toString().equals("null")) {
                                        return;
                                    } else {
                                        //去除前后的引号。转义字符转换。base64编码
                                        String substring = StringEscapeUtils.unescapeJava(value
                                                .toString()
                                                .substring(1, (value.toString().length() - 1)));
                                        // Example: the raw result "{\"id\":1}" loses its outer
                                        // quotes and is unescaped to {"id":1}. That text is
                                        // Base64-encoded with the default charset and stored under
                                        // userInfo, where getAccoutList decodes it.
                                        String encode = Base64.encodeToString(substring
                                                .getBytes(), Base64.DEFAULT);
                                        edit.putString("userInfo", encode);
                                        edit.apply();
                                    }

                                }
                            });
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(
                            "window.localStorage.getItem('accountList');",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    // Same unwrap-and-encode sequence for the accountList key.
                                    // getAccoutList expects this entry to decode to a JSON array.
                                    if (TextUtils.isEmpty(value.toString())
                                            || value.toString().equals("null")) {
                                        return;
                                    } else {
                                        //去除前后的引号。转义字符转换。base64编码
                                        String substring = StringEscapeUtils.unescapeJava(value
                                                .toString()
                                                .substring(1, (value.toString().length() - 1)));
                                        String encode = Base64.encodeToString(substring
                                                .getBytes(), Base64.DEFAULT);
                                        edit.putString("accountList", encode);
                                        edit.apply();
                                    }

                                }
                            });
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(
                            "window.localStorage.getItem('sns');",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    // Same sequence for the sns key, which is also read back as a
                                    // JSON array.
                                    if (TextUtils.isEmpty(value.toString())
                                            || value.toString().equals("null")) {
                                        return;
                                    } else {
                                        //去除前后的引号。转义字符转换。base64编码
                                        String substring = StringEscapeUtils.unescapeJava(value
                                                .toString()
                                                .substring(1, (value.toString().length() - 1)));
                                        String encode = Base64.encodeToString(substring
                                                .getBytes(), Base64.DEFAULT);
                                        edit.putString("sns", encode);
                                        edit.apply();
                                        LogUtil.d("============sns=======" + encode);
                                    }

                                }
                            });
                }

            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // Marks the current load as failed. The flag stays false until the next
                // onPageStarted, so the following onPageFinished reports the failure.
                loadSuccess = false;
                if (mCallback != null) {
                    mCallback.onReceivedError(webView, errorCode, description, failingUrl);
                }
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Clears any failure left from a previous page so each navigation is judged on its
                // own errors.
                loadSuccess = true;
            }

        });
    }


    /**
     * 设置WebView的WebChromeClient类
     */
    private void setWebChromeClient() {
        // Replaces the default script dialogs and file inputs with native ones built on the host
        // Activity.
        setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

                // Shows the page's alert as a native dialog. It cannot be cancelled, so the only
                // way out is OK, which confirms the JsResult and lets the page's script continue.
                AlertDialog.Builder b = new AlertDialog.Builder(mContext);
                b.setMessage(message);
                b.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });
                b.setCancelable(false);
                b.create().show();
                return true;
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Keeps the page's callback until the result arrives. The chooser accepts any MIME
                // type in openable form and is launched through the host Activity. Its result
                // reaches onActivityResult only if that Activity forwards it.
                mFilevalueCallback = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                ((Activity) mContext).startActivityForResult(Intent.createChooser(
                        i, "选择文件"),REQUEST_CODE_FILE_PICKER);
                return true;
            }
        });
    }

    /**
     * 判断是不是资源图片
     */
    private boolean isResources(String s) {
        // Returns true for png, jpg, jpeg, ico or gif written exactly like that. Empty or null
        // input returns false.
        if (TextUtils.isEmpty(s)) {
            return false;
        } else {
            return s.equals("png") || s.equals("jpg")
                    || s.equals("jpeg") || s.equals("ico") || s.equals("gif");
        }
    }


    public class JSInterface {
        Context context;
        X5WebView webView;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        /**
         * Declared but not read by any method of this class.
         */
        private String redparams;

        public JSInterface(Context context, X5WebView webView) {
            super();
            this.context = context;
            this.webView = webView;
        }

        /**
         * 注册
         */
        @JavascriptInterface
        public void onRegister(final String str) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Parses the registration JSON. A missing user_id, user_name, nick_name,
                        // mobile_phone or user_params key throws JSONException, which is caught
                        // below, so nothing is registered or logged.
                        final JSONObject object = new JSONObject(str);
                        // The account id has the app package appended, for example user_id 123 in
                        // package com.example.game becomes 123_com.example.game. This id is passed
                        // to the statistics call and the log.
                        final String userId = object.getString("user_id") + "_" + AppInfo.getAppPackage();
                        String userName = object.getString("user_name");
                        String nickName = object.getString("nick_name");
                        String mobilePhone = object.getString("mobile_phone");
                        JSONObject userParam = object.getJSONObject("user_params");
                        final String name = userParam.getString("username");
                        final String pwd = userParam.getString("password");

                        UserData userData = new UserData();
                        userData.setUser_id(userId);
                        userData.setUser_name(userName);
                        userData.setNick_name(nickName);
                        userData.setMobile_phone(mobilePhone);
                        StaPublic.getInstance().setRegisterWithAccountID(userId);
                        LogPresenterImp mLogPresenterImp = new LogPresenterImp();
                        // Sends a media_register event carrying the user data. The response code
                        // is only logged, with 0 counted as success.
                        mLogPresenterImp.sendLog(context, "media_register", userData, StaPublic.getInstance().getTag(context), new JYGCallback<String>() {
                            @Override
                            public void callback(int code, String str) {
                                int status = HandleResponse.handleCode(str);
                                if (status == 0) {
                                    LogUtil.d("===== media_register success");
                                } else {
                                    LogUtil.d("===== media_register failure");
                                }
                            }
                        });

                        // Saves the username and password taken from user_params through
                        // SaveBitmapUtils, using the Activity context.
                        if (name != null && pwd != null) {
                            SaveBitmapUtils.saveRegister((Activity) context, name, pwd);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            });
        }

        /**
         * 支付完成
         */
        @JavascriptInterface
        public void onPaySuccess(final String str) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("=================" + str);
                    JSONObject object;
                    try {
                        // Expects a JSON object with a params object (order and product fields)
                        // and a role object (role and server fields). Any missing key or a
                        // non-integer product_price throws JSONException and abandons the whole
                        // report.
                        object = new JSONObject(str);
                        JSONObject payParams = object.getJSONObject("params");
                        JSONObject roleParams = object.getJSONObject("role");

                        String cp_order_sn = payParams.getString("cp_order_sn");
                        String access_token = payParams.getString("access_token");
                        String product_id = payParams.getString("product_id");
                        String product_name = payParams.getString("product_name");
                        String product_desc = payParams.getString("product_desc");
                        int product_price = payParams.getInt("product_price");


                        String role_id = roleParams.getString("role_id");
                        String role_name = roleParams.getString("role_name");
                        String role_level = roleParams.getString("role_level");
                        String role_server_id = roleParams.getString("role_server_id");
                        String role_server_name = roleParams.getString("role_server_name");

                        final JYPayParam jyPayParam = new JYPayParam();
                        jyPayParam.setAccess_token(access_token);
                        jyPayParam.setCp_order_sn(cp_order_sn);
                        jyPayParam.setProduct_id(product_id);
                        jyPayParam.setProduct_name(product_name);
                        jyPayParam.setProduct_desc(product_desc);
                        // The integer price is stored as a string and parsed back into money just
                        // below.
                        jyPayParam.setProduct_price("" + product_price);
                        jyPayParam.setRole_id(role_id);
                        jyPayParam.setRole_name(role_name);
                        jyPayParam.setRole_level(role_level);
                        jyPayParam.setRole_server_id(role_server_id);
                        jyPayParam.setRole_server_name(role_server_name);
                        final int money = Integer.parseInt(jyPayParam.getProduct_price());
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Passes money / 100 with integer division, so a product_price of
                                // 650 is reported as 6 and anything under 100 as 0.
                                StaPublic.getInstance().setGamePayment(null, jyPayParam, null, null, "", 1.00f, 1.00f, null, (money / 100));
                                LogPresenterImp mLogPresenterImp = new LogPresenterImp();
                                // Logs a media_purchase event after the payment is recorded.
                                // Failures only produce a log line.
                                mLogPresenterImp.sendLog(context, "media_purchase", null, StaPublic.getInstance().getTag(context), new JYGCallback<String>() {
                                    @Override
                                    public void callback(int code, String str) {
                                        int status = HandleResponse.handleCode(str);
                                        if (status == 0) {
                                            LogUtil.d("===== media_purchase success");
                                        } else {
                                            LogUtil.d("===== media_purchase failure");
                                        }
                                    }
                                });

                                LogUtil.d("====================onPaySuccess str==========" + str);
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        @JavascriptInterface
        public void onCreateRole(final String str) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only logs the role-creation payload; no other action is taken.
                    LogUtil.d("====================onCreateRole str==========" + str);
                }
            });
        }

        /**
         * 获取支付宝账户信息
         */
        @JavascriptInterface
        public void getAlipayAndroid(final String json) {
            // Echoes the received JSON straight back into the page's getAccoutList_android
            // function on the UI thread.
            LogUtil.d("====================getAlipayAndroid str==========" + json);
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 转义反斜杠和单引号，避免破坏JS字符串
                    loadUrl("javascript:getAccoutList_android('" + json.replace("\\", "\\\\").replace("'", "\\'") + "')");
                }
            });

        }

        @JavascriptInterface
        public void getSnsList_android() {

        }

        /**
         * 点击进入游戏
         */
        @JavascriptInterface
        public void onEnterGame(final String str) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("====================onEnterGame str==========" + str);
                }
            });

        }

        /**
         * 角色发生变化
         */
        @JavascriptInterface
        public void onRoleLevelUp(final String str) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("====================onRoleLevelUp str==========" + str);
                }
            });
        }

        @JavascriptInterface
        public void getAccoutList() {
            // Builds a JSON object with userInfo, accountList and sns from the stored preference
            // entries, then calls the page function getAccoutList_android with it. The preferences
            // are read on the calling thread, and only loadUrl is posted to the UI thread.
            LogUtil.d("getAccoutList-------------");
            SharedPreferences userInfo = mContext.getSharedPreferences("tcc_userInfo",
                    Context.MODE_PRIVATE);
            String userInfoJson = userInfo.getString("userInfo", "{}");
            // The default "{}" is used as is. Any other value is treated as Base64. For example,
            // removeAccountList stores the Base64 of "{}", which fails the equality test but
            // decodes back to "{}".
            if (userInfoJson == null || userInfoJson.equals("{}")) {
                userInfoJson = "{}";
            } else {
                byte[] decode = Base64.decode(userInfoJson, Base64.DEFAULT);
                userInfoJson = new String(decode);
            }
            // The empty-array default "[]" skips decoding the same way. Stored values must decode
            // to valid JSON arrays, or the parse below throws.
            String accountList = userInfo.getString("accountList", "[]");
            if (accountList == null || accountList.equals("[]")) {
                accountList = "[]";
            } else {
                byte[] decode = Base64.decode(accountList, Base64.DEFAULT);
                accountList = new String(decode);
            }

            String sns = userInfo.getString("sns", "[]");
            if (sns == null || sns.equals("[]")) {
                sns = "[]";
            } else {
                byte[] decode = Base64.decode(sns, Base64.DEFAULT);
                sns = new String(decode);
            }

            try {
                final JSONObject result = new JSONObject();
                // Malformed stored JSON throws JSONException here, and the page then gets no
                // answer at all.
                JSONObject userInfoObject = new JSONObject(userInfoJson);
                JSONArray accountListArray = new JSONArray(accountList);
                JSONArray snsList = new JSONArray(sns);
                result.put("userInfo", userInfoObject);
                result.put("accountList", accountListArray);
                result.put("sns", snsList);
                LogUtil.d("====================getAccoutList ====4======" + result.toString());
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 转义反斜杠和单引号，避免破坏JS字符串
                        loadUrl("javascript:getAccoutList_android('" + result.toString().replace("\\", "\\\\").replace("'", "\\'") + "')");
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * h5控制登录切换为原生SDK登录
         */
        @JavascriptInterface
        public void onOriginalAndrSDKLogin() {
            LogUtil.d("====================onOriginalSDKLogin str==========");
            if (mCallback != null) {
                // Called directly, not posted to the UI thread, so the listener runs on whatever
                // thread the bridge calls from.
                mCallback.onOriginalAndrSDKLogin(true);
            }
        }

        /**
         * h5控制退出切换为原生SDK退出
         */
        @JavascriptInterface
        public void onOriginalAndrSDKlogout() {
            LogUtil.d("====================onOriginalAndrSDKlogout str==========");
            if (mCallback != null) {
                // Also called without runOnUiThread, so implementations must not assume the main
                // thread.
                mCallback.onOriginalAndrSDKlogout();
            }
        }

        /**
         * 移除帐号表单等信息---H5登录页面调用
         */
        @JavascriptInterface
        public void removeAccountList() {
            SharedPreferences userInfo = mContext.getSharedPreferences("tcc_userInfo",
                    Context.MODE_PRIVATE);
            // Resets only userInfo, to the Base64 form of an empty object. accountList and sns
            // stay as they are.
            userInfo.edit().putString("userInfo", Base64.encodeToString("{}".getBytes(), Base64.DEFAULT)).apply();
        }

        /**
         * 授权红包-----------------------
         */
        @JavascriptInterface
        public void onRedAuthorize(String authInfo, String redParams) {
            // Runs the authorization task through RednvCashoutUtil. All handling happens in
            // redSuccess, on whatever thread that utility calls back on.
            RednvCashoutUtil.GetAuthTaskAsync(context, authInfo, redParams, new RednvCashoutUtil.DataRedCallBack() {
                @Override
                public void redSuccess(int authStatus, final String redParams, final Map<String, String> result) throws Exception {
                    AuthResultBean authResult = new AuthResultBean(result, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // Combines the red-packet parameters with the authorized user id into a
                        // sorted map. That map becomes the JSON body of the cash-out POST.
                        SortedMap<String, Object> parameters = LocalDataStore.GetmapRedParam(redParams, authResult.getAlipayUserid());
                        LogUtil.d("支付宝授权登录完毕----------------------------");
                        HttpRequestUtil.okPostJsonRequest(HttpUrlConstants.URL_SDK_REDENV_CASHOUT, parameters, new HttpRequestUtil.DataCallBack() {
                            @Override
                            public void requestSuccess(String content) throws Exception {
                                // The handled response code is computed, but only the raw content
                                // is logged.
                                int code = HandleResponse.handleCode(content);
                                LogUtil.d("requestSuccess=" + content);
                            }

                            @Override
                            public void requestFailure(String request, IOException e) {
                                LogUtil.d("requestFailure=" + request);
                            }

                            @Override
                            public void requestNoConnect(String msg, String error) {
                                LogUtil.d("requestNoConnect=" + msg);
                            }

                        });
                    } else {
                        // 其他状态值则为授权失败
                        Log.i("JYGameSDK", "authResult:" + authResult);
                    }
                }
            });
        }
    }

    /**
     * Activity返回结果的回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for REQUEST_CODE_FILE_PICKER are handled as chooser results. Any other
        // request code just cancels a pending single-Uri callback with null.
        if (requestCode == REQUEST_CODE_FILE_PICKER) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (mValueCallback != null) {
                        // The single-Uri callback has priority. If it is set, it receives the
                        // picked Uri and the array callback is not touched in this branch.
                        mValueCallback.onReceiveValue(data.getData());
                        mValueCallback = null;
                    } else if (mFilevalueCallback != null) {
                        // Wraps the returned data string as a one-element Uri array. If the Intent
                        // carries no data string, the callback stays pending and is answered with
                        // null just below.
                        if (data.getDataString() != null) {
                            Uri[] results = {Uri.parse(data.getDataString())};
                            mFilevalueCallback.onReceiveValue(results);
                            mFilevalueCallback = null;
                        }
                    }
                }
            }
            // 取消选择或没有选到文件时也回调 null，网页的文件选择才会结束
            if (mFilevalueCallback != null) {
                mFilevalueCallback.onReceiveValue(null);
                mFilevalueCallback = null;
            }
        } else {
            if (mValueCallback != null) {
                mValueCallback.onReceiveValue(null);
                mValueCallback = null;
            }
        }
    }


    /**
     * Shows the optional start dialog, then opens the URL with ACTION_VIEW.
     * ActivityNotFoundException is not caught here, so the caller's toast can report the missing
     * app.
     */
    private void startMobilePay(String url) throws Exception {
        if (mOnStartDialogInterface != null) {
            mOnStartDialogInterface.start();
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        mContext.startActivity(intent);
    }


    /**
     * Lets the host react to native login and logout requests from the page, and to load errors
     * and page completion.
     */
    public interface IGameWebCallback {
        void onOriginalAndrSDKLogin(boolean isLogin);

        void onOriginalAndrSDKlogout();  //退出登录

        void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);

        /**
         * loadSuccess is false when an error was reported after the last onPageStarted.
         */
        void onPageFinished(WebView webView, String url, boolean loadSuccess);
    }

    /**
     * May be called at any time. startMobilePay reads the listener only when it launches a payment
     * intent.
     */
    public void setonStartDialog(OnStartDialogInterface onStartDialogInterface) {
        this.mOnStartDialogInterface = onStartDialogInterface;
    }
}
