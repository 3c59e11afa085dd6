// Stands in for the buy engine SDK's (com.taobao.wireless.trade.mbuy.sdk) item component.
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;

/** An order line; field "valid" says whether it can be bought. */
public class ItemComponent extends Component {

    public boolean isValid() {
        return getFields().getBooleanValue("valid");
    }
}
