package com.yunos.tvtaobao.biz.request.bo;

/** Answer of createOrder: the id of the new, unpaid order. */
public class CreateOrderResult {
    private String bizOrderId;

    public String getBizOrderId() {
        return bizOrderId;
    }
}
