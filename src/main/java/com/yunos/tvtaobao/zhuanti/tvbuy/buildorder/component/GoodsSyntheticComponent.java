package com.yunos.tvtaobao.zhuanti.tvbuy.buildorder.component;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.QuantityComponent;

/**
 * Stands for one order line; the split-join rule hands it the line's item info, item, pay and
 * quantity components (it keeps none: nothing reads them) and puts it before the line's ITEM_INFO.
 * It has no tag and an UNKNOWN type, so the fill passes it by.
 */
public class GoodsSyntheticComponent extends Component {
    public void setItemInfoComponent(ItemInfoComponent itemInfoComponent) {
    }

    public void setItemComponent(ItemComponent itemComponent) {
    }

    public void setItemPayComponent(ItemPayComponent itemPayComponent) {
    }

    public void setQuantityComponent(QuantityComponent quantityComponent) {
    }
}
