// Stands in for the buy engine SDK's (com.taobao.wireless.trade.mbuy.sdk) address component.
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;

/** The delivery address of the order: field "selectedId", the chosen address id. */
public class AddressComponent extends Component {

    private static final String[] INPUT_KEYS = {"selectedId"};

    public String getSelectedId() {
        return getFields().getString("selectedId");
    }

    public void setSelectedId(String selectedId) {
        setInput("selectedId", selectedId);
    }

    @Override
    public String[] getInputKeys() {
        return INPUT_KEYS;
    }
}
