/*
 * Shows a login page that stacks a QR scan view and a verification view, with one of them visible
 * at a time. onCreateView reads the order arguments and wires the scan view's callbacks. Those
 * callbacks either hide both views, switch to verification, or report a login. Successful scan and
 * verification both lead to loginSuccess. loginSuccess broadcasts the result, notifies an optional
 * listener, stores the account on the UI thread, and closes the fragment.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ali.auth.third.core.model.Session;
import com.zalriria.android.loginverify.ScreenType;
import com.zalriria.android.runtime.RtBaseEnv;
import com.yunos.tvtaobao.payment.account.AccountUtil;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.base.ContentFragment;
import com.yunos.tvtaobao.zhuanti.tvbuy.listener.OnShowIVPageListener;
import com.yunos.tvtaobao.zhuanti.tvbuy.utils.TvBuyUT;
import com.yunos.tvtaobao.zhuanti.tvbuy.widget.BaseScanLoginView;
import com.yunos.tvtaobao.zhuanti.tvbuy.widget.HalfScanLoginView;
import com.yunos.tvtaobao.zhuanti.tvbuy.widget.LoginVerifyView;

import java.util.Map;

/**
 * 登录页基类
 */
public abstract class BaseLoginFragment extends ContentFragment {
    private static final String TAG = "BaseLoginFragment";
    
    /**
     * The defaults hold only until onCreateView reads the arguments. After that, a missing string
     * key makes the field null, not "".
     */
    private String mSellerId;
    public String mItemId = "";
    public int mQuantity = 1;
    public String mSkuId = "";
    public int mType;
    public String mExParams = "";
    private String userName = "";
    private HalfScanLoginView halfScanLoginView;
    private LoginVerifyView loginVerifyView;
    /**
     * Optional. loginSuccess notifies it only when mContext is an Activity.
     */
    private OnTvQrLoginListener onTvQrLoginListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            mItemId = bundle.getString("mItemId");
            mSkuId = bundle.getString("mSkuId");
            // Bundle.getInt returns 0 for a missing key, so a bundle without "mQuantity" replaces
            // the default of 1 with 0.
            mQuantity = bundle.getInt("mQuantity");
            mType = bundle.getInt("mType");
            mExParams = bundle.getString("mExParams");
            mSellerId = bundle.getString("mSellerId");
        }
        // A FrameLayout stacks both views in the same place. The visibility settings below start
        // with only the scan view shown.
        FrameLayout containerView = new FrameLayout(mContext);
        halfScanLoginView = getHalfScanLoginView();
        loginVerifyView = new LoginVerifyView(mContext, getScreenType());
        containerView.addView(halfScanLoginView);
        containerView.addView(loginVerifyView);
        halfScanLoginView.setVisibility(View.VISIBLE);
        loginVerifyView.setVisibility(View.GONE);
        // toQuickLogin hides both views and does nothing else.
        halfScanLoginView.setOnQrLoginListener(new BaseScanLoginView.OnQrLoginListener() {
                                                   @Override
                                                   public void toQuickLogin() {
                                                       halfScanLoginView.setVisibility(View.GONE);
                                                       loginVerifyView.setVisibility(View.GONE);
                                                   }

                                                   @Override
                                                   public void onLoginSuccess(Session session) {
                                                       loginSuccess(session);
                                                   }
                                               }
        );
        // When extra verification is needed, the scan view is swapped for the verification view. A
        // fresh verify listener is set each time this page is shown.
        halfScanLoginView.setOnShowIVPageListener(new OnShowIVPageListener() {
                                                      @Override
                                                      public void showIVPage(Map map, String subCode, String apiReferer) {
                                                          halfScanLoginView.setVisibility(View.GONE);
                                                          loginVerifyView.setVisibility(View.VISIBLE);
                                                          loginVerifyView.show(map, subCode, apiReferer);
                                                          loginVerifyView.setOnLoginVerifyListener(new LoginVerifyView.OnLoginVerifyListener() {
                                                                                                       @Override
                                                                                                       public void onVerifySuccess(Session session) {
                                                                                                           loginSuccess(session);
                                                                                                       }
                                                                                                   }
                                                          );
                                                      }
                                                  }
        );

        // The auth login exposure event is sent on every view creation.
        TvBuyUT.utAuthLoginExpose();
        return loadViewWithAnimation(containerView);
    }

    /**
     * Called once per onCreateView. Its result becomes the first child of the container.
     */
    public abstract HalfScanLoginView getHalfScanLoginView();

    public abstract ScreenType getScreenType();

    public void setOnTvQrLoginListener(OnTvQrLoginListener onTvQrLoginListener) {
        this.onTvQrLoginListener = onTvQrLoginListener;
    }

    @Override
    public boolean onBackPress() {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void destroyView() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Scan success and verification success both come here.
     */
    public void loginSuccess(Session session) {
        //广发登录成功的消息
        AccountUtil.LoginResult result = new AccountUtil.LoginResult(true, session);
        // The broadcast is sent first, on the caller's thread, whatever mContext is.
        RtBaseEnv.broadcast(new RtBaseEnv.Msg("EVENT_LOGIN", result));
        // If mContext is not an Activity, only the broadcast happens: no listener call, no saved
        // account, and the fragment stays open.
        if (mContext instanceof Activity) {
            if (onTvQrLoginListener != null) {
                onTvQrLoginListener.onLoginSuccess();
            }
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TvBuyUT.utAuthLoginSuc();
                    userName = session.nick;
                    AccountUtil.saveAccountInfo(mContext, session);
                    AccountUtil.notifyListener(mContext, AccountUtil.ACTION.LOGIN_ACTION);
                    // finish comes last, after the account is saved and listeners are notified.
                    finish();//销毁当前的fragment
                }
            });
        }
    }

    public interface OnTvQrLoginListener {//二维码登录监听
        public void onLoginSuccess();
    }

}
