/*
 * Connects the address screen's view to its model and to payment services: it loads addresses,
 * builds and creates orders, then runs payment. A created order flows through
 * onCreateOrderSuccess, which checks Alipay authorization and then either asks the view to show an
 * authorization dialog or calls doPay directly. A successful payment updates the view and then
 * fires a follow-up render request whose outcome is only logged. mModel and mRootView come from
 * BasePresenter, and the callbacks here call mRootView without a null check.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.presenter;

import android.text.TextUtils;

import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.aqm.ActivityQueueManager;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tv.core.config.Config;
import com.yunos.tv.core.config.SystemConfig;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.base.BasePresenter;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.bo.Address;
import com.yunos.tvtaobao.biz.request.bo.CreateOrderResult;
import com.yunos.tvtaobao.biz.request.item.RenderPaySuccessRequest;
import com.yunos.tvtaobao.zhuanti.tvbuy.contract.AddressContract;
import com.yunos.tvtaobao.zhuanti.tvbuy.widget.TvToast;
import com.zhiping.dev.android.logger.ZpLogger;
import com.zhiping.garvotra.payment.AlipayManager;
import com.zhiping.garvotra.payment.alipay.AlipayAuthManager;
import com.zhiping.garvotra.payment.alipay.AlipayPaymentManager;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressPresenter extends BasePresenter<AddressContract.IAddressModel, AddressContract.IAddressView> implements AddressContract.IAddressPresenter {


    private static String TAG = AddressPresenter.class.getSimpleName();

    public AddressPresenter(AddressContract.IAddressModel model, AddressContract.IAddressView rootView) {
        super(model, rootView);
    }

    /**
     * 请求地址
     */
    @Override
    public void requestAddressData() {

        mModel.getAddressData(new AddressContract.AddressListListener() {
            @Override
            public void onSuccess(List<Address> data) {
                // A null or empty list is reported as an error, so updateAddress only ever
                // receives at least one address.
                if (data != null && data.size() > 0) {
                    mRootView.updateAddress(data);
                } else {
                    mRootView.updateAddressError();
                }
            }

            @Override
            public void onError() {
                mRootView.updateAddressError();
            }
        });
    }

    /**
     * 构造订单
     */
    @Override
    public void adjustBuildOrder(String params) {
        mModel.buildOrder(params, new AddressContract.AddressModelListener() {
            @Override
            public void onSuccess(String data) {
                mRootView.buildOrderView(data);
            }

            @Override
            public void onError() {
                // A build failure reuses the createOrderError path with an empty message.
                mRootView.createOrderError("");
            }
        });
    }

    /**
     * 支付订单
     * @param alipayId 支付宝id
     * @param orderId 订单id
     * @param account 账号
     */
    public void doPay(final String alipayId, final String orderId , final String account){
        // If either id is empty or null, this reports an order error and stops without contacting
        // Alipay.
        if (TextUtils.isEmpty(alipayId) || TextUtils.isEmpty(orderId)) {
            mRootView.createOrderError("");
            return;
        }
        // AlipayManager.doPay takes orderId first and alipayId second, which is the reverse of
        // this method's parameter order.
        AlipayManager.doPay(orderId, alipayId, new AlipayPaymentManager.SimpleAgreementPayListener() {
            @Override
            public void paymentSuccess() {
                // The view is told of success before the render request starts, so the user sees
                // the result even if that request fails.
                mRootView.paySuccess(account);
                queryOrderIds(orderId);
            }

            @Override
            public void paymentFailure(String msg) {
                mRootView.onPayFailure(msg);
            }
        });
    }

    private void queryOrderIds(String payOrderId) {
        RenderPaySuccessRequest request = new RenderPaySuccessRequest(payOrderId);
        // Both outcomes of this request are only logged, and nothing here reaches the view.
        BusinessRequest.getBusinessRequest().baseRequest(request, new BizRequestListener<String>(new WeakReference<BaseActivity>((BaseActivity) ActivityQueueManager.getTop())) {
            @Override
            public boolean onError(int resultCode, String msg) {

                ZpLogger.d(TAG, "renderPaySuccess fail," + msg);
                return true;
            }

            @Override
            public void onSuccess(String data) {

                ZpLogger.d(TAG, "renderPaySuccess success");
            }

            @Override
            public boolean ifFinishWhenCloseErrorDialog() {
                return false;
            }
        }, true);
    }

    /**
     * Called with the CreateOrderResult from createOrder. Its bizOrderId is captured before the
     * asynchronous auth check so that both branches use the same order id.
     */
    private void onCreateOrderSuccess(CreateOrderResult result) {
        final String bizId = result.getBizOrderId();
        AlipayAuthManager.authCheck(new AlipayAuthManager.AuthCheckListener() {
            @Override
            public void onAuthCheckResult(boolean isAuth, String alipayId, String account) {
                // When not authorized, the ids and account are handed to the view's Alipay dialog,
                // and no payment starts from here.
                if (!isAuth) {
                    mRootView.showAlipayDialog(alipayId,bizId,account);
                } else {
                    doPay(alipayId,bizId,account);
                }
            }
        });
    }

    /**
     * 创建订单
     * @param payParams 支付系信息
     */
    @Override
    public void createOrder(String payParams) {

        BusinessRequest.getBusinessRequest().createOrder(payParams, new BizRequestListener<CreateOrderResult>(new WeakReference<>((BaseActivity) ActivityQueueManager.getTop()
        )) {
            @Override
            public boolean onError(final int resultCode, final String msg) {
                // Creation failures bypass mRootView and show the server message as a toast on the
                // top activity directly.
                new TvToast.Builder(ActivityQueueManager.getTop()).setMainContent(msg).create().show();
                return true;
            }

            @Override
            public void onSuccess(final CreateOrderResult data) {
                onCreateOrderSuccess(data);
            }

            @Override
            public boolean ifFinishWhenCloseErrorDialog() {
                return false;
            }
        });

    }

    /**
     * Builds a JSON extension block of device and session values from Config. It then sends a
     * query-create request for the order with type "item", the current channel and the app
     * version, and only logs the response.
     */
    private static void getRequestQuery(String orderId) {

        String ext_request_info = null;
        try {
            JSONObject extInfo = new JSONObject();
            extInfo.put("umToken", Config.getUmtoken(CoreApplication.getApplication()));
            extInfo.put("wua", Config.getWua(CoreApplication.getApplication()));
            extInfo.put("isSimulator", Config.isSimulator(CoreApplication.getApplication()));
            extInfo.put("userAgent", Config.getAndroidSystem(CoreApplication.getApplication()));
            ext_request_info = extInfo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BusinessRequest.getBusinessRequest().requestQueryCreateGarvoTraOrderRequest(null, orderId, "item", Config.getChannel(), SystemConfig.APP_VERSION,
                ext_request_info, new RequestListener<String>() {
                    @Override
                    public void onRequestDone(String data, final int resultCode, final String msg) {
                        ZpLogger.d(TAG, "request done:" + resultCode + ",result data:" + data);
                    }
                });
    }
}
