package com.yunos.tvtaobao.biz.request.item;

import java.util.HashMap;
import java.util.Map;

/** Tells the server that the order of this id was paid, for its pay-success page. */
public class RenderPaySuccessRequest {
    private final String payOrderId;

    public RenderPaySuccessRequest(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public String getApi() {
        return "order/paySuccess";
    }

    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", payOrderId);
        return params;
    }
}
