// Stands in for the buy engine SDK's (com.taobao.wireless.trade.mbuy.sdk) item info component.
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;

/** What is bought: "title", "pic", "skuInfo", and "reason" when it cannot be ordered. */
public class ItemInfoComponent extends Component {

    public String getTitle() {
        return getFields().getString("title");
    }

    public String getPic() {
        return getFields().getString("pic");
    }

    public String getSkuInfo() {
        return getFields().getString("skuInfo");
    }
}
