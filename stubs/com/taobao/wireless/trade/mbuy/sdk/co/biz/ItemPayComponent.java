// Stands in for the buy engine SDK's (com.taobao.wireless.trade.mbuy.sdk) item pay component.
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;

/** Unit price ("afterPromotionPrice") and "quantity" of an order line. */
public class ItemPayComponent extends Component {

    public String getAfterPromotionPrice() {
        return getFields().getString("afterPromotionPrice");
    }

    public String getQuantity() {
        return getFields().getString("quantity");
    }
}
