/*
 * Drives the password-reset screen: it binds widgets by resource name, hands clicks to two
 * presenters, and shows their replies in a tip line. processClick rereads phone, code and password
 * from the inputs on every click. A get-code tap goes straight to the code presenter, while a
 * reset tap first checks the password and code lengths locally and only then calls the reset
 * presenter. The presenters answer through the view callbacks, which write to tv_tips, recolor the
 * get-code button, or on success return to the login screen. The help link opens a
 * customer-service page or a web page, depending on whether a work-order URL is configured.
 */
package com.galmeren.jysdklib.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.galmeren.jypublictoolslib.utils.ResourcesUtil;
import com.galmeren.jypublictoolslib.utils.ToastUtil;
import com.galmeren.jysdklib.base.SdkBaseActivity;
import com.galmeren.jysdklib.mvp.Imp.PasswordBackPresenterImp;
import com.galmeren.jysdklib.mvp.Imp.VerificationCodePresenterImp;
import com.galmeren.jysdklib.mvp.view.PasswordBackView;
import com.galmeren.jysdklib.mvp.view.VerificationCodeView;

import java.util.List;

public class PasswordBackActivity extends SdkBaseActivity implements VerificationCodeView, PasswordBackView {
    private VerificationCodePresenterImp verificationCodePresenterImp;
    private PasswordBackPresenterImp passwordBackPresenterImp;
    /**
     * PASSWORD_MIN_LENGTH and PASSWORD_MAX_LENGTH are both exclusive bounds, so processClick
     * accepts trimmed passwords of 6 to 20 characters: a 5-character password fails, 20 passes and
     * 21 fails.
     */
    private final int PASSWORD_MAX_LENGTH = 21;
    private final int PASSWORD_MIN_LENGTH = 5;
    /**
     * The verification code must be exactly this many characters after trimming; its content is
     * not checked here.
     */
    private final int CODE_LENGTH = 6;
    private final String LOGIN_FORMERROR = "密码长度格式错误";
    protected boolean codeTag;
    protected boolean passwordTag;
    private TextView goback;
    private EditText edt_phone;
    private EditText edt_password;
    private String phone;
    private String code;
    private String mPassWord;
    private TextView btn_find_password;
    private TextView btn_get_code;
    private EditText edt_code;
    private TextView tv_password_back_bind;
    private TextView tv_tips;
    private ImageView iv_clear_code_back;
    //资源id
    private int goback_id;
    private int edt_phone_id;
    private int edt_password_id;
    private int btn_find_password_id;
    private int btn_get_code_id;
    private int edt_code_id;
    private int iv_clear_code_back_id;
    private int tv_password_back_bind_id;
    private ImageView iv_clear_password_back;
    private int iv_clear_password_back_id;
    /**
     * Drawable ids for the get-code button's active (orange) and countdown (gray) states, resolved
     * in initViews and swapped by codeRecovery and codeTiming.
     */
    private int code_orange_bg;
    private int code_gray_bg;

    @Override
    public int getLayoutId() {
        // The layout is looked up by name at runtime through ResourcesUtil, so a layout with this
        // name must exist in the packaged resources.
        return ResourcesUtil.getLayoutId(this, "jy_password_back");
    }

    @Override
    public void initViews() {
        // Each id is kept in a field because processClick compares the clicked view's id against
        // these values.
        goback_id = ResourcesUtil.getIdId(this, "goback");
        edt_phone_id = ResourcesUtil.getIdId(this, "edt_phone");
        btn_get_code_id = ResourcesUtil.getIdId(this, "btn_get_code");
        edt_code_id = ResourcesUtil.getIdId(this, "edt_code");
        edt_password_id = ResourcesUtil.getIdId(this, "edt_password");
        btn_find_password_id = ResourcesUtil.getIdId(this, "btn_find_password");
        iv_clear_password_back_id = ResourcesUtil.getIdId(this, "iv_clear_password_back");
        iv_clear_code_back_id = ResourcesUtil.getIdId(this, "iv_clear_code_back");
        tv_password_back_bind_id = ResourcesUtil.getIdId(this, "tv_password_back_bind");
        int tv_tips_id = ResourcesUtil.getIdId(this, "tv_tips");
        //验证码有用的背景
        code_orange_bg = ResourcesUtil.getDrawableId(this, "jy_login_or_stroke_btn_full_shape");
        code_gray_bg = ResourcesUtil.getDrawableId(this, "jy_code_gray_stroke_btn_full_shape");
        goback = $(goback_id);
        edt_phone = $(edt_phone_id);
        edt_code = $(edt_code_id);
        edt_password = $(edt_password_id);
        iv_clear_code_back = $(iv_clear_code_back_id);
        tv_password_back_bind = $(tv_password_back_bind_id);
        //给tv_password_back_bind设置属性
        if(LoadConfig.JY_WORK_ORDER_URL.equals("")){
            tv_password_back_bind.setText("联系客服找回密码");
        }

        btn_get_code = $(btn_get_code_id);
        btn_find_password = $(btn_find_password_id);
        tv_tips = $(tv_tips_id);

    }

    @Override
    public void initListener() {
        setOnClick(btn_get_code);
        setOnClick(btn_find_password);
        setOnClick(goback);
        setOnClick(iv_clear_code_back);
        setOnClick(tv_password_back_bind);
    }

    @Override
    public void initData() {
        // processClick calls into both presenters, so they must be created and attached to this
        // view before any click is handled.
        verificationCodePresenterImp = new VerificationCodePresenterImp();
        verificationCodePresenterImp.attachView(this);

        passwordBackPresenterImp = new PasswordBackPresenterImp();
        passwordBackPresenterImp.attachView(this);
    }

    @Override
    public void processClick(View v) {
        // All three inputs are reread and trimmed on every click, so validation and requests
        // always use the current field contents.
        phone = edt_phone.getText().toString().trim();
        code = edt_code.getText().toString().trim();
        mPassWord = edt_password.getText().toString().trim();
        int viewId = v.getId();
        if (viewId == btn_get_code_id) {
            // The phone number is passed on unchecked, together with the button itself and the
            // scene tag edit_pwd.
            verificationCodePresenterImp.getCode(btn_get_code, phone, "edit_pwd", this);
        } else if (viewId == btn_find_password_id) {
            // Clears any earlier message so a stale error does not remain beside a new result.
            tv_tips.setText("");
            // The password is checked before the code, so when both are wrong only the password
            // message is shown.
            passwordTag = mPassWord.length() > PASSWORD_MIN_LENGTH &&
                    mPassWord.length() < PASSWORD_MAX_LENGTH;
            if (!passwordTag) {
                showToast(LOGIN_FORMERROR);
                return;
            }

            codeTag = code.length() == CODE_LENGTH;
            if (!codeTag) {
                showToast("验证码格式有误！");
                return;
            }

            passwordBackPresenterImp.passwordBack(phone, mPassWord, code, this);
        } else if (viewId == goback_id) {
            // Going back explicitly starts the login screen and finishes this one, because the
            // system back key is disabled below.
            startActivity(new Intent(this, SdkLoginActivity.class));
            finish();
        } else if (viewId == iv_clear_code_back_id) {
            edt_code.setText("");
        } else if (viewId == tv_password_back_bind_id) {
            //未配置工单地址时进入客服页面，否则打开工单网页
            if(LoadConfig.JY_WORK_ORDER_URL.equals("")){
                Intent intent = new Intent(this,CustomerServiceActivity.class);
                intent.putExtra("type",2);
                startActivity(intent);
            }else {
                Intent intent = new Intent(this, JYSDKUserCenterActivity.class);
                intent.putExtra("h5_url", LoadConfig.JY_WORK_ORDER_URL);
                startActivity(intent);
            }
            // Finished in both branches, so leaving the help page does not return to this screen.
            finish();
        }

    }

    @Override
    public void showToast(String msg) {
        tv_tips.setText(msg);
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
        // Countdown look: white text on the gray background, which codeRecovery replaces with
        // orange text and the orange background.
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

    @Override
    public void passwordBackSuccess(String msg, String data) {
        showToast(msg);
        // On success the user is sent back to the login screen and this screen is finished.
        startActivity(new Intent(this, SdkLoginActivity.class));
        finish();
    }

    @Override
    public void passwordBackFailed(String msg, String data) {
        showToast(msg);
    }

    /**
     * 跳转到qq对话窗
     *
     * @param qqNum qq号
     */
    private void jumpToqq(String qqNum) {
        try {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNum;//uin是发送过去的qq号码
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
            boolean isQQInstall = isQQInstall(PasswordBackActivity.this);
            if (!isQQInstall) {
                ToastUtil.showLongHideSoftInput(this, "请安装QQ客户端");
            }
        }
    }

    /**
     * 直接查询所有下载过的已安装的软件
     *
     * @param context context
     */
    private boolean isQQInstall(Context context) {
        PackageManager packageManager = context.getPackageManager();
//获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Left empty without calling super, so the system back action does nothing here; the screen is
     * left only through goback, the help link or a successful reset.
     */
    @Override
    public void onBackPressed() {
    }
}
