// Stands in for the buy engine SDK's (com.taobao.wireless.trade.mbuy.sdk) delivery option.
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectOption;

/** A delivery option with its "price" (postage as plain number text). */
public class DeliveryMethodOption extends SelectOption {

    public DeliveryMethodOption(JSONObject data) {
        super(data);
    }

    public String getPrice() {
        return data.getString("price");
    }
}
