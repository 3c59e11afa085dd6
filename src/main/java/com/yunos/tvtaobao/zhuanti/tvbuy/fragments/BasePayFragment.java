/*
 * Pays for an order, first creating the order when no order id is supplied. onCreateView reads
 * price, params, payment id and order id from the arguments. With no order id, it calls
 * createOrderRequest, then onCreateOrderSuccess, then an auth check, which leads either to the
 * authorization page or to doPay. With an order id, it calls doPay directly. The payment result
 * goes to the subclass through showPayResult, and a success also sends a render request for the
 * order. The payer account is shared between instances through the RtEnv key
 * "BasePayFragment_mAccount".
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.RtEnv;
import com.yunos.tv.core.aqm.ActivityQueueManager;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tv.core.config.Config;
import com.yunos.tv.core.config.SystemConfig;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.bo.CreateOrderResult;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.DetailDataCenter;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.resolve.TaoBaoDetailV6Resolve;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.util.Source;
import com.yunos.tvtaobao.biz.request.item.RenderPaySuccessRequest;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.base.ContentFragment;
import com.zhiping.dev.android.logger.ZpLogger;
import com.zhiping.garvotra.payment.AlipayManager;
import com.zhiping.garvotra.payment.alipay.AlipayAuthManager;
import com.zhiping.garvotra.payment.alipay.AlipayPaymentManager;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付基类
 */
public abstract class BasePayFragment extends ContentFragment {
    protected static final String TAG = BasePayFragment.class.getSimpleName();
    /**
     * Set by the auth check, or filled later from RtEnv when a payment callback finds it null.
     */
    protected String mAccount;
    /**
     * The first three come from the arguments. The order id and payment id can be replaced by the
     * order and auth-check results.
     */
    private String mKeyPayPrice;
    private String mKeyPayParams;
    private String mKeyPayAlipayId;
    private String mKeyPayOrderId;
    public DetailDataCenter mDetailDataCenter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // Arguments are required here; getArguments is used without a null check.
        Bundle bundle = getArguments();
        mKeyPayPrice = bundle.getString("mKeyPayPrice");
        mKeyPayParams = bundle.getString("mKeyPayParams");
        mKeyPayAlipayId = bundle.getString("mKeyPayAlipayId");
        mKeyPayOrderId = bundle.getString("mKeyPayOrderId");


        // An empty or missing order id means the order must be created first, and payment
        // continues asynchronously from its callback.
        if (TextUtils.isEmpty(mKeyPayOrderId)) {
            createOrderRequest(mKeyPayParams);
        } else {
            doPay();
        }
        // Resolved after the order or payment flow has been started, whichever branch ran.
        mDetailDataCenter = TaoBaoDetailV6Resolve.resolve(mAction.getSkuDetail(), Source.ZALRIRIA_SDK_TVBUY_V);
        return null;
    }


    private void doPay() {
        // Both ids are required. Without either one, the redirect dialog is shown instead of a
        // payment attempt.
        if (TextUtils.isEmpty(mKeyPayAlipayId) || TextUtils.isEmpty(mKeyPayOrderId)) {
            mAction.showReDirectDialog();
            return;
        }

        AlipayManager.doPay(mKeyPayOrderId, mKeyPayAlipayId, new AlipayPaymentManager.SimpleAgreementPayListener() {

            public void paymentSuccess() {
                // When payment starts with an existing order id, no auth check has run in this
                // instance, so the account stored by an earlier instance is used.
                if (mAccount == null) {
                    mAccount = (String) RtEnv.get("BasePayFragment_mAccount");
                }
                // orderFrom is always 0 from this class.
                showPayResult(true, mKeyPayPrice, mAccount, 0, null);
                queryOrderIds();
            }

            public void paymentFailure(String reason) {
                if (mAccount == null) {
                    mAccount = (String) RtEnv.get("BasePayFragment_mAccount");
                }
                showPayResult(false, mKeyPayPrice, mAccount, 0, reason);
            }
        });

    }

    /**
     * Sent only after a successful payment. Its result is only logged.
     */
    private void queryOrderIds() {
        RenderPaySuccessRequest request = new RenderPaySuccessRequest(mKeyPayOrderId);
        // The top activity is cast to BaseActivity and held weakly, so the listener does not keep
        // the activity alive.
        BusinessRequest.getBusinessRequest().baseRequest(request, new BizRequestListener<String>(new WeakReference<BaseActivity>((BaseActivity) ActivityQueueManager.getTop())) {
            @Override
            public boolean ifFinishWhenCloseErrorDialog() {
                return false;
            }

            @Override
            public boolean onError(int errorCode, String errorMessage) {
                ZpLogger.d(TAG, "renderPaySuccess fail," + errorMessage);
                // Returning true after logging covers every error here.
                return true;
            }

            @Override
            public void onSuccess(String data) {
                ZpLogger.d(TAG, "renderPaySuccess success");
            }
        }, true);
    }

    protected abstract void showPayResult(boolean isSuccess, String price, String account, int orderFrom, String reason);


    /**
     * Stores the new order id before the auth check, so both the authorization page and doPay
     * receive it.
     */
    private void onCreateOrderSuccess(CreateOrderResult data) {
        mKeyPayOrderId = data.getBizOrderId();
        AlipayAuthManager.authCheck(new AlipayAuthManager.AuthCheckListener() {

            public void onAuthCheckResult(boolean isAuthorized, String alipayId, String entrustAccount) {
                mAccount = entrustAccount;
                // Also stored in RtEnv so a later instance that skips the auth check can still
                // show the account.
                RtEnv.set("BasePayFragment_mAccount", mAccount);
                mKeyPayAlipayId = alipayId;
                // Without authorization, the auth page gets params, price, payment id and order id
                // so it can resume payment later, and this fragment closes.
                if (!isAuthorized) {
                    mAction.showAuthZhiFuBaoPage(mKeyPayParams, mKeyPayPrice, alipayId, mKeyPayOrderId);
                    finish();
                } else {
                    doPay();
                }
            }
        });
    }


    private void createOrderRequest(String orderRequestParams) {
        BizRequestListener listener = new BizRequestListener<CreateOrderResult>(new WeakReference<BaseActivity>((BaseActivity) ActivityQueueManager.getTop())) {
            @Override
            public boolean ifFinishWhenCloseErrorDialog() {
                return false;
            }

            @Override
            public boolean onError(int errorCode, String errorMessage) {
                ZpLogger.i(TAG, "createOrderRequest errorCode:" + errorCode + "errorMessage:" + errorMessage);
                finish();
                mAction.showReDirectDialog();
                return true;
            }

            @Override
            public void onSuccess(CreateOrderResult data) {
                BasePayFragment.this.onCreateOrderSuccess(data);
            }
        };
        BusinessRequest.getBusinessRequest().createOrder(orderRequestParams, listener);
    }

    private static void getRequestQuery(String lastRequestOrderParams) {

        String params = null;
        try {
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("umToken", Config.getUmtoken(CoreApplication.getApplication()));
            jsonParams.put("wua", Config.getWua(CoreApplication.getApplication()));
            jsonParams.put("isSimulator", Config.isSimulator(CoreApplication.getApplication()));
            jsonParams.put("userAgent", Config.getAndroidSystem(CoreApplication.getApplication()));
            params = jsonParams.toString();
        } catch (JSONException e) {

            e.printStackTrace();
        }
        BusinessRequest.getBusinessRequest().requestQueryCreateGarvoTraOrderRequest(null, lastRequestOrderParams, "item", Config.getChannel(), SystemConfig.APP_VERSION, params,
            new RequestListener<String>() {

                @Override
                public void onRequestDone(String data, int errCode, String errMsg) {
                    ZpLogger.d(TAG, "request done:" + errCode + ",result data:" + data);
                }
            });
    }

}
