// Stands in for the buy engine SDK's (com.taobao.wireless.trade.mbuy.sdk) tax info component.
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.taobao.wireless.trade.mbuy.sdk.co.basic.LabelComponent;

/** The import tax line, field "value" (e.g. "税费¥5.00"). */
public class TaxInfoComponent extends LabelComponent {

}
