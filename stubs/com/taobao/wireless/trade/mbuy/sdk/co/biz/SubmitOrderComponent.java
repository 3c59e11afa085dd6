// Stands in for the buy engine SDK's (com.taobao.wireless.trade.mbuy.sdk) submit order component.
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;

/** The submit button; its status DISABLE means the order cannot be submitted. */
public class SubmitOrderComponent extends Component {

}
