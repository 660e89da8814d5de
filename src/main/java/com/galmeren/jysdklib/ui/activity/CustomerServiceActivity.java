/*
 * Shows the SDK's customer-service screen. On creation it asks a presenter for contact details,
 * and the presenter calls back through the view methods to fill in or hide the QQ, WeChat, phone
 * and online-help entries. A progress dialog opened while the views are bound stays up until the
 * presenter reports either showAppInfo or customerServiceFailed, which decide whether the whole
 * contact block is shown. Tapping a row copies the displayed QQ or WeChat text to the clipboard or
 * opens the dialer with the displayed number, and two buttons open web pages in H5WebViewActivity.
 * The screen can only be left through its back and close controls.
 */
package com.galmeren.jysdklib.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galmeren.jypublictoolslib.utils.ResourcesUtil;
import com.galmeren.jysdklib.base.SdkBaseActivity;
import com.galmeren.jysdklib.mvp.Imp.CustomServicePresenterImp;
import com.galmeren.jysdklib.mvp.view.CustomerServiceView;
import com.galmeren.jysdklib.ui.dialog.ProgressDialog;

/**
 * 客服
 */
public class CustomerServiceActivity extends SdkBaseActivity implements CustomerServiceView {

    private TextView tv_qq, tv_call, tv_wechat;
    private Button btn_online, btn_q;
    private RelativeLayout ll_qq, ll_call, ll_wechat;
    private LinearLayout ll_customer;
    private ImageView jy_customer_close;
    /**
     * View ids are looked up by resource name at run time, so they are kept in fields and matched
     * with an if/else chain in processClick instead of a switch on constants.
     */
    private int tv_qq_id, tv_call_id, tv_wechat_id, ll_qq_id, ll_call_id, ll_wechat_id, btn_online_id, goback_id, btn_q_id, jy_customer_close_id;
    private TextView goback;
    private CustomServicePresenterImp customServicePresenterImp;
    private int type;
    private ProgressDialog progressDialog;

    @Override
    public int getLayoutId() {
        // The layout, like every view id below, is resolved by name through ResourcesUtil rather
        // than through generated R constants.
        return ResourcesUtil.getLayoutId(this, "jy_customer_service_activity");
    }

    @Override
    public void initViews() {
        ll_qq_id = ResourcesUtil.getIdId(this, "ll_qq");
        ll_call_id = ResourcesUtil.getIdId(this, "ll_call");
        ll_wechat_id = ResourcesUtil.getIdId(this, "ll_wechat");
        tv_qq_id = ResourcesUtil.getIdId(this, "tv_qq");
        tv_call_id = ResourcesUtil.getIdId(this, "tv_call");
        tv_wechat_id = ResourcesUtil.getIdId(this, "tv_wechat");
        btn_online_id = ResourcesUtil.getIdId(this, "btn_online");
        goback_id = ResourcesUtil.getIdId(this, "goback");
        btn_q_id = ResourcesUtil.getIdId(this, "btn_q");

        ll_customer = $(ResourcesUtil.getIdId(this, "ll_customer"));
        jy_customer_close_id = ResourcesUtil.getIdId(this, "jy_customer_close");
        jy_customer_close = $(jy_customer_close_id);

        ll_qq = $(ll_qq_id);
        ll_call = $(ll_call_id);
        ll_wechat = $(ll_wechat_id);
        tv_qq = $(tv_qq_id);
        tv_call = $(tv_call_id);
        tv_wechat = $(tv_wechat_id);
        btn_online = $(btn_online_id);
        goback = $(goback_id);
        btn_q = $(btn_q_id);

        // The dialog is opened here and closed only by showAppInfo or customerServiceFailed, so
        // the presenter must answer with one of them or it stays visible.
        progressDialog = ProgressDialog.show(this, "");
    }

    @Override
    public void initListener() {
        setOnClick(ll_call);
        setOnClick(ll_qq);
        setOnClick(ll_wechat);
        setOnClick(btn_online);
        setOnClick(goback);
        setOnClick(btn_q);
        setOnClick(jy_customer_close);
    }

    @Override
    public void initData() {
        type = getIntent().getIntExtra("type", 1);
        customServicePresenterImp = new CustomServicePresenterImp(this);
        // The view is attached before the request so the presenter's callbacks have a view to
        // reach; onDestroy detaches it again.
        customServicePresenterImp.attachView(this);
        customServicePresenterImp.getCustomerService();
    }

    @Override
    public void processClick(View v) {

        int clickId = v.getId();

        if (clickId == ll_qq_id) {//qq
            // Copies whatever the row currently shows, so before showQQ has run this is the
            // layout's initial text.
            String qq_str = tv_qq.getText().toString();
            copyMsg(qq_str);

        } else if (clickId == ll_wechat_id) {//微信

            String wecall_str = tv_wechat.getText().toString();
            copyMsg(wecall_str);

        } else if (clickId == ll_call_id) {//拨打电话

            callNum();

        } else if (clickId == btn_online_id) {//在线客服

            // Both web buttons open H5WebViewActivity with the page in the h5_url extra and
            // load_type set to 1.
            Intent intent = new Intent(this, H5WebViewActivity.class);
            intent.putExtra("h5_url", "https://tb.53kf.com/code/client/YOUR_53KF_CLIENT_ID/1");
            intent.putExtra("load_type", 1);
            startActivity(intent);
        } else if (clickId == goback_id) {
            goback();
        } else if (clickId == btn_q_id) {
            //常见问题
            Intent intent = new Intent(this, H5WebViewActivity.class);
            intent.putExtra("h5_url", "https://usercenter.example/page/agreement/qa.html");
            intent.putExtra("load_type", 1);
            startActivity(intent);
        }else if (clickId == jy_customer_close_id) {
            goback();
        }
    }

    private void goback() {
        finish();
    }

    /**
     * @description 拨打客服电话
     */
    private void callNum() {
        try {
            String num = tv_call.getText().toString();
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + num);
            intent.setData(data);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Left empty so the system back key does not close the screen; only the goback and close
     * controls call finish.
     */
    @Override
    public void onBackPressed() {
        //do nothing
    }

    /**
     * @description 复制当前文字
     */
    private void copyMsg(String msg) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is stored as plain-text clip data, so any app can paste it.
        ClipData mClipData = ClipData.newPlainText("Label", msg);
        cm.setPrimaryClip(mClipData);
        Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        customServicePresenterImp.detachView();
    }

    // 显示相应信息
    @Override
    public void showQQ(String msg) {
        tv_qq.setText(msg);
    }

    // 隐藏相应信息
    @Override
    public void hideQQ() {
        // Hides the whole row, so it can no longer be tapped to copy.
        ll_qq.setVisibility(View.GONE);
    }

    // 显示相应信息
    @Override
    public void showWechat(String msg) {
        tv_wechat.setText(msg);
    }

    // 隐藏相应信息
    @Override
    public void hideWechat() {
        ll_wechat.setVisibility(View.GONE);

    }

    // 显示相应信息
    @Override
    public void showPhone(String phone) {
        tv_call.setText(phone);
    }

    // 隐藏相应信息
    @Override
    public void hidePhone() {
        ll_call.setVisibility(View.GONE);
    }

    // 显示相应信息
    @Override
    public void showOnline() {
        btn_online.setVisibility(View.VISIBLE);
    }

    // 隐藏相应信息
    @Override
    public void hideOnline() {
        btn_online.setVisibility(View.GONE);
    }

    @Override
    public void customerServiceFailed(String msg, String data) {
        if(progressDialog!=null){
            progressDialog.cancel();
        }
        // On failure the contact block and the online button are both hidden before the message is
        // shown.
        ll_customer.setVisibility(View.GONE);
        btn_online.setVisibility(View.GONE);

        showToast(msg);
    }

    @Override
    public void showAppInfo(String msg, String data) {
        if(progressDialog!=null){
            progressDialog.cancel();
        }
        // Reveals the contact block; its individual entries are set or hidden separately through
        // the show and hide callbacks.
        ll_customer.setVisibility(View.VISIBLE);
    }
}
