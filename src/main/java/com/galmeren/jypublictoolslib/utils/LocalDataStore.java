package com.galmeren.jypublictoolslib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galmeren.jypublictoolslib.bean.UserData;
import com.galmeren.jypublictoolslib.common.Common;
import com.galmeren.jypublictoolslib.param.ParamHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The SDK's local data, kept in SharedPreferences: saved accounts (username, passwd, updatetime),
 * the last login user, device info key/values and the set of uids already reported as registered.
 */
public class LocalDataStore {

    private static final String PREFS = "jy_local_data";
    private static final String KEY_USERS = "local_users";
    private static final String KEY_LAST_USER = "last_login_user";
    private static final String KEY_UIDS = "uid_bundle_ids";
    private static final String DEVICE_INFO_PREFIX = "device_info_";

    private static final Gson gson = new Gson();

    private static SharedPreferences prefs() {
        return Common.getInstance().getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isUidInBundleId(String uid) {
        return prefs().getStringSet(KEY_UIDS, new HashSet<String>()).contains(uid);
    }

    public static void addUidInBundleId(String uid) {
        Set<String> uids = new HashSet<>(prefs().getStringSet(KEY_UIDS, new HashSet<String>()));
        uids.add(uid);
        prefs().edit().putStringSet(KEY_UIDS, uids).apply();
    }

    /**
     * Saves the account (replacing an entry of the same username) with an updatetime later than
     * every saved one, so sorting by updatetime puts it first.
     */
    public static void addLocalUser(String username, String password) {
        List<Map<String, String>> users = getAllLocalUsers();
        long time = System.currentTimeMillis();
        Iterator<Map<String, String>> it = users.iterator();
        while (it.hasNext()) {
            Map<String, String> user = it.next();
            time = Math.max(time, Long.parseLong(user.get("updatetime")) + 1);
            if (username.equals(user.get("username"))) {
                it.remove();
            }
        }
        Map<String, String> user = new HashMap<>();
        user.put("username", username);
        user.put("passwd", password);
        user.put("updatetime", String.valueOf(time));
        users.add(user);
        saveUsers(users);
    }

    /**
     * The saved accounts, in no particular order (the caller sorts them by updatetime).
     */
    public static List<Map<String, String>> getAllLocalUsers() {
        String json = prefs().getString(KEY_USERS, null);
        if (json == null) {
            return new ArrayList<>();
        }
        return gson.fromJson(json, new TypeToken<List<Map<String, String>>>() {
        }.getType());
    }

    public static void removeLocalUser(String username) {
        List<Map<String, String>> users = getAllLocalUsers();
        Iterator<Map<String, String>> it = users.iterator();
        while (it.hasNext()) {
            if (username.equals(it.next().get("username"))) {
                it.remove();
            }
        }
        saveUsers(users);
    }

    private static void saveUsers(List<Map<String, String>> users) {
        prefs().edit().putString(KEY_USERS, gson.toJson(users)).apply();
    }

    public static void setLastLoginUser(UserData userData) {
        prefs().edit().putString(KEY_LAST_USER, gson.toJson(userData)).apply();
    }

    /**
     * The last login user; an empty UserData (null fields) when there is none.
     */
    public static UserData getLastLoginUser() {
        String json = prefs().getString(KEY_LAST_USER, null);
        return json == null ? new UserData() : gson.fromJson(json, UserData.class);
    }

    /**
     * Forgets the last login user if it is this username.
     */
    public static void removeLastLoginUser(String username) {
        if (username.equals(getLastLoginUser().getUser_name())) {
            prefs().edit().remove(KEY_LAST_USER).apply();
        }
    }

    public static String getDeviceInfo(String key) {
        return prefs().getString(DEVICE_INFO_PREFIX + key, null);
    }

    public static void addDeviceInfo(String key, String value) {
        prefs().edit().putString(DEVICE_INFO_PREFIX + key, value).apply();
    }

    /**
     * The signed cash-out request: the common params, "params" = the red-envelope params (a JSON
     * object given by the page) plus alipay_user_id, and "sign".
     */
    public static SortedMap<String, Object> GetmapRedParam(String redParams, String alipayUserId) throws JSONException {
        SortedMap<String, Object> map = ParamHelper.mapParam();
        SortedMap<String, Object> params = toMap(new JSONObject(redParams));
        params.put("alipay_user_id", alipayUserId);
        map.put("params", params);
        map.put("sign", ParamHelper.createSign("UTF-8", map));
        return map;
    }

    private static SortedMap<String, Object> toMap(JSONObject json) throws JSONException {
        SortedMap<String, Object> map = new TreeMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.get(key);
            map.put(key, value instanceof JSONObject ? toMap((JSONObject) value) : value);
        }
        return map;
    }
}
