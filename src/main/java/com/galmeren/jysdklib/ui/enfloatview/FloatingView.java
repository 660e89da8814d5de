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

import com.galmeren.jypublictoolslib.config.HttpUrlConstants;
import com.galmeren.jysdklib.ui.activity.JYSDKUserCenterActivity;

/**
 * 登录后浮在游戏页面左侧的小按钮，点击打开用户中心
 */
public class FloatingView {
    private static volatile FloatingView instance;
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
                intent.putExtra("h5_url", HttpUrlConstants.URL_SDK_USER_CENTER);
                activity.startActivity(intent);
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(floatButton, params);
    }

    public void detach() {
        if (floatButton != null && floatButton.getParent() != null) {
            ((ViewGroup) floatButton.getParent()).removeView(floatButton);
        }
        floatButton = null;
    }
}
