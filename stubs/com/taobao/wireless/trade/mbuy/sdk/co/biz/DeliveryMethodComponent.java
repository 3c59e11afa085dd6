// Stands in for the buy engine SDK's (com.taobao.wireless.trade.mbuy.sdk) delivery method component.
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectOption;

/** How the order is delivered: a select of DeliveryMethodOption with a "title". */
public class DeliveryMethodComponent extends SelectComponent {

    public String getTitle() {
        return getFields().getString("title");
    }

    @Override
    protected SelectOption newOption(JSONObject data) {
        return new DeliveryMethodOption(data);
    }
}
