/*
 * Drives the SDK's in-game user center: the WebView supplied by the attached view loads a cached
 * page URL, and the presenter configures it, routes its navigation, handles file picking and
 * alerts, and exposes a JavaScript bridge named UserCenterJSNative. Calls go in this order:
 * attachView, then userCenter, which loads the page; then the host's onActivityResult, which
 * completes any file chooser the page opened; then detachView, which destroys the WebView. Bridge
 * methods run when page script calls them, and they answer the page by posting javascript: URLs
 * onto the main thread. Page data is kept between sessions in the tcc_userInfo preferences:
 * onPageFinished stores the page's 'sns' value and getWorkOrderSnsAndroid hands it back.
 */
package com.galmeren.jysdklib.mvp.Imp;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galmeren.jygeneralimp.api.JYGLogicImp;
import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jypluginlib.openapi.JYPluginLogic;
import com.galmeren.jypublictoolslib.bean.AuthResultBean;
import com.galmeren.jypublictoolslib.bean.UserData;
import com.galmeren.jypublictoolslib.config.HttpUrlConstants;
import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.galmeren.jypublictoolslib.http.HandleResponse;
import com.galmeren.jypublictoolslib.http.HttpRequestUtil;
import com.galmeren.jypublictoolslib.param.ParamHelper;
import com.galmeren.jypublictoolslib.utils.AppInfo;
import com.galmeren.jypublictoolslib.utils.LocalDataStore;
import com.galmeren.jypublictoolslib.utils.LogUtil;
import com.galmeren.jypublictoolslib.utils.RednvCashoutUtil;
import com.galmeren.jypublictoolslib.utils.gson.GsonUtils;
import com.galmeren.jysdklib.GameSdkLogic;
import com.galmeren.jysdklib.callback.CallbackManager;
import com.galmeren.jysdklib.mvp.model.JYSdkEditIdCheckBean;
import com.galmeren.jysdklib.mvp.model.JYSdkEditPassBean;
import com.galmeren.jysdklib.mvp.presenter.UserCenterPresenter;
import com.galmeren.jysdklib.mvp.view.UserCenterView;
import com.galmeren.jysdklib.ui.activity.CustomerServiceActivity;
import com.galmeren.jysdklib.ui.activity.JYSDKUserCenterActivity;
import com.galmeren.jysdklib.ui.activity.SdkLoginActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one WebView at a time in mWebView, while the file-chooser callbacks are static, so a
 * pending chooser is shared by every instance.
 */
public class UserCenterPresenterImp implements UserCenterPresenter {

    private String access_token;
    private UserCenterView userCenterView;
    private Activity mActivity;
    /**
     * Taken from the view in initWebView and released by exit; the error dialog's refresh button
     * reloads through this field.
     */
    WebView mWebView;
    Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void attachView(UserCenterView userCenterView) {
        this.userCenterView = userCenterView;
    }

    @Override
    public void detachView() {
        // The WebView is destroyed before the view reference is dropped; exit does nothing when no
        // page was loaded.
        this.exit();
        this.userCenterView = null;
    }

    @Override
    public void userCenter(String access_token, Activity activity, String cacheCenterUrl) {
        this.access_token = access_token;
        // Requires activity to be a JYSDKUserCenterActivity, since userCenterMethod casts it; any
        // other activity type throws ClassCastException.
        this.userCenterMethod(activity, cacheCenterUrl);
        this.mActivity = activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code are ignored. openFileInput stores one callback and
        // null in the other, so only one branch below delivers: the first for the single-Uri
        // chooser, the second for onShowFileChooser.
        if (requestCode == REQUEST_CODE_FILE_PICKER) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (data != null) {
                    if (mFileUploadCallbackFirst != null) {
                        mFileUploadCallbackFirst.onReceiveValue(data.getData());
                        mFileUploadCallbackFirst = null;
                    } else if (mFileUploadCallbackSecond != null) {
                        Uri[] dataUris = null;

                        // A single picked file arrives as the data string, while several picked
                        // files come only in ClipData, one Uri per item, e.g. three selected
                        // images yield a three-element array. Any failure leaves dataUris null,
                        // which the page receives as no selection.
                        try {
                            if (data.getDataString() != null) {
                                dataUris = new Uri[]{Uri.parse(data.getDataString())};
                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    if (data.getClipData() != null) {
                                        final int numSelectedFiles = data.getClipData().getItemCount();

                                        dataUris = new Uri[numSelectedFiles];

                                        for (int i = 0; i < numSelectedFiles; i++) {
                                            dataUris[i] = data.getClipData().getItemAt(i).getUri();
                                        }
                                    }
                                }
                            }
                        } catch (Exception ignored) {
                        }
                        // Clearing after delivery matters: WebView expects each chooser callback
                        // to be answered once, and openFileInput would otherwise send null to a
                        // callback already used.
                        mFileUploadCallbackSecond.onReceiveValue(dataUris);
                        mFileUploadCallbackSecond = null;
                    }
                }
            } else {
                // On a cancelled or empty result the pending callback gets null, so the page's
                // file input is released and can be opened again.
                if (mFileUploadCallbackFirst != null) {
                    mFileUploadCallbackFirst.onReceiveValue(null);
                    mFileUploadCallbackFirst = null;
                } else if (mFileUploadCallbackSecond != null) {
                    mFileUploadCallbackSecond.onReceiveValue(null);
                    mFileUploadCallbackSecond = null;
                }
            }
        }
    }

    /**
     * removeAllViews runs before destroy to detach child views; nulling the field makes a second
     * call a no-op.
     */
    private void exit() {
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }


    private void userCenterMethod(Activity activity, String cacheCenterUrl) {
        JYSDKUserCenterActivity userCenterActivity = (JYSDKUserCenterActivity) activity;
        // The page's same-origin navigations are later reloaded with SDK_USER_CENTER_HOST as their
        // Referer header.
        this.initWebView(userCenterActivity, HttpUrlConstants.SDK_USER_CENTER_HOST, cacheCenterUrl);
    }


    @SuppressLint("JavascriptInterface")
    protected void initWebView(final JYSDKUserCenterActivity activity, final String referer, final String httpUrl) {
        // Precondition: attachView was called, otherwise userCenterView is null here.
        mWebView = this.userCenterView.getWebView();
        mWebView.setBackgroundColor(2);
        mWebView.requestFocus();
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.loadUrl(httpUrl);
        // JavaScript and DOM storage are needed: the bridge is called from script and
        // onPageFinished reads window.localStorage.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        String cacheDirPath = activity.getFilesDir().getAbsolutePath() + "payCache";
        mWebView.getSettings().setDatabasePath(cacheDirPath);
        mWebView.getSettings().setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Blocks http resources inside an https page.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Handles the page's file inputs and its alert() calls.
        mWebView.setWebChromeClient(new OpenFileChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.d("shouldOverrideUrlLoading " + url);
                // mqqwpa links open in the external client and close the user center; without the
                // client a toast is shown and the URL falls through to the origin check below.
                if (url.startsWith("mqqwpa")) {
                    if (AppInfo.isQQClientAvailable(GameSdkLogic.getInstance().getContext())) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        activity.startActivity(intent);
                        activity.finish();
                        return true;
                    } else {
                        Toast.makeText(GameSdkLogic.getInstance().getContext(), "请安装QQ", Toast.LENGTH_LONG).show();
                    }
                } else if (url.startsWith("tel:")) {   //点击电话拨号
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        activity.startActivity(intent);
                        activity.finish();
                        return true;
                    } catch (Exception e) {
                        return true;
                    }
                }
                // 只有用户中心自己的页面在这里打开（页面可调用 UserCenterJSNative），其他地址交给系统
                if (!origin(url).equals(origin(httpUrl))) {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                    }
                    return true;
                }
                // Same-origin pages are loaded again by hand so the Referer header can be added;
                // returning true stops WebView from also loading the URL without it.
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", referer);
                view.loadUrl(url, extraHeaders);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // evaluateJavascript returns the result JSON-encoded: a stored string comes back
                // wrapped in quotes with its inner quotes escaped, and a missing item comes back
                // as null.
                String preSaveCodeJs = "window.localStorage.getItem('sns');";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    view.evaluateJavascript(preSaveCodeJs, new ValueCallback() {
                        @Override
                        public void onReceiveValue(Object value) {
                            //先判空
                            if (!TextUtils.isEmpty(value.toString()) && !value.toString().equals("null")) {
                                SharedPreferences userInfo = mActivity.getSharedPreferences("tcc_userInfo", Context.MODE_PRIVATE);
                                SharedPreferences.Editor edit = userInfo.edit();
                                String quotedSns = (String) value;
                                // Example: the returned text "[{\"id\":1}]" becomes [{\"id\":1}]
                                // once the outer quotes are cut, and [{"id":1}] once the
                                // backslashes are removed.
                                String snsJson = quotedSns.substring(1, quotedSns.length() - 1);
                                snsJson = snsJson.replace("\\", "");
                                // Stored as Base64; getWorkOrderSnsAndroid decodes it back and
                                // parses it as a JSON array.
                                String sns = Base64.encodeToString(snsJson.getBytes(), Base64.DEFAULT);
                                edit.putString("sns", sns);
                                edit.apply();
                            }

                        }
                    });
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Each reported error opens a new dialog; its refresh button reloads the current
                // page through mWebView.
                new AlertDialog.Builder(activity)
                        .setTitle("网络连接失败")
                        .setMessage("请重试")
                        .setPositiveButton("刷新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mWebView.reload();
                            }
                        }).show();

            }
        });
        // Page script reaches the JSInterface methods as window.UserCenterJSNative; on API 17 and
        // above only methods annotated @JavascriptInterface are callable.
        mWebView.addJavascriptInterface(new JSInterface(activity, mWebView), "UserCenterJSNative");
    }


    private static String origin(String url) {
        Uri uri = Uri.parse(url);
        return uri.getScheme() + "://" + uri.getHost() + ":" + uri.getPort();
    }

    /**
     * Static so a pending chooser callback is reachable from whichever instance receives the
     * result; openFileInput sets at most one of the pair.
     */
    protected static ValueCallback<Uri> mFileUploadCallbackFirst;
    protected static ValueCallback<Uri[]> mFileUploadCallbackSecond;
    /**
     * Request code that ties the picker result in onActivityResult back to these callbacks.
     */
    protected static final int REQUEST_CODE_FILE_PICKER = 50000;

    @SuppressLint("NewApi")
    protected void openFileInput(ValueCallback<Uri> fileUploadCallbackFirst, ValueCallback<Uri[]> fileUploadCallbackSecond, boolean allowMultiple) {
        // A callback still pending from an earlier chooser gets null before it is replaced, so the
        // page is never left waiting on it.
        if (mFileUploadCallbackFirst != null) {
            mFileUploadCallbackFirst.onReceiveValue(null);
        }
        mFileUploadCallbackFirst = fileUploadCallbackFirst;

        if (mFileUploadCallbackSecond != null) {
            mFileUploadCallbackSecond.onReceiveValue(null);
        }
        mFileUploadCallbackSecond = fileUploadCallbackSecond;

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);

        i.addCategory(Intent.CATEGORY_OPENABLE);

        if (allowMultiple) {
            // Multiple selection is requested only from API 18, where EXTRA_ALLOW_MULTIPLE exists;
            // the results then come back in ClipData.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
        }

        i.setType("*/*");

        // Uses mActivity, so userCenter must have run first; the result returns through the host's
        // onActivityResult.
        mActivity.startActivityForResult(Intent.createChooser(i, "选择文件"), REQUEST_CODE_FILE_PICKER);
    }

    /**
     * The three openFileChooser overloads are not overrides; older WebView builds look them up by
     * signature. Each one chains to the three-argument form, which opens a single-file picker and
     * ignores accept type and capture.
     */
    private class OpenFileChromeClient extends WebChromeClient {
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, null);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooser(uploadMsg, acceptType, null);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileInput(uploadMsg, null, false);
        }

        /**
         * MODE_OPEN_MULTIPLE turns on multiple selection. Returning true promises that
         * filePathCallback will be answered, which onActivityResult does.
         */
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            boolean allowMultiple = false;
            boolean supported = true;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                allowMultiple = fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE;
                openFileInput(null, filePathCallback, allowMultiple);
            } else {
                supported = false;
            }
            return supported;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Replaces the browser alert with a native dialog that back and outside taps cannot
            // dismiss; confirm releases the paused script, and returning true tells WebView the
            // alert is handled.
            AlertDialog.Builder b = new AlertDialog.Builder(mActivity);
            b.setMessage(message);
            b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            b.setCancelable(false);
            b.create().show();
            return true;
        }
    }

    /**
     * Static, so it holds its own activity context and WebView rather than reaching the presenter.
     * WebView calls these methods on a background bridge thread, which is why WebView calls and
     * most activity work are posted to the main thread first.
     */
    public static class JSInterface {
        Context context;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        WebView webView;

        public JSInterface(Activity activity, WebView webView) {
            context = activity;
            this.webView = webView;
        }


        private String redparams;

        /**
         * 修改密码成功后回调
         */
        @JavascriptInterface
        public void onEditPassSuccess(String str) {
            LogUtil.d("onEditPassSuccess");
            final JYSdkEditPassBean jySdkEditPassBean = GsonUtils.GsonToBean(str, JYSdkEditPassBean.class);
            // The save runs on the main thread 100 ms later, storing the new username and password
            // through LocalDataStore.addLocalUser.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LocalDataStore.addLocalUser(jySdkEditPassBean.getUsername(), jySdkEditPassBean.getPassword());
                }
            }, 100);
        }

        /**
         * 红包提现的支付宝授权
         */
        @JavascriptInterface
        public void onRedAuthorize(String alipayAuthInfo, String redparams_result) {
            // The authorization runs asynchronously; redSuccess receives the status and a result
            // map, and only a success status leads to the cashout request.
            RednvCashoutUtil.GetAuthTaskAsync(context, alipayAuthInfo, redparams_result, new RednvCashoutUtil.DataRedCallBack() {

                @Override
                public void redSuccess(int resultStatus, String redParams, Map<String, String> result) throws Exception {
                    AuthResultBean authResult = new AuthResultBean(result, true);
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(authResult.getResultStatus(), "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        /**
                         * 1. 成功，提交本地服务器
                         */
                        SortedMap<String, Object> sdkInfo = LocalDataStore.GetmapRedParam(redParams, authResult.getAlipayUserid());
                        // 提交本地服务器，走本地服务器交互
                        LogUtil.d("支付宝授权登录完毕----------------------------");
                        // The request body combines the cashout params from the page with the user
                        // id from the auth result; the response goes to HandleResponse.handleCode,
                        // while failures and no-connection cases are only logged.
                        HttpRequestUtil.okPostJsonRequest(HttpUrlConstants.URL_SDK_REDENV_CASHOUT, sdkInfo, new HttpRequestUtil.DataCallBack() {

                            @Override
                            public void requestSuccess(String result) throws Exception {
                                HandleResponse.handleCode(result);
                                LogUtil.d("requestSuccess=" + result);
                            }

                            @Override
                            public void requestFailure(String request, IOException e) {
                                LogUtil.d("requestSuccess=" + request);
                            }

                            @Override
                            public void requestNoConnect(String msg, String data) {
                                LogUtil.d("requestSuccess=" + msg);
                            }

                        });
                    } else {
                        Log.i("JYGameSDK", "authResult:" + authResult);
                    }
                }
            });
        }

        /**
         * 身份校验成功
         */
        @JavascriptInterface
        public void onCheckIdSuccess(String str) {
            // Only code 0 changes state: the real-name flag is copied into JYSDKConfig and the age
            // chooses the timer action, e.g. age 17 starts JYGLogicImp's timer and age 18 stops
            // it. Other codes are only logged.
            JYSdkEditIdCheckBean jySdkEditIdCheckBean = GsonUtils.GsonToBean(str, JYSdkEditIdCheckBean.class);
            int code = jySdkEditIdCheckBean.getCode();
            if (code == 0) {
                JYSDKConfig.IS_REAL_NAME_AUTH = jySdkEditIdCheckBean.getData().getReal_name_auth();
                if (jySdkEditIdCheckBean.getData().getAge() < 18) {
                    JYGLogicImp.starTimer();
                } else {
                    JYGLogicImp.stopTimer();
                }
            }
            LogUtil.d("onCheckIdSuccess str:" + str);
        }


        /**
         * 获取用户中心的请求参数
         */
        @JavascriptInterface
        public void getUserCenterParam() {
            // Result shape is {key, sdkInfo, sign}, with keys sorted by the TreeMap. sdkInfo gets
            // the access token under params, empty when JYSDKConfig.Token is null, and the last
            // login user's id under other.
            SortedMap<String, Object> map = new TreeMap<String, Object>();
            //sdkinfo
            SortedMap<String, Object> sdkInfo = ParamHelper.mapParam();
            //params
            SortedMap<String, Object> params = new TreeMap<String, Object>();
            params.put("access_token", JYSDKConfig.Token != null ? JYSDKConfig.Token : "");
            UserData userData = LocalDataStore.getLastLoginUser();
            if (userData != null) {
                // Requires ParamHelper.mapParam to hold a sorted string map under "other", since
                // the cast and put depend on it.
                SortedMap<String, String> other = (SortedMap<String, String>) sdkInfo.get("other");
                other.put("user_id", userData.getUser_id());
                sdkInfo.put("other", other);
            }
            sdkInfo.put("params", params);
            map.put("sdkInfo", sdkInfo);
            // The sign is computed after params and user_id are added, so it covers exactly the
            // sdkInfo that is sent; any field added to sdkInfo after this line would not be
            // covered.
            map.put("sign", ParamHelper.createSign("UTF-8", sdkInfo));
            map.put("key", LoadConfig.JY_GAME_KEY);
            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping() //默认是GSON把HTML 转义的
                    .create();

            // The JSON text is inserted unquoted into the script call, so the page receives a
            // JavaScript object, not a string.
            String str = gson.toJson(map);
            LogUtil.d(" getUserCenterParam");
            androidUserCallback(str);
        }

        /**
         * android主动调用的方法
         *
         * @param str 传给H5的参数
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
        private void androidUserCallback(final Object str) {
            // loadUrl must run on the WebView's thread, and the bridge method runs on a background
            // thread, so the call is posted to the main looper with a 100 ms delay.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:androidUserCallback(" + str + ")");
                }
            }, 100);
        }

        /**
         * 登出
         */
        @JavascriptInterface
        public void onUserCenterLogout() {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Logout goes through the plugin with the shared logout callback, then the
                    // user center closes.
                    JYPluginLogic.getInstance().logout(context, CallbackManager.logoutCallBack);
                    ((Activity) context).finish();
                }
            });
        }

        /**
         * 返回游戏
         */
        @JavascriptInterface
        public void onUserCenterGoBackGame() {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("=========onUserCenterGoBackGame====");
                    // When JYSDKConfig.IS_LOGIN is false, the login screen is opened before the
                    // user center closes.
                    if (!JYSDKConfig.IS_LOGIN) {
                        context.startActivity(new Intent(context, SdkLoginActivity.class));
                    }
                    ((Activity) context).finish();
                }
            });
        }

        /**
         * 打电话
         */
        @JavascriptInterface
        public void onUserCenterPhoneCall(final String json) {
            //电话
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("onUserCenterPhoneCall：" + json);
                    try {
                        // Expects JSON with a tel field; a missing key throws JSONException, which
                        // is only printed. ACTION_DIAL opens the dialer with the number filled in
                        // and does not place the call.
                        JSONObject jsonObject = new JSONObject(json);
                        String tel = jsonObject.getString("tel");
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + tel);
                        intent.setData(data);
                        context.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * 下载二维码图片
         */
        @JavascriptInterface
        public void onUserCenterQrCodeCapture(final String json) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("====================erweima==========" + json);
                    try {
                        // Expects a qrcode_url field; the image is fetched by
                        // HttpRequestUtil.downBitmap with that URL.
                        JSONObject jsonObject = new JSONObject(json);
                        String qrcode_url = jsonObject.getString("qrcode_url");
                        HttpRequestUtil.downBitmap(context, qrcode_url);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * 跳转到客服界面
         */
        @JavascriptInterface
        public void onUserCenterGoCustomerService() {
            LogUtil.d("====================onUserCenterGoCustomerService==========");
            // Opens customer service and closes the user center, both directly from the bridge
            // call.
            Intent intent = new Intent(context, CustomerServiceActivity.class);
            //代表从用户中心跳转过去
            intent.putExtra("type", 2);
            context.startActivity(intent);
            ((Activity) context).finish();
        }

        /**
         * 把保存的sns返回给H5
         */
        @JavascriptInterface
        public void getWorkOrderSnsAndroid() {
            SharedPreferences userInfo = context.getSharedPreferences("tcc_userInfo", Context.MODE_PRIVATE);
            // Nothing stored and a stored "[]" both yield an empty array; any other value is
            // decoded from Base64 back into the JSON text that onPageFinished saved.
            String sns_sp = userInfo.getString("sns", "[]");
            if (sns_sp == null || sns_sp.equals("[]")) {
                sns_sp = "[]";
            } else {
                byte[] bytes = Base64.decode(sns_sp, Base64.DEFAULT);
                sns_sp = new String(bytes);
            }
            try {
                final JSONObject jsonObject = new JSONObject();
                // Sent as {"sns": [...]}; if the decoded text is not a JSON array, JSONException
                // is printed and the page gets no callback.
                JSONArray snsArray = new JSONArray(sns_sp);
                jsonObject.put("sns", snsArray);
                // Posted to the main thread with a 100 ms delay for the same reason as
                // androidUserCallback.
                mainHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        webView.loadUrl("javascript:getWorkOrderSnsAndroidCallback(" + jsonObject.toString() + ")");

                    }
                }, 100);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


}
