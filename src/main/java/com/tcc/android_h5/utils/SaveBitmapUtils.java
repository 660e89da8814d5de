package com.tcc.android_h5.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.galmeren.jypublictoolslib.utils.AppInfo;
import com.galmeren.jypublictoolslib.utils.LogUtil;
import com.galmeren.jypublictoolslib.utils.ScreenShot;

import java.io.IOException;

public class SaveBitmapUtils {

    /**
     * Draws the new account's name and password on a card and saves it into the gallery, so the
     * player keeps the password of an account the game made for them.
     */
    public static void saveRegister(Activity activity, String name, String pwd) {
        // A 640 by 320 card; text baselines at y 80, 170 and 250 leave gaps of 90 and 80 pixels at
        // text size 40.
        Bitmap bitmap = Bitmap.createBitmap(640, 320, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.parseColor("#1E2A44"));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(40);
        canvas.drawText(AppInfo.getAppName(), 40, 80, paint);
        canvas.drawText("账号: " + name, 40, 170, paint);
        canvas.drawText("密码: " + pwd, 40, 250, paint);
        try {
            ScreenShot.saveToGallery(activity, bitmap, AppInfo.getAppName());
            ToastUtils.showCustomToast(activity, "账号密码已保存到相册");
        } catch (IOException e) {
            LogUtil.d("saveRegister failed: " + e);
            ToastUtils.showCustomToast(activity, "账号密码保存失败,请截图保存");
        }
    }
}
