// Stands in for the buy engine SDK's (com.taobao.wireless.trade.mbuy.sdk) order pay component.
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;

/** What is paid now per unit ("price": the deposit of a presale, else the unit price). */
public class OrderPayComponent extends Component {

    public String getPrice() {
        return getFields().getString("price");
    }
}
