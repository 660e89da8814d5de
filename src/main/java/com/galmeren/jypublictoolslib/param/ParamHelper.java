package com.galmeren.jypublictoolslib.param;

import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.galmeren.jypublictoolslib.utils.AppInfo;
import com.galmeren.jypublictoolslib.utils.MD5Util;
import com.galmeren.jypublictoolslib.utils.device.DeviceUtil;

import org.json.JSONObject;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 请求公共参数与签名
 */
public class ParamHelper {

    /**
     * 公共参数；"other" 是可写的 SortedMap&lt;String,String&gt;
     */
    public static SortedMap<String, Object> mapParam() {
        SortedMap<String, Object> map = new TreeMap<>();
        map.put("game_id", LoadConfig.JY_GAMEID);
        map.put("sdk_version", LoadConfig.JY_SDK_VERSION);
        map.put("channel", LoadConfig.JY_CHANNEL);
        map.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        SortedMap<String, String> other = new TreeMap<>();
        other.put("device_id", DeviceUtil.getDeviceId());
        other.put("package_name", AppInfo.getAppPackage());
        other.put("os", "android");
        map.put("other", other);
        return map;
    }

    public static JSONObject jsonParam() {
        return new JSONObject(mapParam());
    }

    /**
     * md5(flatten(map) + "key=" + 游戏 key)
     */
    public static String createSign(String charset, SortedMap<String, Object> params) {
        return MD5Util.getMd5(flatten(params) + "key=" + LoadConfig.JY_GAME_KEY, charset);
    }

    /**
     * md5(flatten(map) + "paykey=" + 游戏 key)
     */
    public static String createPaySign(String charset, SortedMap<String, Object> params) {
        return MD5Util.getMd5(flatten(params) + "paykey=" + LoadConfig.JY_GAME_KEY, charset);
    }

    /**
     * 按 key 升序拼成 "key=value&amp;"，跳过 "sign"；值为 Map 时递归展开（不加前缀），null 记为 ""
     */
    @SuppressWarnings("unchecked")
    private static String flatten(Map<String, ?> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> entry : new TreeMap<String, Object>(map).entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if ("sign".equals(key)) {
                continue;
            }
            if (value instanceof Map) {
                sb.append(flatten((Map<String, ?>) value));
            } else {
                sb.append(key).append("=").append(value == null ? "" : value.toString()).append("&");
            }
        }
        return sb.toString();
    }
}
