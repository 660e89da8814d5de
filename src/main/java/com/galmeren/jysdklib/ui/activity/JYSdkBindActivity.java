/*
 * Lets the last logged-in user bind a phone number to their account. The title shows that user's
 * ID, one presenter sends a verification code and another submits the phone, code and SDK token. A
 * five-second countdown started on entry closes the screen by itself unless the user starts typing
 * a phone number, which cancels it; clearing the phone field restarts it from the full five
 * seconds. Results from both presenters are written into the tv_tips text instead of a toast, and
 * a successful bind or any of the close controls finishes the activity.
 */
package com.galmeren.jysdklib.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jypublictoolslib.utils.LocalDataStore;
import com.galmeren.jypublictoolslib.utils.LogUtil;
import com.galmeren.jypublictoolslib.utils.ResourcesUtil;
import com.galmeren.jysdklib.GameSdkLogic;
import com.galmeren.jysdklib.base.SdkBaseActivity;
import com.galmeren.jysdklib.mvp.Imp.BindPresenterImp;
import com.galmeren.jysdklib.mvp.Imp.VerificationCodePresenterImp;
import com.galmeren.jysdklib.mvp.view.BindView;
import com.galmeren.jysdklib.mvp.view.VerificationCodeView;

public class JYSdkBindActivity extends SdkBaseActivity implements BindView, VerificationCodeView {

    private TextView text_bind_title_jy, btn_bind, btn_get_code,btn_skip;
    private TextView tv_title, tv_tips;
    private EditText edt_phone, edt_passWord, edt_code;
    private String mPhone, mPassWord, mCode;
    private final int PASSWORD_MAX_LENGTH = 20;
    private final int PASSWORD_MIN_LENGTH = 4;
    protected boolean passwordTag, phoneTag, codeTag;
    private VerificationCodePresenterImp verificationCodePresenterImp;
    private BindPresenterImp bindPresenterImp;
    private final String LOGIN_FORMERROR = "密码长度格式错误";
    private final String LENGTH_EMPTY = "请检查密码输入";
    private final String LOGIN_FORMERROR_PHONE = "手机号/验证码长度格式错误";
    private final String LENGTH_EMPTY_PHONE = "请检查手机号/验证码输入";
    /**
     * Auto-skip countdown; it is set to null when it finishes and cancelled in onDestroy so it
     * cannot call finish after the screen is gone.
     */
    private CountDownTimer timer;

    /* 基础布局 */
    int goback_id = 0, close_id = 0;
    /* 手机登录 */
    int edt_phone_id = 0, edt_code_id = 0, btn_get_code_id = 0;
    /* 密码登录 */
    int ll_edt_password_id = 0, edt_password_id = 0, btn_bind_id = 0, btn_skip_id = 0;
    private ImageView goback;
    private ImageView close;
    private RelativeLayout rl_bind_close;
    private int rl_bind_close_id;
    private int code_orange_bg,code_gray_bg;

    private LinearLayout ll_edt_password;

    /**
     * Static helper so callers need not build the intent; no extras are passed.
     */
    public static void startActivity(Activity activity) {
        //设置跳转页面
        Intent intent = new Intent(activity, JYSdkBindActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void showAppInfo(String msg, String data) {
        // Shows data, not msg, in the tips line; the code callbacks below do the same.
        showToast(data);
    }

    @Override
    public int getLayoutId() {
        return ResourcesUtil.getLayoutId(this, "jy_bind");
    }

    @Override
    public void initViews() {

        goback_id = ResourcesUtil.getIdId(this, "goback");
        close_id = ResourcesUtil.getIdId(this, "close");

        edt_phone_id = ResourcesUtil.getIdId(this, "edt_phone");
        edt_code_id = ResourcesUtil.getIdId(this, "edt_code");
        btn_get_code_id = ResourcesUtil.getIdId(this, "btn_get_code");

        ll_edt_password_id = ResourcesUtil.getIdId(this, "ll_edt_password");
        edt_password_id = ResourcesUtil.getIdId(this, "edt_password");

        btn_bind_id = ResourcesUtil.getIdId(this, "btn_bind");
        btn_skip_id = ResourcesUtil.getIdId(this, "btn_skip");
        rl_bind_close_id = ResourcesUtil.getIdId(this, "rl_bind_close");

        // These drawables are swapped onto the get-code button by codeRecovery and codeTiming.
        code_orange_bg = ResourcesUtil.getDrawableId(this, "jy_login_or_stroke_btn_full_shape");
        code_gray_bg = ResourcesUtil.getDrawableId(this, "jy_code_gray_stroke_btn_full_shape");

        int tv_tips_id = ResourcesUtil.getIdId(this, "tv_tips");
        int title_id = ResourcesUtil.getIdId(this, "title");

        tv_title = $(title_id);
        tv_tips = $(tv_tips_id);

        goback = $(goback_id);
        close = $(close_id);
        ll_edt_password = $(ll_edt_password_id);
        edt_passWord = $(edt_password_id);
        edt_phone = $(edt_phone_id);
        edt_code = $(edt_code_id);
        btn_get_code = $(btn_get_code_id);
        btn_bind = $(btn_bind_id);
        btn_skip = $(btn_skip_id);
        rl_bind_close = $(rl_bind_close_id);
    }

    @Override
    public void initListener() {
        setOnClick(goback);
        setOnClick(close);
        setOnClick(btn_bind);
        setOnClick(btn_get_code);
        // btn_skip gets no click listener, so it only displays the countdown.
        setOnClick(rl_bind_close);
    }

    @Override
    public void initData() {
        // Requires a stored last-login user; the title shows that user's ID.
        String user_id = LocalDataStore.getLastLoginUser().getUser_id();
        tv_title.setText("账号ID:" + user_id);
        bindPresenterImp = new BindPresenterImp(this);
        bindPresenterImp.attachView(this);
        verificationCodePresenterImp = new VerificationCodePresenterImp();
        verificationCodePresenterImp.attachView(this);
        SkipBindPhone();
    }

    /**
     * @description:跳过或者绑定倒计时
     */
    private void SkipBindPhone() {
        // The watcher is added before the timer exists, which works because it only fires on later
        // edits made by the user.
        edt_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogUtil.d("beforeTextChanged");
                // Any edit of the phone field stops the auto-skip countdown; the null check covers
                // a timer that has already finished.
                if(timer != null) {
                    timer.cancel();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtil.d("onTextChanged");
            }

            @Override
            public void afterTextChanged(Editable editable) {
                LogUtil.d("afterTextChanged："+editable.toString().trim());
                // Only a field left empty after trimming restarts the countdown, and
                // CountDownTimer.start begins again from the full five seconds rather than
                // resuming.
                if (TextUtils.isEmpty(editable.toString().trim())){
                    timer.start();
                }
            }
        });

        // Runs five seconds in total, with a tick each second.
        timer = new CountDownTimer(5*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (btn_skip.getVisibility()==View.VISIBLE){
                    // Whole seconds left, truncated by integer division: 3999 ms left shows 3.
                    int sec= (int) (millisUntilFinished/1000);
                    btn_skip.setText("跳过（"+sec+"）");
                }
            }

            @Override
            public void onFinish() {
                // Cleared first so onDestroy and the watcher see no running timer; then the screen
                // closes as a skip.
                timer = null;
                LogUtil.d("跳过手机绑定onFinish");
                finish();
            }
        };
        timer.start();
    }

    @Override
    public void processClick(View v) {
        int clickId = v.getId();
        if (clickId == btn_bind_id) {
            bindPhoneMethod();
        } else if (clickId == btn_get_code_id) {
            getCodeMethod(btn_get_code);
        } else if (clickId == rl_bind_close_id) {
            finish();
        } else if (clickId == close_id || clickId == goback_id) {
            finish();
        }
    }


    @Override
    public void bindSuccess(String msg, String data) {
        // A successful bind closes the screen, and onDestroy cancels the countdown.
        finish();
    }

    @Override
    public void bindFailed(String msg, String data) {
    }

    @Override
    public void getCodeSuccess(String msg, String data) {
        showToast(data);
    }

    @Override
    public void getCodeFailed(String msg, String data) {
        showToast(data);
    }

    @Override
    public void codeTiming() {
        // codeTiming and codeRecovery are callbacks from the code presenter that switch the button
        // between a grey waiting style and an orange ready style.
        btn_get_code.setTextColor(Color.parseColor("#ffffff"));
        btn_get_code.setBackgroundResource(code_gray_bg);
    }

    @Override
    public void codeRecovery() {
        btn_get_code.setTextColor(Color.parseColor("#FFA02A"));
        btn_get_code.setBackgroundResource(code_orange_bg);
    }

    @Override
    public void showToast(String msg) {
        // Overrides the base implementation so every message in this screen lands in tv_tips.
        tv_tips.setText(msg);
    }


    /****** 功能逻辑 start ****/

    /**
     * @description 绑定手机号
     */
    private void bindPhoneMethod() {
        mPhone = edt_phone.getText().toString().trim();
        mCode = edt_code.getText().toString().trim();
        // Validation checks lengths only: after trimming, the phone must be 11 characters and the
        // code 6.
        phoneTag = mPhone.length() == 11;
        codeTag = mCode.length() == 6;
        // Both empty gives the empty-input message. An 11-character phone with a 5-character code
        // fails the length check and gives the format message. The last branch is reached only
        // when both lengths match.
        if (TextUtils.isEmpty(mPhone) && TextUtils.isEmpty(mCode)) {
            showToast(LENGTH_EMPTY_PHONE);
        } else if (!phoneTag || !codeTag) {
            showToast(LOGIN_FORMERROR_PHONE);
        } else if (phoneTag && codeTag) {
            // Sends the bind with the SDK's stored token and the SDK context rather than this
            // activity.
            bindPresenterImp.bindPhone(mPhone, mCode, JYSDKConfig.Token, GameSdkLogic.getInstance().getContext());
        }
    }

    /**
     * @description 获取验证码
     */
    private void getCodeMethod(TextView btn_get_code) {
        mPhone = edt_phone.getText().toString().trim();
        // The phone is passed here without checking; the presenter also receives the button and
        // the purpose string "bind".
        verificationCodePresenterImp.getCode(btn_get_code, mPhone, "bind", GameSdkLogic.getInstance().getContext());
    }

    /****** 功能逻辑 end******/

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        // Both presenters are detached here, matching the attachView calls in initData.
        bindPresenterImp.detachView();
        verificationCodePresenterImp.detachView();
    }

}
