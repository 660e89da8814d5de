/*
 * Process start-up. Game config is read from assets first, so any initializer after it that reads
 * LoadConfig sees those values rather than the built-in defaults.
 */
package com.tcc.android_h5;

import android.app.Application;

import com.galmeren.jygeneralimp.api.StaPublic;
import com.galmeren.jypublictoolslib.common.Common;
import com.tcc.android_h5.utils.Utils;

/**
 * 进程启动：读入游戏配置，交出 Application（设备信息、Bugly），初始化统计插件
 */
public class H5Application extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.loadGameData(this);
        Common.getInstance().setApplication(this);
        StaPublic.getInstance().initOnApplication(this);
    }
}
