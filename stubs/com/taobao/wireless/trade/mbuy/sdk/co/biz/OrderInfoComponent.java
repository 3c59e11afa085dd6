// Stands in for the buy engine SDK's (com.taobao.wireless.trade.mbuy.sdk) order info component.
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;

/** The shop of the order: "title" and "icon". */
public class OrderInfoComponent extends Component {

    public String getTitle() {
        return getFields().getString("title");
    }

    public String getIcon() {
        return getFields().getString("icon");
    }
}
