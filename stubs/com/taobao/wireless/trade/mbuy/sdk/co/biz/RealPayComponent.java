// Stands in for the buy engine SDK's (com.taobao.wireless.trade.mbuy.sdk) real pay component.
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;

/** The total to pay ("price", plain number text) and the total "quantity". */
public class RealPayComponent extends Component {

    public String getPrice() {
        return getFields().getString("price");
    }

    public String getQuantity() {
        return getFields().getString("quantity");
    }
}
