// Stands in for the buy engine SDK's (com.taobao.wireless.trade.mbuy.sdk) engine context: the state of the last parse.
package com.taobao.wireless.trade.mbuy.sdk.engine;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BuyContext {

    List<Component> output = new ArrayList<Component>();
    Map<String, Component> components = new LinkedHashMap<String, Component>();
    JSONObject linkage;

    /** The components of the last parse after the split-join rules, in display order. */
    public List<Component> getOutput() {
        return output;
    }
}
