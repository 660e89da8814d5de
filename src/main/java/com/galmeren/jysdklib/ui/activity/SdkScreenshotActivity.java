/*
 * Shows a blocking registration-success card with the new account name and password passed in the
 * intent, then on confirm captures the screen through ScreenShot. initData reads the username,
 * password and JSON result extras and parses the result into a JYSdkLoginBean. processClick later
 * takes that bean's user name to build the screenshot folder name. The key and touch overrides
 * consume input, so the card can only be dismissed through its button.
 */
package com.galmeren.jysdklib.ui.activity;

import android.content.Intent;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galmeren.jypublictoolslib.utils.AppInfo;
import com.galmeren.jypublictoolslib.utils.ResourcesUtil;
import com.galmeren.jypublictoolslib.utils.ScreenShot;
import com.galmeren.jypublictoolslib.utils.ToastUtil;
import com.galmeren.jypublictoolslib.utils.gson.GsonUtils;
import com.galmeren.jysdklib.GameSdkLogic;
import com.galmeren.jysdklib.base.SdkBaseActivity;
import com.galmeren.jysdklib.mvp.model.JYSdkLoginBean;

public class SdkScreenshotActivity extends SdkBaseActivity {
    private TextView btn_quick_login_success_ok;
    private TextView tv_quick_login_success_body;
    private TextView tv_quick_login_success_title;
    private int jy_quick_login_success_id;
    private int tv_quick_login_success_title_id;
    private int btn_quick_login_success_ok_id;
    private int tv_quick_login_success_body_id;

    /**
     * 以下是完整的注册以后的全部信息
     */
    private JYSdkLoginBean registBean;
    private String userName;
    private String passWord;
    private String mResult;

    @Override
    public int getLayoutId() {
        jy_quick_login_success_id = ResourcesUtil.getLayoutId(this, "jy_quick_login_success");
        return jy_quick_login_success_id;
    }

    @Override
    public void initViews() {
        tv_quick_login_success_title_id = ResourcesUtil.getIdId(this, "tv_quick_login_success_title");
        btn_quick_login_success_ok_id = ResourcesUtil.getIdId(this, "btn_quick_login_success_ok");
        tv_quick_login_success_body_id = ResourcesUtil.getIdId(this, "tv_quick_login_success_body");

        tv_quick_login_success_title = findViewById(tv_quick_login_success_title_id);
        btn_quick_login_success_ok = findViewById(btn_quick_login_success_ok_id);
        tv_quick_login_success_body = findViewById(tv_quick_login_success_body_id);
    }

    @Override
    public void initListener() {
        btn_quick_login_success_ok.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        userName = intent.getStringExtra("username");
        passWord = intent.getStringExtra("password");
        mResult = intent.getStringExtra("result");
        registBean = GsonUtils.GsonToBean(mResult, JYSdkLoginBean.class);
        //弹出提示框
        tv_quick_login_success_title.setText("注册成功");
        // The account and password are spliced into HTML with a colored highlight, and the br tags
        // give the line breaks.
        tv_quick_login_success_body.setText(Html.fromHtml("账号自动保存到相册 <br><br>" +
                "账号：<font color='#03C3AF'>" + userName + "</font><br>" +
                "密码：<font color='#03C3AF'>" + passWord + "</font>"));
        btn_quick_login_success_ok.setText("进入游戏");
    }

    @Override
    public void processClick(View v) {
        int viewId = v.getId();
        if (viewId == btn_quick_login_success_ok_id) {
            try {
                // The folder name joins the app name and the parsed user name with a colon, e.g.
                // app name Demo and user u123 give Demo:u123.
                String folder = AppInfo.getAppName() + ":" + registBean.getData().getUser_name();
                ScreenShot.shotScreen(this, folder);
                // The success and failure paths both finish the activity, so confirming always
                // closes the card, with only the message differing.
                ToastUtil.showLongHideSoftInput(GameSdkLogic.getInstance().getContext(), "已截图保存！");
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showLongHideSoftInput(GameSdkLogic.getInstance().getContext(), "截图保存失败，请记下账号密码");
                finish();
            }
        }
    }

    /**
     * Returning true without calling super consumes every key release, including back, which
     * Activity otherwise handles in onKeyUp.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        /* 按键事件（包括back）不起作用 */
        return true;
    }


    /**
     * Touches that no child view consumes end here and are swallowed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
