/*
 * Answers linkage notifications from the buy engine by turning the component that triggered the
 * notification into a zipped async request string. It then passes that string to the address
 * presenter so the order being built can be adjusted.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.utils;

import android.content.Context;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.taobao.wireless.trade.mbuy.sdk.engine.LinkageDelegate;
import com.taobao.wireless.trade.mbuy.sdk.engine.LinkageNotification;
import com.yunos.tvtaobao.zhuanti.tvbuy.contract.AddressContract;

import java.lang.ref.WeakReference;

public class BuildOrderLinkageDelegate implements LinkageDelegate{

    /**
     * The reference is held weakly, and its only use here is the null test in respondToLinkage;
     * the context it wraps is never read.
     */
    private WeakReference<Context> mRefActivity;
    private BuyEngine mBuyEngine;
    private AddressContract.IAddressPresenter mAddressPresenter;

    public BuildOrderLinkageDelegate(WeakReference<Context> activity,
                                     BuyEngine engine,
                                     AddressContract.IAddressPresenter addressPresenter) {
        mRefActivity = activity;
        mBuyEngine = engine;
        mAddressPresenter = addressPresenter;
    }

    @Override
    public void respondToLinkage(LinkageNotification linkageNotification) {
        if(mRefActivity != null) {
            Component source = linkageNotification.getTrigger();
            // The request string is built before the presenter is checked, so with a null
            // presenter it is generated and then discarded.
            String asyncRequest = mBuyEngine.generateAsyncRequestDataWithZip(source);
            if(mAddressPresenter != null) {
                mAddressPresenter.adjustBuildOrder(asyncRequest);
            }
        }
    }


}
