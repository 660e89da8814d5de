/*
 * Shows a dialog where the most recently logged-in user binds a phone number to their account.
 * Tapping the get-code button passes the typed phone to VerificationCodePresenterImp. Tapping bind
 * checks the phone and code lengths, then hands them to BindPresenterImp. Both presenters report
 * back through the BindView and VerificationCodeView callbacks. Those callbacks write messages
 * into the tv_tips text view or restyle the get-code button. The presenters are created in
 * onCreate and detached in cancel, so every way of closing the dialog goes through cancel.
 */
package com.galmeren.jysdklib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jypublictoolslib.utils.LocalDataStore;
import com.galmeren.jypublictoolslib.utils.ResourcesUtil;
import com.galmeren.jysdklib.GameSdkLogic;
import com.galmeren.jysdklib.mvp.Imp.BindPresenterImp;
import com.galmeren.jysdklib.mvp.Imp.VerificationCodePresenterImp;
import com.galmeren.jysdklib.mvp.view.BindView;
import com.galmeren.jysdklib.mvp.view.VerificationCodeView;

public class JYSdkBindDialog extends Dialog implements BindView, VerificationCodeView, View.OnClickListener {
    /**
     * phoneTag and codeTag keep the outcome of the last length check made by bindPhoneMethod.
     */
    protected boolean phoneTag;
    protected boolean codeTag;
    protected boolean passwordTag;
    private Context mContext;
    private ImageView goback;
    private ImageView close;
    private EditText edt_phone;
    private EditText edt_code;
    private TextView btn_get_code;
    private LinearLayout ll_edt_password;
    private EditText edt_passWord;
    private TextView btn_bind;
    private BindPresenterImp bindPresenterImp;
    private VerificationCodePresenterImp verificationCodePresenterImp;
    private RelativeLayout rl_bind_close;
    private TextView text_bind_title_jy;

    private TextView tv_title;
    private TextView tv_tips;
    private String mCode;
    private String mPhone;
    private String mPassWord;
    /**
     * Drawable resource ids resolved by name in initView; codeTiming and codeRecovery swap them
     * onto the get-code button.
     */
    private int code_gray_bg;
    private int code_orange_bg;
    private final int PASSWORD_MAX_LENGTH = 20;
    private final int PASSWORD_MIN_LENGTH = 4;
    private final String LOGIN_FORMERROR = "密码长度格式错误";
    private final String LENGTH_EMPTY = "请检查密码输入";
    /**
     * The two phone messages are the only tip texts bindPhoneMethod produces itself.
     */
    private final String LOGIN_FORMERROR_PHONE = "手机号/验证码长度格式错误";
    private final String LENGTH_EMPTY_PHONE = "请检查手机号/验证码输入";

    public JYSdkBindDialog(Context context) {
        super(context);
        this.mContext = context;
        // A window feature must be requested before content is set, so this is done here, ahead of
        // setContentView in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//设置无标题
        // The transparent window background lets the layout's own drawable shapes define the
        // visible dialog edges.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);//触摸屏幕不做反应
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by resource name at runtime through ResourcesUtil, as are all
        // ids in initView.
        setContentView(ResourcesUtil.getLayoutId(getContext(), "jy_bind"));
        // The order matters: initEvent needs the views found by initView, and initData writes into
        // tv_title.
        initView();
        initEvent();
        initData();

    }

    /**
     * The ids are kept as fields so onClick can compare them with the clicked view's id; they stay
     * 0 until initView runs.
     */
    int goback_id = 0;
    int close_id = 0;
    int edt_phone_id = 0;
    int edt_code_id = 0;
    int btn_get_code_id = 0;
    int ll_edt_password_id = 0;
    int edt_password_id = 0;
    int btn_bind_id = 0;
    private int rl_bind_close_id;

    private void initView() {

        goback_id = ResourcesUtil.getIdId(mContext, "goback");
        close_id = ResourcesUtil.getIdId(mContext, "close");
        edt_phone_id = ResourcesUtil.getIdId(mContext, "edt_phone");
        edt_code_id = ResourcesUtil.getIdId(mContext, "edt_code");
        btn_get_code_id = ResourcesUtil.getIdId(mContext, "btn_get_code");
        ll_edt_password_id = ResourcesUtil.getIdId(mContext, "ll_edt_password");
        edt_password_id = ResourcesUtil.getIdId(mContext, "edt_password");
        btn_bind_id = ResourcesUtil.getIdId(mContext, "btn_bind");

        rl_bind_close_id = ResourcesUtil.getIdId(mContext, "rl_bind_close");

        code_orange_bg = ResourcesUtil.getDrawableId(mContext, "jy_login_or_stroke_btn_full_shape");
        code_gray_bg = ResourcesUtil.getDrawableId(mContext, "jy_code_gray_stroke_btn_full_shape");


        int tv_tips_id = ResourcesUtil.getIdId(mContext, "tv_tips");
        int title_id = ResourcesUtil.getIdId(mContext, "title");

        // findViewById returns null for an id that is not in the inflated layout, which would make
        // initEvent throw.
        tv_title = findViewById(title_id);
        tv_tips = findViewById(tv_tips_id);
        goback = findViewById(goback_id);
        close = findViewById(close_id);
        ll_edt_password = findViewById(ll_edt_password_id);
        edt_passWord = findViewById(edt_password_id);
        edt_phone = findViewById(edt_phone_id);
        edt_code = findViewById(edt_code_id);
        btn_get_code = findViewById(btn_get_code_id);
        btn_bind = findViewById(btn_bind_id);

        rl_bind_close = findViewById(rl_bind_close_id);
    }

    /**
     * All five clickable views share this dialog as their listener; onClick tells them apart by
     * id.
     */
    private void initEvent() {
        goback.setOnClickListener(this);
        close.setOnClickListener(this);
        btn_bind.setOnClickListener(this);
        btn_get_code.setOnClickListener(this);
        rl_bind_close.setOnClickListener(this);
    }

    private void initData() {
        // The title shows the user id of the stored last-login user, so a user must already have
        // logged in.
        String user_id = LocalDataStore.getLastLoginUser().getUser_id();
        tv_title.setText("账号ID:" + user_id);

        bindPresenterImp = new BindPresenterImp(mContext);
        // attachView lets the presenter call back into bindSuccess, bindFailed and showAppInfo on
        // this dialog.
        bindPresenterImp.attachView(this);

        verificationCodePresenterImp = new VerificationCodePresenterImp();
        verificationCodePresenterImp.attachView(this);
    }

    @Override
    public void bindSuccess(String msg, String data) {
        // A successful bind closes the dialog through the overridden cancel, which also detaches
        // both presenters.
        cancel();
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
        // Gray styling while the presenter reports the code timer; codeRecovery below restores the
        // orange look.
        btn_get_code.setTextColor(Color.parseColor("#ffffff"));
        btn_get_code.setBackgroundResource(code_gray_bg);
    }

    @Override
    public void codeRecovery() {
        btn_get_code.setTextColor(Color.parseColor("#FFA02A"));
        btn_get_code.setBackgroundResource(code_orange_bg);
    }

    @Override
    public void showAppInfo(String msg, String data) {
        showToast(data);
    }

    /**
     * Messages go to the in-dialog tv_tips view rather than a system toast.
     */
    private void showToast(String data) {
        tv_tips.setText(data);
    }

    //绑定手机按钮的点击事件
    private void bindPhoneMethod() {
        mPhone = edt_phone.getText().toString().trim();
        mCode = edt_code.getText().toString().trim();
        // Only lengths are checked, not digits: phone "13800138000" (11) with code "12345" (5)
        // gives phoneTag true and codeTag false, so the format error is shown.
        phoneTag = mPhone.length() == 11;
        codeTag = mCode.length() == 6;
        // The empty message appears only when both fields are empty; if just one is empty, its
        // length check fails and the format error is shown.
        if (TextUtils.isEmpty(mPhone) && TextUtils.isEmpty(mCode)) {
            showToast(LENGTH_EMPTY_PHONE);
        } else if (phoneTag && codeTag) {
            // The token comes from JYSDKConfig and the context from the GameSdkLogic singleton,
            // not from mContext.
            bindPresenterImp.bindPhone(mPhone, mCode, JYSDKConfig.Token, GameSdkLogic.getInstance().getContext());
        } else {
            showToast(LOGIN_FORMERROR_PHONE);
        }
    }

    //发送验证码
    private void getCodeMethod(TextView btn_get_code) {
        mPhone = edt_phone.getText().toString().trim();
        // The phone is not validated here; the presenter receives the trimmed text, the "bind"
        // scene string and the button to manage.
        verificationCodePresenterImp.getCode(btn_get_code, mPhone, "bind", GameSdkLogic.getInstance().getContext());
    }

    @Override
    public void onClick(View v) {
        int v_id = v.getId();
        if (v_id == btn_bind_id) {
            bindPhoneMethod();
        } else if (v_id == btn_get_code_id) {
            getCodeMethod(btn_get_code);
        } else if (v_id == rl_bind_close_id || v_id == close_id || v_id == goback_id) {
            cancel();
        }

    }

    @Override
    public void cancel() {
        // Both presenters are detached before the dialog itself is cancelled.
        bindPresenterImp.detachView();
        verificationCodePresenterImp.detachView();
        super.cancel();
    }
}
