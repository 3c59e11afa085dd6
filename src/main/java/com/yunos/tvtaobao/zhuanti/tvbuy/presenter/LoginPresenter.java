/*
 * Login presenter that receives only a login view, passing it to the base presenter. Its logout
 * and showWhetherLogin are empty, so calling them has no effect.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.presenter;

import android.content.Context;

import com.yunos.tvtaobao.biz.base.BasePresenter;
import com.yunos.tvtaobao.biz.base.IModel;
import com.yunos.tvtaobao.zhuanti.contract.LoginContract;

public class LoginPresenter extends BasePresenter<IModel, LoginContract.ILoginView> implements LoginContract.ILoginPresenter {
    private final static String TAG = "LoginPresenter";
    public LoginPresenter(LoginContract.ILoginView iLoginView) {
        super(iLoginView);
    }


    @Override
    public void logout(Context context) {
    }

    @Override
    public void showWhetherLogin(Context context) {
    }

}
