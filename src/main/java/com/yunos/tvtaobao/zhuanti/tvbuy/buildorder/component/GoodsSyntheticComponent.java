package com.yunos.tvtaobao.zhuanti.tvbuy.buildorder.component;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.QuantityComponent;

/**
 * One order line's item info, item, pay and quantity components held together; the split-join rule
 * puts it before the line's ITEM_INFO. It has no tag and an UNKNOWN type, so the fill passes it by.
 */
public class GoodsSyntheticComponent extends Component {
    private ItemInfoComponent itemInfoComponent;
    private ItemComponent itemComponent;
    private ItemPayComponent itemPayComponent;
    private QuantityComponent quantityComponent;

    public void setItemInfoComponent(ItemInfoComponent itemInfoComponent) {
        this.itemInfoComponent = itemInfoComponent;
    }

    public void setItemComponent(ItemComponent itemComponent) {
        this.itemComponent = itemComponent;
    }

    public void setItemPayComponent(ItemPayComponent itemPayComponent) {
        this.itemPayComponent = itemPayComponent;
    }

    public void setQuantityComponent(QuantityComponent quantityComponent) {
        this.quantityComponent = quantityComponent;
    }
}
