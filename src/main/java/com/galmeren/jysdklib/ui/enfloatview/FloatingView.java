/*
 * Keeps one float button for the whole process. attach builds a small labeled TextView, adds it to
 * an activity's content frame and makes a click start JYSDKUserCenterActivity with a URL taken
 * from the float menu config; detach removes it. Because attach begins with detach, the button
 * lives on at most one activity at a time.
 */
package com.galmeren.jysdklib.ui.enfloatview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jypublictoolslib.utils.LogUtil;
import com.galmeren.jysdklib.ui.activity.JYSDKUserCenterActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录后浮在游戏页面左侧的小按钮，点击打开用户中心
 */
public class FloatingView {
    private static volatile FloatingView instance;
    /**
     * The current button, or null after detach; attach replaces it on every call.
     */
    private TextView floatButton;

    public static FloatingView get() {
        if (instance == null) {
            synchronized (FloatingView.class) {
                if (instance == null) {
                    instance = new FloatingView();
                }
            }
        }
        return instance;
    }

    public void attach(final Activity activity) {
        detach();
        floatButton = new TextView(activity);
        floatButton.setText("用户中心");
        floatButton.setTextColor(Color.WHITE);
        floatButton.setTextSize(12);
        floatButton.setPadding(16, 12, 16, 12);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xE6B35900);
        background.setCornerRadius(24);
        floatButton.setBackground(background);
        floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, JYSDKUserCenterActivity.class);
                // The URL is looked up at click time, so a menu list updated after attach is still
                // used.
                intent.putExtra("h5_url", userCenterUrl());
                activity.startActivity(intent);
            }
        });
        // android.R.id.content is a FrameLayout, so these params place the button at the left
        // edge, centred vertically, above the game view.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(floatButton, params);
    }

    // 用户中心的地址：配置 user_moniter_show（JYSDKConfig.FLOAT_MENUITEM_LIST）中 user_center 项的 url
    private static String userCenterUrl() {
        try {
            JSONArray jsonArray = new JSONArray(JYSDKConfig.FLOAT_MENUITEM_LIST);
            // The first entry whose type is user_center wins, and later entries are ignored.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject_url = jsonArray.getJSONObject(i);
                if (jsonObject_url.getString("type").equals("user_center")) {
                    return jsonObject_url.getString("url");
                }
            }
        } catch (JSONException e) {
            // Bad JSON, or an entry lacking type or url, ends the search here; the method then
            // returns an empty string, the same as when no entry matches.
            LogUtil.e("FLOAT_MENUITEM_LIST:" + e.getMessage());
        }
        return "";
    }

    public void detach() {
        // The parent check makes detach a no-op for a button that was never added or was already
        // removed; in either case the reference is cleared.
        if (floatButton != null && floatButton.getParent() != null) {
            ((ViewGroup) floatButton.getParent()).removeView(floatButton);
        }
        floatButton = null;
    }
}
