/*
 * Declares the two sides of the login screen. The presenter takes a Context to check the login
 * state or to log out. The view takes the outcome, with the nick on success.
 */
package com.yunos.tvtaobao.zhuanti.contract;

import android.content.Context;

import com.yunos.tvtaobao.biz.base.IPresenter;
import com.yunos.tvtaobao.biz.base.IView;

/**
 * 登录的协议定义
 */
public interface LoginContract {

    interface ILoginView extends IView {
        void loginOut(Context context);

        void loginSuccess(String nick);
    }

    interface ILoginPresenter extends IPresenter {
        void logout(Context context);

        void showWhetherLogin(Context context);
    }
}
