// Stands in for the buy engine SDK's (com.taobao.wireless.trade.mbuy.sdk) linkage delegate: the app's answer to a changed component.
package com.taobao.wireless.trade.mbuy.sdk.engine;

public interface LinkageDelegate {
    void respondToLinkage(LinkageNotification notification);
}
