// Stands in for the buy engine SDK's (com.taobao.wireless.trade.mbuy.sdk) option of a select component.
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;

/** One choice of a select component: fields id and name. */
public class SelectOption {

    protected final JSONObject data;

    public SelectOption(JSONObject data) {
        this.data = data;
    }

    public String getName() {
        return data.getString("name");
    }
}
