/*
 * Runs the SDK's login screen, which has three panels on one layout: account/password login, phone
 * plus SMS-code login, and one-tap registration with a server-generated account. Tab buttons
 * switch between the panels. Each submit is checked for length locally and then passed to one of
 * three presenters. initViews resolves every view by resource name, initListener routes clicks to
 * processClick, and initData fills the account dropdown from locally stored users and attaches the
 * presenters, so initListener and initData rely on fields that initViews must already have set.
 * Presenters answer through the MVP view callbacks, which hide the shared progress overlay and
 * stop its animation, close the screen, or restyle the code button.
 */
package com.galmeren.jysdklib.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jypublictoolslib.utils.EditTextUtil;
import com.galmeren.jypublictoolslib.utils.LocalDataStore;
import com.galmeren.jypublictoolslib.utils.LogUtil;
import com.galmeren.jypublictoolslib.utils.ResourcesUtil;
import com.galmeren.jypublictoolslib.utils.ToastUtil;
import com.galmeren.jysdklib.GameSdkLogic;
import com.galmeren.jysdklib.base.SdkBaseActivity;
import com.galmeren.jysdklib.callback.DropdownAdapterCallback;
import com.galmeren.jysdklib.callback.SdkCallbackListener;
import com.galmeren.jysdklib.mvp.Imp.LoginPresenterImp;
import com.galmeren.jysdklib.mvp.Imp.RegistPresenterImp;
import com.galmeren.jysdklib.mvp.Imp.VerificationCodePresenterImp;
import com.galmeren.jysdklib.mvp.adapter.JYLoginDropdownAdapter;
import com.galmeren.jysdklib.mvp.model.JYSdkLoginRequestData;
import com.galmeren.jysdklib.mvp.model.JYSdkRegisterRequestData;
import com.galmeren.jysdklib.mvp.view.MVPLoginView;
import com.galmeren.jysdklib.mvp.view.MVPRegistView;
import com.galmeren.jysdklib.mvp.view.VerificationCodeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录界面
 */

public class SdkLoginActivity extends SdkBaseActivity implements MVPLoginView, MVPRegistView, VerificationCodeView {

    /**
     * Loading animation taken from iv_loading; started in initViews and again by each account or
     * register submit, stopped by the login and register result callbacks.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Each *_id int is a resource id looked up by name in initViews; the clickable ones are
     * compared against View.getId() in processClick.
     */
    private int iv_loading_id;
    private ImageView iv_pwd_eye;
    private int iv_pwd_eye_id;
    /**
     * Mipmap ids that pwdShow swaps onto iv_pwd_eye depending on pwd_show.
     */
    private int icon_eye_open;
    private int icon_eye_hide;
    private int et_pwd_id;
    private EditText et_pwd;
    private AutoCompleteTextView actv_account;
    private int actv_account_id;
    private ImageView iv_more;
    private int iv_more_id;
    private Button btn_account_login;
    private int btn_account_login_id;
    private TextView tv_title;
    private int tv_title_id;
    private TextView tv_vip;
    private int tv_vip_id;
    private TextView tv_agreement;
    private int tv_agreement_id;
    private TextView tv_forget_pwd;
    private int tv_forget_pwd_id;
    private TextView tv_phone_login;
    private int tv_phone_login_id;
    private TextView tv_account_login;
    private int tv_account_login_id;
    private TextView tv_register;
    private int tv_register_id;
    private LinearLayout ll_phone;
    private int ll_phone_id;
    private LinearLayout ll_account;
    private int ll_account_id;
    private LinearLayout ll_regist;
    private int ll_regist_id;
    private LinearLayout jy_linearLayout_sms_media1;
    private int jy_linearLayout_sms_media1_id;
    private LinearLayout jy_linearLayout_sms_media2;
    private int jy_linearLayout_sms_media2_id;
    private RelativeLayout jy_relativeLayout_sms_media;
    private int jy_relativeLayout_sms_media_id;
    private RelativeLayout jy_login_relativeLayout_act;
    private int jy_login_relativeLayout_act_id;
    private TextView tv_phone_agreement;
    private TextView tv_register_account;
    private int tv_register_account_id;
    private TextView tv_register_pwd;
    private int tv_register_pwd_id;
    private EditText et_phone;
    private int et_phone_id;
    private TextView tv_code;
    private int tv_code_id;
    private EditText et_code;
    private int et_code_id;
    private Button btn_regist;
    private int btn_regist_id;
    private Button btn_phone_login;
    private int btn_phone_login_id;
    private CheckBox ck_user_agreement;
    private CheckBox cb_sms_media;
    private int cb_sms_media_id;
    private CheckBox cb_sms_Subscribe;
    private int cb_sms_Subscribe_id;
    private CheckBox cb_sms_Unsubscribe;
    private int cb_sms_Unsubscribe_id;
    private int cb_user_agreement_id;
    private RelativeLayout rl_progress_login;
    private int rl_progress_login_id;
    private TextView tv_load_des;
    /**
     * Drawables for tv_code: gray while a code countdown is running (codeTiming), orange outline
     * when it can be pressed again (codeRecovery).
     */
    private int code_gray_bg;
    private int code_orange_bg;

    /**
     * Stored user records; initData reads the keys "username", "passwd" and "updatetime" from each
     * map and replaces this list with the store's copy or a new empty list.
     */
    List<Map<String, String>> allUsers = new ArrayList<>();
    /**
     * Username to stored password, used to prefill et_pwd; if a name occurs twice, the entry put
     * last (the older record after sorting) supplies the password.
     */
    HashMap<String, String> userpassMap = new HashMap<>();
    private List<String> usernameList;
    /**
     * True shows the password as plain text; initData resets it to false without calling pwdShow.
     */
    private boolean pwd_show = false;

    /**
     * Created and attached in initData, detached in onDestroy, so they are null before initData
     * runs.
     */
    private LoginPresenterImp loginPresenterImp;
    private VerificationCodePresenterImp verificationCodePresenterImp;
    private RegistPresenterImp registPresenterImp;


    /**
     * Starts this screen from a caller activity with no extras; the caller is not finished.
     */
    public static void startActivity(Activity activity) {
        Intent intent_main = new Intent(activity, SdkLoginActivity.class);
        activity.startActivity(intent_main);
    }

    /**
     * The layout is resolved by name at runtime, like every other resource in this class.
     */
    @Override
    public int getLayoutId() {
        return ResourcesUtil.getLayoutId(this, "jy_login_activity");
    }

    @Override
    public void initViews() {

        //资源文件索引
        tv_title_id = ResourcesUtil.getIdId(this, "tv_title");
        tv_vip_id = ResourcesUtil.getIdId(this, "tv_vip");
        actv_account_id = ResourcesUtil.getIdId(this, "actv_account");
        iv_more_id = ResourcesUtil.getIdId(this, "iv_more");
        et_pwd_id = ResourcesUtil.getIdId(this, "et_pwd");
        iv_pwd_eye_id = ResourcesUtil.getIdId(this, "iv_pwd_eye");
        btn_account_login_id = ResourcesUtil.getIdId(this, "btn_account_login");
        et_phone_id = ResourcesUtil.getIdId(this, "et_phone");
        et_code_id = ResourcesUtil.getIdId(this, "et_code");
        tv_code_id = ResourcesUtil.getIdId(this, "tv_code");
        btn_phone_login_id = ResourcesUtil.getIdId(this, "btn_phone_login");
        tv_register_account_id = ResourcesUtil.getIdId(this, "tv_register_account");
        tv_register_pwd_id = ResourcesUtil.getIdId(this, "tv_register_pwd");
        btn_regist_id = ResourcesUtil.getIdId(this, "btn_regist");
        cb_user_agreement_id = ResourcesUtil.getIdId(this, "cb_user_agreement");
        tv_agreement_id = ResourcesUtil.getIdId(this, "tv_agreement");
        tv_forget_pwd_id = ResourcesUtil.getIdId(this, "tv_forget_pwd");
        tv_phone_login_id = ResourcesUtil.getIdId(this, "tv_phone_login");
        tv_account_login_id = ResourcesUtil.getIdId(this, "tv_account_login");
        tv_register_id = ResourcesUtil.getIdId(this, "tv_register");
        rl_progress_login_id = ResourcesUtil.getIdId(this, "rl_progress_login");
        iv_loading_id = ResourcesUtil.getIdId(this, "iv_loading");
        // The orange code background reuses the same outlined drawable as the unselected tab
        // buttons.
        code_orange_bg = ResourcesUtil.getDrawableId(this, "jy_login_or_stroke_btn_full_shape");
        code_gray_bg = ResourcesUtil.getDrawableId(this, "jy_code_gray_stroke_btn_full_shape");


        icon_eye_open = ResourcesUtil.getMipmapId(this, "jy_eye");
        icon_eye_hide = ResourcesUtil.getMipmapId(this, "jy_eye_hide");
        ll_phone_id = ResourcesUtil.getIdId(this, "ll_phone");
        ll_account_id = ResourcesUtil.getIdId(this, "ll_account");
        ll_regist_id = ResourcesUtil.getIdId(this, "ll_regist");
        jy_linearLayout_sms_media1_id = ResourcesUtil.getIdId(this, "jy_linearLayout_sms_media1");
        jy_linearLayout_sms_media2_id = ResourcesUtil.getIdId(this, "jy_linearLayout_sms_media2");
        jy_relativeLayout_sms_media_id = ResourcesUtil.getIdId(this, "jy_relativeLayout_sms_media");

        jy_login_relativeLayout_act_id = ResourcesUtil.getIdId(this, "jy_login_relativeLayout_act");
        cb_sms_media_id = ResourcesUtil.getIdId(this, "cb_sms_media");
        cb_sms_Subscribe_id = ResourcesUtil.getIdId(this, "cb_sms_Subscribe");
        cb_sms_Unsubscribe_id = ResourcesUtil.getIdId(this, "cb_sms_Unsubscribe");

        // These sms-media views are fetched whatever the config flag is, because registerUI,
        // accountUI and phoneUi toggle them whenever JY_IS_SMS_MEDIA is 1.
        jy_linearLayout_sms_media1 = $(jy_linearLayout_sms_media1_id);
        jy_linearLayout_sms_media2 = $(jy_linearLayout_sms_media2_id);
        jy_relativeLayout_sms_media = $(jy_relativeLayout_sms_media_id);
        jy_login_relativeLayout_act = $(jy_login_relativeLayout_act_id);
        cb_sms_media = $(cb_sms_media_id);
        cb_sms_Subscribe = $(cb_sms_Subscribe_id);
        cb_sms_Unsubscribe = $(cb_sms_Unsubscribe_id);


        // With the flag at 1, the screen opens in its login state: the single relative block is
        // shown and both linear blocks are hidden; registerUI reverses this.
        if (JYSDKConfig.JY_IS_SMS_MEDIA == 1) {
            jy_linearLayout_sms_media1.setVisibility(View.GONE);
            jy_linearLayout_sms_media2.setVisibility(View.GONE);
            jy_relativeLayout_sms_media.setVisibility(View.VISIBLE);

            LogUtil.d("cb_sms_media:"+cb_sms_media.isChecked());
            LogUtil.d("cb_sms_Subscribe:"+cb_sms_Subscribe.isChecked());
            LogUtil.d("cb_sms_Unsubscribe:"+cb_sms_Unsubscribe.isChecked());

            LogUtil.d("JY_CB_SMS_MEDIA:"+LocalDataStore.getDeviceInfo("cb_sms_media"));
            LogUtil.d("JY_CB_SMS_SUBSCRIBE:"+LocalDataStore.getDeviceInfo("cb_sms_Subscribe"));
            LogUtil.d("JY_CB_SMS_UNSUBSCRIBE:"+LocalDataStore.getDeviceInfo("cb_sms_Unsubscribe"));

            // Restores checkbox states that loginMethod saved as "true"/"false"; a missing or
            // empty value keeps the layout default, and Boolean.parseBoolean reads any text other
            // than a case-insensitive "true" as false.
            if (LocalDataStore.getDeviceInfo("cb_sms_media") != null
                    && !TextUtils.isEmpty(LocalDataStore.getDeviceInfo("cb_sms_media"))){
                cb_sms_media.setChecked(Boolean.parseBoolean(LocalDataStore.getDeviceInfo("cb_sms_media")));
            }
            if (LocalDataStore.getDeviceInfo("cb_sms_Subscribe") != null
                    && !TextUtils.isEmpty(LocalDataStore.getDeviceInfo("cb_sms_Subscribe"))){
                cb_sms_Subscribe.setChecked(Boolean.parseBoolean(LocalDataStore.getDeviceInfo("cb_sms_Subscribe")));
            }
            if (LocalDataStore.getDeviceInfo("cb_sms_Unsubscribe") != null
                    && !TextUtils.isEmpty(LocalDataStore.getDeviceInfo("cb_sms_Unsubscribe"))){
                cb_sms_Unsubscribe.setChecked(Boolean.parseBoolean(LocalDataStore.getDeviceInfo("cb_sms_Unsubscribe")));
            }

            // Forces the container to 365dp converted to pixels; at a display density of 2.0 that
            // is 730 px, and the int cast drops any fraction.
            ViewGroup.LayoutParams layoutParams= jy_login_relativeLayout_act.getLayoutParams();
            layoutParams.height= (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,365,getResources().getDisplayMetrics());
            jy_login_relativeLayout_act.setLayoutParams(layoutParams);
        }

        //变量关联控件
        int tv_load_des_id = ResourcesUtil.getIdId(this, "tv_load_des");
        tv_title = $(tv_title_id);
        tv_vip = $(tv_vip_id);
        // The customer-service entry is hidden when no CUSTOMER_SERVICE value is configured.
        if (TextUtils.isEmpty(JYSDKConfig.CUSTOMER_SERVICE)) {
            tv_vip.setVisibility(View.GONE);
        }
        et_pwd = $(et_pwd_id);
        iv_pwd_eye = $(iv_pwd_eye_id);
        btn_account_login = $(btn_account_login_id);
        actv_account = $(actv_account_id);
        iv_more = $(iv_more_id);
        et_code = $(et_code_id);
        tv_code = $(tv_code_id);
        et_phone = $(et_phone_id);
        btn_phone_login = $(btn_phone_login_id);
        tv_register_account = $(tv_register_account_id);
        tv_register_pwd = $(tv_register_pwd_id);
        btn_regist = $(btn_regist_id);
        ck_user_agreement = $(cb_user_agreement_id);
        tv_agreement = $(tv_agreement_id);
        tv_forget_pwd = $(tv_forget_pwd_id);
        tv_phone_login = $(tv_phone_login_id);
        tv_account_login = $(tv_account_login_id);
        tv_register = $(tv_register_id);

        // The starting tab style marks account login as selected (white text on filled orange) and
        // the other two as outlined; panel visibility at this point comes from the layout itself.
        tv_account_login.setTextColor(Color.parseColor("#ffffff"));
        tv_account_login.setBackgroundResource(ResourcesUtil.getDrawableId(this, "jy_login_orange_btn_bg_full_shape"));
        tv_register.setTextColor(Color.parseColor("#FFA02A"));
        tv_register.setBackgroundResource(ResourcesUtil.getDrawableId(this, "jy_login_or_stroke_btn_full_shape"));
        tv_phone_login.setTextColor(Color.parseColor("#FFA02A"));
        tv_phone_login.setBackgroundResource(ResourcesUtil.getDrawableId(this, "jy_login_or_stroke_btn_full_shape"));

        ll_regist = $(ll_regist_id);
        ll_account = $(ll_account_id);
        ll_phone = $(ll_phone_id);


        tv_load_des = $(tv_load_des_id);
        rl_progress_login = $(rl_progress_login_id);
        // The animation starts here even though the overlay is hidden just below; submits start it
        // again when they show the overlay.
        ImageView iv_loading = $(iv_loading_id);
        iv_loading.setImageResource(ResourcesUtil.getDrawableId(this, "jy_animation_loading"));
        animationDrawable = (AnimationDrawable) iv_loading.getDrawable();
        animationDrawable.start();

        //禁止输入特殊字符
        EditTextUtil.setEditTextInhibitInputSpeChat(actv_account);
        //隐藏加载进度
        rl_progress_login.setVisibility(View.GONE);
    }

    @Override
    public void initListener() {

        // The views passed here are exactly the ones whose ids processClick checks.
        setOnClick(tv_vip);
        setOnClick(iv_more);
        setOnClick(iv_pwd_eye);
        setOnClick(tv_agreement);
        setOnClick(tv_forget_pwd);
        setOnClick(btn_account_login);
        setOnClick(tv_phone_login);
        setOnClick(tv_account_login);
        setOnClick(tv_register);
        setOnClick(tv_code);
        setOnClick(btn_regist);
        setOnClick(btn_phone_login);

    }

    /**
     * Loads stored users, prefills the login fields, builds the dropdown, attaches the presenters,
     * and opens registration when nothing is stored.
     */
    @Override
    public void initData() {

        pwd_show = false;
        //从文件读取到的所有 用户信息
        allUsers = LocalDataStore.getAllLocalUsers();
        // 上一次登录的用户名
        String lastLoginUserName = LocalDataStore.getLastLoginUser().getUser_name();
        // A null or empty store gives an empty list; the check at the end of this method then
        // opens the registration panel.
        if (allUsers == null || allUsers.size() == 0) {
            allUsers = new ArrayList<>();
        } else {
            // 排序，按更新时间
            Collections.sort(allUsers, new Comparator<Map<String, String>>() {
                @Override
                public int compare(Map<String, String> o1, Map<String, String> o2) {
                    // Sorts newest first: for updatetime 1600 in o1 and 1700 in o2,
                    // 1700.compareTo(1600) is positive, so o2 comes first; Long.parseLong throws
                    // NumberFormatException on a missing or non-numeric value.
                    Long time1 = Long.parseLong(o1.get("updatetime"));
                    Long time2 = Long.parseLong(o2.get("updatetime"));
                    return time2.compareTo(time1);
                }
            });
        }
        usernameList = new ArrayList<>();
        userpassMap = new HashMap<>();
        // usernameList keeps the sorted order and any duplicates, while userpassMap keeps one
        // password per name.
        for (int i = 0; i < allUsers.size(); i++) {
            Map<String, String> userItem = allUsers.get(i);
            usernameList.add(userItem.get("username"));
            userpassMap.put(userItem.get("username"), userItem.get("passwd"));
        }
        // Prefers the last-login name; if that name is not among the stored users, the map returns
        // null and the password field ends up empty.
        if (!TextUtils.isEmpty(lastLoginUserName) && usernameList.size() > 0) {
            String password = userpassMap.get(lastLoginUserName);
            actv_account.setText(lastLoginUserName);
            et_pwd.setText(password);
        } else if (usernameList.size() > 0) {
            String name = usernameList.get(0);
            String password = userpassMap.get(name);
            actv_account.setText(name);
            et_pwd.setText(password);
        }


        // Picking a row fills both fields and closes the popup. Deleting a row removes the user
        // from the local store, from the last-login record, from the list and from the map, and
        // clears the fields only once no names remain.
        JYLoginDropdownAdapter dropdownAdapter = new JYLoginDropdownAdapter(this, ResourcesUtil.getLayoutId(this, "jy_login_dropdown_item"), usernameList, new DropdownAdapterCallback() {
            @Override
            public void clickItem(String item) {
                actv_account.setText(item);
                et_pwd.setText(userpassMap.get(item));
                actv_account.dismissDropDown();
            }

            @Override
            public void deleteItem(String item) {
                // The removal happens in storage first, then in memory, so the name is gone even
                // if the screen is closed right after.
                LocalDataStore.removeLocalUser(item);
                LocalDataStore.removeLastLoginUser(item);
                usernameList.remove(item);
                userpassMap.remove(item);
                if (usernameList.size() == 0) {
                    actv_account.setText("");
                    et_pwd.setText("");
                }
            }
        });
        actv_account.setAdapter(dropdownAdapter);

        // Each presenter gets this activity as its view; RegistPresenterImp also takes it in its
        // constructor.
        loginPresenterImp = new LoginPresenterImp();
        loginPresenterImp.attachView(this);

        verificationCodePresenterImp = new VerificationCodePresenterImp();
        verificationCodePresenterImp.attachView(this);

        registPresenterImp = new RegistPresenterImp(this);
        registPresenterImp.attachView(this);

        // Starts on registration when no users are stored, which also requests a random account
        // and password.
        if (allUsers == null || allUsers.size() == 0)
            registerUI();
    }

    /**
     * Dispatches with an if/else chain because the ids are resolved at runtime and cannot be
     * switch case labels.
     */
    @Override
    public void processClick(View v) {
        int id = v.getId();
        if (id == tv_vip_id) {
            // Without a configured URL, CustomerServiceActivity opens with type 1 and login stays
            // underneath; with a URL, the page opens in JYSDKUserCenterActivity and this screen
            // finishes.
            if (TextUtils.isEmpty(JYSDKConfig.CUSTOMER_SERVICE_URL)) {
                Intent intent = new Intent(this, CustomerServiceActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, JYSDKUserCenterActivity.class);
                intent.putExtra("h5_url", JYSDKConfig.CUSTOMER_SERVICE_URL);
                startActivity(intent);
                finish();
            }

        } else if (id == iv_more_id) {
            actv_account.showDropDown();
        } else if (id == iv_pwd_eye_id) {
            pwd_show = !pwd_show;
            pwdShow();
        } else if (id == tv_agreement_id) {

            Intent intent = new Intent(SdkLoginActivity.this, JYSdkUserAgreementActivity.class);
            startActivity(intent);

        } else if (id == tv_forget_pwd_id) {

            Intent intent = new Intent(SdkLoginActivity.this, PasswordBackActivity.class);
            startActivity(intent);
            // Password recovery replaces the login screen instead of stacking on top of it.
            finish();

        } else if (id == btn_account_login_id) {
            loginMethod();
        } else if (id == tv_phone_login_id) {
            phoneUi();
        } else if (id == tv_account_login_id) {
            accountUI();
        } else if (id == tv_register_id) {
            registerUI();
        } else if (id == tv_code_id) {
            getCodeMethod();
        } else if (id == btn_regist_id) {
            registerLoginMethod();
        } else if (id == btn_phone_login_id) {
            phoneLoginMethod();
        }
    }

    /**
     * Sends the raw phone text, unchecked for length unlike phoneLoginMethod, together with
     * tv_code itself and the purpose "login".
     */
    private void getCodeMethod() {
        String phone_str = et_phone.getText().toString();
        verificationCodePresenterImp.getCode(tv_code, phone_str, "login", this);
    }

    /**
     * Selects the register tab, clears both credential fields, asks the presenter for random
     * credentials, and shows only the registration panel.
     */
    private void registerUI() {

        tv_register.setTextColor(Color.parseColor("#ffffff"));
        tv_register.setBackgroundResource(ResourcesUtil.getDrawableId(this, "jy_login_orange_btn_bg_full_shape"));
        tv_account_login.setTextColor(Color.parseColor("#FFA02A"));
        tv_account_login.setBackgroundResource(ResourcesUtil.getDrawableId(this, "jy_login_or_stroke_btn_full_shape"));
        tv_phone_login.setTextColor(Color.parseColor("#FFA02A"));
        tv_phone_login.setBackgroundResource(ResourcesUtil.getDrawableId(this, "jy_login_or_stroke_btn_full_shape"));

        tv_register_account.setText("");
        tv_register_pwd.setText("");
        registPresenterImp.getRandomUserPasswd(new SdkCallbackListener<Map<String, String>>() {
            @Override
            public void callback(int code, Map<String, String> response) {
                // The register button is enabled only when both "randomAccount" and "randomPasswd"
                // are present and non-empty; the callback's code argument is not read.
                if (response.containsKey("randomAccount") && !response.get("randomAccount").isEmpty() &&
                        response.containsKey("randomPasswd") && !response.get("randomPasswd").isEmpty()) {
                    String randomAccount = response.get("randomAccount");
                    String randomPasswd = response.get("randomPasswd");
                    tv_register_account.setText(randomAccount);
                    tv_register_pwd.setText(randomPasswd);
                    btn_regist.setEnabled(true);
                } else {
                    btn_regist.setEnabled(false);
                }
            }
        });
        // The panel is made visible right after the request is issued, without waiting for the
        // callback.
        ll_regist.setVisibility(View.VISIBLE);
        ll_account.setVisibility(View.GONE);
        ll_phone.setVisibility(View.GONE);


        LogUtil.d("is_sms_media:"+JYSDKConfig.JY_IS_SMS_MEDIA);

        // In the registration state the two linear sms-media blocks show and the relative block
        // hides, the reverse of the login tabs.
        if (JYSDKConfig.JY_IS_SMS_MEDIA == 1){
            jy_linearLayout_sms_media1.setVisibility(View.VISIBLE);
            jy_linearLayout_sms_media2.setVisibility(View.VISIBLE);
            jy_relativeLayout_sms_media.setVisibility(View.GONE);
        }

    }

    /**
     * Selects the account tab and shows only the account panel, restoring the login-state
     * sms-media layout when the flag is 1.
     */
    private void accountUI() {
        tv_account_login.setTextColor(Color.parseColor("#ffffff"));
        tv_account_login.setBackgroundResource(ResourcesUtil.getDrawableId(this, "jy_login_orange_btn_bg_full_shape"));
        tv_register.setTextColor(Color.parseColor("#FFA02A"));
        tv_register.setBackgroundResource(ResourcesUtil.getDrawableId(this, "jy_login_or_stroke_btn_full_shape"));
        tv_phone_login.setTextColor(Color.parseColor("#FFA02A"));
        tv_phone_login.setBackgroundResource(ResourcesUtil.getDrawableId(this, "jy_login_or_stroke_btn_full_shape"));

        ll_account.setVisibility(View.VISIBLE);
        ll_regist.setVisibility(View.GONE);
        ll_phone.setVisibility(View.GONE);

        if (JYSDKConfig.JY_IS_SMS_MEDIA == 1){
            jy_linearLayout_sms_media1.setVisibility(View.GONE);
            jy_linearLayout_sms_media2.setVisibility(View.GONE);
            jy_relativeLayout_sms_media.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Same as accountUI but for the phone panel; the phone tab takes the filled style.
     */
    private void phoneUi() {
        tv_phone_login.setTextColor(Color.parseColor("#ffffff"));
        tv_phone_login.setBackgroundResource(ResourcesUtil.getDrawableId(this, "jy_login_orange_btn_bg_full_shape"));
        tv_register.setTextColor(Color.parseColor("#FFA02A"));
        tv_register.setBackgroundResource(ResourcesUtil.getDrawableId(this, "jy_login_or_stroke_btn_full_shape"));
        tv_account_login.setTextColor(Color.parseColor("#FFA02A"));
        tv_account_login.setBackgroundResource(ResourcesUtil.getDrawableId(this, "jy_login_or_stroke_btn_full_shape"));

        ll_phone.setVisibility(View.VISIBLE);
        ll_account.setVisibility(View.GONE);
        ll_regist.setVisibility(View.GONE);
        if (JYSDKConfig.JY_IS_SMS_MEDIA == 1) {
            jy_linearLayout_sms_media1.setVisibility(View.GONE);
            jy_linearLayout_sms_media2.setVisibility(View.GONE);
            jy_relativeLayout_sms_media.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies pwd_show to et_pwd: VISIBLE_PASSWORD shows plain characters, PASSWORD masks them,
     * and the eye icon follows.
     */
    private void pwdShow() {
        if (pwd_show) {
            iv_pwd_eye.setBackgroundResource(icon_eye_open);
            et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            iv_pwd_eye.setBackgroundResource(icon_eye_hide);
            et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    /**
     * Shows the data argument, not msg, as a toast.
     */
    @Override
    public void showAppInfo(String msg, String data) {
        showToast(data);
    }

    /**
     * Hides the overlay, stops the animation, and closes the login screen.
     */
    @Override
    public void loginSuccess(String msg, String data) {
        rl_progress_login.setVisibility(View.GONE);
        animationDrawable.stop();
        this.finish();
    }

    /**
     * Unlike the other callbacks here, shows msg rather than data, and leaves the screen open for
     * another try.
     */
    @Override
    public void loginFailed(String msg, String data) {
        rl_progress_login.setVisibility(View.GONE);
        animationDrawable.stop();
        ToastUtil.showLong(msg);
        LogUtil.d("================msg:" + msg);
    }

    /**
     * Detaches all three presenters so they stop calling back into this finished view.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        loginPresenterImp.detachView();
        verificationCodePresenterImp.detachView();
        registPresenterImp.detachView();
    }


    /**
     * Both bounds are exclusive in the checks below: accounts must be 6 to 12 characters,
     * passwords 6 to 20.
     */
    private final int ACCOUNT_MAX_LENGTH = 13;//帐号长度上限
    private final int ACCOUNT_MIN_LENGTH = 5;//帐号长度下限

    private final int PASSWORD_MAX_LENGTH = 21;//密码长度上限
    private final int PASSWORD_MIN_LENGTH = 5;//密码长度下限

    /**
     * Messages for a bad length and for both fields empty; the _PHONE pair is used by
     * phoneLoginMethod.
     */
    private final String LOGIN_FORMERROR = "帐号/密码长度格式错误";
    private final String LENGTH_EMPTY = "请检查帐号/密码输入";

    private final String LOGIN_FORMERROR_PHONE = "手机号/验证码长度格式错误";
    private final String LENGTH_EMPTY_PHONE = "请检查手机号/验证码输入";

    /**
     * Both code callbacks toast the data argument.
     */
    @Override
    public void getCodeSuccess(String msg, String data) {
        showToast(data);
    }

    @Override
    public void getCodeFailed(String msg, String data) {
        showToast(data);
    }

    /**
     * While the countdown runs, tv_code shows white text on the gray drawable.
     */
    @Override
    public void codeTiming() {
        tv_code.setTextColor(Color.parseColor("#ffffff"));
        tv_code.setBackgroundResource(code_gray_bg);
    }

    /**
     * Restores orange text on the outlined drawable when the code can be requested again.
     */
    @Override
    public void codeRecovery() {
        tv_code.setTextColor(Color.parseColor("#FFA02A"));
        tv_code.setBackgroundResource(code_orange_bg);
    }

    /**
     * Closes the screen one second after success on a Handler bound to the calling thread's
     * looper, leaving time for any toast.
     */
    @Override
    public void registSuccess(String msg, String data) {
        rl_progress_login.setVisibility(View.GONE);
        animationDrawable.stop();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SdkLoginActivity.this.finish();
            }
        }, 1000);
    }

    /**
     * Only clears the overlay; no message is shown here, so any feedback has to come through
     * another callback.
     */
    @Override
    public void registFailed(String msg, String data) {
        rl_progress_login.setVisibility(View.GONE);
        animationDrawable.stop();
    }

    // 屏蔽返回键
    @Override
    public void onBackPressed() {
    }

    /**
     * Trimmed account and password of the latest account-login attempt, set only by loginMethod.
     */
    private String accountStr;
    private String pwdStr;

    /**
     * Shows the overlay first, then hides it again on every local rejection; only input that
     * passes both checks and the agreement box reaches the presenter.
     */
    private void registerLoginMethod() {
        rl_progress_login.setVisibility(View.VISIBLE);
        animationDrawable.start();
        tv_load_des.setText("");
        String register_account_str = tv_register_account.getText().toString().trim();
        String register_pwdStr = tv_register_pwd.getText().toString().trim();

        //帐号长度需大于 ACCOUNT_MIN_LENGTH 且小于 ACCOUNT_MAX_LENGTH
        boolean accountTag = register_account_str.length() > ACCOUNT_MIN_LENGTH && register_account_str.length() < ACCOUNT_MAX_LENGTH;
        //密码长度需大于 PASSWORD_MIN_LENGTH 且小于 PASSWORD_MAX_LENGTH
        boolean passwordTag = register_pwdStr.length() > PASSWORD_MIN_LENGTH && register_pwdStr.length() < PASSWORD_MAX_LENGTH;
        // Both empty gives LENGTH_EMPTY; a single empty field fails its length test and gives
        // LOGIN_FORMERROR, as does a 5-character account such as "abcde".
        if (TextUtils.isEmpty(register_account_str) && TextUtils.isEmpty(register_pwdStr)) {
            rl_progress_login.setVisibility(View.GONE);
            showToast(LENGTH_EMPTY);
        } else if (accountTag && passwordTag) {
            if (!ck_user_agreement.isChecked()) {
                showToast("请先同意用户协议");
                rl_progress_login.setVisibility(View.GONE);
            } else {
                // The generated account and password go to the presenter unchanged apart from
                // trimming.
                JYSdkRegisterRequestData jySdkRegisterRequestData=new JYSdkRegisterRequestData(register_account_str,register_pwdStr);
                registPresenterImp.regist(jySdkRegisterRequestData, this);
            }
        } else {
            showToast(LOGIN_FORMERROR);
            rl_progress_login.setVisibility(View.GONE);
        }
    }

    /**
     * Same checks as registerLoginMethod, but on the typed account and password; a 12-character
     * account with a 6-character password passes, and a 13-character account does not.
     */
    private void loginMethod() {
        rl_progress_login.setVisibility(View.VISIBLE);
        animationDrawable.start();
        tv_load_des.setText("");
        accountStr = actv_account.getText().toString().trim();
        pwdStr = et_pwd.getText().toString().trim();

        // Checkbox states are saved as "true"/"false" before validation, so they persist even when
        // the attempt is rejected; initViews reads them back.
        LocalDataStore.addDeviceInfo("cb_sms_media", String.valueOf(cb_sms_media.isChecked()));
        LocalDataStore.addDeviceInfo("cb_sms_Subscribe", String.valueOf(cb_sms_Subscribe.isChecked()));
        LocalDataStore.addDeviceInfo("cb_sms_Unsubscribe", String.valueOf(cb_sms_Unsubscribe.isChecked()));

        //帐号长度需大于 ACCOUNT_MIN_LENGTH 且小于 ACCOUNT_MAX_LENGTH
        boolean accountTag = accountStr.length() > ACCOUNT_MIN_LENGTH && accountStr.length() < ACCOUNT_MAX_LENGTH;
        //密码长度需大于 PASSWORD_MIN_LENGTH 且小于 PASSWORD_MAX_LENGTH
        boolean passwordTag = pwdStr.length() > PASSWORD_MIN_LENGTH && pwdStr.length() < PASSWORD_MAX_LENGTH;
        // Empty account and password together give LENGTH_EMPTY; any other length failure gives
        // LOGIN_FORMERROR.
        if (TextUtils.isEmpty(accountStr) && TextUtils.isEmpty(pwdStr)) {
            rl_progress_login.setVisibility(View.GONE);
            showToast(LENGTH_EMPTY);
        } else if (accountTag && passwordTag) {
            if (!ck_user_agreement.isChecked()) {
                showToast("请先同意用户协议");
                rl_progress_login.setVisibility(View.GONE);
            } else {
                JYSdkLoginRequestData bean = new JYSdkLoginRequestData().setUserName(accountStr).setPassWord(pwdStr);
                // Login passes the context held by GameSdkLogic rather than this activity.
                loginPresenterImp.login(bean, GameSdkLogic.getInstance().getContext());
            }
        } else {
            showToast(LOGIN_FORMERROR);
            rl_progress_login.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the account paths, this never shows the overlay or starts the animation, and only the
     * lengths are checked, not whether the characters are digits.
     */
    private void phoneLoginMethod() {
        String mPhone = et_phone.getText().toString().trim();
        String mCode = et_code.getText().toString().trim();

        // The phone must be exactly 11 characters and the code exactly 6; for example, a
        // 10-character phone with a 6-character code gives LOGIN_FORMERROR_PHONE.
        boolean phoneTag = mPhone.length() == 11;
        boolean codeTag = mCode.length() == 6;
        // Hiding the overlay here only matters if an earlier submit left it visible.
        if (TextUtils.isEmpty(mPhone) && TextUtils.isEmpty(mCode)) {
            showToast(LENGTH_EMPTY_PHONE);
            rl_progress_login.setVisibility(View.GONE);
        } else if (phoneTag && codeTag) {
            if (!ck_user_agreement.isChecked()) {
                showToast("请先同意用户协议");
                rl_progress_login.setVisibility(View.GONE);
            } else {
                loginPresenterImp.phoneLogin(mPhone, mCode, this);
            }
        } else {
            showToast(LOGIN_FORMERROR_PHONE);
            rl_progress_login.setVisibility(View.GONE);

        }
    }
}
