/*
 * Launch screen that runs before the game activity. It loads the local game configuration and asks
 * for the phone-state and storage permission groups on Marshmallow and later, then starts init.
 * Init sends an "active" log, whose success drives a short progress animation that opens
 * MainActivity, and a config request, whose result is stored through HandleConfig. A failed config
 * request shows a retry-or-exit dialog only while the splash is not finishing.
 */
package com.tcc.android_h5.act;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.chaomaomao.R;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.galmeren.general.callback.JYGCallback;
import com.galmeren.jygeneralimp.api.StaPublic;
import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jygeneralimp.http.HandleConfig;
import com.galmeren.jygeneralimp.mvp.Imp.LogPresenterImp;
import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.galmeren.jypublictoolslib.http.HandleResponse;
import com.galmeren.jypublictoolslib.permissions.JyPermissions;
import com.galmeren.jypublictoolslib.permissions.OnPermission;
import com.galmeren.jypublictoolslib.permissions.Permission;
import com.galmeren.jypublictoolslib.utils.LogUtil;
import com.galmeren.jypublictoolslib.utils.PermissionUtil;
import com.tcc.android_h5.api.H5ConfigPresenterImp;
import com.tcc.android_h5.dialog.ExitGameDialog;
import com.tcc.android_h5.utils.LoadGameConfig;
import com.tcc.android_h5.utils.ToastUtils;
import com.tcc.android_h5.utils.Utils;

import java.util.List;

public class SplashActivity extends Activity {

    private Handler mHandler;
    private Runnable mRunnable;
    private NumberProgressBar numberProgressBar;
    /**
     * Tick interval; from 0, ten ticks of 10 points reach 100 after about half a second.
     */
    private long delayMillis = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch that only brings an existing task to the front finishes the splash at once, so
        // the running game is not set up a second time.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        Utils.loadGameData(this); //初始化配置项
        setContentView(R.layout.activity_splash);
        numberProgressBar = findViewById(R.id.number_progress_bar);
        requestPermission(this);
        mHandler = new Handler();
    }

    /**
     * Fades into MainActivity and finishes the splash, which also makes isFinishing() true for a
     * config failure that arrives afterwards.
     */
    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed while the splash is showing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void requestPermission(Activity activity) {
        // Below Marshmallow, or when both groups are already granted, init runs directly. After a
        // request, init runs when every group is granted or from noPermission; a partial grant
        // reported through hasPermission does not start it by itself.
        if (PermissionUtil.isOverMarshmallow()) {
            if (!JyPermissions.isHasPermission(activity, Permission.Group.PHONE_STATE) |
                    !JyPermissions.isHasPermission(activity, Permission.Group.STORAGE)) {
                JyPermissions.with(activity).permission(Permission.Group.PHONE_STATE, Permission.Group.STORAGE)
                        .request(new OnPermission() {
                            @Override
                            public void hasPermission(List<String> granted, boolean isAll) {
                                if (isAll) {
                                    doInit(SplashActivity.this);
                                }
                            }

                            @Override
                            public void noPermission(List<String> denied, boolean never) {
                                doInit(SplashActivity.this);
                            }
                        });
            } else {
                doInit(this);
            }
        } else {
            doInit(this);
        }
    }

    private void doInit(Context context) {
        LoadConfig.JY_AD_CHANNEL = StaPublic.getInstance().getTag(context);
        // The hand-off to MainActivity depends only on this log succeeding, not on the config
        // request below. A failed log only shows its message as a toast, and the splash stays on
        // screen.
        new LogPresenterImp().sendLog(context, "active", StaPublic.getInstance().getTag(context), new JYGCallback<String>() {
            @Override
            public void callback(int code, String response) {
                int responseCode = HandleResponse.handleCode(response);
                String message = HandleResponse.handleMessage(response);
                if (responseCode == 0) {
                    // A retry's log may succeed again; only the latest runnable ticks on.
                    mHandler.removeCallbacks(mRunnable);
                    mRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // Each tick adds 10 and reposts itself after delayMillis; the tick
                            // that sees 100 stops and opens the game.
                            if (numberProgressBar.getProgress() != 100) {
                                numberProgressBar.setProgress(numberProgressBar.getProgress() + 10);
                                mHandler.postDelayed(this, delayMillis);
                            } else {
                                mHandler.removeCallbacks(mRunnable);
                                startMainActivity();
                            }
                        }
                    };
                    mHandler.post(mRunnable);
                } else {
                    ToastUtils.showCustomToast(SplashActivity.this, message);
                }
            }
        });
        //获取配置项 web url
        new H5ConfigPresenterImp().config(context, LoadGameConfig.GAME_PROJECT_ID, new JYGCallback<String>() {
            @Override
            public void callback(int code, String response) {
                int responseCode = HandleResponse.handleCode(response);
                if (responseCode == 0) {
                    // HandleConfig stores the response, and the game URL it sets in JYSDKConfig is
                    // what gets logged here.
                    HandleConfig.handle(response);
                    LogUtil.d("url " + JYSDKConfig.iOS_return_url);
                } else if (!isFinishing()) {
                    // Once the splash has handed over, MainActivity fetches the config itself.
                    new ExitGameDialog.Builder(SplashActivity.this).setTitle("网络连接失败,请退出游戏重试").setNegativeButton("重试", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Retry repeats the whole init, including the "active" log.
                            doInit(SplashActivity.this);
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            StaPublic.getInstance().exitSdk();
                            // Confirm ends the SDK, then kills the process and exits the runtime.
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                        }
                    }).show();
                }
            }
        });

        //初始化视频插件
        StaPublic.getInstance().initMediaPluginlib(context);
    }


}
