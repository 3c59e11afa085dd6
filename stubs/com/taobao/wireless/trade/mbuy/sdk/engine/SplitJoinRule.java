// Stands in for the buy engine SDK's (com.taobao.wireless.trade.mbuy.sdk) split-join rule: the app's regrouping of the components under one tag.
package com.taobao.wireless.trade.mbuy.sdk.engine;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;

import java.util.List;

public interface SplitJoinRule {
    /** Gets a component of the rule's tag followed by its subtree, returns the list to show instead. */
    List<Component> execute(List<Component> components);
}
