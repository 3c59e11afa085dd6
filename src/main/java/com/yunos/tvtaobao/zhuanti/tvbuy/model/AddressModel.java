/*
 * Loads the user's address list and submits order-build parameters by issuing BusinessRequest
 * calls and passing each outcome to a contract listener. Both methods bind their request callback
 * to whichever activity is on top of ActivityQueueManager at call time, held through a
 * WeakReference. Errors reach the listener without the result code or message.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.model;

import com.yunos.tv.core.aqm.ActivityQueueManager;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.base.BaseModel;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.bo.Address;
import com.yunos.tvtaobao.zhuanti.tvbuy.contract.AddressContract;
import com.zhiping.dev.android.logger.ZpLogger;

import java.lang.ref.WeakReference;
import java.util.List;

public class AddressModel extends BaseModel implements AddressContract.IAddressModel {


    private static final String    TAG  = "AddressModel";

    public AddressModel(){

    }

    /**
     * 获取地址数据
     */
    public void getAddressData(final AddressContract.AddressListListener listener) {
        ZpLogger.e(TAG, "requestAddressData");
        // The top activity is cast to BaseActivity, so this must run while a BaseActivity is at
        // the top of the queue. The listener may be null, in which case the request still goes out
        // but its outcome is dropped.
        BusinessRequest.getBusinessRequest().requestGetAddressList(new BizRequestListener<List<Address>>(new WeakReference<BaseActivity>((BaseActivity) ActivityQueueManager.getTop())) {
            @Override
            public boolean onError(final int resultCode, final String msg) {
                // Only a no-argument onError reaches the listener, so resultCode and msg stay
                // inside this callback.
                if (listener != null) {
                    listener.onError();
                }
                return true;
            }

            @Override
            public void onSuccess(final List<Address> list) {
                ZpLogger.i(TAG, "getAddressData ");
                if (listener != null) {
                    listener.onSuccess(list);
                }
            }

            @Override
            public boolean ifFinishWhenCloseErrorDialog() {
                return false;
            }
        });
    }

    /**
     * 构造订单
     */
    public void buildOrder(String params, final AddressContract.AddressModelListener listener) {
        ZpLogger.e(TAG, "adjustBuildOrder   ---->");
        // This follows the same pattern as getAddressData: params is forwarded unchanged and the
        // raw String response is handed to the listener without parsing.
        BusinessRequest.getBusinessRequest().adjustBuildOrder(params, new BizRequestListener<String>(new WeakReference<BaseActivity>(
                (BaseActivity) ActivityQueueManager.getTop())) {

            @Override
            public boolean onError(int resultCode, String msg) {
                if (listener != null) {
                    listener.onError();
                }
                return true;
            }

            @Override
            public void onSuccess(String data) {

                if (listener != null) {
                    listener.onSuccess(data);
                }
            }

            @Override
            public boolean ifFinishWhenCloseErrorDialog() {
                return false;
            }
        });
    }

}
