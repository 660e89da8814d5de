/*
 * Fronts the SDK for the game: onCreate stores the activity as the SDK context, init posts a
 * signed config request and reports success by whether a game URL is known, and login registers
 * the callbacks the login flow fires. After a login notice, and when the anti-addiction switches
 * say so, a main-thread Handler reports online time at once and then every 60 seconds,
 * broadcasting each successful reply inside the app. The timer state is static and shared, so
 * starTimer and stopTimer act on the one chain from anywhere.
 */
package com.galmeren.jygeneralimp.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.galmeren.general.callback.JYGCallback;
import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jygeneralimp.http.HandleConfig;
import com.galmeren.jypluginlib.openapi.JYPluginLogic;
import com.galmeren.jypublictoolslib.config.HttpUrlConstants;
import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.galmeren.jypublictoolslib.http.HandleResponse;
import com.galmeren.jypublictoolslib.http.HttpRequestUtil;
import com.galmeren.jypublictoolslib.param.ParamHelper;
import com.galmeren.jysdklib.GameSdkLogic;
import com.galmeren.jysdklib.callback.CallbackManager;
import com.galmeren.jysdklib.mvp.model.JYSdkLoginBean;

import org.json.JSONObject;

import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * SDK 对游戏的入口：初始化、登录、注销，以及防沉迷的在线计时
 */
public class JYGLogicImp {
    // 在线时长上报的间隔（秒）
    private static final int ONLINE_TIME_INTERVAL = 60;
    /**
     * volatile so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile JYGLogicImp instance;
    /**
     * Non-null only while the timer runs; reportOnlineTime checks it to drop replies that arrive
     * after stopTimer.
     */
    private static Handler timerHandler;
    /**
     * One shared Runnable, so removeCallbacks in stopTimer can find and cancel the pending post.
     */
    private static final Runnable onlineTimeTask = new Runnable() {
        @Override
        public void run() {
            reportOnlineTime();
            // Re-posts itself: 60 * 1000L = 60000 ms, computed as a long to match postDelayed.
            timerHandler.postDelayed(this, ONLINE_TIME_INTERVAL * 1000L);
        }
    };

    public static JYGLogicImp getInstance() {
        if (instance == null) {
            synchronized (JYGLogicImp.class) {
                if (instance == null) {
                    instance = new JYGLogicImp();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before login: the logout and notice callbacks, and the online-time broadcast, all
     * read this stored context.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        GameSdkLogic.getInstance().setContext(activity);
    }

    /**
     * 拉取 SDK 配置；游戏地址 JYSDKConfig.iOS_return_url 可用时回调 0，否则回调 1 和原因
     */
    public void init(Context context, final JYGCallback<String> callback) {
        SortedMap<String, Object> requestMap = ParamHelper.mapParam();
        SortedMap<String, Object> params = new TreeMap<>();
        params.put("project_id", LoadConfig.JY_PROJECT_ID);
        requestMap.put("params", params);
        // Signed after params is in the map and before sign itself is added, so the signature
        // covers the project id.
        requestMap.put("sign", ParamHelper.createSign("UTF-8", requestMap));
        HttpRequestUtil.okPostJsonRequest(HttpUrlConstants.URL_SDK_INIT, requestMap, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // Server config is applied only on code 0, but initResult runs on every outcome.
                if (HandleResponse.handleCode(result) == 0) {
                    HandleConfig.handle(result);
                }
                initResult(callback, HandleResponse.handleMessage(result));
            }

            @Override
            public void requestFailure(String request, IOException e) {
                initResult(callback, request);
            }

            @Override
            public void requestNoConnect(String msg, String data) {
                initResult(callback, msg);
            }
        });
    }

    private static void initResult(JYGCallback<String> callback, String message) {
        // Success depends on the game URL, not on this request: a value starting with "http" gives
        // 0 even if this call failed, while the "" default gives 1 with the message.
        if (JYSDKConfig.iOS_return_url != null && JYSDKConfig.iOS_return_url.startsWith("http")) {
            callback.callback(0, JYSDKConfig.iOS_return_url);
        } else {
            callback.callback(1, message);
        }
    }

    public void login(Activity activity, JYGCallback<Bundle> callback) {
        // All callbacks are registered before login starts so none of its results is missed.
        CallbackManager.setLoginCallBack(callback);
        // 会话在 SDK 内结束（用户中心、防沉迷）后重新打开登录
        CallbackManager.setLogoutCallBack(new JYGCallback<String>() {
            @Override
            public void callback(int code, String response) {
                GameSdkLogic.getInstance().login(GameSdkLogic.getInstance().getContext());
            }
        });
        CallbackManager.setNoticeInfoBack(new JYGCallback<JYSdkLoginBean>() {
            @Override
            public void callback(int code, JYSdkLoginBean loginBean) {
                GameSdkLogic.getInstance().saveSession();
                CallbackManager.handleNotice(GameSdkLogic.getInstance().getContext());
                CallbackManager.showIdCheckDialog(loginBean);
                CallbackManager.showBindPhoneView();
                // Example: with ANTI_INDULGENCE 1, IS_REAL_NAME_AUTH 1 and force_anti 0 the timer
                // stays off; force_anti 1 starts it.
                if (JYSDKConfig.ANTI_INDULGENCE == 1 && (JYSDKConfig.IS_REAL_NAME_AUTH == 0 || loginBean.getData().getForce_anti() == 1)) {
                    starTimer();
                }
            }
        });
        GameSdkLogic.getInstance().login(activity);
    }

    public void logout(Context context, JYGCallback<String> callback) {
        JYPluginLogic.getInstance().logout(context, callback);
    }

    /**
     * 立即上报一次在线时长，之后每 ONLINE_TIME_INTERVAL 秒上报；结果以广播交给 AntiAddictionBroadcast
     */
    public static void starTimer() {
        // Stopping first keeps a second starTimer from leaving the old handler's chain running
        // beside the new one.
        stopTimer();
        timerHandler = new Handler(Looper.getMainLooper());
        // post, not postDelayed, so the first report goes out at once.
        timerHandler.post(onlineTimeTask);
    }

    public static void stopTimer() {
        if (timerHandler != null) {
            timerHandler.removeCallbacks(onlineTimeTask);
            timerHandler = null;
        }
    }

    private static void reportOnlineTime() {
        // Read once so the broadcast names the token this request used, even if Token changes
        // meanwhile.
        final String token = JYSDKConfig.Token;
        SortedMap<String, Object> requestMap = ParamHelper.mapParam();
        SortedMap<String, Object> params = new TreeMap<>();
        params.put("access_token", token);
        requestMap.put("params", params);
        requestMap.put("sign", ParamHelper.createSign("UTF-8", requestMap));
        HttpRequestUtil.okPostJsonRequest(HttpUrlConstants.URL_SDK_ONLINE_TIME, requestMap, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // 计时已停止（注销、成年认证）时不再提示
                if (timerHandler == null || HandleResponse.handleCode(result) != 0) {
                    return;
                }
                // A missing data object or key throws here; HttpRequestUtil then calls
                // requestFailure, which is empty, so no broadcast goes out.
                JSONObject data = HandleResponse.handleData(result);
                Context context = GameSdkLogic.getInstance().getContext();
                Intent intent = new Intent("OnLineTimerManager.request");
                // Limits the broadcast to receivers in this app's package.
                intent.setPackage(context.getPackageName());
                intent.putExtra("real_name_auth", data.getInt("real_name_auth"));
                intent.putExtra("is_timeout", data.getInt("is_timeout"));
                intent.putExtra("age", data.getInt("age"));
                intent.putExtra("access_token", token);
                intent.putExtra("msg", data.getString("msg"));
                context.sendBroadcast(intent);
            }

            // Failures are dropped; the next tick tries again while the timer still runs.
            @Override
            public void requestFailure(String request, IOException e) {
            }

            @Override
            public void requestNoConnect(String msg, String data) {
            }
        });
    }
}
