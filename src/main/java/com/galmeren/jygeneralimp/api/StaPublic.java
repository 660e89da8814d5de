/*
 * Fans every statistics call out to a list of IStatistics plugins and, for one project id, also
 * reports selected events to an HTTP endpoint. initOnApplication must run first: it fills the
 * plugin list from a pipe-separated config string, and every other interface method walks that
 * list in order, skips null entries and forwards its arguments. When LoadConfig.JY_PROJECT_ID is
 * "39", init, registration, login, game events and completed payments also post signed form
 * requests under LoadConfig.kyUrl. Registration and login store the account id prefix that later
 * role and payment requests send as user_id. Each request is signed by sorting its parameters by
 * key, joining the values, appending a secret and taking a lowercase MD5.
 */
package com.galmeren.jygeneralimp.api;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.galmeren.general.base.IStatistics;
import com.galmeren.general.model.JYPayParam;
import com.galmeren.general.model.JYRoleParam;
import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.galmeren.jygeneralimp.tools.JYFactory;
import com.galmeren.jypublictoolslib.http.HttpRequestUtil;
import com.galmeren.jypublictoolslib.utils.AppInfo;
import com.galmeren.jypublictoolslib.utils.MD5Util;
import com.galmeren.jypublictoolslib.utils.device.DeviceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sta公共api调用类，需要获取实现各个Sta平台的插件（渠道/统计等）
 */
public class StaPublic implements IStatistics {

    /**
     * Shared instance for getInstance; volatile so a thread that sees it non-null also sees it
     * fully constructed.
     */
    private static volatile StaPublic staPublic = null;

    /**
     * These timestamps start at -1 as the unset marker; the four onLogin/onRegister methods below
     * send whatever value is current, so unset ones go out as -1.
     */
    public static long initimte = -1;//初始化time
    public static long logintime = -1;//登陆弹出time
    public static long loginBtntime = -1;//点击登陆time
    public static long regtime = -1;//注册弹出time
    public static long regBtntime = -1;//点击注册time

    /**
     * Prefix of the account id from the latest registration or login when the project id is "39";
     * CpsGameEvent and CpsPayEvent send it as user_id, so it stays "" until one of those has run.
     */
    private String jy_accountId = "";

    private StaPublic() {
    }

    /**
     * Double-checked locking: the outer check avoids taking the lock once the instance exists, and
     * the inner check stops two threads that both saw null from each creating an instance.
     */
    public static StaPublic getInstance() {
        if (staPublic == null) {
            synchronized (StaPublic.class) {
                if (staPublic == null) {
                    staPublic = new StaPublic();
                }
            }
        }
        return staPublic;
    }

    /**
     * Plugins in config order, filled only by initOnApplication; until that runs every forwarding
     * method loops over an empty list and does nothing for plugins.
     */
    ArrayList StaList = new ArrayList();
    /**
     * Loop variable shared by every method rather than a local, so after any call it holds the
     * last element that method looked at.
     */
    IStatistics staPlugin = null;


    /**
     * Plugins are initialised first; only after all of them does the project-"39" activation
     * request go out.
     */
    @Override
    public void initMediaPluginlib(Context context) {

        for (Iterator<IStatistics> iterator = StaList.iterator(); iterator.hasNext(); ) {
            staPlugin = iterator.next();
            if (staPlugin == null) {
                continue;
            }
            staPlugin.initMediaPluginlib(context);
        }
        if (LoadConfig.JY_PROJECT_ID.equals("39")){CpsInit(context);}

    }

    /**
     * Returns the first non-empty tag in list order, so later plugins are not asked once one
     * answers; returns "" when the list is empty or every plugin returns "".
     */
    @Override
    public String getTag(Context act) {
        for (Iterator<IStatistics> iterator = StaList.iterator(); iterator.hasNext(); ) {
            staPlugin = iterator.next();
            if (staPlugin == null) {
                continue;
            }
            String pkg = staPlugin.getTag(act);

            if (!pkg.equals("")){return pkg;}

        }

        return "";
    }

    /**
     * Clearing first means a repeated call rebuilds the list rather than adding duplicate plugins.
     */
    @Override
    public void initOnApplication(Context context) {
        StaList.clear();
        // split takes a regex, so the pipe is escaped; for example "A|B" gives two class names,
        // while an empty config gives one empty name.
        String[] staArr = LoadConfig.JY_STA_GLOBAL_STATISTIC.split("\\|");
        for (int i = 0; i < staArr.length; i++) {
            // Names the factory cannot turn into a plugin come back null and are left out of the
            // list.
            staPlugin = (IStatistics) JYFactory.newPluginNoParam(staArr[i]);
            if (staPlugin != null) {
                StaList.add(staPlugin);

                // Each plugin is initialised right after it is created, before the next name is
                // handled.
                staPlugin.initOnApplication(context);
            }
        }
    }

    @Override
    public void initMedia( Context context) {

        for (Iterator<IStatistics> iterator = StaList.iterator(); iterator.hasNext(); ) {
            staPlugin = iterator.next();
            if (staPlugin == null) {
                continue;
            }
            staPlugin.initMedia(context);
        }

    }


    /**
     * Plugins are told first; then, for project "39", the registration request also records the
     * account id prefix used by later role and payment requests.
     */
    @Override
    public void setRegisterWithAccountID(String accountId) {

        for (Iterator<IStatistics> iterator = StaList.iterator(); iterator.hasNext(); ) {
            staPlugin = iterator.next();
            if (staPlugin == null) {
                continue;
            }
            staPlugin.setRegisterWithAccountID(accountId);
        }
        if (LoadConfig.JY_PROJECT_ID.equals("39")){CpsRegisterWithAccountID(accountId);}

    }

    /**
     * As with registration, the login request overwrites the stored account id prefix for project
     * "39".
     */
    @Override
    public void setLoginSuccessBusiness(String accountId) {

        for (Iterator<IStatistics> iterator = StaList.iterator(); iterator.hasNext(); ) {
            staPlugin = iterator.next();
            if (staPlugin == null) {
                continue;
            }
            staPlugin.setLoginSuccessBusiness(accountId);
        }
        if (LoadConfig.JY_PROJECT_ID.equals("39")){CpsLoginSuccessBusiness(accountId);}
    }

    @Override
    public void setPaymentStart(String transactionId, String paymentType, String currencyType, float currencyAmount) {

        for (Iterator<IStatistics> iterator = StaList.iterator(); iterator.hasNext(); ) {
            staPlugin = iterator.next();
            if (staPlugin == null) {
                continue;
            }
            staPlugin.setPaymentStart(transactionId, paymentType, currencyType, currencyAmount);
        }
    }

    @Override
    public void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {

        for (Iterator<IStatistics> iterator = StaList.iterator(); iterator.hasNext(); ) {
            staPlugin = iterator.next();
            if (staPlugin == null) {
                continue;
            }
            staPlugin.setPayment(transactionId, paymentType, currencyType, currencyAmount);
        }
    }

    /**
     * For project "39" the event is also passed to CpsGameEvent, which reports only names
     * containing "create" or "enter".
     */
    @Override
    public void setGameEvent(JYRoleParam roleParam, String eventName) {

        for (Iterator<IStatistics> iterator = StaList.iterator(); iterator.hasNext(); ) {
            staPlugin = iterator.next();
            if (staPlugin == null) {
                continue;
            }
            staPlugin.setGameEvent(roleParam, eventName);
        }
        if (LoadConfig.JY_PROJECT_ID.equals("39")){CpsGameEvent(roleParam,eventName);}
    }

    @Override
    public void setEvent(String eventName) {
        for (Iterator<IStatistics> iterator = StaList.iterator(); iterator.hasNext(); ) {
            staPlugin = iterator.next();
            if (staPlugin == null) {
                continue;
            }
            staPlugin.setEvent(eventName);
        }
    }

    /**
     * Payment starts only reach the plugins; the HTTP endpoint is notified only from
     * setGamePayment.
     */
    @Override
    public void setGamePaymentStart(JYRoleParam roleParam, JYPayParam payParam, String transactionId, String paymentType, String currencyType,
                                    float currencyAmount, float virtualCoinAmount, String iapName, int iapAmount) {

        for (Iterator<IStatistics> iterator = StaList.iterator(); iterator.hasNext(); ) {
            staPlugin = iterator.next();
            if (staPlugin == null) {
                continue;
            }
            staPlugin.setGamePaymentStart(roleParam, payParam, transactionId, paymentType, currencyType, currencyAmount, virtualCoinAmount, iapName,
                    iapAmount);
        }
    }

    /**
     * For project "39" the completed payment is also posted to the payNotify endpoint after all
     * plugins have seen it.
     */
    @Override
    public void setGamePayment(JYRoleParam roleParam, JYPayParam payParam, String transactionId, String paymentType, String currencyType,
                               float currencyAmount, float virtualCoinAmount, String iapName, int iapAmount) {

        for (Iterator<IStatistics> iterator = StaList.iterator(); iterator.hasNext(); ) {
            staPlugin = iterator.next();
            if (staPlugin == null) {
                continue;
            }
            staPlugin.setGamePayment(roleParam, payParam, transactionId, paymentType, currencyType, currencyAmount, virtualCoinAmount, iapName, iapAmount);
        }
        if (LoadConfig.JY_PROJECT_ID.equals("39")){CpsPayEvent(roleParam,payParam, transactionId, paymentType, currencyType,
                currencyAmount, virtualCoinAmount, iapName, iapAmount);}

    }

    @Override
    public void exitSdk() {
        for (Iterator<IStatistics> iterator = StaList.iterator(); iterator.hasNext(); ) {
            staPlugin = iterator.next();
            if (staPlugin == null) {
                continue;
            }
            staPlugin.exitSdk();
        }
    }

    @Override
    public void onResume() {


        for (Iterator<IStatistics> iterator = StaList.iterator(); iterator.hasNext(); ) {
            staPlugin = iterator.next();
            if (staPlugin == null) {
                continue;
            }
            staPlugin.onResume();
        }

    }

    @Override
    public void onStop() {
        for (Iterator<IStatistics> iterator = StaList.iterator(); iterator.hasNext(); ) {
            staPlugin = iterator.next();
            if (staPlugin == null) {
                continue;
            }
            staPlugin.onStop();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        for (Iterator<IStatistics> iterator = StaList.iterator(); iterator.hasNext(); ) {
            staPlugin = iterator.next();
            if (staPlugin == null) {
                continue;
            }
            staPlugin.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        for (Iterator<IStatistics> iterator = StaList.iterator(); iterator.hasNext(); ) {
            staPlugin = iterator.next();
            if (staPlugin == null) {
                continue;
            }
            staPlugin.onStart();
        }
    }

    @Override
    public void onPause() {
        for (Iterator<IStatistics> iterator = StaList.iterator(); iterator.hasNext(); ) {
            staPlugin = iterator.next();
            if (staPlugin == null) {
                continue;
            }
            staPlugin.onPause();
        }
    }

    @Override
    public void onDestroy() {
        for (Iterator<IStatistics> iterator = StaList.iterator(); iterator.hasNext(); ) {
            staPlugin = iterator.next();
            if (staPlugin == null) {
                continue;
            }
            staPlugin.onDestroy();
        }
    }

    @Override
    public void onRestart() {
        for (Iterator<IStatistics> iterator = StaList.iterator(); iterator.hasNext(); ) {
            staPlugin = iterator.next();
            if (staPlugin == null) {
                continue;
            }
            staPlugin.onRestart();
        }
    }

    /**
     * The info argument is not used; each plugin gets the same JSON string holding only logintime,
     * for example {"timestamp":-1} when it was never set.
     */
    @Override
    public void onLoginInter(String info) {
        JSONObject jsObj = new JSONObject();
        // put is declared to throw JSONException; if it does, the object stays empty and plugins
        // receive "{}".
        try {
            jsObj.put("timestamp",logintime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (Iterator<IStatistics> iterator = StaList.iterator(); iterator.hasNext(); ) {
            staPlugin = iterator.next();
            if (staPlugin == null) {
                continue;
            }
            staPlugin.onLoginInter(jsObj.toString());
        }
    }

    /**
     * Same pattern as onLoginInter, but it sends loginBtntime and ignores info.
     */
    @Override
    public void onLoginBtn(String info) {
        JSONObject jsObj = new JSONObject();

        try {
            jsObj.put("timestamp",loginBtntime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (Iterator<IStatistics> iterator = StaList.iterator(); iterator.hasNext(); ) {
            staPlugin = iterator.next();
            if (staPlugin == null) {
                continue;
            }
            staPlugin.onLoginBtn(jsObj.toString());
        }
    }

    /**
     * Same pattern, sending regtime.
     */
    @Override
    public void onRegisterInter(String info) {
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("timestamp",regtime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (Iterator<IStatistics> iterator = StaList.iterator(); iterator.hasNext(); ) {
            staPlugin = iterator.next();
            if (staPlugin == null) {
                continue;
            }
            staPlugin.onRegisterInter(jsObj.toString());
        }
    }

    /**
     * Same pattern, sending regBtntime.
     */
    @Override
    public void onRegisterBtn(String info) {
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("timestamp",regBtntime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (Iterator<IStatistics> iterator = StaList.iterator(); iterator.hasNext(); ) {
            staPlugin = iterator.next();
            if (staPlugin == null) {
                continue;
            }
            staPlugin.onRegisterBtn(jsObj.toString());
        }
    }

    /**
     * Posts an activation request to kyUrl + "activate" with the common parameters plus platform
     * and package name; the response is only logged.
     */
    public void CpsInit(Context context){
        String activate_url = LoadConfig.kyUrl + "activate";

        HashMap<String, String> kyParam =CommonParam();
        kyParam.put("platform",LoadConfig.kyPlatform);
        kyParam.put("package_name", AppInfo.getAppPackage());
        // The signature is computed before "sign" is inserted, so it covers every other parameter
        // but not itself.
        String sign = createSign("UTF-8",kyParam);
        kyParam.put("sign",sign);

        HttpRequestUtil.okPostFormRequest(activate_url, kyParam, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                Log.i("result", "requestSuccess: "+result);
            }

            @Override
            public void requestFailure(String request, IOException e) {
                Log.i("result", "requestFailure: "+request);
            }

            @Override
            public void requestNoConnect(String msg, String data) {
                Log.i("result", "requestFailure: "+msg);
            }
        });

    }

    /**
     * Keeps the text before the first underscore, for example "12345_abc" becomes "12345"; an id
     * without "_" is kept whole.
     */
    public void CpsRegisterWithAccountID(String accountId){
        String reg_url = LoadConfig.kyUrl + "reg";
        jy_accountId = accountId.split("_")[0];
        HashMap<String, String> kyParam =CommonParam();
        kyParam.put("platform",LoadConfig.kyPlatform);
        kyParam.put("package_name", AppInfo.getAppPackage());
        kyParam.put("user_id",jy_accountId);
        String sign = createSign("UTF-8",kyParam);
        kyParam.put("sign",sign);

        // Both failure callbacks only log, so a failed registration report is not retried and does
        // not reach the caller.
        HttpRequestUtil.okPostFormRequest(reg_url, kyParam, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                Log.i("Register", "requestSuccess: "+result);
            }

            @Override
            public void requestFailure(String request, IOException e) {
                Log.i("Register", "requestFailure: "+request);
            }

            @Override
            public void requestNoConnect(String msg, String data) {
                Log.i("Register", "requestFailure: "+msg);
            }
        });
    }

    /**
     * Same parameters and signing as registration, posted to kyUrl + "login"; failures are ignored
     * without logging.
     */
    public void CpsLoginSuccessBusiness(String accountId){
        String login_url = LoadConfig.kyUrl + "login";
        jy_accountId = accountId.split("_")[0];
        HashMap<String, String> kyParam =CommonParam();
        kyParam.put("platform",LoadConfig.kyPlatform);
        kyParam.put("package_name", AppInfo.getAppPackage());
        kyParam.put("user_id",jy_accountId);
        String sign = createSign("UTF-8",kyParam);
        kyParam.put("sign",sign);

        HttpRequestUtil.okPostFormRequest(login_url, kyParam, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                Log.i("Login", "requestSuccess: "+result);
            }

            @Override
            public void requestFailure(String request, IOException e) {
            }

            @Override
            public void requestNoConnect(String msg, String data) {
            }
        });
    }

    /**
     * Role fields are read from payParam rather than roleParam. Unlike the other requests, this
     * one has no platform or package_name but adds order, price, product and IP fields. user_id is
     * the stored prefix, so it is "" if no registration or login ran before.
     */
    public void CpsPayEvent(JYRoleParam roleParam, JYPayParam payParam,String transactionId, String paymentType, String currencyType,
                float currencyAmount, float virtualCoinAmount, String iapName, int iapAmount){

        String payNotifyUrl = LoadConfig.kyUrl + "payNotify";
        HashMap<String, String> kyParam =CommonParam();
        kyParam.put("user_id",jy_accountId);
        kyParam.put("order_id",payParam.getExtension());
        // The price comes from iapAmount, not currencyAmount; for example an iapAmount of 6 is
        // sent as "6.00".
        kyParam.put("price",iapAmount+".00");
        kyParam.put("role_name",payParam.getRole_name());
        kyParam.put("role_level",payParam.getRole_level()+"");
        kyParam.put("server_id",payParam.getRole_server_id());
        kyParam.put("role_id",payParam.getRole_id());
        kyParam.put("ip", DeviceUtil.getInnerIp());
        // The currency field is always "CNY", whatever currencyType was passed.
        kyParam.put("currency","CNY");
        kyParam.put("product_id",payParam.getProduct_id());
        kyParam.put("product_name",payParam.getProduct_name());
        String sign = createSign("UTF-8",kyParam);
        kyParam.put("sign",sign);

        HttpRequestUtil.okPostFormRequest(payNotifyUrl, kyParam, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                Log.i("PayEvent", "requestSuccess: "+result);
            }

            @Override
            public void requestFailure(String request, IOException e) {
            }

            @Override
            public void requestNoConnect(String msg, String data) {
            }
        });
    }

    /**
     * Maps the event name to a request type: "create" is checked first, so a name containing both
     * words is sent as create; any other name returns before a request is built.
     */
    public void CpsGameEvent(JYRoleParam roleParam, String eventName){

        String role_url = LoadConfig.kyUrl + "role";
        String typeStr = "";
        if (eventName.contains("create")){
            typeStr = "create";

        }else if (eventName.contains("enter")){
            typeStr = "login";
        }else {
            return;
        }
        HashMap<String, String> kyParam =CommonParam();
        kyParam.put("platform",LoadConfig.kyPlatform);
        kyParam.put("package_name", AppInfo.getAppPackage());
        kyParam.put("user_id",jy_accountId);
        kyParam.put("type",typeStr);
        kyParam.put("role_id",roleParam.getRole_id());
        kyParam.put("role_name",roleParam.getRole_name());
        kyParam.put("role_level",roleParam.getRole_level()+"");
        kyParam.put("server_id",roleParam.getRole_server_id());
        // vip_level is always sent as "1" rather than taken from roleParam.
        kyParam.put("vip_level","1");

        String sign = createSign("UTF-8",kyParam);
        kyParam.put("sign",sign);

        HttpRequestUtil.okPostFormRequest(role_url, kyParam, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                Log.i("GameEvent", "requestSuccess: "+result);
            }

            @Override
            public void requestFailure(String request, IOException e) {
            }

            @Override
            public void requestNoConnect(String msg, String data) {
            }
        });
    }
    /**
     * Builds a new map on every call, so each request carries its own timestamp and nothing is
     * shared between requests.
     */
    private HashMap<String,String> CommonParam(){

        HashMap<String, String> kyParamMap = new HashMap<>();
        kyParamMap.put("game_id",LoadConfig.kyGameId);
        kyParamMap.put("adid",LoadConfig.kyAdId);
        kyParamMap.put("os","android");
        // Seconds since the epoch: 1234567890123 ms becomes "1234567890".
        kyParamMap.put("timestamp",System.currentTimeMillis()/1000 + "");
        kyParamMap.put("device_id",DeviceUtil.getDeviceId());
        kyParamMap.put("operators","4");
        return kyParamMap;
    }

    /**
     * Sorts the parameters by key and joins only their values, with no keys or separators; for
     * example {b=2, a=1} hashes "12" followed by the secret. Key names therefore never enter the
     * hash.
     */
    String createSign(String characterEncoding, Map<String, String> parameters) {
        SortedMap<String, Object> sort_map = new TreeMap<>();
        sort_map.putAll(parameters);
        StringBuffer sb = new StringBuffer();

        Set es = sort_map.entrySet();
        Iterator it = es.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            sb.append(entry.getValue().toString());

        }
        // The secret is always appended after all values, so both sides must sort and join the
        // parameters the same way for the hashes to match.
        sb.append(LoadConfig.kySecret);
        // The digest is lowercased, so the signature format does not depend on the case MD5Util
        // returns.
        return MD5Util.getMd5(sb.toString(), characterEncoding).toLowerCase();
    }
}
