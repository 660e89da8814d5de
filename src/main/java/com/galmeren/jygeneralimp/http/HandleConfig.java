/*
 * Applies a server configuration reply to process-wide static settings in JYSDKConfig and
 * LoadConfig, which other SDK code reads afterwards. The JSON is parsed once, and each key under
 * data is copied only when present, so absent keys keep their earlier values. A JSONException
 * stops the walk at the failing key, leaving keys handled before it updated and later ones
 * untouched.
 */
package com.galmeren.jygeneralimp.http;

import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.galmeren.jypublictoolslib.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HandleConfig {
    public static void handle(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            // A reply without a data key changes nothing.
            if (jsonObject.has("data")) {
                // get plus a cast is used, so a data value that is not an object throws
                // ClassCastException, which the JSONException handler below does not catch.
                JSONObject data = (JSONObject) jsonObject.get("data");
                if (data.has("h5_url")) {
                    JYSDKConfig.h5_url = data.getString("h5_url");
                }
                if (data.has("iOS_return_url")) {
                    JYSDKConfig.iOS_return_url = data.getString("iOS_return_url");
                }
                if (data.has("bind_phone")) {
                    JYSDKConfig.IS_BIND_PHONE = data.getInt("bind_phone");
                }
                if (data.has("real_name_auth")) {
                    JYSDKConfig.REAL_NAME_AUTH = data.getInt("real_name_auth");
                }
                if (data.has("anti_indulge")) {
                    JYSDKConfig.ANTI_INDULGENCE = data.getInt("anti_indulge");
                }
                if (data.has("direction")) {
                    JYSDKConfig.DIRECTION = data.getInt("direction");
                }
                if (data.has("quick_login")) {
                    JYSDKConfig.QUICK_LOGIN = data.getInt("quick_login");
                }
                if (data.has("customer_service")) {
                    JYSDKConfig.CUSTOMER_SERVICE = data.getString("customer_service");
                }
                if (data.has("is_sms_media")) {
                    JYSDKConfig.JY_IS_SMS_MEDIA = data.getInt("is_sms_media");
                    LogUtil.d("is_sms_media:" + JYSDKConfig.JY_IS_SMS_MEDIA);
                }
                if (data.has("user_moniter_show")) {
                    // The array is kept as its JSON text and parsed again to scan its items; each
                    // item needs a string type field, or getString throws and all remaining keys
                    // are skipped. If several items have type customer_service, the last one's url
                    // is kept.
                    JYSDKConfig.FLOAT_MENUITEM_LIST = data.getJSONArray("user_moniter_show").toString();
                    JSONArray jsonArray = new JSONArray(JYSDKConfig.FLOAT_MENUITEM_LIST);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject_url = jsonArray.getJSONObject(i);
                        // 悬浮菜单中客服项的地址
                        if (jsonObject_url.getString("type").equals("customer_service")) {
                            JYSDKConfig.CUSTOMER_SERVICE_URL = jsonObject_url.getString("url");
                        }
                    }
                }
                // login_switch replaces the channel only while it is still "0"; a channel already
                // set, e.g. "3", is left as is, and the number is stored as its decimal text.
                if (LoadConfig.JY_CHANNEL.equals("0") && data.has("login_switch")) {
                    LoadConfig.JY_CHANNEL = "" + data.getInt("login_switch");
                }
                // 更新的包的地址
                if (data.has("update_url")) {
                    LoadConfig.JY_UPDATE_URL = data.getString("update_url");
                }
                // Read after update_url, so when both keys exist h5up_url is the value that stays.
                if (data.has("h5up_url")) {
                    LoadConfig.JY_UPDATE_URL = data.getString("h5up_url");
                }
                // 更新的包的版本号
                if (data.has("update_version")) {
                    // An empty version string leaves the previously stored version in place.
                    if (!data.getString("update_version").equals("")) {
                        LoadConfig.JY_UPDATE_VERSION = data.getString("update_version");
                    }
                }
                // 更新的日志
                if (data.has("update_content")) {
                    LoadConfig.JY_UPDATE_CONTENT = data.getString("update_content");
                }
                // 媒体上报配置
                JSONObject media_report_config = data.optJSONObject("media_report_config");
                // 广点通
                if (media_report_config != null && media_report_config.has("GDT")) {
                    // optJSONObject yields null for a missing or non-object media_report_config,
                    // so that case is skipped; a GDT block without media_active resets the setting
                    // to an empty string rather than keeping it.
                    JSONObject gdt = media_report_config.getJSONObject("GDT");
                    LoadConfig.JY_GDT_ACTIVE = gdt.has("media_active") ? gdt.getString("media_active") : "";
                }
                // 工单
                if (data.has("work_order_url")) {
                    LoadConfig.JY_WORK_ORDER_URL = data.getString("work_order_url");
                }
                if (data.has("is_open_update")) {
                    LoadConfig.JY_IS_OPEN_UPDATE = data.getInt("is_open_update");
                }
            }
        } catch (JSONException e) {
            // Only the stack trace is printed; the caller gets no signal that parsing stopped.
            e.printStackTrace();
        }
    }
}
