/*
 * Contract for the address and order page, split into view, model and presenter roles. The model
 * loads the address list and adjusts the buy engine's buildOrder. It reports each result through
 * its own listener, which has one success path and one error path. The view receives the
 * addresses, the adjusted order string, the Alipay dialog data and the outcomes of payment or
 * order creation.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.contract;

import com.yunos.tvtaobao.biz.base.IModel;
import com.yunos.tvtaobao.biz.base.IPresenter;
import com.yunos.tvtaobao.biz.base.IView;
import com.yunos.tvtaobao.biz.request.bo.Address;

import java.util.List;

/**
 * Address页面的协议定义
 */
public interface AddressContract {

    interface IAddressView extends IView{
        void showAlipayDialog(String alipayId, String orderId, String account);
        void paySuccess(String account);
        void createOrderError(String errMsg);
        void buildOrderView(String buildOrder);
        void updateAddress(List<Address> list);
        void updateAddressError();
        void onPayFailure(String reason);
    }

    interface IAddressModel extends IModel{
        void getAddressData(AddressListListener listener);
        /**
         * Takes the buy engine's adjust request data; the adjusted buildOrder response is delivered
         * to onSuccess, or onError is called.
         */
        void buildOrder(String asyncRequestData, AddressModelListener listener);
    }
    interface AddressModelListener {
        void onSuccess(String buildOrder);

        void onError();
    }

    interface AddressListListener {
        void onSuccess(List<Address> list);

        void onError();
    }

    /**
     * Presenter actions are address loading, order adjustment from the engine's request data, and
     * order creation from order info.
     */
    interface IAddressPresenter extends IPresenter{
        void requestAddressData();
        void adjustBuildOrder(String asyncRequestData);
        void createOrder(String orderInfo);
    }
}
