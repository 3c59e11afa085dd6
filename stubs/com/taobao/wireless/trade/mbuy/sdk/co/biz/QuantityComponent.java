// Stands in for the buy engine SDK's (com.taobao.wireless.trade.mbuy.sdk) quantity component.
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;

/** How many are bought: field "quantity". */
public class QuantityComponent extends Component {

    private static final String[] INPUT_KEYS = {"quantity"};

    @Override
    public String[] getInputKeys() {
        return INPUT_KEYS;
    }
}
