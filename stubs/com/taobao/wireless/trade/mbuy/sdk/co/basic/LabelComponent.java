// Stands in for the buy engine SDK's (com.taobao.wireless.trade.mbuy.sdk) label component.
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;

/** A text line of the order, field "value". */
public class LabelComponent extends Component {

    public String getValue() {
        return getFields().getString("value");
    }
}
