/*
 * Base for SDK screens. onCreate sets the subclass's layout, then calls initViews, initListener
 * and initData in that order, so listener and data setup can rely on views already found. Every
 * view passed to setOnClick routes its clicks to processClick.
 */
package com.galmeren.jysdklib.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

/**
 * SDK 页面基类：加载布局，再依次 initViews、initListener、initData；点击统一交给 processClick。
 */
public abstract class SdkBaseActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        initListener();
        initData();
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initListener();

    public abstract void initData();

    public abstract void processClick(View v);

    @Override
    public void onClick(View v) {
        processClick(v);
    }

    /**
     * Generic lookup, so callers assign a found view without a cast; T is unchecked, so a wrong
     * type fails at the assignment.
     */
    protected <T extends View> T $(int id) {
        return findViewById(id);
    }

    protected void setOnClick(View view) {
        view.setOnClickListener(this);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
