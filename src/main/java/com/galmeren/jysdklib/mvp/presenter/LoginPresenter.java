/*
 * Contract for login presenters. attachView gives the view that results are reported to, each
 * login method starts one kind of login request, and detachView releases the view. GameSdkLogic
 * calls tokenLogin on LoginPresenterImp.
 */
package com.galmeren.jysdklib.mvp.presenter;

import android.content.Context;

import com.galmeren.jysdklib.mvp.model.JYSdkLoginRequestData;
import com.galmeren.jysdklib.mvp.view.MVPLoginView;

public interface LoginPresenter {
    void attachView(MVPLoginView mvpLoginView);

    void login(JYSdkLoginRequestData user, Context context);

    void guestLogin(Context context);

    void tokenLogin(JYSdkLoginRequestData user, Context context);

    void openLogin(String auth, String app_id, String open_type, Context context);

    void phoneLogin(String phone, String code, Context context);

    void detachView();
}
