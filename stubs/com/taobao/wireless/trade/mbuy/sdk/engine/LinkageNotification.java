// Stands in for the buy engine SDK's (com.taobao.wireless.trade.mbuy.sdk) linkage notification.
package com.taobao.wireless.trade.mbuy.sdk.engine;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;

/** Tells the linkage delegate which component changed. */
public class LinkageNotification {

    private final Component trigger;

    public LinkageNotification(Component trigger) {
        this.trigger = trigger;
    }

    public Component getTrigger() {
        return trigger;
    }
}
