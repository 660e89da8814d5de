/*
 * Contract for the user-center presenter: attach and detach a view, open the user center for an
 * access token and a cached URL, and receive Activity results forwarded by the host.
 */
package com.galmeren.jysdklib.mvp.presenter;

import android.app.Activity;
import android.content.Intent;

import com.galmeren.jysdklib.mvp.view.UserCenterView;

public interface UserCenterPresenter {
    void attachView(UserCenterView userCenterView);

    void detachView();

    void userCenter(String access_token, Activity activity, String cacheCenterUrl);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
